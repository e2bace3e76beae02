package app.sheet;

/**
 * SUMIF(range, criteria [, sum_range]) takes two or three arguments. The first and third must be
 * references.
 */
public final class SumIfFunction extends SpreadsheetFunction
{
	/**
	 * Constructor.
	 */
	public SumIfFunction()
	{
		super( FunctionCategory.MATHEMATICAL, FormulaFunction._fn_sumif, new TextBuffer3( "SUMIF" ), CellType._ct_number, NumberFormatCategory._dt_general, 2, 3,
			new TextBuffer3( "The SUMIF() function sums the values that match a given criteria." ) );
		super.dirty = true;
		super.rangeTraversalDone = true;
	}

	/**
	 * Create a new instance of the class.
	 */
	@Override
	public final SpreadsheetFunction newInstance()
	{
		/* Simply create a new instance of ourself. */
		return ( new SumIfFunction() );
	}

	/**
	 * Create the criteria evaluator for this function.
	 */
	@Override
	public final DelegatingHandler newEvaluator( final EvalContext ec, final NodeArray al, final int index )
	{
		/* Return a new instance of the evaluation-object. */
		return ( new ConditionalRule2( ec, this, al ) );
	}

	/**
	 * Return the format to be used for a given argument.
	 * 
	 * @param idx Zero-based argument index.
	 * @return ArgKind value.
	 */
	@Override
	public final int argModeFor( final int idx )
	{
		/* First or third argument must be a (logical) reference. */
		return ( idx == 0 || idx == 2 ? ArgKind.REFERENCE : ArgKind.VALUE );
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
		/* Initialize. */
		ErrorCode etk = ErrorCode._wse_invalid_value;

		/* Get the first 2-3 arguments. */
		Expression arg1 = ( Expression ) CurrencySymbols.itemAtRaw( al, 0 );
		Expression arg2 = ( Expression ) CurrencySymbols.itemAtRaw( al, 1 );
		Expression arg3 = ( Expression ) CurrencySymbols.itemAt( al, 2 );

		/* The first argument MUST be a cell-link or range. */
		if ( arg1 instanceof ArrayExpression || arg1 instanceof AreaReference )
		{
			/* The third argument, if given, must be a cell-link or range. */
			if ( arg3 == null || arg3 instanceof ArrayExpression || arg3 instanceof AreaReference )
			{
				/* Compute actual array-row/array-column from the logical references. */
				boolean useRange = false;
				int col2 = 0, row2 = 0;

				/* Does the user want the result from the third argument? */
				if ( arg3 != null )
				{
					useRange = true;
					// Only the corner of the sum range is used, never its size. A match in the
					// first range is summed at the same offset from this corner. For example, with
					// range corner (2,1), sum corner (10,4) and a match at (3,2), the summed cell
					// is (11,5).
					row2 = ( ( ReferenceToken ) arg3 ).leftIndex( ec );
					col2 = ( ( ReferenceToken ) arg3 ).topIndex( ec );
				}

				/* De-reference the criteria argument. */
				FormulaHelpers.dereferenceSingleCell( arg2, ec );

				/* Declare more variables. */
				int col1Start, col1End, row1Start, row1End;
				// es collects errors from every summed cell. The loop never stops early, and the
				// error state is checked once after the scan.
				ErrorOperand es = new ErrorOperand();

				/* Get logical limits on the workbook. */
				row1Start = ( ( ReferenceToken ) arg1 ).leftIndex( ec );
				row1End = ( ( ReferenceToken ) arg1 ).rightIndex( ec );
				col1Start = ( ( ReferenceToken ) arg1 ).topIndex( ec );
				col1End = ( ( ReferenceToken ) arg1 ).bottomIndex( ec );

				/* Get area in the referenced sheet. */
				Sheet2 sh1 = ( ( ReferenceToken ) arg1 ).getArea();
				Sheet2 sh2 = useRange ? ( ( ReferenceToken ) arg3 ).getArea() : sh1;
				int rlim = sh1.getUsedRowCount();
				int clim = sh1.usedColumns;

				/* Create the final limits. */
				rlim = MathUtils.minInt( row1End, rlim );
				clim = MathUtils.minInt( col1End, clim );

				/* Loop and evaluate each cell in the range. */
				ConditionalRule2 ec1 = new ConditionalRule2( ec, this, al );
				// ec2 belongs to ec1 and must not be used after ec1.release().
				CriteriaMatcher2 ec2 = ec1.result;
				DoubleHolder sum = new DoubleHolder( 0.0 );

				/* Loop and evaluate. */
				for ( int row = row1Start; row <= rlim; row++ )
					for ( int col = col1Start; col <= clim; col++ )
						accumulateCell( sh1, sh2, ec, ec2, row, col, useRange, row2 + row - row1Start, col2 + col - col1Start, sum, memStack, es );

				/* Bail out if there was an error. */
				if ( !es.isError() )
					this.cachedResult = new NumberResult( null, sum.value, false );
				else
					etk = es.error;

				/* Release the context and error-stack. */
				ec1.release();
				es.release();
			}
			else
				etk = ErrorCode._wse_invalid_args;
		}
		else
			etk = ErrorCode._wse_invalid_args;

		/* Create an instance for the error. */
		if ( this.cachedResult == null )
			this.cachedResult = new ErrorValueNode( null, etk );

		/* Get the result from the cached result type. */
		this.resultType = this.cachedResult.resolveValueType( ec, memStack );
	}

	/**
	 * Accumulate the specified source-to-search cell.
	 */
	private static void accumulateCell( Sheet2 sh1, Sheet2 sh2, EvalContext ec, CriteriaMatcher2 matcher, int row, int col, boolean useRange, int sumRow, int sumCol, DoubleHolder sum, ObjectList memStack, ErrorOperand es )
	{
		/* Get the result for the source-row/column. */
		ArrayExpression crv1 = new ArrayExpression( null, sh1, false, col, row, true, true, false );

		/* If this is a match, then add in the third argument to the sum. */
		if ( matcher.matches( ec, crv1, memStack ) )
		{
			/* Get the result for the supplied equivalent sum-row/column. */
			ArrayExpression crv2 = null;
			// Without a sum range, the matched cell itself is summed.
			ArrayExpression src = crv1;

			/* If the caller wants the third argument, then compute it. */
			if ( useRange )
				crv2 = src = new ArrayExpression( null, sh2, false, sumCol, sumRow, true, true, false );

			/* If the value-type is number, then accumulate. */
			CellType rt = src.resolveValueType( ec, memStack );
			// Only number cells are summed; text, logical and empty cells are ignored.
			if ( rt == CellType._ct_number )
				sum.value += src.evaluateDouble( ec, memStack, es );

			/* Release the intermediate result (if there is one). */
			if ( crv2 != null )
				crv2.release();
		}

		/* Release the source-to-search result. */
		crv1.release();
	}
}
