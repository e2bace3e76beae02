/*
 * An integer stored in encoded form, as passed through Bits.encode, plus a flag. getValue and
 * setValue convert between plain and encoded values, while copy, sameAs, read and write all work
 * on the encoded field directly. The wire form is five bytes: one flag byte, then the four-byte
 * little-endian encoded value.
 */
package app.sheet;

// An integer value with a flag, serialized as one flag byte followed by four value bytes.
public final class IntFlag extends RefCountedObject {

    /**
     * This holds the encoded value. The default 255 is a raw stored value, not the result of
     * setValue.
     */
    public int value = 255;
    public boolean flag = false;

    public IntFlag() {
        this.value = 255;
        this.flag = false;
    }

    @Override
    public final void dispose() {
    }

    public final int getValue() {
        int result;
        result = Bits.decode(this.value);
        return result;
    }

    public final void setValue(int newValue) {
        this.value = Bits.encode(newValue);
    }

    public final IntFlag copy() {
        IntFlag result;
        result = new IntFlag();
        this.copyTo(result);
        return result;
    }

    public final void copyTo(IntFlag dest) {
        dest.value = this.value;
        dest.flag = this.flag;
    }

    public final boolean sameAs(IntFlag other) {
        boolean result;
        // When the flags differ the result is false. When both are set, the values are ignored and
        // the result is true. Otherwise the result is true only if the encoded values are equal.
        if (other.flag != this.flag) {
        } else {
            result = true;
            if (this.flag) {
                return result;
            }
            if (other.value != this.value) {
            } else {
                return result;
            }
        }
        result = false;
        return result;
    }

    public final boolean read(byte[] data, IntHolder pos) {
        boolean result;
        result = true;
        int next;
        next = 0;
        // Any nonzero flag byte reads as true. Writing always emits 0 or 1.
        this.flag = data[pos.value] != 0;
        if (pos == null) {
        } else {
            next = pos.value + 1;
            pos.value = next;
        }
        // The value is assembled little-endian. Bytes 78 56 34 12 give 0x12345678.
        this.value = (data[pos.value] & 0xFF) + ((data[pos.value + 1] & 0xFF) << 8) + ((data[pos.value + 2] & 0xFF) << 16) + ((data[pos.value + 3] & 0xFF) << 24);
        if (pos == null) {
            return result;
        }
        // After a read, the position has advanced by exactly 5 bytes.
        next = pos.value + 4;
        pos.value = next;
        return result;
    }

    public final boolean write(byte[] data, IntHolder pos) {
        boolean result;
        result = true;
        int next;
        next = 0;
        data[pos.value] = (byte)(this.flag ? 1 : 0);
        if (pos == null) {
        } else {
            next = pos.value + 1;
            pos.value = next;
        }
        data[pos.value] = (byte)(this.value);
        data[pos.value + 1] = (byte)((this.value >>> 8) & 0xFF);
        data[pos.value + 2] = (byte)((this.value >>> 16) & 0xFF);
        // Masking off the low 24 bits and shifting right by 24 leaves the top byte. For 0x12345678
        // that byte is 0x12.
        data[pos.value + 3] = (byte)((~0xFFFFFF & this.value) >> 24);
        if (pos == null) {
            return result;
        }
        next = pos.value + 4;
        pos.value = next;
        return result;
    }
}
