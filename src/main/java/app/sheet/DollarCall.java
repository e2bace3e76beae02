/*
 * Evaluator created by DollarFunction.newEvaluator; it adds nothing to DelegatingHandler.
 */
package app.sheet;

public final class DollarCall extends DelegatingHandler {
  public DollarCall(SpreadsheetFunction definition, NodeArray args) {
    super(definition, args);
  }
}
