/*
 * Keeps the bullet-style picker and the page in step. Bullets and numbering act as mutually
 * exclusive toggles that post change events only when the picker's state differs from the page's.
 * The buttons at indices 2 and 3 act as one-shot actions.
 */
package app.sheet;

import com.valroro.infopopover.TextParagraphPage;

public final class BulletListener implements Visitor {
	private TextParagraphPage page;

	public BulletListener(final TextParagraphPage page) {
		super();
		this.page = page;
	}

	@Override
	public final void onIndexSelected(final int n) {
		boolean selected = false;
		final boolean bullets;
		// Turning bullets on first posts numbering off, sets page.numbering false and clears
		// picker index 1 through selectIndex(1, false). Only then is the bullet flag posted and
		// stored on the page.
		if ((bullets = TextParagraphPage.getBulletStylePicker(this.page).isSelectedAt(0)) != this.page.bullets) {
			if (bullets) {
				TextParagraphPage.eventBus
						.post(new ParagraphFormatEvent(EventType.CHANGE, null, null, !bullets, null, null, null, null, null, null,
								null, null, TextParagraphPage.getPending(this.page)));
				this.page.numbering = false;
				TextParagraphPage.getBulletStylePicker(this.page).selectIndex(1, false);
			}
			TextParagraphPage.eventBus
					.post(new ParagraphFormatEvent(EventType.CHANGE, null, Boolean.valueOf(bullets), null, null, null, null, null,
							null, null, null, null, TextParagraphPage.getPending(this.page)));
			this.page.bullets = bullets;
		}
		final boolean numbering;
		// Same pattern with the roles swapped. When the bullet block has just cleared index 1 and
		// set page.numbering false, this check sees no change and posts nothing.
		if ((numbering = TextParagraphPage.getBulletStylePicker(this.page).isSelectedAt(1)) != this.page.numbering) {
			if (numbering) {
				TextParagraphPage.eventBus
						.post(new ParagraphFormatEvent(EventType.CHANGE, null, !numbering, null, null, null, null, null, null,
								null, null, null, TextParagraphPage.getPending(this.page)));
				this.page.bullets = false;
				TextParagraphPage.getBulletStylePicker(this.page).selectIndex(0, false);
			}
			TextParagraphPage.eventBus
					.post(new ParagraphFormatEvent(EventType.CHANGE, null, null, numbering, null, null, null, null, null, null,
							null, null, TextParagraphPage.getPending(this.page)));
			this.page.numbering = numbering;
		}
		final boolean indentPressed;
		// A press at index 3 posts its flag in the fifth slot, and a press at index 2 posts in the
		// fourth. Each button is then cleared with selectIndex, so it fires once per press.
		if (indentPressed = TextParagraphPage.getBulletStylePicker(this.page).isSelectedAt(3)) {
			TextParagraphPage.eventBus
					.post(new ParagraphFormatEvent(EventType.CHANGE, null, null, null, null, indentPressed, null, null, null, null,
							null, null, TextParagraphPage.getPending(this.page)));
			TextParagraphPage.getBulletStylePicker(this.page).selectIndex(3, false);
		}
		final boolean outdentPressed;
		if (outdentPressed = TextParagraphPage.getBulletStylePicker(this.page).isSelectedAt(2)) {
			TextParagraphPage.eventBus
					.post(new ParagraphFormatEvent(EventType.CHANGE, null, null, null, outdentPressed, null, null, null, null, null,
							null, null, TextParagraphPage.getPending(this.page)));
			TextParagraphPage.getBulletStylePicker(this.page).selectIndex(2, selected);
		}
	}
}
