package app.sheet;

/***
 * An implementation of the RefCountedObject class where instances can contain a string value.
 */
final class ClonedPropertyHolder extends RefCountedObject {


	/***
	 * The held string value.
	 */
	public TextBuffer3 property = null;

	/**
	 * Retains its own reference, so the value stays valid after the caller releases it; null is
	 * stored as null.
	 */
	public ClonedPropertyHolder(TextBuffer3 valueAsString) {
		property = valueAsString == null ? null : (TextBuffer3) valueAsString.retain();

	}

	/***
	 * Releases the held string value.
	 */
	@Override
	public final void dispose() {
		if (property != null) {
			property.release();
			property = null;
		}

	}
}
