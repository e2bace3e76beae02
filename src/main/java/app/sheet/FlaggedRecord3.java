/*
 * Reads and writes a record made of a one-bit flag, a three-char block, a tag byte, a reserved
 * byte and a nested body record, in that order. read and write mirror each other field for field.
 * size16 adds the body's own size to a fixed ten-byte header. Both child records are owned here
 * and released in onRelease.
 */
package app.sheet;

final class FlaggedRecord3 extends RefCountedObject {
    private boolean flag = false;
    private ThreeCharRecord chars = null;
    private byte tag = 0;
    private RecordFactory body = null;

    public @Override void onRelease() {
        if (chars != null) {
            chars.release();
            chars = null;
        }
        if (body != null) {
            body.release();
            body = null;
        }
    }

    public FlaggedRecord3() {
        flag = false;
        chars = new ThreeCharRecord();
        tag = 0;
        body = new RecordFactory();
    }

    public boolean read(ByteArrayStream c, ShapeTable at) {
        // Only the lowest bit of the flags value is kept, and write emits it back as a char of 0
        // or 1, so any other bits read here are not written back.
        flag = (CurrencySymbols.readFlagsFromStream(c) & 0x01) != 0;
        chars.readFrom(c);
        tag = CurrencySymbols.readByteFromStream(c);
        // reserved byte, written back as zero
        c.skipBytes(1);
        return body.matches(c, at);
    }

    public int size16() {
        return 10 + body.getMode();
    }

    public boolean write(BufferStream c, ShapeTable at) {
        return CurrencySymbols.writeCharToBuffer(c, (char) (flag ? 1 : 0))
            && chars.matches(c)
            && CurrencySymbols.writeByteToBuffer(c, tag)
            && CurrencySymbols.writeByteToBuffer(c, (byte) 0)
            && body.rejectsWith(c, at);
    }
}
