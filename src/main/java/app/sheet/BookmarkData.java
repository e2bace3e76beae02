/*
 * Holds an int index followed by a fixed 64-byte key block, read and written in that order. The
 * key buffer is allocated once in the constructor and filled in place from offset 0.
 * releaseResources drops the buffer, so the object must not be read or written afterwards.
 */
package app.sheet;

final class BookmarkData extends RecordBase {
    private int bookmarkIndex = 0;
    private byte[] keyBytes = null;

    public BookmarkData() {
        super((byte) 0, '\0', (char) RecordType2.RT_BookmarkEntityAtom.typeCode);
        bookmarkIndex = 0;
        keyBytes = new byte[64];
    }

    @Override
    public final void releaseResources() {
        keyBytes = null;
    }

    @Override
    public final boolean acceptsWith(ByteArrayStream stream, IdCounter ctx) {
        bookmarkIndex = CurrencySymbols.readInt(stream);
        return CurrencySymbols.readBytesChecked(stream, keyBytes, 0, 64, true);
    }

    @Override
    public final boolean isEligibleWith(BufferStream stream, IdCounter ctx) {
        boolean ok = CurrencySymbols.matchesInt(stream, bookmarkIndex);
        ok = ok && CurrencySymbols.matchesBytes(stream, keyBytes, 0, 64);
        return ok;
    }
}
