/*
 * Reports an app session's start and end to a tracking URL over HTTP, and keeps a user id and the
 * session length in a record store. start() and end() set the stage and call sendTracking, which
 * builds the request URL and starts the worker thread once. run() then sends the pending URL about
 * every 80 ms, following redirects; a successful start response supplies the user id. After the
 * first send, the worker also saves the elapsed time every 30 seconds until end() stops it. In the
 * store, record 1 holds the user id and record 2 the session time in milliseconds.
 */
package com.renvilia.app;

import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class AnalyticsTracker implements Runnable {
	
	/**
	 * Holds the propId application property; sendTracking reads it into the URL and into the store
	 * name.
	 */
	private Hashtable params = new Hashtable();
    private Thread worker;
    private long loopStart;
    private long loopEnd;
    private long loopTime;
    /**
     * Keeps the worker loop alive; the constructor sets it, and run() clears it after the end
     * request has been sent.
     */
    private static boolean running = false;
    private String stage = "";
    /**
     * Decimal user id; "0" means none has been assigned, and a uId value is sent only when it
     * parses above zero.
     */
    private static String userId = "0";
    private RecordStore recordStore = null;
    /**
     * Set while the start URL is built, as propId + "_" + app name; every later store access opens
     * this name.
     */
    private static String storeName = "";
    public MIDlet midlet;
    /**
     * Once end() sets this, later end() calls and new trackers return at once.
     */
    public static boolean ended;
    /**
     * Zero until the first start(), so only that call sends a start request.
     */
    private static long startTime = 0L;
    private long sessionTime = 0L;
    private String trackUrl = "";
    /**
     * Set only after trackUrl is complete; run() clears it as it takes the URL.
     */
    private boolean sendPending = false;
    /**
     * Turned on by run() after a send and off by end(), so it gates the 30-second save.
     */
    private static boolean autoSave = false;
    private long lastSave;
   
    /**
     * Once a session has ended, the constructor keeps no MIDlet and does not enable the worker
     * loop; any exception is swallowed.
     */
    public AnalyticsTracker(MIDlet midlet) {
     try {
     	
	if(ended){
		return;
	}
        this.midlet = midlet;
        if(this.midlet.getAppProperty("propId")!=null){   	
        params.put("propId", this.midlet.getAppProperty("propId").toString());
        }
        running = true;
        }catch(Exception e){
        	
        }
    }
    
  /**
   * A later call does not send again; it only moves startTime, so the session time counts from the
   * last start.
   */
  public void start(){
  	if(startTime==0){
  		startTime = System.currentTimeMillis();
  		stage = "start";
  		try{
  		sendTracking();
  	    }catch(Exception ec){ec.printStackTrace();}
  	    }else{
  	    startTime = System.currentTimeMillis();
  	}
  }

   /**
    * sessionTime must be saved before sendTracking, because the end URL reads it.
    */
   public void end(){
   	if(ended){return;}
   	stage = "end";
   	autoSave = false; // stop the periodic 30 second save
    saveSessionTime();
    ended = true;
    try{
    	  sendTracking();
    }catch(Exception ae){}
   }
   
    /**
     * Example: startTime 1000 and now 31000 write "30000" to record 2; store errors are ignored.
     */
    private void saveSessionTime(){
   	sessionTime = System.currentTimeMillis() - startTime;	
   	try{ openStore();setRecord( ""+sessionTime+"", 2);closeStore();}catch(Exception e){}		
   }	
     /**
      * Creates the store if it is missing; on failure, recordStore keeps its earlier value.
      */
     private void openStore(){
      try{
	  recordStore = RecordStore.openRecordStore(storeName, true);
	   }catch(Exception ae){}				  
 }
 
     private void closeStore(){
	       try{
	          recordStore.closeRecordStore();
	        }catch(Exception ae){}
     }
   
 
    /**
     * Appends the string's bytes in the default encoding; errors are ignored.
     */
    public void addRecord(String recordMessage) {
     byte[] rec = recordMessage.getBytes();
        try {
           recordStore.addRecord(rec, 0, rec.length);
        } catch (Exception e) {
        }
    }
 
    
    /**
     * Overwrites the record with id index; errors are ignored.
     */
    public void setRecord(String recordMessage, int index) {
    byte[] rec = recordMessage.getBytes();
        try {
           recordStore.setRecord(index, rec, 0, rec.length);
        } catch (Exception e) {
        }
    }
 
    /**
     * Reads the record with id index, growing the 5-byte buffer to the record size; returns "" on
     * any error.
     */
    public String getRecord(int index) {
        String record = "";
        try {
            byte[] recData = new byte[5];
            int len;
            for (int i = index; i < index + 1; i++) {
                if (recordStore.getRecordSize(i) > recData.length) recData = new byte[recordStore.getRecordSize(i)];
                len = recordStore.getRecord(i, recData, 0);
                record = new String(recData, 0, len);
            }
        } catch (Exception e) {
        }
        return record;
    }
    
   /**
    * The URL depends on stage: start adds device and app details and stored values, and end adds
    * the id and the session time held in memory.
    */
   private void sendTracking() {
   	 // Create a new thread if needed
        if(worker==null) {
            worker = new Thread(this);
            worker.start();
        }
        // build the url
        String url = "http://www.vserv.mobi/market/analytic/track.php?propId=" + params.get("propId");
        // session start: add device and application details
        if(stage.equals("start")){ 
        	 String profiles = "";
		 String configuration = "";
		 String platform = "";
		 if(System.getProperty("microedition.profiles") != null){
			profiles = System.getProperty("microedition.profiles");
		 }
		 if(System.getProperty("microedition.configuration") != null){
			configuration = System.getProperty("microedition.configuration");
	         }
		 if(System.getProperty("microedition.platform") != null) {
			platform = System.getProperty("microedition.platform");
		 }
		 String userAgent = "";
		 // Example: platform P, profiles MIDP-2.0 and configuration CLDC-1.1 give "P
		 // Profile/MIDP-2.0 Configuration/CLDC-1.1".
		 userAgent += "" + platform + " Profile/"+ profiles+ " Configuration/" + configuration;
             url += "&ua=" + encodeUrl(userAgent);
            
           	if(System.getProperty("microedition.locale") != null){
			url += "&lc=" + encodeUrl(System.getProperty("microedition.locale"));
		 }
           	if(System.getProperty("wireless.messaging.sms.smsc") != null){
			url += "&smsc="+ encodeUrl(System.getProperty("wireless.messaging.sms.smsc"));
		 }
		 // analyticsName wins over MIDlet-Name, and the chosen name also fixes which store is
		 // used.
		 if(midlet.getAppProperty("analyticsName") != null) {
		        url += "&mn=" + encodeUrl(midlet.getAppProperty("analyticsName"));
 	                storeName = params.get("propId").toString()+"_" + midlet.getAppProperty("analyticsName");
                 }else if (midlet.getAppProperty("MIDlet-Name") != null) {
		        url += "&mn=" + encodeUrl(midlet.getAppProperty("MIDlet-Name"));
 	                storeName = params.get("propId").toString()+"_" + midlet.getAppProperty("MIDlet-Name");
                 }
                 if(midlet.getAppProperty("MIDlet-Vendor") != null) {
		        url += "&mv=" + encodeUrl(midlet.getAppProperty("MIDlet-Vendor"));
		 }
		       // version 
		   	url += "&vr=" + encodeUrl("0.0.8");
        }
        // session end
        if(stage.equals("end")){
          	// A non-numeric id makes parseInt throw; end() swallows it, so nothing is sent.
          	if(Integer.parseInt(userId)>0){
			url += "&uId=" + encodeUrl(userId); // uId 
		}else{
         		url += "&uId=";
         	}
           	url += "&st=" + encodeUrl(""+sessionTime+""); // st		
        }
        // hand the url to the worker thread
        trackUrl = url;
        if(stage.equals("start")){

       try{
       	openStore();
              // An empty store whose next id is 1 has never held records; it gets record 1 =
              // userId, record 2 = sessionTime and an empty uId.
              if(recordStore.getNumRecords()==0 && recordStore.getNextRecordID()==1){
      	           addRecord(userId);
      	           addRecord( ""+sessionTime+""); // st		
      	           trackUrl += "&uId=";
      	          }else{
      	        	// In an existing store, the saved id and the last saved session time go into
      	        	// the start URL.
      	        	String savedId = getRecord(1);
                   	   if(Integer.parseInt(savedId)>0){
                   	  trackUrl += "&uId=" + encodeUrl(savedId); // uId
                  	   }else{
                     	  trackUrl += "&uId=";}
                   	      String savedTime = getRecord(2);
                   	      trackUrl += "&st=" + encodeUrl(savedTime); // st		
                   	      // The restored id lets the end request send it.
                   	      userId = savedId;
      	                 }
       	 closeStore();
       	  }catch(Exception ue){}   
        }
        sendPending = true;
    }
   
   /**
    * Percent-encodes only the listed characters and copies all others, non-ASCII included; null
    * returns null.
    */
   private static String encodeUrl(String urlString) {
        if(urlString==null) return null;
        StringBuffer bufStr = new StringBuffer();
        for (int i=0; i<urlString.length(); i++) {
           switch (urlString.charAt(i)) {
              case '/':
            	  bufStr.append("%2F");
                  break;
              case '-':
            	  bufStr.append("%2D");
                  break;
              case ':':
            	  bufStr.append("%3A");
                  break;
              case ' ':
            	  bufStr.append("%20");
                  break;
              case '<':
              	  bufStr.append("%3C");
            	  	 break;
              case '>':
              	 bufStr.append("%3E");
            	   	break;
              case '%':
              case '&':
              case '+':
              case '=':
              case '?':
              case '#':
            	  // Example: '&' (0x26) becomes "%26" and '=' becomes "%3D"; each of these
            	  // characters gives two hex digits.
            	  bufStr.append("%" + Integer.toHexString(urlString.charAt(i)).toUpperCase());
                  break;
               default: 
            	  bufStr.append(urlString.charAt(i));
                  break;
           }
        }
         return bufStr.toString();       
    }
   
    public void run() {
        try{
            while(running){
                 if(autoSave==true)
                 {
                  // Saves the session time when 30000 ms or more have passed since the last save
                  // or send.
                  long sinceSave = System.currentTimeMillis() - lastSave;
                   if (sinceSave >= 30000)
                   {
                    	saveSessionTime();
            	    lastSave = System.currentTimeMillis();
                   }
                  }
                    loopStart = System.currentTimeMillis();
                if(sendPending){
                    sendPending = false;
                    String url = trackUrl;
                    // Copying stage means a later end() cannot change how this response is
                    // handled.
                    String sentStage = stage;
                    HttpConnection connection = null;
                    try {
                        // Each 307, 302 or 301 reopens the Location header URL; any other status
                        // ends the loop.
                        while (true) {
                            connection = (HttpConnection)Connector.open(url, Connector.READ_WRITE);
                            int statusCode = connection.getResponseCode();
                            if (statusCode==HttpConnection.HTTP_TEMP_REDIRECT || statusCode==HttpConnection.HTTP_MOVED_TEMP || statusCode==HttpConnection.HTTP_MOVED_PERM) {
                                 url = connection.getHeaderField("location");
                                 connection.close();
                           } else {
			                   // Only a 200 reply with the id header to a start request updates
			                   // userId and record 1.
			                   if(statusCode == HttpConnection.HTTP_OK && connection.getHeaderField("X-VSER-ANALYTIC-ID") != null) {
				        if(sentStage.equals("start")) {
                                        userId = connection.getHeaderField("X-VSER-ANALYTIC-ID");
					openStore();
					setRecord(userId, 1);
					
					closeStore();
		        		  }
		           		}
                                 break;
                             }
                        }
                   } catch (Exception emt) {      
                    } finally {
                        try {
                           if (connection!=null) connection.close();
                               System.gc();
                        } catch (Exception ecv) {}
                    }
                    // Any send, successful or not, restarts the save timer and enables saving.
                    lastSave = System.currentTimeMillis();
                    autoSave = true;
                    // the session has ended: no more saves or sends
                    if(sentStage.equals("end")) running = false;
                }
                loopEnd  = System.currentTimeMillis();
                loopTime = loopEnd - loopStart;
                // Paces each pass to about 80 ms: a 15 ms pass sleeps 65 ms, and a 100 ms pass
                // only yields.
                if (loopTime < 80) Thread.sleep(80 - loopTime);
                else Thread.yield();
            }
        }catch (Exception e){}	
    }
}
