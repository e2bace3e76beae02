/*
 * Reads an empty-record base and then a 16-byte rectangle record, skipping it when the base read
 * fails. Only the base read decides the returned flag, and size4 adds 16.
 */
package app.sheet;

public final class ColorBox extends EmptyRecord3 {
	private RectangleRecord colorInfo = null;
	
	public ColorBox() {
		colorInfo = new RectangleRecord();
	}
	
	//辅助方法，用于清理持有的资源
	@Override
	public final void freeResources() {
		if (colorInfo != null) {
			colorInfo.release();
			colorInfo = null;
		}
	}

	@Override
	public final boolean read(BinaryReader in) {
		boolean isOk = true;
		
		isOk = isOk && super.read(in);
		if (isOk){
			colorInfo.read(in);
		}
		return isOk;
	}
	
	@Override
	public final int size4() {
		int iSize = super.size4();
		iSize += 16;
		return iSize;
	}
}
