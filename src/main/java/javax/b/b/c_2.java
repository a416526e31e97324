/*
 * Factory interface: createGenerator wraps an OutputStream in a b_2 writer.
 */
package javax.b.b;

import java.io.OutputStream;

public interface c_2 {
    b_2 createGenerator(OutputStream out);
}
