/*
 * Holds the mean of the numeric cells in the rule's payload ranges. refresh recomputes it and
 * AboveAverageEvaluator reads it through getAverage. The range holder supplies both the side flag
 * used in matching and the style returned by getStyle.
 */
package app.sheet;

final class AverageRule extends RuleBase {
  private FlagHolder2 range = null;

  /**
   * Stays zero until refresh runs, and is zero again whenever a refresh finds no numeric cell.
   */
  private double average = 0.0;

  public final FlagHolder2 getRange() {
    return range;
  }

  public final void setRange(FlagHolder2 value) {
    range = value;
  }

  public final double getAverage() {
    return average;
  }

  public AverageRule() {
  }

  @Override
  public final void dispose() {
    range = null;
  }

  @Override
  public final void refresh(Sheet2 sheet, int col, int row, boolean visible) {
    int non_empty_count = 0;
    double sum = 0.0;
    double cell_number;
    CellValue cell;
    ErrorOperand error_value = new ErrorOperand();
    // Batch mode is switched on for the scan, and the previous state it returns is restored
    // afterwards, so a scan run inside an outer batch leaves that batch on.
    boolean previous_busy_state = sheet.beginBatch(true);
    ObjectList args = CurrencySymbols.newEmptyList();
    int range_count = CurrencySymbols.sizeOrZero(getPayload());
    for (int i = 0; i < range_count; i++) {
      SheetRange ref = (SheetRange) CurrencySymbols.itemAtRaw(getPayload(), i);
      for (int c = ref.left; c <= ref.right; c++) {
        for (int r = ref.top; r <= ref.bottom; r++) {
          cell = sheet.findCell(c, r);
          EvalContext env = new EvalContext(sheet, c, r);
          if (cell != null && cell.getValueType() != CellType._ct_empty) {
            if (cell.getValueType() == CellType._ct_number) {
              cell_number = cell.getNumber(error_value);
              if (!error_value.isError()) {
                sum = sum + cell_number;
                non_empty_count++;
              } else {
                // Clearing the code lets later cells in the scan read cleanly; an error cell adds
                // nothing to the sum or the count.
                error_value.error = ErrorCode._wse_no_error;
              }
            }
          }
          env.release();
        }
      }
    }
    if (args != null) {
      args.release();
    }
    sheet.beginBatch(previous_busy_state);
    error_value.release();
    // Example: cells holding 2, 4, a text value and nothing give sum 6 and count 2, so the average
    // is 3.
    if (non_empty_count > 0) {
      sum = sum / non_empty_count;
    }
    average = sum;
  }

  @Override
  public final ComponentSet getStyle() {
    // Requires setRange beforehand, because range is null before that call and again after
    // dispose.
    return range.getTarget();
  }

  @Override
  public final RuleEvaluatorBase createHandle() {
    handle = new AboveAverageEvaluator(this);
    return handle;
  }
}
