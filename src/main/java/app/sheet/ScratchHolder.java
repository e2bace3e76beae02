/*
 * Owns one Guid created at construction and released on dispose; nulling it makes repeat dispose
 * calls do nothing.
 */
package app.sheet;

final class ScratchHolder extends RefCountedObject {
	private Guid buffer = null;

	/**
	 * Constructor
	 */
	public ScratchHolder() {
		buffer = new Guid();
	}

	/**
	 * Frees the object's memory
	 */
	@Override
	public final void dispose() {
		if (buffer != null) {
			buffer.release();
			buffer = null;
		}
	}
}
