/*
 * Holds a width and a height read as two 32-bit values through readIntSecond; read always reports
 * success.
 */
package app.sheet;

public final class SizeRecord extends RefCountedObject {

	public int width = 0;
	public int height = 0;

    public SizeRecord() {
        this.width = 0;
        this.height = 0;
    }

	public final boolean read(BinaryReader reader) {
		this.width = CurrencySymbols.readIntSecond(reader);
		this.height = CurrencySymbols.readIntSecond(reader);
		return true;
	}

	@Override
	public final void onRelease() {}
}
