/*
 * Consumes four 16-bit values (eight bytes) and keeps none; PaletteListRecord counts them in its
 * fixed 22-byte header.
 */
package app.sheet;

public final class SmallRecord extends RefCountedObject {

	public final boolean read(BinaryReader reader) {
		CurrencySymbols.readShort(reader);
		CurrencySymbols.readShort(reader);
		CurrencySymbols.readShort(reader);
		CurrencySymbols.readShort(reader);
		return true;
	}

	@Override
	public final void onRelease() {}
}
