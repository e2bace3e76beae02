/*
 * Reads a palette-entry record, a length, and then that many raw bytes; size4 adds 4 for the
 * length plus the byte count.
 */
package app.sheet;

public final class DataBox extends PaletteEntryRecord {
	private int dataSize = 0;
	private byte[] dataBytes = null;
	
	public DataBox() {
		dataSize = 0;
		dataBytes = null;
	}
	
	//辅助方法，用于清理由byte[]保持着的资源
	@Override
	public final void freeResources() {
		dataBytes = null;
	}

	@Override
	public final boolean read(BinaryReader in) {
		boolean isOk = true;
		
		isOk = isOk && super.read(in);
		//读取源数据大小
		this.dataSize = CurrencySymbols.readIntSecond(in);
		
		//读取源数据
		if (this.dataSize < 0) {
			return false;
		}
		this.dataBytes = new byte[this.dataSize];
		CurrencySymbols.readBytesChecked(in, this.dataBytes, 0, this.dataSize, true);
		return isOk;
	}
	
	@Override
	public final int size4() {
		int iSize = super.size4();
		iSize += 4;//属性4个字节
		iSize += this.dataSize;
		return iSize;
	}
}
