/*
 * Collects the values that occur more than once across the rule's ranges, keeping text keys and
 * numbers apart, for UniqueEvaluator to test cells against. refresh scans every payload range and
 * sorts the numbers, keeping one copy of each repeated number in values and valueCount. It then
 * sorts the text keys and keeps one copy of each repeated key in keys. The negated flag, set from
 * the constructor argument, tells the evaluator to invert its answer, and getStyle reads from
 * source, so setSource must be called before it.
 */
package app.sheet;

final class UniqueRule extends RuleBase {
    private ReferenceHolder4 source;
    private ObjectList keys;
    private double[] values;
    private int valueCount;

    public final void setSource(ReferenceHolder4 value) {
		this.source = value;
	}

	public final ObjectList getKeys() {
		return this.keys;
	}

	public final double[] getValues() {
		return this.values;
	}

	public final int getValueCount() {
		return this.valueCount;
	}

    public boolean negated;

    public UniqueRule(boolean isUnique) {
        this.source = null;
        this.keys = null;
        this.values = null;
        this.valueCount = 0;
        this.negated = isUnique;
    }

    @Override
    public final void destroy() {
        UniqueRule self = this;

        self.source = null;

        CurrencySymbols.releaseAll(self.keys);
        if (self.keys != null) {
            self.keys.release();
            self.keys = null;
        }

        self.values = null;
    }

    @Override
    public final void refresh(Sheet2 sheet, int cellFlags, int refCount, boolean isPrecomputed) {
        UniqueRule self = this;

        // Remove references, if any
        if (!isPrecomputed) {
            CurrencySymbols.releaseAll(self.keys);
            if (self.keys != null) {
                self.keys.release();
                self.keys = null;
            }
            self.values = null;
            self.valueCount = 0;
        }

        // Get range count
        int rangeCount = CurrencySymbols.countOf((NodeArray) self.getPayload());
        // With no ranges nothing further changes.
        if (rangeCount > 0) {
            // Count total number of values
            int totalCount = 0;
            for (int idx = 0, upper = CurrencySymbols.countOf((NodeArray) self.getPayload()); idx < upper; ++idx) {
                SheetRange range = ((SheetRange) CurrencySymbols.getItem(self.getPayload(), idx));
                // Example: columns 1 to 2 and rows 1 to 3 give 2 * 3 = 6 slots.
                totalCount += (range.right - range.left + 1) * (range.bottom - range.top + 1);
            }

            // Allocate buffers
            double[] values = new double[totalCount];
            ObjectList keys = CurrencySymbols.newEmptyList();
            int valueIndex = 0;

            // Extract data
            boolean wasInBatch = sheet.beginBatch(true);
            ObjectList stack = CurrencySymbols.newEmptyList();
            for (int ri = 0, upper = CurrencySymbols.countOf((NodeArray) self.getPayload()); ri < upper; ++ri) {
                SheetRange range = ((SheetRange) CurrencySymbols.getItem(self.getPayload(), ri));

                // Process all cells of this range
                for (int col = range.left; col <= range.right; ++col) {
                    for (int row = range.top; row <= range.bottom; ++row) {
                        CellValue cell = sheet.findCell(col, row);
                        EvalContext context = new EvalContext(sheet, col, row);
                        ErrorOperand err = new ErrorOperand();
                        if ((cell != null) && (cell.getValueType() != CellType._ct_empty)) {
                            TextBuffer3 text;

                            // Get raw text
                            if ((text = cell.getText(err)) != null) {
                                CurrencySymbols.addItem(keys, text, true);
                                totalCount--;
                                text.release();
                            }
                            else {
                                err.error = ErrorCode._wse_no_error;
                                CellType ctype = cell.getValueType();
                                if (ctype == CellType._ct_number) {
                                    double val = cell.getNumber(err);
                                    if (!err.isError()) {
                                        values[valueIndex++] = val;
                                    }
                                    else {
                                        totalCount--;
                                        err.error = ErrorCode._wse_no_error;
                                    }
                                }
                                else {
                                    totalCount--;
                                }
                            }
                        }
                        else {
                            // Each cell either stores a number or lowers totalCount. Example: 6
                            // cells holding 2 texts, 1 empty and 3 numbers leave totalCount 3,
                            // matching valueIndex.
                            totalCount--;
                        }
                        context.release();
                        err.release();
                    }
                }
            }
            CurrencySymbols.releaseAll(stack);
            if (stack != null) {
                stack.release();
            }
            sheet.beginBatch(wasInBatch);

            // Collect duplicated values by sorting them
            if (totalCount > 0) {
                CurrencySymbols.quickSortDoubles(values, 0, totalCount - 1);
                // Each repeated value uses at least two sorted entries, so at most half of
                // totalCount, rounded up, can repeat; 5 numbers give 3 slots.
                double[] uniques = new double[(int) MathUtils.ceil(totalCount / 2.0)];
                int count = 0;
                self.valueCount = count;
                // On a match the value is stored once and idx skips to its last copy, then the
                // loop moves past it. Example: sorted 1, 2, 2, 2, 3, 3 yields 2 and 3, with
                // valueCount 2.
                for (int idx = 0; idx < (totalCount - 1); ++idx) {
                    if (values[idx] == values[idx+1]) {
                        uniques[count++] = values[idx];
                        self.valueCount = count;
                        while ((idx < (totalCount - 1)) && (values[idx] == values[idx+1])) {
                            ++idx;
                        }
                    }
                }
                // values is trimmed to exactly valueCount entries.
                double[] tcuniques = new double[count];
                for (int idx = 0; idx < count; ++ idx) {
                    tcuniques[idx] = uniques[idx];
                }
                self.values = tcuniques;
            }

            // Collect duplicated keys by sorting them
            NumberComparator cmp = new NumberComparator();
            // The duplicate scan below relies on equal keys being adjacent after this call.
            CurrencySymbols.applyPermutation(keys, cmp);
            cmp.release();
            int idx = 0;
            ObjectList uniques = CurrencySymbols.newEmptyList();
            if (CurrencySymbols.countOf((NodeArray) keys) > 0) {
                // Only the first key of each equal run goes into uniques; keys a, b, b, c yield
                // only b.
                while (idx < (CurrencySymbols.sizeOf((NodeArray) keys) - 1)) {
                    if (((TextBuffer3) CurrencySymbols.getItem(keys, idx)).compareTo(((TextBuffer3) CurrencySymbols.getItem(keys, idx+1))) == 0) {
                        CurrencySymbols.addItem(uniques, CurrencySymbols.getItem(keys, idx), true);
                        while ((idx < (CurrencySymbols.sizeOf((NodeArray) keys) - 1)) && (((TextBuffer3) CurrencySymbols.getItem(keys, idx)).compareTo(((TextBuffer3) CurrencySymbols.getItem(keys, idx+1))) == 0)) {
                            ++idx;
                        }
                    }
                    else {
                        ++idx;
                    }
                }
            }
            // The previous keys list and the working list are both released, and uniques holds the
            // kept keys from here on.
            CurrencySymbols.releaseAll(self.keys);
            if (self.keys != null) {
                self.keys.release();
            }
            self.keys = uniques;
            CurrencySymbols.releaseAll(keys);
            if (keys != null) {
                keys.release();
            }
        }
    }

    @Override
    public final ComponentSet getStyle() {
        UniqueRule self = this;
        return self.source.getTarget();
    }

    @Override
    public final RuleEvaluatorBase createHandle() {
        UniqueRule self = this;
        self.handle = new UniqueEvaluator(self);
        return self.handle;
    }

}
