/*
 * Evaluates spreadsheet HLOOKUP and VLOOKUP calls, chosen by the function id given at
 * construction. afterEvaluate first asks the type resolver for the matching function, which walks
 * the arguments down to one target cell. It then calls the text, number or logical evaluator for
 * that type, and each of these resolves the target cell again before reading its value. The
 * resolvers check the argument count, the optional match flag, the lookup value, the table and the
 * index, and the find helpers scan the table along offset 0 for the lookup value. Errors travel in
 * one ErrorOperand shared by every stage, and each stage goes on only while it holds no error.
 */
package app.sheet;

public final class LookupFunction extends SpreadsheetFunction {

    /**
     * Builds the copy through the constructor, so only the function id carries over; this
     * instance's cachedResult and resultType are not passed to it.
     */
    @Override
    public final SpreadsheetFunction newInstance() {
        return new LookupFunction(this.functionId);
    }

    public LookupFunction(FormulaFunction functionId) {
        // The 3 and 4 equal the only argument counts that resolveHlookupTable and
        // resolveVlookupTable accept.
        super(FunctionCategory.LOOKUP_AND_REFERENCE, functionId, (TextBuffer3) null, CellType._ct_invalid, NumberFormatCategory._dt_general, 3, 4, (TextBuffer3) null);
        
        // Only the two lookup ids set the name and description text; any other id leaves firstArg
        // and secondArg as the superclass set them.
        switch (functionId) {
            case _fn_hlookup: {
                this.firstArg = CurrencySymbols.stringOrEmpty("HLOOKUP", false);
                this.secondArg = CurrencySymbols.stringOrEmpty("The HLOOKUP() function looks for a value in the top row of a table and returns a value in the same column from a row you specify.", false);
            } break;
            case _fn_vlookup: {
                this.firstArg = CurrencySymbols.stringOrEmpty("VLOOKUP", false);
                this.secondArg = CurrencySymbols.stringOrEmpty("The VLOOKUP() function looks for a value in the leftmost column of a table and returns a value in the same row from a column you specify. By default, the table must be sorted in ascending order.", false);
            } break;
            default: break;
        }
        
        this.dirty = true;
        this.nonRangeDone = true;
    }
    
    @Override
    public final int argModeFor(int argIndex) {
        // Argument 1, the table, is taken as a reference because the resolvers need it as an
        // array, area or array formula node; every other argument is taken as a value. The initial
        // REFERENCE is always overwritten by one of the branches below.
        int result = ArgKind.REFERENCE;
        if (argIndex == 1) {
            result = ArgKind.REFERENCE;
        } else {
            result = ArgKind.VALUE;
        }
        return result;
    }
    
    @Override
    public final void afterEvaluate(EvalContext evalContext, NodeArray args, ObjectList opList) {
        // Used only when no typed result is cached below; it stays invalid_value unless the lookup
        // reports its own error code.
        ErrorCode errorCode = ErrorCode._wse_invalid_value;
        ErrorOperand err = new ErrorOperand();
        // Resolving the type walks the whole argument chain once, and the typed evaluators below
        // walk it a second time. Any error from this first pass sends control straight to the
        // error branch.
        CellType type = functionId == FormulaFunction._fn_hlookup ? hlookupType(evalContext, args, opList, err) : vlookupType(evalContext, args, opList, err);
        
        if (!err.isError()) {
            // Only text, number and logical targets cache a value. An empty target or any other
            // type falls to default and caches nothing here.
            switch (type) {
                case _ct_text: {
                    TextBuffer3 textValue3;
                    if (functionId == FormulaFunction._fn_hlookup) {
                        textValue3 = evaluateHlookupText(evalContext, args, opList, err);
                    } else {
                        textValue3 = evaluateVlookupText(evalContext, args, opList, err);
                    }
                    this.cachedResult = new TextValue2(null, textValue3, false);
                    // The node has already been built from textValue3, so the local buffer is
                    // released at this point. It is null when resolution failed or yielded no
                    // cell.
                    if (textValue3 != null) { textValue3.release(); }
                } break;
                    
                case _ct_number: {
                    double numValue;
                    if (functionId == FormulaFunction._fn_hlookup) {
                        numValue = evaluateHlookupNumber(evalContext, args, opList, err);
                    } else {
                        numValue = evaluateVlookupNumber(evalContext, args, opList, err);
                    }
                    this.cachedResult = new NumberResult(null, numValue, false);
                } break;
                    
                case _ct_logical: {
                    boolean logicalValue;
                    if (functionId == FormulaFunction._fn_hlookup) {
                        logicalValue = evaluateHlookupLogical(evalContext, args, opList, err);
                    } else {
                        logicalValue = evaluateVlookupLogical(evalContext, args, opList, err);
                    }
                    this.cachedResult = new BooleanValue3(null, logicalValue);
                } break;
                    
                default: break;
            }
            this.resultType = type;
        } else {
            this.resultType = CellType._ct_error_value;
            errorCode = err.error;
        }
        // Covers the error branch and any type that cached nothing. The error node carries the
        // lookup's error code, or invalid_value when the lookup gave none.
        if (this.cachedResult == null) {
            this.cachedResult = new ErrorValueNode(null, errorCode);
        }
        // err is created for each call and is released once its code has been copied out.
        err.release();
    }
    
    // HLOOKUP helpers
    private Expression resolveHlookupTable(EvalContext evalContext, NodeArray args, ObjectList opList, ErrorOperand err) {
        // Checks the HLOOKUP arguments in order and returns the table cell they select, or null
        // with err set at the first check that fails. A wrong count, or a null or area fourth
        // argument, gives invalid_args. A multi-cell lookup value or a bad index gives
        // invalid_value. An index past colCount gives invalid_ref. A lookup value that does not
        // dereference, or a second argument that is not a table, gives n_a, or invalid_value when
        // that argument is text.
        Expression resultOp = null;
        
        int numArgs;
        // Any count other than 3 or 4 is rejected as invalid_args, and this includes zero.
        if ((numArgs = CurrencySymbols.sizeOrZero(args)) == 3 || numArgs == 4) {
            Expression arg;
            
            // Optional fourth argument selects approximate matching (default true)
            boolean rowMismatches = true;
            
            // The fourth argument may be logical, which is used as is, or a number, where nonzero
            // means true, so 0 selects exact matching and 2 approximate. An empty fourth argument
            // selects exact matching. Any other value type is invalid_value.
            if (numArgs == 4) {
                if ((arg = (Expression)CurrencySymbols.itemAtRaw(args, 3)) != null && !(arg instanceof AreaReference)) {
                    CellType type;
                    if ((type = arg.resolveValueType(evalContext, opList)) == CellType._ct_logical || type == CellType._ct_empty || type == CellType._ct_number) {
                        if (type == CellType._ct_logical) {
                            rowMismatches = arg.evaluateBoolean(evalContext, opList, err);
                        } else if (type == CellType._ct_number) {
                            rowMismatches = arg.evaluateDouble(evalContext, opList, err) != 0;
                        } else {
                            rowMismatches = false;
                        }
                    } else {
                        err.error = ErrorCode._wse_invalid_value;
                    }
                } else {
                    err.error = ErrorCode._wse_invalid_args;
                }
            }
            
            if (err == null || !err.isError()) {
                Expression matchFound;
                // The lookup value must not span several cells. It is dereferenced, so a one-cell
                // reference is compared by its content.
                if (!FormulaHelpers.isMultiCellRange((Expression)CurrencySymbols.itemAt(args, 0), evalContext)) {
                    if ((matchFound = FormulaHelpers.dereferenceSingleCell((Expression)CurrencySymbols.itemAt(args, 0), evalContext)) != null) {
                        Expression targetRow;
                        // Only an array literal, an area reference or an ArrayFormula2 can serve
                        // as the table.
                        if ((targetRow = (Expression)CurrencySymbols.itemAt(args, 1)) instanceof ArrayExpression || targetRow instanceof AreaReference || targetRow instanceof ArrayFormula2) {
                            int numCols = targetRow.colCount(evalContext);
                            Expression startsRow;
                            // evaluateFlag must accept the third argument before it is read as a
                            // number; if it does not, the result is invalid_value.
                            if (FormulaHelpers.evaluateFlag(startsRow = (Expression)CurrencySymbols.itemAt(args, 2), evalContext, true, opList, err)) {
                                int startsRowValue;
                                // The cast truncates toward zero, so 2.9 selects index 2, while
                                // 0.5 becomes 0 and fails the positive check with invalid_value.
                                if ((startsRowValue = (int)FormulaHelpers.evaluateNumber(startsRow, evalContext, opList, err)) > 0) {
                                    // With a colCount of 5, indexes 1 through 5 pass and 6 yields
                                    // invalid_ref.
                                    if (startsRowValue <= numCols) {
                                        int match = findHlookupRow(evalContext, matchFound, targetRow, rowMismatches, opList, err);
                                        if (err == null || !err.isError()) {
                                            // The one-based index becomes a zero-based offset and
                                            // is paired with the matched position from
                                            // findHlookupRow.
                                            resultOp = targetRow.resolveOffset(match, (startsRowValue - 1), evalContext, err);
                                        }
                                    } else {
                                        err.error = ErrorCode._wse_invalid_ref;
                                    }
                                } else {
                                    err.error = ErrorCode._wse_invalid_value;
                                }
                            } else {
                                err.error = ErrorCode._wse_invalid_value;
                            }
                        } else if (targetRow != null && targetRow.resolveValueType(evalContext, opList) == CellType._ct_text) {
                            err.error = ErrorCode._wse_invalid_value;
                        } else {
                            err.error = ErrorCode._wse_n_a;
                        }
                    } else {
                        err.error = ErrorCode._wse_n_a;
                    }
                } else {
                    err.error = ErrorCode._wse_invalid_value;
                }
            }
        } else {
            err.error = ErrorCode._wse_invalid_args;
        }
        return resultOp;
    }
    
    /**
     * Returns the zero-based position i of the lookup value among the cells at offsets (i, 0), for
     * i below rowCount. Cells that resolve to null, or whose type differs from the sample's, are
     * skipped, and an equal cell ends the search at once. In exact mode (specifiedRow false)
     * unequal cells are passed over, and finding no equal cell gives n_a. In approximate mode the
     * scan keeps the last position with a positive compare result and stops at the first negative
     * one.
     */
    private static int findHlookupRow(EvalContext evalContext, Expression sample, Expression targetRow, boolean specifiedRow, ObjectList opList, ErrorOperand err) {
        int result = 0;
        CellType sampleType;
        double sampleNumber = 0.0;
        boolean sampleBoolValue = false;
        TextBuffer3 sampleText = null;
        
        // Only text, number and logical samples can be compared. Any other sample type is n_a
        // before any scan begins.
        if ((sampleType = sample.resolveValueType(evalContext, opList)) == CellType._ct_text) {
            sampleText = FormulaHelpers.evaluateText(sample, evalContext, TriState._invalid_bool, opList, err);
        } else if (sampleType == CellType._ct_number) {
            sampleNumber = sample.evaluateDouble(evalContext, opList, err);
        } else if (sampleType == CellType._ct_logical) {
            sampleBoolValue = sample.evaluateBoolean(evalContext, opList, err);
        } else {
            err.error = ErrorCode._wse_n_a;
        }
        
        if (err == null || !err.isError()) {
            int previousIndex = -1;
            int numRows = targetRow.rowCount(evalContext);
            Expression operand;
            int rowIndex = 0;
            
            // Approximate example: compare results +, +, - at positions 0, 1 and 2 store
            // previousIndex 0, then 1, and return 1. A negative result at position 0 gives n_a. A
            // table that never turns negative returns its last positive position after the loop.
            while (rowIndex < numRows) {            
                if ((operand = targetRow.resolveOffset(rowIndex, 0, evalContext, err)) == null) {
                    rowIndex += 1;
                    continue;
                }
            
                CellType operandType = operand.resolveValueType(evalContext, opList);
                boolean isValid = false;
                int compareResult = 0;
                
                if (sampleType == CellType._ct_text) {
                    if (operandType == CellType._ct_text) {
                        TextBuffer3 operandText;
                        operandText = FormulaHelpers.evaluateText(operand, evalContext, TriState._invalid_bool, opList, err);
                        compareResult = CurrencySymbols.compareTextAlt(sampleText, operandText);
                        isValid = true;
                        if (operandText != null) { operandText.release(); }
                    }
                } else if (sampleType == CellType._ct_number) {
                    if (operandType == CellType._ct_number) {
                        double value;
                        value = FormulaHelpers.evaluateNumber(operand, evalContext, opList, err);
                        isValid = true;
                        compareResult = CurrencySymbols.compareDoubles(sampleNumber, value);
                    }
                } else if (sampleType == CellType._ct_logical && operandType == CellType._ct_logical) {
                    boolean value;
                    value = FormulaHelpers.evaluateLogical(operand, evalContext, opList, err);
                    // Booleans rank true above false: a true sample against a false cell gives 1,
                    // and a false sample against a true cell gives -1.
                    compareResult = (sampleBoolValue == value) ? 0 : (sampleBoolValue?1:-1);
                    isValid = true;
                }
                
                if (!isValid) {
                    rowIndex += 1;
                    continue;
                }
                
                if (compareResult == 0) {
                    result = rowIndex;
                } else {
                    // In exact mode an unequal cell is only passed over. The >= branch below sees
                    // only positive results, because zero was handled above.
                    if (!specifiedRow) {
                        rowIndex += 1;
                        continue;
                    } else if (compareResult >= 0) {
                        previousIndex = rowIndex;
                        rowIndex += 1;
                        continue;
                    } else if (rowIndex > 0) {
                        result = previousIndex;
                    } else {
                        err.error = ErrorCode._wse_n_a;
                    }
                }
                break;
            }
            // This is reached only when the scan ran off the end without a break. Exact mode, or
            // no positive result at all, gives n_a; otherwise the last position with a positive
            // compare result is returned.
            if (rowIndex >= numRows) {
                if (!specifiedRow || (previousIndex == -1)) {
                    err.error = ErrorCode._wse_n_a;
                } else {
                    result = previousIndex;
                }
            }
        }
        // The sample text is owned by this method and is released on every path, including the
        // error paths.
        if (sampleText != null) { sampleText.release(); }
        return result;
    }
    
    /**
     * Reads the HLOOKUP target as text and returns null when resolution fails or yields no cell. A
     * non-null result belongs to the caller, which must release it, as afterEvaluate does.
     */
    private TextBuffer3 evaluateHlookupText(EvalContext evalContext, NodeArray args, ObjectList opList, ErrorOperand err) {
        TextBuffer3 result = null;
        Expression targetCell = resolveHlookupTable(evalContext, args, opList, err);
        if (!err.isError() && targetCell != null) {
            result = FormulaHelpers.evaluateText(targetCell, evalContext, TriState._invalid_bool, opList, err);
        }
        return result;
    }
    
    /**
     * Reads the HLOOKUP target as a number and returns 0 when resolution reported an error.
     */
    private double evaluateHlookupNumber(EvalContext evalContext, NodeArray args, ObjectList opList, ErrorOperand err) {
        double result = 0;
        Expression targetCell = resolveHlookupTable(evalContext, args, opList, err);
        if (!err.isError()) {
            result = FormulaHelpers.evaluateNumber(targetCell, evalContext, opList, err);
        }
        return result;
    }
    
    /**
     * Returns false when resolution fails or yields no cell; otherwise it returns the target's
     * boolean value.
     */
    private boolean evaluateHlookupLogical(EvalContext evalContext, NodeArray args, ObjectList opList, ErrorOperand err) {
        boolean result = false;
        Expression targetCell = resolveHlookupTable(evalContext, args, opList, err);
        if (!err.isError() && targetCell != null) {
            result = targetCell.evaluateBoolean(evalContext, opList, err);
        }
        return result;
    }
    
    /**
     * Maps the resolved target to its value type. The result is invalid when err is set, and empty
     * when resolution succeeded without yielding a cell, a type that afterEvaluate turns into no
     * value.
     */
    private CellType hlookupType(EvalContext evalContext, NodeArray args, ObjectList opList, ErrorOperand err) {
        CellType result = CellType._ct_invalid;
        Expression targetCell = resolveHlookupTable(evalContext, args, opList, err);
        if (!err.isError()) {
            if (targetCell != null) {
                result = targetCell.resolveValueType(evalContext, opList);
            } else {
                result = CellType._ct_empty;
            }
        }
        return result;
    }
    
    // VLOOKUP helpers
    private Expression resolveVlookupTable(EvalContext evalContext, NodeArray args, ObjectList opList, ErrorOperand err) {
        // Applies the same checks and error codes as resolveHlookupTable. Here the index argument
        // is bounded by the table's rowCount and passed as the first offset, and the match from
        // findVlookupColumn is passed as the second.
        Expression resultOp = null;
        
        int numArgs;
        if ((numArgs = CurrencySymbols.sizeOrZero(args)) == 3 || numArgs == 4) {
            Expression arg;
            
            // Optional fourth argument selects approximate matching (default true)
            boolean rowMismatches = true;
            
            if (numArgs == 4) {
                if ((arg = (Expression)CurrencySymbols.itemAtRaw(args, 3)) != null && !(arg instanceof AreaReference)) {
                    CellType type;
                    if ((type = arg.resolveValueType(evalContext, opList)) == CellType._ct_logical || type == CellType._ct_empty || type == CellType._ct_number) {
                        if (type == CellType._ct_logical) {
                            rowMismatches = arg.evaluateBoolean(evalContext, opList, err);
                        } else if (type == CellType._ct_number) {
                            rowMismatches = arg.evaluateDouble(evalContext, opList, err) != 0;
                        } else {
                            rowMismatches = false;
                        }
                    } else {
                        err.error = ErrorCode._wse_invalid_value;
                    }
                } else {
                    err.error = ErrorCode._wse_invalid_args;
                }
            }
            
            if (err == null || !err.isError()) {

                Expression matchFound;
                if (!FormulaHelpers.isMultiCellRange((Expression)CurrencySymbols.itemAt(args, 0), evalContext)) {

                    if ((matchFound = FormulaHelpers.dereferenceSingleCell((Expression)CurrencySymbols.itemAt(args, 0), evalContext)) != null) {
                        Expression targetCol;
                        if ((targetCol = (Expression)CurrencySymbols.itemAt(args, 1)) instanceof ArrayExpression || targetCol instanceof AreaReference || targetCol instanceof ArrayFormula2) {
                            int numRows = targetCol.rowCount(evalContext);
                            Expression whichColOp;
                            if (FormulaHelpers.evaluateFlag(whichColOp = (Expression)CurrencySymbols.itemAt(args, 2), evalContext, true, opList, err)) {
                                int whichColValue;
                                // As in HLOOKUP, the double is truncated toward zero, so any value
                                // below 1 gives invalid_value.
                                if ((whichColValue = (int)FormulaHelpers.evaluateNumber(whichColOp, evalContext, opList, err)) > 0) {
                                    // With a rowCount of 3, an index of 4 yields invalid_ref.
                                    if (whichColValue <= numRows) {
                                        int match = findVlookupColumn(evalContext, matchFound, targetCol, rowMismatches, opList, err);
                                        if (err == null || !err.isError()) {
                                            resultOp = targetCol.resolveOffset((whichColValue - 1), match, evalContext, err);
                                        }
                                    } else {
                                        err.error = ErrorCode._wse_invalid_ref;
                                    }
                                } else {
                                    err.error = ErrorCode._wse_invalid_value;
                                }
                            } else {
                                err.error = ErrorCode._wse_invalid_value;
                            }
                        } else {
                            // A text second argument is a value error; anything else that is not a
                            // table, null included, is n_a.
                            if (targetCol != null && targetCol.resolveValueType(evalContext, opList) == CellType._ct_text) {
                                err.error = ErrorCode._wse_invalid_value;
                            } else {
                                err.error = ErrorCode._wse_n_a;
                            }
                        }
                    } else {
                        err.error = ErrorCode._wse_n_a;
                    }
                } else {
                    err.error = ErrorCode._wse_invalid_value;
                }
            }
        } else {
            err.error = ErrorCode._wse_invalid_args;
        }
        return resultOp;
    }
    
    /**
     * Runs the same search as findHlookupRow, but over offsets (0, j) for j below colCount, and
     * compares booleans through compareBooleans.
     */
    private static int findVlookupColumn(EvalContext evalContext, Expression sample, Expression targetCol, boolean specifiedCol, ObjectList opList, ErrorOperand err) {
        int result = 0;
        CellType sampleType;
        double sampleNumber = 0;
        boolean sampleBoolValue = false;
        TextBuffer3 sampleText = null;
        
        sampleType = sample.resolveValueType(evalContext, opList);
        // The sample's type is resolved before err is checked, so an error already present in err
        // skips the whole search and returns 0.
        if (err == null || !err.isError()) {
        
            if (sampleType == CellType._ct_text) {
                sampleText = FormulaHelpers.evaluateText(sample, evalContext, TriState._invalid_bool, opList, err);
            } else if (sampleType == CellType._ct_number) {
                sampleNumber = sample.evaluateDouble(evalContext, opList, err);
            } else if (sampleType == CellType._ct_logical) {
                sampleBoolValue = sample.evaluateBoolean(evalContext, opList, err);
            } else {
                err.error = ErrorCode._wse_n_a;
            }
            
            if (err == null || !err.isError()) {
                int previousIndex = -1;
                int numCols = targetCol.colCount(evalContext);
                Expression operand;
                int colIndex = 0;
                // Exact example: for cells holding text, a number and text, with a text sample
                // equal to the third cell, position 0 is passed over as unequal, position 1 is
                // skipped by type, and 2 is returned.
                while (colIndex < numCols) {
                    operand = targetCol.resolveOffset(0, colIndex, evalContext, err);
                    if (operand == null) {
                        colIndex += 1;
                        continue;
                    }
                    
                    CellType operandType;
                    operandType = operand.resolveValueType(evalContext, opList);
                    
                    boolean isValid = false;
                    int compareResult = 0;
                    
                    if (sampleType == CellType._ct_text) {
                        if (operandType == CellType._ct_text) {
                            TextBuffer3 operandText;
                            operandText = FormulaHelpers.evaluateText(operand, evalContext, TriState._invalid_bool, opList, err);
                            compareResult = CurrencySymbols.compareTextAlt(sampleText, operandText);
                            isValid = true;
                            if (operandText != null) { operandText.release(); }
                        }
                    } else if (sampleType == CellType._ct_number) {
                        if (operandType == CellType._ct_number) {
                            double operandNumber;
                            operandNumber = operand.evaluateDouble(evalContext, opList, err);
                            isValid = true;
                            compareResult = CurrencySymbols.compareDoubles(sampleNumber, operandNumber);
                        }
                    } else if (sampleType == CellType._ct_logical) {
                        if (operandType == CellType._ct_logical) {
                            boolean operandFlag;
                            operandFlag = operand.evaluateBoolean(evalContext, opList, err);
                            compareResult = CurrencySymbols.compareBooleans(sampleBoolValue, operandFlag);
                            isValid = true;
                        }
                    }
                    
                    if (!isValid) {
                        colIndex += 1;
                        continue;
                    }
                    
                    if (compareResult == 0) {
                        result = colIndex;
                    } else {
                        if (!specifiedCol) {
                            colIndex += 1;
                            continue;
                        } else if (compareResult >= 0) {
                            previousIndex = colIndex;
                            colIndex += 1;
                            continue;
                        } else if (colIndex > 0) {
                            result = previousIndex;
                        } else {
                            err.error = ErrorCode._wse_n_a;
                        }
                    }
                    break;
                }
                // Running off the end in exact mode, or in approximate mode with no positive
                // result, gives n_a.
                if (colIndex >= numCols) {
                    if (!specifiedCol || (previousIndex == -1)) {
                        err.error = ErrorCode._wse_n_a;
                    } else {
                        result = previousIndex;
                    }
                }
            }
            // Released only inside the outer block, the only place where sampleText can be
            // assigned.
            if (sampleText != null) { sampleText.release(); }
        }
        return result;
    }
    
    /**
     * Reads the VLOOKUP target as text; a non-null result must be released by the caller.
     */
    private TextBuffer3 evaluateVlookupText(EvalContext evalContext, NodeArray args, ObjectList opList, ErrorOperand err) {
        TextBuffer3 result = null;
        Expression targetCell = resolveVlookupTable(evalContext, args, opList, err);
        if (!err.isError() && targetCell != null) {
            result = FormulaHelpers.evaluateText(targetCell, evalContext, TriState._invalid_bool, opList, err);
        }
        return result;
    }
    
    /**
     * Returns 0 when resolution fails or yields no cell.
     */
    private double evaluateVlookupNumber(EvalContext evalContext, NodeArray args, ObjectList opList, ErrorOperand err) {
        double result = 0;
        Expression targetCell = resolveVlookupTable(evalContext, args, opList, err);
        if (!err.isError() && targetCell != null) {
            result = targetCell.evaluateDouble(evalContext, opList, err);
        }
        return result;
    }
    
    /**
     * Returns false when resolution fails or yields no cell.
     */
    private boolean evaluateVlookupLogical(EvalContext evalContext, NodeArray args, ObjectList opList, ErrorOperand err) {
        boolean result = false;
        Expression targetCell = resolveVlookupTable(evalContext, args, opList, err);
        if (!err.isError() && targetCell != null) {
            result = targetCell.evaluateBoolean(evalContext, opList, err);
        }
        return result;
    }
    
    /**
     * Maps the VLOOKUP target to its value type, the same way hlookupType does.
     */
    private CellType vlookupType(EvalContext evalContext, NodeArray args, ObjectList opList, ErrorOperand err) {
        CellType result = CellType._ct_invalid;
        Expression targetCell = resolveVlookupTable(evalContext, args, opList, err);
        if (!err.isError()) {
            if (targetCell != null) {
                result = targetCell.resolveValueType(evalContext, opList);
            } else {
                result = CellType._ct_empty;
            }
        }
        return result;
    }
}
