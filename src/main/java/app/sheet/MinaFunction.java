/*
 * MINA variant of MinFunction that reuses its afterEvaluate scan and evaluator, changing only id,
 * name, description and includeText.
 */
package app.sheet;

public final class MinaFunction extends MinFunction {

    public MinaFunction() {
        super(FormulaFunction._fn_mina, new TextBuffer3("MINA"), new TextBuffer3("The MINA() function returns the smallest value in the list of arguments. In addition to numbers, text and logical values such as TRUE and FALSE are included in the calculation."));

        // Set after super(), which sets includeText to false; text cells are still skipped, but
        // other non-error, non-empty types now count.
        includeText = true;
    }

    // Duplicate the function given object
    @Override
    public final SpreadsheetFunction newInstance() {
        return new MinaFunction();
    }

}
