/*
 * Reads a byte block whose length comes from a 16-bit prefix, then two trailing shorts. After an
 * odd length one pad byte is skipped.
 */
package app.sheet;

public final class PolyDataRecord extends DataRecord2 {

	public short dataSize = 0;
	public byte[] data = null;
	public short extraX = 0;
	public short extraY = 0;

    public PolyDataRecord() {
        this.dataSize = 0;
        this.data = null;
        this.extraX = 0;
        this.extraY = 0;
    }

	@Override
	public final boolean read(BinaryReader reader) {
		boolean ok = super.read(reader);
		this.dataSize = CurrencySymbols.readShort(reader);
		// A negative length leaves an empty array and fails the read before the trailing fields
		// are reached.
		if (this.dataSize < 0) {
			this.dataSize = 0;
			this.data = new byte[0];
			return false;
		}
		this.data = new byte[this.dataSize];
		CurrencySymbols.readBytes(reader, this.data, this.dataSize);
		if ((this.dataSize & 1) != 0) {
			reader.skipBytes(1);
		}
		this.extraX = CurrencySymbols.readShort(reader);
		this.extraY = CurrencySymbols.readShort(reader);
		return ok;
	}

	@Override
	public final int size5() {
		int n = super.size5();
		n += 2;
		int n2 = n;
		// Rounds dataSize up to an even number to match the pad byte. Example: 5 becomes 6, so the
		// size is 6 + 2 + 6 + 2 + 2 = 18.
		n = this.dataSize + 1 >> 1 << 1;
		int n3 = n2 + n;
		n2 = n3 + 2;
		n = n2 + 2;
		return n;
	}

	@Override
	public final void onRelease() {
		this.data = null;
	}
}
