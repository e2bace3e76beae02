/*
 * Implements the spreadsheet MATCH function, which takes two or three arguments. afterEvaluate
 * validates the lookup value and the optional match type, then chooses a search by the kind of
 * lookup array: a single cell expression, a one-row or one-column area of sheet cells, or a
 * one-row or one-column array formula. Each helper compares the lookup value against entries of
 * the same type and returns a one-based position, or zero for no match; afterEvaluate turns zero
 * into N/A. The outcome is stored in resultType and cachedResult.
 */
package app.sheet;

public final class MatchFunction
extends SpreadsheetFunction
{
  public MatchFunction()
  {
    super(FunctionCategory.LOOKUP_AND_REFERENCE, FormulaFunction._fn_match, new TextBuffer3("MATCH"), CellType._ct_number, NumberFormatCategory._dt_general, 2, 3, new TextBuffer3("The MATCH() function returns the relative position of an item in an array that matches a specified value in a specified order."));
    
    this.dirty = true;
    this.argMode = ArgKind.VALUE;
    this.rangeTraversalDone = true;
  }
  
  @Override
  public final SpreadsheetFunction newInstance()
  {
    return new MatchFunction();
  }
  
  /**
   * Only the second argument, the lookup array, is taken as a reference, so its cells stay
   * addressable; every other index is taken by value.
   */
  @Override
  public final int argModeFor(int index)
  {
    int defaultKind = ArgKind.REFERENCE;
    int kind;
    if (index == 1) {
      kind = ArgKind.REFERENCE;
    } else {
      kind = ArgKind.VALUE;
    }
    return kind;
  }
  
  @Override
  public final DelegatingHandler newEvaluator(EvalContext context, NodeArray args, int index)
  {
    return new MatchFunctionInstance(this, args);
  }
  
  @Override
  public final void afterEvaluate(EvalContext context, NodeArray args, ObjectList workspace)
  {
    // Collects errors raised while the match type and the helpers are evaluated; it is released
    // once the result is built.
    ErrorOperand status = new ErrorOperand();
    
    // The result starts as an error and becomes a number only after a successful search, so every
    // early exit falls through to building an error node.
    this.resultType = CellType._ct_error_value;
    
    // Default error: if the lookup value is a multi-cell range, nothing below changes it, so
    // invalid value is reported.
    ErrorCode error = ErrorCode._wse_invalid_value;
    double position = 0.0D;
    
    Expression lookupValue = (Expression)CurrencySymbols.itemAtRaw(args, 0);
    Expression lookupArray = (Expression)CurrencySymbols.itemAtRaw(args, 1);
    ArrayExpression cellRef;
    AreaReference area;
    ArrayFormula2 array;
    if ((lookupValue != null) && (lookupArray != null)) {
      if (!FormulaHelpers.isMultiCellRange(lookupValue, context))
      {
        Expression value = FormulaHelpers.dereferenceSingleCell(lookupValue, context);
        // A missing dereferenced value counts as empty, which is reported as N/A.
        CellType valueType = value != null ? value.resolveValueType(context, workspace) : CellType._ct_empty;
        if (valueType == CellType._ct_error_value)
        {
          error = value.getError(context, workspace);
        }
        else if (valueType != CellType._ct_empty)
        {
          Expression matchTypeArg = (Expression)CurrencySymbols.itemAt(args, 2);
          // A range given as the match type gives an invalid-reference error.
          if (!FormulaHelpers.isMultiCellRange(matchTypeArg, context))
          {
            Expression matchTypeValue = FormulaHelpers.dereferenceSingleCell(matchTypeArg, context);
            CellType matchTypeType = matchTypeValue != null ? matchTypeValue.resolveValueType(context, workspace) : CellType._ct_empty;
            if (matchTypeType != CellType._ct_error_value)
            {
              // If this check fails, nothing is set, and the invalid-value default is reported.
              if (FormulaHelpers.evaluateFlag(matchTypeValue, context, true, workspace, status))
              {
                // An omitted match type defaults to 1. The cast truncates toward zero, so 0.7
                // becomes 0 (exact match) and -1.5 becomes -1.
                int matchType = (int)(matchTypeValue != null ? matchTypeValue.evaluateDouble(context, workspace, status) : 1.0D);
                if ((lookupArray instanceof ArrayExpression)) {
                  // A single-cell lookup array must have the same value type as the lookup value;
                  // for example, a number compared with a text cell gives N/A.
                  if (valueType == (cellRef = (ArrayExpression)lookupArray).resolveValueType(context, workspace))
                  {
                    position = matchSingleCell(context, value, valueType, cellRef, matchType, workspace, status);
                    
                    this.resultType = CellType._ct_number;
                  }
                  else
                  {
                    error = ErrorCode._wse_n_a;
                  }
                }
                else if ((lookupArray instanceof AreaReference))
                {
                  int rows = (area = (AreaReference)lookupArray).rowCount(context);
                  int columns = area.colCount(context);
                  // Only a single row or column is searched, so a 3x2 area gives N/A; the rows ==
                  // 1 flag tells the helper to walk columns.
                  if ((rows == 1) || (columns == 1))
                  {
                    position = matchInRange(context, value, valueType, area, rows == 1, matchType, workspace, status);
                    
                    this.resultType = CellType._ct_number;
                  }
                  else
                  {
                    error = ErrorCode._wse_n_a;
                  }
                }
                else if ((lookupArray instanceof ArrayFormula2))
                {
                  int rows = (array = (ArrayFormula2)lookupArray).rowCount(context);
                  int columns = array.colCount(context);
                  if ((rows == 1) || (columns == 1))
                  {
                    position = matchInArray(context, value, valueType, array, rows == 1, matchType, workspace, status);
                    
                    this.resultType = CellType._ct_number;
                  }
                  else
                  {
                    error = ErrorCode._wse_n_a;
                  }
                }
                else
                {
                  error = ErrorCode._wse_n_a;
                }
                // Helpers return 0 when nothing qualifies, and this turns a successful search with
                // no position into N/A.
                if ((this.resultType == CellType._ct_number) && (position == 0.0D))
                {
                  this.resultType = CellType._ct_error_value;
                  error = ErrorCode._wse_n_a;
                }
              }
            }
            else {
              error = matchTypeValue.getError(context, workspace);
            }
          }
          else
          {
            error = ErrorCode._wse_invalid_ref;
          }
        }
        else
        {
          error = ErrorCode._wse_n_a;
        }
      }
    }
    else {
      error = ErrorCode._wse_n_a;
    }
    if (this.resultType == CellType._ct_number) {
      this.cachedResult = new NumberResult(null, position, false);
    } else {
      this.cachedResult = new ErrorValueNode(null, error);
    }
    status.release();
  }
  
  /**
   * Compares the lookup value with the one cell and returns 1 when it qualifies, or 0. A zero
   * comparison always qualifies, a positive comparison qualifies only for match type > 0, and a
   * negative one only for match type < 0; a rejected comparison sets N/A on status. With match
   * type 0, any non-zero comparison is rejected.
   */
  private static int matchSingleCell(EvalContext context, Expression value, CellType valueType, ArrayExpression cell, int matchType, ObjectList workspace, ErrorOperand status)
  {
    int i = 0;
    
    int j = 0;
    if (valueType == CellType._ct_number)
    {
      j = CurrencySymbols.compareDoubles(value.evaluateDouble(context, workspace, status), cell.evaluateDouble(context, workspace, status));
    }
    else if (valueType == CellType._ct_text)
    {
      TextBuffer3 text1 = FormulaHelpers.evaluateText(value, context, TriState._invalid_bool, workspace, status);
      
      TextBuffer3 text2 = FormulaHelpers.evaluateText(cell, context, TriState._invalid_bool, workspace, status);
      
      j = CurrencySymbols.compareText(text1, text2);
      if (text1 != null) {
        text1.release();
      }
      if (text2 != null) {
        text2.release();
      }
    }
    else if (valueType == CellType._ct_logical)
    {
      j = CurrencySymbols.compareBooleans(value.evaluateBoolean(context, workspace, status), cell.evaluateBoolean(context, workspace, status));
    }
    if (!status.isError()) {
      if (j == 0) {
        i = 1;
      } else if (j > 0)
      {
        if (matchType > 0) {
          i = 1;
        } else {
          status.error = ErrorCode._wse_n_a;
        }
      }
      else if (matchType < 0) {
        i = 1;
      } else {
        status.error = ErrorCode._wse_n_a;
      }
    }
    return i;
  }
  
  /**
   * Walks a one-row or one-column area in order and returns the one-based position chosen by the
   * match type, or 0. Cells that are absent, or whose type differs from the lookup value's type,
   * are skipped. If the comparisons come out positive, positive, negative with match type 1, i
   * becomes 1, then 2, and the scan stops and returns 2. Match type -1 mirrors this, and 0 stops
   * at the first equal cell.
   */
  private static int matchInRange(EvalContext context, Expression value, CellType valueType, AreaReference area, boolean singleRow, int matchType, ObjectList workspace, ErrorOperand status)
  {
    int i = 0;
    
    double number = 0.0D;
    TextBuffer3 text1 = null;
    boolean flag = false;
    if (valueType == CellType._ct_number) {
      number = value.evaluateDouble(context, workspace, status);
    } else if (valueType == CellType._ct_text) {
      text1 = FormulaHelpers.evaluateText(value, context, TriState._invalid_bool, workspace, status);
    } else if (valueType == CellType._ct_logical) {
      flag = value.evaluateBoolean(context, workspace, status);
    }
    Sheet2 sheet = area.getArea();
    int firstRow = area.topIndex(context);
    int lastRow = area.bottomIndex(context);
    int firstColumn = area.leftIndex(context);
    int lastColumn = area.rightIndex(context);
    
    // The span plus one gives the cell count; for example, a row area from column 2 to column 5
    // has span 3 and four cells, read at firstColumn + k.
    int span = singleRow ? lastColumn - firstColumn : lastRow - firstRow;
    int count = span + 1;
    for (int k = 0; (k < count) && (!status.isError()); k++)
    {
      CellValue cell;
      if ((cell = sheet.findCell(firstRow + (singleRow ? 0 : k), firstColumn + (singleRow ? k : 0))) != null)
      {
        ErrorOperand cellStatus = new ErrorOperand();
        CellType cellType = cell.computeValueType(workspace);
        boolean ok = !cellStatus.isError();
        cellStatus.release();
        if ((ok) && (cellType == valueType))
        {
          int cmp = 0;
          if (valueType == CellType._ct_number)
          {
            cmp = CurrencySymbols.compareDoubles(number, cell.getNumber(status));
          }
          else if (valueType == CellType._ct_text)
          {
            TextBuffer3 text2 = cell.getText(status);
            cmp = CurrencySymbols.compareText(text1, text2);
            if (text2 != null) {
              text2.release();
            }
          }
          else if (valueType == CellType._ct_logical)
          {
            cmp = CurrencySymbols.compareBooleans(flag, cell.getBoolean(status));
          }
          if (!status.isError()) {
            // An equal cell records its position, and match types 0 and -1 stop there; match type
            // 1 keeps going, so the last equal cell in a run wins.
            if (cmp == 0)
            {
              i = k + 1;
              if (matchType <= 0) {
                break;
              }
            }
            else if (cmp > 0)
            {
              if (matchType > 0) {
                i = k + 1;
              } else if (matchType < 0) {
                break;
              }
            }
            else
            {
              // A negative comparison ends an ascending (match type > 0) search, because later
              // cells in sorted data can only compare lower still.
              if (matchType > 0) {
                break;
              }
              if (matchType < 0) {
                i = k + 1;
              }
            }
          }
        }
      }
    }
    if (text1 != null) {
      text1.release();
    }
    return i;
  }
  
  /**
   * Runs the same scan as matchInRange over an array formula's elements, fetched with
   * resolveOffset. Elements that are not number, text or logical are skipped. Elements of another
   * kind than the lookup value either raise N/A or count as a negative comparison, depending on
   * the match type.
   */
  private static int matchInArray(EvalContext context, Expression value, CellType valueType, ArrayFormula2 array, boolean singleRow, int matchType, ObjectList workspace, ErrorOperand status)
  {
    int i = 0;
    
    double number = 0.0D;
    TextBuffer3 text1 = null;
    boolean flag = false;
    if (valueType == CellType._ct_number) {
      number = value.evaluateDouble(context, workspace, status);
    } else if (valueType == CellType._ct_text) {
      text1 = FormulaHelpers.evaluateText(value, context, TriState._invalid_bool, workspace, status);
    } else if (valueType == CellType._ct_logical) {
      flag = value.evaluateBoolean(context, workspace, status);
    }
    int count = singleRow ? array.colCount(context) : array.rowCount(context);
    for (int k = 0; (k < count) && (!status.isError()); k++)
    {
      Expression element = array.resolveOffset(singleRow ? 0 : k, singleRow ? k : 0, context, status);
      CellType elementType;
      if ((!status.isError()) && (((elementType = element != null ? element.resolveValueType(context, workspace) : CellType._ct_empty) == CellType._ct_number) || (elementType == CellType._ct_text) || (elementType == CellType._ct_logical)))
      {
        // cmp starts at -1, so a type mismatch that raises no error acts as a negative comparison.
        // It stops a search with match type > 0, records the position for match type < 0, and is
        // ignored for match type 0.
        int cmp = -1;
        if (valueType == CellType._ct_number)
        {
          if (elementType == CellType._ct_number) {
            cmp = CurrencySymbols.compareDoubles(number, element.evaluateDouble(context, workspace, status));
          } else if (matchType == 1) {
            status.error = ErrorCode._wse_n_a;
          }
        }
        else if (valueType == CellType._ct_text)
        {
          if (elementType == CellType._ct_text)
          {
            TextBuffer3 text2 = FormulaHelpers.evaluateText(element, context, TriState._invalid_bool, workspace, status);
            
            cmp = CurrencySymbols.compareText(text1, text2);
            if (text2 != null) {
              text2.release();
            }
          }
          else if (matchType == 1)
          {
            // For a text lookup with match type 1, a logical element raises N/A and a number
            // element falls through as a negative comparison; with other match types, a number
            // element raises N/A.
            if (elementType != CellType._ct_number) {
              status.error = ErrorCode._wse_n_a;
            }
          }
          else if (elementType == CellType._ct_number) {
            status.error = ErrorCode._wse_n_a;
          }
        }
        else if (valueType == CellType._ct_logical)
        {
          if (elementType == CellType._ct_logical) {
            cmp = CurrencySymbols.compareBooleans(flag, element.evaluateBoolean(context, workspace, status));
          } else if (matchType == -1) {
            status.error = ErrorCode._wse_n_a;
          }
        }
        if (!status.isError()) {
          if (cmp == 0)
          {
            i = k + 1;
            if (matchType <= 0) {
              break;
            }
          }
          else if (cmp > 0)
          {
            if (matchType > 0) {
              i = k + 1;
            } else if (matchType < 0) {
              break;
            }
          }
          else
          {
            if (matchType > 0) {
              break;
            }
            if (matchType < 0) {
              i = k + 1;
            }
          }
        }
      }
    }
    if (text1 != null) {
      text1.release();
    }
    return i;
  }
}
