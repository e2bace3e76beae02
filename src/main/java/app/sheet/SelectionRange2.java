package app.sheet;

import com.valroro.iphone.TEXT_RECT;

import java.util.ArrayList;

/**
 * A stretch of one paragraph laid out in a column line: the text between its start and end
 * cursors, set into lines by its line layout, within its bounds.
 */
public class SelectionRange2 extends LayoutItem {
	/** The text of the stretch, set into lines. */
	public LineLayout layout;

	@Override
	public TEXT_RECT getBounds() {
		return bounds;
	}

	/**
	 * Number of text lines the layout made.
	 */
	public final int getLineCount() {
		ArrayList lines = LineLayout.getLines(layout, true);
		return lines.size();
	}

	/**
	 * Whether the stretch begins its paragraph, so that its first line is the paragraph's first.
	 */
	public final boolean isFirstLine() {
		ParagraphNode paragraph = start.findSpan();
		return paragraph != null && start.getAbsoluteOffset() == paragraph.startPosition();
	}

	/**
	 * Whether the stretch shows an empty paragraph: nothing but the paragraph mark (which the
	 * layout puts in as a placeholder), so its list label stands for no text.
	 */
	public final boolean isPlaceholder() {
		ParagraphNode paragraph = start.findSpan();
		return paragraph != null && paragraph.length() == (paragraph.isTerminal() ? 1 : 0);
	}

	/**
	 * Whether cursor lies in the stretch. Where it ends and the next begins, first takes the
	 * position as this stretch's start and not as its end.
	 */
	public final boolean contains(Cursor cursor, boolean first) {
		int position = cursor.getAbsoluteOffset();
		int from = start.getAbsoluteOffset();
		int to = end.getAbsoluteOffset();
		return first ? from <= position && position < to : from < position && position <= to;
	}

	/**
	 * Moves the stretch by offset characters, after text was inserted (positive) or removed
	 * (negative) in front of it.
	 */
	public final void shiftBy(int offset) {
		start.move(offset);
		if (end != null)
			end.move(offset);
	}
}
