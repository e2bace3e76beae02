package app.sheet;

/**
 * Statistics over the cells of a range list: minimum, maximum and, on request, the sorted
 * numeric values for percentile lookups.
 *
 * <p>Percentiles are computed by linear interpolation between neighbouring sorted values.
 */
class RangeStats extends ConditionalBase {
	private double max = 0.0;
	private double min = 0.0;
	private int count = 0;
	private double[] values = null;


	public final double getMax() { return max; }
	public final void setMax(double value) { max = value; }
	public final double getMin() { return min; }
	public final void setMin(double value) { min = value; }
	public final int getCount2() { return count; }
	public final double[] getValues() { return values; }
	public RangeStats() {
	}

	@Override
	public void dispose() {
		values = null;
	}

	/**
	 * Collects statistics over all ranges in the range list.
	 *
	 * @param sheet source sheet to read cell values from
	 * @param wantValues whether the numeric values are buffered and sorted
	 * @param keepValues whether previously collected values survive an empty range list
	 */
	public final void collect(Sheet2 sheet, boolean wantValues, boolean keepValues) {
		// Without keepValues the old values go even when the range list is empty and nothing is
		// collected.
		if (!keepValues) {
			values = null;
		}
		// An empty range list returns early and leaves min, max, count and (with keepValues)
		// values unchanged.
		if (CurrencySymbols.sizeOrZero(getPayload()) <= 0) {
			return;
		}

		double maxV = 0.0;
		double minV = 0.0;
		boolean first = true;
		int count = 0;

		final double[] buf;
		int outIndex = 0;
		if (wantValues) {
			final int rangeCount = CurrencySymbols.sizeOrZero(getPayload());
			for (int ri = 0; ri < rangeCount; ++ri) {
				final CellRange range = (CellRange) CurrencySymbols.itemAtRaw(getPayload(), ri);
				final CellRange rr = range;
				// Counts every cell slot in the rectangle: left 1, right 3, top 2, bottom 5 gives
				// 3 * 4 = 12.
				count += (rr.getLastColumn() - rr.firstColumn + 1) * (rr.getLastRow() - rr.firstRow + 1);
			}
			// Sized for every slot. Empty, failed and non-numeric cells lower count later, so only
			// the first count entries get filled.
			buf = new double[count];
		} else {
			buf = null;
		}

		final ErrorOperand err = new ErrorOperand();
		// Returns the previous batch state, which is restored after the scan.
		final boolean prevSuppress = sheet.beginBatch(true);
		final ObjectList iter = CurrencySymbols.newEmptyList();

		final int rangeTotal = CurrencySymbols.sizeOrZero(getPayload());
		for (int ri = 0; ri < rangeTotal; ++ri) {
			final CellRange range = (CellRange) CurrencySymbols.itemAtRaw(getPayload(), ri);
			final CellRange rr = range;
			for (int c = rr.firstColumn; c <= rr.getLastColumn(); ++c) {
				for (int r = rr.firstRow; r <= rr.getLastRow(); ++r) {
					CellValue cell = sheet.findCell(c, r);
					final EvalContext ctx = new EvalContext(sheet, c, r);
					// Without wantValues count stays 0 here, so a stats-only collect stores a
					// count of 0.
					if (cell == null || cell.getValueType() == CellType._ct_empty) {
						if (wantValues) {
							--count;
						}
					} else {
						final CellType cellType = cell.getValueType();
						if (cellType == CellType._ct_number) {
							final double value = cell.getNumber(err);
							if (!err.isError()) {
								// The first numeric value seeds both bounds. With no numeric cell,
								// min and max stay 0.0.
								if (first) {
									first = false;
									maxV = value;
									minV = value;
								} else {
									// An else-if is enough: once seeded, a value above maxV can't
									// also be below minV.
									if (value > maxV) {
										maxV = value;
									} else if (value < minV) {
										minV = value;
									}
								}
								if (wantValues) {
									buf[outIndex++] = value;
								}
							} else {
								if (wantValues) {
									--count;
								}
								// Clears the error so the next cell's read starts without it.
								err.error = ErrorCode._wse_no_error;
							}
						} else {
							// Non-numeric cell (e.g. text) in a numeric stats range.
							if (wantValues) {
								--count;
							}
						}
					}
					ctx.release();
				}
			}
		}

		CurrencySymbols.releaseAll(iter);
		if (iter != null) {
			iter.release();
		}

		sheet.beginBatch(prevSuppress);

		// Sorts only the filled prefix; any slots past count stay unsorted zeros.
		if (wantValues && count > 0) {
			CurrencySymbols.quickSortDoubles(buf, 0, count - 1);
		}

		err.release();

		this.min = minV;
		this.max = maxV;
		this.count = count;
		// Overwritten even when wantValues is false, so a stats-only collect leaves values null.
		this.values = buf;
	}

	/**
	 * Percentile lookup over the sorted values (linear interpolation).
	 *
	 * @param percent percentile in [0, 100]
	 * @return interpolated value, or 0.0 when the percentile falls outside the values
	 */
	public final double percentile(double percent) {
		// With count 5 and percent 30, scaled is 120, flo is 1 and diff is 0.2, giving values[1] +
		// 0.2 * (values[2] - values[1]).
		final double scaled = percent * (count - 1);
		final double flo = MathUtils.floor(scaled / 100.0);
		final double diff = MathUtils.mod((scaled - flo * 100.0) / 100.0, 1.0);
		// The last sorted value is returned as is; elsewhere interpolation needs values[flo + 1].
		if (count > 0 && flo == count - 1) {
			return values[count - 1];
		}
		if (flo < 0.0 || ((int) flo + 1) >= count) {
			return 0.0;
		}
		return values[(int) flo] + diff * (values[((int) flo) + 1] - values[(int) flo]);
	}

	public static double evalCell(Sheet2 sheet, int c, int r, TextBuffer3 formulaRef, ErrorOperand err) {
		double result = 0.0;
		boolean prevSuppress = sheet.beginBatch(true);
		MutableText formula;
		char equalsSign = '=';
		formula = CurrencySymbols.newBuilder(formulaRef, false);
		CurrencySymbols.appendCharNonNull(formula, equalsSign);
		CellValue env;
		env = FormulaParser3.parseFormula(sheet, formula, null, true);
		env.setLocation(new EvalContext(sheet, c, r));
		// A non-numeric result leaves the result at 0.0.
		if ( env.getValueType() == CellType._ct_number) {
			result = env.getDouble(err);
		}
		// Dispose the formula buffer.
		if (formula != null) {
			formula.release();
		}
		env.release();
		sheet.beginBatch(prevSuppress);
		return result;
	}
}
