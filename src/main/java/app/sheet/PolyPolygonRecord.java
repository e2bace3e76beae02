/*
 * Reads a polygon count and a total point count, then one integer per polygon into counts and
 * totalPoints PointRecord2 entries into points. size4 sums the matching byte lengths, and
 * onRelease frees each point before the list.
 */
package app.sheet;

public class PolyPolygonRecord extends WorkbookRecord {
	public int polyCount = 0;
	private int totalPoints = 0;
	public int[] counts = null;
	public ObjectList points = null;

	@Override
	public void onRelease() {
		counts = null;
		CurrencySymbols.releaseAll(points);
		
		if (points != null) {
			points.release();
			points = null;
		}
	}

	public PolyPolygonRecord() {
		polyCount = 0;
		totalPoints = 0;
		counts = null;
		points = CurrencySymbols.newEmptyList();
	}
	
	@Override
	public boolean read(BinaryReader in) {
		boolean result = super.read(in);
		polyCount = CurrencySymbols.readIntSecond(in);
		totalPoints = CurrencySymbols.readIntSecond(in);
		// A negative polyCount fails the read and leaves counts null. totalPoints is not checked
		// here; a negative value simply adds no points.
		if (polyCount < 0) {
			polyCount = 0;
			counts = null;
			return false;
		}
		counts = new int[polyCount];
		
		for (int i = 0; i < polyCount; i++) {
			int longValue = CurrencySymbols.readIntSecond(in);
			counts[i] = longValue;
		}
		
		// Once result is false, points are still created and added but no longer read, so
		// totalPoints entries are added even after a failure.
		for (int i = 0; i < totalPoints; i++) {
			PointRecord2 pointRecord = new PointRecord2();
			if (result) {
				pointRecord.read(in);
				result = true;
			} else {
				result = false;
			}

			CurrencySymbols.addItem(points, (RefCountedObject) pointRecord,
					false);
		}

		return result;
	}

	@Override
	public int size4() {
		// Adds 8 bytes for the two counts, 4 per polygon and 4 per stored point; e.g. 2 polygons
		// with 10 points add 8 + 8 + 40 = 56 to the parent size.
		int sizeTotal = super.size4();
		sizeTotal += 4;
		sizeTotal += 4;
		sizeTotal = sizeTotal + (polyCount << 2);
		int size = CurrencySymbols.sizeOrZero((NodeArray) points);

		for (int i = 0; i < size; i++) {
			CurrencySymbols.itemAtRaw(points, i);
			sizeTotal += 4;
		}

		return sizeTotal;
	}
}
