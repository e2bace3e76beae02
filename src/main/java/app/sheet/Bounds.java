/*
 * Holds an editable rectangle: a position and size, separate offsets and a base size, two flip
 * flags, a rotation and an optional parent reference. The right and bottom edges are derived from
 * the position and size. copy builds a new instance that shares the same parent. resetOffsets
 * zeroes the offsets and records the current size as the base size.
 */
package app.sheet;

final class Bounds extends RefCountedObject {
	private Bounds parent = null;
	public boolean flipH = false;
	public boolean flipV = false;
	public double rotation = 0.0;
	public double left = 0.0;
	public double top = 0.0;
	public double width = 0.0;
	public double height = 0.0;
	public double offsetX = 0.0;
	public double offsetY = 0.0;
	public double baseWidth = 0.0;
	public double baseHeight = 0.0;
	public Bounds() {
		this.parent = null;
		this.flipH = false;
		this.flipV = false;
		this.rotation = 0.0;
		this.left = 0.0;
		this.top = 0.0;
		this.width = 0.0;
		this.height = 0.0;
		this.offsetX = 0.0;
		this.offsetY = 0.0;
		this.baseWidth = 0.0;
		this.baseHeight = 0.0;
	}
	/**
	 * The parent is stored as given, and no retain call is made on it.
	 */
	public Bounds(Bounds parent) {
		this.parent = parent;
		this.flipH = false;
		this.flipV = false;
		this.rotation = 0.0;
		this.left = 0.0;
		this.top = 0.0;
		this.width = 0.0;
		this.height = 0.0;
		this.offsetX = 0.0;
		this.offsetY = 0.0;
		this.baseWidth = 0.0;
		this.baseHeight = 0.0;
	}
	@Override public final void dealloc() {
	}
	/**
	 * Derived from position plus extent, for example left 10 and width 5 give 15; a negative width
	 * gives an edge left of left.
	 */
	public final double right() {
		return this.left + this.width;
	}
	public final double bottom() {
		return this.top + this.height;
	}
	public final void setBounds(double left, double top, double width, double height) {
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
	}
	public final Bounds copy() {
		// The copy points to the same parent object rather than to a copy of it.
		Bounds result = new Bounds(this.parent);
		this.copyTo(result);
		return result;
	}
	// Flip and rotation flags are not copied.
	private void copyTo(Bounds rectangle) {
		rectangle.left = this.left;
		rectangle.top = this.top;
		rectangle.width = this.width;
		rectangle.height = this.height;
		rectangle.offsetX = this.offsetX;
		rectangle.offsetY = this.offsetY;
		rectangle.baseWidth = this.baseWidth;
		rectangle.baseHeight = this.baseHeight;
	}
	/**
	 * After this call the base size equals the current size, for example width 120 gives baseWidth
	 * 120, so later offsets start from zero against that size.
	 */
	public final void resetOffsets() {
		this.offsetX = 0.0;
		this.offsetY = 0.0;
		this.baseWidth = this.width;
		this.baseHeight = this.height;
	}
}
