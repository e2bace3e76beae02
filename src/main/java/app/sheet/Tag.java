/*
 * Marker interface with no methods.
 */
package app.sheet;

public interface Tag {
}
