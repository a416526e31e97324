/*
 * Passes a message, and optionally a cause, unchanged to javax.b.e's constructors.
 */
package javax.b.b;

public class a_2 extends javax.b.e {
    public a_2(String message) {
        super(message);
    }

    public a_2(String message, Throwable cause) {
        super(message, cause);
    }
}
