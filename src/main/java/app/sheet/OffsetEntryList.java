package app.sheet;

/**
 * A PowerPoint atom whose body is a list of entries of one fixed size: the body length in the
 * header divided by entrySize gives their count. Subclasses give the entry size and make the
 * entries.
 */
abstract class OffsetEntryList extends RecordBase {
    public ObjectList entries = null;
    /** Number of entries the header announces. */
    public int count = 0;

    public OffsetEntryList() {
        super((byte) 0, '\0', '\0');
        this.entries = CurrencySymbols.newEmptyList();
        this.count = 0;
    }

    @Override
    public void releaseContents() {
        CurrencySymbols.releaseAll(this.entries);
        if (this.entries != null) {
            this.entries.release();
            this.entries = null;
        }
    }

    /** Size of one entry in the record body, in bytes. */
    public abstract int entrySize();

    /** A new, empty entry of the kind this list holds. */
    public abstract ListEntry createEntry();

    /**
     * Reads one entry; on a failed read the entry is released and null is returned.
     */
    public ListEntry readEntry(ByteArrayStream in) {
        ListEntry entry = createEntry();
        if (!entry.read(in)) {
            entry.release();
            entry = null;
        }
        return entry;
    }

    /**
     * Reads as many entries as the body length holds; reading stops at the first that fails.
     */
    @Override
    public boolean acceptsWith(ByteArrayStream stream, IdCounter context) {
        boolean ok = true;
        this.count = this.props.length / entrySize();
        for (int i = 0; ok && i < this.count; i++) {
            ListEntry entry = readEntry(stream);
            if (entry != null) {
                CurrencySymbols.addItem(this.entries, entry, false);
            } else {
                ok = false;
            }
        }
        return ok;
    }

    /**
     * Takes the entry at index out of the list and releases it; size is the number of body bytes
     * it took, which the announced body length loses. Returns the number of entries left.
     */
    public int removeEntryAt(int index, int size) {
        CurrencySymbols.removeAt(this.entries, index);
        this.props.length -= size;
        this.count = CurrencySymbols.sizeOrZero(this.entries);
        return this.count;
    }

    @Override
    public int getMode() {
        return super.getMode() + CurrencySymbols.sizeOrZero(this.entries) * entrySize();
    }

    /**
     * Writes the entries in list order; writing stops at the first that fails.
     */
    @Override
    public boolean isEligibleWith(BufferStream stream, IdCounter context) {
        boolean ok = true;
        int n = CurrencySymbols.sizeOrZero(this.entries);
        for (int i = 0; i < n; i++) {
            ListEntry entry = (ListEntry) CurrencySymbols.itemAtRaw(this.entries, i);
            ok = ok && entry.validate(stream);
        }
        return ok;
    }
}
