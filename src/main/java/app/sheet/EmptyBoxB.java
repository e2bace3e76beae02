package app.sheet;

/**
 * Reads a base record and one further value that is discarded; size4 counts that value as 4 extra
 * bytes.
 */
public final class EmptyBoxB extends BaseRecord {
	
	@Override
	//辅助方法，用于清理持有的资源
	public final void freeResources() {
	}

	@Override
	public final boolean read(BinaryReader in) {
		boolean isOk = true;
		isOk = isOk && super.read(in);
		CurrencySymbols.readIntThird(in);
		return isOk;
	}

	@Override
	public final int size4() {
		int iSize = super.size4();
		iSize += 4;
		return iSize;
	}
	
}
