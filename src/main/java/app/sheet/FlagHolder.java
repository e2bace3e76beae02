/*
 * Reference-counted mutable boolean holder that starts out false.
 */
package app.sheet;

public final class FlagHolder extends RefCountedObject {
	public boolean value = false;
	public FlagHolder() {
		value = false;
	}
}
