/*
 * Compile-time stand-in for the device API javax.wireless.messaging.MessageConnection (JSR-120 WMA),
 * which MicroEmulator 2.0.4 does not ship. Only the members the MIDlet calls.
 */
package javax.wireless.messaging;

import java.io.IOException;
import java.io.InterruptedIOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {
    String TEXT_MESSAGE = "text";

    Message newMessage(String type);

    void send(Message msg) throws IOException, InterruptedIOException;
}
