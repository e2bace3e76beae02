/*
 * Reads one byte and keeps only its top two bits, shifted down.
 */
package app.sheet;

public final class FlagsRecord4 extends RefCountedObject {

	private byte flags = 0;

    public FlagsRecord4() {
        this.flags = 0;
    }

	public final boolean read(BinaryReader reader) {
		// The byte is sign-extended before the shift, so 0x40 gives 1 but 0x80 (−128) gives −2.
		this.flags = (byte) (CurrencySymbols.readByte(reader) >> 6);
		return true;
	}

	@Override
	public final void onRelease() {}
}
