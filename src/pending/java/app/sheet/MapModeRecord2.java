package app.sheet;

public final class MapModeRecord extends RefCountedObject {
	@Override
	public void onRelease() {
	}

	public MapModeRecord() {
		
	}
	
	public boolean read(BinaryReader in) {
		CurrencySymbols.readIntSecond(in);
		CurrencySymbols.readIntSecond(in);
		return true;
	}
}
