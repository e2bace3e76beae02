/*
 * Reads a ShapeRecord2 base, a length, and then that many text bytes; size4 adds 4 + textLength.
 */
package app.sheet;

public final class TextBox2 extends ShapeRecord2 {
	private int textLength = 0;// 文本长度
	private byte[] textBytes = null;// 文本字节数据

	public TextBox2() {
		textLength = 0;// 初始化为0
		textBytes = null;// 初始化为空
	}

	// 辅助方法，用于清理由byte[]保持着的资源
	@Override
	public final void freeResources() {
		textBytes = null;
	}

	@Override
	public final boolean read(BinaryReader in) {
		boolean isOk = true;

		isOk = isOk && super.read(in);
		this.textLength = CurrencySymbols.readIntSecond(in);

		// A negative length returns false before allocating, and zero yields an empty array. The
		// byte read runs even after a failed base read.
		if (this.textLength < 0) {
			return false;
		}
		textBytes = new byte[this.textLength];
		CurrencySymbols.readBytesChecked(in, textBytes, 0, this.textLength,
				true);

		return isOk;
	}

	@Override
	public final int size4() {
		int iSize = super.size4();
		iSize += 4;
		iSize += this.textLength;
		return iSize;
	}
}
