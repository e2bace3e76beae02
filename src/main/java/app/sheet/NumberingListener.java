/*
 * Sets the page's text direction from the picked index and posts the change.
 */
package app.sheet;

import com.valroro.infopopover.TextParagraphPage;

public final class NumberingListener implements Visitor {
	private TextParagraphPage page;

	public NumberingListener(final TextParagraphPage page) {
		super();
		this.page = page;
	}

	@Override
	public final void onIndexSelected(final int n) {
		// Index 1 means right-to-left and any other index left-to-right; AlignmentListener reads
		// this flag to swap left and right. The change event is followed by a REQUEST event that
		// carries no values.
		this.page.rightToLeft = (n == 1);
		TextParagraphPage.eventBus
				.post(new ParagraphFormatEvent(EventType.CHANGE, null, null, null, null, null, null, null, null, null, null,
						Boolean.valueOf(this.page.rightToLeft), TextParagraphPage.getPending(this.page)));
		TextParagraphPage.eventBus.post(new ParagraphFormatEvent(EventType.REQUEST, null, null, null, null, null, null,
				null, null, null, null, null, null));
	}
}
