/*
 * Holds a media id and three flags. Reading takes an int id, then a char whose low three bits
 * become the flags, then skips two bytes. Writing emits the id, the repacked flags and a zero char
 * in the same order.
 */
package app.sheet;

final class ExternalMediaAtom extends RecordBase {
    private int mediaId = 0;
    private boolean flagOne = false;
    private boolean flagTwo = false;
    private boolean flagThree = false;

    public ExternalMediaAtom() {
        super((byte) 0, (char) 0, (char) RecordType2.RT_ExternalMediaAtom.code);
        mediaId = 0;
        flagOne = false;
        flagTwo = false;
        flagThree = false;
    }

    @Override
    public final void releaseContents() {
    }

    @Override
    public final boolean acceptsWith(ByteArrayStream data, IdCounter base) {
        mediaId = CurrencySymbols.readInt(data);
        // Only bits 0 to 2 of this char are kept; for example 0x0006 gives flagTwo and flagThree
        // true and flagOne false.
        char shortTemp = CurrencySymbols.readChar(data);
        flagOne = (shortTemp & 1L) != 0;
        flagTwo = (shortTemp & 2L) != 0;
        flagThree = (shortTemp & 4L) != 0;
        // The two skipped bytes are not stored, and isEligibleWith emits a zero char in their
        // place whatever they held.
        data.skipBytes(2);
        return true;
    }

    @Override
    public final boolean isEligibleWith(BufferStream buffer, IdCounter base) {
        return CurrencySymbols.putInt(buffer, mediaId) && CurrencySymbols.putChar(buffer, (char) ((flagOne ? 1L : 0L) |
                (flagTwo ? 2L : 0L) | (flagThree ? 4L : 0L))) && CurrencySymbols.putChar(buffer, (char) 00);
    }
}
