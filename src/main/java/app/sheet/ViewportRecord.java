/*
 * Adds two signed 16-bit viewport values to the base record. read passes on the base result, and
 * size5 adds their 4 bytes to the base 6.
 */
package app.sheet;

public final class ViewportRecord extends ContainerRecord2 {

	public short viewportX = 0;
	public short viewportY = 0;

    public ViewportRecord() {
        this.viewportX = 0;
        this.viewportY = 0;
    }

	@Override
	public final boolean read(BinaryReader reader) {
		boolean ok = super.read(reader);
		this.viewportX = CurrencySymbols.readShort(reader);
		this.viewportY = CurrencySymbols.readShort(reader);
		return ok;
	}

	@Override
	public final int size5() {
		int n = super.size5();
		n += 2;
		n += 2;
		return n;
	}

	@Override
	public final void onRelease() {}
}
