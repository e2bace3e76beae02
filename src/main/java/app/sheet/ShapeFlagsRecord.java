/*
 * Reads and writes a fixed four-byte record: three bytes are kept as they are, and of the fourth
 * only the bit with mask 8 is kept, as flagBit.
 */
package app.sheet;

final class ShapeFlagsRecord extends DrawingRecord2 {
	 
    public byte firstByte = 0;
 
    public byte secondByte = 0;
 
    public byte thirdByte = 0;
    
    // Bit 3 (mask 8) of the fourth byte
    public boolean flagBit = false;
    
   
    public ShapeFlagsRecord() {
        this.firstByte = 0;
        this.secondByte = 0;
        this.thirdByte = 0;
        this.flagBit = false;
    }
	@Override
	public final boolean readFields(ByteArrayStream rs) {
		boolean ok = true;
		this.firstByte = CurrencySymbols.readByte(rs);
		this.secondByte = CurrencySymbols.readByte(rs);
		this.thirdByte = CurrencySymbols.readByte(rs);
		// The other bits of the fourth byte are dropped, so a byte of 0x0C reads as true and is
		// later written back as 0x08.
		this.flagBit = (CurrencySymbols.readByte(rs) & 8) != 0;
		return ok;
	}
	@Override
	public final boolean writeFields(BufferStream ws) {
		// Each later write runs only if all the earlier ones returned true, because &&
		// short-circuits, so the first failure stops the remaining writes.
		boolean ok =  CurrencySymbols.writeByte(ws, firstByte);
		ok = ok && CurrencySymbols.writeByte(ws, secondByte);
		ok = ok && CurrencySymbols.writeByte(ws, thirdByte);
		byte b = (byte)(this.flagBit ? 8 : 0);
		ok = ok && CurrencySymbols.writeByte(ws, b);
	    return ok;
	}
	

}
