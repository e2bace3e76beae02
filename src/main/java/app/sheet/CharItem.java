/*
 * Holds one two-byte char field of a record: readFrom fills it through
 * CurrencySymbols.readCharSecond, matches writes it back with writeCharSecond, and dataLength
 * reports the fixed 2 bytes.
 */
package app.sheet;

final class CharItem extends RecordNode {

	private char charValue = 0;
	public CharItem() {
		this.charValue = 0;
	}
	@Override
	public final RecordNode newInstance() {
		return new CharItem();
	}
	@Override
	public final void attach(RecordNode src) {
		super.attach(src);
		this.charValue = ((CharItem) (src)).charValue;
	}
	public final boolean readFrom(final BinaryReader reader) {
		this.charValue = CurrencySymbols.readCharSecond(reader);
		return true;
	}
	@Override
	public final int dataLength() {
		return 2;
	}
	public final boolean matches(final AlignedReader writer) {
		return CurrencySymbols.writeCharSecond(writer, this.charValue);
	}
}
