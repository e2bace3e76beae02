/*
 * Holds an icon-set rule's threshold list and, on refresh, evaluates each threshold's formula for
 * the given cell into an array that ChartSeriesState later compares cell values against. The base
 * class collect step then gathers the range statistics, and it is told whether any threshold uses
 * the percentile kind.
 */
package app.sheet;

final class ChartSeries extends RangeStats {

    private IconSetConfig range = null;
    /**
     * Holds one evaluated threshold per entry of the rule's lower-bound list, in the same order;
     * only a refresh with query set fills it.
     */
    private double[] values2 = null;

    public final IconSetConfig getRange() {
        return this.range;
    }

    public final void setRange(IconSetConfig v) {
        this.range = v;
    }

    public final double[] getValues2() {
        return this.values2;
    }

    public ChartSeries() {
    }

    @Override
    public final void dispose() {
        this.range = null;
        this.values2 = null;
    }

    @Override
    public final void refresh(Sheet2 s, int row, int col,
            boolean query) {
        ErrorOperand err = new ErrorOperand();
        boolean plain = false;
        int kv = CurrencySymbols.sizeOrZero(this.range.getLowerBound());
        double[] values = null;
        if (query) {
            values = new double[kv];
        }
        kv = CurrencySymbols.sizeOrZero(this.range.getLowerBound());
        for (int i = 0; i < kv; i++) {
            FormulaSlot csv = (FormulaSlot) CurrencySymbols.itemAtRaw(
                this.range.getLowerBound(), i);
            int t = csv.getKind();
            if (t == ThemeColorIds.PERCENTILE)
                plain = true;
            if (query) {
                values[i] = this.evalCell(s, row, col, csv.getFormula(),
                    err);
            }
        }
        // The array is stored only when queried, so a refresh without query keeps the previous
        // array.
        if (query) {
            this.values2 = values;
        }
        super.collect(s, plain, query);
        err.release();
    }

    @Override
    public final RuleEvaluatorBase createHandle() {
        this.handle = new ChartSeriesState(this);
        return this.handle;
    }
}
