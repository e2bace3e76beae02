/*
 * Base layout item covering a start-to-end cursor range; subclasses override the bounds, which
 * default to an empty rectangle.
 */
package app.sheet;

import com.valroro.iphone.TEXT_RECT;

public class LayoutItem {
	protected Cursor start;
	protected Cursor end;
	protected boolean dirty;
	protected TEXT_RECT bounds;
	
	public boolean highlighted = false;
	
	public final boolean isDirty() {
		return dirty;
	}
	
	public final Cursor getStart() {
		return start;
	}
	
	public final Cursor getEnd() {
		return end;
	}
	
	public TEXT_RECT getBounds() {
		return TEXT_RECT.createEmpty();
	}
	
	public TEXT_RECT getVisibleBounds() {
		return getBounds();
	}
	
	/**
	 * Sets end to a copy of start shifted by offset, reusing the end cursor when one already
	 * exists.
	 */
	public final void extendTo(int offset) {
		if (end == null)
			end = start.copy();
		else
			end.copyFrom(start);
		
		end.move(offset);
	}

}
