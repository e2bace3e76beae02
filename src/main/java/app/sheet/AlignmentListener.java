/*
 * Maps a picked alignment index to a paragraph alignment and posts it, with the page's pending
 * value, as a change event on the page's shared bus.
 */
package app.sheet;

import com.valroro.infopopover.TextParagraphPage;

public final class AlignmentListener implements Visitor {
	private TextParagraphPage page;

	public AlignmentListener(final TextParagraphPage page) {
		super();
		this.page = page;
	}

	@Override
	public final void onIndexSelected(final int n) {
		TextAlignment2 alignment;
		// Indices 0 and 2 are the leading and trailing edges, so they swap when the page is
		// right-to-left. Index 0 and any unknown index fall to the leading edge.
		switch (n) {
		default: {
			alignment = this.page.rightToLeft ? TextAlignment2._ta_right : TextAlignment2._ta_left;
			break;
		}
		case 1: {
			alignment = TextAlignment2._ta_center;
			break;
		}
		case 2: {
			alignment = this.page.rightToLeft ? TextAlignment2._ta_left : TextAlignment2._ta_right;
			break;
		}
		case 3: {
			alignment = TextAlignment2._ta_justified;
			break;
		}
		}
		TextParagraphPage.eventBus
				.post(new ParagraphFormatEvent(EventType.CHANGE, alignment, null, null, null, null, null, null, null, null,
						null, null, TextParagraphPage.getPending(this.page)));
	}
}
