/*
 * Reads a pair of signed 16-bit coordinates, x then y, and owns nothing that needs releasing.
 */
package app.sheet;

public final class PointRecord2 extends RefCountedObject {

	public short x = 0;
	public short y = 0;

    public PointRecord2() {
        this.x = 0;
        this.y = 0;
    }

	public final boolean read(BinaryReader reader) {
		this.x = CurrencySymbols.readShort(reader);
		this.y = CurrencySymbols.readShort(reader);
		return true;
	}

	@Override
	public final void onRelease() {}
}
