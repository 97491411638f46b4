/*
 * Wraps the device's music, vibration and backlight calls for the game around one MIDlet. The
 * constructor must run first, because it stores the MIDlet and its Display in static fields that
 * every other method reads. Since those fields are static, a later instance replaces them for all
 * callers. Music goes through one shared Player, which is closed before each new track starts.
 * Every failure is only printed to the console and never rethrown.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/*****************************************************************
*   Sound 
*   
*****************************************************************/ 

class GameEffect
{
	/**
	 * Only one track plays at a time; each play method closes the current player before replacing
	 * this reference.
	 */
	private static Player		m_pBGM;                 // Background music player
	private static InputStream  m_pIS;                  // Inputstram of music file
	private static MIDlet 		m_pMIDlet;				// Midlet instance		
	private static Display		m_pDisplay;				// Display from Midlet
	GameEffect(MIDlet pMIDlet)
	{	
		try
		{
		m_pMIDlet = pMIDlet;
		m_pDisplay = Display.getDisplay(m_pMIDlet);
		}catch(Exception error){System.out.println(error);}		
	}
	

	void backlight()
	{
		try
		{
		// 0x00FFFFFF is 16,777,215 milliseconds, roughly 4.7 hours.
		m_pDisplay.flashBacklight(0x00FFFFFF);         // Flash the backlight display for 0xFFFFFF milliseconds
			
		}catch(Exception error){System.out.println(error);}
	}
	
	void pause(){};		
	void resume(){};	
	
	void stopMusic(){		
		try
		{		
			// The reference is kept after closing; a later play method closes it again, and a
			// closed Player ignores that request.
			if (m_pBGM != null)
		    m_pBGM.close();
		}catch(Exception error){System.out.println(error);}
	}
	
	void PlayBGM2(){
		try
		{
		   if (m_pBGM != null)
		    m_pBGM.close();
			m_pIS = m_pMIDlet.getClass().getResourceAsStream("/bgm2.mid");
			m_pBGM = Manager.createPlayer(m_pIS,"audio/midi");
			// A loop count of -1 repeats the track until the player is stopped or closed.
			m_pBGM.setLoopCount(-1);
			m_pBGM.start();			
		}catch(Exception error){System.out.println(error);}	
	}
	
	void PlayBGM1(){
		try
		{
		   if (m_pBGM != null)
		    m_pBGM.close();
			m_pIS = m_pMIDlet.getClass().getResourceAsStream("/bgm1.mid");
			m_pBGM = Manager.createPlayer(m_pIS,"audio/midi");
			m_pBGM.setLoopCount(-1);
			m_pBGM.start();			
		}catch(Exception error){System.out.println(error);}	
	}
	
	void PlayCorrectSound(){							// Play correct sound
	}
	
	void PlayWrongSound(){								// Play wrong sound

	}
	
	void vibrate(){								// vibrate 500 mSec
		try
		{
		   m_pDisplay.vibrate(500);
		}catch(Exception error){System.out.println(error);}
	}
	
	void flashLights(){};
}
