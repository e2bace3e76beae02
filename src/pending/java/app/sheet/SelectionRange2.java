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
	 * Moves the stretch by offset characters, after text was inserted (positive) or removed
	 * (negative) in front of it.
	 */
	public final void shiftBy(int offset) {
		start.move(offset);
		if (end != null)
			end.move(offset);
	}
}
