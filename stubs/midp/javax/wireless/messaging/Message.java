/*
 * Compile-time stand-in for the device API javax.wireless.messaging.Message (JSR-120 WMA),
 * which MicroEmulator 2.0.4 does not ship. The MIDlet calls none of its members.
 */
package javax.wireless.messaging;

public interface Message {
}
