/*
 * Compile-time stand-in for the device API javax.wireless.messaging.TextMessage (JSR-120 WMA),
 * which MicroEmulator 2.0.4 does not ship. Only the members the MIDlet calls.
 */
package javax.wireless.messaging;

public interface TextMessage extends Message {
    void setPayloadText(String data);
}
