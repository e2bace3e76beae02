package app.sheet;

/**
 * 
 * Helper class to wrap a Cell Record.
 * 
 */
final class CellRecord extends IntArgRecord {	
    public CellData2 data;

	public CellRecord() {
		// data is created with the record and freed by onRelease.
		data = new CellData2();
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
