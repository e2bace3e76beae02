/*
 * Implements the TIMEVALUE spreadsheet function. getType accepts only a text-typed first argument,
 * and evaluateNumber parses the evaluated text strictly as a date-time and stores its serial time
 * in out. Failures set an error code instead of a value.
 */
package app.sheet;

public final class TimeValueFunction
extends SpreadsheetFunction
{
	public TimeValueFunction()
	{
		super( FunctionCategory.DATE_TIME, FormulaFunction._fn_time_value, new TextBuffer3("TIMEVALUE"), CellType._ct_number,
			NumberFormatCategory._dt_general, 1, 1, new TextBuffer3(
			"The TIMEVALUE() function converts a time string to a time serial number.") );
	}
	
	@Override
	public final SpreadsheetFunction newInstance()
	{
		return new TimeValueFunction();
	}

	@Override
	public final CellType getType( EvalContext context, NodeArray args, ObjectList refList, NumberFormatHolder formatOut, ErrorOperand error )
	{
		Expression child = (Expression)CurrencySymbols.itemAtRaw(args, 0);
		CellType type = child.resolveValueType( context, refList );
		CellType resultType = this.resultType;
		// A non-text argument turns the result into an invalid-value error and caches an
		// ErrorValueNode in cachedResult.
		resultType = ( type == CellType._ct_text ? resultType : CellType._ct_error_value );
		if( resultType == CellType._ct_error_value )
			this.cachedResult = new ErrorValueNode( null, ErrorCode._wse_invalid_value );
		return( resultType );
	}
	
	@Override
	public final void evaluateNumber( EvalContext context, Expression node, DoubleHolder out, int length, int rank, DelegatingHandler handler, ObjectList refList,
		ErrorOperand error )
	{
		// A nonzero length or a missing node is rejected as invalid arguments before any text is
		// built.
		if( length != 0 || node == null )
		{
			error.error = ErrorCode._wse_invalid_args;
			return;
		}
		
		MutableText text = CurrencySymbols.newEmptyBuilder();
		FormulaHelpers.appendEvaluatedText( context, text, node, refList, error );
		// Empty text is an invalid value; otherwise parseDateStrict must succeed before
		// toSerialTime converts the timestamp.
		if( !CurrencySymbols.isEmpty(text) )
		{
			ObjectHolder4 opcode = new ObjectHolder4();
			Timestamp datetime;
			if( (datetime = FormulaHelpers.parseDateStrict(text, false, opcode)) != null )
			{
				if( out != null )
				{
					double t = CurrencySymbols.toSerialTime( datetime, false );
					out.value = ( t );
				}
				if( datetime != null )
					datetime.dispose();
			}
			else
			{
				error.error = ErrorCode._wse_invalid_value;
			}
			// The opcode holder is released whether or not parsing succeeded, and the text builder
			// is disposed on every path after the early return.
			opcode.releaseValue();
			opcode.dispose();
		}
		else
		{
			error.error = ErrorCode._wse_invalid_value;
		}
		text.dispose();
	}
}
