/*
 * Reference-counted fill settings for a shape. The constructor zeroes every field and creates a
 * Decoration for pattern; onRelease releases and clears it, so a repeated release does nothing.
 */
package app.sheet;

public final class FillFormatRecord extends RefCountedObject {
	public char patternType;
	public boolean visible;
	public char foreColor;
	public char backColor;
	public char transparency;
	public char gradient;
	public char rotation;
	public Decoration pattern;

	public FillFormatRecord() {
		patternType = '\0';
		visible = false;
		foreColor = '\0';
		backColor = '\0';
		transparency = '\0';
		gradient = '\0';
		rotation = '\0';
		pattern = null;

		pattern = new Decoration();
	}

	@Override
	public final void onRelease() {
		if (pattern != null) {
			pattern.release();
			pattern = null;
		}
	}
}
