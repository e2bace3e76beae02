/*
 * Collects the numbers for one rank evaluation, together with the target value and the ordering
 * mode. append grows values by one slot per call and copies the first count entries, so count
 * matches the array length after each append.
 */
package app.sheet;

public final class RankAccumulator extends DelegatingHandler {
    public double target = 0;  // number whose rank is looked up
    public int count = 0;  // number of values collected
    public int mode = 0;  // 0 ranks descending, anything else ascending
    public double[] values = null;

    public @Override void onRelease() {
        values = null;
    }

    public RankAccumulator(SpreadsheetFunction x, NodeArray m) {
        super(x, m);
        target = 0;
        count = 0;
        mode = 0;
        values = null;
    }

    public void append(double number) {
        if (values == null) {
            values = new double[1];
        } else {
            double[] ra = new double[count + 1];
            for (int i = 0; i < count; i++) {
                ra[i] = values[i];
            }
            values = null;
            values = ra;
        }
        values[count++] = number;
    }
}
