/*
 * Asks for the player's name after a game, showing the level and score, then saves the score to
 * the local table and remembers the name. The name is kept as record 1 of the store RMS_Name. The
 * constructor writes the default there when that store is empty and prefills the field from it. OK
 * truncates the name for the table, saves the score through a new GameRecord, rewrites record 1
 * and closes the name store. It then returns to the game at ST_UPLOAD or ST_TITLE.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

class InputName extends Form implements CommandListener
{
	//------define Value------//
	private 	GameLogic 	m_pLogic;
	public 		GameRecord	m_pRecord; 
	private		StringItem 	levelField,scoreField;
	private 	TextField 	NameField;	
	public	static Command 	m_pOk,m_pCancel;
	public  RecordStore m_pRecordName = null;	
	public	String		Name = "User01";
	
	//------New Instance------//
	InputName(GameLogic logic)
	{
		//------Check user-name boxes------// 
		super("Name");
		
		m_pLogic = logic;		
		try
		{
			m_pRecordName = RecordStore.openRecordStore("RMS_Name", true);
		}catch(Exception error){error=null;}
		
		try
	    {
	      	int nNumRecord = m_pRecordName.getNumRecords();	     
	      	if( nNumRecord == 0 )
	      	{
	        	// if no username record
	        	AddRecord();
	      	}
	      	else
	      	{
	      		Name = LoadRecord();		
	      	}
		}
		catch(Exception error){}
		
		// LoadRecord runs again just to get the field's initial text, and returns null if the read
		// fails.
		NameField 		= 	new TextField ("Input your name",LoadRecord(),20,TextField.ANY);		
		m_pOk 			= 	new Command("OK", Command.OK, 1);
		levelField = new StringItem("Level:       ",""+logic.m_iRound+"\n");
		scoreField = new StringItem("Scroe:       ",""+logic.m_iScore+"\n");
		
		append(levelField);
		append(scoreField);
		append( NameField );		
		append("\n\n Notice that the name will be cut if it is longer than 9 bytes.(9 English characters)");
		addCommand( m_pOk );
	  	setCommandListener( this );
	}
	
	/**
	* AddRecord
	*/
	public void AddRecord() 
	{	
	  String sName = Name;
	  	ByteArrayOutputStream os = new ByteArrayOutputStream();
    	DataOutputStream oos = new DataOutputStream(os);	
    	try
    	{
      		oos.writeUTF(sName);
	  		oos.flush();	 
      		byte[] data2 = os.toByteArray();
      		m_pRecordName.addRecord(data2, 0, data2.length);
      		os.reset();
      		
			os.close();
      		oos.close(); 
    	}catch(Exception error){}
	  	
	}
	
	/**
	* ResetRecord
	*/
	public void ResetRecord()
	{
		// The saved text is the full field value, so a name cut to nine characters for the score
		// table is stored uncut here.
		String sName = NameField.getString();
		ByteArrayOutputStream os = new ByteArrayOutputStream();
	    DataOutputStream oos = new DataOutputStream(os);
	    try 
	    {
	    	oos.writeUTF(sName);
	    	oos.flush();
		}catch (IOException e) {e.printStackTrace();}
	
		byte[] data = os.toByteArray();
	    try 
	    {
	    	m_pRecordName.setRecord(1, data, 0, data.length);
	    	os.reset();
	    }
	    catch (Exception e)
	    {e.printStackTrace();}
	    
	    try
	    {	      	
	    	os.close();
	    	oos.close();
	    }
	    catch(Exception e)
	    {System.out.println("ResetRecord _close Stream Error:");}
	    
	    try
	    {
	      // After this close, this instance's record methods fail; the next InputName reopens the
	      // store.
	      m_pRecordName.closeRecordStore();	      
	    }catch(Exception error){error.printStackTrace();}
	}
	
	/**
	* LoadRecord
	*/
	public String LoadRecord() 
	{
	  	String sName = null;
	  	byte[] data1 = new byte[100];				
    	ByteArrayInputStream is = new ByteArrayInputStream( data1 ); 
    	DataInputStream ois		= new DataInputStream(is);
	  	try
	  	{
	    	m_pRecordName.getRecord(1,data1,0);
	    	sName = ois.readUTF();
	    	is.reset();
	    
	    	is.close();
	    	ois.close();
	  	}
		catch(Exception error){error=null;}
	  	return sName;
	}
	
	//------Command Action------/// 
	public void commandAction(Command c, Displayable d)
	{
		if (c==m_pOk)
		{
			String n = NameField.getString();
			m_pLogic.Name	= n;			
						
			// Only the copy in the game logic is truncated: ABCDEFGHIJK becomes ABCDEFGHI.
			if (m_pLogic.Name.length()>9)
				m_pLogic.Name	= n.substring(0,9);
			
			try
			{
				// Each OK opens the freefighters11 score store anew. SaveRecord then adds or
				// replaces the score and fills the table form, which this method never puts on
				// screen.
				m_pRecord = new GameRecord(m_pLogic,"freefighters11");
			}catch(Exception error){error=null;}
			m_pRecord.Update(m_pLogic);
			m_pRecord.SaveRecord();			
			
			ResetRecord();
			if(GameLogic.m_bAutoUpload){
				m_pLogic.m_iStage = GameLogic.ST_UPLOAD;
			}
			else{
				m_pLogic.m_iStage = GameLogic.ST_TITLE;
			}
			
			m_pLogic.m_iKey   = m_pLogic.KEY_NONE;
			m_pLogic.m_iCounter1 = 0;
			blackguardMIDlet.display.setCurrent(m_pLogic); 	
			
		}	
	
	}	
	
}
