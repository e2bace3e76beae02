/*
 * Implements EDATE: shifts a start date by a whole number of months and stores the new date's
 * serial number, or an error value, in cachedResult. newInstance hands out fresh copies, and
 * afterEvaluate reads the workbook's 1904 setting once so the start serial is decoded and the
 * result encoded on the same date base.
 */
package app.sheet;

public final class EdateFunction extends SpreadsheetFunction
{
    public EdateFunction()
    {
        super(FunctionCategory.DATE_TIME, FormulaFunction._fn_edate, new TextBuffer3("EDATE"), CellType._ct_number, NumberFormatCategory._dt_general, 2, 2, new TextBuffer3("The EDATE() returns the serial number of the date that is the indicated number of months before or after the start date."));
    }

    @Override
    public final SpreadsheetFunction newInstance()
    {
        return new EdateFunction();
    }

    @Override
    public final void afterEvaluate(EvalContext context, NodeArray args, ObjectList objects)
    {
        double value = 0;
		ErrorOperand error = new ErrorOperand();
		boolean use1904;
		Timestamp date = null;
		int i = 0;
		int n;
		// Any count other than exactly two, including none, yields an invalid-value error and
		// nothing is evaluated.
		if ((CurrencySymbols.sizeOrZero(args) < 2) || (CurrencySymbols.sizeOrZero(args) > 2))
		{
			error.error = ErrorCode._wse_invalid_value;
		}
		else
		{
			use1904 = context.reference.uses1904();
			Expression arg;
			CellType type;
			for (i = 0, n = CurrencySymbols.sizeOrZero(args); i < n; i++)
			{
				arg = (Expression)CurrencySymbols.itemAtRaw(args, i);
				// A reference spanning several cells cannot give one date or month count, so it
				// sets an invalid-value error and ends the loop.
				if (FormulaHelpers.isMultiCellRange(arg, context))
				{
					error.error = ErrorCode._wse_invalid_value;
					break;
				}
				if (arg != null)
				{
					type = arg.resolveValueType(context, objects);
				}
				else
				{
					type = CellType._ct_empty;
				}
				// Numbers are always evaluated, text only when evaluateFlag accepts it, and other
				// types such as an empty argument are skipped.
				if ((type == CellType._ct_text) && FormulaHelpers.evaluateFlag(arg, context, true, objects, error) || (type == CellType._ct_number))
				{
					value = FormulaHelpers.evaluateNumber(arg, context, objects, error);
					if (i == 0)
					{
						date = CurrencySymbols.serialToDate(value, use1904);
					}
					else if (i == 1)
					{
						IntHolder year = new IntHolder(), month = new IntHolder(), day = new IntHolder(), hour = new IntHolder(), minute = new IntHolder(), second = new IntHolder();
						CurrencySymbols.extractDateFields(date, year, month, day, hour, minute, second, true);
						// The cast truncates toward zero, so 2.7 adds two months and -1.5
						// subtracts one.
						month.value += (int)value;
						// Carries whole years so the month ends in 1 to 12: November plus 3 gives
						// 14, which becomes February of the next year, and January minus 1 gives
						// 0, which becomes December of the year before.
						while (month.value > 12)
						{
							month.value -= 12;
							year.value++;
						}
						while (month.value <= 0)
						{
							month.value += 12;
							year.value--;
						}
						// clamp the day to the length of the target month
						int days = CurrencySymbols.daysInMonth(month.value, year.value);
						// For example, 31 January plus one month would be 31 February, so the day
						// drops to the last day daysInMonth reports.
						if (days < day.value)
							day.value = days;
						if (date != null)
						{
							date.release();
							date = null;
						}
						date = CurrencySymbols.createDateTimeFromFields(year.value, month.value, day.value, hour.value, minute.value, second.value, false);
						value = CurrencySymbols.dateToSerial(date, use1904);
						if (date != null)
						{
							date.release();
							date = null;
						}
					}
				}
			}
		}
		// Releases the start date when the second argument never replaced it, for instance after a
		// range error on that argument.
		if (date != null)
		{
			date.release();
			date = null;
		}
		if (!error.isError())
		{
			cachedResult = new NumberResult(null, value, false);
		}
		else
		{
			cachedResult = new ErrorValueNode(null, error.error);
		}
		error.release();
	}
}
