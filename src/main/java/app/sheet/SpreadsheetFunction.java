/*
 * Formula functions share this base, which holds their argument limits, result type, number format
 * and one cached result. On first lookup, registerAll fills a static registry with one prototype
 * per built-in function, and createById clones a prototype through newInstance and copyStateTo.
 * computeValue checks the argument count and scans the arguments for error values. It then either
 * caches an ErrorValueNode or calls the afterEvaluate hook, and the evaluateNumber,
 * evaluateString, evaluateBoolean and evaluateError accessors read the cached result afterwards.
 * evaluate turns one argument into a single value according to its argument mode, and reduces a
 * multi-cell area by intersecting it with the evaluating cell's row or column.
 */
package app.sheet;

/**
 * Base for formula functions. It holds the argument limits, the default result type and number
 * format, and a cached result shared by the evaluate* accessors. Owned TextBuffer3, Expression and
 * NumberFormat6 references are released in dispose.
 */
public class SpreadsheetFunction extends RefCountedObject
{
	/**
	 * Shared list of prototype instances. It stays null until registerAll fills it, and findById
	 * and findByFormula search it linearly and return the first match.
	 */
	public static ObjectList registry = null;

	/**
	 * Set by the constructor and copied into clones by copyStateTo; nothing in this class reads
	 * it.
	 */
	public int argCount;

	/**
	 * Key for findById, which compares it by identity (==) against the requested enum value.
	 */
	public FormulaFunction functionId;
	/**
	 * Owned references obtained through CurrencySymbols.copyOrDefault. They are released in
	 * dispose or when a setter replaces them, and findByFormula matches on firstArg.
	 */
	public TextBuffer3 firstArg;
	public TextBuffer3 secondArg;

	/**
	 * The constructor's result type. resetResult restores resultType to it, so an error type set
	 * by one computeValue run does not carry into the next evaluateType call.
	 */
	private CellType defaultType;

	/**
	 * Returned by getType and by getErrorType. computeValue sets it to the error-value type when
	 * it caches an error.
	 */
	public CellType resultType;

	/**
	 * Owned format built from the constructor's category. It is null for the general category and
	 * for any category without a case, and getNumberFormat hands out retained references to it.
	 */
	public NumberFormat6 numberFormat = null;

	/**
	 * Inclusive lower bound on the argument count checked in computeValue. With minArgs 1 and
	 * maxArgs 3, calls with 1, 2 or 3 arguments pass and a call with 0 or 4 caches an invalid-args
	 * error.
	 */
	public int minArgs = 0;

	/**
	 * Inclusive upper bound paired with minArgs in the same computeValue check.
	 */
	public int maxArgs = 0;

	/**
	 * Set false by the constructor and copied into clones; this class reads it nowhere else.
	 */
	public boolean dirty = false;
	/**
	 * The computed result. Null means computeValue has not stored one, and computeValue only does
	 * work while it is null. This object owns the reference and releases it in resetResult and
	 * dispose.
	 */
	public Expression cachedResult = null;

	/**
	 * Mode that the base argModeFor returns for every argument index. evaluate compares it against
	 * ArgKind.REFERENCE, ArgKind.VALUE and ArgKind.STRICT_INTERSECTION.
	 */
	public int argMode = ArgKind.VALUE;

	/**
	 * Error that evaluate reports when a multi-cell area is passed where ArgKind.VALUE asks for a
	 * single value.
	 */
	private ErrorCode errorCode = ErrorCode._wse_invalid_value;

	/**
	 * When true, computeValue skips the full argument scan and only looks at literal
	 * ErrorValueNode arguments for a circular-reference error.
	 */
	protected boolean rangeTraversalDone;

	/**
	 * When true (and rangeTraversalDone is false), computeValue neither scans area arguments cell
	 * by cell nor checks ArrayExpression arguments for error values.
	 */
	protected boolean nonRangeDone;

	/**
	 * When true, the rangeTraversalDone path of computeValue ignores circular-reference error
	 * nodes too, so no argument can produce an error there.
	 */
	protected boolean circularChecked;

	public final boolean getRangeTraversalDone()
	{
		return rangeTraversalDone;
	}

	/**
	 * A change here affects only the next scan. computeValue scans only while cachedResult is
	 * null, so a result already cached is returned unchanged.
	 */
	public final void setRangeTraversalDone(boolean value)
	{
		rangeTraversalDone = value;
	}

	public final boolean getNonRangeDone()
	{
		return nonRangeDone;
	}

	/**
	 * Same timing rule as setRangeTraversalDone: the flag is read only during a computeValue scan
	 * with an empty cache.
	 */
	public final void setNonRangeDone(boolean value)
	{
		nonRangeDone = value;
	}

	/**
	 * Builds a prototype or a fresh instance. secondArg is the last parameter but is stored
	 * second, and category only chooses the initial number format.
	 */
	public SpreadsheetFunction(int argCount, FormulaFunction functionId, TextBuffer3 firstArg, CellType resultType,
			NumberFormatCategory category, int minArgs,
			int maxArgs, TextBuffer3 secondArg)
	{
		this.argCount = argCount;
		this.functionId = functionId;
		// The stored references come from CurrencySymbols.copyOrDefault rather than from the
		// parameters directly. This object releases them in dispose, so the caller keeps whatever
		// it passed in.
		this.firstArg = CurrencySymbols.copyOrDefault(firstArg, false, TriState._invalid_bool);
		this.secondArg = CurrencySymbols.copyOrDefault(secondArg, false, TriState._invalid_bool);
		this.resultType = resultType;
		// Saved alongside resultType so resetResult can bring resultType back after an error run.
		this.defaultType = resultType;
		// Chooses the owned number format from the category. A category with no case here leaves
		// numberFormat null, the same as the general case.
		switch (category)
		{
		case _dt_general:
			this.numberFormat = null;
			break;
		case _dt_number:
			this.numberFormat = NumberFormat6.numberFormat(2, false, NegativeNumberStyle._nfns_minus);
			break;
		case _dt_currency:
			this.numberFormat = NumberFormat6.currencyFormat(2, CurrencyType.currency_locale_specific, NegativeNumberStyle._nfns_minus);
			break;
		case _dt_accounting:
			this.numberFormat = NumberFormat6.accountingFormat(2, CurrencyType.currency_locale_specific);
			break;
		case _dt_date:
		{
			// The date pattern comes from CurrencySymbols for the locale-specific short style. It
			// is released right after dateFormat is built from it, so the constructor keeps no
			// reference, and a null pattern is simply not released.
			TextBuffer3 fmt = CurrencySymbols.getDatePattern(DateFormat._dft_locale_specific_short);
			this.numberFormat = NumberFormat6.dateFormat(fmt);
			if (fmt != null)
			{
				fmt.release();
			}
			break;
		}
		case _dt_time:
		{
			// Same pattern handling as the date case, for the locale-specific hour-minute time
			// pattern.
			TextBuffer3 fmt = CurrencySymbols.timeFormatPattern(TimeFormat._tft_locale_specific_hm);
			this.numberFormat = NumberFormat6.timeFormat(fmt);
			if (fmt != null)
			{
				fmt.release();
			}
			break;
		}
		case _dt_percentage:
			this.numberFormat = NumberFormat6.percentFormat(2);
			break;
		case _dt_fraction:
			this.numberFormat = NumberFormat6.fractionFormat(FractionType._ft_up_to_two_digit);
			break;
		case _dt_scientific:
			this.numberFormat = NumberFormat6.scientificFormat(2);
			break;
		case _dt_text:
			this.numberFormat = NumberFormat6.textFormat();
			break;
		}
		// The bounds are stored after the format so that the whole object is set up before
		// resetResult runs.
		this.minArgs = minArgs;
		this.maxArgs = maxArgs;
		this.dirty = false;
		this.cachedResult = null;
		// Here resultType already equals defaultType and cachedResult is null, so this call
		// changes nothing. It only leaves the object in the state resetResult defines.
		this.resetResult();
		this.argMode = ArgKind.VALUE;
		this.errorCode = ErrorCode._wse_invalid_value;
		// All three flags start false, so computeValue runs the full argument scan unless a
		// subclass or caller sets them.
		this.rangeTraversalDone = false;
		this.nonRangeDone = false;
		this.circularChecked = false;
	}

	/**
	 * Releases each of the four owned references and nulls its field. A second dispose call
	 * therefore finds nulls and releases nothing twice.
	 */
	@Override
	public final void dispose()
	{
		if (firstArg != null)
		{
			firstArg.release();
			this.firstArg = null;
		}

		if (secondArg != null)
		{
			secondArg.release();
			this.secondArg = null;
		}

		if (cachedResult != null)
		{
			cachedResult.release();
			this.cachedResult = null;
		}

		if (numberFormat != null)
		{
			numberFormat.release();
			this.numberFormat = null;
		}
	}

	/**
	 * Clears the cached result and restores the default type, so the next computeValue call runs
	 * its argument checks again instead of returning a stale value.
	 */
	private void resetResult()
	{
		this.resultType = defaultType;
		if (cachedResult != null)
		{
			cachedResult.release();
			this.cachedResult = null;
		}
	}

	/**
	 * Passing the buffer already stored is a no-op. Without the identity check, the old buffer
	 * would be released before copyOrDefault read from it.
	 */
	public final void setFirstArg(TextBuffer3 value)
	{
		if (this.firstArg != value)
		{
			if (this.firstArg != null)
			{
				this.firstArg.release();
				this.firstArg = null;
			}
			this.firstArg = CurrencySymbols.copyOrDefault(value, false, TriState._invalid_bool);
		}
	}

	/**
	 * Same identity guard and release-then-store order as setFirstArg, for the second buffer.
	 */
	public final void setSecondArg(TextBuffer3 value)
	{
		if (this.secondArg != value)
		{
			if (this.secondArg != null)
			{
				this.secondArg.release();
				this.secondArg = null;
			}
			this.secondArg = CurrencySymbols.copyOrDefault(value, false, TriState._invalid_bool);
		}
	}

	/**
	 * The base version ignores context and index and wraps this function with the argument array
	 * in a DelegatingHandler.
	 */
	public DelegatingHandler newEvaluator(EvalContext context, NodeArray args, int index)
	{
		return new DelegatingHandler(this, args);
	}

	/**
	 * Turns one argument into one value, following argModeFor(argIndex). Example: with A1:C2
	 * evaluated from E2 in a non-strict intersection mode, row 2 lies inside rows 1 to 2, so A2 is
	 * read. In strict mode the width of 3 blocks the row pick, column E is outside A to C, and the
	 * result is an invalid-value error.
	 */
	public final Expression evaluate(EvalContext context, Expression arg, int argIndex, ObjectList stack, ParenContext frame)
	{
		Expression result = null;
		ErrorOperand state = null;
		CellValue cellValue = null;
		// The mode is read before the argument is unwrapped, so it depends only on the index and
		// not on what the argument resolves to.
		int requestedMode = this.argModeFor(argIndex);
		// A reference chain is replaced by what it resolves to, so the type tests below see the
		// underlying area or array.
		if (arg instanceof ReferenceChain)
		{
			arg = ((ReferenceChain) arg).resolveSelf(context, stack);
		}

		if (arg instanceof AreaReference)
		{
			AreaReference areaRef = (AreaReference) arg;
			// Reference mode passes the area through unchanged and retains it, so the caller owns
			// one reference just as with a computed result.
			if (requestedMode == ArgKind.REFERENCE)
			{
				result = (Expression) (arg == null ? null : arg.retain());
			}
			else
			{
				// Collects lookup errors from the cell accessors below; it is released before the
				// method returns.
				state = new ErrorOperand();
				int width = areaRef.colCount(context);
				int height = areaRef.rowCount(context);
				// A single-cell area is read directly at offset (0,0), whatever the mode.
				if (width == 1 && height == 1)
				{
					cellValue = areaRef.cellAtOffset(0, 0, context, state);
				}
				else if (requestedMode == ArgKind.VALUE)
				{
					// Value mode rejects any area larger than one cell with this.errorCode instead
					// of picking a cell.
					result = new ErrorValueNode(null, this.errorCode);
				}
				else
				{
					// In strict mode, the row-based pick requires a one-column range and the
					// column-based pick requires a one-row range. Non-strict mode allows either
					// pick for any shape.
					boolean singleAxisOnly = requestedMode == ArgKind.STRICT_INTERSECTION;
					if (context != null)
					{
						// intersect the range with the row or column of the evaluating cell
						int contextRow = context.row;
						int contextColumn = context.column;
						int leftColumn = areaRef.leftIndex(context);
						int rightColumn = areaRef.rightIndex(context);
						int topRow = areaRef.topIndex(context);
						int bottomRow = areaRef.bottomIndex(context);
						// The row test comes first. For a multi-column range in non-strict mode, a
						// row match always reads the leftmost column, and the column test is tried
						// only when the row misses.
						if (topRow <= contextRow && contextRow <= bottomRow && (width == 1 || !singleAxisOnly))
						{
							cellValue = areaRef.cellAtRelative(contextRow, leftColumn, context, state);
						}
						else if (leftColumn <= contextColumn && contextColumn <= rightColumn && (height == 1 || !singleAxisOnly))
						{
							// A column match reads the top row of the range, which mirrors the
							// leftmost-column choice above.
							cellValue = areaRef.cellAtRelative(topRow, contextColumn, context, state);
						}
						else
						{
							// Neither the row nor the column of the evaluating cell crosses the
							// range, so there is no single value to take.
							state.error = ErrorCode._wse_invalid_value;
						}
					}
					else
					{
						// Without an evaluation context there is no row or column to intersect
						// with, so a multi-cell area in intersection mode is an error.
						state.error = ErrorCode._wse_invalid_value;
					}
				}
			}
		}
		else if (arg instanceof ArrayExpression)
		{
			// Array expressions follow the same rule as areas: reference mode passes them through
			// retained, and other modes resolve them to one cell.
			if (requestedMode == ArgKind.REFERENCE)
			{
				result = (Expression) (arg == null ? null : arg.retain());
			}
			else
			{
				state = new ErrorOperand();
				cellValue = ((ArrayExpression) arg).resolveCell(context, state);
			}
		}
		else if (arg != null)
		{
			// Any other argument resolves itself. Its result is returned as resolveValue gives it,
			// with no extra retain here.
			result = arg.resolveValue(context, stack, frame);
		}
		else
		{
			state = new ErrorOperand();
			// A null argument yields an invalid-value error rather than a null result.
			state.error = ErrorCode._wse_invalid_value;
		}

		// A null result here means the value must still come from the looked-up cell or from a
		// recorded error.
		if (result == null)
		{
			if (cellValue != null)
			{
				result = cellValue.getResult(stack);
				if (result != null)
				{
					// The cell's result is retained, so the caller gets its own reference, as with
					// the retained area and array returns above.
					result.retain();
				}
			}
			else if (state != null && state.isError())
			{
				result = new ErrorValueNode(null, state.error);
			}
		}

		if (state != null)
		{
			// The state object is created on several paths, and every path that creates it reaches
			// this release.
			state.release();
		}

		return result;
	}

	/**
	 * The base version ignores the index. A subclass can override it to give different modes per
	 * argument position, for example a reference argument followed by value arguments.
	 */
	public int argModeFor(int argIndex)
	{
		return this.argMode;
	}

	/**
	 * The base version accepts every operand.
	 */
	public boolean acceptsArgument(Expression operand)
	{
		return true;
	}

	/**
	 * Computes the result once and caches it, then returns the borrowed cached reference without
	 * retaining it. In this base class the no-error path leaves the cache null because
	 * afterEvaluate is empty, so the method returns null there. A later call runs the scan again,
	 * because only a non-null cache skips it.
	 */
	public final Expression computeValue(EvalContext context, NodeArray args, ObjectList stack)
	{
		if (this.cachedResult == null)
		{
			ErrorCode errorResult = ErrorCode._wse_no_error;
			int argumentCount;
			// sizeOrZero counts a null argument array as zero, so a null array passes only when
			// minArgs is 0.
			if ((argumentCount = CurrencySymbols.sizeOrZero(args)) >= this.minArgs && argumentCount <= this.maxArgs)
			{
				int size = CurrencySymbols.sizeOrZero(args);
				for (int i = 0; i < size; i++)
				{
					Expression item = (Expression) CurrencySymbols.itemAtRaw(args, i);
					SpreadsheetFunction self = this;
					checkArg: {
						// The full scan runs while rangeTraversalDone is false and checks each
						// argument for an error value. The scan stops at the first error it finds.
						if (!this.rangeTraversalDone)
						{
							if (item instanceof ReferenceChain)
							{
								item = ((ReferenceChain) item).resolveSelf(context, stack);
							}
							// Non-area arguments are checked through resolveValueType. When
							// nonRangeDone is set, ArrayExpression arguments are skipped, and null
							// items are skipped always.
							if (!(item instanceof AreaReference))
							{
								if (!(item instanceof ArrayExpression) || !self.nonRangeDone)
								{
									if (item != null)
									{
										if (item.resolveValueType(context, stack) == CellType._ct_error_value)
										{
											errorResult = item.getError(context, stack);
										}
									}
								}
							}
							else
							{
								SpreadsheetFunction selfRange = this;
								// Area arguments are walked cell by cell unless nonRangeDone is
								// set. The loop bound comes from getPrecedence, each index goes to
								// cellAtLinear, and the loop ends as soon as errorResult is set.
								if (!selfRange.nonRangeDone)
								{
									ErrorOperand state = new ErrorOperand();
									int length = item.getPrecedence(context);
									for (int j = 0; j < length && errorResult == ErrorCode._wse_no_error; j++)
									{
										CellValue cellValue;
										if ((cellValue = ((AreaReference) item).cellAtLinear(j, context, state)) != null)
										{
											// The value's type is resolved at the cell's own
											// location, while the error code is read with the
											// evaluating context.
											Expression value = cellValue.getResult(stack);
											CellValue cellAlias = cellValue;
											EvalContext loc = cellAlias.location;
											if (value != null)
											{
												if (value.resolveValueType(loc, stack) == CellType._ct_error_value)
												{
													errorResult = value.getError(context, stack);
												}
											}
										}
										else if (state.isError())
										{
											ErrorOperand stateAlias = state;
											errorResult = state.error;
										}
									}

									// The state is released after the area walk, whether or not an
									// error stopped the loop early.
									state.release();
								}
							}
						}
						else if (item instanceof ErrorValueNode)
						{
							SpreadsheetFunction selfError = this;
							if (!selfError.circularChecked)
							{
								ErrorValueNode errorNode = (ErrorValueNode) item;
								ErrorCode code;
								if ((code = errorNode.errorCode) == ErrorCode._wse_circular_reference)
								{
									errorResult = code;
								}
							}
						}
					}
					// The first failing argument decides the error. For arguments (5,
					// circular-error node, other error) on the rangeTraversalDone path, the second
					// argument sets the circular code and the third is never read.
					if (errorResult != ErrorCode._wse_no_error)
					{
						break;
					}
				}
			}
			else
			{
				errorResult = ErrorCode._wse_invalid_args;
			}

			if (errorResult == ErrorCode._wse_no_error)
			{
				// Runs only when every inspected argument passed, so a subclass hook can assume
				// the argument count is within bounds.
				this.afterEvaluate(context, args, stack);
			}
			else
			{
				// The error type and node are cached together, so getType and the evaluate
				// accessors report the error until resetResult clears it.
				this.resultType = CellType._ct_error_value;
				this.cachedResult = new ErrorValueNode(null, errorResult);
			}
		}

		return this.cachedResult;
	}

	/**
	 * Empty in the base class. A subclass can override it to compute the real result after
	 * computeValue's checks pass.
	 */
	public void afterEvaluate(EvalContext context, NodeArray args, ObjectList ctx)
	{
	}

	/**
	 * Always recomputes, because resetResult empties the cache first. If computeValue leaves
	 * nothing cached, getType is asked with a general-format holder instead.
	 */
	public final CellType evaluateType(EvalContext context, NodeArray args, ObjectList ctx, ErrorOperand state)
	{
		CellType result = CellType._ct_invalid;
		this.resetResult();

		Expression op;
		CellType type;
		if ((op = this.computeValue(context, args, ctx)) != null)
		{
			type = op.resolveValueType(context, ctx);
		}
		else
		{
			type = this.getType(context, args, ctx, new NumberFormatHolder(NumberFormatCategory._dt_general), state);
		}
		return type;
	}

	/**
	 * The base version returns the stored result type and ignores its arguments.
	 */
	public CellType getType(EvalContext context, NodeArray args, ObjectList ctx, NumberFormatHolder holder, ErrorOperand state)
	{
		return this.resultType;
	}

	/**
	 * Decides whether an operand's value makes getErrorType report resultType. The base version
	 * ignores operand and delegates valueToken to FormulaHelpers.evaluateFlag with a true flag.
	 */
	public boolean checkArgument(Expression operand, Expression valueToken, EvalContext context, ObjectList ctx, ErrorOperand state)
	{
		return FormulaHelpers.evaluateFlag(valueToken, context, true, ctx, state);
	}

	/**
	 * The base version returns invalid-value; the method is public and non-final, so a subclass
	 * can return a different code.
	 */
	public ErrorCode getInvalidError()
	{
		return ErrorCode._wse_invalid_value;
	}

	/**
	 * Same base behaviour as getInvalidError.
	 */
	public ErrorCode getInvalidArgError()
	{
		return ErrorCode._wse_invalid_value;
	}

	/**
	 * Same base behaviour as getInvalidError.
	 */
	public ErrorCode getInvalidValueError()
	{
		return ErrorCode._wse_invalid_value;
	}

	/**
	 * The base version ignores the series record and reports a number type.
	 */
	public CellType getNumberType(SeriesRecord context)
	{
		return CellType._ct_number;
	}

	/**
	 * Returns resultType as soon as any argument qualifies, and the error-value type if none does.
	 * A value qualifies when checkArgument accepts it, or when it is text (except inside an
	 * ArrayFormula2). Example: for an area whose first non-empty cell fails the check and is not
	 * text, the walk moves on, and an empty cell further on qualifies.
	 */
	public final CellType getErrorType(EvalContext context, NodeArray args, ObjectList stack, ErrorOperand state)
	{
		CellType result = CellType._ct_error_value;
		int size = CurrencySymbols.sizeOrZero(args);
		for (int i = 0; i < size; i++)
		{
			Expression operand;
			// Chains are resolved first, so the type tests below see the underlying area or array.
			if ((operand = (Expression) CurrencySymbols.itemAtRaw(args, i)) instanceof ReferenceChain)
			{
				operand = ((ReferenceChain) operand).resolveSelf(context, stack);
			}

			if (operand instanceof AreaReference)
			{
				int length = operand.getPrecedence(context);
				for (int j = 0; j < length; j++)
				{
					CellValue cellValue;
					ValueToken token;
					// The token is the cell's result, or null when there is no cell or the cell
					// has no result.
					if ((token = (cellValue = ((AreaReference) operand).cellAtLinear(j, context, state)) != null ? cellValue.getResult(stack) : null) != null)
					{
						if (!this.checkArgument(operand, token, context, stack, state) && !(token instanceof TextValue2))
						{
							// A cell that fails the check and is not text does not decide
							// anything, so the walk goes on to the next cell.
							continue;
						}
						result = this.resultType;
						break;
					}

					// A cell with no token, from an empty or missing cell, counts as qualifying
					// and ends the walk.
					result = this.resultType;
					break;
				}
			}
			else if (operand instanceof ArrayFormula2)
			{
				int rows = ((ArrayFormula2) operand).rowCount(context);
				int cols = ((ArrayFormula2) operand).colCount(context);
				boolean flag = false;
				for (int row = 0; row < rows; row++)
				{
					for (int col = 0; col < cols; col++)
					{
						// resolveOffset takes the column before the row, while the loops run
						// row-major. A 2 by 3 array is therefore checked (row 0: cols 0 to 2)
						// before row 1.
						if (this.checkArgument(operand, ((ArrayFormula2) operand).resolveOffset(col, row, context, state), context, stack, state))
						{
							flag = true;
							result = this.resultType;
							break;
						}
					}

					if (flag)
					{
						break;
					}
				}
			}
			else if (operand instanceof ArrayExpression)
			{
				CellValue cell;
				ValueToken value;
				// An array expression whose cell or result is null qualifies at once, the same as
				// an empty area cell.
				if ((value = (cell = ((ArrayExpression) operand).resolveCell(context, state)) != null ? cell.getResult(stack) : null) == null)
				{
					return this.resultType;
				}

				if (this.checkArgument(operand, value, context, stack, state) || value instanceof TextValue2)
				{
					return this.resultType;
				}
			}
			else if (this.checkArgument(operand, operand, context, stack, state))
			{
				return this.resultType;
			}
		}

		return result;
	}

	/**
	 * Appends a prototype to the shared registry with a false flag passed to
	 * CurrencySymbols.addItem.
	 */
	private static void addToRegistry(SpreadsheetFunction function)
	{
		CurrencySymbols.addItem(registry, function, false);
	}

	/**
	 * Returns a retained reference, or null for the general format, so the caller must release
	 * what it receives. The base version ignores args and context.
	 */
	public NumberFormat6 getNumberFormat(NodeArray args, EvalContext context)
	{
		return (NumberFormat6) (numberFormat == null ? null : numberFormat.retain());
	}

	/**
	 * Builds the registry only while it is null, so repeated calls from the lookup methods do no
	 * further work. The order of registration matters, because both lookups return the first
	 * matching entry.
	 */
	public static void registerAll()
	{
		if (registry == null)
		{
			registry = CurrencySymbols.newEmptyList();
			// Each call here builds a prototype whose constructor fixes its limits and format.
			// Lookups then hand out these shared instances or clones of them.
			addToRegistry(new CountFunction());
			addToRegistry(new RowColumnFunction(FormulaFunction._fn_row));
			addToRegistry(new RowColumnFunction(FormulaFunction._fn_column));
			addToRegistry(new RowsColumnsFunction(FormulaFunction._fn_rows));
			addToRegistry(new RowsColumnsFunction(FormulaFunction._fn_columns));
			addToRegistry(new AddressFunction());
			addToRegistry(new SumFunction2());
			addToRegistry(new MinFunction());
			addToRegistry(new MinaFunction());
			addToRegistry(new MaxFunction());
			addToRegistry(new MaxaFunction());
			addToRegistry(new AverageFunction());
			addToRegistry(new MedianFunction());
			addToRegistry(new ModeFunction());
			addToRegistry(new ProductFunction());
			addToRegistry(new SumProductFunction());
			addToRegistry(new NFunction());
			addToRegistry(new TextFunction());
			addToRegistry(new LeftFunction());
			addToRegistry(new RightFunction());
			addToRegistry(new MidFunction());
			addToRegistry(new ConcatenateFunction());
			addToRegistry(new UpperFunction());
			addToRegistry(new LowerFunction());
			addToRegistry(new FindFunction());
			addToRegistry(new SearchFunction());
			addToRegistry(new MathFunction(FormulaFunction._fn_sqrt));
			addToRegistry(new MathFunction(FormulaFunction._fn_exp));
			addToRegistry(new MathFunction(FormulaFunction._fn_abs));
			addToRegistry(new MathFunction(FormulaFunction._fn_even));
			addToRegistry(new MathFunction(FormulaFunction._fn_odd));
			addToRegistry(new MathFunction(FormulaFunction._fn_factorial));
			addToRegistry(new MathFunction(FormulaFunction._fn_log_10));
			addToRegistry(new MathFunction(FormulaFunction._fn_natural_log));
			addToRegistry(new RoundingFunction(FormulaFunction._fn_floor));
			addToRegistry(new RoundingFunction(FormulaFunction._fn_ceiling));
			addToRegistry(new RoundingFunction(FormulaFunction._fn_round));
			addToRegistry(new PowerFunction());
			addToRegistry(new ModFunction());
			addToRegistry(new LogFunction());
			addToRegistry(new TrigFunction(FormulaFunction._fn_sin));
			addToRegistry(new TrigFunction(FormulaFunction._fn_cos));
			addToRegistry(new TrigFunction(FormulaFunction._fn_tan));
			addToRegistry(new TrigFunction(FormulaFunction._fn_asin));
			addToRegistry(new TrigFunction(FormulaFunction._fn_acos));
			addToRegistry(new TrigFunction(FormulaFunction._fn_atan));
			addToRegistry(new TrigFunction(FormulaFunction._fn_sinh));
			addToRegistry(new TrigFunction(FormulaFunction._fn_cosh));
			addToRegistry(new TrigFunction(FormulaFunction._fn_tanh));
			addToRegistry(new TrigFunction(FormulaFunction._fn_asinh));
			addToRegistry(new TrigFunction(FormulaFunction._fn_acosh));
			addToRegistry(new TrigFunction(FormulaFunction._fn_atanh));
			addToRegistry(new Atan2Function());
			addToRegistry(new IntFunction());
			addToRegistry(new TruncFunction());
			addToRegistry(new PiFunction());
			addToRegistry(new SqrtPiFunction());
			addToRegistry(new RadiansFunction());
			addToRegistry(new DegreesFunction());
			addToRegistry(new RoundDownFunction());
			addToRegistry(new RoundUpFunction());
			addToRegistry(new DateFunction());
			addToRegistry(new TimeFunction());
			addToRegistry(new NowFunction());
			addToRegistry(new TodayFunction());
			addToRegistry(new YearFunction());
			addToRegistry(new MonthFunction());
			addToRegistry(new EomonthFunction());
			addToRegistry(new DayFunction());
			addToRegistry(new HourFunction());
			addToRegistry(new MinuteFunction());
			addToRegistry(new SecondFunction());
			addToRegistry(new WeekNumFunction());
			addToRegistry(new WeekdayFunction());
			addToRegistry(new IfFunction());
			addToRegistry(new IfErrorFunction());
			addToRegistry(new AndFunction());
			addToRegistry(new OrFunction());
			addToRegistry(new NotFunction());
			addToRegistry(new TrueFunction2());
			addToRegistry(new FalseFunction());
			addToRegistry(new LookupFunction(FormulaFunction._fn_hlookup));
			addToRegistry(new LookupFunction(FormulaFunction._fn_vlookup));
			addToRegistry(new StdevFunction(FormulaFunction._fn_stdev));
			addToRegistry(new StdevFunction(FormulaFunction._fn_stdevp));
			addToRegistry(new StdevFunction(FormulaFunction._fn_stdeva));
			addToRegistry(new StdevFunction(FormulaFunction._fn_stdevpa));
			addToRegistry(new AvedevFunction());
			addToRegistry(new VarFunction(FormulaFunction._fn_var));
			addToRegistry(new VarFunction(FormulaFunction._fn_varp));
			addToRegistry(new VarFunction(FormulaFunction._fn_vara));
			addToRegistry(new VarFunction(FormulaFunction._fn_varpa));
			addToRegistry(new NormDistFunction());
			addToRegistry(new PmtFunction());
			addToRegistry(new PresentValueFunction());
			addToRegistry(new FvFunction());
			addToRegistry(new RateFunction());
			addToRegistry(new NperFunction());
			addToRegistry(new RankFunction(FormulaFunction._fn_rank));
			addToRegistry(new RankFunction(FormulaFunction._fn_rankeq));
			addToRegistry(new RankFunction(FormulaFunction._fn_rankavg));
			addToRegistry(new FixedFunction());
			addToRegistry(new MRoundFunction());
			addToRegistry(new DateFractionFunction(FormulaFunction._fn_yearfrac));
			addToRegistry(new DateFractionFunction(FormulaFunction._fn_days360));
			addToRegistry(new DateDifFunction());
			addToRegistry(new CorrelFunction());
			addToRegistry(new BesselFunction(FormulaFunction._fn_besseli));
			addToRegistry(new BesselFunction(FormulaFunction._fn_besselj));
			addToRegistry(new BesselFunction(FormulaFunction._fn_besselk));
			addToRegistry(new BesselFunction(FormulaFunction._fn_bessely));
			addToRegistry(new IrrXirrFunction(FormulaFunction._fn_irr));
			addToRegistry(new IrrXirrFunction(FormulaFunction._fn_xirr));
			addToRegistry(new NpvFunction(FormulaFunction._fn_npv));
			addToRegistry(new NpvFunction(FormulaFunction._fn_xnpv));
			addToRegistry(new TextFunction2());
			addToRegistry(new AccrintmFunction());
			addToRegistry(new CouponFunction(FormulaFunction._fn_coupdaybs));
			addToRegistry(new CouponFunction(FormulaFunction._fn_coupdays));
			addToRegistry(new CouponFunction(FormulaFunction._fn_coupdaysnc));
			addToRegistry(new CouponFunction(FormulaFunction._fn_coupncd));
			addToRegistry(new CouponFunction(FormulaFunction._fn_coupnum));
			addToRegistry(new CouponFunction(FormulaFunction._fn_couppcd));
			addToRegistry(new ChooseFunction());
			addToRegistry(new OffsetFunction());
			addToRegistry(new CountIfsFunction());
			addToRegistry(new SubtotalFunction());
			addToRegistry(new SumIfsFunction());
			addToRegistry(new TransposeFunction());
			addToRegistry(new EdateFunction());
			addToRegistry(new IsBlankFunction());
			addToRegistry(new IsErrFunction());
			addToRegistry(new IsErrorFunction());
			addToRegistry(new IsLogicalFunction());
			addToRegistry(new IsNaFunction());
			addToRegistry(new IsNonTextFunction());
			addToRegistry(new IsNumberFunction());
			addToRegistry(new IsRefFunction());
			addToRegistry(new IsTextFunction());
			addToRegistry(new CleanFunction());
			addToRegistry(new TrimFunction());
			addToRegistry(new IndexFunction());
			addToRegistry(new MatchFunction());
			addToRegistry(new SignFunction());
			addToRegistry(new DollarFunction());
			addToRegistry(new RandFunction());
			addToRegistry(new CountAFunction());
			addToRegistry(new AverageaFunction());
			addToRegistry(new ReptFunction());
			addToRegistry(new CharFunction());
			addToRegistry(new ProperFunction());
			addToRegistry(new LenFunction());
			addToRegistry(new ReplaceFunction());
			addToRegistry(new SubstituteFunction());
			addToRegistry(new CodeFunction());
			addToRegistry(new DateValueFunction());
			addToRegistry(new TimeValueFunction());
			addToRegistry(new LargeFunction());
			addToRegistry(new SmallFunction());
			addToRegistry(new CombinFunction());
			addToRegistry(new PermutFunction());
			addToRegistry(new CountIfFunction());
			addToRegistry(new SumIfFunction());
			addToRegistry(new CountBlankFunction());
			addToRegistry(new ExactFunction());
			// Each BaseConvertFunction gets its function id and a name buffer created inline for
			// it.
			addToRegistry(new BaseConvertFunction(FormulaFunction._fn_bin2dec, new TextBuffer3("BIN2DEC")));
			addToRegistry(new BaseConvertFunction(FormulaFunction._fn_dec2bin, new TextBuffer3("DEC2BIN")));
			addToRegistry(new BaseConvertFunction(FormulaFunction._fn_hex2dec, new TextBuffer3("HEX2DEC")));
			addToRegistry(new BaseConvertFunction(FormulaFunction._fn_dec2hex, new TextBuffer3("DEC2HEX")));
			addToRegistry(new BaseConvertFunction(FormulaFunction._fn_hex2bin, new TextBuffer3("HEX2BIN")));
			addToRegistry(new BaseConvertFunction(FormulaFunction._fn_bin2hex, new TextBuffer3("BIN2HEX")));
			addToRegistry(new BaseConvertFunction(FormulaFunction._fn_dec2oct, new TextBuffer3("DEC2OCT")));
			addToRegistry(new BaseConvertFunction(FormulaFunction._fn_oct2dec, new TextBuffer3("OCT2DEC")));
			addToRegistry(new BaseConvertFunction(FormulaFunction._fn_hex2oct, new TextBuffer3("HEX2OCT")));
			addToRegistry(new BaseConvertFunction(FormulaFunction._fn_oct2hex, new TextBuffer3("OCT2HEX")));
			addToRegistry(new BaseConvertFunction(FormulaFunction._fn_bin2oct, new TextBuffer3("BIN2OCT")));
			addToRegistry(new BaseConvertFunction(FormulaFunction._fn_oct2bin, new TextBuffer3("OCT2BIN")));
			// UnimplementedFunction entries pair a function id with a name buffer, so lookups for
			// these ids return an entry instead of null.
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_averageif, new TextBuffer3("AVERAGEIF")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_averageifs, new TextBuffer3("AVERAGEIFS")));
			addToRegistry(new ErrorTypeFunction());
			addToRegistry(new NaFunction());
			// findById(_fn_fixed) returns the FixedFunction registered earlier, because the search
			// stops at the first entry with a matching id.
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_fixed, new TextBuffer3("FIXED")));
			addToRegistry(new TypeFunction());
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_indirect, new TextBuffer3("INDIRECT")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_lookup, new TextBuffer3("LOOKUP")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_mdeterm, new TextBuffer3("MDETERM")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_minverse, new TextBuffer3("MINVERSE")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_mmult, new TextBuffer3("MMULT")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_areas, new TextBuffer3("AREAS")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_value, new TextBuffer3("VALUE")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_cell, new TextBuffer3("CELL")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_norminv, new TextBuffer3("NORMINV")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_normsdist, new TextBuffer3("NORMSDIST")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_normsinv, new TextBuffer3("NORMSINV")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_linest, new TextBuffer3("LINEST")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_trend, new TextBuffer3("TREND")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_logest, new TextBuffer3("LOGEST")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_growth, new TextBuffer3("GROWTH")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_sln, new TextBuffer3("SLN")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_syd, new TextBuffer3("SYD")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_ddb, new TextBuffer3("DDB")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_mirr, new TextBuffer3("MIRR")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_ipmt, new TextBuffer3("IPMT")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_ppmt, new TextBuffer3("PPMT")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_accrint, new TextBuffer3("ACCRINT")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_amordegrc, new TextBuffer3("AMORDEGRC")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_amorlinc, new TextBuffer3("AMORLINC")));
			// findById(_fn_address) returns the AddressFunction registered near the top for the
			// same first-match reason.
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_address, new TextBuffer3("ADDRESS")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_asc, new TextBuffer3("ASC")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_binomdist, new TextBuffer3("BINOMDIST")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_chidist, new TextBuffer3("CHIDIST")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_chiinv, new TextBuffer3("CHIINV")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_chitest, new TextBuffer3("CHITEST")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_confidence, new TextBuffer3("CONFIDENCE")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_covar, new TextBuffer3("COVAR")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_critbinom, new TextBuffer3("CRITBINOM")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_expondist, new TextBuffer3("EXPONDIST")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_fdist, new TextBuffer3("FDIST")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_finv, new TextBuffer3("FINV")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_fisher, new TextBuffer3("FISHER")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_fisherinv, new TextBuffer3("FISHERINV")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_forecast, new TextBuffer3("FORECAST")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_frequency, new TextBuffer3("FREQUENCY")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_ftest, new TextBuffer3("FTEST")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_gammadist, new TextBuffer3("GAMMADIST")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_gammainv, new TextBuffer3("GAMMAINV")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_gammaln, new TextBuffer3("GAMMALN")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_geomean, new TextBuffer3("GEOMEAN")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_hypgeomdist, new TextBuffer3("HYPGEOMDIST")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_intercept, new TextBuffer3("INTERCEPT")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_kurt, new TextBuffer3("KURT")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_loginv, new TextBuffer3("LOGINV")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_lognormdist, new TextBuffer3("LOGNORMDIST")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_negbinomdist, new TextBuffer3("NEGBINOMDIST")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_pearson, new TextBuffer3("PEARSON")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_percentile, new TextBuffer3("PERCENTILE")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_percentrank, new TextBuffer3("PERCENTRANK")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_poisson, new TextBuffer3("POISSON")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_prob, new TextBuffer3("PROB")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_quartile, new TextBuffer3("QUARTILE")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_rsq, new TextBuffer3("RSQ")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_skew, new TextBuffer3("SKEW")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_slope, new TextBuffer3("SLOPE")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_standardize, new TextBuffer3("STANDARDIZE")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_steyx, new TextBuffer3("STEYX")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_tdist, new TextBuffer3("TDIST")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_tinv, new TextBuffer3("TINV")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_trimmean, new TextBuffer3("TRIMMEAN")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_ttest, new TextBuffer3("TTEST")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_weibull, new TextBuffer3("WEIBULL")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_ztest, new TextBuffer3("ZTEST")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_info, new TextBuffer3("INFO")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_ispmt, new TextBuffer3("ISPMT")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_phonetic, new TextBuffer3("PHONETIC")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_sumx2my2, new TextBuffer3("SUMX2MY2")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_sumx2py2, new TextBuffer3("SUMX2PY2")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_sumxmy2, new TextBuffer3("SUMXMY2")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_betadist, new TextBuffer3("BETADIST")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_betainv, new TextBuffer3("BETAINV")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_db, new TextBuffer3("DB")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_devsq, new TextBuffer3("DEVSQ")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_getpivotdata, new TextBuffer3("GETPIVOTDATA")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_harmean, new TextBuffer3("HARMEAN")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_hyperlink, new TextBuffer3("HYPERLINK")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_roman, new TextBuffer3("ROMAN")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_sumsq, new TextBuffer3("SUMSQ")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_vdb, new TextBuffer3("VDB")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_error, new TextBuffer3("ERROR")));
			// These two are full classes registered among the UnimplementedFunction entries; being
			// placed here changes only where findById meets them.
			addToRegistry(new IsOddFunction());
			addToRegistry(new IsEvenFunction());
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_randbetween, new TextBuffer3("RANDBETWEEN")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_cubekpimember, new TextBuffer3("CUBEKPIMEMBER")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_cubemember, new TextBuffer3("CUBEMEMBER")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_cubememberproperty, new TextBuffer3("CUBEMEMBERPROPERTY")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_cuberankedmember, new TextBuffer3("CUBERANKEDMEMBER")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_cubeset, new TextBuffer3("CUBESET")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_cubesetcount, new TextBuffer3("CUBESETCOUNT")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_cubevalue, new TextBuffer3("CUBEVALUE")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_bahttext, new TextBuffer3("BAHTTEXT")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_complex, new TextBuffer3("COMPLEX")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_convert, new TextBuffer3("CONVERT")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_cumipmt, new TextBuffer3("CUMIPMT")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_cumprinc, new TextBuffer3("CUMPRINC")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_delta, new TextBuffer3("DELTA")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_disc, new TextBuffer3("DISC")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_dollarde, new TextBuffer3("DOLLARDE")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_dollarfr, new TextBuffer3("DOLLARFR")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_duration, new TextBuffer3("DURATION")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_effect, new TextBuffer3("EFFECT")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_erf, new TextBuffer3("ERF")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_erfc, new TextBuffer3("ERFC")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_factdouble, new TextBuffer3("FACTDOUBLE")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_fvschedule, new TextBuffer3("FVSCHEDULE")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_gcd, new TextBuffer3("GCD")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_gestep, new TextBuffer3("GESTEP")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_imabs, new TextBuffer3("IMABS")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_imaginary, new TextBuffer3("IMAGINARY")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_imargument, new TextBuffer3("IMARGUMENT")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_imconjugate, new TextBuffer3("IMCONJUGATE")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_imcos, new TextBuffer3("IMCOS")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_imdiv, new TextBuffer3("IMDIV")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_imexp, new TextBuffer3("IMEXP")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_imln, new TextBuffer3("IMLN")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_imlog10, new TextBuffer3("IMLOG10")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_imlog2, new TextBuffer3("IMLOG2")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_impower, new TextBuffer3("IMPOWER")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_improduct, new TextBuffer3("IMPRODUCT")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_imreal, new TextBuffer3("IMREAL")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_imsin, new TextBuffer3("IMSIN")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_imsqrt, new TextBuffer3("IMSQRT")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_imsub, new TextBuffer3("IMSUB")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_imsum, new TextBuffer3("IMSUM")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_intrate, new TextBuffer3("INTRATE")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_lcm, new TextBuffer3("LCM")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_mduration, new TextBuffer3("MDURATION")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_multinomial, new TextBuffer3("MULTINOMIAL")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_networkdays, new TextBuffer3("NETWORKDAYS")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_nominal, new TextBuffer3("NOMINAL")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_oddfprice, new TextBuffer3("ODDFPRICE")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_oddfyield, new TextBuffer3("ODDFYIELD")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_oddlprice, new TextBuffer3("ODDLPRICE")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_oddlyield, new TextBuffer3("ODDLYIELD")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_price, new TextBuffer3("PRICE")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_pricedisc, new TextBuffer3("PRICEDISC")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_pricemat, new TextBuffer3("PRICEMAT")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_quotient, new TextBuffer3("QUOTIENT")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_received, new TextBuffer3("RECEIVED")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_seriessum, new TextBuffer3("SERIESSUM")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_tbilleq, new TextBuffer3("TBILLEQ")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_tbillprice, new TextBuffer3("TBILLPRICE")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_tbillyield, new TextBuffer3("TBILLYIELD")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_workday, new TextBuffer3("WORKDAY")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_yield, new TextBuffer3("YIELD")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_yielddisc, new TextBuffer3("YIELDDISC")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_yieldmat, new TextBuffer3("YIELDMAT")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_dcount, new TextBuffer3("DCOUNT")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_dsum, new TextBuffer3("DSUM")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_daverage, new TextBuffer3("DAVERAGE")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_dmin, new TextBuffer3("DMIN")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_dmax, new TextBuffer3("DMAX")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_dstdev, new TextBuffer3("DSTDEV")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_dvar, new TextBuffer3("DVAR")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_dvarp, new TextBuffer3("DVARP")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_dcounta, new TextBuffer3("DCOUNTA")));
			addToRegistry(new UnimplementedFunction(FormulaFunction._fn_dstdevp, new TextBuffer3("DSTDEVP")));
		}
	}

	/**
	 * Returns the shared prototype itself, or null when no entry has this id. Callers that need
	 * private state, such as a cached result, should use createById.
	 */
	public static SpreadsheetFunction findById(FormulaFunction functionName)
	{
		registerAll();
		SpreadsheetFunction result = null;
		int size = CurrencySymbols.sizeOrZero((NodeArray) registry);
		for (int i = 0; i < size; i++)
		{
			SpreadsheetFunction candidate;
			// The comparison is by reference identity on the enum value.
			if ((candidate = (SpreadsheetFunction) CurrencySymbols.itemAt((NodeArray) registry, i)).functionId == functionName)
			{
				result = candidate;
				break;
			}
		}

		return result;
	}

	/**
	 * Matches on firstArg through CurrencySymbols.isEqualTo. The first matching entry wins, and null
	 * means no entry matched.
	 */
	public static SpreadsheetFunction findByFormula(TextBuffer3 arg)
	{
		// Calling registerAll here means lookups work without a separate setup call.
		registerAll();
		SpreadsheetFunction result = null;
		int size = CurrencySymbols.sizeOrZero((NodeArray) registry);
		for (int i = 0; i < size; i++)
		{
			SpreadsheetFunction candidate;
			if (CurrencySymbols.isEqualTo((candidate = (SpreadsheetFunction) CurrencySymbols.itemAt((NodeArray) registry, i)).firstArg, arg))
			{
				result = candidate;
				break;
			}
		}

		return result;
	}

	/**
	 * Returns null when the id is unknown. Otherwise it returns a new object from the prototype's
	 * newInstance, filled by copyStateTo.
	 */
	public static SpreadsheetFunction createById(FormulaFunction functionName)
	{
		SpreadsheetFunction result = null;
		SpreadsheetFunction prototype;
		if ((prototype = findById(functionName)) != null)
		{
			result = prototype.cloneFunction();
		}

		return result;
	}

	/**
	 * newInstance runs first, so its constructor state exists, and copyStateTo then releases and
	 * overwrites the shared fields.
	 */
	private SpreadsheetFunction cloneFunction()
	{
		SpreadsheetFunction result = this.newInstance();
		this.copyStateTo(result);
		return result;
	}

	/**
	 * The base version returns null. A subclass that is cloned through createById must override it
	 * to return a fresh object of its own type.
	 */
	public SpreadsheetFunction newInstance()
	{
		return null;
	}

	/**
	 * Drops whatever the target's constructor set, then shares the name strings by retaining them.
	 * The target gets its own NumberFormat6 copy, so disposing either object never releases the
	 * other's format. cachedResult, argMode, errorCode and the three traversal flags are not
	 * copied, so the target keeps its constructor values.
	 */
	private void copyStateTo(SpreadsheetFunction target)
	{
		if (target.firstArg != null)
		{
			target.firstArg.release();
			target.firstArg = null;
		}

		if (target.secondArg != null)
		{
			target.secondArg.release();
			target.secondArg = null;
		}

		if (target.numberFormat != null)
		{
			target.numberFormat.release();
			target.numberFormat = null;
		}

		target.argCount = this.argCount;
		target.functionId = this.functionId;
		target.firstArg = (TextBuffer3) (this.firstArg == null ? null : this.firstArg.retain());
		target.secondArg = (TextBuffer3) (this.secondArg == null ? null : this.secondArg.retain());
		// Copying defaultType means resetResult on the clone restores the prototype's default and
		// not the clone constructor's.
		target.defaultType = this.defaultType;
		target.resultType = this.resultType;
		// A null format stays null, so a general-category prototype yields a clone with no format.
		target.numberFormat = this.numberFormat != null ? new NumberFormat6(this.numberFormat) : null;
		target.minArgs = this.minArgs;
		target.maxArgs = this.maxArgs;
		// The flag is copied as it stands in the prototype.
		target.dirty = this.dirty;
	}

	/**
	 * Reads cachedResult, so computeValue should have run first. With a null holder the value is
	 * computed and discarded. The base version ignores the operand, the indices and the handler.
	 */
	public void evaluateNumber(EvalContext context, Expression operand, DoubleHolder holder, int index, int subIndex, DelegatingHandler handler, ObjectList ctx, ErrorOperand state)
	{
		double value = FormulaHelpers.evaluateNumber(this.cachedResult, context, ctx, state);
		if (holder != null)
		{
			double v = value;
			DoubleHolder h = holder;
			holder.value = v;
		}
	}

	public void evaluateString(EvalContext context, Expression operand, MutableText text, int index, int subIndex, ObjectList ctx, ErrorOperand state)
	{
		// The text buffer from evaluateText is appended to text and then released here, so the
		// caller keeps no reference to it. A null buffer is passed to appendString but never
		// released.
		TextBuffer3 string = FormulaHelpers.evaluateText(this.cachedResult, context, TriState._invalid_bool, ctx, state);
		CurrencySymbols.appendString(text, string);
		if (string != null)
		{
			string.release();
		}
	}

	public void evaluateBoolean(EvalContext context, Expression operand, BoolFlag flag, int index, DelegatingHandler handler, ObjectList stack, ErrorOperand state)
	{
		// An empty cache reads as false instead of failing.
		boolean value = this.cachedResult != null ? this.cachedResult.evaluateBoolean(context, stack, state) : false;
		if (flag != null)
		{
			boolean v = value;
			BoolFlag f = flag;
			flag.value = v;
		}
	}

	public void evaluateError(EvalContext context, Expression operand, ErrorHolder holder, int index, int subIndex, DelegatingHandler handler, ObjectList ctx, ErrorOperand state)
	{
		// An empty cache reports invalid-value, so a caller that skipped computeValue still gets
		// an error code.
		ErrorCode error = this.cachedResult != null ? this.cachedResult.getError(context, ctx) : ErrorCode._wse_invalid_value;
		if (holder != null)
		{
			ErrorCode e = error;
			ErrorHolder eh = holder;
			holder.error = e;
		}
	}

	/**
	 * The base version returns the frame unchanged; a subclass can wrap it before its arguments
	 * are evaluated.
	 */
	public ParenContext wrapFrame(ParenContext value)
	{
		return value;
	}

	/**
	 * Identity in the base version, the counterpart of wrapFrame.
	 */
	public ParenContext unwrapFrame(ParenContext value)
	{
		return value;
	}

	/**
	 * The parent is read before value is released, so the link is still available after the
	 * reference is dropped. The parent is returned as it is, with no retain added.
	 */
	public static ParenContext detachFrame(ParenContext value)
	{
		ParenContext next = value.parent;
		if (value != null)
		{
			value.release();
		}

		return next;
	}
}
