/*
 * Draws every screen of a small fighting game on a fixed 128x96 area, choosing what to paint from
 * the stage value that GameLogic holds on each call to paint. Every Flow_ method reads that logic
 * object's counters, selection index, players and settings, and draws from one shared image table.
 * It writes back only the network-failure reset and a few fields of its own. The logo screen fills
 * the image table one PNG per frame and shows a progress bar meanwhile. Later screens also load a
 * few images on demand, and any slot whose load failed holds null.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas{
	/**
	 * Shared with the game logic and read on every frame, so this canvas always draws the current
	 * logic state. It never owns the game state itself.
	 */
	private GameLogic m_pLogic = null;
	/**
	 * Image table indexed by the resource number n of each "/ImageNN.png" file. Slots are filled
	 * by the constructor, by Flow_LOGO's loading pass, and by a few screens on demand. A null slot
	 * means the image is not loaded yet, was released, or failed to load.
	 */
	public Image[]   m_pImage;

	/**
	 * Copy of the logic's stage, taken at the start of each paint call.
	 */
	private byte iStage;
	/**
	 * Fixed drawing area of 128x96 pixels. The two half values, 64 and 48, are the centre point
	 * used to place most centred images and text.
	 */
	private final int   m_iWidth =128 ;
	private final int   m_iHeight=96 ;
	private final int   m_iCHeight=m_iHeight/2 ;
	private final int   m_iCWidth=m_iWidth/2;
	/**
	 * Small plain system font, set on the Graphics object at the start of each paint call.
	 */
	private final Font  font=Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL);
	int iValue=0;

	public man Player1,Player2;

	/**
	 * Stage codes are compared with m_pLogic.m_iStage in paint, so each value must match the one
	 * GameLogic stores for that screen. Flow_Intel also writes ST_RANK back into the logic itself.
	 */
	public static final byte ST_RANK= 11;
	public static final byte ST_LOCAL= 12;
	public static final byte ST_INTEL= 13;
	public byte m_iStage=0;

	private static final byte ST_INITGAME    = 10;
	private static final byte ST_LOGO        = 20;
	private static final byte ST_TITLE       = 30;
	private static final byte ST_GAME        = 40;
	private static final byte ST_HELP        = 50;
	private static final byte	ST_ABOUT    = 60;
	private static final byte ST_SETTING   = 70;
	private static final byte ST_SELECTPL   = 80;
	private static final byte ST_PAUSE   = 90;
	private static final byte ST_HIGHSCORE   = 100;
	private static final byte ST_NEXTROUND   = 110;
	private static final byte ST_READY   = 120;
	private static final byte ST_GO      = 121;
	private static final byte ST_LOSE      = 122;
	private static final byte ST_WIN     = 123;
	private static final byte ST_SCORE =124;
	private static final byte ST_UPLOAD = 125;
	/**
	 * Length of the image table. The loading loop in Flow_LOGO stops before index 87, and the
	 * progress bar is scaled against this value.
	 */
	private static final byte  IMG_MAXIMG =88 ;
	

	/**
	 * Fixed slots in the image table. Slots 1 to 6 are the title menu entries that Flow_Title
	 * cycles through by index.
	 */
	private static final byte  IMG_LOGO        =0 ;
	private static final byte  IMG_TITLE       =8 ;
	private static final byte  IMG_READY       =18 ;	
	private static final byte  IMG_GO          =17 ;
	private static final byte  IMG_HELPMENU    =2 ;
	private static final byte  IMG_QUITMENU    =7 ;
	private static final byte  IMG_LEFTARROW   =9 ;
	private static final byte  IMG_RIGHTARROW  =10 ;
	private static final byte  IMG_ABOUT        =5 ;
	private static final byte  IMG_LOSE         =19 ;
	private static final byte  IMG_WIN         =20 ;
	private static final byte  IMG_BACKGROUND1   =87 ;
	private static final byte  IMG_BACKGROUND2   =88 ;
	private static final byte  IMG_BACKGROUND3   =89 ;
	/**
	 * Slot that the fight screens draw as the scrolling stage background. Flow_NextRound fills
	 * this slot.
	 */
	private static byte  IMG_BACKGROUND = IMG_BACKGROUND1; 
	private static byte  IMG_PLAYERBASE ;
	private static byte iIcon1,iIcon2;
	private final int m_iBGWID=240 ;
	private final int m_iBGLEN=114 ;
	public int m_iCounter1=0;
	private int m_iCounter2=0;
	private boolean m_bLogo=true;
	public boolean m_bUpdate=false, m_bNextRound=false;
	
	/**
	 * Next table index that Flow_LOGO will load. It is static, so every instance shares it, and
	 * the constructor resets it to 1 because slot 0 is the logo loaded up front.
	 */
	public static byte m_iImageLoaded = 0;

	/**
	 * Starts the loading sequence. It stores the logic, sets the loading cursor to 1, allocates an
	 * empty table and loads only the logo, which Flow_LOGO shows on its first frame. The null
	 * check is always true on a fresh array.
	 */
	GameCanvas(GameLogic pLogic)
	{
		m_pLogic  = pLogic;
		m_iImageLoaded = 1;
		m_pImage  = new Image[IMG_MAXIMG];

		if(m_pImage[IMG_LOGO]==null)
			m_pImage[IMG_LOGO]=LoadImage(IMG_LOGO);
		
	}

	/**
	 * Paints one frame for whichever stage the logic is in. It resets the font and clip each time
	 * because several screens leave a narrower clip or a translated origin behind. Stage values
	 * with no case here, such as ST_INITGAME, ST_HIGHSCORE and ST_UPLOAD, draw nothing.
	 */
	public void paint(Graphics g)
	{

		iStage = m_pLogic.m_iStage;		
		g.setFont(font);
		
        g.setClip ( 0,0, m_iWidth,m_iHeight);

		switch(iStage)
		{

			case ST_RANK:
				Flow_Rank(g);
				break;
			case ST_LOCAL:
				Flow_Local(g);
				break;
			case ST_INTEL:
				Flow_Intel(g);
				break;
			case ST_LOGO:
				Flow_LOGO(g);
				break;

			case ST_TITLE:
				Flow_Title(g);
				break;

			case ST_GAME:
				Flow_Game(g);
				break;

			case ST_HELP:
				Flow_Help(g);
				break;

			case ST_ABOUT:		
			    Flow_About(g);
				break;
			case ST_SETTING:
				Flow_Setting(g);
				break;
			case ST_SELECTPL:
				Flow_SelectPL(g);
				break;
			case ST_PAUSE:
				Flow_Pause(g);
				break;

			case ST_NEXTROUND:
				Flow_NextRound(g);
				break;

			case ST_READY:
				Flow_Ready(g);
				break;			
			case ST_GO:
				Flow_GO(g);
				break;
			case ST_LOSE:
				Flow_Lose(g);
				break;
			case ST_WIN:
				Flow_Win(g);
				break;
			case ST_SCORE:
				Flow_Score(g);
				break;

		}

	}//paint
/**
 * Menu for picking a ranking list. The logic's m_iValue is the 1-based selected row, and the
 * highlight bar starts at y = 25 + (sel-1)*23, so row 1 gives 25 and row 2 gives 48. Each bar sits
 * just behind its text line at 27 or 50.
 */
private void Flow_Rank(Graphics g)
{	
    byte iSel=m_pLogic.m_iValue;	

	g.setColor(0x19,0x1E,0x1E);
	g.fillRect(0,0,m_iWidth,m_iHeight);
	g.setColor(0xF0,0x32,0x64);
	g.drawLine(10,20,118,20);
	g.drawLine(10,86,118,86);
	g.setColor(0xDC,0xDC,0xDC);
	g.fillRect(0,25+(iSel-1)*23,m_iWidth,22);
	g.setColor(0x4B,0x6E,0xFA);
	g.drawString("Scroe Ranking" ,(m_iCWidth-43),2,g.TOP|g.LEFT);
	g.drawString("Local ranking" ,10,27,g.TOP|g.LEFT);
	g.drawString("Internet ranking" ,10,50,g.TOP|g.LEFT);

	}
/**
 * Shows the locally stored ranking, starting at the 1-based entry given by m_iValue. Names, scores
 * and roles come from parallel arrays indexed head+i-1. A role of 1 picks image 27, and any other
 * role picks image 47.
 */
private void Flow_Local(Graphics g)
{	    
    byte iRecord = m_pLogic.m_pRecord.recordNum;
    byte iHead= m_pLogic.m_iValue;
	String[] cName=m_pLogic.m_pRecord.LocalName;
	int[] iScore=m_pLogic.m_pRecord.LocalScore;
	byte[] iRole=m_pLogic.m_pRecord.LocalRole;

	g.setColor(0x19,0x1E,0x1E);
	g.fillRect(0,0,m_iWidth,m_iHeight);
	g.setColor(0xF0,0x32,0x64);
	g.drawString("Local Ranking" ,(m_iCWidth-42),2,g.TOP|g.LEFT);
	g.drawLine(10,20,118,20);
	g.drawLine(10,80,118,80);

	// Moves the origin to y=21 and clips the list to a 58-pixel band between the two rules. Rows
	// are 60 pixels apart, so only the entry at iHead falls inside this band. The entries for i=1
	// and i=2 are clipped away.
	g.translate(0,21);    
    g.setClip(0,0, m_iWidth, 58); 

    g.setColor(0x37,0x87,0xFF);  
	if(iRecord == 0)
		g.drawString("No records" ,10,25,g.TOP|g.LEFT);
	else
	{		
		for(int i=0; i< 3; ++i)
		{
			// Skips rows beyond the stored record count. For example, with 4 records and head 3,
			// rows 3 and 4 are drawn and the third slot is left empty.
			if(iHead+i <= iRecord)
			{
				g.setColor(0x23,0xEB,0xA5);  
				g.drawString("Rank"+(iHead +i) ,3,(i*60)+0,g.TOP|g.LEFT);			
				
				g.setColor(0x37,0x87,0xFF);  
				g.drawString("Name:"+cName[iHead+i-1] ,3,(i*60)+20,g.TOP|g.LEFT);
				g.drawString("Score:"+iScore[iHead+i-1] ,3,(i*60)+40,g.TOP|g.LEFT);

				if(iRole[iHead+i-1] == 1)
					g.drawImage(m_pImage[27], 96 ,(i*60)+0, g.TOP|g.LEFT);
				else
					g.drawImage(m_pImage[47], 96 ,(i*60)+0, g.TOP|g.LEFT);
			}

		}
	}
	// Undoes the translation and restores the full clip before the arrows are drawn in screen
	// coordinates.
	g.translate(0,-21);
	g.setClip(0,0,m_iWidth, m_iHeight);
	g.setColor(0xF0,0x32,0x64);  
	
	// Down-pointing triangles at both bottom corners appear only while entries remain after the
	// current head. Up-pointing triangles at the top appear only when the head is past entry 1.
	if(iHead < iRecord)
	{		
		g.drawLine(113, 81, 127, 81);
		g.drawLine(113, 81, 121, 95);
		g.drawLine(127, 81, 121, 95);

		g.drawLine(1, 81, 15, 81);
		g.drawLine(1, 81, 7, 95);
		g.drawLine(15, 81, 7, 95);
	}

	if(iHead > 1)
	{
		g.drawLine(113, 15, 127, 15);
		g.drawLine(113, 15, 121, 1);
		g.drawLine(127, 15, 121, 1);

		g.drawLine(1, 15, 15, 15);
		g.drawLine(1, 15, 7, 1);
		g.drawLine(15, 15, 7, 1);
	}
}

/**
 * Shows the downloaded internet ranking, in the same layout as the local list. The data comes from
 * the score form's Name, Score and Role arrays and its RankNum count. The loop runs from the head
 * up to RankNum, and the clip keeps the later rows out of sight.
 */
private void Flow_Intel(Graphics g)
{	    
    byte iHead= m_pLogic.m_iValue;

	// When the score fetch has failed, this raises a 9-second alert through the MIDlet's display.
	// It sets GetScoreOK back to true so the alert appears only once, and sends the logic back to
	// the ranking menu with row 1 selected. The rest of this frame is still drawn.
	if(!m_pLogic.scoreForm.GetScoreOK){		
		Alert alert = new Alert("Download failure", "Please make sure your JAVA setting is correct before you upload score or get top ten ranking. Please browse support.example or call Acme hotline 55501234 if you need any help.", m_pImage[37], null);
		alert.setTimeout(9000);
		m_pLogic.scoreForm.GetScoreOK = true;
		blackguardMIDlet.display.setCurrent(alert);
		m_pLogic.m_iValue = 1;
		m_pLogic.m_iStage = ST_RANK;
	}

	g.setColor(0x19,0x1E,0x1E);
	g.fillRect(0,0,m_iWidth,m_iHeight);
	g.setColor(0xF0,0x32,0x64);
	g.drawString("Internet Ranking" ,(m_iCWidth-45),2,g.TOP|g.LEFT);
	g.drawLine(10,20,118,20);
	g.drawLine(10,81,118,81);

	g.translate(0,21);
    g.setClip(0,0, m_iWidth, 59); 
    g.setColor(0x37,0x87,0xFF);  

	// Until the form reports the download finished, only a loading line is shown. The arrays are
	// not read during that time.
	if(!m_pLogic.scoreForm.m_bDownloaded){
		g.drawString("Loading ..." ,10,10 ,g.TOP|g.LEFT);
	}
	else {
		String[] cName=m_pLogic.scoreForm.Name;
		String[] iScore=m_pLogic.scoreForm.Score;
		int[] iRole=m_pLogic.scoreForm.Role;

		for(int i= iHead; i<= m_pLogic.scoreForm.RankNum; ++i){
				g.setColor(0x23,0xEB,0xA5);
				g.drawString("Rank"+ i,3,(i-iHead)*60+0,g.TOP|g.LEFT);			
				g.setColor(0x37,0x87,0xFF);
				g.drawString(cName[i-1],3,(i-iHead)*60+20,g.TOP|g.LEFT);
				g.drawString(iScore[i-1],3,(i-iHead)*60+40,g.TOP|g.LEFT);

				// The role test is the reverse of the local list: role 2 picks image 47 and any
				// other role picks image 27. Icons here are placed with a 62-pixel step instead of
				// 60.
				if(iRole[i-1] == 2)
					g.drawImage(m_pImage[47], 96,(i-iHead)*62,g.TOP|g.LEFT);
				else
					g.drawImage(m_pImage[27], 96,(i-iHead)*62,g.TOP|g.LEFT);

		}		
	}
	
	g.translate(0, -21);
	g.setClip(0, 0, m_iWidth, m_iHeight);
	g.setColor(0xF0,0x32,0x64);  
	
	if(iHead < m_pLogic.scoreForm.RankNum)
	{		
		g.drawLine(113, 81, 127, 81);
		g.drawLine(113, 81, 121, 95);
		g.drawLine(127, 81, 121, 95);

		g.drawLine(1, 81, 15, 81);
		g.drawLine(1, 81, 7, 95);
		g.drawLine(15, 81, 7, 95);
	}

	if(iHead > 1)
	{
		g.drawLine(113, 15, 127, 15);
		g.drawLine(113, 15, 121, 1);
		g.drawLine(127, 15, 121, 1);

		g.drawLine(1, 15, 15, 15);
		g.drawLine(1, 15, 7, 1);
		g.drawLine(15, 15, 7, 1);
	}
}


/**
 * Loading screen. The first frame paints the logo once and then drops its slot, so later frames
 * keep only the green progress strip and the text redrawn over it. Each call loads at most one
 * image, which spreads the loading over many frames.
 */
private void Flow_LOGO(Graphics g)
{
	if (m_bLogo) {
	g.setColor(0,0,0);
	g.fillRect (0,0,m_iWidth,m_iHeight);

	g.drawImage(m_pImage[IMG_LOGO], m_iCWidth,m_iCHeight-10,g.VCENTER|g.HCENTER );

	m_bLogo = false;
	m_pImage[IMG_LOGO] =null;
	}

	g.setColor(0x048E3C);
	g.fillRect (0,86,m_iWidth,10);

	// skip the images 79..82
	if (m_iImageLoaded == 79)
		m_iImageLoaded = 83;
		
	// The cursor stops at 87, so once everything is loaded, repeated frames do no more loading.
	// Indices 38, 60 and 78, and 79 to 82 skipped above, are passed over and stay null here.
	if (m_iImageLoaded < 87)
	{
		// one image per frame; 38, 60 and 78 are not preloaded
		if ( (m_iImageLoaded != 38)&&(m_iImageLoaded != 60)&&(m_iImageLoaded != 78) )   
		{
				m_pImage[m_iImageLoaded] = LoadImage(m_iImageLoaded);
		}

		++m_iImageLoaded;  	 
	}

	// progress bar
	int  iPatch = (m_iImageLoaded*m_iWidth )/IMG_MAXIMG;	
		
	g.setColor(0xD4,0xF2,0x94);
	g.fillRect (1,87,iPatch,8);

	g.setColor(255,255,255);
	g.drawString("JUST A MOMENT..." ,(m_iCWidth-44),(m_iCHeight)+21,g.LEFT|g.TOP);

}

/**
 * Title menu with a sliding carousel of menu images 1 to 6. m_iValue is the current entry,
 * m_bSelected gives the slide direction, and m_iCounter1 is the animation step. When keys are
 * enabled, only the current entry is drawn, centred between the two arrows.
 */
private void Flow_Title(Graphics g)
{
	byte iMenu =m_pLogic.m_iValue;
	int iMenuCounter =m_pLogic.m_iCounter1;
	boolean bLRDir =m_pLogic.m_bSelected;

	m_pImage[IMG_LOGO] =null;
	g.setColor(0,0,0);
	g.fillRect (0,0,m_iWidth,m_iHeight);
    g.drawImage(m_pImage[IMG_TITLE], m_iCWidth,m_iCHeight,g.VCENTER|g.HCENTER );
	g.drawImage(m_pImage[IMG_LEFTARROW], m_iCWidth-35,m_iCHeight+20,g.VCENTER|g.HCENTER );
    g.drawImage(m_pImage[IMG_RIGHTARROW], m_iCWidth+35,m_iCHeight+20,g.VCENTER|g.HCENTER );    
	
    // The origin moves to the left arrow at (29,68), and the clip opens a 60x40 window between the
    // arrows. Menu images drawn at local x=35 land on the screen centre.
    g.translate(m_iCWidth-35, m_iCHeight+20);
	g.setClip(5,-20, 60, 40);
	
	if(m_pLogic.m_bKeyAble)
		g.drawImage(m_pImage[iMenu], 35, 0, g.HCENTER |  g.VCENTER );
	else if(bLRDir)
	{
		// Slides toward the next entry. The entry at iMenu+1 enters from local x=50 while the
		// current one leaves from x=0, both moving 4 pixels per step. Past entry 6 it wraps,
		// pairing image 1 with image 6.
		iMenu += 1;
		if(iMenu<=6)
		{
			g.drawImage(m_pImage[iMenu], 50+iMenuCounter*4, 0, g.HCENTER |  g.VCENTER );
			g.drawImage(m_pImage[iMenu-1], 0+iMenuCounter*4, 0, g.HCENTER |  g.VCENTER );

		}
		else
		{
			g.drawImage(m_pImage[1], 50+iMenuCounter*4, 0, g.HCENTER |  g.VCENTER );
			g.drawImage(m_pImage[6], 0+iMenuCounter*4, 0, g.HCENTER |  g.VCENTER );

		}
			
	}
	else
	{
		// Slides toward the previous entry, 5 pixels per step. Entry iMenu-1 starts at x=35 and
		// the current entry at x=85. Below entry 1 it wraps, pairing image 6 with image 1.
		iMenu -= 1;
		if(iMenu>=1)
		{
			g.drawImage(m_pImage[iMenu], 35-iMenuCounter*5, 0, g.HCENTER |  g.VCENTER );
			g.drawImage(m_pImage[iMenu+1], 85-iMenuCounter*5, 0, g.HCENTER |  g.VCENTER );
		}
		else
		{
			g.drawImage(m_pImage[6], 35-iMenuCounter*5, 0, g.HCENTER |  g.VCENTER );
			g.drawImage(m_pImage[1], 85-iMenuCounter*5, 0, g.HCENTER |  g.VCENTER );
		}
		
	}

	g.translate(m_iCWidth-40, m_iCHeight+50);
    g.setClip(0,0, m_iWidth,m_iHeight );

}


/**
 * Credits screen. m_iCounter1 scrolls the text upward one pixel per step, and every line starts 20
 * pixels below the previous one. The clip band starts 3 pixels above the translated origin, so
 * text fades out just under the header rule.
 */
private void Flow_About(Graphics g)
{	
	int iCounter=m_pLogic.m_iCounter1;
	
	g.setFont(font);
	
	g.setColor(240,90,10);	
	g.fillRect(0,0,m_iWidth,m_iHeight );	

	g.setColor(120,120,120);
	g.drawString("Free fighters" ,m_iCWidth-37,3,(g.LEFT|g.TOP));
	g.setColor(20,40,240);
	g.drawString("Free fighters" ,m_iCWidth-38,2,(g.LEFT|g.TOP));
	g.fillRect(0,20,m_iWidth,2);
	
	g.translate(0,26);
    g.setClip(0,-3,m_iWidth,73);
	// While the counter is below 170, all lines are drawn at offset minus counter. At counter 170
	// the last two lines sit at y=0 and y=20. From then on a static frame with only those two
	// lines is drawn, so the scroll ends in place.
	if(iCounter>=0 && iCounter<170)
	{
		g.drawString("Version 1.0",1,70-iCounter,(g.LEFT|g.TOP));
		g.drawString("Design : Morgan",1,90-iCounter,(g.LEFT|g.TOP));
		g.drawString("Program : Morgan",1,110-iCounter,(g.LEFT|g.TOP));
		g.drawString("Graphics :",1,130-iCounter,(g.LEFT|g.TOP));
		g.drawString("Riley,Jordan",1,150-iCounter,(g.LEFT|g.TOP));
		g.setColor(25,199,65);
		g.drawString("Powered by ",1,170-iCounter,(g.LEFT|g.TOP));
		g.drawString("NovaPlay.",1,190-iCounter,(g.LEFT|g.TOP));


	}
	else
	{		
		g.setColor(240,90,10);
		g.fillRect(0,0,m_iWidth,m_iHeight );

		g.setColor(25,199,65);
		g.drawString("Powered by ",1,0,(g.LEFT|g.TOP));
		g.drawString("NovaPlay.",1,20,(g.LEFT|g.TOP));
				
	}
	g.translate(0,-26);
    g.setClip(0,0,m_iWidth, m_iHeight );
}

/**
 * Two pages of key help. m_iValue 1 shows the first page, and any other value shows the second.
 */
private void Flow_Help(Graphics g)
{
	byte iMenu = m_pLogic.m_iValue;
	g.setColor(240,90, 10);
	g.fillRect (0,0,m_iWidth,m_iHeight);

	g.setColor(120,120,120);
	g.drawString("Instruction" ,m_iCWidth-31,3,(g.LEFT|g.TOP));
	g.setColor(20,40,240);
	g.drawString("Instruction" ,m_iCWidth-32,2,(g.LEFT|g.TOP));
	
	g.fillRect(0,20,m_iWidth,2);
	if (iMenu==1)
	{
		g.setColor(20,40,240);
		g.drawString("KEY 5 = Fist" ,5,25,(g.LEFT|g.TOP));
		g.drawString("KEY 0 = Kick" ,5,41,(g.LEFT|g.TOP));
		g.drawString("KEY 8 = Squant" ,5,58,(g.LEFT|g.TOP));
		g.drawString("KEY 4,6 = Move" ,5,75,(g.LEFT|g.TOP));
		g.setColor(255,255,255);
	}
	else
	{
		g.setColor(20,40,240);
		g.drawString("KEY 2,7,9 = Jump" ,5,25,(g.LEFT|g.TOP));
		g.drawString("KEY 5+8+0= Stunt" ,5,41,(g.LEFT|g.TOP));
		g.drawString("KEY 4,6 = Defend" ,5,58,(g.LEFT|g.TOP));
		g.setColor(255,255,255);
	}
}

/**
 * End-of-match score. The highlighted congratulation block is drawn only when the logic flags a
 * high score. The score line is drawn either way.
 */
private void Flow_Score(Graphics g)
{
	g.setColor(240,90, 10);
	g.fillRect (0,0,m_iWidth,m_iHeight);	
	g.setColor(120,120,120);
	g.drawString("SCORE" ,m_iCWidth-24,11,(g.LEFT|g.TOP));
	g.setColor(20,40,240);
	g.drawString("SCORE" ,m_iCWidth-25,10,(g.LEFT|g.TOP));

	g.fillRect(0,30,m_iWidth,2);


	if(m_pLogic.m_bHighScore)
	{
		g.setColor(210,190,190);
		g.fillRect(0,35,m_iWidth,40);
		g.setColor(20,40,240);
		g.drawString("Congratulate! " ,3,36,(g.LEFT|g.TOP));
		g.drawString("You get a high score" ,3,56,(g.LEFT|g.TOP));
	}
	g.drawString("Your score:"+m_pLogic.m_iScore ,3,76,(g.LEFT|g.TOP));
}

/**
 * Draws only a white band from y=70 with the pause label and does not clear the whole area. It
 * also reloads the title image if that slot is empty, so screens that draw it later find it
 * present.
 */
private void Flow_Pause(Graphics g)
{
	g.setColor(255,255,255);
	g.fillRect(0,70,m_iWidth,50);
	g.setColor(255,25,25);
	g.drawString("PAUSE" ,m_iCWidth-18,80,g.TOP|g.LEFT);

	if(m_pImage[IMG_TITLE]==null)
		m_pImage[IMG_TITLE]=LoadImage(IMG_TITLE);
 
}

/**
 * Settings menu with three toggles. m_iValue picks the highlighted row at y = 20*(n-1)+30, which
 * gives 30, 50 and 70 for rows 1 to 3. Each row's left text names the action a toggle would take,
 * and the bracketed text shows the current state.
 */
private void Flow_Setting(Graphics g)
{	
	byte iMenu = m_pLogic.m_iValue;
	boolean bSound = m_pLogic.m_bSound;
	boolean bVibra = m_pLogic.m_bVibra;
	boolean bAutoUpload=m_pLogic.m_bAutoUpload;

	g.setColor(240,90, 10);
	g.fillRect (0,0,m_iWidth,m_iHeight);
	g.setColor(120,120,120);
	g.drawString("SETTING" ,m_iCWidth-24,5,g.LEFT | g.TOP);
	g.setColor(20,40,240);
	g.drawString("SETTING" ,m_iCWidth-25,5,g.LEFT|g.TOP);	

	g.fillRect(0,25,m_iWidth,2);
	g.setColor(200,180,180);
	g.fillRect(0,20*(iMenu-1)+30,m_iWidth,20);
	g.setColor(25,25,250);

	if (bSound)
	{
		g.drawString("SOUND OFF" ,2,32,(g.LEFT|g.TOP));
		g.drawString("[ON]",96,32,(g.LEFT|g.TOP));
	}
	else
	{
		g.drawString("SOUND ON" ,2,32,(g.LEFT|g.TOP));
		g.drawString("[OFF]",96,32,(g.LEFT|g.TOP));
	}	

	if(bVibra)
	{
		g.drawString("VIBRA OFF" ,2,52,(g.LEFT|g.TOP));
		g.drawString("[ON]",96,52,(g.LEFT|g.TOP));
	} else {
		g.drawString("VIBRA ON" ,2,52,(g.LEFT|g.TOP));
		g.drawString("[OFF]",96,52,(g.LEFT|g.TOP));
	}	

	if(bAutoUpload){
		g.drawString("AutoUpload OFF" ,2,72,(g.LEFT|g.TOP));
		g.drawString("[ON]",96,72,(g.LEFT|g.TOP));
	} else {
		g.drawString("AutoUpload ON" ,2,72,(g.LEFT|g.TOP));
		g.drawString("[OFF]",96,72,(g.LEFT|g.TOP));
	}
}

/**
 * Player selection screen with a looping move demo driven by the logic's m_iCounter2. The portrait
 * and the opponent image depend on Player1.PLType, where 1 selects one set of images and any other
 * value selects the other.
 */
private void Flow_SelectPL(Graphics g)
{
	m_iCounter2 =m_pLogic.m_iCounter2;
	Player1 =m_pLogic.Player1;

	g.setColor(0,0,0);
	g.fillRect (0,0, m_iWidth,m_iHeight);
	
	
	g.setColor(25,25,255);
	g.fillRect(5,5,118,75);
	g.setColor(255,255,255);
	g.fillRect(15,15,98,50);
	
	g.setColor(255,0,0);
	g.drawString(" Choose your player" ,6,3,g.TOP|g.LEFT);
	
	if(Player1.PLType==1)
	{
		if(m_pImage[14]!=null)
		g.drawImage(m_pImage[14], m_iCWidth,m_iCHeight+40,g.VCENTER|g.HCENTER );
	}
	else
	{
		if(m_pImage[15]!=null)
		g.drawImage(m_pImage[15], m_iCWidth,m_iCHeight+40,g.VCENTER|g.HCENTER );
	}

	g.drawImage(m_pImage[IMG_LEFTARROW], m_iCWidth-35,m_iCHeight+40,g.VCENTER|g.HCENTER );
    g.drawImage(m_pImage[IMG_RIGHTARROW], m_iCWidth+35,m_iCHeight+40,g.VCENTER|g.HCENTER );    

	// Standing poses are drawn at counters 0-5, 10-15 and 20-25. The attack frames fill the gaps:
	// fist at 6-9, kick at 16-19, and the other kick at 26-29. From 31 to 49 the stunt pose cycles
	// through four frames, one per counter step by counter%4. Counter 30 draws no pose.
	if((m_iCounter2%10)<=5 && (m_iCounter2%10)>=0 && m_iCounter2<30)	
	{
	if (Player1.PLType ==1)
		g.drawImage(m_pImage[46], m_iCWidth+4,m_iCHeight+15,g.LEFT|g.BOTTOM );
	else
		g.drawImage(m_pImage[24], m_iCWidth+4,m_iCHeight+15,g.LEFT|g.BOTTOM );
	g.drawImage(m_pImage[GameLogic.IMG_STAY12], m_iCWidth-17,m_iCHeight+15,g.LEFT|g.BOTTOM );
	}

	if (m_iCounter2>5 && m_iCounter2<10)	
	{
	if (Player1.PLType ==1)
		g.drawImage(m_pImage[58], m_iCWidth+4,m_iCHeight+15,g.LEFT|g.BOTTOM );
	else
		g.drawImage(m_pImage[36], m_iCWidth+4,m_iCHeight+15,g.LEFT|g.BOTTOM );
	g.drawImage(m_pImage[GameLogic.IMG_FIST1], m_iCWidth-17,m_iCHeight+15,g.LEFT|g.BOTTOM );
	}

	if (m_iCounter2>15  && m_iCounter2<20)
	{
		if (Player1.PLType ==1)
			g.drawImage(m_pImage[58], m_iCWidth+4,m_iCHeight+15,g.LEFT|g.BOTTOM );
		else
			g.drawImage(m_pImage[36], m_iCWidth+4,m_iCHeight+15,g.LEFT|g.BOTTOM );
		g.drawImage(m_pImage[GameLogic.IMG_KICK1], m_iCWidth-17,m_iCHeight+15,g.LEFT|g.BOTTOM );
	}

	if (m_iCounter2>25  && m_iCounter2<30)
	{
		if (Player1.PLType ==1)
			g.drawImage(m_pImage[58], m_iCWidth+4,m_iCHeight+15,g.LEFT|g.BOTTOM );
		else
			g.drawImage(m_pImage[36], m_iCWidth+4,m_iCHeight+15,g.LEFT|g.BOTTOM );
		g.drawImage(m_pImage[GameLogic.IMG_KICKDR], m_iCWidth-17,m_iCHeight+2+15,g.LEFT|g.BOTTOM );
	}

	if (m_iCounter2>30  && m_iCounter2<=49)	
	{
	if (Player1.PLType ==1)
		g.drawImage(m_pImage[58], m_iCWidth+4,m_iCHeight+15,g.LEFT|g.BOTTOM );
	else
		g.drawImage(m_pImage[36], m_iCWidth+4,m_iCHeight+15,g.LEFT|g.BOTTOM );
	
	if(m_iCounter2%4 ==0)
		g.drawImage(m_pImage[GameLogic.IMG_STUNT1], m_iCWidth-12,m_iCHeight-17+15,g.LEFT|g.BOTTOM );

	if(m_iCounter2%4 ==1)
		g.drawImage(m_pImage[GameLogic.IMG_STUNT2], m_iCWidth-12,m_iCHeight-17+15,g.LEFT|g.BOTTOM );
	
	if(m_iCounter2%4 ==2)
		g.drawImage(m_pImage[GameLogic.IMG_STUNT3], m_iCWidth-12,m_iCHeight-17+15,g.LEFT|g.BOTTOM );

	if(m_iCounter2%4 ==3)
		g.drawImage(m_pImage[GameLogic.IMG_STUNT4], m_iCWidth-12,m_iCHeight-17+15,g.LEFT|g.BOTTOM );
	}

	// The key hint text changes colour every frame, using the first colour whenever the counter is
	// a multiple of 3. The four hints follow the same 0-9, 10-19, 20-29 and 30-48 ranges as the
	// poses.
	if((m_iCounter2%3)==0)
		g.setColor(240,90, 10);
	else
		g.setColor(255,25,25);

	if(m_iCounter2>=0 && m_iCounter2<10)
			g.drawString("Key 5"  ,5,m_iCHeight+16,g.TOP|g.LEFT);
	if(m_iCounter2>=10 && m_iCounter2<20)
			g.drawString("Key 0",5,m_iCHeight+16,g.TOP|g.LEFT);
	if(m_iCounter2>=20 && m_iCounter2<30)
			g.drawString("Key 7 or Key 9",5,m_iCHeight+16,g.TOP|g.LEFT);
	if(m_iCounter2>=30 && m_iCounter2<=48)
			g.drawString("Key 5+8+0 ",5,m_iCHeight+16,g.TOP|g.LEFT);


}

// Lose
private void Flow_Lose(Graphics g)
{
	// Freezes the fight scene with the loss banner on top. Player2 is drawn with its current
	// sprite, while Player1 is drawn with a fixed image by type: 37 for type 1, 59 otherwise. Both
	// use left-bottom anchoring.
	int iBGDX = m_pLogic.BG_DrawX;
	
	Player2 =m_pLogic.Player2;
	Player1 =m_pLogic.Player1;
	iIcon2 = Player2.Img_Base;
	byte iHP1 = Player1.HP;
	byte iHP2 = Player2.HP;
	byte iTime = m_pLogic.m_iTime;

	if(m_pImage[IMG_TITLE]==null)
		m_pImage[IMG_TITLE]=LoadImage(IMG_TITLE);

	g.setClip(0,0, m_iWidth,m_iHeight );
	g.setColor(0,0,0);
	g.fillRect(0,0,m_iWidth,40);

	g.setColor(149,149,149);
	g.fillRect(0,40,m_iWidth,56 );
	g.drawImage(m_pImage[IMG_BACKGROUND], 0 - iBGDX,37, g.TOP  |  g.LEFT );
	g.drawImage(m_pImage[11], m_iCWidth,1,g.HCENTER|g.TOP ) ;	
	
	g.drawImage(m_pImage[13], 1, 28, g.TOP  |  g.LEFT );
	g.drawImage(m_pImage[12], 127, 28, g.TOP | g.RIGHT );

	if(Player1.PLType == 1)
		g.drawImage(m_pImage[14], 1, 10, g.TOP  |  g.LEFT );
	else if(Player1.PLType == 2)
		g.drawImage(m_pImage[15], 1, 10, g.TOP  |  g.LEFT );

	if(Player2.PLType == 1)
		g.drawImage(m_pImage[14], 127, 10, g.TOP  |  g.RIGHT );
	else if(Player2.PLType == 2)
		g.drawImage(m_pImage[15], 127, 10, g.TOP  |  g.RIGHT );
	else if(Player2.PLType == 3)
	{
		if(m_pImage[16] != null)
			g.drawImage(m_pImage[16], 127, 10, g.TOP  |  g.RIGHT );
	}

	// Health bar widths out of 62 pixels, assuming HP runs to 120. HP1 = 60 gives a left width of
	// 31. For the right bar, HP2 = 120 gives 0, and HP2 = 60 gives 62-31 = 31.
	int iCurLeft = (iHP1*62)/120;
	int iCurRight = 62 - (iHP2*62)/120;

	// Each bar is built from two images. A full-width base is drawn first, then the other image is
	// drawn clipped to the computed width from the bar's left edge. The right bar starts at x=65,
	// and the origin is restored after each overlay.
	g.translate(1,28);
	g.setClip(0,0, iCurLeft,15);
	g.drawImage(m_pImage[12], 0,0, g.TOP  |  g.LEFT );
	g.translate(-1, -28);

	g.translate(m_iCWidth+1,28);
	g.setClip(0,0, iCurRight,15);
	g.drawImage(m_pImage[13], 0,0, g.TOP  |  g.LEFT );
	g.translate(-(m_iCWidth+1), -28);

	g.setClip(0,0,m_iWidth,m_iHeight );
	g.setColor(25,25,255);
	
	g.drawString(""+iTime  ,m_iCWidth-8,12,g.TOP|g.LEFT);

	g.setColor(240,90, 10);
	g.drawString("Score: "+m_pLogic.m_iScore  ,1,37,g.TOP|g.LEFT);

	g.drawImage(m_pImage[iIcon2], Player2.m_iX,Player2.m_iY, g.LEFT|g.BOTTOM);
	if(Player1.PLType == 1)
	{
		g.drawImage(m_pImage[37], Player1.m_iX,Player1.m_iY,g.LEFT|g.BOTTOM );
	}
	else
	{
		g.drawImage(m_pImage[59], Player1.m_iX,Player1.m_iY,g.LEFT|g.BOTTOM );
	}

	g.drawImage(m_pImage[IMG_LOSE], m_iCWidth,m_iCHeight,g.HCENTER|g.VCENTER );


}
// Win
private void Flow_Win(Graphics g)
{
	// Same frozen fight scene as the loss screen, with the win banner. Both players are drawn with
	// their current sprites, centred on their x position. m_iCounter1 is reset and m_iCounter2
	// advances and wraps at 100, just as in Flow_Game.
	int iBGDX = m_pLogic.BG_DrawX;
	Player2 =m_pLogic.Player2;
	Player1 =m_pLogic.Player1;
	iIcon1 = Player1.Img_Base;	
	iIcon2 = Player2.Img_Base;
	byte iHP1 = Player1.HP;
	byte iHP2 = Player2.HP;
	byte iTime = m_pLogic.m_iTime;
	m_iCounter1 = 0;

	g.setClip(0,0, m_iWidth,m_iHeight );
	g.setColor(0,0,0);
	g.fillRect(0,0,m_iWidth,40);
	g.setColor(149,149,149);
	g.fillRect(0,40,m_iWidth,56 );

	g.drawImage(m_pImage[IMG_BACKGROUND], 0 - iBGDX, 37, g.TOP  |  g.LEFT );
	g.drawImage(m_pImage[11], m_iCWidth,1,g.HCENTER|g.TOP ) ;	
	
	g.drawImage(m_pImage[13], 1, 28, g.TOP  |  g.LEFT );
	g.drawImage(m_pImage[12], 127, 28, g.TOP | g.RIGHT );

	if(Player1.PLType == 1)
		g.drawImage(m_pImage[14], 1, 10, g.TOP  |  g.LEFT );
	else if(Player1.PLType == 2)
		g.drawImage(m_pImage[15], 1, 10, g.TOP  |  g.LEFT );

	if(Player2.PLType == 1)
		g.drawImage(m_pImage[14], 127, 10, g.TOP  |  g.RIGHT );
	else if(Player2.PLType == 2)
		g.drawImage(m_pImage[15], 127, 10, g.TOP  |  g.RIGHT );
	else if(Player2.PLType == 3)
	{
		if(m_pImage[16] != null)
			g.drawImage(m_pImage[16], 127, 10, g.TOP  |  g.RIGHT );
	}

	int iCurLeft = (iHP1*62)/120;
	int iCurRight = 62 - (iHP2*62)/120;

	g.translate(1,28);
	g.setClip(0,0, iCurLeft,15);
	g.drawImage(m_pImage[12], 0,0, g.TOP  |  g.LEFT );
	g.translate(-1, -28);

	g.translate(m_iCWidth+1,28);
	g.setClip(0,0, iCurRight,15);
	g.drawImage(m_pImage[13], 0,0, g.TOP  |  g.LEFT );
	g.translate(-(m_iCWidth+1), -28);

	g.setClip(0,0,m_iWidth,m_iHeight );
	g.setColor(25,25,255);
	
	++m_iCounter2;
	if( m_iCounter2>=100) m_iCounter2=0;
	g.drawString(""+iTime  ,m_iCWidth-8,12,g.TOP|g.LEFT);

	g.setColor(240,90, 10);
	g.drawString("Score: "+m_pLogic.m_iScore  ,1,37,g.TOP|g.LEFT);

	g.drawImage(m_pImage[iIcon1], Player1.m_iX,Player1.m_iY, g.BOTTOM|g.HCENTER);
	g.drawImage(m_pImage[iIcon2], Player2.m_iX,Player2.m_iY, g.BOTTOM|g.HCENTER);
	g.drawImage(m_pImage[IMG_WIN], m_iCWidth,m_iCHeight,g.HCENTER|g.VCENTER );
	
}

/**
 * Loading screen shown between rounds. It loads the resource numbered by the logic's m_iBackground
 * into the background slot, and sets m_bNextRound once that slot holds an image. A failed load
 * leaves the flag false, so the load is retried on the next frame.
 */
private void Flow_NextRound(Graphics g)
{
	byte bg = m_pLogic.m_iBackground;

	if (  m_pImage[IMG_BACKGROUND1] == null )
	{
		  m_pImage[IMG_BACKGROUND1] = LoadImage(bg);
	}

	if (  m_pImage[IMG_BACKGROUND1] != null )
		m_bNextRound = true;

	g.setColor(0,0, 0);
	g.fillRect(0,0,m_iWidth,m_iHeight);
	g.setColor(255,255,255);


	g.drawString("Loading...",m_iCWidth-28,m_iCHeight-15,g.TOP|g.LEFT);

}

// Ready
private void Flow_Ready(Graphics g)
{
	// "Ready" intro. It draws the arena, both players with layered elliptical shadows, and a fixed
	// "120" in the timer spot. Both health boxes show image 12 at full width.
	int iBGDX = m_pLogic.BG_DrawX;
	Player1 =m_pLogic.Player1;
	Player2 =m_pLogic.Player2;
	iIcon1 = Player1.Img_Base;	
	iIcon2 = Player2.Img_Base;
	int iCounter1 =m_pLogic.m_iCounter1;
	int iCounter2 =m_pLogic.m_iCounter2;
	
	g.setColor(0,0,0);
	g.fillRect(0,0,m_iWidth,m_iHeight);
	g.setColor(149,149,149);
	g.fillRect(0,55,m_iWidth,41 );
	g.drawImage(m_pImage[IMG_BACKGROUND], 0 - iBGDX, 37, g.TOP  |  g.LEFT );

	g.drawImage(m_pImage[11], m_iCWidth,1,g.HCENTER|g.TOP ) ;	
	g.drawImage(m_pImage[12], 1, 28, g.TOP  |  g.LEFT );
	g.drawImage(m_pImage[12], 127, 28, g.TOP | g.RIGHT );

	if(Player1.PLType == 1)
		g.drawImage(m_pImage[14], 1, 10, g.TOP  |  g.LEFT );
	else if(Player1.PLType == 2)
		g.drawImage(m_pImage[15], 1, 10, g.TOP  |  g.LEFT );

	if(Player2.PLType == 1)
		g.drawImage(m_pImage[14], 127, 10, g.TOP  |  g.RIGHT );
	else if(Player2.PLType == 2)
		g.drawImage(m_pImage[15], 127, 10, g.TOP  |  g.RIGHT );
	else if(Player2.PLType == 3)
	{
		if(m_pImage[16] != null)
			g.drawImage(m_pImage[16], 127, 10, g.TOP  |  g.RIGHT );
	}

	g.setColor(25,25,255);	
	g.drawString("120"  ,m_iCWidth-8,13,g.TOP|g.LEFT);

	g.setColor(90,90,90);
	g.fillArc(Player1.m_iX-11,Player1.m_iY-6,20,8,0,360);
	g.setColor(65,65,65);		
	g.fillArc(Player1.m_iX-10,Player1.m_iY-6,16,7,0,360);
	g.setColor(40,40,40);		
	g.fillArc(Player1.m_iX-10,Player1.m_iY-6,12,6,0,360);

	// Player2 of type 3 gets a larger shadow, whose offset depends on which side of Player1 it
	// stands. Any other type gets the same shadow as Player1.
	if(Player2.PLType == 3 && (Player2.m_iX<= Player1.m_iX))
	{
		g.setColor(90,90,90);
		g.fillArc(Player2.m_iX-12,Player2.m_iY-6,22,9,0,360);
		g.setColor(65,65,65);		
		g.fillArc(Player2.m_iX-11,Player2.m_iY-6,16,8,0,360);
		g.setColor(40,40,40);		
		g.fillArc(Player2.m_iX-11,Player2.m_iY-6,12,7,0,360);
	}
	else if(Player2.PLType == 3 && Player2.m_iX> Player1.m_iX )
	{
		g.setColor(90,90,90);
		g.fillArc(Player2.m_iX-10,Player2.m_iY-6,22,9,0,360);
		g.setColor(65,65,65);		
		g.fillArc(Player2.m_iX-8,Player2.m_iY-6,16,8,0,360);
		g.setColor(40,40,40);		
		g.fillArc(Player2.m_iX-7,Player2.m_iY-6,12,7,0,360);
	}
	else
	{
		g.setColor(90,90,90);
		g.fillArc(Player2.m_iX-11,Player2.m_iY-6,20,8,0,360);
		g.setColor(65,65,65);		
		g.fillArc(Player2.m_iX-10,Player2.m_iY-6,16,7,0,360);
		g.setColor(40,40,40);		
		g.fillArc(Player2.m_iX-10,Player2.m_iY-6,12,6,0,360);
	}
	g.drawImage(m_pImage[iIcon2], Player2.m_iX, Player2.m_iY, g.BOTTOM|g.HCENTER);
	g.drawImage(m_pImage[iIcon1], Player1.m_iX, Player1.m_iY, g.BOTTOM|g.HCENTER);


	g.translate(m_iCWidth-42, m_iCHeight-27);
	
	// The banner is revealed by a clip that grows with m_iCounter1 until it reaches 40. After
	// that, the height shrinks as 40 minus m_iCounter2. For example, counter2 = 10 leaves 30 rows
	// visible.
	if(iCounter1 !=40)
		g.setClip(0, 0, 82, iCounter1);
	else
		g.setClip(0, 0, 82, 40 - iCounter2);

	g.drawImage(m_pImage[IMG_READY], 0,0, g.TOP |  g.LEFT );
	g.translate(-(m_iCWidth-42), -(m_iCHeight-27));

	g.setClip(0,0,m_iWidth,m_iHeight );
	
}// Flow_Ready


// Go
private void Flow_GO(Graphics g)
{
	// "Go" intro, drawn like Flow_Ready. The banner clip grows with m_iCounter1 up to 30, then
	// shrinks as 30 minus m_iCounter2, and the image sits 6,2 inside the banner area.
	int iBGDX = m_pLogic.BG_DrawX;
	Player1 =m_pLogic.Player1;
	Player2 =m_pLogic.Player2;
	iIcon1 = Player1.Img_Base;	
	iIcon2 = Player2.Img_Base;
	int iCounter1 =m_pLogic.m_iCounter1;
	int iCounter2 =m_pLogic.m_iCounter2;
	
	g.setColor(0,0,0);
	g.fillRect(0,0,m_iWidth,m_iHeight);
	g.setColor(149,149,149);
	g.fillRect(0,55,m_iWidth,41 );
	g.drawImage(m_pImage[IMG_BACKGROUND], 0 - iBGDX, 37, g.TOP  |  g.LEFT );

	g.drawImage(m_pImage[11], m_iCWidth,1,g.HCENTER|g.TOP ) ;	
	g.setColor(25,25,255);	
	g.drawString("120"  ,m_iCWidth-8,13,g.TOP|g.LEFT);

	g.drawImage(m_pImage[12], 1, 28, g.TOP  |  g.LEFT );
	g.drawImage(m_pImage[12], 127, 28, g.TOP | g.RIGHT );

	if(Player1.PLType == 1)
		g.drawImage(m_pImage[14], 1, 10, g.TOP  |  g.LEFT );
	else if(Player1.PLType == 2)
		g.drawImage(m_pImage[15], 1, 10, g.TOP  |  g.LEFT );

	if(Player2.PLType == 1)
		g.drawImage(m_pImage[14], 127, 10, g.TOP  |  g.RIGHT );
	else if(Player2.PLType == 2)
		g.drawImage(m_pImage[15], 127, 10, g.TOP  |  g.RIGHT );
	else if(Player2.PLType == 3)
	{
		if(m_pImage[16] != null)
			g.drawImage(m_pImage[16], 127, 10, g.TOP  |  g.RIGHT );
	}



	g.setColor(90,90,90);
	g.fillArc(Player1.m_iX-11,Player1.m_iY-6,20,8,0,360);
	g.setColor(65,65,65);		
	g.fillArc(Player1.m_iX-10,Player1.m_iY-6,16,7,0,360);
	g.setColor(40,40,40);		
	g.fillArc(Player1.m_iX-10,Player1.m_iY-6,12,6,0,360);

	if(Player2.PLType == 3 && (Player2.m_iX<= Player1.m_iX))
	{
		g.setColor(90,90,90);
		g.fillArc(Player2.m_iX-12,Player2.m_iY-6,22,9,0,360);
		g.setColor(65,65,65);		
		g.fillArc(Player2.m_iX-11,Player2.m_iY-6,16,8,0,360);
		g.setColor(40,40,40);		
		g.fillArc(Player2.m_iX-11,Player2.m_iY-6,12,7,0,360);
	}
	else if(Player2.PLType == 3 && Player2.m_iX> Player1.m_iX )
	{
		g.setColor(90,90,90);
		g.fillArc(Player2.m_iX-10,Player2.m_iY-6,22,9,0,360);
		g.setColor(65,65,65);		
		g.fillArc(Player2.m_iX-8,Player2.m_iY-6,16,8,0,360);
		g.setColor(40,40,40);		
		g.fillArc(Player2.m_iX-7,Player2.m_iY-6,12,7,0,360);
	}
	else
	{
		g.setColor(90,90,90);
		g.fillArc(Player2.m_iX-11,Player2.m_iY-6,20,8,0,360);
		g.setColor(65,65,65);		
		g.fillArc(Player2.m_iX-10,Player2.m_iY-6,16,7,0,360);
		g.setColor(40,40,40);		
		g.fillArc(Player2.m_iX-10,Player2.m_iY-6,12,6,0,360);
	}
	g.drawImage(m_pImage[iIcon2], Player2.m_iX, Player2.m_iY, g.BOTTOM|g.HCENTER);
	g.drawImage(m_pImage[iIcon1], Player1.m_iX, Player1.m_iY, g.BOTTOM|g.HCENTER);

	g.translate(m_iCWidth-42, m_iCHeight-27);
	
	if(iCounter1 !=30)
		g.setClip(0, 0, 82, iCounter1);
	else
		g.setClip(0, 0, 82, 30 - iCounter2);

	g.drawImage(m_pImage[IMG_GO], 6,2, g.TOP | g.LEFT );
	g.translate(-(m_iCWidth-42), -(m_iCHeight-27));

	g.setClip(0,0,m_iWidth,m_iHeight );
	
	
}// Flow_GO

/**
 * Main fight frame. It draws the background scrolled by BG_DrawX, the portraits and health bars,
 * then shadows chosen by each player's state, the two sprites, any hit sparks, the timer and the
 * score. Image 16 is loaded here the first time an opponent of type 3 appears, and is shown from
 * the next frame on.
 */
private void Flow_Game(Graphics g)
{
	int iBGDX = m_pLogic.BG_DrawX;
	Player1 = m_pLogic.Player1;
	Player2 = m_pLogic.Player2;
	iIcon1 = Player1.Img_Base;	
	iIcon2 = Player2.Img_Base;
	byte iHP1 = Player1.HP;
	byte iHP2 = Player2.HP;
	byte iTime = m_pLogic.m_iTime;
	
	g.setClip(0,0, m_iWidth,m_iHeight );
	g.setColor(0,0,0);
	g.fillRect(0,0,m_iWidth,45);
	g.setColor(149,149,149);
	g.fillRect(0,45,m_iWidth,51 );

	g.drawImage(m_pImage[IMG_BACKGROUND], 0 - iBGDX, 37, g.TOP  |  g.LEFT );

	if(Player1.PLType == 1)
		g.drawImage(m_pImage[14], 1, 10, g.TOP  |  g.LEFT );
	else if(Player1.PLType == 2)
		g.drawImage(m_pImage[15], 1, 10, g.TOP  |  g.LEFT );

	if(Player2.PLType == 1)
		g.drawImage(m_pImage[14], 127, 10, g.TOP  |  g.RIGHT );
	else if(Player2.PLType == 2)
		g.drawImage(m_pImage[15], 127, 10, g.TOP  |  g.RIGHT );

	g.drawImage(m_pImage[13], 1, 28, g.TOP  |  g.LEFT );
	g.drawImage(m_pImage[12], 127, 28, g.TOP | g.RIGHT );

	int iCurLeft = (iHP1*62)/120;
	int iCurRight = 62 - (iHP2*62)/120;

	g.translate(1,28);
	g.setClip(0,0, iCurLeft,15);
	g.drawImage(m_pImage[12], 0,0, g.TOP  |  g.LEFT );
	g.translate(-1, -28);

	g.translate(m_iCWidth+1,28);
	g.setClip(0,0, iCurRight,15);
	g.drawImage(m_pImage[13], 0,0, g.TOP  |  g.LEFT );
	g.translate(-(m_iCWidth+1), -28);

	g.setClip(0,0,m_iWidth,m_iHeight );

    g.drawImage(m_pImage[11], m_iCWidth,0,g.HCENTER|g.TOP ) ;	

	if(Player2.PLType == 3)
	{
		if(m_pImage[16] != null)
			g.drawImage(m_pImage[16], 127, 10, g.TOP  |  g.RIGHT );
		else
			m_pImage[16] = LoadImage(16);
	}

	// Shadow shape follows the state code. States 7 and 9 get a flat shadow shifted left or right.
	// The listed states get a shadow pinned to ground level y=88-94, whose rings depend on the
	// sprite's height. States 5 and 10 get a flat shadow just under the feet. All others get the
	// three-ring standing shadow.
	if(Player1.state == 7 || Player1.state == 9 )
	{
		g.setColor(90,90,90);

		if(Player1.state == 7 )
			g.fillArc(Player1.m_iX-17,Player1.m_iY-6,24,5,0,360);
		else
			g.fillArc(Player1.m_iX-6,Player1.m_iY-6,24,5,0,360);
	}
	else if(Player1.state == 2 || Player1.state == 1 || Player1.state == 3 || Player1.state == 16 ||
		    Player1.state == 17 || Player1.state == 11 )
	{
		// For a sprite at y of 86 or more, both blocks run, so the smaller rings are drawn twice
		// over the large one. Between 70 and 85 only the two small rings appear, and above 70 only
		// the smallest ring is drawn.
		if(Player1.m_iY >= 86)
		{
			g.setColor(90,90,90);
			g.fillArc(Player1.m_iX-10,88,18,6,0,360);
			g.setColor(70,70,70);		
			g.fillArc(Player1.m_iX-9,89,14,5,0,360);
			g.setColor(40,40,40);		
			g.fillArc(Player1.m_iX-8,90,10,4,0,360);
		}
		if(Player1.m_iY >= 70)
			{
				g.setColor(90,90,90);
				g.fillArc(Player1.m_iX-9,89,14,5,0,360);
				g.setColor(70,70,70);		
				g.fillArc(Player1.m_iX-8,90,10,4,0,360);
			}	
			else
			{
				g.setColor(90,90,90);
				g.fillArc(Player1.m_iX-8,90,10,4,0,360);
			
			}
	}
	else if(Player1.state == 5 ||Player1.state == 10 )
	{
		g.setColor(90,90,90);
		if(Player1.m_iX<=Player2.m_iX)
					g.fillArc(Player1.m_iX-12,Player1.m_iY-3,24,5,0,360);
		else
					g.fillArc(Player1.m_iX-12,Player1.m_iY-3,24,5,0,360);
	}
	else
	{
		g.setColor(90,90,90);
		g.fillArc(Player1.m_iX-11,Player1.m_iY-6,20,8,0,360);
		g.setColor(65,65,65);		
		g.fillArc(Player1.m_iX-10,Player1.m_iY-6,16,7,0,360);
		g.setColor(40,40,40);		
		g.fillArc(Player1.m_iX-10,Player1.m_iY-6,12,6,0,360);
	}

	if(Player2.state == 7 || Player2.state == 9 )
	{
		if(Player2.state == 7 )
			{
				g.setColor(90,90,90);
				g.fillArc(Player2.m_iX-17,Player2.m_iY-6,24,5,0,360);
			}
		else
			{
				g.setColor(90,90,90);
				g.fillArc(Player2.m_iX-6,Player2.m_iY-6,24,5,0,360);
			}
	}
	else if(Player2.state == 2 || Player2.state == 1 || Player2.state == 3
		    || Player2.state == 11 ||  Player2.state == 12 || Player2.state == 13
			|| Player2.state == 16 || Player2.state == 17 )
	{
		if(Player2.m_iY >= 86)
			{
				g.setColor(90,90,90);
				g.fillArc(Player2.m_iX-10,88,18,6,0,360);
				g.setColor(70,70,70);		
				g.fillArc(Player2.m_iX-9,89,14,5,0,360);
				g.setColor(40,40,40);		
				g.fillArc(Player2.m_iX-8,90,10,4,0,360);
			}

		if(Player2.m_iY >= 70)
			{
				g.setColor(90,90,90);
				g.fillArc(Player2.m_iX-9,89,14,5,0,360);
				g.setColor(70,70,70);		
				g.fillArc(Player2.m_iX-8,90,10,4,0,360);
			}	
			else
			{
				g.setColor(90,90,90);
				g.fillArc(Player2.m_iX-8,90,10,4,0,360);
			
			}
	}
	else if(Player2.state == 5 || Player2.state == 10)
	{
		g.setColor(90,90,90);
		if(Player2.m_iX<=Player1.m_iX)
					g.fillArc(Player2.m_iX-12,Player2.m_iY-5,24,6,0,360);
		else
				g.fillArc(Player2.m_iX-12,Player2.m_iY-5,24,6,0,360);

	}else if(Player2.PLType == 3 && (Player2.m_iX<= Player1.m_iX))
	{
		g.setColor(90,90,90);
		g.fillArc(Player2.m_iX-12,Player2.m_iY-6,22,9,0,360);
		g.setColor(65,65,65);		
		g.fillArc(Player2.m_iX-11,Player2.m_iY-6,16,8,0,360);
		g.setColor(40,40,40);		
		g.fillArc(Player2.m_iX-11,Player2.m_iY-6,12,7,0,360);
	}
	else if(Player2.PLType == 3 && Player2.m_iX> Player1.m_iX )
	{
		g.setColor(90,90,90);
		g.fillArc(Player2.m_iX-10,Player2.m_iY-6,22,9,0,360);
		g.setColor(65,65,65);		
		g.fillArc(Player2.m_iX-8,Player2.m_iY-6,16,8,0,360);
		g.setColor(40,40,40);		
		g.fillArc(Player2.m_iX-7,Player2.m_iY-6,12,7,0,360);
	}
	else
	{
		g.setColor(90,90,90);
		g.fillArc(Player2.m_iX-11,Player2.m_iY-6,20,8,0,360);
		g.setColor(65,65,65);		
		g.fillArc(Player2.m_iX-10,Player2.m_iY-6,16,7,0,360);
		g.setColor(40,40,40);		
		g.fillArc(Player2.m_iX-10,Player2.m_iY-6,12,6,0,360);
	}

	// in states 0, 14 and 15 Player2 is drawn over Player1
	if(Player1.state != 0 && Player1.state != 14 && Player1.state != 15)
	{
		g.drawImage(m_pImage[iIcon2], Player2.m_iX, Player2.m_iY, g.BOTTOM|g.HCENTER);
		g.drawImage(m_pImage[iIcon1], Player1.m_iX, Player1.m_iY, g.BOTTOM|g.HCENTER);
	}
	else
	{
		g.drawImage(m_pImage[iIcon1], Player1.m_iX,Player1.m_iY, g.BOTTOM|g.HCENTER);
		g.drawImage(m_pImage[iIcon2], Player2.m_iX,Player2.m_iY, g.BOTTOM|g.HCENTER);
	}

	// Image 7 is drawn above a player whose spark flag is set. Player1's spark also requires state
	// 14. When the other player is in state 7 or 9, the spark sits 17 pixels lower.
	if(m_pLogic.m_bShowSpark1 && Player1.state == 14 )
	{
		if(Player2.state != 7 && Player2.state != 9)
			g.drawImage(m_pImage[7], Player1.m_iX-15,Player1.m_iY-35,g.LEFT|g.TOP);
		else
			g.drawImage(m_pImage[7], Player1.m_iX-15,Player1.m_iY-18,g.LEFT|g.TOP);
	}
	if(m_pLogic.m_bShowSpark2)
	{
		if(Player1.state != 7 && Player1.state != 9)
			g.drawImage(m_pImage[7], Player2.m_iX-15,Player2.m_iY-35,g.LEFT|g.TOP);
		else
			g.drawImage(m_pImage[7], Player2.m_iX-15,Player2.m_iY-18,g.LEFT|g.TOP);
	}

	g.setClip(0,0,m_iWidth,m_iHeight );

	g.setColor(25,25,255);
	
	// m_iCounter2 counts frames from 0 to 99 here. When the time drops below 20, the number is
	// drawn only on frames where the counter is a multiple of 3, which makes it blink.
	++m_iCounter2;
	if( m_iCounter2>=100) m_iCounter2=0;
	if(iTime >= 20 ||  m_iCounter2%3 ==0 )
	g.drawString(""+iTime  ,m_iCWidth-8,12,g.TOP|g.LEFT);

	g.setColor(240,90, 10);
	g.drawString("Score: "+m_pLogic.m_iScore ,1,37,g.TOP|g.LEFT);
	
}// Flow_Game

	/**
	 * Builds the resource path from the image number, padding one-digit numbers with a zero. For
	 * example, 5 gives "/Image05.png" and 17 gives "/Image17.png".
	 */
	private static Image LoadImage(int ID)
	{
		String temp = "Image"  ;

		if(ID < 10) temp += "0";

		temp +=ID;		
		
		return(LoadImage("/" + temp + ".png"));
	}
	
	/**
	 * Loads one image from the application's resources. On any exception it prints the path and
	 * the error and returns null instead of throwing, so callers must allow an empty slot.
	 */
	private static Image LoadImage(String path)
	{
		Image tmpImg = null;

		try {
			tmpImg = Image.createImage(path);
		}
		catch (Exception err) {
			System.out.println("[CANVAS] Error loading image: " + path);
			System.out.println(err);
		}
		return(tmpImg);
	}// LoadImage
	

	

}
