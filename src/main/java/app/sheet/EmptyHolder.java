package app.sheet;

/***
 * An empty implementation of the RefCountedObject class.
 */
final class EmptyHolder extends RefCountedObject {

	@Override
	public final void dispose() {
	
	}

}
