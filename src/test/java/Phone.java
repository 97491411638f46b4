/*
 * Test helper: runs blackguardMIDlet in MicroEmulator's window-less host, as the phone's runtime
 * starts it, and plays it through the canvas's keys and the commands of the current screen. The
 * score jobs run against stubs/ScoreServer.java, reached as the emulator's HTTP proxy.
 */
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

class Phone
{
	static GameLogic game;
	static int serverPort;

	/** Starts the MIDlet once in this JVM and waits until the title menu is on screen. */
	static GameLogic start() throws Exception
	{
		if (game == null)
		{
			org.microemu.app.Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "blackguardMIDlet" });
			waitFor("the game canvas", () -> current() instanceof GameLogic);
			game = (GameLogic) current();
		}
		waitFor("the title", () -> game.m_iStage == GameLogic.ST_TITLE && current() == game);
		return game;
	}

	static Displayable current()
	{
		return blackguardMIDlet.display == null ? null : blackguardMIDlet.display.getCurrent();
	}

	static void waitFor(String what, BooleanSupplier condition) throws InterruptedException
	{
		for (long end = System.currentTimeMillis() + 15000; !condition.getAsBoolean(); Thread.sleep(10))
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
	}

	/** Presses a key and holds it until the game has done what is awaited. */
	static void hold(int keyCode, String what, BooleanSupplier done) throws InterruptedException
	{
		game.keyPressed(keyCode);
		try
		{
			waitFor(what, done);
		}
		finally
		{
			game.keyReleased(keyCode);
		}
	}

	/** A short press, as a thumb gives it. */
	static void key(int keyCode) throws InterruptedException
	{
		game.keyPressed(keyCode);
		Thread.sleep(150);
		game.keyReleased(keyCode);
		Thread.sleep(60);
	}

	/** Presses a key on the title menu once its last slide has settled. */
	static void slide(int keyCode) throws InterruptedException
	{
		waitFor("the menu to settle", () -> game.m_bKeyAble);
		key(keyCode);
	}

	/** Slides the title menu to an item. */
	static void slideTo(int item) throws InterruptedException
	{
		while (game.m_iValue != item)
			slide(Canvas.KEY_NUM6);
	}

	/** Slides the title menu to an item and opens it with 5. */
	static void menu(int item) throws InterruptedException
	{
		slideTo(item);
		slide(Canvas.KEY_NUM5);
	}

	/** Selects the soft key labelled so on the current screen. */
	static void command(String label) throws Exception
	{
		java.lang.reflect.Method commands = Displayable.class.getDeclaredMethod("getCommands");
		commands.setAccessible(true);
		Command[] found = new Command[1];
		waitFor("command " + label, () -> {
			try
			{
				for (Object c : ((java.util.Vector<?>) commands.invoke(current())).toArray())
					if (((Command) c).getLabel().equals(label))
						found[0] = (Command) c;
			}
			catch (ReflectiveOperationException e)
			{
				throw new IllegalStateException(e);
			}
			return found[0] != null;
		});
		Displayable screen = current();
		((CommandListener) screen).commandAction(found[0], screen);
	}

	/** The text field of the form on screen. */
	static TextField field() throws InterruptedException
	{
		waitFor("a form", () -> current() instanceof Form);
		Form form = (Form) current();
		for (int i = 0; i < form.size(); i++)
			if (form.get(i) instanceof TextField)
				return (TextField) form.get(i);
		throw new AssertionError("no text field on " + form.getTitle());
	}

	/** Starts a round with fighter 1 from the title and waits for the fight. */
	static void fight() throws Exception
	{
		start();
		menu(1);
		waitFor("the fighter choice", () -> game.m_iStage == 80);
		hold(Canvas.KEY_NUM4, "fighter 1", () -> game.Player1.PLType == 1);
		key(Canvas.KEY_NUM5);
		waitFor("the fight", () -> game.m_iStage == 40);
	}

	/** From a lost round: 5, OK on the name form, Cancel on the upload form, back at the title. */
	static void leaveLoss() throws Exception
	{
		key(Canvas.KEY_NUM5);
		waitFor("the name form", () -> current() instanceof InputName);
		command("OK");
		waitFor("the upload form", () -> current() instanceof InputForm);
		command("Cancel");
		start();
	}

	/** Starts the stand-in score server on a free port and points the emulator's HTTP at it. */
	static void startServer() throws Exception
	{
		if (serverPort != 0)
			return;
		serverPort = freePort();
		Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ScoreServer.java", "" + serverPort)
				.redirectErrorStream(true).redirectOutput(new java.io.File("target/score-server.log")).start();
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		waitFor("the score server", () -> {
			try (Socket s = new Socket("localhost", serverPort))
			{
				return true;
			}
			catch (java.io.IOException e)
			{
				return false;
			}
		});
		proxy(serverPort);
	}

	static void proxy(int port)
	{
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", "" + port);
	}

	static int freePort() throws java.io.IOException
	{
		try (ServerSocket s = new ServerSocket(0))
		{
			return s.getLocalPort();
		}
	}

	/** Posts a form body to the stand-in directly and returns its answer. */
	static String post(String path, String body) throws java.io.IOException
	{
		HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + serverPort + path).openConnection(java.net.Proxy.NO_PROXY);
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream())
		{
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		try (Scanner in = new Scanner(c.getInputStream(), "UTF-8"))
		{
			return in.useDelimiter("\\A").hasNext() ? in.next() : "";
		}
	}
}
