/*
 * An in-memory output stream that writes into a ByteBuffer2 at a movable position. Incoming bytes
 * overwrite what already lies at or after the position, and any bytes past the current length are
 * appended through CurrencySymbols. After each call the position moves forward by the full count.
 * seekTo moves the position anywhere up to the current length. The stream owns one reference to
 * the buffer: dispose releases it, and detachBuffer hands it to the caller.
 */
package app.sheet;

// In-memory growable byte stream with a write position.
public final class BufferStream extends AlignedReader {

    private ByteBuffer2 buffer = null;
    public int position = 0;

    public BufferStream(int initialSize) {
        this.buffer = new ByteBuffer2().resize(initialSize);
        this.position = 0;
    }

    public BufferStream(ByteBuffer2 b, boolean takeBuffer) {
        this.buffer = b;
        // When takeBuffer is true the caller's reference is adopted as is. Otherwise the stream
        // retains the buffer, so the release in dispose is balanced and the caller's own reference
        // survives.
        if (this.buffer == null || takeBuffer) {
        } else {
            this.buffer.retain();
        }
        this.position = 0;
    }

    @Override
    public final void dispose() {
        if (this.buffer == null) {
            return;
        }
        this.buffer.release();
        this.buffer = null;
    }

    @Override
    public final boolean isEof() {
        return true;
    }

    @Override
    public final int readBytes(byte[] buf, int offset, int count) {
        int actual;
        int buflen;
        int remaining;
        actual = count;

        // Despite its name, this method copies bytes out of buf into the stream's buffer.
        buflen = CurrencySymbols.bufferLength(this.buffer);
        // Example: length 10, position 10, count 4. Nothing is overwritten, all 4 bytes are
        // appended, and the position becomes 14.
        if (this.position < buflen) {
        } else {
            remaining = count;
            if (count > 0) {
                this.buffer = CurrencySymbols.appendBytes(this.buffer, buf, offset, remaining, 0);
            }
            this.position += actual;
            return actual;
        }
        // maxcopy is the number of existing bytes, from the position onward, that get overwritten
        // in place. Whatever remains of count is appended after them.
        int maxcopy = MathUtils.clampNonNegative(buflen - this.position, actual);
        this.buffer.replaceRange(new IntSpan(this.position, maxcopy), buf, offset, maxcopy);
        offset += maxcopy;
        count -= maxcopy;
        remaining = count;
        if (count > 0) {
            this.buffer = CurrencySymbols.appendBytes(this.buffer, buf, offset, remaining, 0);
        }
        // The position advances by the requested count, not by maxcopy, because the overwritten
        // and appended bytes together cover all of it.
        this.position += actual;
        return actual;
    }

    @Override
    public final boolean writeByte(byte b) {
        boolean result;
        int index;
        int length;
        index = 1;

        length = CurrencySymbols.bufferLength(this.buffer);
        result = true;
        if (this.position < length) {
        } else {
            // When the position is at or past the end, the byte is appended instead of set.
            this.buffer = CurrencySymbols.appendByte(this.buffer, b, 0);
            this.position += index;
            return result;
        }
        int count = MathUtils.clampNonNegative(length - this.position, 1);
        this.buffer.setByte(this.position, b);
        // index becomes 1 minus the number of bytes overwritten, so the byte is appended only when
        // no existing byte was replaced.
        index -= count;
        if (index > 0) {
            this.buffer = CurrencySymbols.appendByte(this.buffer, b, 0);
        }
        this.position += 1;
        return result;
    }

    @Override
    public final int getPosition() {
        int result;
        result = this.position;
        return result;
    }

    @Override
    public final boolean seekTo(int offset) {
        boolean result;
        result = false;
        // An offset equal to the length is accepted, so the next write appends. A larger offset
        // returns false and leaves the position unchanged.
        if (offset <= CurrencySymbols.bufferLength(this.buffer)) {
        } else {
            return result;
        }
        this.position = offset;
        return true;
    }

    public final byte[] toBytes(IntHolder len) {
        byte[] result;
        int n;
        result = null;
        n = 0;
        // An empty buffer gives a null result and a reported length of 0.
        if ((n = CurrencySymbols.bufferLength(this.buffer)) > 0) {
            result = this.buffer.array();
        }
        if (len == null) {
        } else {
            len.value = n;
        }
        return result;
    }

    public final byte[] copyBytes(IntHolder outLen) {
        byte[] result;
        byte[] src;
        src = this.toBytes(outLen);
        // The copy is sized from the length reported by toBytes, so outLen must be supplied.
        result = new byte[outLen.value];
        ArrayUtil.copyBytes(result, src, outLen.value);
        return result;
    }

    /**
     * The buffer reference is handed over without a release, so the caller becomes its owner. The
     * stream is left empty at position 0.
     */
    public final ByteBuffer2 detachBuffer() {
        ByteBuffer2 result;
        result = this.buffer;
        this.buffer = null;
        this.position = 0;
        return result;
    }
}
