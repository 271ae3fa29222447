/*
 * Exception whose message joins the given text, the XML parser's position description and the
 * cause, each when not null; printStackTrace prints that message and then the cause's trace while
 * holding System.err.
 */
package unnamed;

import org.xmlpull.v1.XmlPullParser;

public final class NestedAppException extends Exception {

    private Throwable cause;

    public NestedAppException(String message) {
        super(message);
    }

    public NestedAppException(String message, XmlPullParser reader, Throwable cause) {
        super(((message == null ? "" : message + " ") + (reader == null ? "" : "(position:" + reader.getPositionDescription() + ") ")) + (cause == null ? "" : "caused by: " + cause));
        this.cause = cause;
    }

    public final void printStackTrace() {
        if (this.cause == null) {
            super.printStackTrace();
            return;
        }
        synchronized (System.err) {
            System.err.println(super.getMessage() + "; nested exception is:");
            this.cause.printStackTrace();
        }
    }
}
