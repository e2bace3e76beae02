/*
 * Turns an index chosen on a line format page into an end-arrow style change broadcast on a shared
 * event bus.
 */
package app.sheet;

import com.valroro.infopopover.LineFormatPage;
import com.valroro.infopopover.ShapeFormatPage;

public final class LineFormatListener implements Visitor
{
  private LineFormatPage page;
  public LineFormatListener(LineFormatPage page){this.page=page;}
  @Override
  public final void onIndexSelected(int index)
  {
    // The index picks an entry from the page's end-arrow array, so it must lie inside that array's
    // bounds.
    ArrowType arrowType=LineFormatPage.getEndArrows(page)[index];
    // The event carries the arrow type with the change kind and a null second argument; listeners
    // on ShapeFormatPage.bus receive it.
    ShapeFormatPage.bus.post(new StyleRangeEvent(EventType.CHANGE,null,arrowType));
  }
}
