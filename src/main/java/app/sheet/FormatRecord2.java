/*
 * Reads and writes a record of two chars, four bytes and an optional block of raw bytes filling
 * the rest of the record. readRecordData takes the data length v and treats everything past the
 * first 8 bytes as the raw block, which readRawBytes fetches in growing chunks. lengthFor reports
 * 8 plus the block length, and writeData writes the fields back in read order. setBytes replaces
 * the block with a new array.
 */
package app.sheet;

import java.util.Arrays;

class FormatRecord2 extends RecordNode {
    private char firstChar = 0;
    private char secondChar = 0;
    private byte byteC = 0;
    private byte byteD = 0;
    private byte byteE = 0;
    private byte byteF = 0;
    private byte[] bytes = null;
    /**
     * Count of valid bytes in the block; lengthFor and writeData use this rather than the array
     * length.
     */
    private int bytesLength = 0;
    
    public FormatRecord2()
    {
    }
    
    @Override
    public void onRelease()
    {
        bytes = null;
    }
    
    @Override
	public final boolean readRecordData(Cursor2 r, BinaryReader c, int v)
    {
        boolean result = true;
        
        firstChar = CurrencySymbols.readCharValue(c);
        secondChar = CurrencySymbols.readCharValue(c);
        byteC = CurrencySymbols.readByte(c);
        byteD = CurrencySymbols.readByte(c);
        byteE = CurrencySymbols.readByte(c);
        byteF = CurrencySymbols.readByte(c);
        // anything past the 8 fixed bytes is kept as raw data
        if (v > 8) {
        	bytesLength = v - 8;
        	bytes = readRawBytes(c, v - 8);
            // A short stream yields fewer bytes, which makes the result false.
            result = bytes.length == v - 8;
        }
        
        return result;
    }
    
    // the buffer grows with the data actually read, so a short stream stops early
    private static byte[] readRawBytes(BinaryReader c, int total)
    {
        // The first buffer is at most 4096 bytes, so a large declared length is not allocated in
        // one go before any data arrives.
        byte[] buf = new byte[Math.min(total, 4096)];
        int read = 0;
        boolean ok = true;
        while (ok && read < total) {
            if (read == buf.length)
                buf = Arrays.copyOf(buf, (int)Math.min((long)total, (long)buf.length * 2));
            // Reads enough to fill the rest of the current buffer, or only what is left of total.
            int n = Math.min(total - read, buf.length - read);
            ok = CurrencySymbols.readBytesChecked(c, buf, read, n, true);
            // On a failed read the count stays put and the loop ends.
            if (ok)
                read += n;
        }
        // Trims the result to the bytes read, so the caller can compare its length with what it
        // asked for.
        return read == buf.length ? buf : Arrays.copyOf(buf, read);
    }
    
    @Override
	public final int lengthFor(Cursor2 c)
    {
    	int clen = 8 + bytesLength;
        
        return clen;
    }
    
    @Override
	public boolean writeData(Cursor2 context, AlignedReader c)
    {
        boolean result = CurrencySymbols.writeCharValue(c, firstChar);
        result = result && CurrencySymbols.writeCharValue(c, secondChar);
        result = result && CurrencySymbols.writeByte(c, byteC);
        result = result && CurrencySymbols.writeByte(c, byteD);
        result = result && CurrencySymbols.writeByte(c, byteE);
        result = result && CurrencySymbols.writeByte(c, byteF);
        
        // The block is written only when one is held, bounded by bytesLength.
        if (result && bytes != null) {
            result = result && CurrencySymbols.writeBytesRange(c, bytes, 0, bytesLength);
        }
        
        return result;
    }
    
    public final void setBytes(byte[] bytes2, int i)
    {
    	bytes = null;
        // Allocates a new i-byte array and fills it through ArrayUtil.copyBytes, and bytesLength
        // follows i.
        bytes = new byte[i];
        ArrayUtil.copyBytes(bytes, bytes2, i);
        bytesLength = i;
    }
    
    public final char getFirstChar()
    {
        return firstChar;
    }
    
    public final void setFirstChar(char v)
    {
        firstChar = v;
    }
    
    public final char getSecondChar()
    {
        return secondChar;
    }
    
    public final void setSecondChar(char v)
    {
        secondChar = v;
    }
    
    public final byte getByteC()
    {
        return byteC;
    }
    
    public final void setByteC(byte b)
    {
    	byteC = b;
    }
    
    public final byte getByteD()
    {
        return byteD;
    }
    
    public final void setByteD(byte b)
    {
    	byteD = b;
    }

    public final byte getByteF()
    {
        return byteF;
    }
    
    public final void setByteF(byte b)
    {
    	byteF = b;
    }
    
    public final byte[] getBytes()
    {
        return bytes;
    }
    
    public final int getBytesLength()
    {
        return bytesLength;
    }
    
}
