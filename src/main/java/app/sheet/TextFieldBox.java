/*
 * Reads a workbook record, a length, three discarded values, and then a data block of that length
 * when it is positive; size4 adds four 4-byte fields plus textFieldLength.
 */
package app.sheet;

public final class TextFieldBox extends WorkbookRecord {
	private int textFieldLength = 0;
	private DataBlock textFieldData = null;
	
	public TextFieldBox() {
		textFieldLength = 0;
		textFieldData = null;
	}
	
	//辅助方法，用于清理持有的资源
	@Override
	public final void freeResources() {
		if (textFieldData != null) {
			textFieldData.release();
			textFieldData = null;
		}
	}

	@Override
	public final boolean read(BinaryReader in) {
		boolean isOk = true;

		isOk = isOk && super.read(in);
		this.textFieldLength = CurrencySymbols.readIntSecond(in);
		CurrencySymbols.readIntSecond(in);
		CurrencySymbols.readIntAlt(in);
		CurrencySymbols.readIntAlt(in);
		
		// The block is created on first use and left as it was for zero or negative lengths. For
		// example, a length of 12 gives base + 16 + 12.
		if (this.textFieldLength > 0) {
			if (textFieldData == null) {
				textFieldData = new DataBlock();
			}
			textFieldData.read(in, this.textFieldLength);
		}
		return isOk;
	}

	@Override
	public final int size4() {
		int iSize = super.size4();
		iSize += 4;
		iSize += 4;//属性4个字节
		iSize += 4;//属性4个字节
		iSize += 4;//属性4个字节
		iSize += this.textFieldLength;
		return iSize;
	}
}
