package app.sheet;

/**
 * SUMIFS(sum_range, range1, criteria1, ...) needs an odd count of 3 to 255 arguments. Every
 * criteria range must have the shape of the sum range.
 */
public final class SumIfsFunction extends SpreadsheetFunction
{
	/**
	 * Constructor.
	 */
	public SumIfsFunction()
	{
		super( FunctionCategory.MATHEMATICAL, FormulaFunction._fn_sumifs, new TextBuffer3( "SUMIFS" ), CellType._ct_number, NumberFormatCategory._dt_general, 3, 255,
			new TextBuffer3( "The SUMIFS() function adds the cells specified by a given set of conditions or criteria." ) );
		super.dirty = true;
		super.rangeTraversalDone = true;
		super.argMode = ArgKind.REFERENCE;
	}

	/**
	 * Create a new instance of the class.
	 */
	@Override
	public final SpreadsheetFunction newInstance()
	{
		/* Simply create a new instance of ourself. */
		return ( new SumIfsFunction() );
	}

	/**
	 * Post-evaluate the function.
	 * 
	 * @param ec Evaluation context.
	 * @param al List of args.
	 * @param memStack Memory allocator.
	 */
	@Override
	public final void afterEvaluate( EvalContext ec, final NodeArray al, ObjectList memStack )
	{
		/* Declare more variables. */
		byte[] matches = null;
		Expression arg2, arg3 = ( null ), arg1 = ( null );
		AreaReference aref2, aref3;
		CriteriaMatcher2 ec1;
		ErrorOperand es;
		// A 1x1 default lets a single-cell sum range pass the shape checks below.
		int m1 = 1, n1 = 1;
		int nn = 1;
		double sum = 0.0;

		/* Initialize. */
		es = new ErrorOperand();

		/* Fail if the number of arguments is even (or less than three). */
		if ( CurrencySymbols.sizeOrZero( al ) < 3 || CurrencySymbols.sizeOrZero( al ) % 2 == 0 )
			es.error = ErrorCode._wse_invalid_value;

		/* Good so far? */
		else
		{
			/* Loop and evaluate all arguments. */
			for ( int i = 0, count = CurrencySymbols.sizeOrZero( al ); i < count; i++ )
			{
				/* Get the next arg. */
				arg2 = ( Expression ) CurrencySymbols.itemAtRaw( al, i );

				/* If this is the first argument, then use it to find the number of times to loop. */
				if ( i == 0 )
				{
					arg1 = arg2;
					if ( FormulaHelpers.isMultiCellRange( arg2, ec ) )
					{
						/* Get area. */
						aref2 = ( AreaReference ) arg2;

						/* Get the dimensions of the range. */
						n1 = aref2.colCount( ec );
						m1 = aref2.rowCount( ec );
						// Each cell of the sum range gets one flag, all starting at 1, and each
						// criterion can only clear flags. For example, a 3-row by 2-column range
						// gives 6 flags.
						nn = n1 * m1;

						/* Create the match-array. */
						matches = new byte[nn];

						/* Default each row/col in the match array to being ok. */
						for ( int j = 0; j < nn; j++ )
							matches[j] = 1;
					}

					/* Must be a single reference. */
					else if ( arg2 != null && arg2 instanceof ArrayExpression )
					{
						matches = new byte[1];
						matches[0] = 1;
					}

					/* Else, invalid. */
					else
					{
						es.error = ErrorCode._wse_invalid_value;
						break;
					}
				}

				/* Even arguments will be range references. */
				else if ( i % 2 != 0 )
				{
					// Odd indexes (1, 3, 5, ...) hold criteria ranges, and even indexes from 2
					// hold their criteria.
					if ( FormulaHelpers.isMultiCellRange( arg2, ec ) )
					{
						/* Get area. */
						aref3 = ( AreaReference ) arg2;

						/* The dimensions MUST match the first range. */
						if ( n1 != aref3.colCount( ec ) || m1 != aref3.rowCount( ec ) )
						{
							es.error = ErrorCode._wse_invalid_value;
							break;
						}

						/* Save the range. */
						arg3 = arg2;
					}

					/* Must be a single reference. */
					else if ( arg2 != null && arg2 instanceof ArrayExpression )
					{
						/* The dimensions MUST be 1x1. */
						if ( n1 != 1 || m1 != 1 )
						{
							es.error = ErrorCode._wse_invalid_value;
							break;
						}

						/* Save the range. */
						arg3 = arg2;
					}

					/* Else, invalid. */
					else
					{
						es.error = ErrorCode._wse_invalid_value;
						break;
					}
				}

				/* Odd arguments will be criteria. */
				else
				{
					/* Cannot be an area. */
					if ( FormulaHelpers.isMultiCellRange( arg2, ec ) )
					{
						es.error = ErrorCode._wse_invalid_value;
						break;
					}

					/* A previous range must have been set. */
					else if ( arg3 == null || arg2 == null )
					{
						// Each criteria value applies to the range saved from the argument just
						// before it.
						es.error = ErrorCode._wse_invalid_value;
						break;
					}

					/* Create the criteria. */
					ec1 = CountIfFunction.buildCriteria( ec, arg2 );

					/* Loop and evaluate. */
					if ( FormulaHelpers.isMultiCellRange( arg3, ec ) )
					{
						/* Get the count of elements and loop. */
						int n = arg3.getPrecedence( ec );
						// Element j of the criteria range maps to flag j. This relies on
						// cellAtOffset walking both ranges in the same order, which the equal
						// shapes make line up.
						for ( int j = 0; j < n; j++ )
						{
							/* Get the result for this element. */
							if ( !ec1.matches( ec, FormulaHelpers.cellAtOffset( arg3, j, ec ), memStack ) )
								matches[j] = 0;
						}
					}
					else
					{
						/* Get the result for this single element. */
						if ( !ec1.matches( ec, arg3, memStack ) )
							matches[0] = 0;
					}

					/* Release the context. */
					if ( ec1 != null )
						ec1.release();
				}
			}
		}

		/* Good so far? */
		if ( !es.isError() )
		{
			/* Now loop again and accumulate where there were matches. */
			if ( FormulaHelpers.isMultiCellRange( arg1, ec ) )
			{
				/* Get the count of elements and loop. */
				int n = arg1.getPrecedence( ec );
				// The element count must still equal the flag count, or the sum is rejected as
				// invalid.
				if ( n == nn )
				{
					for ( int j = 0; j < n; j++ )
						sum = sumMatching( ec, FormulaHelpers.cellAtOffset( arg1, j, ec ), sum, matches, j, memStack, es );
				}
				else
					es.error = ErrorCode._wse_invalid_value;
			}

			/* Else if this is a single cell, then accumulate. */
			else if ( arg1 != null && arg1 instanceof ArrayExpression && nn == 1 )
				sum = sumMatching( ec, arg1, sum, matches, 0, memStack, es );

			/* Bad dimensions. */
			else
				es.error = ErrorCode._wse_invalid_value;
		}

		/* Good result? */
		if ( !es.isError() )
			this.cachedResult = new NumberResult( null, sum, false );
		else
		{
			// On error the partial sum is dropped.
			this.cachedResult = new ErrorValueNode( null, es.error );
		}

		/* Release the error data-structure. */
		es.release();
	}

	/**
	 * Numbers, and text that evaluateFlag accepts, are added only where every criterion left the
	 * flag at 1.
	 */
	private static double sumMatching( EvalContext ec, Expression arg2, double sum, byte[] matches, int index, ObjectList memStack, ErrorOperand es )
	{
		/* Available for use. */
		CellType rt;

		/* Get the result for this element. */
		rt = arg2 != null ? arg2.resolveValueType( ec, memStack ) : CellType._ct_empty;
		if ( ( rt == CellType._ct_text && FormulaHelpers.evaluateFlag( arg2, ec, true, memStack, es ) ) || rt == CellType._ct_number )
		{
			/* Bump the sum if the match array says to. */
			if ( matches[index] == 1 )
				sum += arg2.evaluateDouble( ec, memStack, es );
		}

		/* Return accumulation. */
		return ( sum );
	}
}
