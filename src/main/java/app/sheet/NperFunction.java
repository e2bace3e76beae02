/*
 * The spreadsheet NPER function, taking three to five arguments: rate, payment, present value, an
 * optional future value and an optional timing flag. afterEvaluate rejects multi-cell ranges and
 * text that does not convert to a number, caching an invalid-value error. evaluateNumber stores
 * each argument in a PmtFunctionState by index. At the last argument it computes the number of
 * periods from the stored values.
 */
package app.sheet;

public final class NperFunction extends SpreadsheetFunction
{
	public NperFunction()
	{
		super(FunctionCategory.FINANCIAL, FormulaFunction._fn_nper, new TextBuffer3("NPER"), CellType._ct_number,
				NumberFormatCategory._dt_general, 3, 5, new TextBuffer3(
						"The NPER() function returns the number of periods for an investment based on periodic constant payments and a constant interest rate."));
		dirty = true;
	}

	@Override
	public final SpreadsheetFunction newInstance()
	{
		return new NperFunction();
	}

	@Override
	public final DelegatingHandler newEvaluator(EvalContext ctx, NodeArray args, int identity)
	{
		// Each evaluation gets a fresh state object that gathers the arguments across calls.
		return new PmtFunctionState(this, args);
	}

	@Override
	public final void afterEvaluate(EvalContext ctx, NodeArray args, ObjectList list)
	{
		ErrorOperand errorState = new ErrorOperand();
		resultType = CellType._ct_number;
		Expression arg, resolved;
		CellType type;
		ErrorCode errorCode = ErrorCode._wse_invalid_value;
		int count = CurrencySymbols.sizeOrZero(args);
		for (int i = 0; i < count; i++)
		{
			if (FormulaHelpers.isMultiCellRange((arg = (Expression) CurrencySymbols.itemAtRaw(args,
					i)), ctx))
			{
				resultType = CellType._ct_error_value;
				break;
			}

			// text arguments must be convertible to a number
			if (((type = FormulaHelpers.getValueType((resolved = FormulaHelpers.dereferenceSingleCell(arg,
					ctx)), ctx, list)) == CellType._ct_text) && !FormulaHelpers.evaluateFlag(resolved, ctx, true, list, errorState))
			{
				resultType = CellType._ct_error_value;
				break;
			}
		}

		// cachedResult is set only on error; otherwise it is left as it was.
		if (resultType == CellType._ct_error_value)
			cachedResult = new ErrorValueNode(null, errorCode);
		errorState.release();
	}

	@Override
	public final void evaluateNumber(EvalContext ctx, Expression arg, DoubleHolder out, int argIndex, int argCount,
			DelegatingHandler handler, ObjectList list, ErrorOperand errorState)
	{
		PmtFunctionState state = (PmtFunctionState) handler;
		Expression resolved;
		if ((resolved = FormulaHelpers.dereferenceSingleCell(arg, ctx)) != null)
		{
			double value = FormulaHelpers.evaluateNumber(resolved, ctx, list, errorState);
			// The state fields persist between calls, so the final step uses the values stored by
			// earlier calls. Argument 1, the payment, is kept in result.
			if (argIndex == 0)
				state.rate = value;
			else if (argIndex == 1)
			{
				// The zero-rate formula divides by the payment, so a zero rate together with a
				// zero payment is flagged as a divide error. The payment is still stored.
				if ((state.rate == 0.0) && (value == 0.0))
					errorState.error = ErrorCode._wse_div_by_zero;
				state.result = value;
			} else if (argIndex == 2)
				state.presentValue = value;
			else if (argIndex == 3)
				state.futureValue = value;
			else if (argIndex == 4)
				state.payAtStart = (value == 1.0);

			// all arguments collected: compute the number of periods
			if (argIndex == (argCount - 1))
			{
				double rate = state.rate;
				double result = state.result;
				double presentValue = state.presentValue;
				double futureValue = state.futureValue;
				int pay = (state.payAtStart) ? 1 : 0;
				double t2 = 0.0, t1, t3;
				// The count is n = ln((p(1+r·t) − fv·r) / (p(1+r·t) + pv·r)) / ln(1+r). For
				// example, r=0.1, p=−100, pv=500, fv=0 and t=0 give t2=−100 and t3=−50. Their
				// ratio is 2, so n = ln 2 / ln 1.1 ≈ 7.27.
				if ((rate > -1.0) && (rate != 0.0))
				{
					t1 = (result * (1.0 + (rate * pay)));
					t2 = (t1 - (futureValue * rate));
					t3 = ((presentValue * rate) + t1);
					// A zero denominator is a divide error. A zero numerator, or numerator and
					// denominator of opposite signs, would mean taking the log of zero or of a
					// negative number, so those give an invalid-number error.
					if (t3 == 0.0)
						errorState.error = ErrorCode._wse_div_by_zero;
					else if (t2 == 0.0)
						errorState.error = ErrorCode._wse_invalid_number;
					else if (((t3 < 0.0) && (t2 > 0.0)) || ((t3 > 0.0) && (t2 < 0.0)))
						errorState.error = ErrorCode._wse_invalid_number;
					else if (out != null)
					{
						double d4 = (MathUtils.log(t2 / t3) / MathUtils.log(rate + 1.0));
						out.value = d4;
					}
				} else if (rate == 0.0)
				{
					// out may be null, in which case only errors are reported.
					if (out != null)
					{
						t1 = ((-presentValue - futureValue) / result);
						out.value = t1;
					}
				} else
					errorState.error = ErrorCode._wse_invalid_number;
			}
		}
	}
}
