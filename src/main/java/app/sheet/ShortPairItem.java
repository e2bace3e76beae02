/*
 * Holds two one-byte values read and written in the same order, so dataLength is a fixed 2.
 */
package app.sheet;

final class ShortPairItem extends RecordNode {

	private byte byteValue = 0;
	private short shortValue = 0;
	public ShortPairItem() {}
	@Override
	public final RecordNode newInstance() {
		return new ShortPairItem();
	}
	@Override
	public final void attach(RecordNode src) {
		super.attach(src);
		final ShortPairItem other = ((ShortPairItem) (src));
		this.byteValue = other.byteValue;
		this.shortValue = other.shortValue;
	}
	public final boolean readFrom(final BinaryReader reader) {
		boolean success = true;
		this.byteValue = CurrencySymbols.readByte(reader);
		// The second byte is widened into shortValue on read and cast back to a byte on write, so
		// only its low 8 bits round-trip.
		this.shortValue = ((short) (CurrencySymbols.readByte(reader)));
		return success;
	}
	@Override
	public final int dataLength() {
		return 1 + 1;
	}
	public final boolean matches(final AlignedReader writer) {
		boolean success = CurrencySymbols.writeByte(writer, this.byteValue);
		success = success && CurrencySymbols.writeByte(writer, ((byte) (this.shortValue)));
		return success;
	}
}
