/*
 * Reads four 32-bit edges in left, top, right, bottom order and owns nothing that needs releasing.
 */
package app.sheet;

public final class RectangleRecord extends RefCountedObject {

	public int left = 0;
	public int top = 0;
	public int right = 0;
	public int bottom = 0;

    public RectangleRecord() {
        this.left = 0;
        this.top = 0;
        this.right = 0;
        this.bottom = 0;
    }

	public final boolean read(BinaryReader reader) {
		this.left = CurrencySymbols.readIntAlt(reader);
		this.top = CurrencySymbols.readIntAlt(reader);
		this.right = CurrencySymbols.readIntAlt(reader);
		this.bottom = CurrencySymbols.readIntAlt(reader);
		// The edges are stored as read, with no check that right is at least left or bottom at
		// least top.
		return true;
	}

	@Override
	public final void onRelease() {}
}
