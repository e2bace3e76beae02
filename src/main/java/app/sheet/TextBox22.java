/*
 * Reads a ShapeRecord2 base, a char count and a byte count, then that many chars followed by that
 * many bytes; size4 counts each char as 2 bytes.
 */
package app.sheet;

public final class TextBox22 extends ShapeRecord2 {
	private int charCount = 0;
	private int byteCount = 0;
	private char[] chars = null;
	private byte[] bytes = null;

	public TextBox22() {
		charCount = 0;
		byteCount = 0;
		chars = null;
		bytes = null;
	}

	// 辅助方法，用于清理由byte[]保持着的资源
	@Override
	public final void freeResources() {
		chars = null;
		bytes = null;
	}

	@Override
	public final boolean read(BinaryReader in) {
		boolean succ = true;
		succ = succ && super.read(in);
		this.charCount = CurrencySymbols.readIntSecond(in);
		this.byteCount = CurrencySymbols.readIntSecond(in);
		
		// If either count is negative, read returns false before any allocation. The chars are
		// read only after a successful base read, but the bytes are read regardless.
		if (this.charCount < 0 || this.byteCount < 0) {
			return false;
		}
		this.chars = new char[this.charCount];
		if (succ) {
			CurrencySymbols.readChars(in, this.chars, this.charCount);
		}

		this.bytes = new byte[this.byteCount];
		CurrencySymbols.readBytesChecked(in, this.bytes, 0,
				this.byteCount, true);
		
		return succ;
	}

	@Override
	public final int size4() {
		int iSize = super.size4();
		iSize += 4;
		iSize += 4;
		// Example: 5 chars and 3 bytes add 4 + 4 + 10 + 3 = 21 bytes.
		iSize += 2*this.charCount;
		iSize += this.byteCount;
		return iSize;
	}
}
