/*
 * Reads a palette-entry record, a 16-byte rectangle, a length, and that many glyph bytes. size4
 * adds 16 + 4 + glyphLength; for example, a length of 30 adds 50.
 */
package app.sheet;

public final class GlyphBox extends PaletteEntryRecord {
	private RectangleRecord glyphInfo = null;
	private int glyphLength = 0;
	private byte[] glyphBytes = null;
	
	public GlyphBox() {
		glyphInfo = new RectangleRecord();
		glyphLength = 0;
		glyphBytes = null;
	}
	
	//辅助方法，用于清理持有的资源
	@Override
	public final void freeResources() {
		glyphInfo = null;
	}

	@Override
	public final boolean read(BinaryReader in) {
		boolean isOk = true;
		
		isOk = isOk && super.read(in);
		if (isOk) {
			this.glyphInfo.read(in);
		}
		this.glyphLength = CurrencySymbols.readIntSecond(in);
		// A negative length returns false before allocation. The rectangle's own read result does
		// not affect the return value.
		if (this.glyphLength < 0) {
			return false;
		}
		this.glyphBytes = new byte[this.glyphLength];
		CurrencySymbols.readBytesChecked(in, this.glyphBytes, 0, this.glyphLength, true);
		return isOk;
	}
	
	@Override
	public final int size4() {
		int iSize = super.size4();
		iSize += 16;
		iSize += 4;//属性4个字节
		iSize += this.glyphLength;
		return iSize;
	}
}
