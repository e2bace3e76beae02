/*
 * Consumes four bytes from the stream and stores nothing, so it only moves the reader forward.
 */
package app.sheet;

public final class PaddingRecord extends RefCountedObject {

	public final boolean read(BinaryReader reader) {
		CurrencySymbols.readByte(reader);
		CurrencySymbols.readByte(reader);
		CurrencySymbols.readByte(reader);
		CurrencySymbols.readByte(reader);
		return true;
	}

	@Override
	public final void onRelease() {}
}
