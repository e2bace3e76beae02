/*
 * Decides whether one sheet cell meets a cell-value conditional format rule. matches looks the
 * cell up, casts the owner to CellValueRule and branches on the operator of the rule's range into
 * three groups: equal and not-equal, the four text-search operators, and the numeric comparisons.
 * Text tests run CurrencySymbols helpers on the cell's text buffer and release it afterwards.
 * Numeric tests read the cell's number through an ErrorOperand and compare it with the rule's
 * bounds. The EvalContext and ErrorOperand built on entry are released just before the single
 * return.
 */
package app.sheet;

final class CellValueRule2 extends RuleEvaluator {
  public CellValueRule2(CellValueRule rule) {
    super(rule);
  }

  @Override
  public void onRelease() {

  }

  /**
   * Returns false for a missing or empty cell, and when the owner, its range or its text is null.
   * It also returns false when a numeric operator meets a non-number cell or a number read that
   * sets an error.
   */
  @Override
  public boolean matches(Sheet2 sheet, int col, int row) {
    CellValue cell = sheet.findCell(col, row);
    EvalContext context = new EvalContext(sheet, row, col);

    ErrorOperand err = new ErrorOperand();
    boolean matches = false;
    if (cell != null && cell.getValueType() != CellType._ct_empty) {
      CellValueRule rule;
      // All three checks must pass before any operator is looked at, so each branch below can call
      // getRange() and getText() without null checks.
      if ((rule = (CellValueRule) getOwner()) != null && rule.getRange() != null && rule.getText() != null) {
        if (rule.getRange().getOperator() == CondFormatRuleOperator._cfrot_equal || rule.getRange().getOperator()
            == CondFormatRuleOperator._cfrot_notequal) {
          // Without match-all the cell's text is compared with the rule text. With it, the cell's
          // number is compared with the lower bound alone, and a non-number cell never matches.
          if (!rule.isMatchAll()) {
            TextBuffer3 compare = null;
            // A null text buffer leaves matches false. Otherwise the buffer is released once the
            // switch has decided.
            if ((compare = cell.getText(err)) != null) {
              switch (rule.getRange().getOperator()) {
                case _cfrot_equal: {
                  if (CurrencySymbols.isSameText(compare, rule.getText())) {
                    matches = true;
                  }
                  break;
                }
                case _cfrot_notequal: {
                  if (!CurrencySymbols.isSameText(compare, rule.getText())) {
                    matches = true;
                  }
                  break;
                }
              }
              if (compare != null) {
                compare.release();
              }
            }
          }
          else {
            double value = 0.0;
            err.error = ErrorCode._wse_no_error;
            CellType type;
            ObjectList res = CurrencySymbols.newEmptyList();

            // Only number cells are compared here; text, error or other typed cells fall through
            // with matches still false.
            if ((type = cell.getValueType()) == CellType._ct_number) {
              value = cell.getNumber(err);
              if (!err.isError()) {
                switch (rule.getRange().getOperator()) {
                  case _cfrot_equal: {
                    if (value == rule.getLowerBound()) {
                      matches = true;
                    }
                    break;
                  }
                  case _cfrot_notequal: {
                    if (value != rule.getLowerBound()) {
                      matches = true;
                    }
                    break;
                  }
                }
              }
            }

            CurrencySymbols.releaseAll(res);
            if (res != null) {
              res.release();
            }
          }
        }
        else if (rule.getRange().getOperator() == CondFormatRuleOperator._cfrot_beginswith
            || rule.getRange().getOperator() == CondFormatRuleOperator._cfrot_endswith
            || rule.getRange().getOperator() == CondFormatRuleOperator._cfrot_containstext
            || rule.getRange().getOperator() == CondFormatRuleOperator._cfrot_notcontains) {
          TextBuffer3 compare;
          int where = 0;

          // One match position serves the text operators, ends-with searching again from the
          // length difference, and -1 means the rule text is absent.
          if ((compare = cell.getText(err)) != null) {
            where = CurrencySymbols.indexOfMatch(compare, rule.getText());
            switch (rule.getRange().getOperator()) {
              case _cfrot_beginswith: {
                if (where == 0) {
                  matches = true;
                }
                break;
              }
              case _cfrot_endswith: {
                where = CurrencySymbols.lastIndexOfSubtextFrom(compare, rule.getText(),
                    CurrencySymbols.lengthOf(compare) - CurrencySymbols.lengthOf(rule.getText()));
                if (where != -1
                    && where == (CurrencySymbols.lengthOf(compare) - CurrencySymbols.lengthOf(rule.getText()))) {
                  matches = true;
                }
                break;
              }
              case _cfrot_containstext: {
                if (where != -1) {
                  matches = true;
                }
                break;
              }
              case _cfrot_notcontains: {
                if (where == -1) {
                  matches = true;
                }
                break;
              }
            }

            if (compare != null) {
              compare.release();
            }
          }
        }
        else {
          // Every operator not handled above lands here and is treated as numeric; an operator
          // outside the six cases leaves matches false.
          double value = 0.0;
          err.error = ErrorCode._wse_no_error;
          CellType type;
          ObjectList res = CurrencySymbols.newEmptyList();

          if ((type = cell.getValueType()) == CellType._ct_number) {
            value = cell.getNumber(err);
            if (!err.isError()) {
              switch (rule.getRange().getOperator()) {
                case _cfrot_between: {
                  // Both ends are inclusive: with bounds 1 and 10, the values 1 and 10 both match.
                  if (value >= rule.getLowerBound() && value <= rule.getUpperBound()) {
                    matches = true;
                  }
                  break;
                }
                case _cfrot_greaterthan: {
                  if (value > rule.getLowerBound()) {
                    matches = true;
                  }
                  break;
                }
                case _cfrot_greaterthanorequal: {
                  if (value >= rule.getLowerBound()) {
                    matches = true;
                  }
                  break;
                }
                case _cfrot_lessthan: {
                  // The single-value comparisons read only the lower bound; the upper bound
                  // matters only to between and not-between.
                  if (value < rule.getLowerBound()) {
                    matches = true;
                  }
                  break;
                }
                case _cfrot_lessthanorequal: {
                  if (value <= rule.getLowerBound()) {
                    matches = true;
                  }
                  break;
                }
                case _cfrot_notbetween: {
                  // This is the exact complement of between. With bounds 1 and 10, a value of 10
                  // gives false and 10.5 gives true.
                  if (value < rule.getLowerBound() || value > rule.getUpperBound()) {
                    matches = true;
                  }
                  break;
                }
              }
            }
          }

          CurrencySymbols.releaseAll(res);
          if (res != null) {
            res.release();
          }
        }
      }

    }

    // Reached on every path, including the early-out cases, so both helpers are released before
    // the result is returned.
    context.release();
    err.release();

    return matches;
  }
}
