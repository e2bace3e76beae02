/*
 * Reads a base record and then an 8-byte point record into matrix, which is skipped if the base
 * read fails; size4 adds 8.
 */
package app.sheet;

public final class MatrixBox extends BaseRecord {
	public PointRecord matrix = null;
	
	public MatrixBox() {
		matrix = new PointRecord();
	}
	
	//辅助方法，用于清理持有的资源
	@Override
	public final void freeResources() {
		if (matrix != null) {
			matrix.release();
			matrix = null;
		}
	}

	@Override
	public final boolean read(BinaryReader in) {
		boolean isOk = true;
		
		isOk = isOk && super.read(in);
		if (isOk){
			matrix.read(in);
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
