/*
 * Holds a color-scale rule: a pair of lists, with thresholds in the first and colors in the
 * second, plus an optional midpoint. refresh gathers range statistics through collect and then
 * turns each threshold slot into a number. The first slot becomes the min, the last the max, and
 * any slot between them the midpoint. ColorScaleEvaluator reads these values through
 * createHandle's evaluator.
 */
package app.sheet;

final class ColorScaleRule extends RangeStats {
  private ReferencePair colorScale;
  private double midValue;
  private boolean hasMidpoint;

  public ReferencePair getColorScale() {
    return colorScale;
  }

  public void setColorScale(ReferencePair scale) {
    colorScale = scale;
  }

  public double getMidValue() {
    return midValue;
  }

  public boolean hasMidpoint() {
    return hasMidpoint;
  }

  public ColorScaleRule() {
    colorScale = null;
    midValue = 0.0;
    hasMidpoint = false;
  }

  @Override
  public void onRelease() {
    colorScale = null;
  }

  @Override
  public void refresh(Sheet2 sheet, int row, int col, boolean includeHidden) {
    ErrorOperand err = new ErrorOperand();
    boolean hasMid = false;

    // The first pass only looks for a percentile slot, so that collect receives the flag before
    // any threshold is computed.
    for (int index = 0, len = CurrencySymbols.sizeOrZero(colorScale.getFirst()); index < len; index++) {
      FormulaSlot slot;

      if ((slot = (FormulaSlot) CurrencySymbols.itemAtRaw(colorScale.getFirst(), index)).getKind()
          == ThemeColorIds.PERCENTILE) {
        hasMid = true;

        break;
      }
    }

    collect(sheet, hasMid, includeHidden);

    // These are read after collect and serve as the base for the PERCENT and MIN/MAX kinds.
    double maxV = getMax(),
        minV = getMin();
    // Keeps its previous value when a slot kind is not handled below.
    double value = 0.0;

    for (int index = 0, len = CurrencySymbols.sizeOrZero(colorScale.getFirst()); index < len; index++) {
      FormulaSlot slot;
      int kind;

      if ((kind = (slot = (FormulaSlot) CurrencySymbols.itemAtRaw(colorScale.getFirst(), index)).getKind())
          == ThemeColorIds.FORMULA || kind == ThemeColorIds.NUMBER) {
        value = evalCell(sheet, row, col, slot.getFormula(), err);
      }
      else if (kind == ThemeColorIds.PERCENT) {
        // For a formula of "25" with collected min 0 and max 200, this gives 25 * 200 / 100 + 0 =
        // 50.
        value = CurrencySymbols.parseDouble(slot.getFormula()) * (maxV - minV) / 100.0 + minV;
      }
      else if (kind == ThemeColorIds.PERCENTILE) {
        value = percentile(evalCell(sheet, row, col, slot.getFormula(), err));
      }
      else if (kind == ThemeColorIds.MAX) {
        value = maxV;
      }
      else if (kind == ThemeColorIds.MIN) {
        value = minV;
      }
      // The slot position, not its kind, decides the role. A one-slot list sets only the min, and
      // with three slots the middle one becomes the midpoint.
      if (index == 0) {
        setMin(value);
      }
      else if (index == (CurrencySymbols.sizeOrZero(colorScale.getFirst()) - 1)) {
        setMax(value);
      }
      else {
        midValue = value;
        hasMidpoint = true;
      }
    }

    err.release();
  }

  @Override
  public RuleEvaluatorBase createHandle() {
    // The evaluator is stored in handle as well as returned.
    return (handle = new ColorScaleEvaluator(this));
  }

}
