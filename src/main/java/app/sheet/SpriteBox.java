/*
 * Reads a workbook record and a length, then a data block of that length when it is positive;
 * size4 adds 4 + spriteLength.
 */
package app.sheet;

public final class SpriteBox extends WorkbookRecord {
	private int spriteLength = 0;
	private DataBlock spriteData = null;

	// 构造函数
	public SpriteBox() {
		spriteLength = 0;
		spriteData = null;
	}

	// 辅助方法,用于清理持有的资源
	@Override
	public final void freeResources() {
		if (spriteData != null) {
			spriteData.release();
			spriteData = null;
		}
	}

	@Override
	public final boolean read(BinaryReader in) {
		boolean isOk = true;

		isOk = isOk && super.read(in);
		this.spriteLength = CurrencySymbols.readIntSecond(in);
		if (this.spriteLength > 0) {
			// The block is created on first use, so reading again reuses the existing DataBlock.
			if (spriteData == null) {
				spriteData = new DataBlock();
			}
			spriteData.read(in, this.spriteLength);
		}
		return isOk;
	}

	@Override
	public final int size4() {
		int iSize = super.size4();
		iSize += 4;
		iSize += this.spriteLength;
		return iSize;
	}
}
