/*
 * Runs the game as a MIDlet: the constructor takes the shared Display and builds a GameLogic,
 * startApp shows and starts it, and pause or destroy stop it.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class blackguardMIDlet extends MIDlet {

	public static Display display = null;
	private GameLogic pLogic = null; //游戏控制

	public blackguardMIDlet() {
		display = Display.getDisplay(this);
		pLogic = new GameLogic(this);
	}

	protected void startApp() throws MIDletStateChangeException {
		if (pLogic != null) {
			display.setCurrent(pLogic);
			pLogic.start();
		}

	}

	protected void pauseApp() {
		if (pLogic != null)
			pLogic.stop();
	}

	protected void destroyApp(boolean unconditional) {
		if (pLogic != null)
			pLogic.stop();
	}

	void StartGame() {
	}

	void QuitGame() {
		// Stops the game through destroyApp before notifyDestroyed tells the platform that the
		// MIDlet has ended.
		destroyApp(false);
		notifyDestroyed();
	}
}
