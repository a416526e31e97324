package javax.b;

/**
 * The exception the JSON processing classes of javax.b.b extend: unchecked, with a message and an
 * optional cause.
 */
public class e extends RuntimeException {
    public e(String message) {
        super(message);
    }

    public e(String message, Throwable cause) {
        super(message, cause);
    }
}
