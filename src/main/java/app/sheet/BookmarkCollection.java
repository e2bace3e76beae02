/*
 * Reads a BookmarkSeed followed by BookmarkEntity items until the bytes consumed since the start
 * reach props.length. Writing emits the seed and then each entity in list order. releaseResources
 * releases the seed, then each entity, then the list.
 */
package app.sheet;

final class BookmarkCollection extends RecordBase {
    private BookmarkSeed seed = null;
    private ObjectList bookmarks = null;

    public BookmarkCollection() {
        super((byte) 15, '\0', (char) RecordType2.RT_BookmarkCollection.typeCode);
        seed = new BookmarkSeed();
        bookmarks = CurrencySymbols.newEmptyList();
    }

    @Override
    public final void releaseResources() {
        if (seed != null) {
            seed.release();
            seed = null;
        }
        CurrencySymbols.releaseAll(bookmarks);
        if (bookmarks != null) {
            bookmarks.release();
            bookmarks = null;
        }
    }

    @Override
    public final boolean acceptsWith(ByteArrayStream stream, IdCounter ctx) {
        // Taken before the seed is read, so the seed's bytes also count toward props.length.
        int start = stream.position;
        boolean ok = seed.canApply(stream, ctx);

        for (; stream.position - start < props.length; ) {
            BookmarkEntity entry = new BookmarkEntity();
            CurrencySymbols.addItem(bookmarks, entry, false);
            // If the seed read already failed, the && skips this read and the loop then breaks.
            ok = ok && entry.canApply(stream, ctx);
            // after a failed read the position no longer advances
            if (!ok) {
                break;
            }
        }

        return ok;
    }

    @Override
    public final boolean isEligibleWith(BufferStream stream, IdCounter ctx) {
        boolean ok = seed.rejectsWith(stream, ctx);
        int count = CurrencySymbols.sizeOrZero(bookmarks);

        for (int i = 0; i < count; i++) {
            BookmarkEntity entry = (BookmarkEntity) CurrencySymbols.itemAtRaw(bookmarks, i);
            // After any failure, the remaining entities are not written.
            ok = ok && entry.rejectsWith(stream, ctx);
        }

        return ok;
    }
}
