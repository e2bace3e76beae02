/*
 * Parses the selected text of the space-above picker and posts it as a CHANGE
 * ParagraphFormatEvent, together with the page's pending value. The number goes in the argument
 * just before the one ParagraphSpacingWatcher fills.
 */
package app.sheet;

import com.valroro.infopopover.TextParagraphPage;

import java.text.DecimalFormat;
import java.text.ParseException;

public final class ParagraphValueWatcher implements Visitor {
  private TextParagraphPage page;

  public ParagraphValueWatcher(TextParagraphPage page) {
    this.page = page;
  }

  @Override
  public final void onIndexSelected(int index) {
    String text = TextParagraphPage.getSpaceAbovePicker(this.page).getItem(index);
    float value = 0.0F;

    try {
      // DecimalFormat uses the default locale and stops at the first character that is not
      // numeric, so "6 pt" gives 6; unparsable text prints the trace and sends 0.
      value = (new DecimalFormat()).parse(text).floatValue();
    } catch (ParseException e) {
      e.printStackTrace();
    }

    TextParagraphPage.eventBus.post(
        new ParagraphFormatEvent(EventType.CHANGE, null, null, null,
            null, null, null, null, value, null,
            null, null,
            TextParagraphPage.getPending(this.page)));
  }
}
