/*
 * Holds a data bar rule's style snapshot and the positive and negative bar specs built from it.
 * refresh collects range statistics and then derives the bar's minimum from the snapshot's fill
 * slot and its maximum from its font slot. In the middle mode it makes the range symmetric and
 * stores both ends. When asked, it rebuilds the bar specs, placing the zero axis by the snapshot's
 * mode. DataBarEvaluator reads the stored range and bars through getMin, getMax and getBar.
 */
package app.sheet;

final class DataBarRule2 extends RangeStats {
  private StyleSnapshot dataBar;
  private SelectionSpec positiveBar, negativeBar;

  public StyleSnapshot getDataBar() {
    return dataBar;
  }

  public void setDataBar(StyleSnapshot snapshot) {
    dataBar = snapshot;
  }

  public DataBarRule2() {
    dataBar = null;
    positiveBar = null;
    negativeBar = null;
  }

  @Override
  public void onRelease() {
    dataBar = null;

    // Both bar specs are owned here and released, so getBar returns null afterwards.
    if (positiveBar != null) {
      positiveBar.release();
      positiveBar = null;
    }
    if (negativeBar != null) {
      negativeBar.release();
      negativeBar = null;
    }
  }

  @Override
  public void refresh(Sheet2 sheet, int row, int col, boolean includeHidden) {
    ErrorOperand err = new ErrorOperand();
    double minV, maxV, minBase, maxBase;
    boolean hasMid = false;

    // The percentile flag is set if either end uses a percentile, before collect runs.
    if ((dataBar.getFont() != null && dataBar.getFont().getKind() == ThemeColorIds.PERCENTILE)
        || (dataBar.getFill() != null && dataBar.getFill().getKind() == ThemeColorIds.PERCENTILE)) {
      hasMid = true;
    }

    collect(sheet, hasMid, includeHidden);

    maxBase = maxV = getMax();
    minBase = minV = getMin();

    // The fill slot sets the minimum. AUTO_MIN only pulls a positive minimum down to 0, and an
    // unhandled kind keeps the collected minimum.
    if (this.dataBar.getFill() != null) {
      if (this.dataBar.getFill().getKind() == ThemeColorIds.AUTO_MIN) {
        if (minV > 0.0) {
          minV = 0.0;
        }
      }
      else if (this.dataBar.getFill().getKind() == ThemeColorIds.FORMULA
          || this.dataBar.getFill().getKind() == ThemeColorIds.NUMBER) {
        minV = evalCell(sheet, row, col, this.dataBar.getFill().getFormula(), err);
      }
      else if (this.dataBar.getFill().getKind() == ThemeColorIds.PERCENT) {
        minV = CurrencySymbols.parseDouble(this.dataBar.getFill()
            .getFormula()) * (maxBase - minBase) / 100.0 + minBase;
      }
      else if (this.dataBar.getFill().getKind() == ThemeColorIds.PERCENTILE) {
        minV = percentile(CurrencySymbols.parseDouble(this.dataBar.getFill().getFormula()));
      }
    }
    if (this.dataBar.getFont() != null) {
      if (this.dataBar.getFont().getKind() == ThemeColorIds.AUTO_MAX) {
        if (maxV < 0.0) {
          maxV = 0.0;
        }
      }
      else if (this.dataBar.getFont().getKind() == ThemeColorIds.FORMULA
          || this.dataBar.getFont().getKind() == ThemeColorIds.NUMBER) {
        maxV = evalCell(sheet, row, col, this.dataBar.getFont().getFormula(), err);
      }
      else if (this.dataBar.getFont().getKind() == ThemeColorIds.PERCENT) {
        maxV = CurrencySymbols.parseDouble(this.dataBar.getFont()
            .getFormula()) * (maxBase - minBase) / 100.0 + minBase;
      }
      else if (this.dataBar.getFont().getKind() == ThemeColorIds.PERCENTILE) {
        maxV = percentile(CurrencySymbols.parseDouble(this.dataBar.getFont().getFormula()));
      }
    }
    // For min -3 and max 10, the middle mode gives min -10 and max 10, so zero sits at the center.
    if (this.dataBar.getMode() == PatternIds.MIDDLE) {
      if ((-minV) > maxV) {
        maxV = -minV;
      }
      else {
        minV = -maxV;
      }
    }

    setMax(maxV);
    setMin(minV);

    // Bar specs are rebuilt only when includeHidden is true; otherwise earlier specs stay in
    // place.
    if (includeHidden) {
      buildBars(sheet);
    }

    err.release();
  }

  public SelectionSpec getBar(boolean positive) {
    return positive ? positiveBar : negativeBar;
  }

  @Override
  public RuleEvaluatorBase createHandle() {
    return (handle = new DataBarEvaluator(this));
  }

  /**
   * Gives where zero falls along the bar. For min -5 and max 15 the result is 5 / 20 = 0.25. All
   * non-negative values or an empty range give 0, and all non-positive values give 1.
   */
  private double zeroRatio() {
    return ((getMin() >= 0.0 && getMax() > 0.0) || (getMax()
        - getMin() == 0.0)) ? 0.0 : (getMin() < 0.0 && getMax() <= 0.0 ? 1.0 : -getMin() / (getMax()
        - getMin()));
  }

  private boolean buildBars(Sheet2 sheet) {
    IntFlag border = null, fontColor = null, fillColor = null,
        specFrame = null, growFont = null;
    double zero = 0.0;

    if (dataBar.getBorder() != null) {
      (border = new IntFlag()).value = sheet.changeListener.resolveCode(dataBar.getBorder());
    }
    if (dataBar.getTextStyle() != null) {
      (fontColor = new IntFlag()).value = sheet.changeListener.resolveCode(dataBar.getTextStyle());
    }
    if (dataBar.getShadow() != null) {
      (fillColor = new IntFlag()).value = sheet.changeListener.resolveCode(dataBar.getShadow());
    }
    if (dataBar.getEffect() != null) {
      (growFont = new IntFlag()).value = sheet.changeListener.resolveCode(dataBar.getEffect());
    }
    // The table maps the mode to a case. Case 1 computes the axis from the data, case 2 centers it
    // and case 3 puts it at the start.
    switch (ValueTypeSwitchMap2.modeCases[dataBar.getMode() - 1]) {
      case 1: {
        zero = zeroRatio();

        break;
      }
      case 2: {
        zero = 0.5;

        break;
      }
      case 3: {
        zero = 0;

        break;
      }
    }
    // When the axis sits at either end there is nothing to draw for it, so -256 is stored instead
    // of the resolved color.
    if (dataBar.getExtension() != null) {
      (specFrame = new IntFlag()).value = (zero == 0.0 || zero == 1.0) ?
          -256 : sheet.changeListener
          .resolveCode(dataBar.getExtension());
    }
    // A locked snapshot mirrors the axis position and swaps the first and third color holders and
    // the second and fourth.
    if (dataBar.getLocked()) {
      zero = 1 - zero;

      IntFlag swap = border;
      border = fillColor;
      fillColor = swap;
      swap = fontColor;
      fontColor = growFont;
      growFont = swap;
    }

    positiveBar = new SelectionSpec(border,
        fontColor,
        fillColor,
        growFont,
        specFrame,
        zero,
        dataBar.getAutoFit(),
        dataBar.getActive());

    // A separate negative bar exists only in the NONE mode. It reuses the same holders with the
    // first and third swapped and the second and fourth swapped.
    if (dataBar.getMode() == PatternIds.NONE) {
      negativeBar = new SelectionSpec(fillColor,
          growFont,
          border,
          fontColor,
          specFrame,
          zero,
          dataBar.getAutoFit(),
          dataBar.getActive());
    }

    if (border != null) {
      border.release();
    }
    if (fontColor != null) {
      fontColor.release();
    }
    if (fillColor != null) {
      fillColor.release();
    }
    if (growFont != null) {
      growFont.release();
    }
    if (specFrame != null) {
      specFrame.release();
    }

    return true;
  }
}
