/*
 * Computes IRR or XIRR, the variant being fixed by the FormulaFunction given to the constructor,
 * which also sets argument bounds and, for IRR only, a percent format. afterEvaluate routes to a
 * collector that gathers cash flows, XIRR dates and an optional guess, recording problems in an
 * ErrorOperand. storeResult runs solveRate only when no error is recorded and caches either the
 * rate or an error node. solveRate searches for the rate at which presentValue returns zero.
 */
package app.sheet;

public final class IrrXirrFunction extends SpreadsheetFunction {
	public IrrXirrFunction(FormulaFunction fn) {
		super(FunctionCategory.FINANCIAL, fn, (TextBuffer3) null, CellType._ct_number, NumberFormatCategory._dt_general, 1, 2, (TextBuffer3) null);
		switch (fn) {
		case _fn_irr: {
			this.setFirstArg(new TextBuffer3("IRR"));
			this.setSecondArg(new TextBuffer3("The IRR() function returns the internal rate of return for a series of cash flows."));
		}
		break;
		case _fn_xirr: {
			this.setFirstArg(new TextBuffer3("XIRR"));
			this.setSecondArg(new TextBuffer3("The XIRR() function returns the internal rate of return for a schedule of cash flows."));
			minArgs = 2;
			maxArgs = 3;
		}
		break;
		default:
			break;
		}
		dirty = true;
		argMode = ArgKind.REFERENCE;
		rangeTraversalDone = true;
		if (functionId == FormulaFunction._fn_irr) {
			numberFormat = NumberFormat6.percentFormat(0);
		}
	}

	@Override
	public final SpreadsheetFunction newInstance() {
		return new IrrXirrFunction(functionId);
	}

	@Override
	public final void afterEvaluate(EvalContext sheetData, NodeArray operands, ObjectList opErrors) {
		if (functionId == FormulaFunction._fn_irr) {
			evaluateIrr(sheetData, operands, opErrors);
			return;
		}
		evaluateXirr(sheetData, operands, opErrors);
	}

	// 1 arg: values range
	// 2 args: values range, guess
	private void evaluateIrr(EvalContext sheetData, NodeArray operands, ObjectList opErrors) {
		ErrorOperand opErr = new ErrorOperand();
		Expression op = null;
		ErrorCode er = ErrorCode._wse_no_error;
		int numOps = CurrencySymbols.sizeOrZero(operands);
		double[] values = null;
		double[] dates = null;
		double guess = 0.1;
		int cnt = 0;
		// Unlike the XIRR loop, this loop does not stop at an error, so a later argument's code
		// overwrites an earlier one.
		for (int i = 0;; i++) {
			if (i >= numOps) {
				break;
			}
			Expression arg = (Expression) CurrencySymbols.itemAtRaw(operands, i);
			if (i == 0) {
				// The result of getPrecedence is used as the cell count of the range or array.
				if (arg instanceof AreaReference || arg instanceof ArrayFormula2) {
					int total = arg.getPrecedence(sheetData);
					// A single-cell range is always rejected: an error cell gives the
					// invalid-value code and anything else the invalid-number code, with the
					// labeled break skipping the second assignment.
					if (total == 1) {
						op = FormulaHelpers.cellAtOffset(arg, 0, sheetData);
						front_if: {
							if (op instanceof ErrorValueNode) {
								opErr.error = ErrorCode._wse_invalid_value;
								break front_if;
							}
							opErr.error = ErrorCode._wse_invalid_number;
						}
					} else {
						// Only numbers and text accepted by evaluateFlag are stored, with text
						// stored as 0.0; other cells are skipped, so 5 cells with one blank give
						// cnt 4.
						values = new double[total];
						for (int j = 0; j < total; j++) {
							op = FormulaHelpers.cellAtOffset(arg, j, sheetData);
							if (op instanceof ErrorValueNode) {
								opErr.error = ErrorCode._wse_invalid_value;
								// This leaves only the cell loop; the argument loop still goes on
								// to read the guess.
								break;
							} else {
								CellType opType = op != null ? op.resolveValueType(sheetData, opErrors) : CellType._ct_empty;
								if ((opType == CellType._ct_text && FormulaHelpers.evaluateFlag(op, sheetData, true, opErrors, opErr)) || opType == CellType._ct_number) {
									values[cnt++] = opType == CellType._ct_number ? FormulaHelpers.evaluateNumber(op, sheetData, opErrors, opErr) : 0.0;
								}
							}
						}
					}
				} else if (arg instanceof ArrayExpression) {
					opErr.error = ErrorCode._wse_invalid_number;
				} else if (arg instanceof ErrorValueNode) {
					er = ((ErrorValueNode) arg).errorCode;
					opErr.error = er;
				} else {
					opErr.error = ErrorCode._wse_invalid_value;
				}
			} else {
				// The guess must be a single value that is a number or text accepted by
				// evaluateFlag; any other type gives the _wse_name code.
				if (FormulaHelpers.isMultiCellRange(arg, sheetData)) {
					opErr.error = ErrorCode._wse_invalid_value;
				} else {
					CellType opType = FormulaHelpers.getValueType(arg, sheetData, opErrors);
					if ((opType == CellType._ct_text && FormulaHelpers.evaluateFlag(arg, sheetData, true, opErrors, opErr)) || opType == CellType._ct_number) {
						guess = FormulaHelpers.evaluateNumber(arg, sheetData, opErrors, opErr);
					} else {
						opErr.error = ErrorCode._wse_name;
					}
				}
			}
		}
		storeResult(cnt, values, dates, guess, opErr);
		opErr.release();
	}
	private void evaluateXirr(EvalContext sheetData, NodeArray operands, ObjectList opErrors) {
		ErrorOperand opErr = new ErrorOperand();
		Expression op = null;
		ErrorCode er = ErrorCode._wse_no_error;
		int numOps = CurrencySymbols.sizeOrZero(operands);
		double[] values = null;
		double[] dates = null;
		double guess = 0.1;
		int valCnt = 0;
		int dateCnt = 0;
		// Ends early as soon as any argument records an error.
		for (int i = 0; i < numOps; i++) {
			Expression arg = (Expression) CurrencySymbols.itemAtRaw(operands, i);
			if (i == 0) {
				if (arg instanceof AreaReference || arg instanceof ArrayFormula2) {
					int count = arg.getPrecedence(sheetData);
					values = new double[count];
					for (int j = 0; j < count; j++) {
						if (opErr.isError()) {
							break;
						}
						op = FormulaHelpers.cellAtOffset(arg, j, sheetData);
						CellType opType = op != null ? op.resolveValueType(sheetData, opErrors) : CellType._ct_empty;
						if ((opType == CellType._ct_text && FormulaHelpers.evaluateFlag(op, sheetData, true, opErrors, opErr)) || opType == CellType._ct_number) {
							double val = FormulaHelpers.evaluateNumber(op, sheetData, opErrors, opErr);
							// Unlike IRR, text accepted by evaluateFlag is stored with its
							// evaluated number rather than 0.0, and blank cells are skipped
							// without error.
							values[valCnt++] = val;
						} else if (opType == CellType._ct_text) {
							// Text rejected by evaluateFlag gives _wse_n_a, while logicals and
							// other non-empty types give the invalid-value code.
							opErr.error = ErrorCode._wse_n_a;
						} else if (opType == CellType._ct_error_value) {
							er = op.getError(sheetData, opErrors);
							opErr.error = er;
						} else if (opType != CellType._ct_empty) {
							opErr.error = ErrorCode._wse_invalid_value;
						}
					}
				} else {
					// A first argument that is not a range always errors: rejected text or a
					// logical gives invalid value, an error gives its own code, and anything else,
					// a plain number included, gives _wse_n_a.
					CellType opType = FormulaHelpers.getValueType(arg, sheetData, opErrors);
					if (opType == CellType._ct_text && !FormulaHelpers.evaluateFlag(arg, sheetData, true, opErrors, opErr)) {
						opErr.error = ErrorCode._wse_invalid_value;
					} else if (opType == CellType._ct_logical) {
						opErr.error = ErrorCode._wse_invalid_value;
					} else if (opType == CellType._ct_error_value) {
						er = arg.getError(sheetData, opErrors);
						opErr.error = er;
					} else {
						opErr.error = ErrorCode._wse_n_a;
					}
				}
			} else if (i == 1) {
				if (arg instanceof AreaReference || arg instanceof ArrayFormula2) {
					int count = arg.getPrecedence(sheetData);
					dates = new double[count];
					for (int j = 0; j < count; j++) {
						if (opErr.isError()) {
							break;
						}
						op = FormulaHelpers.cellAtOffset(arg, j, sheetData);
						CellType opType = op != null ? op.resolveValueType(sheetData, opErrors) : CellType._ct_empty;
						if ((opType == CellType._ct_text && FormulaHelpers.evaluateFlag(op, sheetData, true, opErrors, opErr)) || opType == CellType._ct_number) {
							double val = FormulaHelpers.evaluateNumber(op, sheetData, opErrors, opErr);
							dates[dateCnt++] = val;
						} else if (opType == CellType._ct_text) {
							opErr.error = ErrorCode._wse_n_a;
						} else if (opType == CellType._ct_error_value) {
							er = op.getError(sheetData, opErrors);
							opErr.error = er;
						} else if (opType != CellType._ct_empty) {
							opErr.error = ErrorCode._wse_invalid_value;
						}
					}
				} else {
					opErr.error = ErrorCode._wse_n_a;
				}
			} else if (i == 2) {
				if (FormulaHelpers.isMultiCellRange(arg, sheetData)) {
					opErr.error = ErrorCode._wse_invalid_value;
				} else {
					CellType opType = FormulaHelpers.getValueType(arg, sheetData, opErrors);
					if ((opType == CellType._ct_text && FormulaHelpers.evaluateFlag(arg, sheetData, true, opErrors, opErr)) || opType == CellType._ct_number) {
						guess = FormulaHelpers.evaluateNumber(arg, sheetData, opErrors, opErr);
					} else {
						opErr.error = ErrorCode._wse_name;
					}
				}
			}
			if (opErr.isError()) {
				break;
			}
		}
		if (!opErr.isError()) {
			// Values and dates are counted after blanks are skipped and must match, so 3 values
			// with 2 dates, or values with no dates argument, give invalid number.
			if (valCnt != dateCnt) {
				opErr.error = ErrorCode._wse_invalid_number;
			}
		}
		storeResult(valCnt, values, dates, guess, opErr);
		opErr.release();
	}
	private void storeResult(int count, double[] values, double[] dates, double guess, ErrorOperand opErr) {
		double gss = guess;
		if (!opErr.isError()) {
			// solveRate can itself record an error, which is why the error is checked a second
			// time.
			gss = solveRate(count, values, dates, guess, opErr);
		}
		if (!opErr.isError()) {
			cachedResult = new NumberResult(null, gss, false);
		} else {
			cachedResult = new ErrorValueNode(null, opErr.error);
		}
	}
	private double presentValue(int count, double[] values, double[] dates, double rate, ErrorOperand opErr) {
		double pVal = 0.0;
		double num = 0.0; //年数
		// A rate of -1 would make 1 + rate zero, so this records invalid number and returns 0.0,
		// and the error reaches storeResult.
		if (rate == -1.0) {
			opErr.error = ErrorCode._wse_invalid_number;
		} else {
			for (int i = 0; i < count; i++) {
				if (functionId == FormulaFunction._fn_xirr) {
					// XIRR discounts by whole days since the first date divided by 365, so dates 0
					// and 365 give exponents 0 and 1.
					num = (MathUtils.floor(dates[i]) - MathUtils.floor(dates[0])) / 365.0;
				} else if (functionId == FormulaFunction._fn_irr) {
					// IRR exponents run 1, 2, 3 and so on, so even the first flow is discounted
					// one period; values -100 and 110 at rate 0.1 give -90.909 + 90.909, about
					// zero.
					num = num + 1;
				}
				pVal = pVal + values[i] / MathUtils.pow(1.0 + rate, num);
			}
		}
		return pVal;
	}
	// Halley iteration from the guess, run alongside a bracketing search
	// (inverse quadratic interpolation, secant or bisection).
	private double solveRate(int count, double[] values, double[] dates, double guess, ErrorOperand opErr) {
		int itrNum = 0;
		double curGuess = guess;
		double gean = 1.0;
		double curR = guess;
		int posFlg = 0;
		int negFlg = 0;
		// IRR allows up to 20 loop passes at tolerance 1e-7 and XIRR up to 100 at 1e-8, because
		// the loop pre-increments itrNum against the limit.
		int gnMaxit = 21;
		double gnTol = 0.0000001;
		if (functionId != FormulaFunction._fn_irr) {
			gnMaxit = 101;
			gnTol = 0.00000001;
		}
		// XIRR needs every date to be no earlier than the first, and any series needs both a
		// positive and a negative flow; otherwise no sign change exists and the result is invalid
		// number.
		for (int i = 0; i < count; i++) {
			if (functionId == FormulaFunction._fn_xirr) {
				if (dates[i] < dates[0]) {
					opErr.error = ErrorCode._wse_invalid_number;
				}
			}
			if (values[i] > 0.0) {
				posFlg = 1;
			} else if (values[i] < 0.0) {
				negFlg = 1;
			}
		}
		if (posFlg == 0 || negFlg == 0) {
			opErr.error = ErrorCode._wse_invalid_number;
		}
		// A -1 guess would make 1 + rate zero in every power.
		if (guess == -1.0) {
			opErr.error = ErrorCode._wse_invalid_value;
		}
		if (!opErr.isError()) {
			double loBnd = 0.0;
			double hiBnd = 0.0;
			// The bracket runs from the guess to a point a hair past -1 on the same side, which
			// keeps the -1 check in presentValue off the endpoints.
			if (guess < -1.0) {
				loBnd = guess;
				hiBnd = -1.0000000000000002;
			} else {
				loBnd = -0.9999999999999998;
				hiBnd = guess;
			}
			double loPtVal = 0.0;
			double hiPtVal = 0.0;
			double curTry = 0.0;
			double testPtVal = 0.0;
			boolean isGoodGuess = true;
			boolean isGoodMid = true;
			boolean midTry = true;
			double prevPt = 0.0;
			double prevPrevPt = Double.MAX_VALUE;
			double prevVal = 0.0;
			loPtVal = presentValue(count, values, dates, loBnd, opErr);
			hiPtVal = presentValue(count, values, dates, hiBnd, opErr);
			// A sign change enables bracketing, and the endpoints are swapped so hiBnd holds the
			// smaller absolute value, which is the current best point; without a sign change only
			// the Halley iteration runs.
			if (loPtVal * hiPtVal < 0.0) {
				if (MathUtils.absDouble(loPtVal) < MathUtils.absDouble(hiPtVal)) {
					curTry = loBnd;
					loBnd = hiBnd;
					hiBnd = curTry;
					curTry = loPtVal;
					loPtVal = hiPtVal;
					hiPtVal = curTry;
				}
				prevPt = loBnd;
				prevVal = loPtVal;
			} else {
				isGoodMid = false;
			}
			// gean starts at 1.0 so its test passes on entry. For example, values -100 and 100
			// with guess 0 give hiPtVal exactly 0, so the loop is skipped and 0 is returned.
			while (hiPtVal != 0.0 && MathUtils.absDouble(loBnd - hiBnd) > gnTol && MathUtils.absDouble(gean) > gnTol && ++itrNum < gnMaxit && (isGoodGuess || isGoodMid)) {
				if (isGoodGuess) {
					// gean sums the discounted flows at curGuess using the same exponents as
					// presentValue, gf sums their derivative, and gpf sums the further term that
					// the update below combines with them.
					gean = 0.0;
					double gf = 0.0;
					double gpf = 0.0;
					double num = 0.0;
					for (int i = 0; i < count; i++) {
						if (!isGoodGuess) {
							break;
						}
						if (functionId == FormulaFunction._fn_xirr) {
							num = (MathUtils.floor(dates[i]) - MathUtils.floor(dates[0])) / 365.0;
						} else if (functionId == FormulaFunction._fn_irr) {
							num = num + 1;
						}
						if (curGuess == -1.0) {
							isGoodGuess = false;
						} else {
							gean = gean + values[i] / MathUtils.pow(1.0 + curGuess, num);
							gf = gf + values[i] * -num * MathUtils.pow(1.0 + curGuess, -1.0 - num);
							gpf = gpf + values[i] * MathUtils.pow(1.0 + curGuess, -1.0 - num) * (num * num / (1.0 + curGuess) - 1.0);
						}
						// A non-finite sum abandons Halley for good, and resetting gean to 1.0
						// keeps its loop test from ending the search.
						if (!CurrencySymbols.isFinite(gean) || !CurrencySymbols.isFinite(gf) || !CurrencySymbols.isFinite(gpf)) {
							isGoodGuess = false;
							gean = 1.0;
						}
					}
					if (isGoodGuess) {
						curGuess = curGuess - 2.0 * gean * gf / (2.0 * gf * gf - gean * gpf);
					}
				}
				if (isGoodMid) {
					// Repeated function values would zero a denominator in inverse quadratic
					// interpolation, so the secant through the bracket is used instead.
					if (loPtVal == prevVal || hiPtVal == prevVal) {
						curTry = hiBnd - hiPtVal * (hiBnd - loBnd) / (hiPtVal - loPtVal);
					} else {
						curTry = loBnd * hiPtVal * prevVal / (loPtVal - hiPtVal) / (loPtVal - prevVal) + hiBnd * loPtVal * prevVal / (hiPtVal - loPtVal) / (hiPtVal - prevVal) + prevPt * loPtVal * hiPtVal / (prevVal - loPtVal) / (prevVal - hiPtVal);
					}
					// The interpolated point is kept only if it lies between (3 lo + hi) / 4 and
					// hiBnd and moves less than half the reference step, which is hiBnd - prevPt
					// after a bisection and prevPt - prevPrevPt otherwise; if not, the code
					// bisects.
					if (((curTry > (3.0 * loBnd + hiBnd) / 4.0 && curTry < hiBnd) || (curTry < (3.0 * loBnd + hiBnd) / 4.0 && curTry > hiBnd))
							&& (!midTry || !(MathUtils.absDouble(curTry - hiBnd) >= MathUtils.absDouble(hiBnd - prevPt) / 2.0))
							&& (midTry || !(MathUtils.absDouble(curTry - hiBnd) >= MathUtils.absDouble(prevPt - prevPrevPt) / 2.0))) {
						if (midTry && MathUtils.absDouble(hiBnd - prevPt) < gnTol || !midTry && MathUtils.absDouble(prevPt - prevPrevPt) < gnTol) {
							midTry = true;
							curTry = (loBnd + hiBnd) / 2.0;
						} else {
							midTry = false;
						}
					} else {
						midTry = true;
						curTry = (loBnd + hiBnd) / 2.0;
					}
					testPtVal = presentValue(count, values, dates, curTry, opErr);
					prevPrevPt = prevPt;
					prevPt = hiBnd;
					prevVal = hiPtVal;
					// Keeps the sign change: the new point replaces hiBnd when its value differs
					// in sign from loPtVal, and replaces loBnd otherwise.
					if (loPtVal * testPtVal < 0.0) {
						hiBnd = curTry;
						hiPtVal = testPtVal;
					} else {
						loBnd = curTry;
						loPtVal = testPtVal;
					}
					if (MathUtils.absDouble(loPtVal) < MathUtils.absDouble(hiPtVal)) {
						curTry = loBnd;
						loBnd = hiBnd;
						hiBnd = curTry;
						curTry = loPtVal;
						loPtVal = hiPtVal;
						hiPtVal = curTry;
					}
				}
			}
			if (!isGoodGuess && !isGoodMid) {
				opErr.error = ErrorCode._wse_invalid_number;
			} else if (MathUtils.absDouble(loBnd - hiBnd) <= gnTol || hiPtVal == 0.0) {
				// A collapsed bracket or an exact zero takes hiBnd over the Halley estimate; in
				// every other case curGuess from Halley is kept.
				curGuess = hiBnd;
			}
			if (itrNum == gnMaxit) {
				opErr.error = ErrorCode._wse_invalid_number;
			} else {
				curR = curGuess;
			}
		}
		return curR;
	}
}
