/*
 * Drives the shared game through fighter choice, fighting, pause and round changes with keys and
 * soft keys, then polls stage numbers: 80 choice, 120 READY, 121 GO, 40 fight, 90 pause, 123 won
 * round, 122 lost round, 30 title. Phone.start launches the MIDlet only once per JVM, so each test
 * must leave the game back on the title for the next one.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Jobs 6 to 9: choosing a fighter, the fight, pause, and the next round; then how a round ends. */
public class FightJobsTest
{
	private final GameLogic game;

	public FightJobsTest() throws Exception
	{
		game = Phone.start();
	}

	@Test
	public void choosesAFighterAndStartsRoundOneAgainstTheOther() throws Exception
	{
		Phone.menu(1);
		Phone.waitFor("the fighter choice", () -> game.m_iStage == 80);
		Phone.command("BACK");
		Phone.waitFor("the title", () -> game.m_iStage == 30);

		Phone.menu(1);
		// Holding 6 moves the choice to fighter 2; a change in m_iCounter2 then shows the move
		// demo animating on this screen.
		Phone.hold(Canvas.KEY_NUM6, "fighter 2", () -> game.Player1.PLType == 2);
		int demo = game.m_iCounter2;
		Phone.waitFor("the demo of the moves", () -> game.m_iCounter2 != demo);
		Phone.hold(Canvas.KEY_NUM4, "fighter 1", () -> game.Player1.PLType == 1);
		Phone.hold(Canvas.KEY_NUM6, "fighter 2", () -> game.Player1.PLType == 2);
		// Set beforehand so the check after NEXT shows a new game zeroing the score.
		GameLogic.m_iScore = 99;
		Phone.command("NEXT");
		Phone.waitFor("READY", () -> game.m_iStage == 120);
		// With fighter 2 chosen the opponent is fighter 1, and play opens at round 1.
		assertEquals(1, game.Player2.PLType);
		assertEquals(1, game.m_iRound);
		assertEquals(0, GameLogic.m_iScore);
		Phone.waitFor("GO", () -> game.m_iStage == 121);
		Phone.waitFor("the fight", () -> game.m_iStage == 40);
		Phone.command("BACK");
		Phone.waitFor("the title", () -> game.m_iStage == 30);
	}

	@Test
	public void fightsARound() throws Exception
	{
		Phone.fight();
		man me = game.Player1, him = game.Player2;
		assertEquals(120, game.m_iTime);
		// Walks toward the opponent while the gap exceeds 14, else punches, until his HP falls
		// below the full 120; a gap of 20 holds 6, a gap of 10 punches. State 14 also ends a hold,
		// so the loop re-reads the gap instead of timing out.
		while (him.HP == 120)
		{
			int gap = him.m_iX - me.m_iX;
			int x = me.m_iX;
			if (gap > 14)
				Phone.hold(Canvas.KEY_NUM6, "a step right", () -> me.m_iX > x || me.state == 14);
			else if (gap < -14)
				Phone.hold(Canvas.KEY_NUM4, "a step left", () -> me.m_iX < x || me.state == 14);
			else
				Phone.hold(Canvas.KEY_NUM5, "a fist", () -> me.state == 5);
		}
		assertTrue(GameLogic.m_iScore > 0);
		assertTrue(game.m_iTime < 120);

		// Each key is held until the given state; the order matters, as 0 gives 17 after a jump
		// right, 16 after a jump left and 11 after a squat.
		Phone.hold(Canvas.KEY_NUM0, "a kick", () -> me.state == 10);
		Phone.hold(Canvas.KEY_NUM8, "a squat", () -> me.state == 8);
		Phone.hold(Canvas.KEY_NUM7, "a low kick", () -> me.state == 7);
		Phone.hold(Canvas.KEY_NUM9, "a low kick", () -> me.state == 9);
		Phone.hold(Canvas.KEY_NUM2, "a jump", () -> me.state == 2 && me.m_iY < 92);
		Phone.hold(Canvas.KEY_NUM3, "a jump right", () -> me.state == 3);
		Phone.hold(Canvas.KEY_NUM0, "the jump kick", () -> me.state == 17);
		Phone.hold(Canvas.KEY_NUM1, "a jump left", () -> me.state == 1);
		Phone.hold(Canvas.KEY_NUM0, "the jump kick", () -> me.state == 16);
		Phone.hold(Canvas.KEY_NUM5, "a fist", () -> me.state == 5);
		Phone.hold(Canvas.KEY_NUM8, "a squat", () -> me.state == 8);
		Phone.hold(Canvas.KEY_NUM0, "the stunt", () -> me.state == 11);

		Phone.command("BACK");
		Phone.waitFor("the title", () -> game.m_iStage == 30);
	}

	@Test
	public void pausesAndContinues() throws Exception
	{
		Phone.fight();
		Phone.command("PAUSE");
		Phone.waitFor("the pause", () -> game.m_iStage == 90);
		// Read during the pause; 1.2 seconds later the clock must be unchanged, and after 5
		// resumes the fight it runs down again.
		byte time = game.m_iTime;
		Thread.sleep(1200);
		assertEquals(time, game.m_iTime);
		Phone.key(Canvas.KEY_NUM5);
		Phone.waitFor("the fight again", () -> game.m_iStage == 40);
		Phone.waitFor("the clock", () -> game.m_iTime < time);

		Phone.command("PAUSE");
		Phone.waitFor("the pause", () -> game.m_iStage == 90);
		// BACK in the pause returns to the fight, not the title; a second BACK then leaves the
		// fight.
		Phone.command("BACK");
		Phone.waitFor("the fight again", () -> game.m_iStage == 40);
		Phone.command("BACK");
		Phone.waitFor("the title", () -> game.m_iStage == 30);
	}

	@Test
	public void startsTheNextRoundAfterAWin() throws Exception
	{
		Phone.fight();
		assertEquals(2, game.Player2.PLType);
		assertEquals(87, GameLogic.m_iBackground);
		game.Player2.HP = 0;
		Phone.waitFor("the win", () -> game.m_iStage == 123);
		// A score of 40 set at the win must survive into round 2, unlike the reset at a new game.
		int score = GameLogic.m_iScore = 40;
		Phone.key(Canvas.KEY_NUM5);
		Phone.waitFor("round 2", () -> game.m_iStage == 40);
		assertEquals(2, game.m_iRound);
		assertEquals(88, GameLogic.m_iBackground);
		// Round 2 brings opponent 3 at full HP 120 on background 88; round 3 below returns to
		// opponent 2 on 89.
		assertEquals(3, game.Player2.PLType);
		assertEquals(120, game.Player2.HP);
		assertEquals(score, GameLogic.m_iScore);

		game.Player2.HP = 0;
		Phone.waitFor("the win", () -> game.m_iStage == 123);
		Phone.command("NEXT");
		Phone.waitFor("round 3", () -> game.m_iStage == 40);
		assertEquals(3, game.m_iRound);
		assertEquals(89, GameLogic.m_iBackground);
		assertEquals(2, game.Player2.PLType);
		Phone.command("BACK");
		Phone.waitFor("the title", () -> game.m_iStage == 30);
	}

	@Test
	public void endsARoundByHpOrOnTimeByWhoHasMoreHp() throws Exception
	{
		Phone.fight();
		// An opponent at 0 HP loses even with 100 left on the clock; at time 0, 61 against 60 wins
		// and a 60 tie loses; the player at 0 HP loses with time left. A win goes on with 5, a
		// loss needs Phone.leaveLoss and a fresh fight.
		assertEquals(123, decide(120, 0, 100));
		Phone.key(Canvas.KEY_NUM5);
		Phone.waitFor("the next round", () -> game.m_iStage == 40);
		assertEquals(123, decide(61, 60, 0));
		Phone.key(Canvas.KEY_NUM5);
		Phone.waitFor("the next round", () -> game.m_iStage == 40);
		assertEquals(122, decide(60, 60, 0));
		Phone.leaveLoss();

		Phone.fight();
		assertEquals(122, decide(0, 120, 100));
		Phone.leaveLoss();
	}

	/** Sets the fighters' HP and the clock during a pause, continues, and returns the stage. */
	private int decide(int hp1, int hp2, int time) throws Exception
	{
		// Waits for the fighter's state 0 before pausing; the values are written only while the
		// game is paused.
		Phone.waitFor("the fighter to stand", () -> game.Player1.state == 0);
		Phone.command("PAUSE");
		Phone.waitFor("the pause", () -> game.m_iStage == 90);
		game.Player1.HP = (byte) hp1;
		game.Player2.HP = (byte) hp2;
		game.m_iTime = (byte) time;
		Phone.key(Canvas.KEY_NUM5);
		Phone.waitFor("the end of the round", () -> game.m_iStage != 90 && game.m_iStage != 40);
		assertNotEquals(0, game.m_iStage);
		return game.m_iStage;
	}
}
