/*
 * Keeps a list of small ints loaded from a record body, which callers can reorder, grow or shrink
 * before it is written back. readRecordData takes two bytes per entry and lengthFor returns count
 * times two, so count must match the array length whenever the record is written.
 */
package app.sheet;

final class IntSequence extends RecordNode {
    public int count = 0;
    private int[] values = null;

    public IntSequence() {
        count = 0;
        values = null;
    }

    public @Override void onRelease() {
        values = null;
    }

    public @Override boolean readRecordData(Cursor2 s, BinaryReader f, int size) {
        // An odd size drops the final byte; for example, a size of 7 gives 3 entries.
        count = size / 2;
        values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = CurrencySymbols.readCharSecond(f);
        }
        return true;
    }

    public @Override int lengthFor(Cursor2 c) {
        return count << 1;
    }

    public @Override boolean writeData(Cursor2 c, AlignedReader m) {
        boolean b = true;
        for (int i = 0; b && i < count; i++) {
            b = CurrencySymbols.writeCharSecond(m, (char) values[i]);
        }
        return b;
    }

    /**
     * Moves the entry at i to position j and shifts the entries in between by one; with
     * 10,20,30,40, move(0,2) gives 20,30,10,40.
     */
    public void move(int i, int j) {
        if (i != j) {
            int value = values[i];

            if (i < j)
                for (int k = i; k < j; k++)
                    values[k] = values[k + 1];
            else
                for (int k = i; k > j; k--)
                    values[k] = values[k - 1];

            values[j] = value;
        }
    }

    public void insert(int index) {
        int[] newValues = new int[count + 1];

        // max starts at zero, so for an empty or all-negative list the new entry gets 1; with
        // 3,7,5 it gets 8.
        int max = 0;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            if (v > max) max = v;
        }

        int k = 0;
        // index may range from 0 to count, and the entries from index onward shift up one slot.
        for (k = 0; k < index; ++k) {
            newValues[k] = values[k];
        }

        // the new entry gets a value one above the current maximum
        newValues[index] = max + 1;

        for (; k < count; k++) {
            newValues[k + 1] = values[k];
        }

        count += 1;
        values = null;
        values = newValues;
    }

    public void remove(int index) {
        // count must be at least 1 and index below count; the entries after index shift down one
        // slot.
        int[] newValues = new int[count - 1];
        int k = 0;
        for (k = 0; k < index; ++k) {
            newValues[k] = values[k];
        }
        for (; k < count - 1; k++) {
            newValues[k] = values[k + 1];
        }
        count -= 1;
        values = null;
        values = newValues;
    }
}
