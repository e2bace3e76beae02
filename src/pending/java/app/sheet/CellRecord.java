package app.sheet;

/**
 * 
 * Helper class to wrap a Cell Record.
 * 
 */
final class CellRecord extends IntArgRecord {	
    public CellData data;

	public CellRecord() {
		// data is created with the record and freed by onRelease.
		data = new CellData();
	}
	
	@Override
	public final void onRelease() {
		/* free encapsulated data */
		if (data != null) {
			data.release();
			data = null;
		}
	}
}
