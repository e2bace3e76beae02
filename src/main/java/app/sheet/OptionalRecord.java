/*
 * Base class for records whose fixed part is sized by size25, which is zero here. readOptional
 * reads any bytes past that part into obj. read and matches succeed without doing anything.
 */
package app.sheet;

class OptionalRecord extends RefCountedObject {
    public OptionalRecord() {
    }

    public final void readOptional(BinaryReader in, int length, ByteBuffer2 obj) {
        ByteBlock2 buf;
        // Bytes beyond the fixed part are read as one block.
        int i = length - size25();
        if (i > 0) {
            buf = CurrencySymbols.readObject(in, i, true);
            obj.appendBuffer(buf);
            if (buf != null) {
                buf.release();
            }
        }
    }

    public int size25() {
        return 0;
    }

    public boolean read(BinaryReader in) {
        return true;
    }

    public boolean matches(AlignedReader out) {
        return true;
    }
}
