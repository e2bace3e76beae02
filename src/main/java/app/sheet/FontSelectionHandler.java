/*
 * Passes a clicked font name to the page's font model and records it as a recent font, unless its
 * list is sorted or the page has no font model.
 */
package app.sheet;

import android.content.Context;

import com.valroro.infopopover.FontFacePage;
import com.valroro.o2.api.O2Settings;

public final class FontSelectionHandler extends FontFaceListAdapter
{
  private FontFacePage page;

  public FontSelectionHandler(FontFacePage parent, Context context)
  {
    super(context);
    this.page = parent;
  }

  @Override
  public final void onChildClicked(SortedItems parent, String child)
  {
    if ((!parent.sorted) && (this.page.fontListModel != null))
    {
      this.page.fontListModel.accept(child);

      O2Settings.addRecentFont(this.page.getContext(), child);
    }
  }
}
