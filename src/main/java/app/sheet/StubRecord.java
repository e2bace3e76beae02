/*
 * Declares an empty final subclass of IdCounterHolder that adds no members of its own.
 */
package app.sheet;

public final class StubRecord extends IdCounterHolder {

}
