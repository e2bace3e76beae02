/*
 * Adds two signed 16-bit start values to the base record; size5 adds their 4 bytes to the base 6,
 * giving 10.
 */
package app.sheet;

public final class WordPairRecord extends ContainerRecord2 {

	public short startX = 0;
	public short startY = 0;

    public WordPairRecord() {
        this.startX = 0;
        this.startY = 0;
    }

	@Override
	public final boolean read(BinaryReader reader) {
		boolean ok = super.read(reader);
		this.startX = CurrencySymbols.readShort(reader);
		this.startY = CurrencySymbols.readShort(reader);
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
