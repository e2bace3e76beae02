package app.sheet;

/*
 * SUM(number1, number2, ...)
 * SUM(range)
 */
public final class SumFunction2 extends SpreadsheetFunction
{
	/** Constructor. */
	public SumFunction2()
	{
		/* Call base-class. */
		super( FunctionCategory.MATHEMATICAL, FormulaFunction._fn_sum, new TextBuffer3( "SUM" ), CellType._ct_invalid, NumberFormatCategory._dt_general, 1, Integer.MAX_VALUE,
			new TextBuffer3( "The SUM() function adds all the numbers in a range of cells." ) );

		/* Set the "dirty" flag. */
		super.dirty = true;

		/* Set our argument format. */
		super.argMode = ArgKind.REFERENCE;
	}

	/**
	 * Create a new instance of the class.
	 */
	@Override
	public final SpreadsheetFunction newInstance()
	{
		/* Simply create a new instance of ourself. */
		return ( new SumFunction2() );
	}

	/**
	 * Pre-evaluate the function.
	 * 
	 * @param ec Evaluation context.
	 * @param al List of args.
	 * @return The first argument result whose type is not general, else null.
	 */
	@Override
	public final NumberFormat6 getNumberFormat( final NodeArray al, EvalContext ec )
	{
		/* No result type unless an argument supplies one. */
		NumberFormat6 resultType = ( null );

		{
			// The first argument whose result type is not general decides the type and is returned
			// unreleased, so the caller owns it. Non-general results are released here. A null or
			// empty list gives null.
			Expression argSpot;
			NumberFormat6 nvi;
			int argCount = CurrencySymbols.sizeOrZero( al );

			/* Examine all arg-list entries. */
			for ( int i = 0; i < argCount; i++ )
			{
				/* Get the next arg. */
				if ( ( argSpot = ( Expression ) CurrencySymbols.itemAtRaw( al, i ) ) == null )
					continue;

				/* If this is any type OTHER than general, then bail out. */
				if ( ( nvi = argSpot.getFormat( ec ) ) != null && nvi.getType() != NumberFormatCategory._dt_general )
					return ( nvi );

				/* Release the value-type instance. */
				if ( nvi != null )

					nvi.release();
			}
		}

		/* Return the value. */
		return ( resultType );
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
		Expression arg1, cel1;
		CellValue cv1;
		ErrorOperand es;
		Expression tkn1;
		boolean wantArea;
		double sum = 0.0;
		ErrorCode etrc;
		CellType rt;

		/* Create the error data-structure. */
		es = new ErrorOperand();

		/* Initialize the error (or no-error). */
		etrc = ErrorCode._wse_no_error;

		/* Loop and handle each passed element. */
		for ( int i = 0, count = CurrencySymbols.sizeOrZero( al ); i < count; i++ )
		{
			/* Assume the argument is not a direct cell reference. */
			wantArea = false;

			/* Get the next arg. */
			arg1 = ( Expression ) CurrencySymbols.itemAtRaw( al, i );

			/* Check if the argument is a direct cell reference. */
			if ( arg1 instanceof ArrayExpression )
				wantArea = true;

			// wantArea remembers whether the raw argument was a cell reference before simplify.
			// Text or logical values reached through a reference are then skipped, while ones
			// typed directly are counted.
			cel1 = arg1 != null ? arg1.resolveSelf( ec, memStack ) : null;

			/* If this is a general reference token, then get what it points at. */
			if ( cel1 instanceof ArrayExpression )
			{
				cv1 = ( ( ArrayExpression ) cel1 ).resolveCell( ec, es );
				// A missing cell counts as empty. Only number and error cells affect the result;
				// text and logical cells add nothing.
				rt = cv1 != null ? cv1.computeValueType( memStack ) : CellType._ct_empty;
				if ( rt == CellType._ct_number )
					sum += cv1.computeNumber( memStack, es );
				else if ( rt == CellType._ct_error_value )
					etrc = cv1.computeError( memStack );
			}

			/* Else if the user passed a range, then get the area. */
			else if ( cel1 instanceof AreaReference )
			{
				// getPrecedence gives the number of cells, visited in linear order. Every error
				// cell overwrites etrc, so the last error in the range is the one reported.
				int n = cel1.getPrecedence( ec );
				for ( int j = 0; j < n; j++ )
				{
					cv1 = ( ( AreaReference ) cel1 ).cellAtLinear( j, ec, es );
					rt = cv1 != null ? cv1.computeValueType( memStack ) : CellType._ct_empty;
					if ( rt == CellType._ct_number )
						sum += cv1.computeNumber( memStack, es );
					else if ( rt == CellType._ct_error_value )
						etrc = cv1.computeError( memStack );
				}
			}

			/* Else if the user passed an array-node, then get the area. */
			else if ( cel1 instanceof ArrayFormula2 )
			{
				int n = cel1.getPrecedence( ec );
				for ( int j = 0; j < n; j++ )
				{
					tkn1 = cel1.resolveIndex( j, ec, es );
					// In arrays only numbers are added. An error element is recorded but the scan
					// of the array continues.
					rt = tkn1 != null ? tkn1.resolveValueType( ec, memStack ) : CellType._ct_empty;
					if ( rt == CellType._ct_number )
						sum += FormulaHelpers.evaluateNumber( tkn1, ec, memStack, es );
					else if ( rt == CellType._ct_text )
					{
						/* Text in an array is ignored. */
					}
					else if ( rt == CellType._ct_logical )
					{
						/* Logical values in an array are ignored. */
					}
					else if ( rt == CellType._ct_error_value )
						etrc = tkn1.getError( ec, memStack );
				}
			}

			/* Simple number or text ? */
			else
			{
				rt = cel1 != null ? cel1.resolveValueType( ec, memStack ) : CellType._ct_empty;
				if ( rt == CellType._ct_number )
					sum += FormulaHelpers.evaluateNumber( cel1, ec, memStack, es );
				else if ( !wantArea )
				{
					// A logical literal adds its numeric value.
					if ( rt == CellType._ct_logical )
						/* Logical values passed directly are counted. */
						sum += FormulaHelpers.evaluateNumber( cel1, ec, memStack, es );
					else if ( rt == CellType._ct_text )
					{
						// Text typed directly is added only when evaluateFlag accepts it.
						// Otherwise the whole call fails with an invalid value error.
						if ( FormulaHelpers.evaluateFlag( cel1, ec, false, memStack, es ) )
							sum += FormulaHelpers.evaluateNumber( cel1, ec, memStack, es );
						else
							etrc = ErrorCode._wse_invalid_value;
					}
				}
			}

			/* Release. */
			if ( cel1 != null )
				cel1.release();

			/* Bail out if there was an error. */
			if ( etrc != ErrorCode._wse_no_error )
			{
				// The first argument that produces an error stops the loop, and later arguments
				// are never evaluated.
				break;
			}
		}

		/* Create the cached value entity (number or error). */
		if ( etrc == ErrorCode._wse_no_error )
			this.cachedResult = new NumberResult( null, sum, false );
		else
		{
			// On error the partial sum is discarded and only the error code is cached.
			this.cachedResult = new ErrorValueNode( null, etrc );
		}
		this.resultType = this.cachedResult.resolveValueType( ec, memStack );

		/* Release the error data-structure. */
		es.release();
	}
}
