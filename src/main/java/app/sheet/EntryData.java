/*
 * Wraps one entry's payload as an owned ByteBlock2 that is released with this object.
 */
package app.sheet;

public final class EntryData extends RefCountedObject {

	public ByteBlock2 buffer;

	public EntryData() {
		buffer = null;
	}

	@Override
	public final void onRelease() {
		if (buffer != null) {
			buffer.release();
			buffer = null;
		}
	}

	public final boolean loadData(BinaryReader fh, int size) {
		return (buffer = CurrencySymbols.readObject(fh, size, false)) != null;
	}

	/**
	 * Needs a loaded buffer; an empty one writes nothing and reports success.
	 */
	public final boolean writeData(AlignedReader f) {
		if (buffer.size() > 0) {
			return CurrencySymbols.writeBytes(f, buffer);
		} else {
			return true;
		}
	}

	public final int dataSize() {
		return buffer != null ? CurrencySymbols.sizeOf(buffer) : 0;
	}

}
