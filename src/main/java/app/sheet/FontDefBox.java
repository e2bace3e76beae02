/*
 * Reads an extended base record, three point records kept in fontGlyphs, four values, a bounds
 * box, a color record and a block of header values. It then copies two byte spans, located by
 * offsets from the record start, into one payload array.
 */
package app.sheet;

public final class FontDefBox extends ExtendedBaseRecord {
	private ObjectList fontGlyphs = null;
	private BoundsBox fontLayout = null;
	private ColorRecord fontCodes = null;
	
	public FontDefBox() {
		fontGlyphs = CurrencySymbols.newEmptyList();
		fontLayout = new BoundsBox();
		fontCodes = new ColorRecord();
	}
	
	//辅助方法，用于清理持有的资源
	@Override
	public final void freeResources() {
		CurrencySymbols.releaseAll(fontGlyphs);
		if (fontGlyphs != null) {
			fontGlyphs.release();
			fontGlyphs = null;
		}
		if (fontLayout != null) {
			fontLayout.release();
			fontLayout = null;
		}
		if (fontCodes != null) {
			fontCodes.release();
			fontCodes = null;
		}
		
	}

	@Override
	public final boolean read(BinaryReader in) {
		int startPos = in.getPosition();
		boolean succ = true;
		
		
		succ = succ && super.read(in);
		// Each of the three point records is still created and passed to addItem when succ is
		// false; only its read is skipped.
		for(int i = 0;i<3;i++){
			PointRecord curMatrix = new PointRecord();
			
			if (succ) {
				curMatrix.read(in);
			}
			CurrencySymbols.addItem(this.fontGlyphs, curMatrix, false);
		}
		
		this.firstValue = CurrencySymbols.readIntAlt(in);
		this.secondValue = CurrencySymbols.readIntAlt(in);
		this.thirdValue = CurrencySymbols.readIntAlt(in);
		this.fourthValue = CurrencySymbols.readIntAlt(in);
		
		if (succ){
			fontLayout.read(in);
			if (succ){
				fontCodes.read(in);
			}
		}
		CurrencySymbols.readIntThird(in);
		
		this.fifthValue = CurrencySymbols.readIntSecond(in);
		this.sixthValue = CurrencySymbols.readIntSecond(in);
		this.seventhValue = CurrencySymbols.readIntSecond(in);
		this.eighthValue = CurrencySymbols.readIntSecond(in);
		CurrencySymbols.readIntAlt(in);
		CurrencySymbols.readIntAlt(in);
		CurrencySymbols.readIntThird(in);
		CurrencySymbols.readIntSecond(in);
		CurrencySymbols.readIntSecond(in);
		CurrencySymbols.readIntSecond(in);
		CurrencySymbols.readIntSecond(in);

		// The offsets fifthValue and seventhValue and the lengths sixthValue and eighthValue must
		// all be non-negative, and the two lengths must sum without int overflow, before payload
		// is allocated.
		if (this.sixthValue < 0 || this.eighthValue < 0
				|| this.fifthValue < 0 || this.seventhValue < 0
				|| this.sixthValue > Integer.MAX_VALUE - this.eighthValue) {
			return false;
		}

		// The first span fills payload from index 0 and the second follows it. For example,
		// lengths 10 and 6 give a 16-byte payload with the second span starting at index 10.
		this.payload = new byte[this.sixthValue+this.eighthValue];
		
		//读取shape data 1 
		in.seek(startPos+this.fifthValue);
		CurrencySymbols.readBytesChecked(in, this.payload, 0, this.sixthValue, true);
		//读取shape data 2 
		in.seek(startPos+this.seventhValue);
		CurrencySymbols.readBytesChecked(in, this.payload, this.sixthValue, this.eighthValue, true);
		
		return succ;
	}
	

	@Override
	public final int size4() {
		// The result is the end of the second span relative to the record start, seventhValue +
		// eighthValue. For example, offset 200 and length 6 give 206.
		super.size4();
		return this.seventhValue+this.eighthValue;
	}
}
