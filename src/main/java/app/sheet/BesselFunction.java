package app.sheet;

public final class BesselFunction extends SpreadsheetFunction {
	public BesselFunction(FormulaFunction functionId) {
		super(FunctionCategory.ENGINEERING, functionId, null, CellType._ct_number, NumberFormatCategory._dt_general, 2, 2, null);

		// The first arg holds the function name and the second its help text; an id outside the
		// four Bessel cases leaves both unset.
		switch (functionId) {
		case _fn_besseli: {
			setFirstArg(new TextBuffer3("BESSELI"));
			setSecondArg(new TextBuffer3(
					"The BESSELI() function returns the Bessel function In(x), which is equivalent to the Bessel functions evaluated for purely imaginary arguments."));
			break;
		}
		case _fn_besselj: {
			setFirstArg(new TextBuffer3("BESSELJ"));
			setSecondArg(new TextBuffer3("The BESSELJ() function returns the Bessel function Jn(x)."));
			break;
		}
		case _fn_besselk: {
			setFirstArg(new TextBuffer3("BESSELK"));
			setSecondArg(new TextBuffer3(
					"The BESSELK() function returns the modified Bessel function Kn(x), which is equivalent to the Bessel functions evaluated for purely imaginary arguments."));
			break;
		}
		case _fn_bessely: {
			setFirstArg(new TextBuffer3("BESSELY"));
			setSecondArg(new TextBuffer3(
					"The BESSELY() function returns the Bessel function Yn(x), which is also called the Weber function or the Neumann function."));
			break;
		}
		}

		dirty = true;
	}

	@Override
	public final SpreadsheetFunction newInstance() {
		return new BesselFunction(functionId);
	}

	@Override
	public final void afterEvaluate(EvalContext ctx, NodeArray itemArray, ObjectList data) {
		ErrorOperand state;
		state = new ErrorOperand();

		// Starts as an invalid-value error; only a fully successful computation switches
		// resultType to number.
		resultType = CellType._ct_error_value;
		ErrorCode code = ErrorCode._wse_invalid_value;
		Expression firstExpr = (Expression) CurrencySymbols.itemAtRaw(itemArray, 0);
		Expression secondExpr = (Expression) CurrencySymbols.itemAtRaw(itemArray, 1);

		// A range of several cells in either operand leaves the invalid-value error.
		if (!FormulaHelpers.isMultiCellRange(firstExpr, ctx) && !FormulaHelpers.isMultiCellRange(secondExpr, ctx)) {
			Expression firstExpr2 = FormulaHelpers.dereferenceSingleCell(firstExpr, ctx);
			Expression secondExpr2 = FormulaHelpers.dereferenceSingleCell(secondExpr, ctx);
			CellType type1 = FormulaHelpers.getValueType(firstExpr2, ctx, data);
			CellType type2 = FormulaHelpers.getValueType(secondExpr2, ctx, data);
			// Logical operands are rejected, and text operands go on only when evaluateFlag
			// accepts them.
			if ((type1 != CellType._ct_text || FormulaHelpers.evaluateFlag(firstExpr2, ctx, true, data, state))
					&& (type2 != CellType._ct_text
							|| FormulaHelpers.evaluateFlag(secondExpr2, ctx, true, data, state))
					&& type1 != CellType._ct_logical && type2 != CellType._ct_logical) {
				double x = FormulaHelpers.evaluateNumber(firstExpr2, ctx, data, state);
				double n;
				// A negative order gives an invalid-number error; n = 2.7 passes and is truncated
				// to order 2 below.
				if ((n = FormulaHelpers.evaluateNumber(secondExpr2, ctx, data, state)) < 0.0d) {
					code = ErrorCode._wse_invalid_number;
				} else {
					double value = this.computeBessel(this.functionId, x, (int) n, state);
					// Any error set in state while computing, such as K with x <= 0 or Y with x =
					// 0, becomes an invalid-number error.
					if (state.isError()) {
						code = ErrorCode._wse_invalid_number;
					} else {
						resultType = CellType._ct_number;
						this.cachedResult = new NumberResult((RefCountedObject) null, value, false);
					}
				}
			}
		}

		// When no number result was stored, an error node carrying the chosen code is stored
		// instead.
		if (cachedResult == null) {
			cachedResult = new ErrorValueNode((RefCountedObject) null, code);
		}

		state.release();
	}

	private double computeBessel(FormulaFunction functionId, double x, int n, ErrorOperand state) {
		double result = 0.0;
		switch (functionId) {
		case _fn_besseli: {
			result = besselIn(n, x);
			break;
		}
		case _fn_besselj: {
			if (n == 0) {
				result = MathUtils.besselJ0(x);
			} else if (1 == n) {
				result = MathUtils.besselJ1(x);
			} else {
				result = MathUtils.besselJn(n, x);
			}
			break;
		}
		case _fn_besselk: {
			result = besselKn(n, x, state);
			break;
		}
		case _fn_bessely: {
			// Y is undefined at zero, so this flags invalid number and returns 0.0.
			if (0.0 == x) {
				ErrorOperand state2 = state;
				state.error = ErrorCode._wse_invalid_number;
			} else if (n == 0) {
				result = MathUtils.besselY0(x);
			} else if (1 == n) {
				result = MathUtils.besselY1(x);
			} else {
				result = MathUtils.besselYn(n, x);
			}
			break;
		}
		}
		return result;
	}

	private static double besselI0(double x) {
		double y;
		double result;
		double absX;
		// Below 3.75 a polynomial in (x/3.75)^2 is used; above, a form scaled by e^|x|/sqrt(|x|)
		// in t = 3.75/|x|.
		if ((absX = MathUtils.absDouble(x)) < 3.75) {
			double t;
			y = (t = x / 3.75) * t;
			result = 1.0 + y * (3.5156229
					+ y * (3.0899424 + y * (1.2067492 + y * (0.2659732 + y * (0.0360768 + y * 0.0045813)))));
		} else {
			double t = 3.75 / absX;
			result = MathUtils.exp(absX) / MathUtils.sqrt(absX) * (0.39894228 + t * (0.01328592 + t * (0.00225319
					+ t * (-0.00157565 + t * (0.00916281 + t * (-0.02057706 + t * (0.02635537 + t * (-0.01647633 + t * 0.00392377))))))));
		}
		return result;
	}

	private static double besselI1(double x) {
		double y;
		double result;
		double absX;
		if ((absX = MathUtils.absDouble(x)) < 3.75) {
			double t;
			y = (t = x / 3.75) * t;
			result = absX * (0.5 + y * (0.87890594
					+ y * (0.51498869 + y * (0.15084934 + y * (0.02658733 + y * (0.00301532 + y * 0.00032411))))));
		} else {
			double t = 3.75 / absX;
			result = (0.39894228 + t * (-0.03988024 + t * (-0.00362018 + t * (0.00163801 + t * (-0.01031555
					+ t * (0.02282967 + t * (-0.02895312
							+ t * (0.01787654 - t * 0.00420059))))))))
					* (MathUtils.exp(absX) / MathUtils.sqrt(absX));
		}
		// The series is built on |x| and I1 is odd, so it is negated for negative x.
		if (x < 0.0) {
			return -result;
		}
		return result;
	}

	private double besselIn(int n, double x) {
		double result = 0.0;
		double prev = 0.0;
		double value;
		if (n == 0) {
			value = besselI0(x);
		} else if (n == 1) {
			value = besselI1(x);
		} else if (x == 0) {
			value = 0.0;
		} else {
			// downward recurrence, rescaled whenever the values grow too large
			int k;
			double scale = 2.0 / MathUtils.absDouble(x);
			double cur = 1.0;
			// Downward recurrence I(k-1) = I(k+1) + (2k/x)I(k) from an arbitrary start; for n = 2
			// it starts at k = 2*(2+(int)sqrt(80)) = 20. Only ratios matter, so rescaling all
			// three values by 1e-10 keeps them consistent.
			for (k = 2 * (n + (int) MathUtils.sqrt(40.0 * n)); k > 0; --k) {
				double next = prev + k * scale * cur;
				prev = cur;
				cur = next;
				if (MathUtils.absDouble(next) > 1.0E10) {
					result *= 1.0E-10;
					cur *= 1.0E-10;
					prev *= 1.0E-10;
				}
				// Right after the shift prev holds the term of order k, so this keeps the
				// unnormalised In.
				if (k == n) {
					result = prev;
				}
			}
			// After the loop cur is the unnormalised I0, so multiplying by the true I0(x)/cur
			// normalises In.
			double next2 = result * (besselI0(x) / cur);
			// The recurrence used |x|, and In is odd for odd n, so the sign is restored here.
			if (x < 0.0 && n % 2 == 1) {
				value = -next2;
			} else {
				value = next2;
			}
		}
		double copy = value;
		return value;
	}

	private double besselK0(double x) {
		double result;
		if (x <= 2.0) {
			double t = x * x / 4.0;
			// Small-argument form; log(x/2) needs x > 0, which besselKn checks before calling.
			result = -MathUtils.log(x / 2.0) * besselI0(x) + (-0.57721566
					+ t * (0.4227842 + t * (0.23069756 + t * (0.0348859 + t * (0.00262698 + t * (0.0001075 + t * 7.4e-06))))));
		} else {
			double t = 2.0 / x;
			result = MathUtils.exp(-x) / MathUtils.sqrt(x) * (1.25331414 + t * (-0.07832358 + t * (0.02189568
					+ t * (-0.01062446 + t * (0.00587872 + t * (-0.0025154 + t * 0.00053208))))));
		}
		return result;
	}

	private double besselK1(double x) {
		double result;
		if (x <= 2.0) {
			double t = x * x / 4.0;
			result = MathUtils.log(x / 2.0) * besselI1(x) + 1.0 / x * (1.0 + t * (0.15443144 + t * (-0.67278579
					+ t * (-0.18156897 + t * (-0.01919402 + t * (-0.00110404 + t * -4.686e-05))))));
		} else {
			double t = 2.0 / x;
			result = MathUtils.exp(-x) / MathUtils.sqrt(x) * (1.25331414 + t * (0.23498619 + t * (-0.0365562
					+ t * (0.01504268 + t * (-0.00780353 + t * (0.00325614 + t * -0.00068245))))));
		}
		return result;
	}

	private double besselKn(int n, double x, ErrorOperand state) {
		double result = 0.0;
		// K is defined only for positive x, so x <= 0 flags invalid number and returns 0.0.
		if (x <= 0.0) {
			ErrorOperand state2 = state;
			state.error = ErrorCode._wse_invalid_number;
		} else if (n == 0) {
			result = besselK0(x);
		} else if (n == 1) {
			result = besselK1(x);
		} else {
			int k = 1;
			double scale = 2.0 / x;
			double prev = besselK0(x);
			double cur;
			result = cur = besselK1(x);
			// Upward recurrence K(k+1) = K(k-1) + (2k/x)K(k); for n = 2 one step gives K0 +
			// (2/x)K1.
			while (k < n) {
				double next;
				result = next = prev + k * scale * cur;
				prev = cur;
				cur = next;
				++k;
			}
		}
		return result;
	}
}
