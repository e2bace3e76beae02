/*
 * Adds two discarded 16-bit values to the base record, so size5 is 6 + 4 = 10 bytes.
 */
package app.sheet;

public final class ShortPairRecord2 extends ContainerRecord2 {

	@Override
	public final boolean read(BinaryReader reader) {
		boolean ok = super.read(reader);
		CurrencySymbols.readShort(reader);
		CurrencySymbols.readShort(reader);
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
