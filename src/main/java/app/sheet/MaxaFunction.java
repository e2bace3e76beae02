/*
 * MAXA variant of MaxFunction that shares its afterEvaluate scan and AggregateState evaluator,
 * differing only in id, name, description and includeText.
 */
package app.sheet;

public final class MaxaFunction extends MaxFunction {

    public MaxaFunction() {
        super(FormulaFunction._fn_maxa, new TextBuffer3("MAXA"), new TextBuffer3("The MAXA() function returns the largest value in a list of arguments. In addition to numbers, text and logical values such as TRUE and FALSE are included in the calculation."));
        // Set after super(), which sets includeText to false; it lets cell types other than
        // number, text, empty and error reach the maximum.
        includeText = true;
    }

    // Duplicate the function given object
    @Override
    public final SpreadsheetFunction newInstance() {
        return new MaxaFunction();
    }

}
