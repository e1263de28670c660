/*
 * An empty marker interface carrying the @Internal annotation.
 */
package app.util;

@Internal
public interface Marker2 {

}
