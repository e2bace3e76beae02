/*
 * Parses the selected text of the space-below picker and posts it as a CHANGE
 * ParagraphFormatEvent, together with the page's pending value. The number goes in the argument
 * just after the one ParagraphValueWatcher fills.
 */
package app.sheet;

import com.valroro.infopopover.TextParagraphPage;

import java.text.DecimalFormat;
import java.text.ParseException;

public final class ParagraphSpacingWatcher implements Visitor {
  private TextParagraphPage page;

  public ParagraphSpacingWatcher(TextParagraphPage page) {
    this.page = page;
  }

  @Override
  public final void onIndexSelected(int index) {
    String text = TextParagraphPage.getSpaceBelowPicker(this.page).getItem(index);
    float value = 0.0F;

    try {
      // DecimalFormat uses the default locale and stops at the first character that is not
      // numeric, so "12 pt" gives 12; unparsable text prints the trace and sends 0.
      value = (new DecimalFormat()).parse(text).floatValue();
    } catch (ParseException e) {
      e.printStackTrace();
    }

    TextParagraphPage.eventBus.post(
        new ParagraphFormatEvent(EventType.CHANGE, null, null, null,
            null, null, null, null, null, value,
            null, null,
            TextParagraphPage.getPending(this.page)));
  }
}
