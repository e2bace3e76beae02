/*
 * Collects doubles for a function call in a fixed-size array, with count marking the next free
 * slot.
 */
package app.sheet;

public final class SeriesRecord extends DelegatingHandler {
    @Override
    public final void destroy() {
        this.values = null;
    }

    public int count = 0;
    public double[] values;

    public SeriesRecord(SpreadsheetFunction function, NodeArray argList, int capacity) {
        super(function, argList);
        this.count = 0;
        if (capacity > 0) {
            this.values = new double[capacity];
        } else {
            this.values = null;
        }
    }

    /**
     * Needs free capacity: a capacity of zero or less leaves values null, and adding past the
     * capacity throws.
     */
    public final void add(double value) {
        this.values[this.count++] = value;
    }
}
