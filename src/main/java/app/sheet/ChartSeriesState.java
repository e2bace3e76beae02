/*
 * Decides which icon of an icon-set rule a cell gets. evaluate reads the cell's number and places
 * it against the owning ChartSeries' minimum, maximum, values and per-threshold evaluated values,
 * then picks the last threshold the number meets. The series must have been refreshed with query
 * set so those values exist. The chosen index may then be reversed or remapped through the rule's
 * upper-bound entries, and the icon set and show-icons flag are written to the optional holders.
 */
package app.sheet;

final class ChartSeriesState extends RuleEvaluatorBase {

    public ChartSeriesState(ChartSeries v) {
        super(v);
    }

    @Override
    public final void dispose() {
    }

    /**
     * Returns true only for a numeric cell read without error; empty, missing and non-numeric
     * cells return false and leave every out holder untouched.
     */
    public final boolean evaluate(Sheet2 sheet, int col, int row,
            IconSetHolder iconOut, IntHolder indexOut, BoolFlag showOut) {
        boolean ok = false;
        CellValue cell = sheet.findCell(col, row);
        EvalContext ref = new EvalContext(sheet, row, col);
        if (cell != null && cell.getValueType() != CellType._ct_empty) {
            ChartSeries series = (ChartSeries) this.getOwner();
            ErrorOperand err = new ErrorOperand();
            double n = 0.0;
            CellType t = cell.getValueType();
            ObjectList list1 = CurrencySymbols.newEmptyList();
            if (t == CellType._ct_number) {
                n = cell.getNumber(err);
                if (!err.isError()) {
                    ok = true;
                    double percentile = 0.0;
                    // Position of n within min..max on a 0 to 100 scale: min 10, max 30 and n 25
                    // give 15*100/20 = 75. When max equals min it stays 0.
                    if (series.getMax() - series.getMin() != 0)
                        percentile = (n - series.getMin()) * 100.0
                                / (series.getMax() - series.getMin());
                    int kv = CurrencySymbols.sizeOrZero(
                        series.getRange().getLowerBound());
                    // Every met threshold overwrites indexOut, so the last met one wins; if none
                    // is met, indexOut keeps the caller's value.
                    for (int i = 0; i < kv; i++) {
                        FormulaSlot csv = (FormulaSlot) CurrencySymbols.itemAtRaw(
                            series.getRange().getLowerBound(), i);
                        double value = series.getValues2()[i];
                        // The enabled flag selects >= (a threshold is met on equality) over a
                        // strict >.
                        boolean ge = csv.isEnabled();
                        int kind = csv.getKind();
                        if (kind == ThemeColorIds.PERCENT) {
                            if (((percentile >= value) && ge)
                                    || ((percentile > value) && !ge)) {
                                if (indexOut != null) {
                                    indexOut.value = i;
                                }
                            }
                        } else if (kind == ThemeColorIds.PERCENTILE) {
                            // linear interpolation between neighbouring sorted values
                            double indic = value * (series.getCount2() - 1)
                                    / 100.;
                            // For value 50 with 4 values, indic is 1.5, interp is 1 and residual
                            // is 0.5, so pValue lies halfway between values[1] and values[2].
                            double interp = MathUtils.floor(indic);
                            double residual = indic - interp;
                            double pValue = 0;
                            // At value 100 interp is the last index, so pValue is the last value.
                            if ((interp >= 0.0) && (((int) interp + 1) < series.getCount2())) {
                                pValue = series.getValues()[(int) interp]
                                        + residual
                                        * (series.getValues()[(int) interp
                                                + 1] - series.getValues()[(int) interp]);
                            } else if ((interp >= 0.0) && ((int) interp < series.getCount2())) {
                                pValue = series.getValues()[(int) interp];
                            }
                            if (((n >= pValue) && ge) || ((n > pValue) && !ge)) {
                                if (indexOut != null) {
                                    indexOut.value = i;
                                }
                            }
                        } else if ((kind == ThemeColorIds.NUMBER) || (kind == ThemeColorIds.FORMULA)) {
                            if (((n >= value) && ge) || ((n > value) && !ge)) {
                                if (indexOut != null) {
                                    indexOut.value = i;
                                }
                            }
                        }
                    }
                    // Reversal mirrors the index over the threshold count: with 3 thresholds,
                    // index 0 becomes 2.
                    if (series.getRange().isReverse()) {
                        if (indexOut != null) {
                            indexOut.value = CurrencySymbols.sizeOrZero(
                                series.getRange().getLowerBound())
                                    - indexOut.value - 1;
                        }
                    }
                    // The upper-bound list holds one IndexedEntry per threshold position, giving
                    // both the final index and a per-position icon set in place of the rule's
                    // single one.
                    if (series.getRange().isPercentOnly()) {
                        ObjectList is = series.getRange().getUpperBound();
                        IndexedEntry sc = (IndexedEntry) CurrencySymbols.itemAt(
                            is, indexOut.value);
                        if (indexOut != null) {
                            indexOut.value = sc.getIndex();
                        }
                        if (iconOut != null) {
                            iconOut.iconSet = sc.getKind();
                        }
                    } else {
                        if (iconOut != null) {
                            iconOut.iconSet = series.getRange().getIconSet();
                        }
                    }
                    if (showOut != null) {
                        showOut.value = series.getRange().isShowIcons();
                    }
                }
            }
            CurrencySymbols.releaseAll(list1);
            if (list1 != null)
                list1.release();
            err.release();
        }
        ref.release();
        return ok;
    }
}
