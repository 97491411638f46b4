/*
 * Runs a two-fighter game on an MIDP Canvas. A thread started by start() calls Execute about every
 * 50 ms. Execute dispatches on m_iStage to one handler per stage and then forces a repaint through
 * the GameCanvas. Key handlers only record the latest key in m_iKey, and the stage handlers poll
 * it once per tick and usually clear it. During play, Job_Game turns keys into Player1.state
 * codes, Move animates that state, SetAI and AI choose and animate Player2's state, and
 * CountDamage applies hits, knockback and score. The shared counters m_iCounter1 and m_iCounter2
 * time each fighter's current action, and ChangeStage resets them and the key whenever the stage
 * switches.
 */
import java.util.Random;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Serves both as the displayed Canvas, forwarding paint to a GameCanvas, and as the Runnable for
 * the game loop. It also registers itself in the constructor as listener for its own soft-key
 * commands, so commandAction runs alongside the loop and changes the same fields.
 */
public class GameLogic extends Canvas implements Runnable, CommandListener
{
	/**
	 * Minimum length of one tick. run sleeps away whatever is left of it, so the loop does at most
	 * 20 ticks per second. A frame that takes longer than 50 ms is not made up for, and every
	 * timer counted in ticks then runs slower.
	 */
	private static final int    MILLIS_PER_TICK = 50;
	private static final byte  MAX_SAVELENGTH = 32;
    /**
     * Static so that any instance can reach the MIDlet. Only QuitGame uses it here.
     */
    public static blackguardMIDlet m_pParent = null;
    /**
     * Owns the drawing and the image table m_pImage. This class reads m_iImageLoaded and
     * m_bNextRound from it to decide when to leave the logo and next-round stages.
     */
    private static GameCanvas   m_pCanvas = null;  // Canvas for the drawn game world
    /**
     * Created when the player leaves the lose screen. commandAction shows it again if it already
     * exists.
     */
    private static InputName NameForm = null;
    
    /**
     * Per-tick frame counters. m_iCounter1 times Player1's current action and the menu key
     * debounce. m_iCounter2 times Player2's action and the ready/go countdown. ChangeStage zeroes
     * both, and several stages set one to 100 to mark a one-shot step as done.
     */
    public  int m_iCounter1 = 0;
    public  int m_iCounter2 = 0;
    /**
     * Cursor value, with a range that depends on the stage: 1..6 with wraparound on the title,
     * 1..3 in settings, 1..2 in ranking and help, 1..record count in ranking lists. ChangeStage
     * resets it to 1 except when entering the title, so the title highlight survives the return.
     */
    public byte m_iValue; //Select Frame Pointer for "discrete arrangement" menus
    /**
     * Starts at 1 and only ever increases, once per win. It raises AI difficulty through the
     * defend chance, attack range, idle delay and injury length.
     */
    public int m_iRound;
    /**
     * Round clock in coarse units. NextRound sets it to 120, and Job_Game takes one off every 11
     * ticks. That gives at least 120 × 11 × 50 ms = 66 s per round.
     */
    public byte m_iTime = 120;
    /**
     * Tick count toward the next m_iTime decrement. It wraps after reaching 11.
     */
    public byte m_iCountTime = 0;
    public static String Name = "User001";
    /**
     * Raised only by CountDamage when Player1 lands a hit. It carries over from round to round and
     * is zeroed when a new game is confirmed in player selection.
     */
    public static int m_iScore = 0;
    public static boolean m_bHighScore = false;
    /**
     * A new instance is built each time local rankings are shown or a score is saved, always with
     * the same record name.
     */
    public GameRecord m_pRecord;
    
    private final int m_iHeight = 96;  //ScreenHeight
    private final int m_iWidth = 128;  //ScreenWidth
    /**
     * Ground line for both fighters. Jumps rise to y 55 and fall back to this value, and several
     * landing tests compare y against it exactly.
     */
    private final int m_iPLY = 92;   //Player Y coord.
    /**
     * Current background scroll offset. Movement steps it by 2 per tick toward BG_NextDrawX, and
     * Job_Game keeps that target inside 0..30.
     */
    public   int BG_DrawX = 10;   
    public   int BG_NextDrawX = 10;    
    /**
     * Player1's x at the start of a diagonal jump. Job_Game uses it to compute a landing target 30
     * px to the side.
     */
    private int TempX;    //Temp X coord.
    private int TempAIX;  //Temp AI X coord.

    /**
     * Player1 follows the keys through Job_Game and Move. Player2 is driven only by SetAI and AI.
     * Both expose m_iX/m_iY, target coordinates, state, HP and Img_Base.
     */
    public    man Player1,Player2;
/* == Game Stage == */
    public byte m_iStage = ST_NONE;
    /**
     * Stage codes only need to be distinct, because Execute switches on them. A stage without a
     * case there, such as ST_NONE or ST_HIGHSCORE, only gets repainted each tick.
     */
    private static final byte ST_NONE     = 0;
    private static final byte ST_INITGAME = 10;  // First time displayed
    private static final byte ST_LOGO     = 20;  // Logo comes up
    public  static final byte ST_TITLE    = 30;  // Title
    private static final byte ST_GAME     = 40;  // Playing Game....      
    private static final byte ST_HELP     = 50;  // Display Help
    private static final byte ST_ABOUT    = 60;  // Display About   
    private static final byte ST_SETTING  = 70;  // Display Setting
    private static final byte ST_SELECTPL = 80;  //Display SelectPL
    private static final byte ST_PAUSE    = 90;  //Display Pause   
    private static final byte ST_HIGHSCORE = 100;  //Display HighScore    
    private static final byte ST_NEXTROUND = 110;  //Set up the next round 
    private static final byte ST_READY     = 120;  //Display ready and count down    
    private static final byte ST_GO        = 121;  //Display GO
    private static final byte ST_LOSE      = 122;  //Die     
    private static final byte ST_WIN       = 123;  //Win     
    public  static final byte ST_SCORE     = 124;  //Display Score 
    public  static final byte ST_UPLOAD    = 125;  //Upload Score 
    /**
     * Ranking screens. ST_RANK picks local or internet, and BACK from either list returns to
     * ST_RANK.
     */
    public  static final byte ST_RANK    = 11;  //Show RANK
    public  static final byte ST_LOCAL    = 12;  //Show LOCAL RANK
    public  static final byte ST_INTEL    = 13;  //Show INTEL RANK
    /**
     * Filled from GameRecord.LoadRecord. A non-null value at the end of a Job_Rank tick moves the
     * game to ST_LOCAL.
     */
    public String str_Local= null;  //Local Ranking string
    public String str_Intel= null;    //Intel Ranking String                  
/* =======  Image  ====== */
    private static final byte IMG_MAXIMG =  87; //Max Number
    /**
     * Index of the logo image. NewGame waits for this slot to be loaded before leaving
     * ST_INITGAME.
     */
    private static final  byte IMG_LOGO   = 0;
    /**
     * Index of the title image. Backing out of a game reloads this slot when it is empty and
     * refuses to leave the game if loading fails.
     */
    private static final  byte IMG_TITLE = 8;
    /**
     * Mirror of the canvas's own loaded-image count, copied in Job_LOGO on each tick.
     */
    public static  byte m_iImageLoaded = 0;  // Which image of those in m_pImage that should be download next     
    /**
     * Background index for the round. It starts at 87 and cycles 87 → 88 → 89 → 87 on each win.
     */
    public static byte m_iBackground = 87;


    /**
     * Player1 sprite indices, assigned to Img_Base. Job_SelectPL rewrites the whole set when the
     * player changes type. In each pair the first digit 1 is used while Player1 stands at or left
     * of Player2 and 2 otherwise. STAYx2 is the standing frame and STAYx1 the alternate walking
     * frame.
     */
    public static byte IMG_STAY11 = 21;
    public static byte IMG_STAY12 = 23;    
    public static byte IMG_STAY21 = 22;
    public static byte IMG_STAY22 = 24;    
    public static byte IMG_FIST1  = 25;
    public static byte IMG_FIST2  = 26;
    public static byte IMG_KICK1 = 27;
    public static byte IMG_KICK2 = 28;
    /**
     * The names are crossed with the states: ACT_KickDL (state 9) shows IMG_KICKDR and ACT_KickDR
     * (state 7) shows IMG_KICKDL.
     */
    public static byte IMG_KICKDR = 33;
    public static byte IMG_KICKDL = 34;
    public static byte IMG_JUMP1 = 29;
    public static byte IMG_JUMP2 = 30;
    public static byte IMG_INJURE1 = 37;
    public static byte IMG_INJURE2 = IMG_INJURE1;
    public static byte IMG_DEFEND1 = 35;
    public static byte IMG_DEFEND2 = 36;
    public static byte IMG_SQUAT1 = 31;
    public static byte IMG_SQUAT2 = 32;
    public static byte IMG_STUNT1 = 39;
    public static byte IMG_STUNT2 = 40;
    public static byte IMG_STUNT3 = 41;
    public static byte IMG_STUNT4 = 42;
    
    /**
     * Player2 sprite indices, rewritten from Player2.PLType by Job_SelectPL, commandAction and
     * NextRound. PLType 3 gets its own set, in which the low-kick entries alias the normal kick
     * frames and no jump frames are assigned.
     */
    private static byte IMGAI_STAY11 = 43;
    private static byte IMGAI_STAY12 = 45;
    private static byte IMGAI_STAY21 = 44;
    private static byte IMGAI_STAY22 = 46;
    private static byte IMGAI_FIST1 = 47;
    private static byte IMGAI_FIST2 = 48;
    private static byte IMGAI_KICK1 = 49;
    private static byte IMGAI_KICK2 = 50;
    private static byte IMGAI_KICKDR = 55;
    private static byte IMGAI_KICKDL = 56;
    private static byte IMGAI_JUMP1 = 51;
    private static byte IMGAI_JUMP2 = 52;
    private static byte IMGAI_SQUAT1 = 53;
    private static byte IMGAI_SQUAT2 = 54;
    private static byte IMGAI_INJURE1 = 59;
    private static byte IMGAI_INJURE2 = IMGAI_INJURE1;
    private static byte IMGAI_DEFEND1 = 57;
    private static byte IMGAI_DEFEND2 = 58;
    private static byte IMGAI_STUNT11 = 61;
    private static byte IMGAI_STUNT12 = 62;
    private static byte IMGAI_STUNT13 = 63;
    private static byte IMGAI_STUNT14 = 64;    
    private static byte IMGAI_STUNT21 = 61;
    private static byte IMGAI_STUNT22 = 62;
    private static byte IMGAI_STUNT23 = 63;
    private static byte IMGAI_STUNT24 = 64;        

    /**
     * Remains null if GameEffect construction throws, since the constructor swallows the
     * exception. Several sound and vibration calls test it before use.
     */
    private static GameEffect m_pEffect = null;        
    private static final Random m_rRandom = new Random();
    /**
     * Settings toggled from the settings screen. The constructor defaults are sound on, vibration
     * off and auto-upload on.
     */
    public static boolean m_bSound;
    public static boolean m_bVibra;
    public static boolean m_bAutoUpload;
    /**
     * Key that was held at the moment of the last release. Job_Game reads it for the stunt combo:
     * press and release 5 (KEY_L), then press and release 8 (squat with StuntReady set), then
     * press 0 to start the stunt instead of a plain kick.
     */
    private byte LastKey;
    /**
     * Latest key in internal codes. keyPressed sets it, keyReleased and ChangeStage reset it to
     * KEY_NONE, and menu handlers clear it after reading so one press acts once. Job_Game does not
     * clear it and relies on m_bKeyAble instead.
     */
    public  byte m_iKey = 0x7F;
    /**
     * Internal key codes are compared only for equality. The movement and diagonal codes equal the
     * keypad digit that produces them, such as 0x02 from KEY_NUM2, and the other actions use
     * distinct high values.
     */
    public final byte KEY_NONE  = 0x7F;
    private final byte KEY_AFFIRM  = 0x7D;
    private final byte KEY_CANCEL = 0x7E;
    private final byte KEY_LEFT  = 0x04;
    private final byte KEY_RIGHT = 0x06;
    private final byte KEY_UP    = 0x02;
    private final byte KEY_DOWN  = 0x08;
    private final byte KEY_L     = 0x7C;
    private final byte KEY_R     = 0x7B;
    private final byte KEY_UR    = 0x03;
    private final byte KEY_UL    = 0x01;   
    private final byte KEY_FIST  = 0x05; 
    private final byte KEY_KICK  = 0x0A;    
    private final byte KEY_KICKDL  = 0x07;        
    private final byte KEY_KICKDR  = 0x09;
    private final byte KEY_STUNT  = 0x0B;    
    /**
     * Input gate. In play it is false while an action animates and is set back by ACT_Stay after 4
     * idle ticks, by every walking tick and at the end of a stunt. On the title it is a debounce
     * that reopens 10 ticks after a cursor move.
     */
    public  boolean m_bKeyAble = true;
    /**
     * When true, SetAI picks a new action for Player2. AI_Stay sets it after its idle delay and
     * AI_Defend after 20 ticks, and the action handlers clear it.
     */
    private boolean m_bAIAction = true;
    /**
     * Ensures the logo stage starts the background music only once.
     */
    private boolean m_bPlaySounded = true;
    public boolean m_bSelected = true; //true = select the upper item
    /**
     * Hit-spark flags. ACT_Injure raises the first on Player1's first two injured ticks, and
     * AI_Injure raises the second for Player2.
     */
    public boolean m_bShowSpark1 = false;
    public boolean m_bShowSpark2 = false;
    /**
     * Soft-key commands, all with priority 1. Stage handlers add and remove them on every tick.
     * MIDP ignores adding a command that is already present or removing one that is absent, so the
     * repeated calls only settle the visible set.
     */
    private Command m_pQuit;
    private Command m_pBack;
    private Command m_pSelect;
    private Command m_pUpload;
    private Command m_pContinue;    
    private Command m_pNext;    
    private Command m_pChange;
    private Command m_pPause;
    private Command m_pPageDown;
    private Command m_pPageUp; 
    /**
     * Created when a score upload starts. The title and score stages read its UploadOK flag to
     * decide whether to show the upload-failure alert.
     */
    InputForm inputForm;
    /**
     * Created to fetch the internet ranking. Job_Intel waits for its m_bDownloaded flag and limits
     * scrolling to its RankNum.
     */
    ScoreForm scoreForm;

/** Constructor */
    GameLogic(blackguardMIDlet pParent)
    {
        // The parent and canvas are set before anything else, because later steps and the first
        // tick's NewGame read m_pCanvas.
        m_pParent = pParent;
        m_pCanvas = new GameCanvas(this);

        // A failure to create sound effects is ignored, and the game runs without them with
        // m_pEffect left null.
        try
        {
        	m_pEffect = new GameEffect(m_pParent);
        }
        catch (Exception e) {}
        m_bSound = true;
        m_bVibra = false;
        m_bAutoUpload = true;
        m_iValue = 1;
        m_iRound = 1;
        m_iScore = 0;
        // Both fighters are built here. Their Img_Base values are replaced by player selection and
        // NextRound before any round is drawn.
        Player1 = new man(false);
        Player2 = new man(true);
        Player1.Img_Base = 48;
        Player2.Img_Base = 24;
        
        // Only EXIT is attached now. Each stage handler attaches the others it needs as the game
        // moves on.
        m_pQuit = new Command("EXIT", Command.EXIT, 1);
        m_pSelect = new Command("OK", Command.OK,1);
        m_pUpload = new Command("UPLOAD", Command.OK,1);        
        m_pChange = new Command("Change", Command.OK,1);
        m_pBack = new Command("BACK", Command.BACK, 1);
        m_pNext = new Command("NEXT", Command.OK,1); //SelectPL.
        m_pPause = new Command("PAUSE", Command.OK,1);     
        m_pPageDown = new Command("Down", Command.OK,1);  
        m_pPageUp = new Command("Up", Command.OK,1);            
        addCommand(m_pQuit);
        setCommandListener(this);
        // Starting in ST_INITGAME makes the first ticks call NewGame, which holds until the logo
        // image exists.
        m_iImageLoaded = 1;
        ChangeStage(ST_INITGAME);
	}

/** Runs this Game Logic thread */
	public void run()
    {
    	// The loop keeps running only while this thread is still the one stored in m_pThread.
    	// stop() sets it to null and start() replaces it, so an older loop ends after finishing
    	// its current tick.
    	Thread myThread = Thread.currentThread();

        while (myThread == m_pThread) 
        {
			//Get the beginning time of the frame
			long startTime = System.currentTimeMillis();
        	// One tick: advance the current stage and paint it. Execute returns only after
        	// serviceRepaints, so the measured time includes drawing.
        	Execute();


        	// Calculate the end time of the frame
        	long endTime = System.currentTimeMillis();
        	// Calculate the time used to execute the frame (update and repaint)
        	long frameTime = endTime - startTime;
        
        	// Sleeps only for the unused part of the tick. For example, a 20 ms frame sleeps 30
        	// ms, and a 60 ms frame does not sleep at all.
        	if (frameTime < MILLIS_PER_TICK) 
            {
	        	try 
                {
	        		// Lock the thread before trying to sleep it
	        		synchronized (this) 
                    {
	        			// The sleep happens inside synchronized(this), and Thread.sleep keeps the
	        			// monitor. The synchronized start() and stop() therefore wait until the
	        			// sleep ends.
	        			Thread.sleep(MILLIS_PER_TICK - frameTime);
	        		}
	        	} catch (InterruptedException e) {}
        	}
        }
	}

    private Thread m_pThread = null;
/** Starts the game by creating a new thread for the game loop*/
	public synchronized void start() 
    {
		// Each call creates and starts a fresh thread. Any earlier loop notices the mismatch at
		// its next check and exits.
		m_pThread = new Thread(this);
		// Start up a new thread for the game
		m_pThread.start();
	}

/** Stops the game by clearing the game loop thread */
	public synchronized void stop() 
    {
	    // Clearing the reference is the only stop signal. The loop finishes its current tick
	    // before exiting.
	    m_pThread = null;
	}

/** Moves on to the logo once the logo image is loaded */
	void NewGame() 
    { 
      // Called on every tick while in ST_INITGAME. It advances only once the canvas exists and its
      // logo slot is loaded, and otherwise leaves the stage unchanged for the next tick.
      if( (m_pCanvas != null) && (m_pCanvas.m_pImage[IMG_LOGO] != null) )
      {
        ChangeStage(ST_LOGO);      
      }
    }

/** Called whenever a key is pressed in the GameCanvas */
	public void keyPressed( int keyCode)
    {
        // Maps raw key codes first: keypad digits and the UP/LEFT/RIGHT/DOWN constants. The
        // game-action switch below runs afterwards and overrides the result when the device
        // reports a game action, with FIRE becoming the same KEY_L as keypad 5. A key matched by
        // neither switch leaves m_iKey unchanged.
        switch (keyCode)
        {
			case UP:
			case Canvas.KEY_NUM2:
                    m_iKey=KEY_UP;
                    break;
			case LEFT:
			case Canvas.KEY_NUM4:
                    m_iKey=KEY_LEFT;
                    break;
			case RIGHT:
			case Canvas.KEY_NUM6:
                    m_iKey=KEY_RIGHT;
                    break;
			case DOWN:
			case Canvas.KEY_NUM8:
                    m_iKey=KEY_DOWN;
                    break;
			case Canvas.KEY_NUM0:
                    m_iKey=KEY_KICK;
                    break;
			case Canvas.KEY_NUM1:
                    m_iKey=KEY_UL;
                    break;
			case Canvas.KEY_NUM3:
                    m_iKey=KEY_UR;
                    break;
            case Canvas.KEY_NUM5:
      				m_iKey=KEY_L;
                    break;
            case Canvas.KEY_NUM7: 
                    m_iKey=KEY_KICKDL;
                    break;                            
            case Canvas.KEY_NUM9: 
                    m_iKey=KEY_KICKDR;
                    break;
		}
		// Works even on devices whose arrow keys send no digit code.
		switch (getGameAction(keyCode))
		{
			case UP:
				m_iKey=KEY_UP;
				break;
			case LEFT:
				m_iKey=KEY_LEFT;
				break;
			case RIGHT:
				m_iKey=KEY_RIGHT;
				break;
			case DOWN:
				m_iKey=KEY_DOWN;
				break;
			case FIRE:
				m_iKey=KEY_L;
				break;
		}
    }
/** Called whenever a key is released in the GameCanvas */
	public void keyReleased(int keyCode) 
    { 
    	// Any release clears the current key, even if another key is still held. The key that was
    	// held is saved first for the combo checks in Job_Game.
    	LastKey=m_iKey;
    	m_iKey=KEY_NONE; 
    }

/** The paint method of GameLogic.
	 *  Forwards the paint call to the game's canvas.
	 *  @param g Graphics object to paint to
	 */
	public void paint(Graphics g)
    {
        // All drawing is done by GameCanvas, which reads this object's public state.
        m_pCanvas.paint(g);
	}
/* ============== */
/* == Game Job == */
/* ============= */
/* == Run Gameplay == */
	private void Execute()
    {
        // One handler per stage. In ST_GAME, Player1's input and movement are resolved before the
        // AI, so on each tick Player2 reacts to Player1's new state.
        switch(m_iStage)
        {
            case ST_INITGAME: //Reset
                NewGame();
            break;

            case ST_RANK: //Ranking menu
                Job_Rank();
            break;
            
            case ST_LOCAL: //Local ranking
                Job_Local();
            break;            
            
            case ST_INTEL: //Internet ranking
                Job_Intel();
            break;
                        
            case ST_LOGO: //LogoAnimation
                Job_LOGO();
            break;
            case ST_TITLE: //Title select
                Job_Title();
            break;
            case ST_GAME:  //GamePlaying
                Job_Game();
                SetAI();
            break;
            case ST_HELP: 
                Job_Help();
                break;
            case ST_ABOUT: 
                Job_About();
            break;
            case ST_SETTING: 
                Job_Setting();
            break;
            case ST_SELECTPL: //Player select
                Job_SelectPL();
            break;
            case ST_PAUSE:  //PAUSE
                Job_Pause();
            break;
            case ST_NEXTROUND: //NEXTROUND
                NextRound();
            break;
            case ST_READY:  //READY count
                Job_Ready();
            break;
            case ST_GO:     //GO!!
                Job_GO();
            break;
            case ST_LOSE:   //Die
                Job_Lose();
            break;
            case ST_WIN:   //Next Round
                Job_Win();
            break;
            case ST_SCORE:   //Save score
                Job_Score();
            break;
            case ST_UPLOAD:   //Upload score
                Job_UploadScore();
            break;

        }
        // Forces the frame to be painted before the tick's time is measured, so the loop's frame
        // time includes drawing.
        repaint();
        serviceRepaints();
    }

/** ============== LogoAnimation ================ */
    private void Job_LOGO()
    {
        // Music starts on the first logo tick only. Turning sound off later in settings is handled
        // there.
        if(m_bSound && m_bPlaySounded)
        {
            m_pEffect.PlayBGM1();
            m_bPlaySounded = false;
        }
        // Copies the canvas's loading progress. The title opens once all IMG_MAXIMG images are
        // counted.
        m_iImageLoaded = this.m_pCanvas.m_iImageLoaded;
        if(m_iImageLoaded >= IMG_MAXIMG)
          ChangeStage(ST_TITLE);
    }

    private void Job_Title()
    {
        // Resets the command set on every tick, because other stages leave their own commands
        // attached.
        removeCommand(m_pNext);
        removeCommand(m_pBack);
        removeCommand(m_pChange);
        removeCommand(m_pPause);
        addCommand(m_pSelect);
        addCommand(m_pQuit);
        // Debounce. After a cursor move the counter climbs one per tick, and keys are read again
        // once it passes 9, which is 10 ticks or about half a second later.
        if(!m_bKeyAble) m_iCounter1++;
	 	if(m_iCounter1>9) m_bKeyAble = true;
     	if(m_bKeyAble)
     	{            
		    switch(m_iKey)
		    {
	        	// Moves the cursor left with wraparound from item 1 to item 6.
	        	case KEY_LEFT:
                	m_iValue--;
                    if (m_iValue < 1)
                		m_iValue = 6;
                    m_bKeyAble = false;            	                			            	
                    m_bSelected = true;
                	m_iCounter1 = 0;
	            break;
                // Moves the cursor right with wraparound from item 6 to item 1.
                case KEY_RIGHT:
                    m_iValue++;
                    if (m_iValue > 6)
                	    m_iValue = 1;
                    m_bSelected = false;
                    m_bKeyAble = false;
                    m_iCounter1 = 0;            	                			
	            break;
                case KEY_R:   //Quit Directly  
                    QuitGame();                   	
	            break;
                // Confirms the highlighted item: 1 player select, 2 help, 3 settings, 4 about, 5
                // ranking, 6 quit. SELECT and EXIT are removed first, so the next screen starts
                // with only its own commands.
                case KEY_L: 
                {
                	m_bSelected=true;
                    removeCommand(m_pSelect);
                    removeCommand(m_pQuit);
                    switch (m_iValue)
                    {
                        case 1: 
                    		addCommand(m_pBack);
                    		addCommand(m_pNext);            
                        	ChangeStage(ST_SELECTPL);                   	
                            break;
                        // Two stage changes run in a row here, and the second one leaves the game
                        // in help.
                        case 2:  
                    		addCommand(m_pBack);
                        	m_iValue = 1;                        	
                        	ChangeStage(ST_ABOUT);                           
                        	ChangeStage(ST_HELP); 
                            break;
                        case 3:  
                        	m_iValue = 1;
                            addCommand(m_pBack);
                            addCommand(m_pChange);
                            ChangeStage(ST_SETTING);
                            break;
                        case 4:  
                        	addCommand(m_pBack);
                            ChangeStage(ST_ABOUT);
                            break;  
                        case 5:  
                            ChangeStage(ST_RANK);
                            break; 
                        case 6:  
                            QuitGame();
                            break;                                                                                                                                                                                                                
                    }
                }
	            break;
            }
		}
        // With auto-upload on, a false UploadOK shows a 9-second alert. The flag is then set back
        // to true, so the alert appears only once until the upload form reports another failure.
        // The alert's icon reuses image slot 37 from the canvas.
        if(m_bAutoUpload)
        {
            if(!inputForm.UploadOK)
            {
                //Alert for Upload Failure
                Alert alert = new Alert("Upload failure", "Please make sure your JAVA setting is correct before you upload score or get top ten ranking. Please browse java.support.example or call the support hotline 55501234 if you need any help.",  m_pCanvas.m_pImage[37], null);
                alert.setTimeout(9000);
                inputForm.UploadOK = true;
                blackguardMIDlet.display.setCurrent( alert );
            }          
                
        }
    	// Without this, a held key would act again on every 50 ms tick.
    	m_iKey = KEY_NONE;   //防止key補捉到多次
   }

    private void Job_About()
    {
        // The counter wraps at 210 and is not read anywhere else in this class.
        addCommand(m_pBack);
        m_iCounter1++;
        if(m_iCounter1 >= 210) m_iCounter1 = 0;
    	// Any listed key returns to the title. m_iValue 4 survives ChangeStage(ST_TITLE), so the
    	// title still highlights About.
    	if (m_iKey==KEY_L || m_iKey==KEY_R || m_iKey ==  KEY_DOWN || m_iKey==KEY_UP || m_iKey==KEY_LEFT || m_iKey == KEY_RIGHT)  //Press any key to return main
    	{
              m_iValue = 4;
              removeCommand(m_pBack);
              removeCommand(m_pPageDown);
              removeCommand(m_pPageUp);            
              addCommand(m_pQuit);
              addCommand(m_pSelect);            
              ChangeStage(ST_TITLE);                                  
    	}
    }

    /**
     * Help has two pages selected by m_iValue 1 and 2. Returning sets 2, so the title highlights
     * Help.
     */
    private void Job_Help()
    {
        addCommand(m_pBack);
    	if (m_iKey == KEY_R)  //Press R to return main
    	{
              m_iValue = 2;
              removeCommand(m_pPageUp);
              removeCommand(m_pPageDown);               
              ChangeStage(ST_TITLE);                                  
    	}
    	else if (m_iKey == KEY_DOWN)
              m_iValue=2;
    	if (m_iKey == KEY_UP)  
              m_iValue=1;            
        // Fire toggles between the two pages.
        if (m_iKey == KEY_L)
        {
            if(m_iValue==1) m_iValue=2; else m_iValue=1;
        } 
        // Only the command leading to the other page is shown.
        if(m_iValue==1)
        {
            addCommand(m_pPageDown);
            removeCommand(m_pPageUp);
        }
        else
        {
            removeCommand(m_pPageDown);
            addCommand(m_pPageUp);
        }                                                   

        m_iKey = KEY_NONE;           
    }

    /**
     * Three items: 1 sound, 2 vibration, 3 auto-upload. The cursor stops at the ends instead of
     * wrapping.
     */
    private void Job_Setting()
    {
        addCommand(m_pBack);
        addCommand(m_pChange);
        removeCommand(m_pSelect);
        // Caps a value left over from a larger menu.
        if(m_iValue > 3) m_iValue = 3;
	    switch(m_iKey)
	    {
        	case KEY_LEFT:
            case KEY_UP:                
            	m_iValue--;
                if (m_iValue < 1)
            		m_iValue = 1;
            break;
            case KEY_RIGHT:   
            case KEY_DOWN:  
            	m_iValue++;
                if (m_iValue > 3)
            	    m_iValue = 3;
            break;
            // Leaves with m_iValue 3, which the title keeps as its highlight on Settings.
            case KEY_R:     
                m_iValue = 3;
                ChangeStage(ST_TITLE);
	        break;
            // Fire toggles the highlighted setting. Turning sound on restarts the background
            // music, and turning vibration on gives one vibration as feedback.
            case KEY_L: //For Key Turning...          	
                if(m_iValue == 1)  //Sound Setting
                {
                	if(m_bSound) m_bSound = false; else m_bSound = true;
                	if(m_bSound && m_pEffect !=null) m_pEffect.PlayBGM1(); else m_pEffect.stopMusic();                	
                }
                else if(m_iValue == 2)  //Vibra Setting
                {
                	if(m_bVibra) m_bVibra = false; else m_bVibra = true;
                	if(m_bVibra && m_pEffect!=null) m_pEffect.vibrate();                	
                }
                else if(m_iValue == 3)  //AutoUpload Setting
                {
                	if(m_bAutoUpload) m_bAutoUpload = false; else m_bAutoUpload = true;
                }                
            break;
        }
		m_iKey = KEY_NONE;								    
    }

    /**
     * The counter lets keys through on every second tick: it reaches 2, opens the gate and is
     * reset. Because m_iKey is not cleared, a held key repeats every two ticks.
     */
    private void Job_SelectPL()
    {
        removeCommand(m_pSelect);
        addCommand(m_pBack);
        addCommand(m_pNext);

        m_iCounter1++;
        m_iCounter2++;
    	if(m_iCounter1>1) m_bKeyAble = true;
    	if(m_iCounter2>50) m_iCounter2=0;            
		if(m_bKeyAble)
		{
    		m_bKeyAble = false;
    		m_iCounter1=0;
			switch(m_iKey)
	    	{
				// Left or up makes Player1 type 1 and loads that sprite set. Right or down loads
				// type 2. m_iCounter2, which cycles 0..50, restarts on each choice.
				case KEY_LEFT:
				case KEY_UP:          		
                    m_iCounter2 = 0;            			
        			Player1.PLType=1;
    				IMG_STAY11 = 21;
    				IMG_STAY12 = 23;    
    				IMG_STAY21 = 22;
    				IMG_STAY22 = 24;    
    				IMG_FIST1  = 25;
    				IMG_FIST2  = 26;
    				IMG_KICK1 = 27;
    				IMG_KICK2 = 28;
    				IMG_KICKDR = 33;
    				IMG_KICKDL = 34;
    				IMG_JUMP1 = 29;
    				IMG_JUMP2 = 30;
    				IMG_SQUAT1 = 31;
    				IMG_SQUAT2 = 32;            				
    				IMG_STUNT1 = 39;
    				IMG_STUNT2 = 40;
    				IMG_STUNT3 = 41;
    				IMG_STUNT4 = 42;
    				IMG_INJURE1 = 37;
    				IMG_INJURE2 = IMG_INJURE1;
    				IMG_DEFEND1 = 35;
    				IMG_DEFEND2 = 36;            				            				            				
				break;
				case KEY_RIGHT:
				case KEY_DOWN:            		
            		m_iCounter2 = 0;
        			Player1.PLType=2;
    				IMG_STAY11 = 43;
    				IMG_STAY12 = 45;    
    				IMG_STAY21 = 44;
    				IMG_STAY22 = 46;    				
    				IMG_FIST1  = 47;
    				IMG_FIST2  = 48;
    				IMG_KICK1 = 49;
    				IMG_KICK2 = 50;
    				IMG_KICKDR = 55;
    				IMG_KICKDL = 56;
    				IMG_JUMP1 = 51;
    				IMG_JUMP2 = 52;
    				IMG_SQUAT1 = 53;
    				IMG_SQUAT2 = 54;
    				IMG_STUNT1 = 61;
    				IMG_STUNT2 = 62;
    				IMG_STUNT3 = 63;
    				IMG_STUNT4 = 64;
    				IMG_INJURE1 = 59;
    				IMG_INJURE2 = IMG_INJURE1;
    				IMG_DEFEND1 = 57;
    				IMG_DEFEND2 = 58;
    								
				break;                
				case KEY_R:
					m_iValue = 1;
					ChangeStage(ST_TITLE);
				break;
				// Confirms: Player2 takes the other type, score and round restart, the background
				// resets to 87 and setup passes to ST_NEXTROUND. Only the type-1 AI set is loaded
				// here, but NextRound loads the AI set again from PLType in any case.
				case KEY_L:
        			if(Player1.PLType == 1)
        				Player2.PLType=2;
        			else
        				Player2.PLType=1; 	        		
        			if(Player2.PLType == 1)
                    {
        				IMGAI_STAY11 = 21;
        				IMGAI_STAY12 = 23;    
        				IMGAI_STAY21 = 22;
        				IMGAI_STAY22 = 24;    				
        				IMGAI_FIST1  = 25;
        				IMGAI_FIST2  = 26;
        				IMGAI_KICK1 = 27;
        				IMGAI_KICK2 = 28;
        				IMGAI_KICKDR = 33;
        				IMGAI_KICKDL = 34;
        				IMGAI_JUMP1 = 29;
        				IMGAI_JUMP2 = 30;
        				IMGAI_SQUAT1 = 31;
        				IMGAI_SQUAT2 = 32;
        				IMGAI_STUNT11 = 39;
        				IMGAI_STUNT12 = 40;
        				IMGAI_STUNT13 = 41;           
        				IMGAI_STUNT14 = 42;           
        				IMGAI_INJURE1 = 37;
        				IMGAI_INJURE2 = IMGAI_INJURE1;
        				IMGAI_DEFEND1 = 35;
        				IMGAI_DEFEND2 = 36;                    }
        			Player1.Img_Base = IMG_STAY12;                    
        			Player2.Img_Base = IMGAI_STAY22;                    
        			m_iScore=0;
        			m_iRound=1;
        			m_iBackground = 87;
                    ChangeStage(ST_NEXTROUND);					
				break;                				
	    	}    			
		}
    }

    /**
     * Nothing in the game advances while paused, because Job_Game and SetAI run only in ST_GAME.
     * Fire resumes play.
     */
    private void Job_Pause()
    {
        addCommand(m_pBack);
        removeCommand(m_pPause);
        if(m_iKey==KEY_L)
        {
            ChangeStage(ST_GAME); //Continue Game
        }
    }

    private void Job_Lose()
    {
        // Freezes Player2 and blocks input while the loss screen shows.
        m_bKeyAble = false;
        Player2.state = 0;          
        removeCommand(m_pBack);
        removeCommand(m_pPause);
        removeCommand(m_pSelect);
        addCommand(m_pNext);
        // Opens the name form once. ChangeStage zeroed the counter on entry, and setting it to 100
        // keeps later ticks from building another form.
        if(m_iKey==KEY_L||m_iKey==KEY_CANCEL)
        {
            if(m_iCounter1 < 10) //避免使用者Defaulte再次進入入表單
            {
                m_iCounter1 = 100;
                NameForm = new InputName(this);
                if(NameForm!=null)	
                blackguardMIDlet.display.setCurrent( NameForm );
            }
        }     
    }

    /**
     * Keeps input enabled and Player2 idle while the win screen waits for a key.
     */
    private void Job_Win()
    {
        removeCommand(m_pSelect);
        removeCommand(m_pBack);
        removeCommand(m_pPause);
        addCommand(m_pNext);
        m_bKeyAble = true;
        Player2.state = 0; 
        // Advances to the next round, cycling the background among 87, 88 and 89 and emptying the
        // image slot at IMG_MAXIMG first.
        if(m_iKey==KEY_L||m_iKey==KEY_CANCEL)
        {
        	m_iRound++;
        	m_iBackground++;
    		if(m_iBackground > 89) m_iBackground = 87;
                m_pCanvas.m_pImage[IMG_MAXIMG] = null;        	
        	ChangeStage(ST_NEXTROUND);
        }
    }

    private void Job_Score()
    {
        // Keys do nothing on this screen. Only the commands leave it.
        m_iKey = KEY_NONE;               
     	removeCommand(m_pBack);
        removeCommand(m_pNext);
    	// Saves once per visit. ChangeStage set the counter to 0, and 100 marks the save as done.
    	// A GameRecord constructor failure is swallowed and leaves the previous m_pRecord in use.
    	if (m_iCounter2 < 10)
    	{
            try
            {
                m_pRecord = new GameRecord(this, "freefighters11");
            }
            catch(Exception e) {}                        
            m_iCounter2 = 100;
    		m_pRecord.Update(this);    		
    		m_pRecord.SaveRecord();
    	}        

        // Same one-shot upload-failure alert as on the title screen.
        if(m_bAutoUpload)
        {
            if(!inputForm.UploadOK)
            {
                //Alert for Upload Failure
                    Alert alert = new Alert("Upload failure", "Please make sure your JAVA setting is correct before you upload score or get top ten ranking. Please browse java.support.example or call the support hotline 55501234 if you need any help.",  m_pCanvas.m_pImage[37], null);
                                   alert.setTimeout(9000);
                                   inputForm.UploadOK = true;
                                   blackguardMIDlet.display.setCurrent( alert );
            }          
                
        }
    }

    /**
     * Both strings are cleared on every tick, so str_Local is non-null only on the tick in which
     * Fire loads it. That moves the game straight to ST_LOCAL.
     */
    public void Job_Rank()
    {
        addCommand(m_pSelect);
    	addCommand(m_pBack);
        removeCommand(m_pQuit);
        str_Intel = null;
        str_Local = null;        

        // Caps m_iValue to 1..2 when it arrives from a larger menu.
        if(m_iValue > 2) m_iValue = 2;        
    	switch(m_iKey)
    	{
        	case KEY_UP:
            	m_iValue--;
                if (m_iValue < 1)
            		m_iValue = 1;
            break;
            case KEY_DOWN:   
            	m_iValue++;
                if (m_iValue > 2)
            	    m_iValue = 2;
            break;
            case KEY_R:     
                ChangeStage(ST_TITLE);
	        break;
            // Item 1 loads the saved local records. Item 2 starts a ScoreForm download and
            // switches to ST_INTEL at once, and that stage waits for the download to finish.
            case KEY_L: //For Key Turning...          	
        		if(m_iValue == 1)
        		{
                    try
                    {
                        m_pRecord = new GameRecord(this, "freefighters11");
                    }
                    catch(Exception e)
                    {System.out.println("ranking err");}
                	m_pRecord.Update(this);                               	    
                    str_Local = m_pRecord.LoadRecord();                    
                }
                else
        		{
                    	scoreForm = new ScoreForm(this);  
                        scoreForm.start();                                                            
                        ChangeStage(ST_INTEL);
                    }
            break;
    	}       
        if(str_Local != null) 
        { ChangeStage(ST_LOCAL); }
                    
        m_iKey = KEY_NONE;                
    }

    /**
     * Scrolls between 1 and the record count. With a count of 0, DOWN leaves m_iValue at 0.
     */
    public void Job_Local()
    {
        removeCommand(m_pSelect);
    	addCommand(m_pBack);
    	switch(m_iKey)
    	{
        	case KEY_UP:
            	m_iValue--;
                if (m_iValue < 1)
            		m_iValue = 1;
            break;
            case KEY_DOWN:  
            	m_iValue++;
                if (m_iValue > m_pRecord.recordNum)
            	    m_iValue = m_pRecord.recordNum;
            break;
            case KEY_R:     
                ChangeStage(ST_RANK);
	        break;
    	}       
        m_iKey = KEY_NONE;                
    }

    /**
     * Input is ignored until the download finishes. The key is still cleared, so presses made
     * while waiting are dropped.
     */
    public void Job_Intel()
    {
    	removeCommand(m_pSelect);
    	addCommand(m_pBack); 
        if(scoreForm.m_bDownloaded)
        {   
        	switch(m_iKey)
        	{
            	case KEY_UP:
                	m_iValue--;
                    if (m_iValue < 1)
                		m_iValue = 1;
                break;
                case KEY_DOWN:  
                	m_iValue++;
                    if (m_iValue > scoreForm.RankNum)
                	    m_iValue = scoreForm.RankNum;
                break;
                case KEY_R:     
                    ChangeStage(ST_RANK);
                break;
            }
           }        
        m_iKey = KEY_NONE;                
    }

    /**
     * Builds the upload form once per visit and makes it current. The counter value 100 keeps
     * later ticks from creating another.
     */
    private void Job_UploadScore()
    {
        removeCommand(m_pNext);
                
        if(m_iCounter1 < 10) //避免使用者Defaulte再次進入入表單
        {
        m_iCounter1 = 100;
        inputForm = new InputForm(this);
        blackguardMIDlet.display.setCurrent( inputForm );
        }
    }

    /**
     * Both fighters are held in their standing frames during the countdown.
     */
    private void Job_Ready()
    {
        Player1.Img_Base = IMG_STAY12;        
        Player2.Img_Base = IMGAI_STAY22;
        // m_iCounter1 rises 3 per tick to exactly 40, and only then does m_iCounter2 rise. From 0:
        // ticks 1–13 give 3..39, tick 14 sets 40 and m_iCounter2 3, and by tick 26 m_iCounter2 is
        // 39, which starts ST_GO after about 1.3 s.
        if(m_iCounter1 < 39)
        	m_iCounter1 = m_iCounter1 + 3;
        else
            m_iCounter1 = 40;  

        if (m_iCounter1 == 40)    
        {
        if (m_iCounter2<40)
            m_iCounter2 = m_iCounter2 + 3;
        } 
        repaint();
        serviceRepaints();        //Show the readyAction
         
        if(m_iCounter2 >= 39)
        	ChangeStage(ST_GO); 
    }

    /**
     * Same two-counter sequence with a cap of 30. m_iCounter1 reaches 30 on tick 10 and
     * m_iCounter2 reaches 30 on tick 19, which starts play.
     */
    private void Job_GO()
    {
        Player1.Img_Base = IMG_STAY12;        
        Player2.Img_Base = IMGAI_STAY22;
        if(m_iCounter1 < 29)
        	m_iCounter1 = m_iCounter1 + 3;
        else
            m_iCounter1 = 30;

        if (m_iCounter1 == 30)   
        {
        if (m_iCounter2<30)
            m_iCounter2 = m_iCounter2 + 3;
        } 
        repaint();
        serviceRepaints();        //Show the GoAction       
        if(m_iCounter2 >= 29)
            ChangeStage(ST_GAME); 
    }

    /**
     * Swaps the menu commands for PAUSE and BACK on every tick.
     */
    private void Job_Game()
    {
        removeCommand(m_pNext);
        removeCommand(m_pSelect);
        addCommand(m_pPause);
        addCommand(m_pBack);
        if (m_bKeyAble)                              
        {
			switch(m_iKey)
			{
				// Diagonal jump left (keypad 1). Player1 rises with stepY 8 toward y 55 and aims
				// 30 px left. Near the left edge the target is clamped to x 10 and the background
				// scrolls 30 instead, never below 0. For example, from x 25 the target is 10, and
				// from x 50 it is 20 with no scroll.
				case KEY_UL:	
			        m_bKeyAble = false;
					Player1.IsJumpUp = true;
					Player1.iTargetY = 55;
					Player1.stepY = 8;
					// Facing is chosen by which side of Player2 Player1 stands on.
					if((Player1.m_iX-Player2.m_iX<=0))
					{
					     Player1.Img_Base = IMG_JUMP1;	
					}
					else
					{
						 Player1.Img_Base = IMG_JUMP2;
					}                        
					TempX = Player1.m_iX;
					Player1.state = 1; //Jump_UL
//jump to lt side					
				if (Player1.m_iX<=10) 
                { 
					BG_NextDrawX =  BG_DrawX - 30;                        
                    if (BG_NextDrawX<=0) BG_NextDrawX = 0;                    
                    Player1.iTargetX=TempX;
                }
                else
				if (Player1.m_iX-30<10)
				{
						Player1.iTargetX=10;
				      		BG_NextDrawX = BG_DrawX - 30;                                                        
                            if (BG_NextDrawX<0) BG_NextDrawX = 0;              
                        }                                            
			            else
			            {
			              Player1.iTargetX=TempX-30;
			            }
				break;
				// Straight-up jump. The larger initial step of 10 makes the rise faster, and no
				// horizontal target is set.
				case KEY_UP:
			        m_bKeyAble = false;
					Player1.IsJumpUp = true;
					Player1.iTargetY = 55;
	                Player1.state = 2; //Jump_UP
	                Player1.stepY = 10;	                
	                  if((Player1.m_iX-Player2.m_iX<=0))
					     {Player1.Img_Base = IMG_JUMP1;}                        
	                else {Player1.Img_Base = IMG_JUMP2;}
	                break;
			          
				// Mirror of the left jump. The target is clamped to x 113, and the background
				// scroll is capped at 30.
				case KEY_UR:
			        m_bKeyAble = false;
					Player1.IsJumpUp = true;
					Player1.iTargetY = 55;
					Player1.stepY = 8;
					if((Player1.m_iX-Player2.m_iX<=0))
					{
					     Player1.Img_Base = IMG_JUMP1;	
					}
					else
					{
						 Player1.Img_Base = IMG_JUMP2;
					}
					TempX = Player1.m_iX;
					Player1.state = 3;	//Jump_UR               
//jump to rt side
				if (Player1.m_iX>= 113)
				{
					    BG_NextDrawX =  BG_DrawX + 30;                        
                        if (BG_NextDrawX>=30) BG_NextDrawX = 30;                    
                        Player1.iTargetX=TempX;
                }
				else
	                      if(Player1.m_iX+30>113)
	                      {
						    Player1.iTargetX=113;
						    BG_NextDrawX = BG_DrawX + 30;                                                        
                            if (BG_NextDrawX>30) BG_NextDrawX = 30;           
		                    
	                      }
			              else
			              {
			              	Player1.iTargetX=TempX+30;
			              }
	                      
	                break;
				// Kick from keypad 0. When the last released key was DOWN and StuntReady is set,
				// the stunt (state 11) runs instead. It aims 40 px toward Player2, lifts Player1
				// 10 px and locks input. Any other kick clears StuntReady, which breaks a
				// half-entered combo.
				case KEY_KICK:
			        m_iCounter1 = 0;
	        		Player1.state = 10;   //ACT_Kick 
	        		if (LastKey == KEY_DOWN && Player1.StuntReady)
	        		{
	        		 	Player1.state = 11; //ACT_Stunt					
	        		 	m_bKeyAble = false; 
                        Player1.iTargetX = Player1.m_iX;
                        Player1.iTargetY = Player1.m_iY;	    
	                     if(Player1.m_iX-Player2.m_iX <=0)
	        		 			Player1.iTargetX=Player1.m_iX +40;
	        		 	else
	        		 		   	Player1.iTargetX=Player1.m_iX -40;
                        Player1.m_iY -= 10;       
                     }   		 	
                     else Player1.StuntReady = false;
	                 break;                          
				// Keypad 7 gives state 7 and keypad 9 gives state 9. Both lock input until the
				// kick finishes.
				case KEY_KICKDL:
			        m_bKeyAble = false;
			        m_iCounter1 = 0;
	                Player1.state = 7;//ACT_KickDR
	                 break;                
				case KEY_KICKDR:
			        m_bKeyAble = false;
			        m_iCounter1 = 0;
	                Player1.state = 9;//ACT_KickDL
	                 break;                                 
				// Squat has no timer and lasts until another key changes the state. Releasing fire
				// (KEY_L) just before pressing down arms StuntReady for the kick combo.
				case KEY_DOWN:

					m_iCounter1 = 0;
	                Player1.state = 8;//ACT_Squat 
                    if(LastKey == KEY_L)
                    {
                    	Player1.StuntReady = true; 	                        
                    }
                    else Player1.StuntReady = false;
                break;                  
				case KEY_LEFT:
                	// Walking left is refused, and becomes a block (state 15), only while Player2
                	// is in an attack or diagonal-jump state and stands to the right, so that left
                	// moves away from it. Otherwise Player1 steps 10 px left and stops at x 10.
                	if((Player2.state != 5)&&(Player2.state != 10)&&(Player2.state != 9)&&(Player2.state != 7)&&(Player2.state != 11)&&(Player2.state != 12)&&(Player2.state != 13)&&(Player2.state != 1)&&(Player2.state != 3) || Player2.m_iX < Player1.m_iX)
                	{
                    Player1.iTargetX = Player1.m_iX - 10;
                    if(Player1.iTargetX <= 10) Player1.iTargetX = 10;                    
                    m_bKeyAble = false;                                                
                    // At the left edge the background scrolls by the part of the step that Player1
                    // cannot take. For example, from x 15 the step reaches only 10, so the
                    // background scrolls 5. From x 10 it scrolls the full 10.
                    if (Player1.m_iX == 10)
                      	BG_NextDrawX=BG_DrawX-10;
                	else if (Player1.m_iX-10<10)
                      	BG_NextDrawX=BG_DrawX-10+(Player1.m_iX-10);
                	if (BG_NextDrawX<0) BG_NextDrawX = 0;                     
                    Player1.state = 4;//Move_L 
                    }
                    else Player1.state = 15;							
                break;                
				case KEY_RIGHT:
                	// Mirror of the left walk. Blocking applies when Player2 is attacking from the
                	// left, and x stops at 113. From x 108 the background scrolls 5, with the
                	// scroll capped at 30.
                	if((Player2.state != 5)&&(Player2.state != 10)&&(Player2.state != 9)&&(Player2.state != 7)&&(Player2.state != 11)&&(Player2.state != 12)&&(Player2.state != 13)&&(Player2.state != 3)&&(Player2.state != 1) || Player2.m_iX > Player1.m_iX)
					{
                    Player1.iTargetX = Player1.m_iX + 10;
                   	m_bKeyAble = false;
                    if (Player1.iTargetX >= 113)
                    	Player1.iTargetX=113;                                                
                    if (Player1.m_iX >= 113)
                    	BG_NextDrawX=BG_DrawX+10; 
                	else if (Player1.m_iX+10>=113)
                      	BG_NextDrawX=BG_DrawX+10-(113-Player1.m_iX);
                    if (BG_NextDrawX>30) BG_NextDrawX = 30;    					                                                                                                
                    Player1.state = 6; //Move_R
                	}
                    else Player1.state = 15;										
                break;                 
        		case KEY_R:
        		    ChangeStage(ST_PAUSE);            
        		break;
                // Fire gives a punch. It does not clear m_bKeyAble itself, and ACT_Fist does so
                // once Move runs.
                case KEY_L:
			        m_iCounter1 = 0;
	        		Player1.state = 5;//ACT_Fist                
        		break;
        	}
        }    
        // Air kick during a diagonal jump. It sits outside the m_bKeyAble check because jumps lock
        // input. KickUp allows only one per jump until ACT_Stay or landing resets it. The new
        // target moves 21 px further in the jump's direction, clamped to x 10 or 113.
        if (m_iKey==KEY_KICK && !Player1.KickUp)
        {
        	if (Player1.state == 1 || Player1.state == 3)
        	{     			
	    		 if (Player1.state == 1)
                 {
					Player1.state = 16; //ACT_KickUp
					Player1.iTargetX = Player1.m_iX - 21;
					if (Player1.iTargetX<10) Player1.iTargetX = 10;
				 }
				 if (Player1.state == 3)
                 {
     				Player1.state = 17; //ACT_KickUp
	        		Player1.iTargetX = Player1.iTargetX + 21;
	        		if (Player1.iTargetX>113) Player1.iTargetX = 113;
     			 }
     			 m_iCounter1 = 0;     			
     			 Player1.KickUp = true;
     		}
     	}                                  
        // Animates whatever state the input step just chose.
        Move();
//count Timer
        m_iCountTime++;
        // m_iTime drops by one every 11 ticks and does not go below 0.
        if (m_iCountTime>10) 
        {
         	m_iCountTime = 0;
    	 	m_iTime--;
    	 	if (m_iTime<0) m_iTime = 0;
    	}
    	// Later ChangeStage calls win within the same tick. If both fighters reach 0 HP together,
    	// the result is a win. When time runs out, equal HP counts as a loss.
    	if (Player1.HP <=0) ChangeStage(ST_LOSE);             
        if (Player2.HP <=0) ChangeStage(ST_WIN);

		if (m_iTime <=0)
		{
			if (Player1.HP <= Player2.HP) ChangeStage(ST_LOSE);
			else ChangeStage(ST_WIN);
		}        
    	repaint();             
        serviceRepaints();
    }

/** ============ GamePlaying Movement ============= */ 
//Basic Move
    private void Move()
    {     
        // Dispatches Player1.state. 0 stay, 1/2/3 jumps left/up/right, 4 and 6 walk, 5 punch, 7
        // and 9 low kicks, 8 squat, 10 kick, 11 stunt, 14 injured, 15 block, 16/17 air kicks.
        // Walking reopens input every tick, so a held direction keeps setting a new target 10 px
        // ahead.
        switch (Player1.state)
        {
            case 0://ACT_STAY
                ACT_Stay();
            	break;
            case 10://ACT_Kick
                ACT_Kick();
            	break;
            case 5://ACT_Fist
                ACT_Fist();
            	break;
            case 7://ACT_KickDR
                ACT_KickDR();
            	break;                
            case 8://ACT_Squast
                ACT_Squat();
            	break;            	            	                  
            case 9://ACT_KickDL
                ACT_KickDL();
            	break;            
            case 1://Jump_UL
               Jump_UL();
            break;
			case 2://Jump_UP
               Jump_UP();
            break;
            case 3://Jump_UR
               Jump_UR();
            break;              
            case 4://ACT_Move L
               Move_L();
               m_bKeyAble = true;
            break;
            case 6://ACT_Move R
               Move_R();
               m_bKeyAble = true;
            break;
            case 11://ACT_Stunt
               ACT_Stunt();
            break;  
            case 14://ACT_Injured
               ACT_Injure();
            	break;            
            case 15://ACT Defend
               ACT_Defend();
            	break;                            	            	
            case 16://ACT_KickUPL
               ACT_KickUpLeft();
            break;   
            case 17://ACT_KickUPR
               ACT_KickUpRight();
            break; 
            default:
                break;                                                   
        }
    }

    /**
     * The walking frame alternates every two ticks as the counter cycles 0..3. The background
     * moves 2 px per tick toward its target and Player1 moves 3 px per tick, then both are set
     * exactly to their targets.
     */
    private void Move_R()
    {
        m_iCounter1++;
    	if(m_iCounter1 > 3) m_iCounter1 = 0;   
//move the backgroundground image   	
        BG_DrawX +=2;
        if (BG_DrawX>BG_NextDrawX) BG_DrawX = BG_NextDrawX;      
//Move backgroundground end
        if(Player1.m_iX <= Player2.m_iX)
        {
	        if(m_iCounter1 == 0 || m_iCounter1 ==1) Player1.Img_Base = IMG_STAY12;
	        if(m_iCounter1 == 2 || m_iCounter1 ==3) Player1.Img_Base = IMG_STAY11;                                   
	    }
		else
		{
	        if(m_iCounter1 == 0 || m_iCounter1 ==1) Player1.Img_Base = IMG_STAY22;
	        if(m_iCounter1 == 2 || m_iCounter1 ==3) Player1.Img_Base = IMG_STAY21;                                   
		}
        if (Player1.m_iX  < Player1.iTargetX)
        	Player1.m_iX += 3;
        else  
        {
        	Player1.m_iX = Player1.iTargetX;
            m_iCounter1 = 0;                        	
        } 
    }  

    /**
     * Mirror of Move_R for leftward movement.
     */
    private void Move_L()
    {
//move the backgroundground image          	        
        m_iCounter1++;
    	if(m_iCounter1 > 3) m_iCounter1 = 0; 
        BG_DrawX -=2;
        if (BG_DrawX<BG_NextDrawX) BG_DrawX = BG_NextDrawX;      
//Move backgroundground end          
        if(Player1.m_iX <= Player2.m_iX)
        {
	        if(m_iCounter1 == 0 || m_iCounter1 ==1) Player1.Img_Base = IMG_STAY12;
	        if(m_iCounter1 == 2 || m_iCounter1 ==3) Player1.Img_Base = IMG_STAY11;                                   
	    }
		else
		{
	        if(m_iCounter1 == 0 || m_iCounter1 ==1) Player1.Img_Base = IMG_STAY22;
	        if(m_iCounter1 == 2 || m_iCounter1 ==3) Player1.Img_Base = IMG_STAY21;                                   
		}
        if (Player1.m_iX  > Player1.iTargetX)
        	Player1.m_iX -= 3;
        else  
        {
        	Player1.m_iX = Player1.iTargetX;
            m_iCounter1 = 0;                                              
        } 
    }  
    
    /**
     * Rise by a shrinking step and fall by a growing one. From y 92 with step 10 the rise goes 82,
     * 74, 68, 64, 60, 56, then 52, which is clamped to 55. The fall goes 59, 65, 73, 83, and the
     * jump snaps to 92 once less than 11 px remain, returning to stay with stepY reset to 8.
     */
    private void Jump_UP()
    {
        { 
        	if(Player1.IsJumpUp==true)
        	{
        		Player1.m_iY -= Player1.stepY;
    			Player1.stepY -=2;              	        	
        		if (Player1.stepY <=4) Player1.stepY = 4;
        		if(Player1.m_iY <= Player1.iTargetY)
                    {  
        			Player1.m_iY = Player1.iTargetY;
        			Player1.IsJumpUp = false;  
        			Player1.iTargetY = m_iPLY;             			
        		}
        	}
        	else
        	{
        		if(Player1.iTargetY - Player1.m_iY >= 11)
                {
        		 	Player1.m_iY += Player1.stepY;
    			 	Player1.stepY +=2;
	    			if(Player1.stepY > 10) Player1.stepY = 10; 
            	}
        		else
                {
    				Player1.m_iY = Player1.iTargetY;
    				Player1.state = 0; m_iCounter1 = 0;
                    Player1.stepY = 8;      
    						   	 	      		
            	}
       	
        	}           
         }
    }
  
    /**
     * Rising, stepY falls by 4 per tick but not below 5. Falling, it grows by 3 per tick up to 8.
     * x advances 3 px per tick toward the target, at most 113.
     */
    private void Jump_UR()
    {
        BG_DrawX +=2;
        if (BG_DrawX>BG_NextDrawX) BG_DrawX = BG_NextDrawX;              	
        { 
        	if(Player1.IsJumpUp==true)
        	{
        		Player1.m_iY -= Player1.stepY;
    			Player1.stepY -=4;
    			if (Player1.stepY <=5) Player1.stepY = 5;   
        		if(Player1.m_iY < Player1.iTargetY) 
                    Player1.m_iY = Player1.iTargetY;
           		Player1.m_iX += 3;
           		if(Player1.m_iX > Player1.iTargetX)
        			Player1.m_iX = Player1.iTargetX;
        		if (Player1.m_iX>113) Player1.m_iX = 113;                   		
        		if(Player1.m_iY <= Player1.iTargetY)
                {
        			Player1.IsJumpUp = false;  
        			Player1.iTargetY = m_iPLY;                 			
        		}
        	}//Jump Up
    
        	else//Jump Down
        	{
  				Player1.m_iY += Player1.stepY;
  				Player1.stepY +=3;
    			if(Player1.stepY > 8) Player1.stepY = 8;
        		if(Player1.m_iY > m_iPLY) 
                    Player1.m_iY = m_iPLY;
           		Player1.m_iX += 3;
           		if(Player1.m_iX > Player1.iTargetX)
        			Player1.m_iX = Player1.iTargetX;
        		if (Player1.m_iX>113) Player1.m_iX = 113;        			
        		// Landing is detected by y being exactly 92, which the clamp above guarantees. x
        		// is then snapped to the target even if the horizontal motion had not reached it.
        		if(Player1.m_iY == m_iPLY) 
                {	//Refresh
    				Player1.m_iY = Player1.iTargetY;
    				Player1.m_iX = Player1.iTargetX;
    				Player1.state = 0; m_iCounter1 = 0;
                    Player1.stepY = 8;      
    						   	 	      		
              	}                			                         		
        	}
    	} 
    }
    
    /**
     * Mirror of Jump_UR moving left. The rising step shrinks to a minimum of 5 and the falling
     * step grows by 4 up to 10. The x floor is 8 while rising and 10 while falling.
     */
    private void Jump_UL()
    {
        BG_DrawX -=2;
        if (BG_DrawX<BG_NextDrawX) BG_DrawX = BG_NextDrawX;      
        { 
        	if(Player1.IsJumpUp==true)
        	{
        		Player1.m_iY -= Player1.stepY;
    			Player1.stepY -=4; 
        		if (Player1.stepY <=5) Player1.stepY = 5;      		
        		if(Player1.m_iY < Player1.iTargetY) 
                    Player1.m_iY = Player1.iTargetY;
           		Player1.m_iX -= 3;
           		if(Player1.m_iX < Player1.iTargetX)
        			Player1.m_iX = Player1.iTargetX;
        		if (Player1.m_iX<8) Player1.m_iX = 8; 
        		if(Player1.m_iY <= Player1.iTargetY)
                {
        			Player1.IsJumpUp = false;  
        			Player1.iTargetY = m_iPLY;                   		
        		}
           	}
        	else
        	{
  				Player1.m_iY += Player1.stepY;
  				Player1.stepY +=4;  			
    			if(Player1.stepY > 10) Player1.stepY = 10; 
        		if(Player1.m_iY > m_iPLY) 
                    Player1.m_iY = m_iPLY;
           		Player1.m_iX -= 3;
           		if(Player1.m_iX < Player1.iTargetX)
        			Player1.m_iX = Player1.iTargetX;
        		if (Player1.m_iX<10) Player1.m_iX = 10;        			
        		if(Player1.m_iY == m_iPLY) 
                {//Refresh
    				Player1.m_iY = Player1.iTargetY;
    				Player1.m_iX = Player1.iTargetX;
    				Player1.state = 0; m_iCounter1 = 0;
                    Player1.stepY = 8;                                          						   	 	      		
              	}
        	}           
    	
    	} 
    }  
   
    /**
     * Pins Player1 to the ground, makes the current position the target and clears sparks and the
     * air-kick flag. Input reopens on the 4th idle tick, about 200 ms after an action ends.
     */
    private void ACT_Stay()
    {
    	m_iCounter1++;
    	Player1.m_iY = m_iPLY;
   		Player1.iTargetX = Player1.m_iX;
        Player1.iTargetY = Player1.m_iY;
        m_bShowSpark1 = false;
        m_bShowSpark2 = false;
        Player1.KickUp = false;
        if(Player1.m_iX-Player2.m_iX <=0) Player1.Img_Base =  IMG_STAY12;
        else Player1.Img_Base =  IMG_STAY22;	        
        if (m_iCounter1>3)
        {
        	m_iCounter1 = 0;
        	m_bKeyAble = true;
    	}
    }

    /**
     * Only chooses the frame. Leaving the squat depends on Job_Game receiving another key.
     */
    private void ACT_Squat()
    {
	      m_bShowSpark1 = false;        
       	if(Player1.m_iX <= Player2.m_iX) Player1.Img_Base =  IMG_SQUAT1;
        else Player1.Img_Base =  IMG_SQUAT2;	                               		
    }

    /**
     * A three-tick punch. The hit check runs only on tick 3 and is skipped while Player2 is
     * already injured, and tick 4 returns to stay. Passing 1 to CountDamage means Player1 is the
     * attacker.
     */
    private void ACT_Fist() 
    {
       	int Damage = 1;
        m_bKeyAble = false;
        m_bShowSpark1 = false;		         	
        m_iCounter1++;
        if (m_iCounter1<4) 	//Attack frame count
        {
           	if(Player2.state != 14)
        	if (m_iCounter1>=3) CountDamage((byte)Damage);	//start to count Damage        	
	       	if(Player1.m_iX <= Player2.m_iX) Player1.Img_Base =  IMG_FIST1;
    	    else Player1.Img_Base =  IMG_FIST2;	                      	
    	}
    	else
    	{
    		Player1.state = 0;
    		m_iCounter1 = 0;
    	}    	    	    
        
    }

    
    /**
     * Same three-tick timing as the punch. The damage rules differ inside CountDamage.
     */
    private void ACT_Kick()     
    {
       	int Damage =1;   //Player1 attack Damage
        m_bKeyAble = false;
        m_bShowSpark1 = false;		         	
        m_iCounter1++;    	
        if (m_iCounter1<4)
        {
           	if(Player2.state != 14)
        	if (m_iCounter1>=3) CountDamage((byte)Damage);        	
	       	if(Player1.m_iX <= Player2.m_iX) Player1.Img_Base =  IMG_KICK1;
    	    else Player1.Img_Base =  IMG_KICK2;	                      	
    	}
    	else
    	{
    		Player1.state = 0;
    		m_iCounter1 = 0;
    	}    	    	    
    }
    
    /**
     * A seven-tick kick. The hit check runs on every tick from 2 to 7, but the Player2.state != 14
     * test means it lands again only after Player2 has recovered from a previous hit.
     */
    private void ACT_KickDL()
    {
        int Damage = 1;        
        m_bKeyAble = false;		         	
        m_bShowSpark1 = false;		        
        m_iCounter1++;
        if (m_iCounter1<8)
        {
	       	Player1.Img_Base =  IMG_KICKDR;	             	    	    	            	    	    	            	    	    	            	    	    	            	    	    	            	    	    	     
           	if(Player2.state != 14)
        	if (m_iCounter1>=2) CountDamage((byte)Damage);        	    	    	            	    	    	
    	}
    	else
    	{
    		m_iCounter1 = 0;
    		Player1.state = 0;
    	}   	    	    	
    }
    private void ACT_KickDR()
    {   
        int Damage = 1;        
        m_bKeyAble = false;		
        m_bShowSpark1 = false;                	
        m_iCounter1++;
        if (m_iCounter1<8)
        {
        Player1.Img_Base =  IMG_KICKDL;	        				        
        if(Player2.state != 14)
        if (m_iCounter1>=2) CountDamage((byte)Damage);        	    	    	            	    	    	            	    	    	            	    	    	            	    	    	     		
    	}
    	else
    	{
    		m_iCounter1 = 0;
    		Player1.state = 0;
    	}    	
    }    
    
    /**
     * Slides 2 px per tick toward the target set 40 px away, kept within 10..113. Hits are checked
     * on ticks 4, 8, 12 and 16 without the injured test used elsewhere. Tick 20 (1 s) ends the
     * stunt, reopens input, clears StuntReady and restores y from iTargetY to undo the 10 px lift.
     */
    private void ACT_Stunt()
    {
    	int Dis = Player1.m_iX - Player1.iTargetX;
    	int Damage = 1;
        m_iCounter1++;	
    	if(Dis<=0)
    	{
    		Player1.m_iX +=2;
        	if(Player1.m_iX > 113) Player1.m_iX = 113;                    		
    		if(Player1.m_iX>=Player1.iTargetX) Player1.m_iX = Player1.iTargetX;
    	}
    	if(Dis >0)
    	{
    		Player1.m_iX -=2;
        	if(Player1.m_iX < 10) Player1.m_iX = 10;                    		
    		if(Player1.m_iX<=Player1.iTargetX) Player1.m_iX = Player1.iTargetX;
    	}   
        if (m_iCounter1==4 || m_iCounter1==8 || m_iCounter1==12 || m_iCounter1==16 )       
                               {CountDamage((byte)Damage);}
    	if (m_iCounter1>=20)
    	{
            m_bKeyAble = true;
    		Player1.state = 0;
            Player1.StuntReady = false;
    		Player1.m_iY = Player1.iTargetY;
    		m_iCounter1 = 0;
        }		      		
    	else 
    	{   
	    	// The four stunt frames cycle by the tick count modulo 4.
	    	if(m_iCounter1%4 == 0) Player1.Img_Base =  IMG_STUNT1;	        
	    	if(m_iCounter1%4 == 1) Player1.Img_Base =  IMG_STUNT2;	        	    	    	       
	    	if(m_iCounter1%4 == 2) Player1.Img_Base =  IMG_STUNT3;	        	    	    	    		
	    	if(m_iCounter1%4 == 3) Player1.Img_Base =  IMG_STUNT4;	        	    	    	    		    		
	    }	    	    	
    }

    /**
     * The block lasts until the counter reaches 20. Job_Game keeps re-entering it while the away
     * key is held during Player2's attack.
     */
    private void ACT_Defend()
    {
    	int Dis = Player1.m_iX - Player2.m_iX;
        m_bShowSpark1 = false;              
	    m_iCounter1++;
	    if(Dis<=0) Player1.Img_Base = IMG_DEFEND1;    	                           
        else Player1.Img_Base = IMG_DEFEND2;                           	
        if (m_iCounter1 >=20) Player1.state = 0;
    }
    
    /**
     * Knockback toward the target that CountDamage set 8 px away, at 3 px per tick and kept within
     * 15..108. Sparks and an optional vibration appear on ticks 1–2. The state ends only when at
     * least 4 ticks have passed and the target is reached.
     */
    private void ACT_Injure()
    {
    	int Dis = Player1.m_iX - Player1.iTargetX;
        m_iCounter1++;
    	if(Dis > 0)
    	{
    		Player1.m_iX -=3;
    		Player1.Img_Base = IMG_INJURE1;
    		if(Player1.m_iX < Player1.iTargetX) Player1.m_iX = Player1.iTargetX;
    		if(Player1.m_iX < 15) Player1.m_iX = 15;
    	}
    	if(Dis < 0)
    	{
    		Player1.m_iX += 3;
    		Player1.Img_Base = IMG_INJURE2;
    		if(Player1.m_iX > Player1.iTargetX) Player1.m_iX = Player1.iTargetX;
    		if(Player1.m_iX > 108) Player1.m_iX = 108;
    	} 
    	if (m_iCounter1>0 && m_iCounter1<3)
    	{
    		m_bShowSpark1 = true;
    	    if (m_bVibra && m_pEffect!=null) m_pEffect.vibrate();            		    		    	
	    } 
    	else m_bShowSpark1 = false;   	    	    
    	     	    	 	    	    	
    	if(m_iCounter1 >= 4 && Player1.m_iX==Player1.iTargetX)
    	{
            m_iCounter1 = 0;
    		Player1.state = 0;
    		m_bShowSpark1 = false;
    	}    	    	    	
    }

	/**
	 * Keeps rising 8 px per tick to 55 if still going up, then falls 8 px per tick. Hits are
	 * checked only while y is in 79..87 at the start of a falling tick, which an 8 px step crosses
	 * in at most two ticks. Reaching the ground ends the kick and clears KickUp.
	 */
	private void ACT_KickUpLeft()     
    {
        int Damage = 1;
       	m_iCounter1++;
        m_bKeyAble = false;
        Player1.m_iX -=2;
		if (Player1.m_iX<Player1.iTargetX) Player1.m_iX = Player1.iTargetX;
		if (Player1.IsJumpUp) 
        {
		 	Player1.m_iY -= 8;
		 	if (Player1.m_iY<55)
		 	{
		 		Player1.m_iY = 55; Player1.IsJumpUp = false;
		 	}	 	
		}
		else
		{
			if (Player1.m_iY>78 && Player1.m_iY < 88) 
					CountDamage((byte)Damage);
			Player1.Img_Base =  IMG_KICKDL;				
			Player1.m_iY += 8;
			if (Player1.m_iY>m_iPLY)
			{
				Player1.m_iY = m_iPLY; 
 			}
		 	
		}
	   	if (Player1.m_iY==m_iPLY)
	   	{
	   		Player1.iTargetX = Player1.m_iX;
	   		Player1.m_iX = Player1.iTargetX;	   		  	
    		Player1.state = 0;
    		Player1.KickUp = false;
    		Player1.stepY = 8;
    	}    	    	    	
    }
    
    /**
     * Mirror of the left air kick, with a 6 px rise and a 7 px fall per tick.
     */
    private void ACT_KickUpRight()     
    {
        int Damage = 1;
       	m_iCounter1++;
        m_bKeyAble = false;
        Player1.m_iX +=2;
		if (Player1.m_iX>Player1.iTargetX) Player1.m_iX = Player1.iTargetX;
		if (Player1.IsJumpUp) 
        {
		 	Player1.m_iY -=6;
		 	if (Player1.m_iY<55)
		 	{
		 		Player1.m_iY = 55; Player1.IsJumpUp = false;
		 	}	 	
		}
		else 
		{
			if (Player1.m_iY>78 && Player1.m_iY < 88) 
					CountDamage((byte)Damage);		 		 	
			Player1.Img_Base =  IMG_KICKDR;
			Player1.m_iY +=7;
			if (Player1.m_iY>m_iPLY)
			{
				Player1.m_iY = m_iPLY; 
			}
			
		}
	   	if (Player1.m_iY==m_iPLY)
	   	{
	   		Player1.iTargetX = Player1.m_iX; 		
	   		Player1.m_iX = Player1.iTargetX;	   		  	
    		Player1.state = 0;
    		Player1.KickUp = false;
    		Player1.stepY = 8;
    	}    	    	    	    	
    }
/** ============ GamePlaying CountDamage ============= */        
    private void CountDamage(byte Attack)
    {
       	// Dis is Player1 x minus Player2 x. A Player1 attack (Attack 1) counts only when Dis is in
       	// -20..15 and Player2 is near the ground (y ≥ 82). A hit puts Player2 into state 14 with
       	// m_iCounter2 reset and sets a knockback target 8 px away from Player1.
       	int Dis = Player1.m_iX - Player2.m_iX;         	
    	if ((Attack==1) && (Dis<=15) && (Dis>=-20) &&(Player2.m_iY >= 82))
    	{
	    	switch (Player1.state)
	    	{
	    		// Punch: blocked by Player2 guarding or already injured. A hit costs 5 HP and
	    		// scores 10.
	    		case 5: 	    		
	    		 	if ((Player2.state != 15) && (Player2.state != 14))
	    			{
	        			Player2.state=14;
                        Player2.iTargetX = Player2.m_iX;            			
	            		m_iCounter2 = 0;
                        Player2.HP-=5; 
                 		m_iScore += 10;                                                       
	        			if (Dis<=0)
	        				Player2.iTargetX=Player2.m_iX+8;
	        			if (Dis>0)
	        				Player2.iTargetX=Player2.m_iX-8;                                               			
	    			}
		    	    break;
	    		// Low kick, state 7: lands only when Player1 is right of Player2 (Dis > 0) and
	    		// Player2 is not squatting or injured. 5 HP and 10 points, with knockback always
	    		// +8.
	    		case 7: //下斬鞭被攻擊             
                    if ((Player2.state != 8) && (Dis > 0) && (Player2.state != 14) )
                    {
                    Player2.state=14;
                    Player2.iTargetX = Player2.m_iX;                
                	m_iCounter2 = 0;
                    Player2.iTargetX=Player2.m_iX+8;
                    Player2.HP-=5; 
             		m_iScore += 10;                                                       
                    
                    }
                    break;                                                     
	    		// Low kick, state 9: the same rule for Player1 on the left (Dis ≤ 0).
	    		case 9: //下斬鞭被攻擊             
                    if ((Player2.state != 8) && (Dis <= 0) && (Player2.state != 14) )
                    {
                    Player2.state=14;
                    Player2.iTargetX = Player2.m_iX;                
                	m_iCounter2 = 0;
                    Player2.iTargetX=Player2.m_iX+8;
                    Player2.HP-=5; 
             		m_iScore += 10;                                                       
                    
                    }
                    break;                                                     
                // Kick: blocked by guarding, by Player2's own low kicks (7 and 9) and by an injury
                // already running. It costs the most, 10 HP, and scores 15.
                case 10: //飛踹被攻擊
	    			if ((Player2.state != 15) && (Player2.state != 9) && (Player2.state != 7) && (Player2.state != 14))
	    			{
	    			Player2.state=14;
					Player2.iTargetX = Player2.m_iX;            			
					m_iCounter2 = 0;
   					if (Dis<=0)
                        Player2.iTargetX=Player2.m_iX+8;
                    if (Dis>0)			                                                                   					
                        Player2.iTargetX=Player2.m_iX-8;
                    Player2.HP-=10;  
              		m_iScore += 15;                                                                          
	                }
                break;  	    			
                // Stunt: every check takes 1 HP and scores 5 even through a block. Unless Player2
                // is guarding, the hit adds 5 HP and 15 points.
                case 11: //STUNT被攻擊
	                Player2.HP--;
             		m_iScore += 5;                                
	    			if (Player2.state != 15)
	    			{
	        			Player2.state=14;
                        Player2.iTargetX = Player2.m_iX;            			
	            		m_iCounter2 = 0;
                        Player2.HP-=5;
                 		m_iScore += 15;                                                
	        			if (Dis<=0)
	        				Player2.iTargetX=Player2.m_iX+8;
	        			if (Dis>0)
	        				Player2.iTargetX=Player2.m_iX-8;                                               			
	    			}
                break;      			
                case 12: //STUNT被攻擊
	    			if (Player2.state != 15)
	    			{
	        			Player2.state=14;
                        Player2.iTargetX = Player2.m_iX;            			
	            		m_iCounter2 = 0;
                        Player2.HP-=5;          			
	        			if (Dis<=0)
	        				Player2.iTargetX=Player2.m_iX+8;
	        			if (Dis>0)
	        				Player2.iTargetX=Player2.m_iX-8;           			
	    			}
                break;
                case 13: //STUNT被攻擊
	    			if (Player2.state != 15)
	    			{
	        			Player2.state=14;
                        Player2.iTargetX = Player2.m_iX;            			
	            		m_iCounter2 = 0;
                        Player2.HP-=5;         			
	        			if (Dis<=0)
	        				Player2.iTargetX=Player2.m_iX+8;
	        			if (Dis>0)
	        				Player2.iTargetX=Player2.m_iX-8;          			
	    			}
                break;  
                // Air kicks 16 and 17: only guarding stops them. A hit costs 5 HP and scores 15.
                case 16: 	    			
	    		 	if ((Player2.state != 15))
	    			{
	        			Player2.state=14;
                        Player2.iTargetX = Player2.m_iX;            			
	            		m_iCounter2 = 0;
                        Player2.HP-=5; 
                 		m_iScore += 15;                                                       
	        			if (Dis<=0)
	        				Player2.iTargetX=Player2.m_iX+8;
	        			if (Dis>0)
	        				Player2.iTargetX=Player2.m_iX-8;                                               			
	    			}
                break;                                                   		    		
                case 17: 	    			
	    		 	if ((Player2.state != 15))
	    			{
	        			Player2.state=14;
                        Player2.iTargetX = Player2.m_iX;            			
	            		m_iCounter2 = 0;
                        Player2.HP-=5; 
                 		m_iScore += 15;                                                       
	        			if (Dis<=0)
	        				Player2.iTargetX=Player2.m_iX+8;
	        			if (Dis>0)
	        				Player2.iTargetX=Player2.m_iX-8;                                               			
	    			}
                break;                                       		    		                                        
          	}
          	// Returning here skips the HP floor at the end, so Player2.HP can drop below 0 after a
          	// Player1 hit. Job_Game's ≤ 0 test still detects the knockout.
          	return;
		}
    	else if ((Attack==2) && (Dis<=22) && (Dis>=-22) &&(Player1.m_iY >= 87) )
    	{
	    	// A Player2 attack (Attack 2) counts when Player1 is within 22 px and nearly grounded
	    	// (y ≥ 87). The damage never changes the score. Knockback moves Player1 8 px away from
	    	// Player2 and is kept within 15..108.
	    	switch (Player2.state)
	    	{
	    		// Diving jump kicks 1 and 3: 3 HP and a spark unless Player1 is guarding.
	    		case 1:          		
	    		 	if ((Player1.state != 15))
	    			{
	    				m_bShowSpark1 = true;                                                                         			
	        			Player1.state=14;
                        Player1.iTargetX = Player1.m_iX;            			
	            		m_iCounter1 = 0;
                        Player1.HP-=3;  
	        			if (Dis<=0)
	        				Player1.iTargetX=Player1.m_iX - 8;
	        			if (Dis>0)
	        				Player1.iTargetX=Player1.m_iX + 8;                                           			
	    			}
                break;
	    		case 3:
	         	   	if ((Player1.state != 15))
	    			{
	    				m_bShowSpark1 = true;                                                     			
	        			Player1.state=14;
                        Player1.iTargetX = Player1.m_iX;            			
	            		m_iCounter1 = 0;
                        Player1.HP-=3;
	        			if (Dis<=0)
	        				Player1.iTargetX=Player1.m_iX - 8;
	        			if (Dis>0)
	        				Player1.iTargetX=Player1.m_iX + 8;                                                                			
	    			}                        
                break;
	    		case 5:
		    		if ((Player1.state != 15))
		    		{
		    			Player1.state=14;
                        Player1.iTargetX = Player1.m_iX;            			
	            		m_iCounter1 = 0;
                        Player1.HP-=5;                          
	        			if (Dis<=0)
	        				Player1.iTargetX=Player1.m_iX - 8;
	        			if (Dis>0)
	        				Player1.iTargetX=Player1.m_iX + 8;                                                                			
	    			}	    				    	    			
		    	    break;
	    		// Low kicks from Player2 miss a squatting Player1 and hit only from the matching
	    		// side.
	    		case 7: //下斬鞭被攻擊             
                    if ((Player1.state != 8) && (Dis<=0))
                    {
                    Player1.state=14;
                    Player1.iTargetX = Player1.m_iX;                
                	m_iCounter1 = 0;
                    Player1.iTargetX=Player1.m_iX-8;
                    Player1.HP-=5;                                              
                    
                    }
                    break;                                                     
	    		case 9: //下斬鞭被攻擊             
                    if ((Player1.state != 8) && (Dis > 0))
                    {
                    Player1.state=14;
                    Player1.iTargetX = Player1.m_iX;                
                	m_iCounter1 = 0;
                    Player1.iTargetX=Player1.m_iX+8;
                    Player1.HP-=5;                                              
                    
                    }
                    break;                                                     
	            // Kick: stopped by guarding, squatting or Player1's own low kicks. 10 HP.
	            case 10://飛踹被攻擊
			    	if ((Player1.state != 15) && (Player1.state != 9) && (Player1.state != 7) && (Player1.state != 8))
			    		{
	            		Player1.state=14;
						Player1.iTargetX = Player1.m_iX;            			
						m_iCounter1 = 0;
                        if (Dis<=0)
                            Player1.iTargetX=Player1.m_iX-8;
                        if (Dis>0)
                            Player1.iTargetX=Player1.m_iX+8;
                            if (Player1.iTargetX>113) 
                            	Player1.iTargetX = 113;                            
                        Player1.HP-=10;                                                                       
		                		
			    		}
	            break;
                // Stunt states 11–13: 1 HP on every check, plus 8 more unless Player1 is guarding.
                case 11: //STUNT被攻擊
	                Player1.HP--;                
	    			if (Player1.state != 15)
	    			{
	        			Player1.state=14;
                        Player1.iTargetX = Player1.m_iX;            			
	            		m_iCounter1 = 0;
                        Player1.HP-=8;  
	        			if (Dis<=0)
	        				Player1.iTargetX=Player1.m_iX-8;
	        			if (Dis>0)
	        				Player1.iTargetX=Player1.m_iX+8;   
	        			if (Player1.iTargetX>108)
	        				Player1.iTargetX=108;
					    if (Player1.iTargetX<15) Player1.iTargetX = 15;                                                                                                                           			
	    			}
                break;  
	            case 12://STUNT被攻擊
	                Player1.HP--;  
			    	if (Player1.state != 15)
			    		{
	            		Player1.state=14;
						Player1.iTargetX = Player1.m_iX;            			
						m_iCounter1 = 0;
                        Player1.HP-=8;                                                                       
	        			if (Dis<=0)
	        				Player1.iTargetX=Player1.m_iX-8;
	        			if (Dis>0)
	        				Player1.iTargetX=Player1.m_iX+8;                                                                			
			    		}
			    	if (Player1.iTargetX>108)
			    		Player1.iTargetX=108; 
			    	if (Player1.iTargetX<15) 
			    		Player1.iTargetX = 15;			    		                           
	            break;                              
	            case 13://STUNT被攻擊
	                Player1.HP--;                                    	
			    	if (Player1.state != 15)
			    	{
				    	Player1.state=14;
						Player1.iTargetX = Player1.m_iX;            			
						m_iCounter1 = 0;
                        Player1.HP-=8;
	        			if (Dis<=0)
	        				Player1.iTargetX=Player1.m_iX-8;
	        			if (Dis>0)
	        				Player1.iTargetX=Player1.m_iX+8;   			    	
			    	}
			    	if (Player1.iTargetX>108)
			    		Player1.iTargetX=108;
			    	if (Player1.iTargetX<15) Player1.iTargetX = 15;					
	            break;  	                                
	    	}
	    	if (Player1.iTargetX>108) Player1.iTargetX=108;
	    	if (Player1.iTargetX<15) Player1.iTargetX = 15;
		}
        if (Player2.HP <0) Player2.HP = 0;
        if (Player1.HP <0) Player1.HP = 0;
    }
/** ================ AI Movement ================ */
    private void SetAI()
    {
        // Dis is Player2 x minus Player1 x. Within 20 px, any Player1 attack makes Player2 guard,
        // because m_iRound is never below 1. Otherwise Player2 attacks with a 4-in-5 chance, and
        // on the remaining 1-in-5 nothing is chosen and m_bAIAction stays set for the next tick.
        int Round = m_iRound;
		if (m_bAIAction)
		{
			int Dis = Player2.m_iX - Player1.m_iX;  
            int rand = rand(4); 
			if (Dis<20 && Dis>-20) //So short to attack
            {
                if ((Player1.state == 5) || (Player1.state == 10) || (Player1.state == 7) || (Player1.state == 9) || (Player1.state == 11) || (Player1.state == 12) || (Player1.state == 13))
                {
                    if (Round>5) Round=5;
      				int rand2=rand(Round); 
      				if (Round>=1)
                        Player2.state = 15;
      					
                }
                else
      		  	{
                    rand = rand(5); 
                    if (rand>=1) 
      				    AI_SetAttack();
      			}        	
      		}
			else if(rand == 2 || rand ==3)
      		{
      			if(Dis<=0) 
      			{
      				Player2.state = 3;
                    Player2.iTargetX = Player2.m_iX+40;
      			}
      			if(Dis>0)
      			{
      				Player2.state = 1;
      				Player2.iTargetX = Player2.m_iX-40;
      			}
      			Player2.IsJumpUp=true;
    			Player2.stepY = 8;
      			m_bAIAction = false;
      		}
			else
			{
         	    if(Dis >= 0) 
        	    {
             			Player2.iTargetX = Player2.m_iX-20;
        	   			Player2.state = 4;
        	   	}
        	    if(Dis < 0) 
        	    {
        	   			Player2.iTargetX = Player2.m_iX+20;
	        	   		Player2.state = 6;
      			}
      			
      			m_bAIAction = false;    
      		}
		}                     
        // Checked on every tick whatever the decision flag. During Player1's air kick, an idle
        // Player2 guards when rand(m_iRound) is 1 or above 4. Round 1 never guards, round 2 guards
        // half the time, round 5 one time in five, round 6 two in six and round 10 six in ten.
        if((Player1.state == 16 || Player1.state == 17) && Player2.state == 0 )
        {
             int rand = rand(m_iRound);
            if (rand == 1 || rand > 4)    	
                Player2.state = 15;
        }                
        AI();        
    }
    
    private void AI()
    {
    	// Dispatches Player2.state using the same codes as Player1. State 2 maps to a handler with
    	// an empty body.
    	switch(Player2.state)
    	{    			    		
            case 0: //ACT_STAY
                AI_Stay();
            break;
            case 1: //AI_JumpUL
               AI_JumpUL();
            break;
            case 2: //AI_JumpUP
               AI_JumpUP();
            break;
            case 3: //AI_JumpUR
               AI_JumpUR();
            break;                
            case 4://ACT_Move L
               AI_Move();
            break;
            case 6://ACT_Move R
               AI_Move();
            break;                        		
            case 5: //ACT_Fist
               AI_Fist();
            break;                        		   
            case 7: //ACT_KickDL
               AI_KICKDL();
            break;
            case 9: //ACT_KICKDR
               AI_KICKDR();
            break;            
            case 10: //ACT_Kick
               AI_Kick();
            break;                     
            case 11: //ACT_STUNT1
               AI_Stunt1();
            break;  
            case 12: //ACT_STUNT2
               AI_Stunt2();
            break;  
            case 13: //ACT_STUNT3
               AI_Stunt3();
            break;  
            case 14: //ACT_INJURE
            	// The injury target is recomputed every tick as 6 px away from Player1 and kept
            	// within 10..113. Since AI_Injure moves 3 px per tick toward it, Player2 slides 3
            	// px per tick for the whole injury.
            	if(Player2.m_iX-Player1.m_iX <=0)
            		{
            		 Player2.iTargetX = Player2.m_iX - 6;
            		 if(Player2.iTargetX<10) Player2.iTargetX = 10;
            		}
			    else  
				  {
				  	 Player2.iTargetX = Player2.m_iX + 6;
				  	 if(Player2.iTargetX>113) Player2.iTargetX = 113;
				  }
               AI_Injure();
            break;         
            case 15: //ACT_DERFEND
               AI_Defend();
            break;                                                                                                                                   
    	}    	
    }

    /**
     * The number of possible attacks grows with the round: rounds 1–3 allow 0..2, 4–6 allow 0..3,
     * 7–8 allow 0..4 and 9+ allow 0..5. The draws are 0 punch, 1 kick, 2 low kick toward Player1
     * and 3–5 stunt. Round 1 therefore never stunts, round 4 stunts 1 time in 4 and round 9 half
     * the time.
     */
    private void AI_SetAttack()    
    { 
        int AttackRange = 2;
    	int Dis = Player2.m_iX - Player1.m_iX;    	
        if(m_iRound>2) AttackRange = 2;
        if(m_iRound>3) AttackRange = 3;
        if(m_iRound>6) AttackRange = 4;
        if(m_iRound>8) AttackRange = 5;
        int rand = rand(AttackRange+1);
    			                         
        switch(rand)
        {
        case 0:	// attack picture:Fist
            Player2.state = 5;   
        break;
        case 1:	// attack picture:Kick
               Player2.state = 10;       
        break;
        case 2:
           if(Dis<=0) 
           Player2.state = 9;  
           else
        Player2.state = 7;  
        break;
        case 3: //stunt
               Player2.state = 11;       
        break;
        case 4: //stunt
               Player2.state = 11;       
        break;
       case 5: //stunt
               Player2.state = 11;       
        break;
        default:
        break;        		 
        }
        m_iCounter2 = 0;
        // A stunt aims 40 px toward Player1 and, except for type 3, lifts Player2 10 px. AI_Stunt1
        // and AI_Injure bring it back down.
        if( Player2.state == 11)
        {
        	m_bAIAction = false;
        	if(Player2.m_iX-Player1.m_iX <=0)
        		Player2.iTargetX = Player2.m_iX +40;
        	else
        		Player2.iTargetX = Player2.m_iX -40;
           if(Player2.PLType != 3) Player2.m_iY = Player2.m_iY - 10;
        }
    }

    /**
     * Walks 2 px per tick toward the target, so a 20 px walk takes 10 ticks. The frame alternates
     * every two ticks, and the walk returns to stay on arrival.
     */
    private void AI_Move()
    {
    	 m_iCounter2++;
    	                                                 	
    	if(m_iCounter2 > 3) m_iCounter2 = 0;              
        m_bAIAction = false;         	
        m_bShowSpark2 = false;                           	
    	int Dis = Player2.m_iX - Player2.iTargetX;
        if(Player2.m_iX-Player1.m_iX <=0)
        {
        	 if(m_iCounter2 == 0 || m_iCounter2 ==1) Player2.Img_Base = IMGAI_STAY12;	        
        	 else if(m_iCounter2 == 2 || m_iCounter2 ==3) Player2.Img_Base = IMGAI_STAY11;   	                	
       	}
       	else
	    {
	       	 if(m_iCounter2 == 0 || m_iCounter2 ==1) Player2.Img_Base = IMGAI_STAY22;	        
	       	 else if(m_iCounter2 == 2 || m_iCounter2 ==3) Player2.Img_Base = IMGAI_STAY21;   	                	
	    }       
       	
    	if(Dis > 0)
        {
            Player2.m_iX -= 2;
            if(Player2.m_iX <= Player2.iTargetX) Player2.m_iX = Player2.iTargetX;
        }
    	else
        {
            Player2.m_iX += 2;            	
            if(Player2.m_iX >= Player2.iTargetX) Player2.m_iX = Player2.iTargetX;
    	}
    	if (Player2.m_iX == Player2.iTargetX)
        {
    		Player2.state = 0;      
            m_iCounter2 = 0;                	    		
    	} 
    }
    
     /**
      * Idle delay before the next decision, which shortens with the round: 8 ticks in rounds 1–4,
      * 7 in 5–6, 6 in 7–8, 5 in 9–10 and 3 in round 11 and later. In round 1 Player2 waits about
      * 400 ms.
      */
     private void AI_Stay()  
    {
	    int Rand = 8;	//Rand stay range	    	    
	    m_bAIAction = false;
        if(m_iRound > 4) Rand = 7;
        if(m_iRound > 6) Rand = 6;
        if(m_iRound > 8) Rand = 5;
        if(m_iRound > 10) Rand = 3;                               
    	m_iCounter2++;	    	    		
		m_bShowSpark1 = false;
        m_bShowSpark2 = false;
		int Dis = Player2.m_iX - Player1.m_iX;
        Player2.iTargetX = Player2.m_iX;
        Player2.iTargetY = m_iPLY;                                                         
    	if(Dis <= 0) Player2.Img_Base =  IMGAI_STAY12;
        else Player2.Img_Base =  IMGAI_STAY22;	
    	if (m_iCounter2>=Rand)
    	{
    		m_iCounter2 = 0;
    		m_bAIAction = true;
    		
    	}
    }

    private void AI_JumpUP() {}

    /**
     * Moves 3 px per tick toward the target 40 px away. The rise slows by 3 per tick down to 4
     * until y 55. The fall checks for a hit before each step while y > 75, growing the step by 3
     * up to 10. Type 3 shows standing and kick frames instead of jump frames.
     */
    private void AI_JumpUL()
    {
    	int Dis = Player2.m_iX - Player1.m_iX;     	
        m_bAIAction = false;
        m_bShowSpark2 = false;
		int Damage = 2;
        Player2.m_iX -=3;
		if (Player2.m_iX<Player2.iTargetX) Player2.m_iX = Player2.iTargetX;
		if (Player2.IsJumpUp) 
        {
		 	Player2.m_iY -= Player2.stepY;
		 	Player2.stepY -=3;
		 	Player2.Img_Base =  IMGAI_JUMP2;                     
			if(Dis<=0)
				Player2.Img_Base =  IMGAI_JUMP1;

		 	if (Player2.PLType == 3)
		 	{
		 	 	if (Dis>0)
		 			Player2.Img_Base =  IMGAI_STAY21;
		 	 	if (Dis<=0)
		 			Player2.Img_Base =  IMGAI_STAY11; 		 		
		 	}
		 	if (Player2.stepY <=4) Player2.stepY = 4;		 	
		 	if (Player2.m_iY<=55)
		 	{
		 		Player2.m_iY = 55; 
		 		Player2.IsJumpUp = false;
		 	}	 	
		}
		else if (!Player2.IsJumpUp) 
		{ 
			if (Player2.m_iY>75)	
					CountDamage((byte)Damage);		 	
			Player2.m_iY += Player2.stepY;
		 	Player2.stepY +=3;
		 	if (Player2.stepY >10) Player2.stepY = 10;		 	
			if (Player2.m_iY>=m_iPLY)
            	{
				Player2.m_iY = m_iPLY;
            	}
              Player2.Img_Base =  IMGAI_KICKDL;
              if(Dis<=0)
			    Player2.Img_Base =  IMGAI_KICKDR;

              if (Player2.PLType == 3)
			    {
			 	 	if (Dis>0)
			 			Player2.Img_Base =  IMGAI_KICK2;
			 	 	if (Dis<=0)
			 			Player2.Img_Base =  IMGAI_KICK1; 		 		
			    }
              // The jump ends only when Player2 is grounded and at the target. Until x arrives,
              // each tick on the ground still runs the hit check.
              if (Player2.m_iY >= m_iPLY && Player2.m_iX == Player2.iTargetX)
	   		     	{
		   		  	 Player2.m_iY = m_iPLY;
		   		  	 Player2.m_iX = Player2.iTargetX;
	     		  	 m_iCounter2 = 0;
    		  	     Player2.state = 0;
			    }
		}     			
    }    
    
    /**
     * Mirror of AI_JumpUL moving right, with the rising step floored at 5.
     */
    private void AI_JumpUR()
    {
             int Dis = Player2.m_iX - Player1.m_iX;
             int Damage = 2;
             m_bAIAction = false;
             m_bShowSpark2 = false;
                        
             Player2.m_iX +=3;
             if (Player2.m_iX>Player2.iTargetX) Player2.m_iX = Player2.iTargetX;
             if (Player2.IsJumpUp)
             {
                 Player2.Img_Base =  IMGAI_JUMP2;
                 if(Dis<=0)
                         Player2.Img_Base =  IMGAI_JUMP1;
                 Player2.m_iY -= Player2.stepY;
                 Player2.stepY -=3;
                                     
                 if (Player2.PLType == 3)
                 {
                         if (Dis>0)
                                 Player2.Img_Base =  IMGAI_STAY21;
                         if (Dis<=0)
                                 Player2.Img_Base =  IMGAI_STAY11;                                  
                 }

                 if (Player2.stepY <=5) Player2.stepY = 5;                         
                 if (Player2.m_iY<=55)
                 {
                     Player2.m_iY = 55; 
                     Player2.IsJumpUp = false;
                 }      
             } 
             else if (!Player2.IsJumpUp) 
             { 
                 if (Player2.m_iY>75)        
                         CountDamage((byte)Damage);		 			                     
                 Player2.m_iY += Player2.stepY;
                 Player2.stepY +=3;
                 
                 if (Player2.stepY >10) Player2.stepY = 10;                         
                 if (Player2.m_iY>=m_iPLY)
                 {
                         Player2.m_iY = m_iPLY;
                 }
                 Player2.Img_Base =  IMGAI_KICKDL;                
                 if(Dis<=0)
                         Player2.Img_Base =  IMGAI_KICKDR;                

                 if (Player2.PLType == 3)
                 {
                         if (Dis<=0)
                                 Player2.Img_Base =  IMGAI_KICK1;
                         else
                         Player2.Img_Base =  IMGAI_KICK2;                                      
                         
                 } 
                 if (Player2.m_iY >= m_iPLY && Player2.m_iX == Player2.iTargetX)
										 {
												 Player2.m_iY = m_iPLY;
												 Player2.m_iX = Player2.iTargetX;         		  	 
												 m_iCounter2 = 0;           		  	         
												 Player2.state = 0;
									 }
             }                     
     }

     /**
      * Checks for a hit on ticks 2, 3 and 4, except while Player1 is punching or already injured.
      * The first hit injures Player1, so later ticks of the same punch are skipped. The punch ends
      * on tick 4.
      */
     private void AI_Fist()
    {
        int Damage = 2;             
        int Dis = Player2.m_iX - Player1.m_iX;    	
        m_bAIAction = false;
        m_bShowSpark2 = false;
        m_iCounter2++;
        if(Dis<=0) Player2.Img_Base =  IMGAI_FIST1;        		                        
        if(Dis>0) Player2.Img_Base =  IMGAI_FIST2;                        		                
        if( (Player1.state != 5)&&(Player1.state != 14) )
        if (m_iCounter2 >=2) CountDamage((byte)Damage);        
        
        if (m_iCounter2 >=4)	
        {                 
            Player2.state = 0;
            m_iCounter2 = 0;
        }      
    }

     /**
      * Same timing and hit rules as AI_Fist. The kick's damage is set in CountDamage.
      */
     private void AI_Kick()
    {
        int Damage = 2;
        int Dis = Player2.m_iX - Player1.m_iX;
        m_bAIAction = false;
        m_bShowSpark2 = false;
        m_iCounter2++;
        if(Dis<=0) Player2.Img_Base =  IMGAI_KICK1;        		                        
        if(Dis>0) Player2.Img_Base =  IMGAI_KICK2;  
        if( (Player1.state != 5)&&(Player1.state != 14) )
        if (m_iCounter2 >=2) CountDamage((byte)Damage);                
        if (m_iCounter2 >=4)				//Attack frame count         	
        {               
            Player2.state = 0;
            m_iCounter2 = 0;
        }
    }

    /**
     * Type 3 has no low kick of its own and switches to a normal kick. The low kick hits on ticks
     * 2–4 and puts Player2 back on the ground at the end.
     */
    private void AI_KICKDL()
    {
        int Damage = 2;
        if(Player2.PLType == 3)
        {
            Player2.state = 10;
            return;
        }
        m_bAIAction = false;
        m_bShowSpark2 = false;
        m_iCounter2++;        
        Player2.Img_Base =  IMGAI_KICKDL;                        		                        
        if( (Player1.state != 5)&&(Player1.state != 14) )        
        if (m_iCounter2 >=2) CountDamage((byte)Damage);        
        if (m_iCounter2 >=4)	//Attack frame count         	
        {                         	
            Player2.state = 0;
            m_iCounter2 = 0;
            Player2.m_iY = m_iPLY;
        }
    }


    private void AI_KICKDR()
    {
        int Damage = 2;
        if(Player2.PLType == 3)
        {
            Player2.state = 10;
            return;
        }
        // Here the counter is tested before it is incremented, so hits are checked on ticks 3 and
        // 4.
        if( (Player1.state != 5)&&(Player1.state != 14) )        
        if (m_iCounter2 >=2) CountDamage((byte)Damage);                
        m_bAIAction = false;
        m_bShowSpark2 = false;        
        m_iCounter2++;
        Player2.Img_Base =  IMGAI_KICKDR;    
        if (m_iCounter2 >=4)	//Attack frame count         	
        {
                Player2.m_iY = m_iPLY; 
                Player2.state = 0;
                m_iCounter2 = 0;
        }
    }
     
    /**
     * Player2's stunt mirrors Player1's: a 2 px slide per tick kept within 10..113, hits on ticks
     * 4, 8, 12 and 16, and a return to ground and stay at tick 20.
     */
    private void AI_Stunt1()
    {
    	int Dis = Player2.m_iX - Player2.iTargetX;
    	int Damage = 2;
        m_iCounter2++;
        m_bShowSpark2 = false;	
    	if(Dis<=0)
    	{
    		Player2.m_iX +=2;
        	if(Player2.m_iX > 113) Player2.m_iX = 113;                    		
    		if(Player2.m_iX>=Player2.iTargetX) Player2.m_iX = Player2.iTargetX;
    	}
    	if(Dis >0)
    	{
    		Player2.m_iX -=2;
        	if(Player2.m_iX < 10) Player2.m_iX = 10;                    		
    		if(Player2.m_iX<=Player2.iTargetX) Player2.m_iX = Player2.iTargetX;
    	}   
        if (m_iCounter2==4 || m_iCounter2==8 || m_iCounter2==12 || m_iCounter2==16 )
                CountDamage((byte)Damage);           
                
    	                              
    	if (m_iCounter2>=20)
    	{
    		Player2.state = 0;
    		m_iCounter2 = 0;
    		Player2.m_iY = m_iPLY;
    		Player2.iTargetY = m_iPLY;
        }
    	else 
    	{   
	    	if(m_iCounter2%4 == 0) Player2.Img_Base =  IMGAI_STUNT11;	        
	    	if(m_iCounter2%4 == 1) Player2.Img_Base =  IMGAI_STUNT12;	        	    	    	    		
	    	if(m_iCounter2%4 == 2) Player2.Img_Base =  IMGAI_STUNT13;	        	    	    	    		
	    	if(m_iCounter2%4 == 3) Player2.Img_Base =  IMGAI_STUNT14;	        	    	    	    		
	    }	    	    	
    }
    
     /**
      * States 12 and 13 both run the same stunt as 11.
      */
     private void AI_Stunt2()
    {																	
        AI_Stunt1();
    }
    
    private void AI_Stunt3()
    {
        AI_Stunt1();
    }

    /**
     * Injury length shrinks as rounds advance: 6 ticks in rounds 1–3, 5 in 4–5, 4 in 6–7, 3 in 8–9
     * and 2 from round 10. Sparks show on ticks 1–2. y sinks 5 px per tick back to the ground,
     * undoing a stunt lift.
     */
    private void AI_Injure()
    {
    	int Dis =  Player2.m_iX -  Player2.iTargetX;
    	int Injure = 6;
        m_iCounter2++;
    	if (m_iCounter2>0 && m_iCounter2<3)
    	{
    		m_bShowSpark2 = true;
	    } 
    	else m_bShowSpark2 = false;   	    	    
        if (m_iRound>=4 && m_iRound<6) Injure = 5;
        if (m_iRound>=6 && m_iRound<8) Injure = 4;
        if (m_iRound>=8 && m_iRound<10) Injure = 3;
        if (m_iRound>=10) Injure = 2;                   
        if(Player2.m_iX-Player1.m_iX <=0) 
        {
        	Player2.Dir=0;
        	Player2.Img_Base = IMGAI_INJURE1;
        }
        else 
	    {
	    	Player2.Dir=0;		        
	    	Player2.Img_Base = IMGAI_INJURE2;	
	    }
   		Player2.m_iY +=5;
   		if(Player2.m_iY>m_iPLY) Player2.m_iY = m_iPLY;		    	   
        if(Dis<=0)
        {
        	Player2.m_iX += 3;
        	if (Player2.m_iX>113) Player2.m_iX = 113;
        	if(Player2.m_iX>Player2.iTargetX) Player2.m_iX = Player2.iTargetX;
        }
    	else
    	{
    		Player2.m_iX -= 3;
    		if (Player2.m_iX<10) Player2.m_iX -=2;
    		if(Player2.m_iX<Player2.iTargetX) Player2.m_iX = Player2.iTargetX;
    	}             
    	if(m_iCounter2>=Injure)
    	{
    		Player2.m_iY = m_iPLY;
    		Player2.state = 0;
    		m_iCounter2 = 0;
    		m_bShowSpark2 = false;
    	}
    }
    
    
     /**
      * Picks a block or squat frame to match Player1's attack and side, keeping the current frame
      * otherwise. After 20 ticks it allows a new decision without changing the state, and SetAI
      * then replaces it.
      */
     private void AI_Defend()
    {
        m_bAIAction = false;
    	int Dis = Player2.m_iX - Player1.m_iX; 
        m_iCounter2++;
        if(Dis<=0)
        {
        
        if(Player1.state == 5 || Player1.state == 10 || Player1.state == 11 || Player1.state == 16|| Player1.state == 17)
            Player2.Img_Base = IMGAI_DEFEND1;	                                
        if(Player1.state == 7)
            Player2.Img_Base = IMGAI_SQUAT1;	                                        
        }
        else if(Dis>0)
        {
        if(Player1.state == 5 || Player1.state == 10 || Player1.state == 11 || Player1.state == 16|| Player1.state == 17)
            Player2.Img_Base = IMGAI_DEFEND2;		                                
        if(Player1.state == 9)
            Player2.Img_Base = IMGAI_SQUAT2;	                                           
        }
        if (m_iCounter2 >=20) 
	        {
	        	m_iCounter2 = 0;
	        	m_bAIAction = true;    	        	
	        }
    
    }
   
    /**
     * Builds a resource path with two-digit numbering below 10. For example, 8 becomes
     * "/Image08.png" and 87 becomes "/Image87.png".
     */
    private static Image LoadImage(int Number)
    {
    	String Prefix = "Image";
    	if(Number < 10)
        {
    		Prefix += "0";
       	}    
     	return LoadImage("/" + Prefix + Number + ".png");
    }
/** Loads an image */
  private static Image LoadImage( String sPath )
    {
        // Returns null when the image cannot be created, after logging the path and the exception.
        // Callers test the slot for null.
        Image Out = null;		
        try
        {
            Out = Image.createImage( sPath );
        }
        catch( Exception ex )
        {
            System.out.println( "[CANVAS] Error loading image: " + sPath );
            System.out.println( ex );
        }
        return Out;
    }
    
/** Return a random number from 0 to m-1 inclusive. */
	private static int rand(int m)
	{
    	// Masking keeps the 16 low bits, giving 0..65535, so the remainder is already in 0..m-1
    	// and never negative. m must be at least 1, and the callers pass fixed values, round-based
    	// values that start at 1, or AttackRange + 1.
    	int Out = ( m_rRandom.nextInt() & 0x0000FFFF ) % m;
    	if (Out < 0) Out *= -1;
    	return Out;
	}
/** Change to stage iStage and reset appropriate variables */
     public void ChangeStage(byte iStage)
     {
        // Every stage switch clears the key so a press does not carry into the next screen, and
        // zeroes both counters that the one-shot guards rely on. m_iValue is kept only when
        // entering the title, so the title highlight set before the call survives.
        m_iStage = iStage;
        m_iKey = KEY_NONE;
    	m_iCounter1 = 0; 
    	m_iCounter2 = 0; 
    	if (iStage != ST_TITLE) m_iValue = 1;  
        repaint();
        serviceRepaints();
     }

     public void NextRound()
     {
        // Resets both fighters to full HP, idle state and start positions, x 39 and 99 on the
        // ground line, and restarts the clock.
        m_iTime = 120; //Reset Timer		 	
    	Player1.HP = 120; //Reset HP
    	Player2.HP = 120; //Reset HP
        Player1.state = 0;                
        Player2.state = 0;
    	//Set Player origin Img and pos
    	Player1.m_iX = 39; 
    	Player1.m_iY = m_iPLY; 
        Player1.Img_Base = IMG_STAY12;                        
           Player1.iTargetX = Player1.m_iX;   
           Player1.iTargetY = Player1.iTargetY;
    	Player2.m_iX = 99; 		
    	Player2.m_iY = m_iPLY;
        Player2.Img_Base = IMGAI_STAY22;  
        Player2.iTargetX = Player2.m_iX; 
        Player2.iTargetY = Player2.m_iY; 
                                                              
        // From round 2 on, the opponent alternates between type 3 and the type opposite Player1.
        // With Player1 as type 1: round 1 type 2, round 2 type 3, round 3 type 2, round 4 type 3.
        if(m_iRound > 1)
        {
            if(Player2.PLType == 1 || Player2.PLType == 2)
                Player2.PLType = 3;
            else if(Player1.PLType == 1)
                Player2.PLType=2;
            else
                Player2.PLType=1;                   		   
        }
    	// Loads Player2's sprite set for its type. Type 3 also fills the STUNT2x set.
    	switch (Player2.PLType)
    	{
    		case 1:
			IMGAI_STAY11 = 21;
			IMGAI_STAY12 = 23;    
			IMGAI_STAY21 = 22;
			IMGAI_STAY22 = 24;    				
			IMGAI_FIST1  = 25;
			IMGAI_FIST2  = 26;
			IMGAI_KICK1 = 27;
			IMGAI_KICK2 = 28;
			IMGAI_KICKDR = 33;
			IMGAI_KICKDL = 34;
			IMGAI_JUMP1 = 29;
			IMGAI_JUMP2 = 30;
			IMGAI_SQUAT1 = 31;
			IMGAI_SQUAT2 = 32;
			IMGAI_INJURE1 = 37;
			IMGAI_INJURE2 = IMGAI_INJURE1;
			IMGAI_DEFEND1 = 35;
			IMGAI_DEFEND2 = 36;                    
			IMGAI_STUNT11 = 39;
			IMGAI_STUNT12 = 40;
			IMGAI_STUNT13 = 41;           
			IMGAI_STUNT14 = 42;                     			
    		break;
			case 2:		   
			IMGAI_STAY11 = 43;
			IMGAI_STAY12 = 45;    
			IMGAI_STAY21 = 44;
			IMGAI_STAY22 = 46;    				
			IMGAI_FIST1  = 47;
			IMGAI_FIST2  = 48;
			IMGAI_KICK1 = 49;
			IMGAI_KICK2 = 50;
			IMGAI_KICKDR = 55;
			IMGAI_KICKDL = 56;
			IMGAI_JUMP1 = 51;
			IMGAI_JUMP2 = 52;
			IMGAI_SQUAT1 = 53;
			IMGAI_SQUAT2 = 54;
			IMGAI_INJURE1 = 59;
			IMGAI_INJURE2 = IMGAI_INJURE1;
			IMGAI_DEFEND1 = 57;
			IMGAI_DEFEND2 = 58;                    
			IMGAI_STUNT11 = 61;
			IMGAI_STUNT12 = 62;
			IMGAI_STUNT13 = 63;           
			IMGAI_STUNT14 = 64;                     
    		break;
//mixed charactor is here
   			case 3:		   
 			IMGAI_STAY11 = 65;
 			IMGAI_STAY12 = 67;    
 			IMGAI_STAY21 = 66;
 			IMGAI_STAY22 = 68;    	
			IMGAI_FIST1  = 69;
			IMGAI_FIST2  = 70;
			IMGAI_KICK1 = 71;
			IMGAI_KICK2 = 72;
			IMGAI_KICKDR = IMGAI_KICK1;
			IMGAI_KICKDL = IMGAI_KICK2;
			IMGAI_SQUAT1 = 73;
			IMGAI_SQUAT2 = 74;
			IMGAI_INJURE1 = 77;
			IMGAI_INJURE2 = IMGAI_INJURE1;
			IMGAI_DEFEND1 = 75;
			IMGAI_DEFEND2 = 76;                    
			IMGAI_STUNT11 = 83;
			IMGAI_STUNT12 = 84;
			IMGAI_STUNT13 = 85;           
			IMGAI_STUNT14 = 86;      
			IMGAI_STUNT21 = 79;
			IMGAI_STUNT22 = 81;
			IMGAI_STUNT23 = 80;           
			IMGAI_STUNT24 = 82;                                   		       
   			break;                 		
    	}
        Player1.Img_Base = IMG_STAY12;                        
        Player2.Img_Base = IMGAI_STAY22;                   
        repaint();
        serviceRepaints();
        // Moves on to the countdown only when the canvas reports it is ready. Until then the stage
        // stays ST_NEXTROUND and this whole reset runs again on each tick.
        if (m_pCanvas.m_bNextRound)
        {
        	Player1.state = 0;                
            Player2.state = 0;
            m_bShowSpark1 = false;
            m_bShowSpark2 = false;         	
            ChangeStage(ST_READY);                            	
        }        
     }
	
    /**
     * Leaves shutdown to the MIDlet.
     */
    private void QuitGame() { m_pParent.QuitGame(); }
  
/** Called when an action should be performed*/
	public void commandAction(Command c, Displayable s)
    {
        // SELECT mirrors the fire key for the current stage. SELECT and EXIT are removed first,
        // and the next stage's handler attaches its own commands.
        if(c == this.m_pSelect)
        {

    	   		removeCommand(this.m_pSelect);
    	   		removeCommand(this.m_pQuit);
    	   		switch (m_iStage)
    	   		{
    	   			case ST_RANK:
    	   				// Same local/internet choice as Job_Rank. str_Intel is read right after
    	   				// the download starts, and ST_INTEL itself waits for m_bDownloaded.
    	   				if(m_iValue == 1)
    	   				{
                            try
                            {
                                m_pRecord = new GameRecord(this, "freefighters11");
                            }
                            catch(Exception e){}                            
    	   					m_pRecord.Update(this);                               	    
    	   					str_Local = m_pRecord.LoadRecord();
    	   					if(str_Local != null) ChangeStage(ST_LOCAL);
    	   				}
    	   				else
    	   				{
    	   		            scoreForm = new ScoreForm(this);
    	   		            scoreForm.start();
    	   					str_Intel = scoreForm.downloadString;
    	   					ChangeStage(ST_INTEL);
    	   				}
          	    								
    					break;

    	   			case ST_HELP:
      	   				m_iValue = 1;
                  		ChangeStage(ST_TITLE);                         	   				
    	   				break;   

     	   			case ST_ABOUT:
      	   				m_iValue = 1;
                  		ChangeStage(ST_TITLE);                         	   				
    	   				break;                          
    	   			// Brings back an existing name form.
    	   			case ST_LOSE:          	        	
                        if (NameForm != null)	
                            blackguardMIDlet.display.setCurrent(NameForm);
                            break;

    	   			case ST_TITLE:
    	   				// Same item numbering as the title's fire key, but the commands are left
    	   				// to the next stage's handler.
    	   				switch (m_iValue)
    	   				{
    	   					case 1:
                    			ChangeStage(ST_SELECTPL);                   	
    	   						break;            
                            case 2:                        	
                                m_iValue = 1;
                                ChangeStage(ST_HELP);                                
                                break;
                            case 3:                                
                                m_iValue = 1;
                                ChangeStage(ST_SETTING);                                  
                                break;                                
                            case 4:                                
                                ChangeStage(ST_ABOUT);                           
                                break;                                
                            case 5:                                
                                ChangeStage(ST_RANK);                           
                                break;                                                                                                
                           case 6:                                
                                QuitGame();
                                break;                                                                
                	}                                                                                                                                                           
    			    break;
    	   			case ST_WIN:
        	     	  	ChangeStage(ST_NEXTROUND);                         	   				
    	   				break;                  		             		
    	   		}
            
        }
        else if(c == this.m_pQuit)
        {
            // EXIT quits only from the logo or title screens. From the score screen it returns to
            // the title, and elsewhere it does nothing.
            m_iValue = 1;
        	switch (m_iStage)
        	{
                case ST_LOGO:
                QuitGame();    
    		    break;
                case ST_TITLE:
                QuitGame();    
    		    break;	
                case ST_SCORE:
                ChangeStage(ST_TITLE);
                break;    				
        	}
            
        }  
        else if(c == this.m_pBack)
        {
            // BACK goes up one level. Ranking lists return to the ranking menu, and menus return
            // to the title with the highlight on the screen being left.
            m_iValue = 1;
        	switch (m_iStage)
        	{
    	   			case ST_RANK:
                		ChangeStage(ST_TITLE);
                   	  break;
    	   			case ST_LOCAL:
                		ChangeStage(ST_RANK);
                   	  break;
    	   			case ST_INTEL:
                		ChangeStage(ST_RANK);
                   	  break;
                	case ST_SELECTPL:       		
                		ChangeStage(ST_TITLE);                        				                   	  
                   	  break; 
                   	case ST_SETTING: 
                   		m_iValue = 3;
                		ChangeStage(ST_TITLE);                        				                   	  
                   	  break;  
                	case ST_GAME:  
                		// Play leaves for the title only when the title image is loaded, reloading
                		// it here if the slot is empty. If loading fails the game stays in play.
                		if(m_pCanvas.m_pImage[IMG_TITLE] == null) m_pCanvas.m_pImage[IMG_TITLE] = LoadImage(IMG_TITLE);
                        if(m_pCanvas.m_pImage[IMG_TITLE] != null)
                		ChangeStage(ST_TITLE);                        				                   	  
                   	  break;                  	         
                	case ST_HELP:  
                	case ST_ABOUT: 
                		if(m_iStage == ST_ABOUT) m_iValue = 4; 
                        else m_iValue=2;
                		removeCommand(m_pPageUp);
                		removeCommand(m_pPageDown);
                		ChangeStage(ST_TITLE);                        				                   	  
                   	  break;                                       	         
 
                   	case ST_PAUSE:
                  		ChangeStage(ST_GAME);                         	   				
                  		break;    
                   	case ST_SCORE:
                  		ChangeStage(ST_TITLE);                         	   				
                  		break;    
         		
             }
        }
        else if(c == this.m_pChange)
        {
            // Same toggles as fire on the settings screen, selected by the highlighted item.
            if(m_iValue == 1)  //Sound Setting
            {
            	if(m_bSound) m_bSound = false; else m_bSound = true;
            	if(m_bSound && m_pEffect !=null) m_pEffect.PlayBGM1(); else m_pEffect.stopMusic();                	
            }
            else if(m_iValue == 2)  //Vibra Setting
            {
            	if(m_bVibra) m_bVibra = false; else m_bVibra = true;
            	if(m_bVibra && m_pEffect!=null) m_pEffect.vibrate();                	
            }            
            else if(m_iValue == 3)  //AutoUpload Setting
            {
            	if(m_bAutoUpload) m_bAutoUpload = false; else m_bAutoUpload = true;
            }            
        }

        else if(c == this.m_pPageDown)
            m_iValue=2;
        else if(c == this.m_pPageUp)
            m_iValue=1;
        else if(c == this.m_pNext)
        {
        	// NEXT confirms player selection, the same way as fire in Job_SelectPL.
        	if (m_iStage == ST_SELECTPL) 
        	{
    			if(Player1.PLType == 1)
    				Player2.PLType=2;
    			else
    				Player2.PLType=1;            		
    			if(Player2.PLType == 1)
                {
    				IMGAI_STAY11 = 21;
    				IMGAI_STAY12 = 23;    
    				IMGAI_STAY21 = 22;
    				IMGAI_STAY22 = 24;    						
    				IMGAI_FIST1  = 25;
    				IMGAI_FIST2  = 26;
    				IMGAI_KICK1 = 27;
    				IMGAI_KICK2 = 28;
    				IMGAI_KICKDR = 33;
    				IMGAI_KICKDL = 34;
    				IMGAI_JUMP1 = 29;
    				IMGAI_JUMP2 = 30;
    				IMGAI_SQUAT1 = 31;
    				IMGAI_SQUAT2 = 32; 
    				IMGAI_STUNT11 = 39;
    				IMGAI_STUNT12 = 40;
    				IMGAI_STUNT13 = 41;           
    				IMGAI_STUNT14 = 42;                 				
    				IMGAI_INJURE1 = 37;
    				IMGAI_INJURE2 = IMGAI_INJURE1;
    				IMGAI_DEFEND1 = 35;
    				IMGAI_DEFEND2 = 36;                    
                }
    			Player1.Img_Base = IMG_STAY12;                    
    			Player2.Img_Base = IMGAI_STAY22;                    
    			m_iScore=0;
    			m_iRound=1;
    			m_iBackground = 87;
                ChangeStage(ST_NEXTROUND);	                
        	}
        }
        // Any command that arrives while the win screen shows advances the round, the same way
        // Job_Win does.
        if (m_iStage == ST_WIN)
        {
        	m_iRound++;
        	m_iBackground++;
    		if(m_iBackground > 89) m_iBackground = 87;        	
        	m_pCanvas.m_pImage[IMG_MAXIMG] = null;
        	ChangeStage(ST_NEXTROUND);
        	
        }
        // Any command while the loss screen shows opens a new name form. PAUSE is handled only
        // outside that stage, because it is chained to this test.
        if (m_iStage == ST_LOSE)
        {
        	NameForm = new InputName(this);
            if (NameForm != null)	
                blackguardMIDlet.display.setCurrent(NameForm);
        	
        }
    	else if (c == m_pPause)
            ChangeStage(ST_PAUSE);         
    }

}
