package app.sheet;

import android.view.View;

import com.valroro.infopopover.TableOptionsPage;

/**
 *  Listener for clicks on the footer row option of the table options page.
 */
public final class TableOptionsClickListener4 implements View.OnClickListener
{
  /**
   * The page is not kept; the click does not depend on it.
   */
  public TableOptionsClickListener4(TableOptionsPage page)
  {
  }

  @Override
  public final void onClick(View source)
  {
    // Every click raises the footer-row event, whatever view was clicked.
    PopupEvent.show(ColourTarget.FOOTER_ROW, false);
  }
}
