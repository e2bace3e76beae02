/*
 * Implements the single-argument math functions, chosen by function id. The constructor fills in
 * the display name and description for that id, and newInstance copies the function by the same
 * id. getType checks the argument and its domain before evaluation: a range argument, an error
 * value, a value that fails the flag check, a negative input to SQRT or FACT, or a non-positive
 * input to LOG10 or LN all give the error type. evaluateNumber writes the computed value into the
 * result holder, and evaluateError chooses the error code for a failing argument.
 */
package app.sheet;

public final class MathFunction
extends SpreadsheetFunction
{
  public MathFunction(FormulaFunction function)
  {
    // The name and description start null and are set by the switch, so an id outside the eight
    // listed cases leaves them unset; the function takes exactly one argument.
    super(FunctionCategory.MATHEMATICAL, function, null, CellType._ct_number, NumberFormatCategory._dt_general, 1, 1, null);
    switch (function)
    {
    case _fn_sqrt: 
      setFirstArg(new TextBuffer3("SQRT"));
      setSecondArg(new TextBuffer3("The SQRT() function returns the square root of a number."));
      
      break;
    case _fn_abs: 
      setFirstArg(new TextBuffer3("ABS"));
      setSecondArg(new TextBuffer3("The ABS() function returns the absolute value of a number."));
      
      break;
    case _fn_even: 
      setFirstArg(new TextBuffer3("EVEN"));
      setSecondArg(new TextBuffer3("The EVEN() function rounds a number to the nearest even integer."));
      
      break;
    case _fn_odd: 
      setFirstArg(new TextBuffer3("ODD"));
      setSecondArg(new TextBuffer3("The ODD() function rounds a number to the nearest odd integer."));
      
      break;
    case _fn_factorial: 
      setFirstArg(new TextBuffer3("FACT"));
      setSecondArg(new TextBuffer3("The FACT() function returns the factorial of a number."));
      
      break;
    case _fn_log_10: 
      setFirstArg(new TextBuffer3("LOG10"));
      setSecondArg(new TextBuffer3("The LOG10() function returns the base-10 logarithm of a number."));
      
      break;
    case _fn_natural_log: 
      setFirstArg(new TextBuffer3("LN"));
      setSecondArg(new TextBuffer3("The LN() function returns the natural logarithm of a number."));
      
      break;
    case _fn_exp: 
      setFirstArg(new TextBuffer3("EXP"));
      setSecondArg(new TextBuffer3("The EXP() function returns e raised to the power of a given function."));
    }
    this.dirty = true;
  }
  
  @Override
  public final SpreadsheetFunction newInstance()
  {
    return new MathFunction(this.functionId);
  }
  
  @Override
  public final CellType getType(EvalContext context, NodeArray args, ObjectList workspace, NumberFormatHolder format, ErrorOperand status)
  {
    // The result starts from the stored result type and is changed only to an error, never to
    // another type.
    CellType result = this.resultType;
    
    Expression arg = (Expression)CurrencySymbols.itemAtRaw(args, 0);
    if (FormulaHelpers.isMultiCellRange(arg, context))
    {
      result = CellType._ct_error_value;
    }
    else
    {
      Expression value = FormulaHelpers.dereferenceSingleCell(arg, context);
      CellType valueType;
      if ((valueType = FormulaHelpers.getValueType(value, context, workspace)) == CellType._ct_error_value)
      {
        result = CellType._ct_error_value;
      }
      else if (!FormulaHelpers.evaluateFlag(value, context, true, workspace, status))
      {
        result = CellType._ct_error_value;
      }
      else
      {
        double d = FormulaHelpers.evaluateNumber(value, context, workspace, status);
        
        switch (this.functionId)
        {
        case _fn_sqrt: 
        case _fn_factorial: 
          // Domain checks: SQRT(-4) and FACT(-1) give the error type and 0 passes, while LOG10(0)
          // and LN(0) fail because that bound includes zero.
          if (d < 0.0D) {
            result = CellType._ct_error_value;
          }
          break;
        case _fn_log_10: 
        case _fn_natural_log: 
          if (d <= 0.0D) {
            result = CellType._ct_error_value;
          }
          break;
        default:
          break;
        }
      }
    }
    return result;
  }
  
  @Override
  public final void evaluateNumber(EvalContext context, Expression arg, DoubleHolder result, int row, int column, DelegatingHandler handler, ObjectList workspace, ErrorOperand status)
  {
    Expression value = FormulaHelpers.dereferenceSingleCell(arg, context);
    double d = FormulaHelpers.evaluateNumber(value, context, workspace, status);
    switch (this.functionId)
    {
    case _fn_sqrt: 
      // Each case returns once it writes a value; a null holder skips the computation and leaves
      // the switch.
      if (result != null)
      {
        result.value = MathUtils.sqrt(d);
        
        return;
      }
      break;
    case _fn_abs: 
      if (result != null)
      {
        result.value = CurrencySymbols.abs(d);
        
        return;
      }
      break;
    case _fn_even: 
      if (result != null)
      {
        result.value = CurrencySymbols.roundToEven(d);
        
        return;
      }
      break;
    case _fn_odd: 
      if (result != null)
      {
        result.value = CurrencySymbols.roundToOdd(d);
        
        return;
      }
      break;
    case _fn_factorial: 
      if (result != null)
      {
        // FACT truncates toward zero and drops the sign before computing, so FACT(4.9) uses 4; the
        // factorial helper also receives the status operand.
        result.value = FormulaHelpers.factorial(MathUtils.abs((int)d), status);
        
        return;
      }
      break;
    case _fn_log_10: 
      if (result != null)
      {
        result.value = FormulaHelpers.logOfPositive(d, status);
        
        return;
      }
      break;
    case _fn_natural_log: 
      if (result != null)
      {
        result.value = FormulaHelpers.sqrtOfPositive(d, status);
        
        return;
      }
      break;
    case _fn_exp: 
      if (result != null) {
        result.value = MathUtils.exp(d);
      }
      break;
    default:
      break;
    }
  }
  
  @Override
  public final void evaluateError(EvalContext context, Expression arg, ErrorHolder result, int row, int column, DelegatingHandler handler, ObjectList workspace, ErrorOperand status)
  {
    // A range argument gives invalid value and an error value passes its own code through. A value
    // that fails the flag check gives invalid value, and any other value gets invalid number,
    // which matches the domain failures that getType reports.
    ErrorCode error = ErrorCode._wse_no_error;
    if (FormulaHelpers.isMultiCellRange(arg, context))
    {
      error = ErrorCode._wse_invalid_value;
    }
    else
    {
      Expression value = FormulaHelpers.dereferenceSingleCell(arg, context);
      CellType valueType;
      if ((valueType = value.resolveValueType(context, workspace)) == CellType._ct_error_value) {
        error = value.getError(context, workspace);
      } else if (!FormulaHelpers.evaluateFlag(value, context, true, workspace, status)) {
        error = ErrorCode._wse_invalid_value;
      } else {
        error = ErrorCode._wse_invalid_number;
      }
    }
    // With a null holder the error is worked out but not stored.
    if (result != null) {
      result.error = error;
    }
  }
}
