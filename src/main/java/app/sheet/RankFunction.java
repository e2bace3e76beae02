/*
 * Implements RANK, RANK.EQ and RANK.AVG, and takes the name and help text from the function id
 * given to the constructor. afterEvaluate walks the arguments in order. The first becomes the
 * target, the second supplies the list (each numeric cell of an area reference, or an array
 * expression's number), and the third sets the order mode. computeRank then finds the target's
 * position among the sorted values, and the outcome is cached as a number or an error node.
 */
package app.sheet;

public final class RankFunction extends SpreadsheetFunction {
    public RankFunction(FormulaFunction functionId) {
        super(FunctionCategory.STATISTICAL, functionId, null, CellType._ct_number, NumberFormatCategory._dt_general, 1, 3, null);
        // An id other than these three leaves the name and help text null.
        switch (functionId) {
            case _fn_rank:
                setFirstArg(new TextBuffer3("RANK"));
                setSecondArg(new TextBuffer3("The RANK() function returns the rank of a number in a list of numbers. The rank of a number is its size relative to other values in a list. (If you were to sort the list, the rank of the number would be its position.)"));
                break;

            case _fn_rankeq:
                setFirstArg(new TextBuffer3("RANK.EQ"));
                setSecondArg(new TextBuffer3("The RANK.EQ() function returns the rank of a number in a list of numbers. Its size is relative to other values in the list; if more than one value has the same rank, the top rank of that set of values is returned. (If you were to sort the list, the rank of the number would be its position.)"));
                break;

            case _fn_rankavg:
                setFirstArg(new TextBuffer3("RANK.AVG"));
                setSecondArg(new TextBuffer3("The RANK.AVG() function returns the rank of a number in a list of numbers. Its size is relative to other values in the list; if more than one value has the same rank, the average rank is returned."));
                break;
        }
        dirty = true;
    }

    public @Override
    SpreadsheetFunction newInstance() {
        return new RankFunction(functionId);
    }

    public @Override
    int argModeFor(int argIndex) {
        // Arguments 0 and 2 are taken as values and argument 1 as a reference, which matches the
        // target, list and mode positions used in afterEvaluate.
        return argIndex == 0 || argIndex == 2 ? ArgKind.VALUE : ArgKind.REFERENCE;
    }

    public @Override
    DelegatingHandler newEvaluator(EvalContext eg, NodeArray m, int argIndex) {
        return new RankAccumulator(this, m);
    }

    public @Override
    void afterEvaluate(EvalContext eg, NodeArray m, ObjectList psc) {
        CellType resultType = CellType._ct_number;
        ErrorCode wseError = ErrorCode._wse_no_error;
        ErrorOperand xc = new ErrorOperand();

        // The accumulator is made here rather than passed in, and it is released at the end of
        // this method along with the error operand.
        RankAccumulator state = (RankAccumulator) newEvaluator(eg, m, 0);
        int count = CurrencySymbols.sizeOrZero(m);
        int index = 0;

        for (int i = 0; i < count; i++) {
            Expression pg = (Expression) CurrencySymbols.itemAtRaw(m, i);
            CellType valueType = FormulaHelpers.getValueType(pg, eg, psc);
            // Every argument but a reference list, whose cells are checked below, must report a
            // number type; an error value gives #N/A, anything else an invalid value.
            if (valueType != CellType._ct_number && !(i == 1 && pg instanceof AreaReference)) {
                if (valueType == CellType._ct_error_value) {
                    wseError = ErrorCode._wse_n_a;
                } else {
                    wseError = ErrorCode._wse_invalid_value;
                }
                resultType = CellType._ct_error_value;
                break;
            }
            double number = FormulaHelpers.evaluateNumber(pg, eg, psc, xc);
            // index advances only for arguments that pass the type check, but a failed check ends
            // the loop, so index always equals i here.
            int argIndex = index;
            index++;
            if (argIndex == 0) {
                state.target = number;
            } else if (argIndex == 1) {
                if (pg instanceof AreaReference) {
                    // The value from getPrecedence bounds the linear walk over the area's cells;
                    // cells whose result is not a number are skipped without an error.
                    int l = pg.getPrecedence(eg);
                    for (int j = 0; j < l; j++) {
                        CellValue gl = ((AreaReference) pg).cellAtLinear(j, eg, xc);
                        ValueToken v = gl != null ? gl.getResult(psc) : null;
                        if (v != null && v.resolveValueType(eg, psc) == CellType._ct_number) {
                            number = FormulaHelpers.evaluateNumber(v, eg, psc, xc);
                            state.append(number);
                        }
                    }
                } else if (pg instanceof ArrayExpression) {
                    // An array expression adds the single number that evaluateNumber gave for it.
                    state.append(number);
                } else {
                    resultType = CellType._ct_error_value;
                    wseError = ErrorCode._wse_invalid_value;
                    break;
                }
            } else if (argIndex == 2) {
                // The mode is truncated toward zero, so 0.5 counts as 0 and ranks descending.
                state.mode = (int) number;
            }
        }
        if (wseError == ErrorCode._wse_no_error) {
            double result = computeRank(state);
            // A rank of zero means the target was not found or the list was empty, which gives
            // #N/A.
            if (result > 0) {
                cachedResult = new NumberResult(null, result, false);
            } else {
                cachedResult = new ErrorValueNode(null, ErrorCode._wse_n_a);
            }
        } else {
            cachedResult = new ErrorValueNode(null, wseError);
        }
        xc.release();
        state.release();
    }

    /**
     * Mode 0 scans from the last sorted slot back and ranks a match at slot i as l - i; any other
     * mode scans from the front and ranks it as i + 1. RANK and RANK.EQ stop at the first match.
     * RANK.AVG sums a run of matches, stops at the next non-match and averages them. Example: with
     * sorted values 1,3,3,5 and target 3, both modes give RANK 2 and RANK.AVG 2.5; with target 5,
     * mode 0 gives 1 and the other mode gives 4.
     */
    private double computeRank(RankAccumulator ra) {
        double result = 0;
        int l = ra.count;
        double[] rv = ra.values;
        double target = ra.target;
        boolean done = false;
        double sum = 0;
        int sumCount = 0;
        CurrencySymbols.sortDoubles(rv, l);
        if (ra.mode == 0) {
            int i = l - 1;
            for (; i >= 0 && !done; i--) {
                if (rv[i] == target) {
                    if (functionId == FormulaFunction._fn_rank || functionId == FormulaFunction._fn_rankeq) {
                        result = l - i;
                        done = true;
                    } else if (functionId == FormulaFunction._fn_rankavg) {
                        sum += l - i;
                        sumCount += 1;
                    }
                } else if (functionId == FormulaFunction._fn_rankavg && sumCount > 0) {
                    done = true;
                }
            }
        } else {
            int i = 0;
            for (; i < l && !done;) {
                if (rv[i] == target) {
                    if (functionId == FormulaFunction._fn_rank || functionId == FormulaFunction._fn_rankeq) {
                        result = i + 1;
                        done = true;
                    } else if (functionId == FormulaFunction._fn_rankavg) {
                        sum += (i + 1);
                        sumCount += 1;
                    }
                } else if (functionId == FormulaFunction._fn_rankavg && sumCount > 0) {
                    done = true;
                }
                i++;
            }
        }
        if (functionId == FormulaFunction._fn_rankavg) {
            // When nothing matched, RANK.AVG returns 0 rather than dividing by zero.
            result = sumCount != 0 ? sum / sumCount : 0;
        }
        return result;
    }
}
