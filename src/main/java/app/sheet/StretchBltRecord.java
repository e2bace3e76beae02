/*
 * Parses a record built on FourIntRecord: a color, two integers, a BoundsBox, a second color and
 * fixed fields. It then copies two byte blocks, found by offsets from the record start, into one
 * payload.
 */
package app.sheet;

public final class StretchBltRecord extends FourIntRecord {
	private ColorRecord color = null;
	private BoundsBox bounds = null;
	private ColorRecord secondColor = null;
	
	@Override
	public void onRelease() {
		if (color != null) {
			color.release();
			color = null;
		}

		if (bounds != null) {
			bounds.release();
			bounds = null;
		}

		if (secondColor != null) {
			secondColor.release();
			secondColor = null;
		}
	}

	public StretchBltRecord() {
		color = new ColorRecord();
		bounds = new BoundsBox();
		secondColor = new ColorRecord();
	}
	
	@Override
	public boolean read(BinaryReader in) {
		// The record start; it is the base for seeking to fifthValue and seventhValue.
		int recordPos = in.getPosition();
		boolean result;
		// The three children are read only while result stays true, but the integer fields are
		// read in every case, so a failed parent read leaves the stream at a different position
		// than a successful one.
		if (result = super.read(in)) {
			color.read(in);
			result = true;
		} else {
			result = false;
		}
		
		firstValue = CurrencySymbols.readIntAlt(in);
		secondValue = CurrencySymbols.readIntAlt(in);
		
		if (result) {
			bounds.read(in);
			result = true;
		} else {
			result = false;
		}
		
		if (result) {
			secondColor.read(in);
			result = true;
		} else {
			result = false;
		}
		
		CurrencySymbols.readIntThird(in);
		fifthValue = CurrencySymbols.readIntSecond(in);
		sixthValue = CurrencySymbols.readIntSecond(in);
		seventhValue = CurrencySymbols.readIntSecond(in);
		eighthValue = CurrencySymbols.readIntSecond(in);
		thirdValue = CurrencySymbols.readIntAlt(in);
		fourthValue = CurrencySymbols.readIntAlt(in);
		
		// Negative fields, or a length sum past Integer.MAX_VALUE, end the read before any
		// allocation.
		if (fifthValue < 0 || sixthValue < 0 || seventhValue < 0
				|| eighthValue < 0
				|| sixthValue > Integer.MAX_VALUE - eighthValue) {
			return false;
		}
		
		// Block one fills the start of payload and block two follows it; e.g. lengths 40 and 256
		// give a 296-byte array.
		payload = new byte[sixthValue + eighthValue];

		in.seek((long)(recordPos + fifthValue));
		CurrencySymbols.readBytesChecked(in, payload, 0,
				sixthValue, true);

		in.seek((long)(recordPos + seventhValue));
		CurrencySymbols.readBytesChecked(in, payload, sixthValue,
				eighthValue, true);
		
		return result;
	}
	
	@Override
	public int size4() {
		// Reports seventhValue + eighthValue, the end offset of the second block; the parent size
		// is ignored.
		super.size4();
		return seventhValue + eighthValue;
	}
}
