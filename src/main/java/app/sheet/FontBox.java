/*
 * Reads a palette-entry record and then an 8-byte clip record, which is skipped when the base read
 * fails. The returned flag reflects the base read only, and size4 adds 8.
 */
package app.sheet;

public final class FontBox extends PaletteEntryRecord {
	private ClipRecord fontInfo = null;
	
	public FontBox() {
		fontInfo = new ClipRecord();
	}
	
	//辅助方法，用于清理持有的资源
	@Override
	public final void freeResources() {
		if (fontInfo != null) {
			fontInfo.release();
			fontInfo = null;
		}
	}

	@Override
	public final boolean read(BinaryReader in) {
		boolean isOk = true;
		
		isOk = isOk && super.read(in);
		if (isOk){
			fontInfo.read(in);
		}
		return isOk;
	}

	@Override
	public final int size4() {
		int iSize = super.size4();
		iSize += 8;
		return iSize;
	}
}
