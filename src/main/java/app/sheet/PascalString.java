/*
 * Holds a short string as a length byte, a flag byte whose low bit marks two-byte characters, and
 * the character bytes. readFrom and writeTo use that layout, dataLength reports its size, and
 * createBody decodes the bytes as Unicode or ASCII according to the flag. attach copies another
 * instance's length, flag and bytes, and canAttach checks that all three match.
 */
package app.sheet;

final class PascalString extends RecordNode {
    /**
     * Character count, read as unsigned through & 0xFF, so it ranges from 0 to 255. The byte count
     * is double that for Unicode.
     */
    private byte length = 0;
    private boolean isUnicode = false;
    private byte[] bytes = null;
    
    public PascalString()
    {
        length = 0;
        isUnicode = false;
        bytes = null;
    }
    
    @Override
	public final void onRelease()
    {
        bytes = null;
    }
    
    public final TextBuffer3 createBody()
    {
        // Example: length 5 with the flag set gives 10 bytes to decode.
        int size = isUnicode ? (length & 0xFF) << 1 : (length & 0xFF);
        return CurrencySymbols.decodeBytes(bytes, 0, size, isUnicode ? StringEncoding.NSUnicodeStringEncoding : StringEncoding.NSASCIIStringEncoding);
    }
    
    public final void setFromString(TextBuffer3 str)
    {
        bytes = null;
        // The character count is cast to one byte, and a string set here is always marked as
        // Unicode.
        length = (byte)CurrencySymbols.lengthOf(str);
        isUnicode = true;
        
        bytes = CurrencySymbols.toByteArray(str);
    }
    
    public final boolean readFrom(BinaryReader g)
    {
        length = CurrencySymbols.readByte(g);
        // Only the low bit of the flag byte is kept.
        isUnicode = (CurrencySymbols.readByte(g) & 1) != 0;
        // unicode strings take two bytes per character
        int blen = isUnicode ? (length & 0xFF) << 1 : (length & 0xFF);
        
        bytes = new byte[blen];
        CurrencySymbols.readBytesChecked(g, bytes, 0, blen, true);
        
        return true;
    }
    
    @Override
	public final int dataLength()
    {
        // The 2 covers the length byte and the flag byte.
        return 2 + (isUnicode ? (length & 0xFF) << 1 : (length & 0xFF));
    }
    
    public final boolean writeTo(AlignedReader out)
    {
        boolean result = CurrencySymbols.writeByte(out, length);
        // Only bit 0 is written, so no other flag bits survive a read and write.
        byte flag = 0;
        if (isUnicode) flag |= 1;
        result = result && CurrencySymbols.writeByte(out, flag);
        
        int blen = isUnicode ? (length & 0xFF) << 1 : (length & 0xFF);
        result = result && CurrencySymbols.writeBytesRange(out, bytes, 0, blen);
        
        return result;
    }
    
    @Override
	public final RecordNode newInstance()
    {
        return new PascalString();
    }
    
    @Override
	public final void attach(RecordNode other)
    {
        super.attach(other);
        
        // other must be a PascalString, otherwise the cast fails.
        PascalString str = (PascalString)other;
        
        length = str.length;
        isUnicode = str.isUnicode;
        
        int blen = isUnicode ? (length & 0xFF) << 1 : (length & 0xFF);
        // The new array is sized from the copied length and flag.
        bytes = new byte[blen];
        ArrayUtil.copyBytes(bytes, str.bytes, blen);
    }
    
    @Override
	public final boolean canAttach(RecordNode other)
    {
        boolean result = super.canAttach(other);
        PascalString str = (PascalString)other;
        
        result = result && length == str.length;
        result = result && isUnicode == str.isUnicode;
        
        int blen = isUnicode ? (length & 0xFF) << 1 : (length & 0xFF);
        // Bytes are compared only over the computed length.
        result = result && ArrayUtil.compareBytes(bytes, str.bytes, blen) == 0;
        
        return result;
    }
}
