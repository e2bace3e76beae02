/*
 * Holds one 4-byte int field: readFrom fills it via CurrencySymbols.readIntThird, matches writes
 * it with writeIntThird, and dataLength reports the fixed 4 bytes.
 */
package app.sheet;

final class IntItem extends RecordNode {

	private int intValue = 0;
	public IntItem() {
		this.intValue = 0;
	}
	@Override
	public final RecordNode newInstance() {
		return new IntItem();
	}
	@Override
	public final void attach(RecordNode src) {
		super.attach(src);
		this.intValue = ((IntItem) (src)).intValue;
	}
	public final boolean readFrom(final BinaryReader reader) {
		this.intValue = CurrencySymbols.readIntThird(reader);
		return true;
	}
	@Override
	public final int dataLength() {
		return 4;
	}
	public final boolean matches(final AlignedReader writer) {
		return CurrencySymbols.writeIntThird(writer, this.intValue);
	}
}
