/*
 * A type that adds no members to what IdCounterHolder gives it.
 */
package app.sheet;

public final class ShapeTextBody extends IdCounterHolder {
}
