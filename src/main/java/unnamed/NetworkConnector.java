/*
 * Posts a request body over HTTP and hands the response bytes back to a waiting caller, showing
 * failures as alerts on the canvas form screen. fetch stores the URL and body and starts a thread
 * on run; run calls postData, which loops over connection attempts with retries, then stores the
 * result and calls notifyAll for getData. The canvas is a static field, so every connector reports
 * through the last canvas set, and its contentLength and bytesRead fields track download progress.
 * urlEncode is a separate helper that percent-encodes a string.
 */
package unnamed;

import com.renvilia.app.MainCanvas;
import com.renvilia.app.customMid;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Runs one POST on its own thread; callers start it with fetch and block in getData until run has
 * stored the response and called notifyAll.
 */
public final class NetworkConnector implements Runnable
{

	/**
	 * Static, so each constructor call replaces the canvas used by all connectors.
	 */
	private static MainCanvas canvas = null;
    private String url;
    private String requestData;
    private volatile byte[] responseData;
    private volatile boolean dataReady;
    /**
     * One counter shared by every retrying branch of postData, across calls.
     */
    private int retryCount;
    /**
     * Text of the last alert shown.
     */
    private String message;

    public NetworkConnector()
    {
        retryCount = 0;
        dataReady = false;
        // The default constructor takes the canvas from customMid.
        canvas = customMid.getCanvas();
        // contentLength is later set to the reported content length and bytesRead to the bytes
        // read, so both start at zero for each new connector.
        canvas.contentLength = 0;
        canvas.bytesRead = 0;
    }

    public NetworkConnector(MainCanvas canvas)
    {
        retryCount = 0;
        dataReady = false;
        NetworkConnector.canvas = canvas;
        canvas.contentLength = 0;
        canvas.bytesRead = 0;
    }

    public final void fetch(String requestUrl, String data)
    {
        try
        {
            requestData = data;
            url = requestUrl;
            // Spaces become '+'; every other character is sent as given.
            url = url.replace(' ', '+');
            (new Thread(this)).start();
            return;
        }
        catch (Exception e)
        {
            System.out.println((new StringBuffer()).append("Exception in ").append(e.toString()).toString());
            return;
        }
    }

    /**
     * Synchronized so that notifyAll holds the monitor; getData waits on the same object.
     */
    public final synchronized void run()
    {
        try
        {
            // The blocking network work runs here, on the thread started by fetch.
            responseData = postData(url, requestData);
            // dataReady stays false on a null result, yet notifyAll still runs, so a waiting
            // getData wakes and returns null.
            if (responseData != null)
                dataReady = true;
            try
            {
                notifyAll();
            }
            catch (java.lang.Exception ex)
            {
                System.out.println("Exception in ConnectNetwork1:getData()");
                System.out.println(ex.toString());
            }
            return;
        }
        catch (java.lang.Exception e)
        {
            System.out.println((new StringBuffer()).append("Exception in ").append(getClass().getName()).toString());
            System.out.println(e.toString());
        }
    }

    /**
     * Loops until a response body is read or a give-up branch clears keepTrying; retryCount is an
     * instance field and is never reset here, so retries used by one call count against later
     * calls on the same connector.
     */
    private byte[] postData(String url, String data)
    {
        boolean keepTrying = true;
        // Stays null on every give-up path; only a successful read returns bytes.
        byte result[] = null;
        // Counts the bytes of the body being read and is mirrored into canvas.bytesRead.
        int bytesRead = 0;
        
        while (keepTrying) 
        {
            HttpConnection httpconnection = null;
            InputStream is = null;
            int responseCode = 0;
            
            try
            {
                LogView.log("URL  hit : "+url);
                // Each pass opens a fresh connection; the finally block closes it, also when the
                // loop continues.
                httpconnection = (HttpConnection)Connector.open(url, Connector.READ_WRITE);
                LogView.log("Connector open");
                // wrap a copy so that retries do not wrap the payload again
                String wrapped = "<![CDATA["+data+"]]>";
                httpconnection.setRequestMethod("POST");
                httpconnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                httpconnection.setRequestProperty("Content-Type", "text/plain");
                // getBytes uses the platform default character encoding.
                byte body[] = wrapped.getBytes();
                DataOutputStream os = httpconnection.openDataOutputStream();
                int i=0;
                for( ; i < body.length; i++)
                {                    
                	os.write(body[i]);                    
                }
                os.flush();
                // The request body is finished before getLength and getResponseCode read the
                // response.
                os.close();
                // getLength returns -1 when the server sends no length; the body is then read to
                // the end of the stream. Only an empty body (length 0) leads to another post.
                int length = (int) httpconnection.getLength();
                // contentLength exposes the expected body size, so the canvas can show
                // progress against bytesRead.
                canvas.contentLength = length;
                responseCode = httpconnection.getResponseCode();
                LogView.log("responseCode = " + responseCode);
                if(responseCode == HttpConnection.HTTP_OK)
                {
                    is = httpconnection.openInputStream();
                    if (length != 0)
                    {
                        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                        int value;
                        while ((value=is.read()) != -1)
                        {
                            buffer.write(value);
                            bytesRead++;
                            // Updated per byte, so bytesRead reaches the total length once the
                            // stream hits end of stream.
                            canvas.bytesRead = bytesRead;
                        }

                        result = buffer.toByteArray();
                        // Returning here still runs the finally block, which closes the stream and
                        // connection.
                        return result;
                    }
                    // empty body: post again
                    continue;
                }
                // The 503, 500, 404 and 206 branches show an alert and end the call.
                if(responseCode == HttpConnection.HTTP_UNAVAILABLE)
                {
                    message = "We are sorry for the inconvenience ,The server is temporary down for maintainence please try after sometime.";
                    canvas.formScreen.showAlert(message);
                    
                } else
                if(responseCode == HttpConnection.HTTP_INTERNAL_ERROR)
                {
                    message = (new StringBuffer()).append("We are sorry for the inconvenience ,The server encountered an unexpected condition which prevented it from fulfilling the request.").append(url).toString();
                    canvas.formScreen.showAlert(message);
                    
                } else
                if(responseCode == HttpConnection.HTTP_NOT_FOUND)
                {
                    message = (new StringBuffer()).append("We are sorry for the inconvenience ,The requested uri was not found ").append(url).toString();
                    canvas.formScreen.showAlert(message);
                    
                } else
                if(responseCode == HttpConnection.HTTP_PARTIAL)
                {
                    message = (new StringBuffer()).append("We are sorry for the inconvenience ,The server is temporary down for maintainence please try after sometime.").append(url).toString();
                    canvas.formScreen.showAlert(message);
                    
                } 
                else
                {
                    // Codes other than the four listed post again while retryCount is below five:
                    // values 0 to 4 continue, and at 5 the test fails, retryCount becomes 6 and
                    // the alert shows count = 6.
                    if(retryCount++ < 5)
                        continue;
                    message = (new StringBuffer()).append("Network problem please go to an open space count = ").append(retryCount).toString();
                    canvas.formScreen.showAlert(message);
                }
                // Reached after any alert branch, ending the loop with result still null.
                keepTrying = false;
            }
            catch (SecurityException e)
            {
                System.out.println((new StringBuffer()).append("SecurityException in ").append(e.toString()).toString());
                message = "Please Select Yes whenever you see the popup which says \"Would you like to Send/Receive data using GPRS?\" You might have to exit the application and and restart again.";
                // After the alert, the canvas exit command runs.
                canvas.formScreen.showAlertThen(message, canvas.exitCommand);
                return result;
            }
            catch (ConnectionNotFoundException e)
            {
                System.out.println((new StringBuffer()).append("ConnectionNotFoundException in ").append(e.toString()).toString());
                // Uses the same shared counter: attempts continue while retryCount is 0 to 4, and
                // the failure that finds it at 5 gives up.
                if (retryCount++ >= 5)
                {
                    keepTrying = false;
                    message = "Network unavailable    Please check with your GPRS settings";
                    canvas.formScreen.showAlert(message);
                }
            }
            
            catch (IOException e)
            {
                System.out.println((new StringBuffer()).append("IOException in ").append(e.toString()).toString());
                message = "Please check with your GPRS settings. You might have to exit the application and and restart again.";
                canvas.formScreen.showAlert(message);
                // An IOException gives up at once, without retrying.
                return result;
            }
            catch (java.lang.Exception e)
            {
                System.out.println((new StringBuffer()).append("Exception We were  unable to process ur requestin ").append(e.toString()).toString());
                System.out.println(e.toString());
                if (retryCount++ >= 5)
                {
                    keepTrying = false;
                    message = (new StringBuffer()).append("We were  unable to process ur request\n").append(e.toString()).toString();
                    canvas.formScreen.showAlert(message);
                }
            }
            finally
            {
                // Runs on every pass, including continue and return paths.
                closeQuietly(httpconnection, is);
            }
        }
        return result;
    }

    private static void closeQuietly(HttpConnection httpconnection, InputStream is)
    {
        try
        {
            if (is != null)
            	is.close();
            if (httpconnection != null)
            	httpconnection.close();
            return;
        }
        catch (java.lang.Exception e)
        {
            System.out.println((new StringBuffer()).append("Exception in ").append(e.toString()).toString());
        }
    }

    public final synchronized byte[] getData()
    {
        try
        {
            // run holds this monitor for the whole request, so a getData that enters while run
            // works blocks at entry and then sees dataReady; one that enters before run starts
            // waits here for notifyAll.
            if (!dataReady)
            	wait();
        }
        catch (java.lang.Exception ex)
        {
            System.out.println("Exception in ConnectNetwork1:getData()");
            System.out.println(ex.toString());
        }
        return responseData;
    }

    /**
     * Percent-encodes text in form style: ASCII letters, digits and - _ . * pass through, a space
     * becomes '+', and any other character is written through the platform default encoding, each
     * resulting byte appended as %XY in upper-case hex.
     */
    public static String urlEncode(String text)
    {
        StringBuffer stringbuffer = new StringBuffer(text.length());
        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream(10);
        // One writer and byte buffer are reused for every character; the buffer is reset after
        // each one.
        OutputStreamWriter outputstreamwriter = new OutputStreamWriter(bytearrayoutputstream);
        for (int i = 0; i < text.length(); i++)
        {
            char c;
            if ((c = text.charAt(i)) >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c >= '0' && c <= '9' || c == ' ' || c == '-' || c == '_' || c == '.' || c == '*')
            {
                if (c == ' ')
                {
                    c = '+';
                }
                stringbuffer.append(c);
            }
            else
            {
                try
                {
                    outputstreamwriter.write(c);
                    outputstreamwriter.flush();
                }
                catch (java.io.IOException ioexception)
                {
                    // A character the writer fails to encode is dropped from the output.
                    bytearrayoutputstream.reset();
                    continue;
                }
                byte bytes[] = bytearrayoutputstream.toByteArray();
                for (int j = 0; j < bytes.length; j++)
                {
                    stringbuffer.append('%');
                    // Example: byte 0xC3 is stored as -61; (-61 >> 4) & 0xf is 12, written 'c' and
                    // upper-cased to 'C', and -61 & 0xf is 3, giving %C3.
                    char hex[] = Integer.toString(bytes[j] >> 4 & 0xf, 16).toCharArray();
                    // Integer.toString with radix 16 gives lower-case letters; subtracting 32
                    // turns them upper case, while digits pass through unchanged.
                    stringbuffer.append(hex[0] < 'a' || hex[0] > 'z' ? hex[0] : (char)(hex[0] - 32));
                    hex = Integer.toString(bytes[j] & 0xf, 16).toCharArray();
                    stringbuffer.append(hex[0] < 'a' || hex[0] > 'z' ? hex[0] : (char)(hex[0] - 32));
                }

                bytearrayoutputstream.reset();
            }
        }

        return stringbuffer.toString();
    }
    
}
