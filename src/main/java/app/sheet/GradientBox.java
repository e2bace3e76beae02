/*
 * Reads a palette-entry record, a 16-byte rectangle and a length, then a data block of that
 * length; size4 adds 16 + 4 + gradientLength.
 */
package app.sheet;

public final class GradientBox extends PaletteEntryRecord {
	private RectangleRecord gradientInfo = null;
	private int gradientLength = 0;
	private DataBlock gradientData = null;
	
	public GradientBox() {
		gradientInfo = new RectangleRecord();
		gradientLength = 0;
		gradientData = null;
	}
	
	//辅助方法，用于清理持有的资源
	@Override
	public final void freeResources() {
		if (gradientData != null) {
			gradientData.release();
			gradientData = null;
		}
		if (gradientInfo != null) {
			gradientInfo.release();
			gradientInfo = null;
		}
	}

	@Override
	public final boolean read(BinaryReader in) {
		boolean isOk = true;
		
		isOk = isOk && super.read(in);
		if (isOk){
			gradientInfo.read(in);
		}
			
		// The length is read even when the base read failed.
		this.gradientLength = CurrencySymbols.readIntSecond(in);
			
		// Only a positive length creates the data block, on first use, and reads into it;
		// otherwise gradientData stays as it was.
		if (this.gradientLength > 0)
		{
			if(gradientData == null){
				gradientData = new DataBlock();
			}
		    gradientData.read(in, gradientLength);
		}
		return isOk;
	}

	@Override
	public final int size4() {
		int iSize = super.size4();
		iSize += 16;
		iSize += 4;//属性4个字节
		iSize += this.gradientLength;
		return iSize;
	}
}
