/*
 * Keeps a list of DataField entries sorted by ascending getSecond() key, together with one
 * ShapeStyleAtom that holds shared settings and the key bounds. insertEntry keeps that order, and
 * findEntry relies on it to stop early. shiftEntries moves keys and rewrites the bounds in the
 * buffer, and getBounds reads them back as a first and last key. addChar, getBounds, writeBuffer
 * and shiftEntries use tokenBuffer without creating it, so ensureBuffer, readBuffer, addCharToAll,
 * setValue or setBool must run first. Cleanup releases every entry, then the list, then the
 * buffer.
 */
package app.sheet;

final class CharRangeSet extends RefCountedObject {
    public ObjectList entries = null;
    /**
     * Holds the shared settings and the key bounds: line color is the lowest key and shadow color
     * is one past the highest.
     */
    public ShapeStyleAtom tokenBuffer = null;

    public CharRangeSet() {
        this.entries = CurrencySymbols.newEmptyList();
        this.tokenBuffer = null;
    }

    // Cleanup
    @Override
    public final void m() {
        CurrencySymbols.releaseAll(this.entries);
        if (this.entries != null) { this.entries.release(); this.entries = null; }
        if (this.tokenBuffer != null) { this.tokenBuffer.release(); this.tokenBuffer = null; }
    }

    /**
     * Creates the buffer on first use with text color 300; an existing buffer keeps its settings.
     */
    public final void ensureBuffer() {
        if (this.tokenBuffer == null) {
            this.tokenBuffer = new ShapeStyleAtom();
            this.tokenBuffer.setTextColor((char) 300);
        }
    }

    public final boolean getBounds(CharHolder first, CharHolder last) {
        boolean nonEmpty = this.tokenBuffer.getShadowColor() > this.tokenBuffer.getLineColor();
        if (nonEmpty) {
            first.value = this.tokenBuffer.getLineColor();
            last.value = (char) (this.tokenBuffer.getShadowColor() - 1);
        }
        return nonEmpty;
    }

    public final void addChar(char c) {
        this.tokenBuffer.setLayoutIndex(c);
        this.tokenBuffer.setFlags(128, true);
    }

    /**
     * Finds the first entry whose key is >= the new key: none means append, an equal key means
     * replace in place, a greater key means insert before it. Example with keys 2, 5, 9: key 5
     * replaces index 1, key 6 goes in at index 2, key 12 is appended.
     */
    public final void insertEntry(DataField entry) {
        int i = -1;
        boolean replace = false;
        char c = entry.getSecond();
        int count = CurrencySymbols.sizeOrZero((NodeArray)this.entries);
        for (int k = 0; k < count; k++) {
            DataField existing = (DataField) CurrencySymbols.itemAtRaw(this.entries, k);
            char c1 = existing.getSecond();
            if (c1 >= c) {
                i = k;
                replace = c1 == c;
                break;
            }
        }
        if (i == -1) {
            CurrencySymbols.addItem(this.entries, entry, false);
        } else if (replace) {
            CurrencySymbols.setItemAt(this.entries, entry, i);
            // Only the replace branch releases the passed entry, after it has been stored in the
            // slot.
            if (entry != null) { entry.release(); }
        } else {
            CurrencySymbols.insertItemAt(this.entries, entry, i, false);
        }
    }

    /**
     * Scans the whole list for an exact key match without using the sort order and returns null
     * when none matches; the int parameter can match only values 0 to 65535.
     */
    public final DataField removeEntry(int i) {
        DataField removed = null;
        int count = CurrencySymbols.sizeOrZero((NodeArray)this.entries);
        for (int l = 0; l < count; l++) {
            DataField existing = (DataField) CurrencySymbols.itemAtRaw(this.entries, l);
            if (existing.getSecond() == i) {
                removed = (DataField) CurrencySymbols.takeItem(this.entries, l, false);
                break;
            }
        }
        return removed;
    }

    /**
     * Replaces tokenBuffer with a fresh object and fills it from count bytes of the reader.
     */
    public final boolean readBuffer(Cursor2 cursor, BinaryReader reader, int count) {
        this.tokenBuffer = new ShapeStyleAtom();
        return this.tokenBuffer.readRecordData(cursor, reader, count);
    }

    public final boolean writeBuffer(Cursor2 cursor, AlignedReader out) {
        // Writes the buffer under record code 520.
        return this.tokenBuffer.writeCharData((char) 520, cursor, out);
    }

    /**
     * Writes entries in list order and returns false at the first failure; an empty list returns
     * true.
     */
    public final boolean writeEntries(WorksheetCells cells, Cursor2 cursor, AlignedReader out) {
        boolean result = true;
        int count = CurrencySymbols.sizeOrZero((NodeArray)this.entries);
        for (int i = 0; i < count; i++) {
            DataField entry = (DataField) CurrencySymbols.itemAtRaw(this.entries, i);
            result = entry.write(cells, cursor, out);
            if (!result) { break; }
        }
        return result;
    }

    /**
     * Removes entries whose key is in [c, c + c1); the sum is computed as an int, so it does not
     * wrap. Example: c 4 and c1 3 remove keys 4, 5 and 6. Walking backward keeps the indices still
     * to be visited valid after each removal.
     */
    public final void removeRange(char c, char c1) {
        for (int i = CurrencySymbols.sizeOf((NodeArray)this.entries) - 1; i >= 0; i--) {
            DataField entry = (DataField) CurrencySymbols.itemAtRaw(this.entries, i);
            char c2 = entry.getSecond();
            if (c <= c2 && (c2 < c + c1)) {
                CurrencySymbols.takeItem(this.entries, i, true);
            }
        }
    }

    /**
     * Unlike ensureBuffer, a buffer created here gets no text color 300. The same value goes into
     * the buffer's fill color and into every entry's first field.
     */
    public final void addCharToAll(char c) {
        if (this.tokenBuffer == null) { this.tokenBuffer = new ShapeStyleAtom(); }
        this.tokenBuffer.setFillColor(c);
        int count = CurrencySymbols.sizeOrZero((NodeArray)this.entries);
        for (int i = 0; i < count; i++) {
            DataField entry = (DataField) CurrencySymbols.itemAtRaw(this.entries, i);
            entry.setFirst(c);
        }
    }

    public final void setValue(short value, TriState state) {
        ensureBuffer();
        this.tokenBuffer.setTextColor((char) value);
        // _invalid_bool leaves flag 64 unchanged, so only the text color is set.
        if (state != TriState._invalid_bool) {
            this.tokenBuffer.setFlag64(state == TriState._true);
        }
    }

    public final void setBool(boolean value) {
        ensureBuffer();
        this.tokenBuffer.setFlags(32, value);
    }

    public final void shiftEntries(char c, short shift) {
        if (CurrencySymbols.isNullOrEmpty((NodeArray)this.entries)) {
            this.tokenBuffer.setLineColor((char) 0);
            this.tokenBuffer.setShadowColor((char) 0);
            return;
        }
        char c1 = 65535;
        char c3 = 0;
        int count = CurrencySymbols.sizeOrZero((NodeArray)this.entries);
        for (int i = 0; i < count; i++) {
            DataField entry = (DataField) CurrencySymbols.itemAtRaw(this.entries, i);
            char c2 = entry.getSecond();
            if (c2 >= c) {
                c2 += shift;
                entry.setSecond(c2);
            }
            if (c2 < c1) { c1 = c2; }
            if (c2 > c3) { c3 = c2; }
        }

        this.tokenBuffer.setLineColor(c1);
        this.tokenBuffer.setShadowColor((char) (c3 + 1));
    }

    /**
     * Stops at the first key above c, relying on the ascending order; returns null when no entry
     * has key c.
     */
    public final DataField findEntry(char c) {
        DataField found = null;
        int count = CurrencySymbols.sizeOrZero((NodeArray)this.entries);
        for (int i = 0; i < count; i++) {
            DataField entry = (DataField) CurrencySymbols.itemAtRaw(this.entries, i);
            char c1 = entry.getSecond();
            if (c1 == c) {
                found = entry;
                break;
            }
            if (c1 > c) { break; }
        }
        return found;
    }
}
