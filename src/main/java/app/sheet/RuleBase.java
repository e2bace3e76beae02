/*
 * Common base for conditional-format rules, holding an optional comparand and a style lookup that
 * returns null unless a subclass overrides it.
 */
package app.sheet;

class RuleBase extends ConditionalBase {
  private GradientFill2 comparand = null;

  public final GradientFill2 getComparand() {
    return comparand;
  }

  public final void setComparand(GradientFill2 value) {
    comparand = value;
  }

  public RuleBase() {
  }

  @Override
  public void dispose() {
    comparand = null;
  }

  public ComponentSet getStyle() {
    return null;
  }
}
