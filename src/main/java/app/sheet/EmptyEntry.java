/*
 * A ResourceHolder that adds no fields: its size, reading and writing are those of the base class,
 * and its dispose has nothing of its own to release.
 */
package app.sheet;

final class EmptyEntry extends ResourceHolder {

    public EmptyEntry() {
    }

    @Override
    public final void dispose() {
    }

    @Override
    public final int getDataSize() {
        return super.getDataSize();
    }

    @Override
    public final boolean readFrom(BinaryReader reader) {
        return super.readFrom(reader);
    }

    @Override
    public final boolean writeTo(AlignedReader writer) {
        return super.writeTo(writer);
    }
}
