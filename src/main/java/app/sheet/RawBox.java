/*
 * Reads a TableRecord2 and then dataLength raw bytes into rawBytes; size4 is the base size plus
 * dataLength.
 */
package app.sheet;

public final class RawBox extends TableRecord2 {
	private byte[] rawBytes = null;

	public RawBox() {
		rawBytes = null;
	}

	// 辅助方法，用于清理由byte[]保持着的资源
	@Override
	public final void freeResources() {
		rawBytes = null;
	}

	@Override
	public final boolean read(BinaryReader in) {
		boolean succ = true;
		succ = succ && super.read(in);
		// A negative dataLength makes read return false before allocating.
		if (this.dataLength < 0) {
			return false;
		}
		rawBytes = new byte[this.dataLength];
		CurrencySymbols.readBytesChecked(in,rawBytes,0,this.dataLength,true);
		return succ;
	}

	@Override
	public final int size4() {
		int iSize = super.size4();
		iSize += this.dataLength;
		return iSize;
	}
}
