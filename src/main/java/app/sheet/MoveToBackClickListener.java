/*
 * Click listener that posts a move-to-back ZOrder request, through ShapeLayoutPage.postZOrder, for
 * the page given at construction.
 */
package app.sheet;

import android.view.View;

import com.valroro.infopopover.ShapeLayoutPage;

public final class MoveToBackClickListener implements View.OnClickListener
{
  private ShapeLayoutPage page;
  
  public MoveToBackClickListener(ShapeLayoutPage page)
  {
    this.page = page;
  }
  
  @Override
  public final void onClick(View v)
  {
    ShapeLayoutPage.postZOrder(page, ZOrder._z_order_move_to_back);
  }
}
