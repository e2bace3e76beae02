/*
 * Per-evaluation holder for the five PMT arguments, filled by position as operands are evaluated;
 * every field starts at zero or false.
 */
package app.sheet;

public final class PmtFunctionState extends DelegatingHandler {
    public double rate;
    public double periods;
    public double presentValue;
    public double futureValue;
    public boolean payAtStart;

    public double result;

    public PmtFunctionState(SpreadsheetFunction function, NodeArray enteredExpressions) {
        super(function, enteredExpressions);
        rate = 0.0;
        periods = 0.0;
        presentValue = 0.0;
        futureValue = 0.0;
        payAtStart = false;
        result = 0.0;
    }
};
