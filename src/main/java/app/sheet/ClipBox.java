/*
 * Reads an empty-record base and then an 8-byte point record, skipping the point when the base
 * read fails. Only the base read decides the returned flag, and size4 adds 8.
 */
package app.sheet;

public final class ClipBox extends EmptyRecord3 {
	private PointRecord clipInfo = null;
	
	public ClipBox() {
		clipInfo = new PointRecord();
	}
	
	//辅助方法，用于清理持有的资源
	@Override
	public final void freeResources() {
		if (clipInfo != null) {
			clipInfo.release();
			clipInfo = null;
		}
	}

	@Override
	public final boolean read(BinaryReader in) {
		boolean isOk = true;
		
		isOk = isOk && super.read(in);
		if (isOk){
			clipInfo.read(in);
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
