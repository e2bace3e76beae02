/*
 * Record of public fields: a 64-byte data buffer, a char tag, kind and flags bytes, three ints
 * that start at -1, and three owned reference-counted parts (a Guid header and two RangeCodec
 * instances). The constructor builds each part. dispose releases each part and nulls its field, so
 * calling it twice is harmless.
 */
package app.sheet;

/**
 * Anonymous structure
 */
final class FormatRecord4 extends RefCountedObject {
    public byte[] data = null;
    public char tag = '\0';
    public byte kind = 0;
    public byte flags = 0;
    public int first = -1;
    public int second = -1;
    public int third = -1;
    public Guid header = null;
    public int count = 0;
    public RangeCodec primary = null;
    public RangeCodec secondary = null;
    public int width = 0;
    public int height = 0;
    public char code = '\0';

    public FormatRecord4() {
        // 64 bytes is also the span EntryBlock reads back as a UTF-16 name.
        data = new byte[64];
        ArrayUtil.clearBytes(data, 0, 64);
        tag = '\0';
        kind = 0;
        flags = 0;
        first = -1;
        second = -1;
        third = -1;
        count = 0;
        width = 0;
        height = 0;
        code = '\0';
        header = new Guid();
        primary = new RangeCodec();
        secondary = new RangeCodec();
    }

    @Override
    public final void dispose() {
        // Delete pointers
        data = null;
        if (this.header != null) {
            this.header.release();
            this.header = null;
        }
        if (this.primary != null) {
            this.primary.release();
            this.primary = null;
        }
        if (this.secondary != null) {
            this.secondary.release();
            this.secondary = null;
        }

    }
}
