/*
 * Extracts a cell-value rule's comparison values from the formula texts held by its range. refresh
 * parses the first formula, and for plain comparisons also the second, into text or numeric
 * bounds. CellValueRule2, created by createHandle, can then read these through the getters. How
 * the text is parsed depends on getType, and a formula of any other shape leaves the previous
 * values untouched.
 */
package app.sheet;

final class CellValueRule extends RuleBase {
  private CfRotationConfig range = null;

  private double lowerBound = 0.0;

  private double upperBound = 0.0;

  private TextBuffer3 text = new TextBuffer3("");

  /**
   * Stays true unless refresh finds a quoted literal as the first formula and turns it into text.
   */
  private boolean matchAll = true;

  public final CfRotationConfig getRange() {
    return range;
  }

  public final void setRange(CfRotationConfig value) {
    range = value;
  }

  public final double getLowerBound() {
    return lowerBound;
  }

  public final double getUpperBound() {
    return upperBound;
  }

  public final TextBuffer3 getText() {
    return text;
  }

  private void setText(TextBuffer3 value) {
    if (text != null) {
      text.release();
      text = null;
    }
    // The old buffer is released before the replacement from copyOrDefault is stored; callers
    // still release the value they passed in.
    text = CurrencySymbols.copyOrDefault(value, true, TriState._invalid_bool);
  }

  public final boolean isMatchAll() {
    return matchAll;
  }

  public CellValueRule() {
  }

  @Override
  public final void dispose() {
    range = null;
    if (text != null) {
      text.release();
      text = null;
    }
  }

  @Override
  public final void refresh(Sheet2 sheet, int col, int row, boolean visible) {
    // Assumes setRange was called; an empty first formula skips all parsing.
    ObjectList formulas = range.getItems();
    TextBuffer3 current = (TextBuffer3) CurrencySymbols.itemAt(formulas, 0);
    if (CurrencySymbols.lengthOrZero(current) > 0) {
      if (getType() == CondFormatRuleType._cfrt_beginswith || getType() == CondFormatRuleType._cfrt_endswith) {
        current = (TextBuffer3) CurrencySymbols.itemAt(formulas, 0);
        if (CurrencySymbols.lengthOrZero(current) > 0) {
          TextBuffer3 text_value;
          int index = CurrencySymbols.lastIndexOfString(current, "=\"");
          if (index != -1 && CurrencySymbols.charAt(current, CurrencySymbols.lengthOf(current) - 1) == '"') {
            // Takes the text between the last =" and the closing quote. For example, A1="abc" has
            // length 8 and the marker at index 2, giving start 4 and length 3, which yields abc.
            text_value = CurrencySymbols.substring(current, index + 2, CurrencySymbols.lengthOf(current) - index - 3);
            setText(text_value);
            if (text_value != null) {
              text_value.release();
            }
          }
        }
      } else {
        if (getType() == CondFormatRuleType._cfrt_containstext || getType() == CondFormatRuleType._cfrt_notcontainstext) {
          TextBuffer3 ref = current;
          String regex_string = "SEARCH(\"";
          int ref_start = CurrencySymbols.indexOfString(ref, regex_string);
          TextBuffer3 ref2 = current;
          regex_string = "\",";
          int ref_end = CurrencySymbols.indexOfString(ref2, regex_string);
          if (ref_start != -1 && ref_end != -1) {
            // skip the 8 characters of the SEARCH(" prefix
            TextBuffer3 text_value = CurrencySymbols.substring(current, ref_start + 8, ref_end - ref_start - 8);
            setText(text_value);
            if (text_value != null) {
              text_value.release();
            }
          }
        } else {
          lowerBound = current.toDouble();
          if (CurrencySymbols.charAt(current, 0) == '"' && CurrencySymbols.charAt(current, CurrencySymbols.lengthOf(current) - 1) == '"') {
            // Strips the outer quotes: "abc" has length 5, giving start 1 and length 3.
            TextBuffer3 text_value = CurrencySymbols.substring(current, 1, CurrencySymbols.lengthOf(current) - 2);
            setText(text_value);
            if (text_value != null) {
              text_value.release();
            }
            matchAll = false;
          }
          // The second formula is optional; when it is absent, upperBound keeps its previous
          // value.
          current = (TextBuffer3) CurrencySymbols.itemAt(formulas, 1);
          if (current != null) {
            upperBound = current.toDouble();
          }
        }
      }
    }
  }

  @Override
  public final ComponentSet getStyle() {
    return range.getTarget();
  }

  @Override
  public final RuleEvaluatorBase createHandle() {
    handle = new CellValueRule2(this);
    return handle;
  }
}
