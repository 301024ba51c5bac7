/*
 * Leaderboard backed by the RMS record store "rasave". Each record holds a score written with
 * writeInt, followed by a name written with writeUTF. saveScore adds a record, and once eight
 * exist it first deletes the lowest-scoring one found by findRecord. loadScores copies the records
 * into the parallel scores and names arrays and sorts them from high to low.
 */
package Nami;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordFilter;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

//排行榜
public class ScoreStore implements RecordFilter, RecordComparator
{
	private  RecordStore store = null;
    /**
     * This enumeration is kept updated and spans every record. findRecord resets and reuses it
     * rather than creating a new one on each call.
     */
    protected RecordEnumeration enumeration =  null;
    public static String lastName=null;
    
    int capacity = 8;// 存储的容量为8条
    int scores[] = new int[capacity]; 
    String names[] = new String[capacity];

    public ScoreStore()
    {
        super();
        try
        {
        	store = RecordStore.openRecordStore("rasave", true);
        	enumeration = store.enumerateRecords(null, null, true);
        	scores[0] = 0;
        	names[0] = "------";
        	
        	scores[1] = 0;
        	names[1] = "------"; 
           
        	scores[2] = 0;
        	names[2] = "------";
        	
        	scores[3] = 0;
        	names[3] = "------"; 
           
        	scores[4] = 0;
        	names[4] = "------";
        	
        	scores[5] = 0;
        	names[5] = "------"; 
           
        	scores[6] = 0;
        	names[6] = "------";
        	
        	scores[7] = 0;
        	names[7] = "------"; 
        }
        catch(RecordStoreException e)
        {
            e.printStackTrace();
        }
    }

     int maxScore=300;
    
    //保存一条记录，记录已满时先删除最低分的记录
      public void saveScore(int score, String name)
    {	
    	
    	ByteArrayOutputStream s = new ByteArrayOutputStream();  
    	DataOutputStream op = new DataOutputStream(s);  
    	
    	try
    	{    		 		
    		op.writeInt(score);    		
    		op.writeUTF(name);
    		
    	}
    	catch(IOException e)
    	{
    		System.out.println(e);
    		e.printStackTrace();
    	}
    
    	 byte b[] = s.toByteArray(); 
    	 try
		 {
    		 // With capacity 8 this check fires when 8 or more records exist. For example, with 8
    		 // stored, the lowest is deleted before adding, so 8 remain.
    		 if (store.getNumRecords()>capacity-1)
    		 {
    			 // findRecord(1) returns 0 when no record could be read. RMS ids start at 1, so
    			 // deleteRecord then only prints the resulting exception.
    			 deleteRecord(findRecord(1)); 
    			 
    		 }
    		 
	    	  store.addRecord(b, 0, b.length);	 
		 }
		 catch(RecordStoreException e)
		 {
		 	System.out.println(e);
		 	e.printStackTrace();
		 }
	    
    }
  
    //直接追加一条记录
    public void appendScore(int score, String name)
    {	
    	
    	// Uses the same encoding as saveScore but has no capacity check, so the store can grow
    	// past eight records.
    	ByteArrayOutputStream s = new ByteArrayOutputStream();  
    	DataOutputStream op = new DataOutputStream(s);  
    	
    	try
    	{    		 		
    		op.writeInt(score);    		
    		op.writeUTF(name);
    		
    	}
    	catch(IOException e)
    	{
    		System.out.println(e);
    		e.printStackTrace();
    	}
    
    	 byte b[] = s.toByteArray(); 
    	 try
		 {
	    	  store.addRecord(b, 0, b.length);	 
		 }
		 catch(RecordStoreException e)
		 {
		 	System.out.println(e);
		 	e.printStackTrace();
		 }
	    
    }
  
    /**
     * Always returns FOLLOWS, so it imposes no real order; hasRecords only counts.
     */
    public int compare(byte[] b1, byte[] b2)
    {
    	return RecordComparator.FOLLOWS;
    }
    
    /**
     * Walks a fresh enumeration with a null filter and this object as the comparator, counting
     * ids. Any record makes the result true, while a store error leaves the count at 0 and returns
     * false.
     */
    public boolean hasRecords()
    {
    	int count = 0;
    	try {
    		RecordEnumeration e = store.enumerateRecords(null,this,true);
    		e.reset();
    		while (e.hasNextElement()) { 
    			e.nextRecordId(); 
    			count++;
    		}
    		e.destroy();
    	}
    	catch (RecordStoreException e)
    	{
    		System.out.println(e);
    		e.printStackTrace();
    		
    	}
        return count > 0;
    }
    
    /**
     * Accepts every record, so an enumeration filtered by this object sees the whole store.
     */
    public boolean matches(byte[] b) throws IllegalArgumentException
    {
        return true;    	
    }
    
    //保存分数值
    public void  saveAll()
    {
    	    for(int i=0;i<capacity;i++)
    	    {
    	    	saveScore(scores[i], names[i]);
    	    }	    
    }
   
    /**
     * Takes an RMS record id, not an array index. An invalid id is caught and only printed.
     */
    public void deleteRecord(int num)
    { 
    	try
    	{ 
    		store.deleteRecord(num);    	   
    	}
    	catch(RecordStoreException e)
    	{
    		e.printStackTrace();
    	}
    }
    
    //按分数从高到低排序
    public void sortScores()
    {
    	// Bubble sort in descending order that swaps scores and names together so each pair stays
    	// aligned. For example, scores {10, 30} become {30, 10} along with their names. Equal
    	// scores are never swapped, so ties keep their loaded order.
    	int temp = 0;
 	  	String name ;
 	  
 	  	for (int i = 0; i < capacity-1; i++)
 	  	{
 	   		for (int j = 0; j< capacity-1-i; j++)
 	   		{
 	    		if (scores[j] < scores[j + 1])
 	    		{
 	     			temp = scores[j];
 	     			name = names[j];
 	     		
 	     			scores[j] = scores[j + 1];
 	     			names[j] = names[j+1];
 	    
 	     			scores[j + 1] = temp;
 	     			names[j+1] = name;
 	     			
 	     			
 	    		} 
 	   		} 
 	  	}	 	  
    }
    
    //删除编号为12和13的记录
    public void deleteExtra()
    {
    	// Deletes the fixed record ids 12 and then 13. If id 12 does not exist, the exception ends
    	// the loop and id 13 is left in place.
    	try
    	{ 		
    		for(int i=12; i<14;i++)
    		{
    			store.deleteRecord(i);
    		}
    	}
    	catch(RecordStoreException e)
    	{
    		 System.out.println(e);
    		 e.printStackTrace();
    	}
    }
    
    /**
     * Fills the arrays from slot 0 in enumeration order. Slots past the number of records keep
     * their previous values, and sortScores then orders everything.
     */
    public void loadScores()
    {
    	//load scores into int array.
	 	try
	 	{
	 	    RecordEnumeration records = store.enumerateRecords(null, null, true);
	 	    
	 	    int pos = 0;
	 	    while(records.hasNextElement())
	 	    {
	 	        int nextId = records.nextRecordId();
	 	        byte [] b = store.getRecord(nextId);
	 	        
	 	         ByteArrayInputStream s = new ByteArrayInputStream(b);
	    	     DataInputStream ip = new DataInputStream(s);
	    	     int recScore = 0; 
	    	     String recName = null; 	 	     
	    	     try
	    	     {	    
	    	    		 recScore = ip.readInt();
	    	    		 recName = ip.readUTF();	 	     		    	    		 
	    	    		 scores[pos] = recScore;
	    	    		 names[pos] = recName;
	    	     }
	    	     catch(EOFException e)
	    	     {
	    	     	System.out.println(e);
	    	     	e.printStackTrace();
	    	     	
	    	     }
	    	     // When a record is too short to read, nothing is stored, but pos still advances,
	    	     // so that slot keeps its old value.
	    	     pos++;
	 	      }	
	 	    records.destroy();
	 	    
	    }
	    catch(RecordStoreException e)
    	{
    		System.out.println(e);
    		e.printStackTrace();
    	}
	    catch(IOException e)
    	{
    		 System.out.println(e);
    		 e.printStackTrace();
    	}
	    sortScores();
    }

    //type为1时返回最低分记录的编号，为0时返回最高分记录的编号
    public int findRecord(int type)
    {
    	// Scans every record with the shared enumeration. Type 1 finds the lowest score, type 0
    	// the highest, and any other type leaves the result at 0. The return value is an RMS
    	// record id, and 0 means no record was chosen.
    	int max = 0;
    	int targetRecord=0;
    	int min = 99999999;
    	
    	  
    	try
    	{
    		  enumeration.reset();
    		  while(enumeration.hasNextElement())
     	      {
    			  int nextId = enumeration.nextRecordId();
    			  byte [] b = store.getRecord(nextId);
     	        
    			  ByteArrayInputStream s = new ByteArrayInputStream(b);
    			  DataInputStream ip = new DataInputStream(s);
    	   	      int recScore = 0; 
    	   	      String recName = null; 	 	     
    	   	      try
    	   	      {
    	    		  recScore = ip.readInt();
    	    		  recName = ip.readUTF();
    	    	     
    	    	      if(type==1)
    	    	      {
    	    	    	    // Because the test is >=, the last record enumerated wins among equal
    	    	    	    // lowest scores. For example, scores 5, 3, 3 pick the second 3.
    	    	    	    if(min>= recScore) 
    	    	    		{
    	    	    		  min=recScore;
    	    	    		  targetRecord = nextId;
    	    	    		}
    	    	      }
    	    	      else if(type==0)
    	    	      {	
    	    	    	  // With a strict < and max starting at 0, records scoring 0 or less are
    	    	    	  // never chosen. If every record scores 0, the result is 0.
    	    	    	  if(max< recScore) 
      	    	    	  {
      	    	    		 
      	    	    		max=recScore;
      	    	    		targetRecord = nextId; 
      	    	    	  }
    	    	      }
    	   	      }
    	   	      catch(EOFException e)
    	   	      {
    	    	      System.out.println(e);
    	    	      e.printStackTrace();
    	    	     	
    	    	  }	    	     
     	      }	    		  
    	}
    	catch(RecordStoreException e)
   	    {
   		
   	    	e.printStackTrace();
   	    }
		catch(IOException e)
		{
			e.printStackTrace();
		}
    	return targetRecord;
    	   			    	
    }

    
}
