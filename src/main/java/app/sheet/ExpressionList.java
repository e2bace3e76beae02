/*
 * A reference-counted list of TaggedValue3 items tied to a startRow and endRow range, plus a flags
 * byte. Its helpers loop over the items to sum their encoded sizes, write them to a stream, find
 * one by key, copy them into another list, or compare two lists item by item in order. dispose
 * releases every item before releasing the list itself.
 */
package app.sheet;

public class ExpressionList extends RefCountedObject {
    public int startRow = 0;
    public int endRow = 0;
    public ObjectList items = null;
    public byte flags = (byte) 0;

    public ExpressionList(int startRow, int endRow) {
        this.startRow = startRow;
        this.endRow = endRow;
        this.items = CurrencySymbols.newEmptyList();
        this.flags = (byte) 0;
    }

    @Override
    public void dispose() {
        // Each item is released before the list that holds it.
        CurrencySymbols.releaseAll(this.items);
        if (this.items != null) {
            this.items.release();
            this.items = null;
        }
    }

    public final int totalLength() {
        int total = 0;
        int count = CurrencySymbols.sizeOrZero(this.items);
        for (int i = 0; i < count; i++) {
            // Sums each item's encodedSize; an empty or null list gives 0.
            total += ((TaggedValue3) CurrencySymbols.itemAtRaw(this.items, i)).encodedSize();
        }
        return total;
    }

    public final boolean allMatch(BufferStream stream) {
        boolean ok = true;
        int count = CurrencySymbols.sizeOrZero(this.items);
        for (int i = 0; i < count; i++) {
            // Because of short-circuit evaluation, once one write fails the later items are not
            // written at all.
            ok = ok && ((TaggedValue3) CurrencySymbols.itemAtRaw(this.items, i)).writeTo(stream);
        }
        return ok;
    }

    public final TaggedValue3 findByChar(char key) {
        TaggedValue3 found = null;
        int count = CurrencySymbols.sizeOrZero(this.items);
        for (int i = 0; i < count; i++) {
            TaggedValue3 value = (TaggedValue3) CurrencySymbols.itemAtRaw(this.items, i);
            // When several items share a key, the first one in list order is returned.
            if (value.key == key) {
                found = value;
                break;
            }
        }
        return found;
    }

    public ExpressionList copyEmpty() {
        return null;
    }

    public final void copyTo(ExpressionList target) {
        int count = CurrencySymbols.sizeOrZero(this.items);
        for (int i = 0; i < count; i++) {
            TaggedValue3 value = (TaggedValue3) CurrencySymbols.itemAtRaw(this.items, i);
            TaggedValue3 copy = value.copy();
            // Copies are appended to whatever target already holds, so the target must start empty
            // to end up an exact copy. onCopied runs only after every item has been added.
            CurrencySymbols.addItem(target.items, copy, false);
        }
        onCopied(target);
    }

    public void onCopied(ExpressionList expressionList) {
    }

    public boolean sameItems(ExpressionList other) {
        boolean match = true;
        // Lists of different sizes never match, and their items are not compared; for example, 3
        // items against 2 gives false.
        if (CurrencySymbols.sizeOf(this.items) == CurrencySymbols.sizeOf(other.items)) {
            int count = CurrencySymbols.sizeOrZero(this.items);
            for (int i = 0; i < count; i++) {
                match = ((TaggedValue3) CurrencySymbols.itemAtRaw(this.items, i)).valueEquals((TaggedValue3) CurrencySymbols.itemAtRaw(other.items, i));
                if (!match) {
                    return false;
                }
            }
        } else {
            match = false;
        }
        return match;
    }
}
