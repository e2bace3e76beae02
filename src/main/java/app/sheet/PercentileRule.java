/*
 * Computes a percentile cut-off over the rule's ranges and passes it to PercentileEvaluator
 * through getResult. refresh gathers every readable number from the payload ranges, sorts them and
 * picks one by rank. The setting supplies the rank, whether it is a percentage (flag D) and the
 * direction (flag E). refresh must run before any cell is evaluated.
 */
package app.sheet;

final class PercentileRule extends RuleBase {
    private ParseState2 setting;
    private double result;

    public final ParseState2 getSetting() {
		return this.setting;
	}

	public final void setSetting(ParseState2 value) {
		this.setting = value;
	}

	public final double getResult() {
		return this.result;
	}

    public PercentileRule() {
        this.setting = null;
        this.result = 0.0;
    }

    @Override
    public final void destroy() {
        PercentileRule self = this;
        self.setting = null;
    }

    @Override
    public final void refresh(Sheet2 sheet, int cellFlags, int refCount, boolean isPrecomputed) {
        PercentileRule self = this;

        // --- Count total number of cells in all ranges ---
        int totalCount = 0;
        int rangeCount = CurrencySymbols.countOf((NodeArray) self.getPayload());
        for (int i = 0; i < rangeCount; i++) {
            SheetRange r = (SheetRange) CurrencySymbols.getItem(self.getPayload(), i);
            // Counts every cell of the rectangle: columns 2 to 4 and rows 1 to 5 give 3 * 5 = 15.
            // Cells without a number are subtracted during the scan.
            totalCount += (r.right - r.left + 1) * (r.bottom - r.top + 1);
        }

        // --- Allocate buffer for values ---
        double[] values = new double[totalCount];
        int valueIndex = 0;

        ErrorOperand err = new ErrorOperand();
        // Batch mode is switched on for the scan, and the earlier state is restored once all
        // ranges are read.
        boolean wasInBatch = sheet.beginBatch(true);

        // --- Iterate over all ranges and their cells ---
        rangeCount = CurrencySymbols.countOf((NodeArray) self.getPayload());
        for (int i = 0; i < rangeCount; i++) {
            SheetRange r = (SheetRange) CurrencySymbols.getItem(self.getPayload(), i);

            for (int col = r.left; col <= r.right; col++) {
                for (int row = r.top; row <= r.bottom; row++) {
                    CellValue cell = sheet.findCell(col, row);
                    EvalContext ctx = new EvalContext(sheet, col, row);

                    if (cell != null && cell.getValueType() != CellType._ct_empty) {
                        CellType ctype = cell.getValueType();
                        ObjectList stack = CurrencySymbols.newEmptyList();

                        if (ctype == CellType._ct_number) {
                            double val = cell.getNumber(err);
                            if (!err.isError()) {
                                values[valueIndex++] = val;
                            } else {
                                totalCount--;
                                err.error = ErrorCode._wse_no_error;
                            }
                        } else {
                            totalCount--;
                        }

                        CurrencySymbols.releaseAll(stack);
                        if (stack != null) stack.release();
                    } else {
                        // Each cell either stores a number or lowers totalCount, so after the scan
                        // totalCount equals valueIndex and only the filled front of values is
                        // sorted.
                        totalCount--;
                    }

                    ctx.release();
                }
            }
        }

        sheet.beginBatch(wasInBatch);

        // --- Sort values ---
        CurrencySymbols.quickSortDoubles(values, 0, totalCount - 1);

        err.release();

        // --- Raw percentile computation ---
        int kValue = self.setting.getValue();
        // Count mode: a rank of 3 over 10 values gives index 2, with the rank capped at the number
        // of values. Percent mode: 25 percent of 10 is 2.5, truncated to 2, then lowered to 1.
        if (!self.setting.isFlagD()) {
            if (kValue > totalCount) kValue = totalCount;
            kValue--;
        } else {
            kValue = (int) ((kValue * totalCount) / 100.0);
            if (kValue > 0) kValue--;
        }

        // Without flag E the index counts from the top: index 2 of 10 becomes 7, the third largest
        // value.
        if (!self.setting.isFlagE()) {
            kValue = totalCount - 1 - kValue;
        }

        if (kValue > totalCount - 1) kValue = totalCount - 1;
        if (kValue < 0) kValue = 0;

        // With no numbers in any range the cut-off is 0.0.
        double percentileValue = (totalCount > 0) ? values[kValue] : 0.0;

        // --- Store result ---
        self.result = percentileValue;
    }

    @Override
    public final ComponentSet getStyle() {
        PercentileRule self = this;
        return self.setting.getTarget();
    }

    @Override
    public final RuleEvaluatorBase createHandle() {
        PercentileRule self = this;

        self.handle = new PercentileEvaluator(self);
        return self.handle;
    }
}
