/*
 * Lets the player enter a mobile number and post the current score to a score server over HTTP.
 * The constructor loads the last number from the record store named mobile, or stores the default
 * when that store is empty, and shows it in a phone number field. Upload starts a background thread
 * that builds a form-encoded body and posts it. Meanwhile the calling thread saves the field to
 * record 1, closes that store and returns to the game logic. Cancel closes the store and returns,
 * and upload failures are reported only through the static UploadOK flag.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

/*****************************************************************
*   InputForm.java
*   Input to upload scores
*****************************************************************/
public class InputForm extends Form implements Runnable,CommandListener
{
	/**
	 * IP, PORT and PATH are joined into prefix, the address every upload posts to.
	 */
	private final 	String IP 	= "scores.example";
    private final 	String PORT = "80";
    private final 	String PATH = "/mgpp/UploadScore";
	private String gameid 		= "YOUR_GAME_ID"; 
	private	GameLogic 	sampleGame;
	ScoreForm 		scoreForm;
	public	RecordStore m_pRecord = null;		// Record store of local score
	private	TextField	mobileField,useridField;
	/**
	 * mobile is the default written to an empty store and shown when nothing could be loaded.
	 */
	private String 		url,mobile = "85200000000", role="3", time="1866";
	private String	 	prefix 			= "http://"+IP+":"+PORT+PATH;	 
	/**
	 * Starts true and is set to false by submitScore on any failure; being static, it is shared by
	 * all instances.
	 */
	public static boolean UploadOK = true;
	
	public static final Command UpLoadCommand 	= new Command("Upload",Command.OK,1);
	public static final Command CancelCommand 	= new Command("Cancel",Command.BACK,1);

	/**
	* InputForm
	* @param m_GameLogic
	*/
	public InputForm(GameLogic m_GameLogic)
	{
		super("UPLOAD");
		sampleGame = m_GameLogic;
		try 
		{
			m_pRecord = RecordStore.openRecordStore("mobile", true);			
		}
		catch(Exception error){error = null;}		
		try
	    {
	      	// If the open failed, the null store throws here and the exception is swallowed,
	      	// leaving the default number in the field.
	      	int nNumRecord = m_pRecord.getNumRecords();
	      	if( nNumRecord == 0 )
	      	{
	        	// if no score record
	        	AddRecord();
	      	}
	      	else
	      	{
	      		mobile = LoadRecord();		
	      	}
		}
		catch (Exception e) {}
		
		// PHONENUMBER limits entry to a phone number of at most 20 characters.
		mobileField = new TextField("Mobile",mobile,20, TextField.PHONENUMBER);
		append(mobileField);
	    addCommand(UpLoadCommand);
	    addCommand(CancelCommand);
	    setCommandListener(this);
	}
	
	/**
	* AddRecord
	*/
	public void AddRecord() 
	{	
	  String smobile = mobile;
	  	ByteArrayOutputStream os = new ByteArrayOutputStream();
    	DataOutputStream oos = new DataOutputStream(os);	
    	try
    	{
      		oos.writeUTF(smobile);
	  		oos.flush();	 
      		byte[] data2 = os.toByteArray();
      		m_pRecord.addRecord(data2, 0, data2.length);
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
		// The text currently in the field is what gets saved, not the value loaded at
		// construction.
		String smobile = mobileField.getString();
		ByteArrayOutputStream os = new ByteArrayOutputStream();
	    DataOutputStream oos = new DataOutputStream(os);
	    try 
	    {
	    	oos.writeUTF(smobile);
	    	oos.flush();
		}catch (IOException e) {e.printStackTrace();}
	
		byte[] data = os.toByteArray();
	    try 
	    {
	    	// Overwrites record 1, which the constructor created when the store started empty.
	    	m_pRecord.setRecord(1, data, 0, data.length);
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
	      // The store is closed here, so this instance's record methods fail afterwards; a new
	      // InputForm reopens it.
	      m_pRecord.closeRecordStore();	      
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
	    	// Copies record 1 into a 100-byte buffer and decodes its UTF string; any failure
	    	// returns null.
	    	m_pRecord.getRecord(1,data1,0);
	    	sName = ois.readUTF();
	    	is.reset();
	    
	    	is.close();
	    	ois.close();
	  	}
		catch(Exception error){error=null;}
	  	return sName;
	}
	
	/**
	* formatRequestBody
	*/
	private String formatRequestBody()
	{
  	  	StringBuffer parameters = new StringBuffer();  		
      	parameters.append( "gameid=" );
      	parameters.append( gameid );
      
      	parameters.append( "&userid=" );
      	// userid carries the player name plus a role line: R:2 when PLType is 2, otherwise R:1.
      	// Example body: gameid=...&userid=P1\nR:1&mobile=85200000000&score=120&time=0, where time
      	// is always 0.
      	if(sampleGame.Player1.PLType == 2){
      		parameters.append( GameLogic.Name+"\nR:2" );      	      		
      	}else{
      		parameters.append( GameLogic.Name+"\nR:1" );
      	}      	
      	      	
      	parameters.append( "&mobile=" );
      	parameters.append( mobileField.getString() );
      	      	
      	parameters.append( "&score=" );
      	parameters.append( sampleGame.m_iScore );

		parameters.append( "&time=" );
      	parameters.append( "0" );
      	       		       	
      	System.out.println(parameters.toString());
      	return parameters.toString();
  	}
	/**
	* start
	* 	//Thread run i.e. invokes run()
	*/
	void start()
	{
		// Running the post on its own thread lets commandAction return without waiting for the
		// network; run is that thread's entry point.
		Thread t = new Thread( this );
		try
		{t.start();}catch(Exception error){}
	}
	/**
	* run
	*/
	public void run()
	{
		try 
		{
			String submitMessage 	= formatRequestBody();        			
			submitScore( prefix,submitMessage );
		} catch (IOException e) {
		}    		    		    	    		
    	
    } //public void run()
	/**
	 * submitScore
	 * @param url
	 * @param body
	 * @throws IOException
	 */
	void submitScore( String url, String body) throws IOException
	{
	    HttpConnection c = null;
	    InputStream is = null;
	    OutputStream os = null;
	    int rc;
	
	    try 
	    {
	        // READ_WRITE is needed because the request body is written and the response is read on
	        // the same connection.
	        c = (HttpConnection)Connector.open( url,Connector.READ_WRITE );
	        // Set the request method and headers
	        c.setRequestMethod( HttpConnection.POST );
	        c.setRequestProperty( "User-Agent", "Profile/MIDP-1.0 Configuration/CLDC-1.0" );
	        c.setRequestProperty( "Content-Type", "application/x-www-form-urlencoded" );
	        
	        // Get the output stream and write the body of the request
	        os 	= c.openOutputStream();
	        // getBytes encodes the body with the platform default encoding.
	        os.write( body.getBytes() );
	
	        // Get the response code
	        rc = c.getResponseCode();
	        // A non-200 code clears UploadOK and throws, but this method's own catch takes the
	        // throw and clears the flag again, so the caller sees no exception.
	        if (rc != HttpConnection.HTTP_OK)
	        {
				UploadOK = false;//error
				System.out.println("HttpConnection====="+rc);
				
				throw new IOException( "HTTP response code: "+ rc );
	        }
	
	        // Open the input stream and read the response
	        is = c.openDataInputStream();
	        StringBuffer sb 		= new StringBuffer();
	
	        // The body length comes from the Content-length header, and the body is read byte by
	        // byte as characters only to be printed.
	        int len = Integer.parseInt(c.getHeaderField("Content-length"));
	        
	        for( int i=0; i<len; i++ )
	        	sb.append( (char)is.read() );
		    
	        System.out.println( "input score:"+ sb + body);
		    
			} 
			catch (IOException e) 
			{		    
			 	System.out.println("IOEXception");
			 	UploadOK = false;//fail	
			}
		
		    finally
		    {
		        // Streams close before the connection. An IOException from these closes escapes to
		        // run, which ignores it.
		        if( is != null )
		        {	is.close();   }
		
		        if( os != null )
		        {	os.close();   }
		
		        if( c != null )
		        {	c.close();   }
		    }
	}  
	
	/**
	* commandAction
	@see javax.microedition.lcdui.CommandListener#commandAction(javax.microedition.lcdui.Command, javax.microedition.lcdui.Displayable)
	 */
	public void commandAction(Command c,Displayable d)
	{
		if (c==UpLoadCommand ){
		  	// The thread starts before ResetRecord, so both read the field, and saving the number
		  	// and closing the store does not wait for the upload.
		  	start();
		  	ResetRecord();	
		  	
		  	// Both branches clear the counters and return to ST_TITLE; only m_iValue differs.
		  	sampleGame.m_iCounter1	= 0;
			sampleGame.m_iCounter2	= 0;	
			sampleGame.m_iValue		= 3;//upload
			sampleGame.m_iStage = GameLogic.ST_TITLE;
					
			blackguardMIDlet.display.setCurrent(sampleGame);			
	  	}
	  	else if (c==CancelCommand){  		   
			try
			{m_pRecord.closeRecordStore();}catch(Exception error){}
			sampleGame.m_iCounter1	= 0;
			sampleGame.m_iCounter2	= 0;
			sampleGame.m_iValue		= 1;//cancel
			sampleGame.m_iStage  = GameLogic.ST_TITLE;	
			blackguardMIDlet.display.setCurrent(sampleGame); 
	  	}			   	
	}
}
