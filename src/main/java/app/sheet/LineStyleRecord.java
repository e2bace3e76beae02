package app.sheet;

/**
 * Line Style Record (Shape Format), wraps a LineFormatRecord
 */
public final class LineStyleRecord extends RefCountedObject {
	public LineFormatRecord lineFormat;

	public LineStyleRecord() {
		// lineFormat starts null, and onRelease frees it only when one was assigned.
		lineFormat = null;
	}

	@Override
	public final void onRelease() {
		if (lineFormat != null) {
			lineFormat.release();
			lineFormat = null;
		}
	}
}
