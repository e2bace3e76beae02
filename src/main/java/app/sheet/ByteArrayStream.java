/*
 * A read-only stream over limit bytes of an array, starting at offset, with position counted from
 * that offset. The array is not copied. If the stream is made with takeOwnership, dispose drops
 * its reference to the array; otherwise the caller keeps it.
 */
package app.sheet;

// An input-only byte stream over a subrange of a byte array.
public final class ByteArrayStream extends BinaryReader {

    public byte[] data = null;
    public int limit = 0;
    public int offset = 0;
    public int position = 0;
    private boolean ownsData = false;

    public ByteArrayStream(byte[] d, int n) {
        this.data = d;
        this.offset = 0;
        this.limit = n;
        this.position = 0;
        this.ownsData = false;
    }

    public ByteArrayStream(byte[] d, int ofs, int n) {
        this.data = d;
        this.offset = ofs;
        this.limit = n;
        this.position = 0;
        this.ownsData = false;
    }

    public ByteArrayStream(byte[] d, int ofs, int n, boolean takeOwnership) {
        this.data = d;
        this.offset = ofs;
        this.limit = n;
        this.position = 0;
        this.ownsData = takeOwnership;
    }

    @Override
    public final void dispose() {
        if (this.ownsData) {
            this.data = null;
        }
    }

    @Override
    public final boolean ensureData(BoolFlag continueReading) {
        boolean result;
        // This stream never asks for more data. It reports true only while unread bytes remain.
        continueReading.value = false;
        if (this.position < this.limit) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public final int readBytes(byte[] buf, int offset, int count) {
        int actual;
        // The count is clamped against the bytes left, so a read near the end returns fewer bytes
        // than asked for.
        actual = MathUtils.clampNonNegative(this.limit - this.position, count);
        // The source index adds the base offset to the relative position.
        ArrayUtil.copyBytesAt(buf, offset, this.data, this.offset + this.position, actual);
        this.position += actual;
        return actual;
    }

    @Override
    public final byte readByte() {
        byte result;
        if (this.position < this.limit) {
        } else {
            // Reading a single byte at or past limit throws, unlike readBytes, which returns a
            // short count.
            throw new RuntimeException("Read Error");
        }
        result = this.data[this.offset + this.position];
        ++this.position;
        return result;
    }

    @Override
    public final int available() {
        int result;
        // This returns the total span length, not the bytes still unread.
        result = this.limit;
        return result;
    }

    @Override
    public final int getPosition() {
        int result;
        result = this.position;
        return result;
    }

    @Override
    public final boolean seek(long pos) {
        // The new position is not checked against limit, so a later readByte beyond it throws.
        this.position = (int)(pos);
        return true;
    }
}
