package app.sheet;

/***
 * An implementation of the RefCountedObject class where instances can contain a string value.
 */
final class ClonedPropertyHolder extends RefCountedObject {


	/***
	 * The held string value.
	 */
	public StringValue property = null;

	/**
	 * Retains its own reference, so the value stays valid after the caller releases it; null is
	 * stored as null.
	 */
	public ClonedPropertyHolder(StringValue valueAsString) {
		property = valueAsString == null ? null : (StringValue) valueAsString.retain();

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
