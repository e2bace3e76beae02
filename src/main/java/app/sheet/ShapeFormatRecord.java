/*
 * Reference-counted pair of a fill format and a line style, both created at construction and
 * released and cleared together in onRelease.
 */
package app.sheet;

/**
 * Shape Format. 
 */
public final class ShapeFormatRecord extends RefCountedObject {
	public FillFormatRecord fill;
	public LineStyleRecord line;

	public ShapeFormatRecord() {
		fill = null;
		line = null;

		fill = new FillFormatRecord();
		line = new LineStyleRecord();
	}

	@Override
	public final void onRelease() {
		if (fill != null) {
			fill.release();
			fill = null;
		}
		if (line != null) {
			line.release();
			line = null;
		}
	}
}
