/*
 * Reads a palette-entry record and then an 8-byte point record into styleInfo, only when the base
 * read succeeds; size4 adds 8 to the base size.
 */
package app.sheet;

public final class ShapeStyleBox extends PaletteEntryRecord {
	public PointRecord styleInfo = null;

	public ShapeStyleBox() {
		styleInfo = new PointRecord();
	}

	// 辅助方法，用于清理持有的资源
	@Override
	public final void freeResources() {
		if (styleInfo != null) {
			styleInfo.release();
			styleInfo = null;
		}
	}

	@Override
	public final boolean read(BinaryReader in) {
		boolean succ = true;
		succ = succ && super.read(in);
		if (succ) {
			this.styleInfo.read(in);
		}
		return succ;
	}

	@Override
	public final int size4() {
		int iSize = super.size4();
		iSize += 8;

		return iSize;
	}
}
