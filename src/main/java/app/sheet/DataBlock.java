package app.sheet;

/**
 * A run of bytes that an enhanced metafile record carries with a length of its own (the region
 * data of the region records, the private data of a comment), kept as it stands in the file.
 */
public final class DataBlock extends RefCountedObject {

	public byte[] data = null;

	public DataBlock() {
		this.data = null;
	}

	public final boolean read(BinaryReader reader, int length) {
		this.data = new byte[length];
		return CurrencySymbols.readBytesChecked(reader, this.data, 0, length, true);
	}

	@Override
	public final void onRelease() {
		this.data = null;
	}
}
