package app.sheet;

/**
 * SUMPRODUCT(array1, array2, ...)
 */
public final class SumProductFunction extends SpreadsheetFunction
{
	/** Constructor. */
	public SumProductFunction()
	{
		/* Call base-class. */
		super( FunctionCategory.MATHEMATICAL, FormulaFunction._fn_sumproduct, new TextBuffer3( "SUMPRODUCT" ), CellType._ct_invalid, NumberFormatCategory._dt_general, 1, Integer.MAX_VALUE,
			new TextBuffer3( "The SUMPRODUCT() function returns the sum of the products of corresponding values." ) );
		super.dirty = true;
		super.argMode = ArgKind.REFERENCE;
	}

	/**
	 * Create a new instance of the class.
	 */
	@Override
	public final SpreadsheetFunction newInstance()
	{
		/* Simply create a new instance of ourself. */
		return ( new SumProductFunction() );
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
		/* Declare variables. */
		Expression arg2, arg1;
		// -1 marks that no argument shape has been recorded yet.
		int n1, n2, c1 = -1, r1 = -1;
		ErrorOperand es = new ErrorOperand();
		ErrorCode err = ( ErrorCode._wse_no_error );

		/* Loop and handle each passed element. */
		for ( int i = 0, count = CurrencySymbols.sizeOrZero( al ); i < count; i++ )
		{
			/* Get the next arg. */
			arg1 = ( Expression ) CurrencySymbols.itemAtRaw( al, i );

			/* Get the simplified result of the argument. */
			arg2 = arg1 != null ? arg1.resolveSelf( ec, memStack ) : null;
			if ( arg2 != null )
			{
				/* Get the dimensions and the value type. An area counts its rows as colCount. */
				n1 = arg2 instanceof AreaReference ? arg2.rowCount( ec ) : arg2.colCount( ec );
				n2 = arg2 instanceof AreaReference ? arg2.colCount( ec ) : arg2.rowCount( ec );
				CellType rt = arg2.resolveValueType( ec, memStack );

				/* If we got an area (or scalar) then get the correct logical values. */
				if ( arg2 instanceof AreaReference || arg2 instanceof ArrayExpression || arg2 instanceof ArrayFormula2 )
				{
					/* Reject a single cell that is empty or an error. */
					if ( n1 == 1 && n2 == 1 && ( rt == CellType._ct_empty || rt == CellType._ct_error_value ) )
					{
						// Only a 1x1 reference that is empty or an error is rejected here. Larger
						// areas pass whatever they hold, and their non-number cells count as 0
						// below.
						err = ErrorCode._wse_invalid_value;
					}
				}

				/* Else if this is a proper value, then set the value. */
				else if ( rt == CellType._ct_error_value )
					err = arg2.getError( ec, memStack );
				else if ( rt != CellType._ct_number )
					err = ErrorCode._wse_invalid_value;

				/* If this is the first entry, then set the size. */
				if ( r1 == -1 && c1 == -1 )
				{
					// The first argument fixes the shape. Every later one must match it exactly,
					// with no broadcasting.
					r1 = n1;
					c1 = n2;
				}

				/* Else if the size does not match the existing one, then bail out. */
				else if ( n1 != r1 || n2 != c1 )
				{
					err = ErrorCode._wse_invalid_value;
				}
			}

			/* Else the reference could be illegal or non-existent. */
			else
				err = ErrorCode._wse_invalid_value;

			/* Release. */
			if ( arg2 != null )
			{
				arg2.release();
				arg2 = ( null );
			}

			/* Bail out if error. */
			if ( err != ErrorCode._wse_no_error )
			{
				if ( arg2 != null )
					arg2.release();
				// The first failing argument stops validation, and the multiply pass below is
				// skipped.
				break;
			}
		}

		/* Declare more variables. */
		Expression expr;
		double sum = 0.0;

		/* Good so far? */
		if ( err == ErrorCode._wse_no_error )
		{
			/* Stash the array-result. */
			double[] ar = new double[r1 * c1];

			/* Now multiply out all row/col results. */
			for ( int i = 0, count = CurrencySymbols.sizeOrZero( al ); i < count; i++ )
			{
				/* Get the next arg if is an array. */
				arg1 = ( Expression ) CurrencySymbols.itemAtRaw( al, i );

				/* Get the simplified result of the argument. */
				expr = arg1 != null ? arg1.resolveSelf( ec, memStack ) : null;

				/* Accumulate the total for the array in this position. */
				for ( int r = 0; r < r1; r++ )
					for ( int c = 0; c < c1; c++ )
					{
						/* Move to the correct position. */
						double value = 0.0;
						CellType rt;
						// an area takes the column offset first
						arg2 = expr instanceof AreaReference ? expr.resolveOffset( r, c, ec, es ) : expr.resolveOffset( c, r, ec, es );
						// A missing element or a non-number element contributes 0, which zeroes
						// that position's product.
						rt = arg2 != null ? arg2.resolveValueType( ec, memStack ) : CellType._ct_invalid;

						/* Set the value. */
						if ( rt == CellType._ct_number )
							value = arg2.evaluateDouble( ec, memStack, es );

						/* Accumulate. */
						if ( i == 0 )
							ar[( r * c1 ) + c] = value;
						else
							ar[( r * c1 ) + c] *= value;
					}

				/* Clean-up. */
				if ( expr != null )
				{
					expr.release();
				}
			}

			/* Sum that! */
			for ( int r = 0; r < r1; r++ )
				for ( int c = 0; c < c1; c++ )
					sum += ar[( r * c1 ) + c];
		}

		/* Create the cached value entity (number or error). */
		if ( err == ErrorCode._wse_no_error )
			this.cachedResult = new NumberResult( null, sum, false );
		else
		{
			this.cachedResult = new ErrorValueNode( null, err );
		}
		this.resultType = this.cachedResult.resolveValueType( ec, memStack );

		/* Release. */
		es.release();
	}

	/**
	 * Wrap the given frame with the flag set.
	 * 
	 * @param xrf Frame to wrap.
	 * @return The new frame.
	 */
	@Override
	public final ParenContext wrapFrame( ParenContext xrf )
	{
		return ( new ParenContext( xrf, TriState._true ) );
	}

	/**
	 * Unwrap the given frame.
	 * 
	 * @param xrf Frame to unwrap.
	 * @return The resulting frame.
	 */
	@Override
	public final ParenContext unwrapFrame( ParenContext xrf )
	{
		return ( detachFrame( xrf ) );
	}
}
