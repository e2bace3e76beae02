/*
 * Posts the line spacing chosen in the page's spacing picker as a paragraph change event.
 */
package app.sheet;

import com.valroro.infopopover.TextParagraphPage;

public final class SpacingListener implements Visitor {
	private TextParagraphPage page;

	public SpacingListener(final TextParagraphPage page) {
		super();
		this.page = page;
	}

	@Override
	public final void onIndexSelected(final int n) {
		final String item = TextParagraphPage.getLineSpacingPicker(this.page).getItem(n);
		float value;
		// For multiple spacing the item is divided by 100, so "150" becomes 1.5; otherwise the
		// integer is sent as it is. The multiple flag is posted beside the value.
		if (this.page.lineSpacingIsMultiple) {
			value = Integer.parseInt(item) / 100.0f;
		} else {
			value = Integer.parseInt(item);
		}
		TextParagraphPage.eventBus
				.post(new ParagraphFormatEvent(EventType.CHANGE, null, null, null, null, null, value,
						this.page.lineSpacingIsMultiple, null, null, null, null, TextParagraphPage.getPending(this.page)));
	}
}
