/*
 * Click handler that shows the fill colour popup through PopupEvent; the page passed to the
 * constructor is ignored.
 */
package app.sheet;

import android.view.View;

import com.valroro.infopopover.ShapeFormatPage;

public final class ShapeFillClickListener
  implements View.OnClickListener
{
  public ShapeFillClickListener(ShapeFormatPage page) {}
  
  @Override
  public final void onClick(View view) {
    PopupEvent.show(ColourTarget.FILL, true);
  }
}
