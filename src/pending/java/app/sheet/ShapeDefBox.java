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
		this.destLeft = CurrencySymbols.readIntAlt(in);
		this.destTop = CurrencySymbols.readIntAlt(in);
		
		if (isOk){
			shapeBounds.read(in);
			if (isOk){
				shapeEdges.read(in);
			}
		}
		CurrencySymbols.readIntThird(in);
		
		this.headerOffset = CurrencySymbols.readIntSecond(in);
		this.headerSize = CurrencySymbols.readIntSecond(in);
		this.bitsOffset = CurrencySymbols.readIntSecond(in);
		this.bitsSize = CurrencySymbols.readIntSecond(in);
		CurrencySymbols.readIntAlt(in);
		CurrencySymbols.readIntAlt(in);
		CurrencySymbols.readIntThird(in);
		CurrencySymbols.readIntSecond(in);
		CurrencySymbols.readIntSecond(in);
		CurrencySymbols.readIntSecond(in);
		CurrencySymbols.readIntSecond(in);

		if (this.headerSize < 0 || this.bitsSize < 0
				|| this.headerOffset < 0 || this.bitsOffset < 0
				|| this.headerSize > Integer.MAX_VALUE - this.bitsSize) {
			return false;
		}

		this.data = new byte[this.headerSize+this.bitsSize];
		
		//读取shape data 1 
		in.seek(startPos+this.headerOffset);
		CurrencySymbols.readBytesChecked(in, this.data, 0, this.headerSize, true);
		//读取shape data 2 
		in.seek(startPos+this.bitsOffset);
		CurrencySymbols.readBytesChecked(in, this.data, this.headerSize, this.bitsSize, true);
		
		this.destRight = right;
		this.destBottom = bottom;
		
		return isOk;
	}
	
	@Override
	public final int size4() {
		super.size4();
		int iSize = this.bitsOffset+this.bitsSize;
		return iSize;
	}
}
