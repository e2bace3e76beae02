package app.sheet;

/**
 * Interim context for evaluating the EXACT function.
 * Stores two operands (first and second text arguments) until both are available for case-sensitive comparison.
 * The class inherits from {@link DelegatingHandler} and manages operand lifecycle via the releaseResources() method.
 */
public final class ExactEvaluationState extends DelegatingHandler {
    public MutableText firstOperand = null;
    public MutableText secondOperand = null;

    public ExactEvaluationState(SpreadsheetFunction function, NodeArray arguments) {
        super(function, arguments);

        firstOperand = CurrencySymbols.newText();
        secondOperand = CurrencySymbols.newText();
    }

    @Override
    public final void releaseResources() {
        if (firstOperand != null) {
            firstOperand.release();
            firstOperand = null;
        }

        if (secondOperand != null) {
            secondOperand.release();
            secondOperand = null;
        }
    }
}
