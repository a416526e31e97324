/*
 * Interface whose next() returns the nested enum a_2, which inside this interface shadows the
 * package's class a_2; being Closeable, it fits try-with-resources.
 */
package javax.b.b;

import java.io.Closeable;
import java.math.BigDecimal;

public interface e extends Closeable {
    a_2 next();
    String getString();
    BigDecimal getBigDecimal();
    d_2 getLocation();

    public static enum a_2 {
        START_ARRAY,
        START_OBJECT,
        KEY_NAME,
        VALUE_STRING,
        VALUE_NUMBER,
        VALUE_TRUE,
        VALUE_FALSE,
        VALUE_NULL,
        END_OBJECT,
        END_ARRAY;

        private a_2() {
        }
    }
}
