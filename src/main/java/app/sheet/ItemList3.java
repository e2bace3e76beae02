/*
 * Keeps a fixed number of index slots in an ObjectList, all empty after construction. add fills
 * the lowest empty slot, get5 reads a slot, clearAt empties one, and onRelease releases the
 * contents and then the list.
 */
package app.sheet;

public final class ItemList3 extends RefCountedObject {
    private ObjectList items = null;

    public ItemList3(int length) {
        super();

        items = CurrencySymbols.newEmptyList();

        // Fills the list with length null slots so that indexes 0 to length-1 exist before add,
        // get5 or clearAt use them.
        for (int i = 0; i < length; ++i)
        {
            CurrencySymbols.addItem(items, (RefCountedObject) null, true);
        }
    }

    @Override
    public final void onRelease() {
        // Releases the stored items before the list that holds them.
        CurrencySymbols.releaseAll(items);

        if (items != null) {
            items.release();
            items = null;
        }
    }

    public final void add(WmfRecord obj) {
        // Put the record into the first empty slot
        int i = 0;
        while (CurrencySymbols.itemAt(items, i) != null)
            i++;

        CurrencySymbols.setItemAt(items, obj, i);
    }

    public final WmfRecord get5(int i) {
        return (WmfRecord) CurrencySymbols.itemAt(items, i);
    }

    public final void clearAt(int i) {
        CurrencySymbols.setItemAt(items, (RefCountedObject) null, i);
    }
}
