/*
 * Parses a count atom and then a run of entries that fills the rest of the container's declared
 * length, collecting each entry into objectList. Writing emits the atom and then every list entry
 * in list order. releaseContents releases the atom, the list members and the list itself.
 */
package app.sheet;

final class ExternalObjectListContainer extends RecordBase {
    private ExternalObjectListAtom countAtom = null;
    public ObjectList objectList = null;

    public ExternalObjectListContainer() {
        super((byte) 15, (char) 0, (char) RecordType2.RT_ExternalObjectList.code);
        countAtom = new ExternalObjectListAtom();
        // The list starts empty so that acceptsWith can append to it without a null check.
        objectList = CurrencySymbols.newEmptyList();
    }

    @Override
    public final void releaseContents() {
        if (countAtom != null) {
            countAtom.release();
            countAtom = null;
        }
        CurrencySymbols.releaseAll(objectList);
        if (objectList != null) {
            objectList.release();
            objectList = null;
        }
    }

    @Override
    public final boolean acceptsWith(ByteArrayStream data, IdCounter base) {
        int initialPosition;
        boolean result = countAtom.canApply(data, base);
        // 12 bytes are taken by the count atom; the rest are entries
        for (int remaining = props.length - 12; remaining > 0 && result; remaining -= data.position - initialPosition) {
            ExternalObjectListEntry entry = new ExternalObjectListEntry();
            // The entry is added before it is parsed, so an entry that fails still stays in the
            // list and is released along with the others.
            CurrencySymbols.addItem(objectList, entry, false);
            initialPosition = data.position;
            result = result && entry.canApply(data, base);
        }
        return result;
    }

    @Override
    public final boolean isEligibleWith(BufferStream buffer, IdCounter base) {
        boolean result = countAtom.rejectsWith(buffer, base);
        // The size is read once before the loop; sizeOrZero yields the loop bound even when the
        // list is absent.
        for (int i = 0, count = CurrencySymbols.sizeOrZero(objectList); i < count; i++) {
            ExternalObjectListEntry entry = (ExternalObjectListEntry) CurrencySymbols.itemAtRaw(objectList, i);
            result = result && entry.rejectsWith(buffer, base);
        }
        return result;
    }
}
