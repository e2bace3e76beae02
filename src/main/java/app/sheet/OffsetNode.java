/*
 * A Layer carrying an x and y offset, both zero at start, with nothing to release. Its kind is 0,
 * and reading and writing touch no bytes and report success, so the offsets are not stored in the
 * record.
 */
package app.sheet;

public final class OffsetNode extends Layer {

    public double offsetX = 0.0D;
    public double offsetY = 0.0D;

    public OffsetNode(RefCountedObject parent) {
        super(parent);
        this.offsetX = 0.0D;
        this.offsetY = 0.0D;
    }

    @Override
    public final void dispose() {
    }

    @Override
    public final int getKind() {
        return 0;
    }

    @Override
    public final boolean readFrom(BinaryReader reader, LinkedSource source) {
        return true;
    }

    @Override
    public final boolean writeTo(AlignedReader writer, LinkedSource source) {
        return true;
    }
}
