/*
 * Decodes the first 8 bytes of a buffer, little-endian, into a length and a flags byte.
 */
package app.sheet;

public final class RecordHeader3 extends RefCountedObject
{
    public RecordHeader3() {
        this.length = 0;
        this.flags = 0;
    }
    
    @Override
    public final void dispose() {
    }
    
    public final void readFrom(final byte[] data) {
        this.length = (0xFF & data[0]) + ((0xFF & data[0 + 1]) << 8) + ((0xFF & data[0 + 2]) << 16) + ((0xFF & data[0 + 3]) << 24);
        // Only byte 5 survives the shift and mask; for example, bytes 4 to 7 of 01 2A 00 00 give
        // 0x2A.
        this.flags = (byte)(((0xFF & data[0 + 4]) + ((0xFF & data[0 + 5]) << 8) + ((0xFF & data[0 + 6]) << 16) + ((0xFF & data[0 + 7]) << 24)) >>> 8 & 0xFF);
    }
    
    public int length;
    
    public byte flags;
}
