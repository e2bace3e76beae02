/*
 * Holds a fixed number of slots, each pairing a double value with an int index, read and written
 * by position.
 */
package app.sheet;

final class PointArray extends RefCountedObject
{
    public ScalarSlot[] slots = null;
    public int size = 0;

    @Override
    public void onRelease() {
        slots = null;
    }

    public PointArray(int size)
    {
        this.size = size;
        slots = new ScalarSlot[size];
        // Every slot is filled, so the accessors need no null checks for i from 0 to size minus 1.
        for (int i = 0; i < size; ++i) {
            ScalarSlot arr = new ScalarSlot();
            slots[i] = arr;
        }
    }

    final public double getValue(int i)
    {
        return slots[i].value;
    }

    final public int getIndex(int i)
    {
        return slots[i].index;
    }

    final public void setValue(int i, double value)
    {
        // Only the value changes; the slot's index is kept.
        slots[i].value = value;
    }

    final public void setSlot(int i, double value, int index)
    {
        slots[i].value = value;
        slots[i].index = index;
    }
}
