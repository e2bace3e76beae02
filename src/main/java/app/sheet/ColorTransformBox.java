/*
 * Reads a base record followed by a 16-byte rectangle and two 8-byte point records, in that order,
 * and size4 adds 16 + 8 + 8 = 32 bytes to the base size.
 */
package app.sheet;

public final class ColorTransformBox extends BaseRecord {
	public RectangleRecord transformInfo = null;
	public PointRecord redTransform = null;
	public PointRecord greenTransform = null;

	public ColorTransformBox() {
		transformInfo = new RectangleRecord();
		redTransform = new PointRecord();
		greenTransform = new PointRecord();
	}

	// 辅助方法，用于清理持有的资源
	@Override
	public final void freeResources() {
		if (transformInfo != null) {
			transformInfo.release();
			transformInfo = null;
		}
		if (redTransform != null) {
			redTransform.release();
			redTransform = null;
		}
		if (greenTransform != null) {
			greenTransform.release();
			greenTransform = null;
		}
	}

	@Override
	public final boolean read(BinaryReader in) {
		boolean succ = true;
		succ = succ && super.read(in);
		// The three sub-reads run only after a successful base read. Their own results are not
		// checked, so succ reflects the base read alone.
		if (succ) {
			this.transformInfo.read(in);
			if (succ) {
				this.redTransform.read(in);
				if (succ) {
					this.greenTransform.read(in);
				}
			}
		}
		return succ;
	}

	@Override
	public final int size4() {
		int iSize = super.size4();

		iSize += 16;// color_rect
		iSize += 8;// red_transform
		iSize += 8;// green_transform

		return iSize;
	}
}
