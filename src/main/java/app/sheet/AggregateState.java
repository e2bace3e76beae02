/*
 * Evaluator that holds a function and its arguments, adding nothing to DelegatingHandler.
 */
package app.sheet;

public final class AggregateState extends DelegatingHandler {

    public AggregateState(SpreadsheetFunction function, NodeArray args) {
        super(function, args);
    }

}
