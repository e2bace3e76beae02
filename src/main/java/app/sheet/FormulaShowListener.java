/*
 * On a click, posts a SHOW cell position event at 0,0 to the FormulaBar event bus; the constructor
 * stores nothing.
 */
package app.sheet;

import android.view.View;

import com.valroro.spreadsheet.FormulaBar;

public final class FormulaShowListener implements View.OnClickListener
{
  public FormulaShowListener(FormulaBar fb)
  {
  }

  @Override
  public final void onClick(View source)
  {
          FormulaBar.getEventBus().post(new CellPositionEvent(CellNavigationType.SHOW, 0, 0));
  }
}
