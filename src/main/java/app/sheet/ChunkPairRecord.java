/*
 * Holds two IntPair4 values, which are read from a byte slice and written back in the same order,
 * first then second; destroy releases both.
 */
package app.sheet;

final class ChunkPairRecord extends RefCountedObject {
    public IntPair4 first = null;
    public IntPair4 second = null;

    @Override
    public final void destroy() {
        if (this.first != null) {
            this.first.release();
            this.first = null;
        }
        if (this.second != null) {
            this.second.release();
            this.second = null;
        }
    }

    public ChunkPairRecord() {
        this.first = new IntPair4();
        this.second = new IntPair4();
    }

    public final boolean read(ByteArrayStream slice, ShapeTable table) {
        this.first.read(slice);
        this.second.read(slice);
        return true;
    }

    /**
     * The && chain stops early: if writing first fails, second is never written and false is
     * returned.
     */
    public final boolean write(BufferStream writer, ShapeTable table) {
        boolean b = this.first.write(writer);
        b = b && this.second.write(writer);
        return b;
    }
}
