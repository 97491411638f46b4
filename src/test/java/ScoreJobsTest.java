/*
 * Plays lost rounds through the name and upload forms, opens the internet ranking, and checks the
 * record, parsing and request rules behind them. The constructor starts the score server before
 * the game, so Phone's proxy settings route the emulator's HTTP to it. Pointing the proxy at an
 * unused port forces a failure, and each such test restores it in finally. The server keeps
 * uploads while it runs, so entries pile up across tests.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

/** Jobs 10, 11 and 13: saving, uploading and downloading scores; then the rules they rest on. */
public class ScoreJobsTest
{
	private final GameLogic game;

	public ScoreJobsTest() throws Exception
	{
		Phone.startServer();
		game = Phone.start();
	}

	/** Fights a round and loses it with this score, then opens the name form with 5. */
	private InputName lose(int score) throws Exception
	{
		// Forces a loss at the given score by zeroing the player's HP mid-fight, then 5 opens the
		// name form.
		Phone.fight();
		GameLogic.m_iScore = score;
		game.Player1.HP = 0;
		Phone.waitFor("the lost round", () -> game.m_iStage == 122);
		Phone.key(Canvas.KEY_NUM5);
		Phone.waitFor("the name form", () -> Phone.current() instanceof InputName);
		return (InputName) Phone.current();
	}

	@Test
	public void savesTheScoreOfALostGameUnderANameCutToNineAndRemembersTheName() throws Exception
	{
		InputName form = lose(55);
		// The form's first two items show a rank and the score.
		assertEquals("1\n", ((StringItem) form.get(0)).getText());
		assertEquals("55\n", ((StringItem) form.get(1)).getText());
		// A twelve-letter name is stored cut to nine letters, both in the loaded table and in
		// sValue.
		Phone.field().setString("ABCDEFGHIJKL");
		Phone.command("OK");
		Phone.waitFor("the upload form", () -> Phone.current() instanceof InputForm);
		assertTrue(table(form.m_pRecord).contains("ABCDEFGHI 55 "));
		assertTrue(form.m_pRecord.sValue.contains("ABCDEFGHI 55\n"));
		Phone.command("Cancel");

		form = lose(33);
		assertEquals("33\n", ((StringItem) form.get(1)).getText());
		// The field offers the last name typed, uncut. With auto upload off, OK leads straight
		// back to the title; with it on, even a score of 0 reaches the upload form.
		assertEquals("ABCDEFGHIJKL", Phone.field().getString());
		Phone.field().setString("Zed");
		GameLogic.m_bAutoUpload = false;
		Phone.command("OK");
		Phone.start();
		GameLogic.m_bAutoUpload = true;

		lose(0);
		assertEquals("Zed", Phone.field().getString());
		Phone.command("OK");
		Phone.waitFor("the upload form", () -> Phone.current() instanceof InputForm);
		Phone.command("Cancel");
		Phone.start();
	}

	@Test
	public void uploadsNameFighterNumberAndScoreAndRemembersTheNumber() throws Exception
	{
		lose(70);
		Phone.field().setString("Uma");
		Phone.command("OK");
		Phone.waitFor("the upload form", () -> Phone.current() instanceof InputForm);
		Phone.field().setString("5551234");
		Phone.command("Upload");
		Phone.start();
		// Polls the server directly until the upload appears; userid carries the name, then a line
		// with the fighter, then the score follows.
		Phone.waitFor("the upload", () -> top().contains("USER:Uma\nR:1\nSCORE:70\n"));

		lose(10);
		Phone.command("OK");
		Phone.waitFor("the upload form", () -> Phone.current() instanceof InputForm);
		// The number typed before is offered again.
		assertEquals("5551234", Phone.field().getString());
		// Nothing listens on a fresh free port, so the upload fails into an alert while the game
		// returns to the title.
		Phone.proxy(Phone.freePort());
		try
		{
			Phone.command("Upload");
			Phone.waitFor("the upload failure", () -> Phone.current() instanceof Alert);
			assertEquals("Upload failure", ((Alert) Phone.current()).getTitle());
			assertEquals(30, game.m_iStage);
		}
		finally
		{
			Phone.proxy(Phone.serverPort);
		}
	}

	private static String top()
	{
		try
		{
			// Bypasses the emulator's proxy and asks the server for its top ten uploads.
			return Phone.post("/mgpp/RetrieveScore", "gameid=YOUR_GAME_ID&recordnum=10");
		}
		catch (java.io.IOException e)
		{
			throw new IllegalStateException(e);
		}
	}

	@Test
	public void showsTheServersTopTenOrTheDownloadFailure() throws Exception
	{
		// Seeds two uploads directly. The ranking keeps the prefixes: the name reads USER:Ann and
		// the score SCORE:9000, while the R line gives the fighter. 8 then 5 opens the internet
		// item, stage 13.
		Phone.post("/mgpp/UploadScore", "gameid=YOUR_GAME_ID&userid=Ann\nR:2&mobile=1&score=9000&time=0");
		Phone.post("/mgpp/UploadScore", "gameid=YOUR_GAME_ID&userid=Bo\nR:1&mobile=2&score=8000&time=0");
		Phone.menu(5);
		Phone.waitFor("the ranking menu", () -> game.m_iStage == 11);
		Phone.key(Canvas.KEY_NUM8);
		Phone.key(Canvas.KEY_NUM5);
		Phone.waitFor("the internet ranking", () -> game.m_iStage == 13 && game.scoreForm.m_bDownloaded);
		ScoreForm ranking = game.scoreForm;
		assertEquals("USER:Ann SCORE:9000 2", ranking.Name[0] + " " + ranking.Score[0] + " " + ranking.Role[0]);
		assertEquals("USER:Bo SCORE:8000 1", ranking.Name[1] + " " + ranking.Score[1] + " " + ranking.Role[1]);
		Phone.key(Canvas.KEY_NUM8);
		assertEquals(2, game.m_iValue);
		Phone.command("BACK");
		Phone.waitFor("the ranking menu", () -> game.m_iStage == 11);

		// With the proxy broken the download fails into an alert and the game returns to the
		// ranking menu.
		Phone.proxy(Phone.freePort());
		try
		{
			Phone.key(Canvas.KEY_NUM8);
			Phone.command("OK");
			Phone.waitFor("the download failure", () -> Phone.current() instanceof Alert);
			assertEquals("Download failure", ((Alert) Phone.current()).getTitle());
			Phone.waitFor("the ranking menu", () -> game.m_iStage == 11);
		}
		finally
		{
			Phone.proxy(Phone.serverPort);
		}
		Phone.command("BACK");
		Phone.start();
	}

	@Test
	public void keepsTheTopTenWithoutZeroReplacingTheLowestWhenFull() throws Exception
	{
		GameRecord table = new GameRecord(game, "rules-table");
		// Thirteen saves into a table of its own: twelve scores are non-zero, but only the top ten
		// remain, 100 down to 15, with no 0, 10 or 5.
		int[] scores = { 0, 30, 10, 100, 20, 90, 80, 40, 70, 50, 60, 5, 15 };
		for (int score : scores)
		{
			GameLogic.m_iScore = score;
			GameLogic.Name = "P" + score;
			table.SaveRecord();
		}
		assertEquals(10, table.GetTotalRecord());
		assertEquals("P100 100 P90 90 P80 80 P70 70 P60 60 P50 50 P40 40 P30 30 P20 20 P15 15 ", table(table));
		GameLogic.m_iScore = 0;
	}

	/** The local table as the game loaded it, highest first: name, score, name, score … */
	private static String table(GameRecord table)
	{
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < table.recordNum; i++)
			rows.append(table.LocalName[i]).append(' ').append(table.LocalScore[i]).append(' ');
		return rows.toString();
	}

	@Test
	public void readsTheRankingEntriesWithAndWithoutAFighterLine() throws Exception
	{
		ScoreForm form = new ScoreForm(game);
		// An entry without an R line gets fighter 1; of eleven entries only ten are read, the last
		// kept being N9.
		form.downloadString = "USER:A\nSCORE:50\nUSER:B\nR:2\nSCORE:40\nUSER:C\nR:1\nSCORE:30\n";
		form.parseRanking();
		assertEquals(3, form.RankNum);
		assertTrue(form.m_bDownloaded);
		assertEquals("USER:A SCORE:50 1", form.Name[0] + " " + form.Score[0] + " " + form.Role[0]);
		assertEquals("USER:B SCORE:40 2", form.Name[1] + " " + form.Score[1] + " " + form.Role[1]);
		assertEquals("USER:C SCORE:30 1", form.Name[2] + " " + form.Score[2] + " " + form.Role[2]);

		StringBuilder eleven = new StringBuilder();
		for (int i = 0; i < 11; i++)
			eleven.append("USER:N").append(i).append("\nSCORE:").append(i).append('\n');
		form = new ScoreForm(game);
		form.downloadString = eleven.toString();
		form.parseRanking();
		assertEquals(10, form.RankNum);
		assertEquals("USER:N9", form.Name[9]);
	}

	@Test
	public void postsTheNameWithTheFighterLineTheNumberAndTheScore() throws Exception
	{
		// Calls the private body builder: userid is the name, a newline and R: with Player1's
		// fighter, and mobile comes from the form's first field; fighter and score are put back
		// afterwards.
		Method body = InputForm.class.getDeclaredMethod("formatRequestBody");
		body.setAccessible(true);
		InputForm form = new InputForm(game);
		((TextField) form.get(0)).setString("123");
		GameLogic.Name = "Bob";
		GameLogic.m_iScore = 40;
		byte fighter = game.Player1.PLType;
		try
		{
			game.Player1.PLType = 2;
			assertEquals("gameid=YOUR_GAME_ID&userid=Bob\nR:2&mobile=123&score=40&time=0", body.invoke(form));
			game.Player1.PLType = 1;
			assertEquals("gameid=YOUR_GAME_ID&userid=Bob\nR:1&mobile=123&score=40&time=0", body.invoke(form));
		}
		finally
		{
			game.Player1.PLType = fighter;
			GameLogic.m_iScore = 0;
		}
	}
}
