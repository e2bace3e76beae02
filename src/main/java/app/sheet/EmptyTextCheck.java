package app.sheet;

import com.valroro.iphone.TEXT_RECT;

/**
 * A zone of a text column that holds no body text, such as the area kept free at the top or the
 * bottom of the page. It belongs to the column's page frame and starts as an empty rect, which
 * the column sets when it updates its zones.
 */
public final class EmptyTextCheck extends LineLayout2 {

	public EmptyTextCheck(TextColumn column) {
		this.layout = column.frame;
		this.rect = TEXT_RECT.createEmpty();
	}
}
