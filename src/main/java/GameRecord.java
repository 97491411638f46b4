/*
 * Keeps a top-ten local score table in a record store and shows it on a form with a Quit command.
 * Each record holds a score int, a UTF name and one role byte. AddRecord and ResetRecord write
 * that layout, and LoadRecord, SearchMinRecord and the inner Comparator read it back. A caller
 * sets the logic instance and calls SaveRecord, which appends the score or overwrites the lowest
 * one. SaveRecord then reloads the sorted table into the Local arrays and appends the result to
 * the form. Quit closes the store and hands the display back to the game logic.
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
import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class GameRecord extends Form implements CommandListener
{
	//------define Value------//
	public 		RecordStore 		pRecord 	    = null;		
	/**
	 * Created anew by each LoadRecord and destroyed when that load finishes.
	 */
	public	    RecordEnumeration 	recordEnumeration = null;		
	private		Comparator		    comparator		= null;	  
	private		GameLogic		    m_pLogic;
	private static Command			m_pExit;
	// The string value is for store GlobalScore
	public    	String			   	sValue = "";
	/**
	 * Min is set by SearchMinRecord to the lowest stored score, so it only holds a current value
	 * right after that call.
	 */
	private		int				  	Min = 1,MinID = 0;	
	// set store the name and score of top10player
	public		int[]			    LocalScore = new int[10];		
	public		String[]		    LocalName  = new String[10];
	public		byte[]				LocalRole  = new byte[10];
	public 		byte				recordNum;
	
   //------define Fuction------//   
    
	//------Initial RecordName------//
	public GameRecord(GameLogic logic,String RMSName)
	{
		super("Local score");
			m_pLogic = logic;		
			m_pExit = new Command("Quit",Command.SCREEN,1);
			
			addCommand(m_pExit);
			setCommandListener(this);
		try 
		{
			// Passing true creates the store if it does not exist yet.
			pRecord = RecordStore.openRecordStore(RMSName, true);	
			
		}catch(RecordStoreException e){e.printStackTrace();}//catch
	}  

	//------RMS close------//
	public void CloseRecord() 
	{	
		try 
		{			
			pRecord.closeRecordStore();
	
		} 
		catch (RecordStoreException e) 
		{
			System.out.println("[RMS] "+e);
			e.printStackTrace();
		}
	}

	//------Add Record to RMS------//	
	public void AddRecord() 
	{	
		//---Get score and name---//
		int iScore      = m_pLogic.m_iScore;
		String sName 	= m_pLogic.Name;
		ByteArrayOutputStream os = null;
		DataOutputStream oos = null;
		byte[] data;
		os = new ByteArrayOutputStream();
		oos = new DataOutputStream(os);	
	
		try 
		{
		oos.writeInt(iScore);
		oos.writeUTF(sName);
		// write(int) stores only the low eight bits of the role, which LoadRecord reads back with
		// readByte.
		oos.write(m_pLogic.Player1.PLType);
		}
		catch (IOException e) {e.printStackTrace();}
	
		data = os.toByteArray();
		//---push data into RMS---//
	    try 
	    {
	    	// The store assigns the record id; SearchMinRecord walks ids from 1 up to the record
	    	// count.
	    	pRecord.addRecord(data, 0, data.length);
	    	os.reset();	    		
	    }
	    catch (Exception e) 
	    {
	      System.out.println("AddRecord Error:"+iScore+sName);
	      System.out.println(e);
	      e.printStackTrace();
	    }	
	    //---Close datastream---//
	    try
	    {
	    	os.close();
	    	oos.close();
	    }
	    catch(Exception e)
	    {System.out.println("AddRecord_close Stream Error:");}
	}
	
	//------Read Record from RMS------//	
	public String LoadRecord() 
	{
		String sName = ""; 
		ByteArrayInputStream is = null;
		DataInputStream ois = null;
	    byte[] data_LocalScore;
	    int total;
	    try 
	    {		   
	    	// Each record is copied into this fixed 300-byte buffer, so a record must fit in it.
	    	// The stream wraps the same array, so it sees each new copy.
	    	data_LocalScore = new byte[300];		
	    	is = new ByteArrayInputStream( data_LocalScore ); 
	    	ois = new DataInputStream(is);
	    	StringBuffer sb = new StringBuffer();            
	    	total = 0;
	     
	    	//---Init & Sort record from high to low---//
	        comparator = new Comparator();
	        // No filter, the score Comparator and no live tracking: the enumeration yields record
	        // ids from the highest score to the lowest.
	        recordEnumeration = pRecord.enumerateRecords(null,comparator, false);
	        while(recordEnumeration.hasNextElement()) 
	        {
	            pRecord.getRecord(recordEnumeration.nextRecordId(),data_LocalScore,0);

	            LocalScore[total] = ois.readInt();
	            LocalName[total]  = ois.readUTF();	 
	            LocalRole[total]  = ois.readByte();
	            sb.append(LocalName[total] + " " + LocalScore[total] + "\n");
				// reset rewinds the underlying byte stream to position 0, so the next record is
				// read from the start of the buffer it was just copied into.
				ois.reset();
	                
	            ++total;
	            // Counts the rows filled so far, for example 3 after three records.
	            recordNum = (byte)total;	        
	        }
	        sName = sb.toString();
	        recordEnumeration.destroy();
	        }
		catch(Exception e)
		{
			System.out.println("loadRecord Error:");
			e.printStackTrace();
		}
		return sName;
	}
		
	//------Get the Record of Num------//    		
	public int GetTotalRecord()
	{
	 int NumOfRecords = 0;

		try
		{
			// Returns 0 when the store cannot be queried, for example after it has been closed.
			NumOfRecords = pRecord.getNumRecords();   
		}
		catch(Exception error){error=null;}
		return NumOfRecords ;
	};
	
	
	//------Update Logic Instance------//
	public void Update(GameLogic logic)
	{
		m_pLogic = logic;
	}
	
	//------Save the Current Record------//
	public void SaveRecord()
	{
		 // Below ten records a positive score is simply added; a score of zero or less is never
		 // stored.
		 if (GetTotalRecord() < 10)
		 {
			 if (m_pLogic.m_iScore >0)
			 AddRecord();
		 }
		 else
		 {	
			// SearchMinRecord must run before the comparison because it sets Min. Example: with a
			// stored minimum of 50, a new score of 50 is dropped and 51 overwrites that record.
			int MinID 	= SearchMinRecord();
			if (m_pLogic.m_iScore>Min)
			{
				ResetRecord(MinID);
			}
		 }		        
		 System.out.println("GetTotalRecord()="+GetTotalRecord());
		 // The table is reloaded after the write so the Local arrays include the new score.
		 sValue = LoadRecord();	
		 append(sValue);
	}
	//------ResetRecord------//
	public void ResetRecord(int id)
	{
	  //---Get score and name---//
		int iScore      = m_pLogic.m_iScore;
		String sName 	= m_pLogic.Name;
		ByteArrayOutputStream os = null;
		DataOutputStream oos = null;
		byte[] data;
				
		os = new ByteArrayOutputStream();
		oos = new DataOutputStream(os);		
		
		try {
			oos.writeInt(iScore);
			oos.writeUTF(sName);
			oos.write(m_pLogic.Player1.PLType);
			oos.flush();
		} catch (IOException e) {
			System.out.println(e);
			e.printStackTrace();
		}
	
		data = os.toByteArray();
		//---push data into RMS---//
	    try 
	    {
	    	// setRecord overwrites the chosen record in place, so the record count stays at ten.
	    	pRecord.setRecord(id, data, 0, data.length);
	    	os.reset();	    		
	    }
	    catch (RecordStoreException e) 
	    {
	      System.out.println("ResetRecord Error:"+iScore+sName);
	      System.out.println(e);
	      e.printStackTrace();
	    }	
	    //---Close datastream---//
	    try
	    {
	    	os.close();
	    	oos.close();
	    }
	    catch(Exception e)
	    {System.out.println("ResetRecord _close Stream Error:");}
	}
	//------Search the position of the smallest record the RMS------//
	private int SearchMinRecord()
	{
		int minID = 1, minScore = 0;
		try
		{
			ByteArrayInputStream is = null;
			DataInputStream ois = null;
			byte[] data_LocalScore;
			
			data_LocalScore = new byte[100];		
	    	is = new ByteArrayInputStream( data_LocalScore ); 
	    	ois = new DataInputStream(is);
			
			// Walks ids 1 to getNumRecords() and reads only the leading score int of each. A
			// missing id throws, which ends the search with the result found so far.
			for (int i = 1; i <= pRecord.getNumRecords(); i++) 
	        {        	
	            pRecord.getRecord(i,data_LocalScore,0);	             
	            int score = ois.readInt();
				is.reset();
	            // The first record seeds the minimum, and later ones replace it only when strictly
	            // lower, so a tie keeps the smaller id. Example: scores 40, 30, 30 at ids 1 to 3
	            // give id 2 and Min 30.
	            if (i==1)
	            {
	               minID = 1;
	               minScore = score;
	            }
	            else
	            {
	               if ( minScore>score )
	               {
	               	   minID = i;
	               	   minScore = score;       		
	               }
	            }            	          
	        }
			
			is.close();
	    	ois.close();
			
		}catch(Exception error){error=null;}
		
		Min = minScore;					
		return minID;
	}
	
	//------CommandAction------//
	public void commandAction( Command c, Displayable d ) 
    {
		if( c == m_pExit )
		{
			try
			{
				pRecord.closeRecordStore();
			}catch(Exception error){System.out.println("Error: in commandAction_closeRecord()");}
			
			// ST_TITLE is the same stage InputForm and InputName set when they leave. The score is
			// cleared and key input is disabled, with m_iKey set to KEY_NONE, before the game canvas
			// is shown again.
			m_pLogic.m_iStage		= GameLogic.ST_TITLE;
			m_pLogic.m_iValue 		= 5;
			GameLogic.m_iScore 		= 0;
			m_pLogic.m_bKeyAble 	= false;
			m_pLogic.m_iKey		= m_pLogic.KEY_NONE;
			blackguardMIDlet.display.setCurrent(m_pLogic);
		}		
    }	
    
    /*****************************************************************
	*   This class implements the RecordComparator interface by
	*   defining a compare method.
	*****************************************************************/
	class Comparator implements RecordComparator 
	{
		private byte[] comparatorInputData = new byte[300];
		private ByteArrayInputStream comparatorInputStream = null;
		private DataInputStream comparatorInputDataType = null;
	    /**
		* Comparator_compare
		*/
	    public int compare(byte[] rec1, byte[] rec2) 
	    {
	    	// Only the leading score int of each record is compared, and the order is reversed so
	    	// higher scores come first. Example: A=120 and B=80 give PRECEDES, which puts 120
	    	// ahead.
	    	int RecordA   = 0;
	      	int RecordB   = 0;
	    	try 
	    	{	    		
	    		int iSize = Math.max( rec1.length, rec2.length );
	    		if( iSize > comparatorInputData.length )
	    		{
	    			comparatorInputData = new byte[iSize];
	    		}
	    		comparatorInputStream = new ByteArrayInputStream(rec1);
			    comparatorInputDataType   = new DataInputStream( comparatorInputStream );
	    		RecordA = comparatorInputDataType.readInt(); 

	    		comparatorInputStream = new ByteArrayInputStream(rec2);
			    comparatorInputDataType   = new DataInputStream( comparatorInputStream );
		      	//----read different data type of record---//
		    	RecordB = comparatorInputDataType.readInt();
		    	 
		    	//----Return Value----//    	
		      	if (RecordA == RecordB) 
		      	{
		        	return RecordComparator.EQUIVALENT;      
		        } 
		      	else if (RecordA <= RecordB) 
		        {
		        	return RecordComparator.FOLLOWS;
		      	} 
		      	else 
		      	{
		        	return RecordComparator.PRECEDES;      
		        }
		    }
		    catch(Exception e)
		    {
		    	System.out.println("Comparator_compare Error:");
		    	// A record too short to hold an int ends up here and is treated as equal.
		    	return RecordComparator.EQUIVALENT;
		    }
		    
	    }  

	    public void compareClose()
	    {
        	try
        	{	        		
        		if( comparatorInputStream != null )
        			comparatorInputStream.close();
        		if( comparatorInputDataType != null )
        			comparatorInputDataType.close();
			}catch(Exception error){System.out.println("Compareto___compareClose");}
	    }
   	}//class	
}//public class GameRecord extends Form implements CommandListener
