/*
 * Declares an empty marker interface with no methods to implement.
 */
package app.util;

public interface Marker {
}
