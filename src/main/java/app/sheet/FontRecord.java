/*
 * Reads font fields in a fixed layout: five integers (three kept as height, width and weight, two
 * skipped), eight bytes of which only italic is kept, and then a 32-character face name. size4
 * returns the matching byte count.
 */
package app.sheet;

public class FontRecord extends RefCountedObject {
	public int height = 0;
	public int width = 0;
	public int weight = 0;
	public byte italic = 0;
	public char[] faceName = null;
	
	public FontRecord() {
		height = 0;
		width = 0;
		weight = 0;		
		italic = 0;
		// A fixed 32-character buffer that readChars fills on each read; its length must match the
		// 32 passed there and counted in size4.
		faceName = new char[32];
	}
	
	@Override
	public void onRelease() {
		faceName = null;
	}
	
	public boolean read(BinaryReader in) {
		height = CurrencySymbols.readIntAlt(in);
		CurrencySymbols.readIntAlt(in);
		CurrencySymbols.readIntAlt(in);
		width = CurrencySymbols.readIntAlt(in);
		weight = CurrencySymbols.readIntAlt(in);		
		italic = CurrencySymbols.readByte(in);
		CurrencySymbols.readByte(in);
		CurrencySymbols.readByte(in);
		CurrencySymbols.readByte(in);
		CurrencySymbols.readByte(in);
		CurrencySymbols.readByte(in);
		CurrencySymbols.readByte(in);
		CurrencySymbols.readByte(in);		
		CurrencySymbols.readChars(in, faceName, 32);
		return true;
	}
	
	/**
	 * 5 * 4 + 1 + 7 + 64 = 92 bytes, with each of the 32 face-name characters counted as 2 bytes.
	 */
	public int size4() {
		int sizeTotal = 4;
		sizeTotal += 4;
		sizeTotal += 4;
		sizeTotal += 4;
		sizeTotal += 4;
		sizeTotal += 1;
		sizeTotal += 7;
		sizeTotal += 32 << 1;
		return sizeTotal;
	}
}
