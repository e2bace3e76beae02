/*
 * Holds a fill color, a line color and a 16-bit index, stored little-endian in a 10-byte block
 * that readFromBytes and writeToBytes move in and out. Both colors at 0xFF000000 (-16777216) with
 * index 0 is what the constructor sets and what isAutoColor tests, and the other queries build on
 * that test. getLineRgba and getFillRgba reorder the stored bytes into red, green, blue, alpha
 * order.
 */
package app.sheet;

public final class ColorRef extends RefCountedObject {
    public int fillColor = 0;
    public int lineColor = 0;
    public char index = 0;
    
    public ColorRef()
    {
    	fillColor = -16777216;
        lineColor = -16777216;
        index = 0;
    }
    
    @Override
	public final void onRelease()
    {
    }
    
    // values are stored little-endian
    public final int readFromBytes(byte[] data, int pos)
    {
        // Four bytes, lowest first: 0x11, 0x22, 0x33, 0x44 give 0x44332211.
        fillColor = (data[pos] & 0xFF) + ((data[pos + 1] & 0xFF) << 8) + ((data[pos + 2] & 0xFF) << 16) + ((data[pos + 3] & 0xFF) << 24);
        pos += 4;
        
        lineColor = (data[pos] & 0xFF) + ((data[pos + 1] & 0xFF) << 8) + ((data[pos + 2] & 0xFF) << 16) + ((data[pos + 3] & 0xFF) << 24);
        pos += 4;
        
        index = (char)((data[pos] & 0xFF) + ((data[pos + 1] & 0xFF) << 8));
        pos += 2;
        
        // Returns the offset just past the 10 bytes.
        return pos;
    }
    
    public final int writeToBytes(byte[] data, int pos)
    {
        data[pos]     = (byte)fillColor;
        // The char cast keeps 16 bits and the mask keeps one byte, so each slot gets the next byte
        // up.
        data[pos + 1] = (byte)((int)((char)(fillColor >>> 8)) & 0xFF);
        data[pos + 2] = (byte)((int)((char)(fillColor >>> 16)) & 0xFF);
        // Masking first and then shifting with sign extension still leaves the top byte in the low
        // 8 bits for the byte cast.
        data[pos + 3] = (byte)((fillColor & 0xFF000000) >> 24);
        pos += 4;
        
        data[pos]     = (byte)lineColor;
        data[pos + 1] = (byte)((int)((char)(lineColor >>> 8)) & 0xFF);
        data[pos + 2] = (byte)((int)((char)(lineColor >>> 16)) & 0xFF);
        data[pos + 3] = (byte)((lineColor & 0xFF000000) >> 24);
        pos += 4;
        
        data[pos]     = (byte)index;
        data[pos + 1] = (byte)(((int)index >>> 8) & 0xFF);
        pos += 2;
        
        return pos;
    }
    
    public final boolean isAutoColor()
    {
    	return (fillColor == -16777216 && lineColor == -16777216 && index == 0);
    }
    
    public final boolean isWhiteColor()
    {
    	return (fillColor == -1 && lineColor == -1 && index == 0);
    }
    
    public final int getLineRgba(int alpha)
    {
    	// -256 (0xFFFFFF00) comes back when the color is auto or the line color is 0xFF000000.
    	int lineRgba = -256;
    	
        if (!isAutoColor() && lineColor != -16777216) {
        	// The lowest stored byte becomes red: lineColor 0x00332211 yields 0x112233FF.
        	int red = (lineColor & 0xFF) & 0xFF;
        	int green = (lineColor >>> 8) & 0xFF & 0xFF;
        	int blue = (lineColor >>> 16) & 0xFF & 0xFF;
            // The alpha byte of the result is set to 0xFF here.
            alpha = 0xFF;
            lineRgba = (red << 24) | (green << 16) | (blue << 8) | alpha;
        }
        
        return lineRgba;
    }
    
    public final int getFillRgba(int alpha)
    {
        // The fallback here is 255 (0x000000FF), not the -256 that getLineRgba uses.
        int fillRgba = 255;
        
        if (!isAutoColor() && fillColor != -16777216) {
        	int red = (fillColor & 0xFF) & 0xFF;
        	int green = ((fillColor >>> 8) & 0xFF) & 0xFF;
        	int blue = ((fillColor >>> 16) & 0xFF) & 0xFF;
            alpha = 0xFF;
            
            fillRgba = (red << 24) | (green << 16) | (blue << 8) | alpha;
        }
        
        return fillRgba;
    }
    
    public final boolean isNoFill()
    {
    	// An auto color already has fillColor at 0xFF000000, so the result depends on fillColor
    	// alone.
    	return (isAutoColor() || fillColor == -16777216);
    }
    
    public final boolean isNoLine()
    {
    	return (isAutoColor() || lineColor == -16777216);
    }
}
