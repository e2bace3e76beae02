/*
 * Computes the fill color for one numeric cell under a color-scale rule. computeColor reads the
 * cell's number, takes two or three colors from the second list of the rule's color scale and
 * resolves each through the sheet's change listener. It then blends them with interpolateColor,
 * using the min, mid and max thresholds that ColorScaleRule.refresh stored. This makes refresh a
 * prerequisite for meaningful results.
 */
package app.sheet;

final class ColorScaleEvaluator extends RuleEvaluatorBase {
  @Override
  public void onRelease() {

  }

  /**
   * Returns true whenever a number cell was read without error, even when target is null. Empty,
   * missing and non-number cells return false and leave target untouched.
   */
  public boolean computeColor(Sheet2 sheet, int col, int row, IntHolder target) {
    CellValue cell = null;
    boolean found = false;
    EvalContext context = new EvalContext(sheet, row, col);
    ErrorOperand err = new ErrorOperand();

    if ((cell = sheet.findCell(col, row)) != null) {
      if (cell.getValueType() != CellType._ct_empty) {
        CellType type = null;
        ObjectList list = CurrencySymbols.newEmptyList();
        double value = 0.0;
        ColorScaleRule rule = null;
        int color1, color2, color3;

        if ((type = cell.getValueType()) == CellType._ct_number) {
          value = cell.getNumber(err);
          if (!err.isError()) {
            rule = (ColorScaleRule) getOwner();
            color1 = color2 = color3 = -256;
            // With fewer than two listed colors, all three keep -256. A third color is resolved
            // only when the list holds exactly three.
            if (CurrencySymbols.sizeOrZero(rule.getColorScale().getSecond()) >= 2) {
              color1 = sheet.changeListener.resolveCode(
                  (ColorRef2) CurrencySymbols.itemAtList(rule.getColorScale().getSecond(), 0));
              color2 = sheet.changeListener.resolveCode(
                  (ColorRef2) CurrencySymbols.itemAtList(rule.getColorScale().getSecond(), 1));
              if (CurrencySymbols.sizeOrZero(rule.getColorScale().getSecond()) == 3) {
                color3 = sheet.changeListener.resolveCode(
                    (ColorRef2) CurrencySymbols.itemAtList(rule.getColorScale().getSecond(), 2));
              }
            }
            // With a midpoint, a value below it blends color1 to color2 over min..mid. Any other
            // value blends color2 to color3 over mid..max.
            if (rule.hasMidpoint()) {
              if (value < rule.getMidValue()) {
                color1 = interpolateColor(value, rule.getMin(), rule.getMidValue(), color1, color2);
              }
              else {
                color1 = interpolateColor(value, rule.getMidValue(), rule.getMax(), color2, color3);
              }
            }
            else {
              color1 = interpolateColor(value, rule.getMin(), rule.getMax(), color1, color2);
            }

            // The blended result always ends up in color1, which is why only that variable is
            // copied out.
            if (target != null) {
              target.value = color1;
            }

            found = true;
          }
        }

        CurrencySymbols.releaseAll(list);
        if (list != null) {
          list.release();
        }
      }
    }
    context.release();
    err.release();

    return found;
  }

  // Blends the two colors channel by channel according to where the value lies between low and high.
  private static int interpolateColor(double value, double low, double high, int color1, int color2) {
    // The value is clamped first, so anything below low yields color1 and anything above high
    // yields color2.
    if (value < low) {
      value = low;
    }
    if (value > high) {
      value = high;
    }
    // An empty interval would divide by zero below, so the first color is returned instead.
    if (high == low) {
      return color1;
    }
    // Each weight is the distance to the opposite end. For low 0, high 10 and value 5, a channel
    // of 0 blended with 200 gives (5*0 + 5*200) / 10 = 100.
    double maximum = high - value,
        minimum = value - low;

    return ((int) MathUtils.round(
        (maximum * (char) (color1 >>> 24) + minimum * (char) (color2 >>> 24)) / (high - low)) & 0xFF) << 24
        | ((int) MathUtils.round(
        (maximum * (char) (color1 >>> 16 & 0xFF) + minimum * (char) (color2 >>> 16 & 0xFF)) / (high - low)) & 0xFF) << 16
        | ((int) MathUtils.round(
        (maximum * (char) (color1 >>> 8 & 0xFF) + minimum * (char) (color2 >>> 8 & 0xFF)) / (high - low)) & 0xFF) << 8
        | (int) MathUtils.round(
        (maximum * (char) (color1 & 0xFF) + minimum * (char) (color2 & 0xFF)) / (high - low)) & 0xFF;
  }

  public ColorScaleEvaluator(ColorScaleRule rule) {
    super(rule);
  }
}
