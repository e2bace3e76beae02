/*
 * Posts a CHANGE ParagraphFormatEvent whose only set field is the selected picker index plus one,
 * so index 0 is sent as 1.
 */
package app.sheet;

import com.valroro.infopopover.TextParagraphPage;

public final class ParagraphIndexWatcher implements Visitor {
  public ParagraphIndexWatcher(TextParagraphPage page) {
  }

  @Override
  public final void onIndexSelected(int index) {
    TextParagraphPage.eventBus.post(
        new ParagraphFormatEvent(EventType.CHANGE, null, null, null,
            null, null, null, null, null, null,
            index + 1, null,
            null));
  }
}
