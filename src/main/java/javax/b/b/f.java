/*
 * Empty interface with no members, so implementing it adds no obligations.
 */
package javax.b.b;

public interface f {
}
