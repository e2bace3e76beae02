/*
 * Reads a workbook record, keeps the first extra value as actionCount, discards two float values,
 * and reads a pixel block given the record start and the flag true; size4 counts 12 header bytes
 * plus the block.
 */
package app.sheet;

public final class ButtonListBox extends WorkbookRecord {
	public int actionCount = 0;
	public DibPixelsBox buttonRecordList = null;

	public ButtonListBox() {
		actionCount = 0;
		buttonRecordList = new DibPixelsBox();
	}

	@Override
	public final void freeResources() {
		if (buttonRecordList != null) {
			buttonRecordList.release();
			buttonRecordList = null;
		}
	}

	@Override
	public final boolean read(BinaryReader in) {
		int startPos = in.getPosition();

		boolean succ = true;
		succ = succ && super.read(in);
		this.actionCount = CurrencySymbols.readIntThird(in);

		CurrencySymbols.readFloat(in);// extra_group_width
		CurrencySymbols.readFloat(in);// extra_group_height
		succ = succ && buttonRecordList.read(in, startPos, true);

		// There is no seek to start + recordSize here, so the reader stays wherever the pixel
		// block read stopped.
		return succ;
	}

	@Override
	public final int size4() {
		int iSize = super.size4();
		iSize += 4;
		iSize += 4;// extra_group_width
		iSize += 4;// extra_group_height
		iSize += buttonRecordList.size4();
		return iSize;
	}
}
