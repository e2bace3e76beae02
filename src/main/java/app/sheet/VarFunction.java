/*
 * Implements the spreadsheet variance functions VAR, VARP, VARA and VARPA. The constructor sets
 * the name and description from the function id. Evaluation gathers the arguments into a
 * SeriesRecord, and getNumberType works out the variance from its values. The sample forms divide
 * the sum of squared deviations by the count minus one, while the population forms divide by the
 * count. A divisor of zero or less gives a divide-by-zero error.
 */
package app.sheet;

public final 
	class VarFunction extends AggregateFunction
{// class VarFunction

public VarFunction(FormulaFunction fid)
	{super(FunctionCategory.STATISTICAL, fid, null, CellType._ct_number, NumberFormatCategory._dt_general, 1, 0x7fffffff, null);
	switch (fid)
		{case _fn_var:
			{this.setFirstArg(new TextBuffer3("VAR"));
			this.setSecondArg(new TextBuffer3("The VAR() function estimates variance based on a sample (ignores logical values and text in the sample)."));
			}	break;
		case _fn_varp:
			{this.setFirstArg(new TextBuffer3("VARP"));
			this.setSecondArg(new TextBuffer3("The VARP() function calculates variance based on the entire population (ignores logical values and text in the population)."));
			}	break;
		case _fn_vara:
			{this.setFirstArg(new TextBuffer3("VARA"));
			this.setSecondArg(new TextBuffer3("The VARA() function estimates variance based on a sample including logical values and text. Text and the logical value FALSE have a value of zero. The logical value TRUE has a value of 1."));
			}	break;
		case _fn_varpa:
			{this.setFirstArg(new TextBuffer3("VARPA"));
			this.setSecondArg(new TextBuffer3("The VARPA() function calculates variance based on the entire population including logical values and text. Text and the logical value FALSE have a value of zero. The logical value TRUE has a value of 1."));
			}	break;
		default:	break;
		}
	this.argMode = ArgKind.VALUE;
	}// VarFunction construct

@Override
public final SpreadsheetFunction newInstance()
	{return new VarFunction(this.functionId);
	}// newInstance override

@Override
public final DelegatingHandler newEvaluator(EvalContext lpCtx, NodeArray pNodes, int tokenCount)
	{return (new SeriesRecord(this, pNodes, tokenCount));
	}// newEvaluator override

@Override
public final void afterEvaluate(EvalContext lpCtx, NodeArray pArgs, ObjectList pRunningValues)
	{this.aggregate(lpCtx, pArgs, pRunningValues);
	}// afterEvaluate override

@Override
public final boolean checkArgument(Expression lpNode, Expression lpArg, EvalContext lpCtx, ObjectList pParentArgs, ErrorOperand pErrorState)
	{boolean flag = false;
	// VAR and VARP accept an argument only if it evaluates and is not a boolean value, so logical
	// values are left out.
	if ((this.functionId == FormulaFunction._fn_var) || (this.functionId == FormulaFunction._fn_varp))
		{flag = (FormulaHelpers.evaluateFlag(lpArg, lpCtx, true, pParentArgs, pErrorState) && !(lpArg instanceof BooleanValue3));
		}
	else if (this.functionId == FormulaFunction._fn_varpa)
		{flag = true;
		// For VARPA, every argument is accepted except a text argument under a text node, which is
		// accepted only if it evaluates successfully. VARA falls through to the inherited check.
		if ((lpArg instanceof TextValue2) && (lpNode instanceof TextValue2))
			{flag = FormulaHelpers.evaluateFlag(lpArg, lpCtx, true, pParentArgs, pErrorState);
			}
		}
	else
		{flag = super.checkArgument(lpNode, lpArg, lpCtx, pParentArgs, pErrorState);
		}
	return flag;
	}// checkArgument override

@Override
public final ErrorCode getInvalidError()
	{return ErrorCode._wse_div_by_zero;
	}// getInvalidError override

@Override
public final ErrorCode getInvalidArgError()
	{return ErrorCode._wse_invalid_value;
	}// getInvalidArgError override

@Override
public final ErrorCode getInvalidValueError()
	{return ErrorCode._wse_div_by_zero;
	}// getInvalidValueError override

@Override
public final CellType getNumberType(SeriesRecord pSummary)
	{CellType dataType = CellType._ct_number;
	double nSum = 0.0;
	double nAverage = 0.0;
	// The mean is computed only when there are values, so an empty series keeps an average of zero
	// and a sum of zero.
	if (pSummary.count > 0)
		{nAverage = CurrencySymbols.mean(pSummary.values, pSummary.count);
		}
	for (int i = 0; i < pSummary.count; i++)
		{double nDelta = (pSummary.values[i] - nAverage);
		nSum += (nDelta * nDelta);
		}
	// For example, the values 2, 4 and 6 have a mean of 4, and their squared deviations add up to
	// 8. VAR and VARA divide by 2 to give 4, while VARP and VARPA divide by 3 to give about 2.67.
	int n = ((this.functionId == FormulaFunction._fn_var) || (this.functionId == FormulaFunction._fn_vara)) ? 1 : 0;
	n = pSummary.count - ((n != 0) ? 1 : 0);
	// A single value in a sample variant gives a divisor of 0, and an empty series gives 0 or -1.
	// Both cases produce a divide-by-zero error value.
	if (n > 0)
		{this.cachedResult = new NumberResult(null, nSum / (double) n, false);
		}
	else
		{dataType = CellType._ct_error_value;
		this.cachedResult = new ErrorValueNode(null, ErrorCode._wse_div_by_zero);
		}
	return dataType;
	}// getNumberType override

}// class VarFunction definition
