/*
 * Empty interface; g stores one and e.getLocation returns one.
 */
package javax.b.b;

public interface d_2 {
}
