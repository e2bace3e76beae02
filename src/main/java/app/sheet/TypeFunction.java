/*
 * Implements TYPE. afterEvaluate always caches a numeric code describing the kind of its argument
 * and never caches an error node.
 */
package app.sheet;

public final class TypeFunction extends SpreadsheetFunction
{
    public TypeFunction()
    {
        super(FunctionCategory.GENERAL, FormulaFunction._fn_type, new TextBuffer3("TYPE"), CellType._ct_number, NumberFormatCategory._dt_general, 1, 1, new TextBuffer3("The TYPE() function returns the type of the value. Number=1, text=2, logical=4, error=16, array=64"));
        this.dirty = true;
        this.rangeTraversalDone = true;
    }

    @Override
    public final SpreadsheetFunction newInstance()
    {
        return new TypeFunction();
    }

    @Override
    public final void afterEvaluate(EvalContext paramStore, NodeArray paramNodeArray, ObjectList paramObjectList)
    {

        // The result type is fixed to number because every branch below yields a numeric code.
        this.resultType = CellType._ct_number;
        double typeCode;
        Expression localExpression = (Expression)CurrencySymbols.itemAtRaw(paramNodeArray, 0);
        // A multi-cell range gets 16, the same code as an error value.
        if (FormulaHelpers.isMultiCellRange(localExpression, paramStore))
        {
            typeCode = 16.0D;
        }
        else
        {
            // The array test runs on the raw argument before any dereferencing, so an
            // ArrayFormula2 gets 64 whatever it contains.
            if ((localExpression instanceof ArrayFormula2))
            {
                typeCode = 64.0D;
            }
            else
            {
                localExpression = FormulaHelpers.dereferenceSingleCell(localExpression, paramStore);
                CellType localBaseType = FormulaHelpers.getValueType(localExpression, paramStore, paramObjectList);
                // An empty cell counts as a number, so a blank reference gives 1.
                if ((localBaseType == CellType._ct_number) || (localBaseType == CellType._ct_empty))
                {
                    typeCode = 1.0D;
                }
                else
                {
                    if (localBaseType == CellType._ct_text)
                    {
                        typeCode = 2.0D;
                    }
                    else if (localBaseType == CellType._ct_logical)
                    {
                        typeCode = 4.0D;
                    }
                    else
                    {
                        // Any remaining type, including error values, falls to 16.
                        typeCode = 16.0D;
                    }
                }
            }
        }

        this.cachedResult = new NumberResult(null, typeCode, false);
    }
}
