/*
 * Reads a workbook record, then three values that size4 counts as 4 bytes each and that are
 * discarded, then a pixel block that is given the record's start position, and finally jumps to
 * the record's end.
 */
package app.sheet;

public final class ButtonBox extends WorkbookRecord {
	private DibPixelsBox buttonRecords = null;

	public ButtonBox() {
		buttonRecords = new DibPixelsBox();
	}

	@Override
	public final void freeResources() {
		if (buttonRecords != null) {
			buttonRecords.release();
			buttonRecords = null;
		}
	}

	@Override
	public final boolean read(BinaryReader in) {
		int start = in.getPosition();

		boolean succ = true;
		succ = succ && super.read(in);
		CurrencySymbols.readIntThird(in);

		CurrencySymbols.readFloat(in);
		CurrencySymbols.readFloat(in);

		succ = succ && buttonRecords.read(in, start, false);

		// Seeking to start + recordSize leaves the reader at the next record, however many bytes
		// the pixel block consumed.
		in.seek(start + recordSize);
		return succ;
	}

	@Override
	public final int size4() {
		int iSize = super.size4();
		iSize += 4;// extraGroupOption1
		iSize += 4;// extraGroupOption2
		iSize += 4;// extraGroupOption3
		iSize += buttonRecords.size4();
		return iSize;
	}
}
