/*
 * On a click, clears the formula bar's text and marks the bar dirty through FormulaBar.markDirty.
 */
package app.sheet;

import android.view.View;

import com.valroro.spreadsheet.FormulaBar;

public final class ClearFormulaListener implements View.OnClickListener
{
  private FormulaBar formulaBar;

  public ClearFormulaListener(FormulaBar formulaBar)
  {
    this.formulaBar = formulaBar;
  }

  @Override
  public final void onClick(View source)
  {
    formulaBar.setFormulaText("");
    FormulaBar.markDirty(formulaBar, true);
  }
}
