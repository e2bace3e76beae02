/*
 * Reads a BaseRecord header, skips seven fixed fields, reads a RectangleRecord, and then treats
 * every remaining byte of the record as bits.
 */
package app.sheet;

public final class StretchDibRecord extends BaseRecord {
	private RectangleRecord info = null;
	private byte[] bits = null;
	private int bitsLength = 0;
	
	@Override
	public void onRelease() {
		if (info != null) {
			info.release();
			info = null;
		}

		bits = null;
	}
	
	public StretchDibRecord() {
		info = new RectangleRecord();
		bits = null;
		bitsLength = 0;
	}
	
	@Override
	public boolean read(BinaryReader in) {
		// The start position, so the bytes already consumed can be subtracted from recordSize.
		int recordPos = in.getPosition();
		boolean result = super.read(in);
		
		CurrencySymbols.readIntAlt(in);
		CurrencySymbols.readIntAlt(in);
		CurrencySymbols.readIntSecond(in);
		CurrencySymbols.readIntSecond(in);
		CurrencySymbols.readIntSecond(in);
		CurrencySymbols.readFloat(in);
		CurrencySymbols.readFloat(in);
		
		if (result) {
			info.read(in);
			result = true;
		} else {
			result = false;
		}
		
		// the bitmap data fills the rest of the record
		bitsLength = this.recordSize - (in.getPosition() - recordPos);
		// A negative remainder means the fixed fields ran past recordSize, so bits is cleared and
		// the read fails; e.g. recordSize 100 with 60 bytes consumed gives 40 bytes of bits.
		if (bitsLength < 0) {
			bitsLength = 0;
			bits = null;
			return false;
		}
		bits = new byte[bitsLength];
		
		return result && CurrencySymbols.readBytesChecked(in, bits, 0,
				bitsLength, true);
	}
	
	@Override
	public int size4() {
		// The fixed part is 7 * 4 + 16 = 44 bytes beyond the parent, plus the bitsLength from the
		// last read.
		int sizeTotal = super.size4();
		sizeTotal += 4;
		sizeTotal += 4;
		sizeTotal += 4;
		sizeTotal += 4;
		sizeTotal += 4;
		sizeTotal += 4;
		sizeTotal += 4;
		sizeTotal += 16;
		sizeTotal += bitsLength;
		return sizeTotal;
	}
}
