/*
 * Exception that prints its message to standard output behind a fixed prefix, with default text
 * when the message is one space.
 */
package unnamed;

public final class AppException extends Exception {

    private String message = " ";

    public AppException(String message) {
        super(message);
        this.message = message;
    }

    public final void print() {
        System.out.println("RenviliaException :-" + (this.message.equals(" ") ? "RenviliaException :-  Some Exceptipn has Ocurred!!" : this.message));
    }
}
