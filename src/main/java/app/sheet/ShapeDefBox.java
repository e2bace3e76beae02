/*
 * Reads a FourIntRecord base, a discarded value, two values, a bounds box, a color record and a
 * block of header values. It then joins two byte spans, located by offsets from the record start,
 * into payload, and finally copies right and bottom into thirdValue and fourthValue.
 */
package app.sheet;

public final class ShapeDefBox extends FourIntRecord {
	private BoundsBox shapeBounds = null;
	private ColorRecord shapeEdges = null;
	
	public ShapeDefBox() {
		shapeBounds = new BoundsBox();
		shapeEdges = new ColorRecord();
	}
	
	//辅助方法，用于清理持有的资源
	@Override
	public final void freeResources() {
		if (shapeBounds != null) {
			shapeBounds.release();
			shapeBounds = null;
		}
		if (shapeEdges != null) {
			shapeEdges.release();
			shapeEdges = null;
		}
	}

	@Override
	public final boolean read(BinaryReader in) {
		int startPos = in.getPosition();
		boolean isOk = true;
		
		isOk = isOk && super.read(in);
		CurrencySymbols.readIntThird(in);
		this.firstValue = CurrencySymbols.readIntAlt(in);
		this.secondValue = CurrencySymbols.readIntAlt(in);
		
		if (isOk){
			shapeBounds.read(in);
			if (isOk){
				shapeEdges.read(in);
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

		// Offsets and lengths must be non-negative and the lengths must sum without int overflow;
		// otherwise read returns false before allocating payload.
		if (this.sixthValue < 0 || this.eighthValue < 0
				|| this.fifthValue < 0 || this.seventhValue < 0
				|| this.sixthValue > Integer.MAX_VALUE - this.eighthValue) {
			return false;
		}

		this.payload = new byte[this.sixthValue+this.eighthValue];
		
		//读取shape data 1 
		in.seek(startPos+this.fifthValue);
		CurrencySymbols.readBytesChecked(in, this.payload, 0, this.sixthValue, true);
		//读取shape data 2 
		in.seek(startPos+this.seventhValue);
		CurrencySymbols.readBytesChecked(in, this.payload, this.sixthValue, this.eighthValue, true);
		
		// The copy happens only after both spans are read, so a read that fails validation leaves
		// thirdValue and fourthValue unchanged.
		this.thirdValue = right;
		this.fourthValue = bottom;
		
		return isOk;
	}
	
	@Override
	public final int size4() {
		// Returns the end of the second span, seventhValue + eighthValue, without using the base
		// size.
		super.size4();
		return this.seventhValue+this.eighthValue;
	}
}
