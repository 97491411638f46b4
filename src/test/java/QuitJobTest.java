import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 14: Quit on the title menu ends the MIDlet (in a JVM of its own). */
public class QuitJobTest
{
	@Test
	public void quitEndsTheMidlet() throws Exception
	{
		GameLogic game = Phone.start();
		Phone.menu(6);
		Phone.waitFor("the host's launcher", () -> !(org.microemu.MIDletBridge.getCurrentMIDlet() instanceof blackguardMIDlet));
		byte item = game.m_iValue;
		Phone.key(Canvas.KEY_NUM6);
		Thread.sleep(300);
		assertEquals(item, game.m_iValue);
	}
}
