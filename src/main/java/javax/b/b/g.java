/*
 * Adds a d_2 location to javax.b.e; either constructor sets it once without a null check, and
 * getLocation returns it.
 */
package javax.b.b;

public class g extends javax.b.e {
    private final d_2 location;

    public g(String message, d_2 location) {
        super(message);
        this.location = location;
    }

    public g(String message, Throwable cause, d_2 location) {
        super(message, cause);
        this.location = location;

    }

    public d_2 getLocation() {
        return this.location;
    }
}
