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
		for(int i = 0;i<3;i++){
			PointRecord curMatrix = new PointRecord();
			
			if (succ) {
				curMatrix.read(in);
			}
			CurrencySymbols.addItem(this.fontGlyphs, curMatrix, false);
		}
		
		this.destLeft = CurrencySymbols.readIntAlt(in);
		this.destTop = CurrencySymbols.readIntAlt(in);
		this.destRight = CurrencySymbols.readIntAlt(in);
		this.destBottom = CurrencySymbols.readIntAlt(in);
		
		if (succ){
			fontLayout.read(in);
			if (succ){
				fontCodes.read(in);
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
		
		return succ;
	}
	

	@Override
	public final int size4() {
		super.size4();
		int iSize = this.bitsOffset+this.bitsSize;
		return iSize;
	}
}
