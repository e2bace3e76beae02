/*
 * Keeps an ordered list of GroupRecord2 items, serialized as a 16-bit count followed by each
 * group. readFrom, lengthFor and writeData all walk the list in index order, and attach rebuilds
 * the list from another ItemList's items.
 */
package app.sheet;

final class ItemList extends RecordNode {
    private ObjectList items;

    public ItemList() {
        this.items = CurrencySymbols.newEmptyList();
    }

    @Override
    public final void releaseMembers() {
        CurrencySymbols.releaseAll(this.items);
        if (this.items != null) {
            this.items.release();
            this.items = null;
        }

    }

    @Override
    public final RecordNode newInstance() {
        return new ItemList();
    }

    @Override
    public final void attach(RecordNode other) {
        super.attach(other);
        ItemList source = (ItemList)other;
        // A new list is built only when the source has one. Each group added is the source group's
        // createCopy, passed to addItem with false, unlike the true that readFrom passes.
        if (source.items != null) {
            this.items = CurrencySymbols.newEmptyList();
            char count = (char)CurrencySymbols.sizeOf((NodeArray) source.items);

            for (char index = 0; index < count; ++index) {
                CurrencySymbols.addItem(this.items, ((GroupRecord2)CurrencySymbols.itemAt(source.items, index)).createCopy(), false);
            }
        }

    }

    public final boolean readFrom(Cursor2 cursor, BinaryReader reader) {
        // Existing items are released so that a reread replaces the list.
        CurrencySymbols.releaseAll(this.items);
        boolean ok = true;
        char count = CurrencySymbols.readCharValue(reader);

        for (char index = 0; ok && index < count; ++index) {
            GroupRecord2 group;
            // A group is kept only if its read succeeds. The loop stops at the first failure and
            // reports false, and the local reference is released either way.
            if (ok = (group = new GroupRecord2()).readFrom(cursor, reader)) {
                CurrencySymbols.addItem(this.items, group, true);
            }

            group.release();
        }

        return ok;
    }

    @Override
    public final int lengthFor(Cursor2 cursor) {
        char count = (char)CurrencySymbols.sizeOf((NodeArray) this.items);
        // Example: two groups of 10 and 14 bytes give 2 + 10 + 14 = 26.
        int size = 2;

        for (char index = 0; index < count; ++index) {
            GroupRecord2 group = (GroupRecord2)CurrencySymbols.itemAt(this.items, index);
            size += group.lengthFor(cursor);
        }

        return size;
    }

    @Override
    public final boolean writeData(Cursor2 cursor, AlignedReader out) {
        boolean ok = true;
        char count = (char)CurrencySymbols.sizeOf((NodeArray) this.items);
        ok = ok && CurrencySymbols.writeCharValue(out, count);

        for (char index = 0; ok && index < count; ++index) {
            GroupRecord2 group = (GroupRecord2)CurrencySymbols.itemAt(this.items, index);
            ok = ok && group.writeData(cursor, out);
        }

        return ok;
    }
}
