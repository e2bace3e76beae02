/*
 * A RefCountedObject with no fields or reading logic; release frees nothing.
 */
package app.sheet;

public final class HandleRecord extends RefCountedObject {
	@Override
	public void onRelease() {
		
	}
}
