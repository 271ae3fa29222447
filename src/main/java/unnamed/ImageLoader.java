package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;

/**
 * Downloads one image on a background thread; getImage blocks the caller until it arrives or the
 * download fails.
 */
public final class ImageLoader extends Action implements Runnable {
    private Image image = null;
    private boolean failed = false;
    public static boolean running = true;
    private String url;

    public ImageLoader(String url) {
        this.url = url;
    }

    public final synchronized void run() {
        // Clearing the static flag from another thread stops the loop for every loader.
        running = true;
        // Downloads the image; a failed download ends the loop with no image
        while (running) {
            HttpConnection httpConnection = null;
            InputStream in = null;
            try {
                httpConnection = (HttpConnection) Connector.open(this.url, Connector.READ);
                httpConnection.setRequestProperty("Connection", "close");
                httpConnection.setRequestMethod("GET");
                int length = (int) httpConnection.getLength();
                int responseCode = httpConnection.getResponseCode();
                // A non-200 reply, or an empty one, ends with no image; a reply with no declared
                // length (-1) is read to the end of the stream.
                if (responseCode != HttpConnection.HTTP_OK) {
                    break;
                }
                in = httpConnection.openInputStream();
                if (length == 0) {
                    break;
                }
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                int read;
                while ((read = in.read()) != -1) {
                    buffer.write(read);
                }
                byte[] bytes = buffer.toByteArray();
                this.image = Image.createImage(bytes, 0, bytes.length);
                // Wakes the thread blocked in getImage once the image is set.
                notify();
                return;
            } catch (Exception e) {
                System.out.println(e.toString());
                break;
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                    if (httpConnection != null) {
                        httpConnection.close();
                    }
                } catch (Exception e) {
                    System.out.println(e.toString());
                }
            }
        }
        // Wakes the thread blocked in getImage, which then returns null.
        this.failed = true;
        notify();
    }

    public final void start() {
        new Thread(this).start();
    }

    public final synchronized Image getImage() {
        try {
            // If the loop ends without an image, getImage returns null.
            if (this.image == null && !this.failed) {
                wait();
            }
        } catch (Exception e) {
            System.out.println(e.toString());
        }
        return this.image;
    }
}
