/*
 * Maps the clicked row to its style string id, picks that style's font size and bold flag, and
 * posts them as a CHANGE FontEvent. For example, Heading 1 sends size 18 with bold true, and
 * Subheading 1 sends 18 with bold false.
 */
package app.sheet;

import android.view.View;
import android.widget.AdapterView;

import com.valroro.infopopover.TextStylePage;
import com.valroro.o2.api.R;

public final class StyleItemClickListener implements AdapterView.OnItemClickListener {
  private int[] styleIds;

  public StyleItemClickListener(TextStylePage page, int[] styleIds) {
    this.styleIds = styleIds;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    Integer fontSize = null;
    Boolean bold = null;
    // styleIds runs parallel to the list rows, so it needs an entry for every position that can be
    // clicked.
    int styleId = this.styleIds[position];
    if (styleId == R.string.o2__style_name_title) {
      bold = true;
      // Title sends 36 here, while StyleListAdapter previews it at 32 dip.
      fontSize = 36;
    } else if (styleId == R.string.o2__style_name_subtitle) {
      bold = false;
      fontSize = 24;
    } else if (styleId == R.string.o2__style_name_heading_1) {
      bold = true;
      fontSize = 18;
    } else if (styleId == R.string.o2__style_name_heading_2) {
      bold = true;
      fontSize = 16;
    } else if (styleId == R.string.o2__style_name_subheading_1) {
      bold = false;
      fontSize = 18;
    } else if (styleId == R.string.o2__style_name_subheading_2) {
      bold = false;
      fontSize = 16;
    } else if (styleId == R.string.o2__style_name_body) {
      bold = false;
      fontSize = 12;
    }

    // An unknown id still sends the event, with a null size and null bold flag. It changes the
    // selected text only.
    TextStylePage.eventBus.post(new FontEvent(EventType.CHANGE, null, fontSize,
        bold, null, null, null));
  }
}
