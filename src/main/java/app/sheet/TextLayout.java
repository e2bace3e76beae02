/*
 * Lays out one line of styled runs in a rectangle and maps between x offsets and character
 * positions on it. layoutRuns takes runs from a shared list until the width runs out, resolving
 * tabs and splitting an oversized run. It then totals usedWidth, the vertical extent in left/right
 * and the character span in tabStop. layoutLine must follow: it shares the extent with child
 * lines, aligns the line, and reorders runs when hasSeparators is set. hitTest and offsetOf read
 * that final order.
 */
package app.sheet;

import android.graphics.PointF;

import com.valroro.iphone.TEXT_RECT;

import java.util.ArrayList;

public final class TextLayout {
	public TEXT_RECT bounds;
	/**
	 * When true, layoutLine reverses the run order and the position queries count from the other
	 * end.
	 */
	public boolean hasSeparators;
	public boolean nested;
	public ArrayList runs;
	/**
	 * left and right hold the vertical extent: the minimum of run getAscent values and the maximum
	 * of getHeight values, both starting at 0.
	 */
	public float left;
	public float right;
	public float usedWidth;
	private ArrayList children;
	/**
	 * first is the index of the first run's first character and second is the sum of run lengths;
	 * first is -1 until the line is laid out.
	 */
	public IntPair tabStop;

	public TextLayout(TEXT_RECT bounds) {
		super();
		this.tabStop = new IntPair(-1, 0);
		this.runs = new ArrayList();
		this.bounds = bounds;
	}

	public final float getWidth() {
		return this.right - this.left;
	}

	public final void addChild(TextLayout child) {
		if(this.children == null) {
			this.children = new ArrayList();
		}

		this.children.add(child);
		child.nested = true;
	}

	// Splits off the longest head of the run that fits into maxWidth; returns null if nothing fits.
	private static LayoutChar splitRun(LayoutChar run, float maxWidth, boolean forceFirst) {
		LayoutChar head = run;
		TextRenderer renderer = GraphicsUtils.stateCache();
		renderer.drawRun(run.style, run.style.fontSize);
		int start = run.start;
		int length = run.type;
		// With forceFirst, one character counts as fitting even when it alone exceeds maxWidth, so
		// an empty line always takes something. Example: cumulative widths 10, 20 and 30 with
		// maxWidth 25 give a 2-character head of width 20, and run shrinks in place to the last
		// character.
		int fitCount = forceFirst ? 1 : 0;
		float fitWidth = 0;
		int count = 1;
		while(count <= length) {
			float measured = renderer.measureRange(run.text, start, start + count);
			if(measured > maxWidth) {
				if(fitCount > 0 && fitCount < length) {
					head = run.copy();
					head.type = fitCount;
					float headWidth = count == 1?measured:fitWidth;
					head.width = headWidth;
					head.hidden = false;
					run.start = start + fitCount;
					run.type = length - fitCount;
					run.width = renderer.measureRange(run.text, run.start, run.start + run.type);
				}
				else if(fitCount == 0) {
					head = null;
				}

				break;
			}

			fitWidth = measured;
			fitCount = count;
			++count;
		}

		return head;
	}

	/**
	 * Walks backwards so that removing index never shifts unvisited runs. For example, same-style,
	 * same-level printable runs of 3 chars at width 12 and 2 chars at width 8 become one copy of 5
	 * chars at width 20.
	 */
	public final void mergeRuns() {
		int index = this.runs.size() - 1;
		while(index > 0) {
			LayoutChar current = (LayoutChar)this.runs.get(index);
			LayoutChar previous = (LayoutChar)this.runs.get(index - 1);
			if(current.isPrintable() && (previous.isPrintable() && current.style.diff(previous.style) == 0)) {
				if(current.level == previous.level) {
					LayoutChar merged = previous.copy();
					this.runs.set(index - 1, merged);
					merged.type += current.type;
					merged.width += current.width;
					this.runs.remove(index);
				}
			}

			--index;
		}
	}

	/**
	 * _tst_center takes the smaller of position and the midpoint of position and position +
	 * available; for example, 50 and 30 give 40.
	 */
	private static TabStop resolveTabStop(ShapeStyle3 source, float position, float available) {
		TabStopType type = source.shape;
		switch(type) {
			case _tst_right: {
				position += available;
				break;
			}
			case _tst_center: {
				position = Math.min(position, (position + available) / 2f);
				break;
			}
			default: {
				break;
			}
		}

		return new TabStop(type, position, source.style);
	}

	/**
	 * Returns true when no stop applies, which ends layoutRuns; a SpacingProvider delegate
	 * supplies its stop only once, because it is cleared. For a nonzero tabType, the gap to the
	 * stop shrinks by the width of the following runs up to a line break, a tab or an overrun.
	 * That width is halved for type 1 and the result is floored at 0. Example: stop 100, position
	 * 40 and 30 of text give 45 for type 1.
	 */
	private boolean applyTab(ArrayList list, int index, TabStops tabStops, float position, float available) {
		TabStop stop;
		float remaining;
		float shift;
		int next;
		boolean noStop = false;
		LayoutChar tab = (LayoutChar)list.get(index);
		if((tab.style.runDelegate instanceof SpacingProvider)) {
			stop = TextLayout.resolveTabStop(((SpacingProvider)tab.style.runDelegate).source, position, available);
			tab.style.runDelegate = null;
		}
		else if(tabStops != null) {
			stop = tabStops.findAfter(position);
		}
		else {
			stop = null;
		}

		if(stop != null) {
			tab.width = GraphicsUtils.minFloat(stop.position - position, available);
			tab.flags = stop.leaderType;
			if(stop.tabType != 0) {
				remaining = available;
				shift = 0;
				for(next = index + 1; next < list.size(); ++next) {
					LayoutChar following = (LayoutChar)list.get(next);
					if(following.isLineBreak()) {
						break;
					}

					float followingWidth = following.getDescent();
					if(stop.tabType == 3) {
						// decimal tab: align on the first '.'
						int dot = 0;
						while(dot < following.type && following.text.charAt(following.start + dot) != '.') {
							++dot;
						}

						if(dot < following.type) {
							TextRenderer renderer = GraphicsUtils.stateCache();
							renderer.drawRun(following.style, following.style.fontSize);
							shift += renderer.measureRange(following.text, following.start, following.start + dot);
							break;
						}
					}

					remaining -= followingWidth;
					if(remaining < 0 || following.tabMark) {
						break;
					}

					shift += followingWidth;
				}

				if(stop.tabType == 1) {
					shift /= 2;
				}

				tab.width = GraphicsUtils.maxFloat(tab.width - shift, 0);
			}
		}

		if(stop == null) {
			noStop = true;
		}

		return noStop;
	}

	/**
	 * Returns the number of runs placed. Hidden runs mark where the line may end: committed counts
	 * runs up to the last one, an overflow rolls back to it, and a hidden line break stops the
	 * loop. Example: width 50 with ab (20), a hidden space (5) and cde (40) keeps two runs. With
	 * forceFit and nothing committed, a plain run is split and its head is inserted into list.
	 */
	public final int layoutRuns(ArrayList list, int from, TabStops tabStops, LineLayout line, boolean forceFit) {
		int committed = 0;
		float width = this.bounds.width();
		int size = list.size();
		for(int index = from; index < size; ++index) {
			LayoutChar run = (LayoutChar)list.get(index);
			if((run.tabMark) && (this.applyTab(list, index, tabStops, this.bounds.right - width - line.bounds.left, width))) {
				break;
			}

			float runWidth = run.getDescent();
			if(!(runWidth <= width + 0.001f) && !run.isWhitespace()) {
				if(committed > 0 || !forceFit) {
					while(this.runs.size() > committed) {
						this.runs.remove(this.runs.size() - 1);
					}

					break;
				}

				if(run.style.runDelegate == null) {
					LayoutChar head = TextLayout.splitRun(run, width, this.runs.size() == 0);
					if(head != null) {
						if(head != run) {
							list.add(index, head);
						}

						this.runs.add(head);
					}

					break;
				}

				// A delegate run is never split; it goes alone onto an empty line.
				if(this.runs.size() == 0) {
					this.runs.add(run);
				}

				committed = this.runs.size();
			}
			else {
				this.runs.add(run);
				width -= runWidth;
				if(run.hidden) {
					committed = this.runs.size();
					if(run.isLineBreak()) {
						break;
					}
				}
			}
		}

		float textAscent = 0;
		float textDescent = 0;
		this.usedWidth = 0;
		int count = this.runs.size();
		if(count > 0) {
			this.tabStop.first = ((LayoutChar)this.runs.get(0)).start;
			this.tabStop.second = 0;
			// Line breaks add to the extent only before the first run that has no delegate or a
			// visible one, so a break-only line still has height. Delegate runs widen left/right
			// but not the text extent used by adjustSpacing.
			boolean beforeText = true;
			for(int index = 0; index < count; ++index) {
				LayoutChar current = (LayoutChar)this.runs.get(index);
				Measure measure = current.style.runDelegate;
				this.usedWidth += current.getDescent();
				this.tabStop.second += current.type;
				if((beforeText) || !current.isLineBreak()) {
					this.left = GraphicsUtils.minFloat(this.left, current.getAscent());
					this.right = GraphicsUtils.maxFloat(this.right, current.getHeight());
					if(measure == null) {
						textAscent = GraphicsUtils.minFloat(textAscent, current.getAscent());
						textDescent = GraphicsUtils.maxFloat(textDescent, current.getHeight());
					}
				}

				if(measure == null || measure.isVisible()) {
					beforeText = false;
				}
			}
		}

		this.adjustSpacing(tabStops, textAscent, textDescent);
		this.bounds.bottom = this.bounds.top + this.getWidth();
		return count;
	}

	public final void layoutLine(TabStops tabStops, boolean lastLine) {
		this.syncChildren();
		// Aligning before justifyRuns matters, because distributeSpace skips the last run in
		// stored order and reversal would change which run that is.
		this.alignHorizontal(tabStops, lastLine);
		this.justifyRuns();
	}

	/**
	 * The first pass widens this extent over every child and the second copies it into each, so
	 * all of them end up equal.
	 */
	private void syncChildren() {
		int other;
		if(this.children != null) {
			int count = this.children.size();
			if(count > 0) {
				int index;
				for(index = 0; index < count; ++index) {
					TextLayout child = (TextLayout)this.children.get(index);
					this.left = GraphicsUtils.minFloat(this.left, child.left);
					this.right = GraphicsUtils.maxFloat(this.right, child.right);
				}

				for(other = 0; other < count; ++other) {
					TextLayout child = (TextLayout)this.children.get(other);
					child.left = this.left;
					child.right = this.right;
				}
			}
		}
	}

	/**
	 * Rule 1, with amount at least 1 and not proportional, adds textRange times (amount - 1)
	 * below: ascent -8, descent 2 and amount 1.5 add 5 to right; otherwise both ends scale. Rule 2
	 * makes the extent exactly amount in the ascent:descent ratio, giving -16 and 4 for an amount
	 * of 20. Rule 3 lifts left until the height reaches amount.
	 */
	private void adjustSpacing(TabStops tabStops, float textAscent, float textDescent) {
		float factor;
		TabState spacing = tabStops == null ? null : tabStops.current;
		if(spacing == null) {
			return;
		}

		float textRange = textDescent - textAscent;
		float height = this.getWidth();
		switch(spacing.rule) {
			case 1: {
				factor = spacing.amount - 1;
				if(spacing.amount >= 1 && !spacing.proportional) {
					this.right += textRange * factor;
				}
				else {
					this.left += textAscent * factor;
					this.right += textDescent * factor;
				}

				break;
			}
			case 2: {
				if(textRange == 0) {
					this.left = -spacing.amount;
					this.right = 0;
				}
				else {
					factor = spacing.amount / textRange;
					this.left = textAscent * factor;
					this.right = textDescent * factor;
				}

				break;
			}
			case 3: {
				if(height < spacing.amount) {
					this.left -= spacing.amount - height;
				}

				break;
			}
		}
	}

	/**
	 * A centred line shifts by half the free space and a right-aligned one by all of it. 4 spreads
	 * it over every line but the last.
	 */
	private void alignHorizontal(TabStops tabStops, boolean lastLine) {
		float extra = this.bounds.width() - this.usedWidth;
		if(tabStops == null) {
			return;
		}

		switch(tabStops.alignment) {
			case 1: {
				return;
			}
			case TabAlignment.CENTER: {
				this.bounds.left += extra / 2f;
				return;
			}
			case TabAlignment.RIGHT: {
				this.bounds.left += extra;
				return;
			}
			case 4: {
				if(!lastLine) {
					this.distributeSpace(extra);
				}
				else if(tabStops.cleared) {
					this.bounds.left += extra;
				}

				return;
			}
		}
	}

	/**
	 * Gaps are the hidden runs except the last one; 12 of extra space over 3 gaps adds 4 to each
	 * gap and to usedWidth.
	 */
	private void distributeSpace(float extra) {
		int size = this.runs.size();
		int gaps = 0;
		int index = 0;
		while(index < size - 1) {
			if(((LayoutChar)this.runs.get(index)).hidden) {
				++gaps;
			}

			++index;
		}

		extra /= ((float)gaps);
		index = 0;
		while(index < size - 1) {
			LayoutChar run = (LayoutChar)this.runs.get(index);
			if(run.hidden) {
				run.width += extra;
				this.usedWidth += extra;
			}

			++index;
		}
	}

	/**
	 * Reversing each same-level group of unflagged runs first keeps their inner order after the
	 * full reversal: A and B unflagged with c flagged end as c, A, B.
	 */
	private void justifyRuns() {
		if(this.hasSeparators) {
			int count = this.runs.size();
			int index;
			for(index = 0; index < count; ++index) {
				LayoutChar run = (LayoutChar)this.runs.get(index);
				if(!run.wrapFlag) {
					// pre-reverse each group of unwrapped runs on one level so the final reversal keeps their order
					int end = index;
					while(end + 1 < count && !((LayoutChar)this.runs.get(end + 1)).wrapFlag && run.level == (((LayoutChar)this.runs.get(end + 1)).level)) {
						++end;
					}

					TextLayout.reverseRange(this.runs, index, end);
					index = end;
				}
			}

			TextLayout.reverseRange(this.runs, 0, count - 1);
		}
	}

	private static void reverseRange(ArrayList list, int from, int to) {
		while(from < to) {
			LayoutChar first = (LayoutChar)list.get(from);
			LayoutChar last = (LayoutChar)list.get(to);
			list.set(from, last);
			int nextTo = to - 1;
			list.set(to, first);
			++from;
			to = nextTo;
		}
	}

	/**
	 * An x left of 0 gives the line start and an x past the last run gives the line end, with the
	 * two swapped when hasSeparators is set; otherwise the run under x, in stored order, resolves
	 * it through charIndexAt.
	 */
	public final int hitTest(PointF point) {
		float x = point.x;
		int result;
		if(x < 0) {
			if(this.hasSeparators) {
				result = this.tabStop.first + this.tabStop.second;
			}
			else {
				result = this.tabStop.first;
			}

			return result;
		}

		if(this.hasSeparators) {
			result = this.tabStop.first;
		}
		else {
			result = this.tabStop.first + this.tabStop.second;
		}

		float offset = 0;
		int size = this.runs.size();
		int index;
		for(index = 0; index < size; ++index) {
			LayoutChar run = (LayoutChar)this.runs.get(index);
			float end = offset + run.getDescent();
			if(x < end) {
				return TextLayout.charIndexAt(x - offset, run);
			}

			offset = end;
		}

		return result;
	}

	/**
	 * Stops at the first character whose midpoint is at or past offset, so the nearer boundary
	 * wins: 10-wide characters and offset 14 give start + 1.
	 */
	private static int charIndexAt(float offset, LayoutChar run) {
		TextRenderer renderer = GraphicsUtils.stateCache();
		renderer.drawRun(run.style, run.style.fontSize);
		if(run.wrapFlag) {
			offset = run.getDescent() - offset;
		}

		float previous = 0;
		int end = run.start + run.type;
		int position;
		for(position = run.start; position < end; ++position) {
			float measured = renderer.measureRange(run.text, run.start, position + 1);
			if(offset <= (previous + measured) / 2f) {
				break;
			}

			previous = measured;
		}

		return position;
	}

	/**
	 * Pass one seeks a run containing position whose wrapFlag equals hasSeparators, and pass two
	 * seeks one with the opposite flag; setting pass to 99 ends both. Positions before
	 * tabStop.first give 0, or usedWidth with hasSeparators, and positions found in no run give
	 * the other of the two.
	 */
	public final float offsetOf(int position) {
		float offset;
		if(this.hasSeparators) {
			offset = this.usedWidth;
		}
		else {
			offset = 0;
		}

		if(position >= this.tabStop.first) {
			if(this.hasSeparators) {
				offset = 0;
			}
			else {
				offset = this.usedWidth;
			}

			boolean wrapped = this.hasSeparators;
			int pass = 1;
			while(pass <= 2) {
				float runStart = 0;
				int count = this.runs.size();
				int index = 0;
				while(index < count) {
					LayoutChar run = (LayoutChar)this.runs.get(index);
					float runWidth = run.getDescent();
					if(run.wrapFlag == wrapped && position >= run.start && position <= run.start + run.type) {
						offset = runStart + this.offsetWithin(position, run, runWidth);
						pass = 99;
						break;
					}

					runStart += runWidth;
					++index;
				}

				++pass;
				wrapped = !wrapped;
			}
		}

		return offset;
	}

	private float offsetWithin(int position, LayoutChar run, float runWidth) {
		float offset;
		// At a run's start, only an unflagged run on a line without hasSeparators gives 0; every
		// other case gives runWidth.
		if(position == run.start) {
			offset = !this.hasSeparators || (run.wrapFlag) ? 0 : runWidth;
		}
		else if(position == run.start + run.type) {
			offset = runWidth;
		}
		else {
			TextRenderer renderer = GraphicsUtils.stateCache();
			renderer.drawRun(run.style, run.style.fontSize);
			offset = renderer.measureRange(run.text, run.start, position);
		}

		if(run.wrapFlag) {
			offset = runWidth - offset;
		}

		return offset;
	}
}
