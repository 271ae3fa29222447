package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;

/**
 * Downloads one image on a background thread; getImage blocks the caller until it arrives.
 */
public final class ImageLoader extends Action implements Runnable {
    private Image image = null;
    public static boolean running = true;
    private String url;

    public ImageLoader(String str) {
        this.url = str;
    }

    public final synchronized void run() {
        // Clearing the static flag from another thread stops the retry loop for every loader.
        running = true;
        // Retries until an image has been downloaded
        while (running) {
            try {
                HttpConnection httpConnection = (HttpConnection) Connector.open(this.url, 1);
                httpConnection.setRequestProperty("Connection", "close");
                httpConnection.setRequestMethod("GET");
                int length = (int) httpConnection.getLength();
                int responseCode = httpConnection.getResponseCode();
                // A non-200 reply, or a reply with no declared length, is retried at once with no
                // delay.
                if (responseCode != 200) {
                    continue;
                }
                InputStream openInputStream = httpConnection.openInputStream();
                if (length <= 0) {
                    continue;
                }
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                int read;
                while ((read = openInputStream.read()) != -1) {
                    byteArrayOutputStream.write(read);
                }
                byte[] byteArray = byteArrayOutputStream.toByteArray();
                this.image = Image.createImage(byteArray, 0, byteArray.length);
                // Wakes the thread blocked in getImage once the image is set.
                notify();
                return;
            } catch (Exception e) {
                System.out.println(e.toString());
            }
        }
    }

    public final void start2() {
        new Thread(this).start();
    }

    public final synchronized Image getImage() {
        try {
            // If the loop ends without an image, getImage keeps waiting and never returns.
            if (this.image == null) {
                wait();
            }
        } catch (Exception e) {
            System.out.println(e.toString());
        }
        return this.image;
    }
}
