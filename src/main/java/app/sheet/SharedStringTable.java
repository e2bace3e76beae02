/*
 * Maps texts to indices in a shared-string list and mirrors each new text into the XML table.
 * indexOf reuses a matching entry, or appends one with an si/t element and increments uniqueCount;
 * count is incremented on every call. The table must be set before indexOf is called.
 */
package app.sheet;

final class SharedStringTable extends RefCountedObject {
    public ObjectList strings;
    public XmlDeclaration table;

    public SharedStringTable() {
        super();
        this.strings = null;
        this.table = null;
        this.strings = CurrencySymbols.newEmptyList();
        this.table = null;
    }

    @Override
    public final void dispose() {
        CurrencySymbols.releaseAll(this.strings);
        if(this.strings != null) {
            this.strings.release();
            this.strings = null;
        }

        if(this.table != null) {
            this.table.release();
            this.table = null;
        }
    }

    public final SharedStringEntry getEntry(int index) {
        return ((SharedStringEntry)CurrencySymbols.itemAt(((NodeArray)this.strings), index));
    }

    /**
     * Scans linearly and returns the first entry whose text matches by isSameText, or null, which
     * includes the case of an empty list.
     */
    private SharedStringEntry findEntry(TextBuffer3 text) {
        SharedStringEntry entry;
        var notFound = (SharedStringEntry)null;
        var count = CurrencySymbols.sizeOrZero(((NodeArray)this.strings));
        var index = 0;
        while(true) {
            if(index < count) {
                entry = ((SharedStringEntry)CurrencySymbols.itemAtRaw(this.strings, index));
                if(CurrencySymbols.isSameText(text, entry.text)) {
                }
                else {
                    ++index;
                    continue;
                }
            }
            else {
                entry = notFound;
            }

            break;
        }

        return entry;
    }

    private SharedStringEntry addEntry(TextBuffer3 text) {
        // The new index is the list size before the append, so indices run 0, 1, 2 in list order
        // and getEntry(i) finds the entry with index i.
        var entry = new SharedStringEntry(CurrencySymbols.sizeOf(((NodeArray)this.strings)));
        var retained = text == null ? null : ((TextBuffer3)text.retain());
        entry.text = retained;
        CurrencySymbols.addItem(this.strings, entry, false);
        return entry;
    }

    /**
     * For indexOf("a"), indexOf("b"), indexOf("a"), the results are 0, 1, 0; uniqueCount grows by
     * 2 and count grows by 3.
     */
    public final int indexOf(TextBuffer3 text) {
        var entry = this.findEntry(text);
        var root = this.table.standaloneAttr;
        if(entry == null) {
            entry = this.addEntry(text);
            root.createChild("si", false).getOrAddChild("t", false).setNamespace(entry.text);
            root.incrementIntAttribute("uniqueCount", 1);
        }

        root.incrementIntAttribute("count", 1);
        return entry.index;
    }
}
