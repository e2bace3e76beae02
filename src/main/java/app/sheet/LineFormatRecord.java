/*
 * Reference-counted line settings (style, visibility, width, colour), all zero or false at
 * construction; release has nothing to free.
 */
package app.sheet;

public final class LineFormatRecord extends RefCountedObject {
	public char lineStyle;
	public boolean lineVisible;
	public int lineWidth;
	public char lineColor;

	public LineFormatRecord() {
		lineStyle = '\0';
		lineVisible = false;
		lineWidth = 0;
		lineColor = '\0';
	}

	@Override
	public final void onRelease() {
	}
}
