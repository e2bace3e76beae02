/*
 * Turns one numeric cell into a data bar length and a bar style. evaluateBar scales the cell's
 * number into 0..1 using the min and max that DataBarRule2.refresh stored. It mirrors the ratio
 * when the bar snapshot is locked, and picks the positive or negative bar spec built by the rule.
 */
package app.sheet;

final class DataBarEvaluator extends RuleEvaluatorBase {
  @Override
  public void onRelease() {

  }

  public SelectionSpec evaluateBar(Sheet2 sheet, int col, int row, DoubleHolder ratio) {
    CellValue cell = null;
    SelectionSpec format = null;
    EvalContext context = new EvalContext(sheet, row, col);
    ErrorOperand err = new ErrorOperand();

    if ((cell = sheet.findCell(col, row)) != null) {
      if (cell.getValueType() != CellType._ct_empty) {
        CellType type = null;
        ObjectList list = CurrencySymbols.newEmptyList();
        double value = 0.0;
        DataBarRule2 rule = null;

        if ((type = cell.getValueType()) == CellType._ct_number) {
          value = cell.getNumber(err);
          if (!err.isError()) {
            rule = (DataBarRule2) getOwner();
            if (ratio != null) {
              // For min 0, max 50 and value 20, the ratio is 0.4; a locked snapshot turns it into
              // 0.6 below.
              ratio.value = (value - rule.getMin()) / (rule.getMax() - rule.getMin());
            }
            // Written as a negated test so that NaN, from equal min and max, also becomes 0.
            if (ratio != null && !(ratio.value >= 0.0)) {
              ratio.value = 0.0;
            }
            if (ratio != null && ratio.value > 1.0) {
              ratio.value = 1.0;
            }

            if (rule.getDataBar() != null && rule.getDataBar().getLocked() && ratio != null) {
              ratio.value = 1.0 - ratio.value;
            }

            // The positive bar is used unless a negative bar exists and the value is below zero.
            format = rule.getBar(rule.getBar(false) == null || !(value < 0.0));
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

    return format;
  }

  public DataBarEvaluator(DataBarRule2 rule) {
    super(rule);
  }
}
