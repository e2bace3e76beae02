/*
 * Pairs a BookmarkData record with a BookmarkTrailer string record and reads or writes them in
 * that order. Because of the &&, the trailer is skipped when the data part fails. It carries the
 * same type code as its BookmarkData child, and releaseResources releases both children.
 */
package app.sheet;

final class BookmarkEntity extends RecordBase {
    private BookmarkData entity = null;
    private BookmarkTrailer trailer = null;

    public BookmarkEntity() {
        super((byte) 15, '\0', (char) RecordType2.RT_BookmarkEntityAtom.typeCode);
        entity = new BookmarkData();
        trailer = new BookmarkTrailer();
    }

    @Override
    public final void releaseResources() {
        if (entity != null) {
            entity.release();
            entity = null;
        }
        if (trailer != null) {
            trailer.release();
            trailer = null;
        }
    }

    @Override
    public final boolean acceptsWith(ByteArrayStream stream, IdCounter ctx) {
        return entity.canApply(stream, ctx) && trailer.canApply(stream, ctx);
    }

    @Override
    public final boolean isEligibleWith(BufferStream stream, IdCounter ctx) {
        return entity.rejectsWith(stream, ctx) && trailer.rejectsWith(stream, ctx);
    }
}
