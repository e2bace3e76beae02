/*
 * Extends TextRecord3 with an IntArrayRecord2 that is read after all inherited fields, only if
 * they succeeded; size4 adds 8 bytes for it.
 */
package app.sheet;

public final class TextPenRecord extends TextRecord3 {
	private IntArrayRecord2 intArray = null;

	@Override
	public void onRelease() {
		if (intArray != null) {
			intArray.release();
			intArray = null;
		}
	}

	public TextPenRecord() {
		intArray = new IntArrayRecord2();
	}

	@Override
	public boolean read(BinaryReader in) {
		boolean result;
		if (result = super.read(in)) {
			// Reached only when every inherited read succeeded, so the array always starts right
			// after the third character buffer.
			intArray.readRecord(in);
			result = true;
		} else {
			result = false;
		}

		return result;
	}

	@Override
	public int size4() {
		int sizeTotal = super.size4();
		sizeTotal += 4 << 1;
		return sizeTotal;
	}
}
