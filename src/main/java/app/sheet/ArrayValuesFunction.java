/*
 * Builds an ArrayFormula2 from the match tree of an array constant. create takes the second child
 * of the match as the rows node and hands it to collectRows. A child whose rule is ARRAY_ROWS_X is
 * entered through its own second child; any other child is a row, whose children go to
 * collectValues. collectValues flattens ARRAY_VALUES_X nodes the same way and parses every other
 * node into an Expression. The result is a list of row lists in source order.
 */
package app.sheet;

final class ArrayValuesFunction extends MatchFactory
{
    public ArrayValuesFunction()
    {
    }

    @Override
    public final RefCountedObject create(TextBuffer3 pTextSrc, MatchState pMatchState, ParseOptions pParam)
    {
        RefCountedObject pResults;
        pResults = null;

        ArrayFormula2 pOP;
        pOP = null;

        ObjectList dataArray;
        // dataArray receives one ObjectList per row, and each row list holds that row's Expression
        // values.
        dataArray = CurrencySymbols.newEmptyList();

        collectRows((MatchState) CurrencySymbols.itemAtRaw(pMatchState.children, 1), dataArray, pTextSrc, pParam);

        pOP = new ArrayFormula2(null, dataArray, true);
        pResults = pOP;
        return pResults;
    }

    private void collectRows(MatchState pMatchState, ObjectList dataArray, TextBuffer3 pTextSrc, ParseOptions pParam)
    {
        int nMoreRows = CurrencySymbols.sizeOrZero(pMatchState.children);
        for (int i = 0; i < nMoreRows; ++i)
        {
            MatchState arrayRowContent = (MatchState) CurrencySymbols.itemAtRaw(pMatchState.children, i);

            // The nested rows node recurses into the same dataArray, so nesting flattens. Row A
            // followed by an ARRAY_ROWS_X node holding rows B and C yields [A, B, C].
            if (CurrencySymbols.isSameTextAsString(arrayRowContent.matcher.source, "ARRAY_ROWS_X"))
            {
                collectRows((MatchState) CurrencySymbols.itemAtRaw(arrayRowContent.children, 1), dataArray, pTextSrc, pParam);
            }
            else
            {
                ObjectList rowIsArray = CurrencySymbols.newEmptyList();
                int nMoreCols = CurrencySymbols.sizeOrZero(arrayRowContent.children);
                for (int j = 0; j < nMoreCols; ++j)
                {
                    collectValues(rowIsArray, (MatchState) CurrencySymbols.itemAtRaw(arrayRowContent.children, j), pTextSrc, pParam);
                } // End of for ...

                // A row list is appended even when it holds no values.
                CurrencySymbols.addItem(dataArray, rowIsArray, false);
            }
        } // End of for ...
    }

    private void collectValues(ObjectList rowIsArray, MatchState pMatchState, TextBuffer3 pTextSrc, ParseOptions pParam)
    {
        int nMoreRows = CurrencySymbols.sizeOrZero(pMatchState.children);
        for (int i = 0; i < nMoreRows; ++i)
        {
            MatchState arrayValuesMoreCol = (MatchState) CurrencySymbols.itemAtRaw(pMatchState.children, i);

            if (CurrencySymbols.isSameTextAsString(arrayValuesMoreCol.matcher.source, "ARRAY_VALUES_X"))
            {
                // As with rows, nested value nodes append into the same row list, so a row comes
                // out as one flat list of values.
                collectValues(rowIsArray, (MatchState) CurrencySymbols.itemAtRaw(arrayValuesMoreCol.children, 1), pTextSrc, pParam);
            }
            else
            {
                // The parsed node must be an Expression, or this cast throws ClassCastException.
                CurrencySymbols.addItem(rowIsArray, (Expression) arrayValuesMoreCol.parse(pTextSrc, pParam), false);
            }
        } // End of for ...
    }
}
