/*
 * Reads a base record, a point record, a color record and one discarded value. Each sub-read runs
 * only if the previous one succeeded, and its result becomes the return value.
 */
package app.sheet;

public final class SoundBox extends BaseRecord {
	private PointRecord soundInfo = null;
	private ColorRecord soundData = null;
	
	public SoundBox() {
		soundInfo = new PointRecord();
		soundData = new ColorRecord();
	}
	
	//辅助方法，用于清理持有的资源
	@Override
	public final void freeResources() {
	    if (soundInfo != null) {
    		soundInfo.release();
    		soundInfo = null;
	    }
		if (soundData != null) {
			soundData.release();
			soundData = null;
		}
	}

	@Override
	public final boolean read(BinaryReader in) {
		boolean isOk = true;
		
		isOk = isOk && super.read(in);
		if (isOk){
			isOk = soundInfo.read(in);
			if (isOk){
				isOk = soundData.read(in);
			}
		}
		// This value is read even after a failed sub-read, so the reader still moves past it.
		CurrencySymbols.readIntThird(in);
		return isOk;
	}

	@Override
	public final int size4() {
		int iSize = super.size4();
		iSize += 8;
		iSize += 4;//次数据类型的属性
		iSize += 4;//属性四个字节
		return iSize;
	}
}
