/*
 * On a click, commits the formula bar through FormulaBar.commit, passing true for both flags.
 */
package app.sheet;

import android.view.View;

import com.valroro.spreadsheet.FormulaBar;

public final class CommitFormulaListener implements View.OnClickListener
{
  private FormulaBar formulaBar;

  public CommitFormulaListener(FormulaBar formulaBar)
  {
    this.formulaBar = formulaBar;
  }

  @Override
  public final void onClick(View source)
  {
    FormulaBar.commit(formulaBar, true, true);
  }
}
