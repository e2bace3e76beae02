/*
 * Default evaluator whose matches answers false for every cell unless a subclass overrides it.
 */
package app.sheet;

class RuleEvaluator extends RuleEvaluatorBase {
  public RuleEvaluator(RuleBase owner) {
    super(owner);
  }

  @Override
  public void dispose() {
  }

  public boolean matches(Sheet2 sheet, int col, int row) {
    return false;
  }
}
