/*
 * Rule for the blank and error tests run by BlankErrorEvaluator. It computes nothing on refresh
 * and takes its style from the target holder, which setTarget must supply before getStyle is
 * called.
 */
package app.sheet;

final class BlankErrorRule extends RuleBase {
  private ExprListHolder target = null;

  public final void setTarget(ExprListHolder value) {
    target = value;
  }

  public BlankErrorRule() {
  }

  @Override
  public final void dispose() {
    target = null;
  }

  @Override
  public final void refresh(Sheet2 sheet, int col, int row, boolean visible) {
  }

  @Override
  public final ComponentSet getStyle() {
    return target.getTarget();
  }

  @Override
  public final RuleEvaluatorBase createHandle() {
    handle = new BlankErrorEvaluator(this);
    return handle;
  }
}
