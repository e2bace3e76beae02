/*
 * Parses a record that stores position, size and raster-op fields plus two byte blocks located by
 * offsets from the record start, joining the blocks into payload.
 */
package app.sheet;

public final class DibBitsRecord extends ExtendedBaseRecord {
	public int x = 0;
	public int y = 0;
	public int width = 0;
	public int height = 0;
	public int rasterOp;
	
	@Override
	public void onRelease() {

	}

	public DibBitsRecord() {
		x = 0;
		y = 0;
		width = 0;
		height = 0;
		rasterOp = 0;
	}
	
	@Override
	public boolean read(BinaryReader in) {
		// The position before super.read; fifthValue and seventhValue are offsets from here.
		int recordPos = in.getPosition();
		boolean result = super.read(in);

		x = CurrencySymbols.readIntAlt(in);
		y = CurrencySymbols.readIntAlt(in);
		firstValue = CurrencySymbols.readIntAlt(in);
		secondValue = CurrencySymbols.readIntAlt(in);
		thirdValue = CurrencySymbols.readIntAlt(in);
		fourthValue = CurrencySymbols.readIntAlt(in);
		fifthValue = CurrencySymbols.readIntSecond(in);
		sixthValue = CurrencySymbols.readIntSecond(in);
		seventhValue = CurrencySymbols.readIntSecond(in);
		eighthValue = CurrencySymbols.readIntSecond(in);
		
		// The usage code is read only to advance the stream; the enum value it maps to is
		// discarded.
		DibUsage.fromValue(CurrencySymbols.readIntThird(in));
		rasterOp = CurrencySymbols.readIntThird(in);
		width = CurrencySymbols.readIntAlt(in);
		height = CurrencySymbols.readIntAlt(in);
		// Rejects negative values, and a length sum above Integer.MAX_VALUE, before anything is
		// allocated.
		if (fifthValue < 0 || sixthValue < 0 || seventhValue < 0
				|| eighthValue < 0
				|| sixthValue > Integer.MAX_VALUE - eighthValue) {
			return false;
		}
		// Unlike BitBltRecord, payload is allocated even when both lengths are zero, which gives
		// an empty array.
		payload = new byte[sixthValue + eighthValue];
		
		in.seek((long)(recordPos + fifthValue));
		CurrencySymbols.readBytesChecked(in, payload, 0, sixthValue,
				true);
		
		in.seek((long)(recordPos + seventhValue));
		CurrencySymbols.readBytesChecked(in, payload, sixthValue,
				eighthValue, true);
		
		return result;
	}
	
	@Override
	public int size4() {
		// The parent size is computed but ignored; the result is the end of the second block,
		// seventhValue + eighthValue.
		super.size4();
		return seventhValue + eighthValue;
	}
}
