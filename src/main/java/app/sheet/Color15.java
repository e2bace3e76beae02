/*
 * Holds a 16-bit packed color of three fields, 5, 5 and 6 bits wide, read and written as two
 * little-endian bytes. setFromPacked does the unpacking for readFromBytes, and writeToBytes packs
 * the fields back.
 */
package app.sheet;

public final class Color15 extends RefCountedObject {
    public byte red = 0;
    public byte green = 0;
    public byte blue = 0;
    
    public Color15()
    {
    	red = 0;
        green = 0;
        blue = 0;
    }
    
    @Override
	public final void onRelease()
    {
    }
    
    public final int readFromBytes(byte[] data, int cur)
    {
    	// Low byte first: the bytes 0x34, 0x12 give 0x1234.
    	char v = (char)((data[cur] & 0xFF) + ((data[cur + 1] & 0xFF) << 8));
        cur += 2;
        
        setFromPacked(v);
        return cur;
    }
    
    public final int writeToBytes(byte[] v, int cur)
    {
    	// This is the inverse of setFromPacked. The masks keep each field within its width, so red
    	// 31, green 31 and blue 63 pack to 0xFFFF, the value isAllMax tests for.
    	char pv = (char)((red & 0x1F) | ((green & 0x1F) << 5) | ((blue & 0x3F) << 10));
        v[cur]     = (byte)pv;
        // The shift by 8 and the mask take the high byte of the 16-bit value.
        v[cur + 1] = (byte)(((int)pv >>> 8) & 0xFF);
        cur += 2;
        
        return cur;
    }
    
    public final boolean isAllMax()
    {
    	return (red == 31 && green == 31 && blue == 63);
    }
    
    // packed layout: bits 0-4, bits 5-9, bits 10-15
    public final void setFromPacked(char v)
    {
        red = (byte)(v & 31);
        green = (byte)((v & 992) >>> 5);
        blue = (byte)((v & 64512) >>> 10);
    }
    
    public final int getGreen(int v)
    {
        return Bits.extract(green, v);
    }
    
    public final int getRed(int v)
    {
        return Bits.extract(red, v);
    }
    
    public final boolean isGreenZero()
    {
        return (green & 31) == 0;
    }
    
    public final boolean isRedZero()
    {
        return (red & 31) == 0;
    }
    
    public final FillPattern getColor()
    {
        // The 6-bit field is passed on as a char for Bits.toFillPattern to interpret.
        return Bits.toFillPattern((char)blue);
    }
}
