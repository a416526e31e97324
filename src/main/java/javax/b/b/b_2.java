/*
 * Writer interface whose write methods all return b_2 so calls chain; flush and close are
 * redeclared without IOException, so callers need not catch it.
 */
package javax.b.b;

import java.io.Closeable;
import java.io.Flushable;

public interface b_2 extends Closeable, Flushable {
    b_2 writeStartObject();
    b_2 writeStartObject(String name);
    b_2 writeStartArray();
    b_2 writeStartArray(String name);
    b_2 write(String name, String value);
    b_2 write(String value);
    b_2 write(int value);
    b_2 write(long value);
    b_2 write(double value);
    b_2 writeNull();
    b_2 writeEnd();
    void flush();
    void close();
}
