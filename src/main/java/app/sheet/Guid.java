/*
 * Keeps a 16-byte identifier as a 32-bit data1, two 16-bit chars data2 and data3, and an
 * eight-byte tail. read, write and toBytes share one byte layout: data1, data2 and data3
 * little-endian, then the tail as stored; readFrom and equalsStream move the same four parts
 * through BinaryReader and AlignedReader helpers in the same order. randomize fills every field
 * from a java.util.UUID, and set, copyTo and equalsValue assign, copy and compare field by field.
 */
package app.sheet;

import java.util.UUID;

public final class Guid extends RefCountedObject
{
    public int data1;
    public char data2;
    public char data3;
    public byte[] bytes;
    
    public Guid() {
        this.data1 = 0;
        this.data2 = '\0';
        this.data3 = '\0';
        this.bytes = null;
        this.data1 = 0;
        this.data2 = '\0';
        this.data3 = '\0';
        // The eight-byte array is allocated once here and reused by set, read and copyTo; after
        // dispose it is null and any method touching bytes throws NullPointerException.
        this.bytes = new byte[8];
        ArrayUtil.clearBytes(this.bytes, 0, 8);
    }
    
    @Override
    public final void dispose() {
        this.bytes = null;
    }
    
    public final void set(final int data1, final char data2, final char data3, final byte byte0, final byte byte1, final byte byte2, final byte byte3, final byte byte4, final byte byte5, final byte byte6, final byte byte7) {
        this.data1 = data1;
        this.data2 = data2;
        this.data3 = data3;
        this.bytes[0] = byte0;
        this.bytes[1] = byte1;
        this.bytes[2] = byte2;
        this.bytes[3] = byte3;
        this.bytes[4] = byte4;
        this.bytes[5] = byte5;
        this.bytes[6] = byte6;
        this.bytes[7] = byte7;
    }
    
    public final boolean randomize() {
        final UUID randomUUID = UUID.randomUUID();
        final long leastSignificantBits = randomUUID.getLeastSignificantBits();
        final long mostSignificantBits = randomUUID.getMostSignificantBits();
        // The high 64 UUID bits split 32/16/16 into data1, data2 and data3; the low 64 bits become
        // bytes[0..7] most significant first, so 0x0102030405060708 yields bytes 01 through 08.
        final long high = mostSignificantBits >>> 32;
        final long middle = (mostSignificantBits & 0xFFFF0000L) >>> 16;
        final long low = mostSignificantBits & 0xFFFFL;
        final long byte0 = (leastSignificantBits & 0xFF00000000000000L) >>> 56;
        final long byte1 = (leastSignificantBits & 0xFF000000000000L) >>> 48;
        final long byte2 = (leastSignificantBits & 0xFF0000000000L) >>> 40;
        final long byte3 = (leastSignificantBits & 0xFF00000000L) >>> 32;
        final long byte4 = (leastSignificantBits & 0xFF000000L) >>> 24;
        final long byte5 = (leastSignificantBits & 0xFF0000L) >>> 16;
        final long byte6 = (leastSignificantBits & 0xFF00L) >>> 8;
        final long byte7 = leastSignificantBits & 0xFFL;
        this.set((int)high, (char)(int)middle, (char)(int)low, (byte)(int)byte0, (byte)(int)byte1, (byte)(int)byte2, (byte)(int)byte3, (byte)(int)byte4, (byte)(int)byte5, (byte)(int)byte6, (byte)(int)byte7);
        return false;
    }
    
    public final void read(final byte[] array, final IntHolder intHolder) {
        int value = intHolder.value;
        // Reads data1 little-endian: bytes 01 02 03 04 at the cursor give 0x04030201.
        this.data1 = ((array[value] & 0xFF) + ((array[value + 1] & 0xFF) << 8) + ((array[value + 2] & 0xFF) << 16) + ((array[value + 3] & 0xFF) << 24));
        value += 4;
        this.data2 = (char)((array[value] & 0xFF) + ((array[value + 1] & 0xFF) << 8));
        value += 2;
        this.data3 = (char)((array[value] & 0xFF) + ((array[value + 1] & 0xFF) << 8));
        value += 2;
        // The tail is copied unchanged and the cursor ends 16 bytes past where it started, so the
        // array must hold that many bytes from the cursor.
        ArrayUtil.copyBytesAt(this.bytes, 0, array, value, 8);
        intHolder.value = value + 8;
    }
    
    public final boolean readFrom(final BinaryReader binaryReader) {
        final IntHolder intHolder = new IntHolder(0);
        final CharHolder charHolder = new CharHolder('\0');
        final CharHolder charHolder2 = new CharHolder('\0');
        // Reads stop at the first failure through short-circuiting, yet the fields are still
        // assigned, taking zero from any holder that was never reached.
        final boolean ok = CurrencySymbols.readIntInto(binaryReader, intHolder) && CurrencySymbols.readCharInto(binaryReader, charHolder, false) && CurrencySymbols.readCharInto(binaryReader, charHolder2, false) && CurrencySymbols.readBytesChecked(binaryReader, this.bytes, 0, 8, true);
        this.data1 = intHolder.value;
        this.data2 = charHolder.value;
        this.data3 = charHolder2.value;
        return ok;
    }
    
    public final void write(final byte[] array, final IntHolder intHolder) {
        int value = intHolder.value;
        array[value] = (byte)this.data1;
        array[value + 1] = (byte)(this.data1 >>> 8 & 0xFF);
        array[value + 2] = (byte)(this.data1 >>> 16 & 0xFF);
        // Writes the inverse of read, each value low byte first, so data1 0x04030201 becomes 01 02
        // 03 04.
        array[value + 3] = (byte)((this.data1 & 0xFF000000) >> 24);
        value += 4;
        array[value] = (byte)(short)this.data2;
        array[value + 1] = (byte)((short)this.data2 >>> 8 & 0xFF);
        value += 2;
        array[value] = (byte)(short)this.data3;
        array[value + 1] = (byte)((short)this.data3 >>> 8 & 0xFF);
        value += 2;
        ArrayUtil.copyBytesAt(array, value, this.bytes, 0, 8);
        intHolder.value = value + 8;
    }
    
    public final boolean equalsStream(final AlignedReader alignedReader) {
        // Sends the fields in readFrom's order, returning true only if every write succeeds and
        // skipping the rest after a failure.
        return CurrencySymbols.writeIntSecond(alignedReader, this.data1) && CurrencySymbols.writeCharValue(alignedReader, this.data2) && CurrencySymbols.writeCharValue(alignedReader, this.data3) && CurrencySymbols.writeBytesRange(alignedReader, this.bytes, 0, 8);
    }
    
    public final boolean equalsValue(final Guid guid) {
        return this.equalsFields(guid.data1, guid.data2, guid.data3, guid.bytes[0], guid.bytes[1], guid.bytes[2], guid.bytes[3], guid.bytes[4], guid.bytes[5], guid.bytes[6], guid.bytes[7]);
    }
    
    /**
     * Compares data1, data2, data3, then the eight bytes in order, answering false at the first
     * difference.
     */
    private boolean equalsFields(final int data1, final char data2, final char data3, final byte byte0, final byte byte1, final byte byte2, final byte byte3, final byte byte4, final byte byte5, final byte byte6, final byte byte7) {
        boolean equal = true;
        if (data1 != this.data1) {
            equal = false;
        }
        else if (data2 != this.data2) {
            equal = false;
        }
        else if (data3 != this.data3) {
            equal = false;
        }
        else if (byte0 != this.bytes[0]) {
            equal = false;
        }
        else if (byte1 != this.bytes[1]) {
            equal = false;
        }
        else if (byte2 != this.bytes[2]) {
            equal = false;
        }
        else if (byte3 != this.bytes[3]) {
            equal = false;
        }
        else if (byte4 != this.bytes[4]) {
            equal = false;
        }
        else if (byte5 != this.bytes[5]) {
            equal = false;
        }
        else if (byte6 != this.bytes[6]) {
            equal = false;
        }
        else if (byte7 != this.bytes[7]) {
            equal = false;
        }
        return equal;
    }
    
    public final void copyTo(final Guid guid) {
        guid.data1 = this.data1;
        guid.data2 = this.data2;
        guid.data3 = this.data3;
        // The target's existing bytes array is the destination, so the target must not have been
        // disposed.
        ArrayUtil.copyBytes(guid.bytes, this.bytes, 8);
    }
    
    /**
     * Produces the same 16-byte layout as write, starting at index 0 instead of a cursor; array
     * needs at least 16 elements.
     */
    public final void toBytes(final byte[] array) {
        array[0] = (byte)this.data1;
        array[1] = (byte)(this.data1 >>> 8 & 0xFF);
        array[2] = (byte)(this.data1 >>> 16 & 0xFF);
        array[3] = (byte)((this.data1 & 0xFF000000) >> 24);
        array[4] = (byte)(short)this.data2;
        array[5] = (byte)((short)this.data2 >>> 8 & 0xFF);
        array[6] = (byte)(short)this.data3;
        array[7] = (byte)((short)this.data3 >>> 8 & 0xFF);
        ArrayUtil.copyBytesAt(array, 8, this.bytes, 0, 8);
    }
}
