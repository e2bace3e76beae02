/*
 * Parses a container record into a list of BlipEntry children, then reports their combined result
 * from getMode and writes them back in the same order. Reading keeps creating entries until the
 * bytes consumed match props.length. Every created entry stays in the list until releaseResources
 * releases the items and then the list, including one whose read failed.
 */
package app.sheet;

final class BlipCollection extends RecordBase {
    private ObjectList entries = null;

    public BlipCollection() {
        super((byte) 15, '\0', (char) RecordType2.RT_BlipCollection9.typeCode);
        entries = CurrencySymbols.newEmptyList();
    }

    @Override
    public final void releaseResources() {
        CurrencySymbols.releaseAll(entries);
        if (entries != null) {
            entries.release();
            entries = null;
        }
    }

    @Override
    public final boolean acceptsWith(ByteArrayStream stream, IdCounter ctx) {
        boolean ok = true;

        // remaining counts down by the bytes each entry consumed. With props.length 20 and entries
        // taking 12 and 8 bytes it goes 20, 8, 0 and stops; a zero length creates no entries and
        // returns true.
        for (int remaining = props.length; remaining > 0; ) {
            BlipEntry entry = new BlipEntry();
            // Added before reading, so an entry whose read fails is still owned and released
            // later.
            CurrencySymbols.addItem(entries, entry, false);

            int start = stream.position;
            ok = ok && entry.canApply(stream, ctx);
            remaining -= stream.position - start;
            // after a failed read the position no longer advances
            if (!ok) {
                break;
            }
        }

        return ok;
    }

    @Override
    public final int getMode() {
        // The base result plus each entry's own getMode.
        int mode = super.getMode();
        int count = CurrencySymbols.sizeOrZero(entries);

        for (int i = 0; i < count; i++) {
            BlipEntry entry = (BlipEntry) CurrencySymbols.itemAtRaw(entries, i);
            mode += entry.getMode();
        }

        return mode;
    }

    @Override
    public final boolean isEligibleWith(BufferStream stream, IdCounter ctx) {
        boolean ok = true;
        int count = CurrencySymbols.sizeOrZero(entries);

        for (int i = 0; i < count; i++) {
            BlipEntry entry = (BlipEntry) CurrencySymbols.itemAtRaw(entries, i);
            // Once ok is false, the && skips rejectsWith, so no later entry is written.
            ok = ok && entry.rejectsWith(stream, ctx);
        }

        return ok;
    }
}
