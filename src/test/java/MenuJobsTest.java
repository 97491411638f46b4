/*
 * Checks the title menu and its screens by sliding to an item with Phone.menu, pressing keys or
 * soft keys, and reading m_iStage and m_iValue: 30 title, 50 help, 60 about, 70 settings, 11
 * ranking menu, 12 local ranking. Tests end with Phone.start, which waits for the title, so the
 * next test finds the shared game there.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Jobs 1 to 5, 12 and 15: the start, the title menu, help, settings, about, the local ranking, and the host's pause. */
public class MenuJobsTest
{
	private final GameLogic game;

	public MenuJobsTest() throws Exception
	{
		game = Phone.start();
	}

	/**
	 * Reads GameEffect's private static m_pBGM by reflection, letting tests check its content type
	 * and whether toggling sound replaced the player object.
	 */
	private static Object music() throws ReflectiveOperationException
	{
		Field player = GameEffect.class.getDeclaredField("m_pBGM");
		player.setAccessible(true);
		return player.get(null);
	}

	@Test
	public void startsWithTheLogoAndItsLoadingBarThenTheTitleAndTheMusic() throws Exception
	{
		// After start the loading counter stands at 87 and sound is on.
		assertEquals(87, GameCanvas.m_iImageLoaded);
		assertEquals(30, game.m_iStage);
		assertTrue(GameLogic.m_bSound);
		assertEquals("audio/midi", ((javax.microedition.media.Player) music()).getContentType());
	}

	@Test
	public void slidesThroughTheSixItemsAndOpensOne() throws Exception
	{
		// The six items wrap both ways: from 1, six presses of 6 run 2 to 6 and back to 1; then 4
		// wraps to 6 and two more reach 4, which opens about.
		Phone.slideTo(1);
		int[] right = { 2, 3, 4, 5, 6, 1 };
		for (int item : right)
		{
			Phone.slide(Canvas.KEY_NUM6);
			assertEquals(item, game.m_iValue);
		}
		Phone.slide(Canvas.KEY_NUM4);
		assertEquals(6, game.m_iValue);
		Phone.slide(Canvas.KEY_NUM4);
		Phone.slide(Canvas.KEY_NUM4);
		assertEquals(4, game.m_iValue);
		Phone.command("OK");
		Phone.waitFor("about", () -> game.m_iStage == 60);
		Phone.command("BACK");
		Phone.start();
	}

	@Test
	public void turnsTheHelpPages() throws Exception
	{
		// Two help pages: 8, 5 and Down turn forward, 2 and Up turn back.
		Phone.menu(2);
		Phone.waitFor("help", () -> game.m_iStage == 50);
		assertEquals(1, game.m_iValue);
		Phone.key(Canvas.KEY_NUM8);
		assertEquals(2, game.m_iValue);
		Phone.key(Canvas.KEY_NUM2);
		assertEquals(1, game.m_iValue);
		Phone.key(Canvas.KEY_NUM5);
		assertEquals(2, game.m_iValue);
		Phone.command("Up");
		assertEquals(1, game.m_iValue);
		Phone.command("Down");
		assertEquals(2, game.m_iValue);
		Phone.command("BACK");
		Phone.start();
	}

	@Test
	public void togglesSoundVibraAndAutoUpload() throws Exception
	{
		Phone.menu(3);
		Phone.waitFor("settings", () -> game.m_iStage == 70);
		Object playing = music();
		// 5 turns sound off yet keeps the same player object; Change turns it on again with a new
		// one.
		Phone.key(Canvas.KEY_NUM5);
		assertEquals(false, GameLogic.m_bSound);
		assertSame(playing, music());
		Phone.command("Change");
		assertEquals(true, GameLogic.m_bSound);
		assertNotSame(playing, music());

		// 8 moves to vibra and 5 sets it; 6 moves on to item 3, which 8 doesn't pass, and there
		// auto upload toggles off and on. Then 2 and 4 go back to sound, which is toggled off and
		// on to leave it as found.
		Phone.key(Canvas.KEY_NUM8);
		Phone.key(Canvas.KEY_NUM5);
		assertEquals(true, GameLogic.m_bVibra);
		Phone.key(Canvas.KEY_NUM6);
		assertEquals(3, game.m_iValue);
		Phone.key(Canvas.KEY_NUM8);
		assertEquals(3, game.m_iValue);
		Phone.command("Change");
		assertEquals(false, GameLogic.m_bAutoUpload);
		Phone.key(Canvas.KEY_NUM5);
		assertEquals(true, GameLogic.m_bAutoUpload);
		Phone.key(Canvas.KEY_NUM2);
		Phone.key(Canvas.KEY_NUM4);
		Phone.command("Change");
		assertEquals(false, GameLogic.m_bSound);
		Phone.command("Change");
		Phone.command("BACK");
		Phone.start();
	}

	@Test
	public void scrollsTheCreditsUntilAKeyOrBack() throws Exception
	{
		Phone.menu(4);
		Phone.waitFor("the credits to scroll", () -> game.m_iStage == 60 && game.m_iCounter1 > 5);
		// Any key while the credits scroll returns to the title, as does BACK.
		Phone.key(Canvas.KEY_NUM2);
		Phone.start();
		Phone.menu(4);
		Phone.waitFor("about", () -> game.m_iStage == 60);
		Phone.command("BACK");
		Phone.start();
	}

	@Test
	public void listsTheLocalTableHighestFirst() throws Exception
	{
		Phone.menu(5);
		Phone.waitFor("the ranking menu", () -> game.m_iStage == 11);
		Phone.key(Canvas.KEY_NUM5);
		Phone.waitFor("the local ranking", () -> game.m_iStage == 12);
		assertEquals(0, game.m_pRecord.recordNum);
		Phone.command("BACK");
		Phone.waitFor("the ranking menu", () -> game.m_iStage == 11);

		int[] scores = { 20, 70, 40, 90 };
		for (int score : scores)
		{
			GameLogic.m_iScore = score;
			GameLogic.Name = "P" + score;
			// Saves straight into the store named freefighters11, which the local ranking then
			// shows highest first although saved in the order 20, 70, 40, 90.
			new GameRecord(game, "freefighters11").SaveRecord();
		}
		Phone.command("OK");
		Phone.waitFor("the local ranking", () -> game.m_iStage == 12);
		GameRecord table = game.m_pRecord;
		assertEquals(4, table.recordNum);
		assertEquals("P90 P70 P40 P20", table.LocalName[0] + " " + table.LocalName[1] + " " + table.LocalName[2] + " " + table.LocalName[3]);
		assertEquals(90, table.LocalScore[0]);
		assertEquals(1, table.LocalRole[0]);
		// Four presses of 8 stop at row 4, the last saved row; 2 then moves back to 3.
		Phone.key(Canvas.KEY_NUM8);
		Phone.key(Canvas.KEY_NUM8);
		Phone.key(Canvas.KEY_NUM8);
		Phone.key(Canvas.KEY_NUM8);
		assertEquals(4, game.m_iValue);
		Phone.key(Canvas.KEY_NUM2);
		assertEquals(3, game.m_iValue);
		Phone.command("BACK");
		Phone.waitFor("the ranking menu", () -> game.m_iStage == 11);
		Phone.command("BACK");
		Phone.start();
	}

	@Test
	public void stopsOnTheHostsPauseAndGoesOnWhereItWas() throws Exception
	{
		Phone.waitFor("the menu to settle", () -> game.m_bKeyAble);
		// While the host has the MIDlet paused, a key leaves the menu item unchanged; after
		// startApp, 6 moves on with wrap-around, so item 6 becomes 1.
		org.microemu.MIDletBridge.getMIDletAccess().pauseApp();
		Thread.sleep(200);
		byte item = game.m_iValue;
		Phone.key(Canvas.KEY_NUM6);
		Thread.sleep(300);
		assertEquals(item, game.m_iValue);
		org.microemu.MIDletBridge.getMIDletAccess().startApp();
		Phone.key(Canvas.KEY_NUM6);
		assertEquals(item % 6 + 1, game.m_iValue);
		assertEquals(30, game.m_iStage);
	}
}
