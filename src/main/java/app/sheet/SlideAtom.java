/*
 * Holds one slide atom record. acceptsWith reads it from a stream and isEligibleWith matches it
 * back, with both walking the fields in the same fixed order, so changing one without the other
 * breaks the pairing.
 */
package app.sheet;

/**
 * Fixed record layout, in order: 4-byte layout, 8 placeholder bytes, masterId and notesId as
 * ints, header, 2 trailing bytes.
 */
final class SlideAtom extends RecordBase {
    public SlideLayout layout;
    public PlaceholderType2[] placeholders;
    public int masterId;
    public int notesId;
    public SlideTypeFlags header;

    public SlideAtom() {
        // The later assignments decide the final state: a title-slide layout, eight empty
        // placeholder slots, zero ids and a new header. The array and header must exist before
        // acceptsWith fills them.
        super((byte) 2, '\0', (char) RecordType2.RT_SlideAtom.code);
        this.layout = SlideLayout.SL_TitleSlide;
        this.placeholders = null;
        this.masterId = 0;
        this.notesId = 0;
        this.header = null;
        this.layout = SlideLayout.SL_TitleSlide;
        this.placeholders = new PlaceholderType2[8];
        this.masterId = 0;
        this.notesId = 0;
        this.header = new SlideTypeFlags();
    }

    @Override
    public final void m() {
        this.placeholders = null;
        if (this.header != null) {
            this.header.release();
            this.header = null;
        }
    }

    @Override
    public final boolean acceptsWith(ByteArrayStream stream, IdCounter counter) {
        this.layout = SlideLayout.fromValue(CurrencySymbols.readInt(stream));
        for (int i = 0; i < 8; i++) {
            // Masking with 0xff maps each placeholder byte to 0–255 before the lookup.
            PlaceholderType2 placeholder = PlaceholderType2.fromValue(CurrencySymbols.readByte(stream) & 0xff);
            this.placeholders[i] = placeholder;
        }
        this.masterId = CurrencySymbols.readInt(stream);
        this.notesId = CurrencySymbols.readInt(stream);
        this.header.read(stream);
        // The two trailing bytes are skipped unread, and the method returns true whenever no call
        // throws.
        stream.skipBytes(2);
        return true;
    }

    @Override
    public final boolean isEligibleWith(BufferStream stream, IdCounter counter) {
        SlideLayout layout;
        boolean result = CurrencySymbols.matchesInt(stream, (layout = this.layout).value);
        for (int i = 0; i < 8; i++) {
            PlaceholderType2 pt;
            // Each slot must be non-null, as it is after a read, and its value is narrowed back to
            // the single byte that was read.
            byte value = (byte) (pt = this.placeholders[i]).value;
            result = result && CurrencySymbols.matchesByte(stream, value);
        }
        result = (result) && CurrencySymbols.matchesInt(stream, this.masterId);
        result = (result) && CurrencySymbols.matchesInt(stream, this.notesId);
        result = (result) && this.header.write(stream);
        // The two trailing bytes are matched as one '\0' char.
        result = (result) && CurrencySymbols.matchesChar(stream, '\0');
        return result;
    }
}
