/*
 * Stores a single int that is read and written back unchanged. Reading always reports success, and
 * there is nothing to release.
 */
package app.sheet;

final class BookmarkSeed extends RecordBase {
    private int seedValue = 0;

    public BookmarkSeed() {
        super((byte) 0, '\2', (char) RecordType2.RT_BookmarkSeedAtom.typeCode);
        seedValue = 0;
    }

    @Override
    public final void releaseResources() {}

    @Override
    public final boolean acceptsWith(ByteArrayStream stream, IdCounter ctx) {
        // Any int is accepted; no range check applies.
        seedValue = CurrencySymbols.readInt(stream);
        return true;
    }

    @Override
    public final boolean isEligibleWith(BufferStream stream, IdCounter ctx) {
        return CurrencySymbols.matchesInt(stream, seedValue);
    }
}
