/*
 * Reads a workbook record, a length, a second value that is discarded, and, when the length is
 * positive, a data block of that many bytes; size4 adds 4 + 4 + labelLength.
 */
package app.sheet;

public final class LabelBox extends WorkbookRecord {
	private int labelLength = 0;
	private DataBlock labelData = null;
	
	public LabelBox() {
		labelLength = 0;
		labelData = null;
	}
	
	//辅助方法，用于清理持有的资源
	@Override
	public final void freeResources() {
		if (labelData != null) {
			labelData.release();
			labelData = null;
		}
	}

	@Override
	public final boolean read(BinaryReader in) {
		boolean isOk = true;

		isOk = isOk && super.read(in);
		this.labelLength = CurrencySymbols.readIntSecond(in);
		CurrencySymbols.readIntSecond(in);
		// The block is created on first use, so a repeated read reuses the same DataBlock, and a
		// zero or negative length leaves it untouched.
		if (this.labelLength > 0) {
			if (labelData == null) {
				labelData = new DataBlock();
			}
			labelData.read(in, this.labelLength);
		}
		return isOk;
	}

	@Override
	public final int size4() {
		int iSize = super.size4();
		iSize += 4;
		iSize += 4;//属性4个字节
		iSize += this.labelLength;
		return iSize;
	}
}
