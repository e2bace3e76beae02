/*
 * Reads an empty-record base, a length and a discarded value, then a data block of that length
 * when it is positive; size4 adds 4 + 4 + dataLength.
 */
package app.sheet;

public final class MorphBox extends EmptyRecord3 {
	private int dataLength = 0;
	private DataBlock morphData = null;
	
	public MorphBox() {
		dataLength = 0;
		morphData = null;
	}
	
	//辅助方法，用于清理持有的资源
	@Override
	public final void freeResources() {
		if (morphData != null) {
			morphData.release();
			morphData = null;
		}
	}

	@Override
	public final boolean read(BinaryReader in) {
		boolean isOk = true;
		
		isOk = isOk && super.read(in);
		this.dataLength = CurrencySymbols.readIntSecond(in);
		CurrencySymbols.readIntSecond(in);
		// A zero or negative length leaves morphData untouched, and a positive one creates it on
		// first use.
		if (this.dataLength > 0) {
			if (morphData == null) {
				morphData = new DataBlock();
			}
			morphData.read(in, this.dataLength);
		}
		return isOk;
	}
	
	@Override
	public final int size4() {
		int iSize = super.size4();
		iSize += 4;
		iSize += 4;
		iSize += this.dataLength;
		return iSize;
	}
}
