/*
 * Spreadsheet TIME function. afterEvaluate checks the first three arguments as hours, minutes and
 * seconds, and toSerial turns them into a serial number through a timestamp on a fixed day. A
 * failed check leaves an error node in cachedResult, and a valid time stores a NumberResult, shown
 * in the fixed h:mm AM/PM format that getNumberFormat returns.
 */
package app.sheet;

public final class TimeFunction
  extends SpreadsheetFunction
{
  public TimeFunction()
  {
    super(FunctionCategory.DATE_TIME, 
      FormulaFunction._fn_time, 
      new TextBuffer3("TIME"), 
      CellType._ct_number, 
      NumberFormatCategory._dt_time, 
      3, 
      3, 
      new TextBuffer3("The TIME() function converts hours, minutes and seconds to a serial number, formatted as a time."));
    
    dirty = true;
  }
  
  @Override
  public final NumberFormat6 getNumberFormat(NodeArray argList, EvalContext context) {
    return NumberFormat6.customFormat(new TextBuffer3("h:mm AM/PM"));
  }
  
  @Override
  public final SpreadsheetFunction newInstance()
  {
    return new TimeFunction();
  }
  
  @Override
  public final DelegatingHandler newEvaluator(EvalContext context, NodeArray argList, int opCode) {
    return new ElementWrapper(this, argList);
  }
  
  @Override
  public final void afterEvaluate(EvalContext context, NodeArray argList, ObjectList cells)
  {
    double serialValue = -1;
    
    resultType = CellType._ct_number;
    
    int iHours = -1;
    int iMinutes = -1;
    int iSeconds = -1;
    int iValue = 0;
    ErrorCode errorCode = ErrorCode._wse_invalid_value;
    
    int nArgCount = CurrencySymbols.sizeOrZero(argList);
    
    for (int iArg = 0; iArg < nArgCount; iArg++) {
      Expression arg = (Expression)CurrencySymbols.itemAtRaw(argList, iArg);
      
      // A range reference is rejected outright; any other argument must resolve to a number, or to
      // text for which evaluateFlag returns true.
      if (!(arg instanceof AreaReference)) {
        CellType valueType = arg.resolveValueType(context, cells);
        
        if ((valueType == CellType._ct_number) || ((valueType == CellType._ct_text) && 
          (FormulaHelpers.evaluateFlag(arg, context, false, cells, null)))) {
          // The (int) cast drops any fraction, so 1.9 hours becomes 1; only values above 32767 are
          // rejected here, and negative values go on to toSerial.
          iValue = (int)FormulaHelpers.evaluateNumber(arg, context, cells, null);
          
          if (iValue > 32767) {
            resultType = CellType._ct_error_value;
            
            errorCode = ErrorCode._wse_invalid_number;
          }
        }
        else {
          resultType = CellType._ct_error_value;
          
          errorCode = ErrorCode._wse_invalid_value;
        }
      }
      else {
        resultType = CellType._ct_error_value;
        
        errorCode = ErrorCode._wse_invalid_value;
      }
      
      // The first failing argument ends the loop, and its error code is the one reported.
      if (resultType == CellType._ct_error_value)
        break;
      switch (iArg) {
      case 0: 
        iHours = iValue;
        
        break;
      
      case 1: 
        iMinutes = iValue;
        
        break;
      
      case 2: 
        iSeconds = iValue;
        
        break;
      }
    }
    
    if (resultType == CellType._ct_number) {
      serialValue = toSerial(iHours, iMinutes, iSeconds);
      
      // toSerial returns -1 for a time it cannot build, which becomes an invalid number error.
      if (serialValue >= 0.0D) {
        resultType = CellType._ct_number;
        
        cachedResult = new NumberResult(null, serialValue, false);
      }
      else {
        resultType = CellType._ct_error_value;
        
        errorCode = ErrorCode._wse_invalid_number;
      }
    }
    
    if (cachedResult == null) {
      cachedResult = new ErrorValueNode(null, errorCode);
    }
  }
  
  // Returns the time as a serial value, or -1 when it cannot be represented.
  private static double toSerial(int hours, int minutes, int seconds)
  {
    int fakeYear = 1899;
    int fakeMonth = 12;
    int fakeDay = 31;
    
    // Overflow carries upward: hours 25, minutes 90, seconds 130 become minutes 92 and seconds 10,
    // then hours 26 and minutes 32, and the hours wrap to 2, giving 2:32:10.
    if (seconds >= 60) {
      minutes += seconds / 60;
      seconds %= 60;
    }
    
    if (minutes >= 60) {
      hours += minutes / 60;
      minutes %= 60;
    }
    
    if (hours >= 24) {
      hours %= 24;
    }
    
    // borrow from the next larger unit for negative values
    if (seconds < 0) {
      // Java's / and % truncate toward zero, so seconds -30 borrow one minute and become 30; with
      // hours 1 and minutes 0 the result is 0:59:30.
      minutes += -1 + seconds / 60;
      seconds = 60 + seconds % 60;
    }
    
    if (minutes < 0) {
      hours += -1 + minutes / 60;
      minutes = 60 + minutes % 60;
    }
    
    double serialValue = -1.0D;
    
    // Hours wrap only before borrowing, so hours 0 with minutes -1 ends at hours -1, and -1 is
    // returned.
    if ((hours >= 0) && (minutes >= 0) && (seconds >= 0)) {
      Timestamp date = CurrencySymbols.createDateTimeFromFields(fakeYear, fakeMonth, fakeDay, hours, minutes, seconds, false);
      
      serialValue = CurrencySymbols.dateToSerial(date, false);
      
      if (date != null) {
        date.release();
      }
    }
    
    return serialValue;
  }
}
