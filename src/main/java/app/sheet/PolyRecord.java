package app.sheet;

public final class PolyRecord extends RefCountedObject {
	private char count = '\u0000';
	private ObjectList points = null;
	
	@Override
	public void onRelease() {
		CurrencySymbols.releaseAll(points);
		
		if (points != null) {
			points.release();
			points = null;
		}
	}
	
	public PolyRecord() {
		count = '\u0000';
		points = CurrencySymbols.newEmptyList();
	}
	
	public boolean read(BinaryReader in) {
		CurrencySymbols.readCharValue(in);
		count = CurrencySymbols.readCharValue(in);
		
		for (int i = 0; i < count; i++) {
			PointRecord point = new PointRecord();
			point.read(in);
			CurrencySymbols.addItem(points, point, false);
		}
		
		return true;
	}
	
	public int size4() {
		int sizeTotal = 0;
		sizeTotal += 2;
		sizeTotal += 2;
		int size = CurrencySymbols.sizeOrZero((NodeArray) points);
		
		for (int i = 0; i < size; i++) {
			CurrencySymbols.itemAtRaw(points, i);
			sizeTotal += 3;
		}
		
		return sizeTotal;	
	}
}
