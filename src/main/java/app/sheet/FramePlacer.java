/*
 * Maps a floating frame between its stored position settings and a point rectangle in a text
 * column. placeWithin takes a laid-out rectangle, turns it into offsets in inches chosen by the
 * frame's relative-from and relative-to settings, and moves the frame; getBounds goes the other
 * way through computeHorizontal and computeVertical. Both paths can read the public origin, which
 * callers must set first, and anchoredToText, fixed at construction, switches off the vertical
 * limits.
 */
package app.sheet;

import android.graphics.PointF;

import com.valroro.iphone.TEXT_POINT;
import com.valroro.iphone.TEXT_RECT;

import o2.PageLayoutEngine;

public final class FramePlacer {

	public FloatingObject frame;
	/**
	 * placeWithin casts this to TEXT_POINT, so it must hold one; computeHorizontal adds its x for
	 * column and margin frames.
	 */
	public PointF origin;
	public boolean anchoredToText;
	private PageLayoutEngine layout;


	public FramePlacer(FloatingObject frame, PageLayoutEngine layout) {

		this.frame = frame;
		this.layout = layout;

		// True when the host's block owner is a ChainedNode; computeVertical then skips both of
		// its final overrides.
		this.anchoredToText = frame.host.findBlockOwner() instanceof ChainedNode;

	}

	/**
	 * Stores the frame's offsets in inches from a laid-out rectangle, then moves it. Offsets
	 * default to rect minus origin; absolute page frames use rect itself, e.g. rect.left 100 and
	 * origin.x 40 give 60 points for a margin frame but 100 for a page frame, before conversion.
	 */
	public final void placeWithin(TEXT_RECT rect, int thread, TextColumn column, boolean clipToBounds) {

		TEXT_POINT origin = (TEXT_POINT)this.origin;
		float initialX = GraphicsUtils.pointsToInches(rect.left - origin.x);
		float f = GraphicsUtils.pointsToInches(rect.top - origin.y);
		float originWidth = GraphicsUtils.pointsToInches(rect.width());
		float originHeight = GraphicsUtils.pointsToInches(rect.height());

		switch(this.frame.hRelativeFrom) {
		case _dha_absolute:
			switch(this.frame.hRelativeTo) {
			case _dhrt_margin:
			case _dhrt_leftMargin: {
				initialX = GraphicsUtils.pointsToInches(rect.left - origin.x);
				break;

			}
			case _dhrt_column: {
				initialX = GraphicsUtils.pointsToInches(rect.left - origin.x);
				break;

			}
			case _dhrt_page: {
				initialX = GraphicsUtils.pointsToInches(rect.left);
				break;

			}
			default: {
			}
			}
			break;
		default: {
		}
		}

		switch(this.frame.vRelativeFrom) {
		case _dva_absolute:
			switch(this.frame.vRelativeTo) {
			case _dvrt_topMargin:
			case _dvrt_margin: {
				f = GraphicsUtils.pointsToInches(rect.top - origin.y);
				break;
			}
			case _dvrt_page: {
				f = GraphicsUtils.pointsToInches(rect.top);
				break;
			}
			case _dvrt_paragraph:
			case _dvrt_invalid: {
				// measure relative to the run holding the anchor position
				Cursor cursor = this.layout.document.getLineAt(0);
				// thread serves as the anchor's text position here and in moveTo.
				cursor.setPosition(thread);
				// The vertical offset is measured from the top of the run that holds the anchor
				// position, or as in computeVertical when the anchor lies past the text.
				SelectionRange2 run = column.findRun(cursor, true);
				float runTop = 0.0f;
				if(run == null) {
					LineLayout2 textRow = (LineLayout2)GraphicsUtils.lastElement(column.lines);
					run = column.resolveRunOrNull(textRow);
					if(run != null) {
						runTop = run.getBounds().top + run.getBounds().height();
					} else if(textRow != null) {
						runTop = textRow.rect.top;
					}
				} else {
					runTop = run.getBounds().top;
				}
				f = GraphicsUtils.pointsToInches(rect.top - runTop);
				break;
			}
			default: {
			}
			}
			break;
		default: {
		}
		}

		column.getHeight();
		// A non-null result replaces the frame by its textInfo, and the column swaps the old frame
		// for it.
		ShapeNode2 moved = this.frame.moveTo(thread, initialX, f, originWidth, originHeight);
		if(moved != null) {
			FloatingObject previous = this.frame;
			this.frame = moved.textInfo;
			column.replaceShape(previous, this.frame);
		}

	}


	/**
	 * Left edge in points for getBounds. Absolute and percentage frames keep hPosition against the
	 * page or an unlisted target and add origin.x for column or margin; frame width is hTotal
	 * minus hPosition.
	 */
	private float computeHorizontal(TextColumn column) {

		float initialX = GraphicsUtils.inchesToPoints((float)this.frame.getHPosition());
		float right = GraphicsUtils.inchesToPoints((float)this.frame.getHTotal());
		float frameWidth = right - initialX;

		float columnX = 0.0f;
		float columnWidth = GraphicsUtils.inchesToPoints(column.width);

		float result = initialX;

		switch(this.frame.hRelativeFrom) {

		case _dha_absolute:
		case _dha_percentage:
			switch(this.frame.hRelativeTo) {

			case _dhrt_invalid:

			case _dhrt_page: {
				result = initialX;
				break;
			}

			case _dhrt_column: {

				result = this.origin.x + initialX;
				break;

			}

			case _dhrt_margin:

			case _dhrt_leftMargin: {

				result = this.origin.x + initialX;
				break;
			}


			}

			break;

		case _dha_left:

			result = 0.0f;
			if(this.frame.hRelativeTo == HorizontalRelativeTo._dhrt_margin) {

				result = GraphicsUtils.inchesToPoints(column.getLeftInset()) + 0.0f;

			}

			break;

		case _dha_right:
			result = columnWidth - frameWidth;
			if(this.frame.hRelativeTo == HorizontalRelativeTo._dhrt_margin) {
				result -= GraphicsUtils.inchesToPoints(column.getRightInset());

			}
			break;

		case _dha_inside:

		case _dha_outside:
			break;

		// Column 400, frame 100 gives 150; with margin insets 20 left and 30 right, (20 + 370 -
		// 100) / 2 = 145.
		case _dha_center:
			columnX = 0.0f;
			if(this.frame.hRelativeTo == HorizontalRelativeTo._dhrt_margin) {
				columnX += GraphicsUtils.inchesToPoints(column.getLeftInset());
				columnWidth -= GraphicsUtils.inchesToPoints(column.getRightInset());
			}

			result = (columnX + columnWidth) - frameWidth;
			result /= 2.0f;

		}

		return result;
	}

	/**
	 * Top edge in points for getBounds; frame height is vTotal minus vPosition. Absolute and
	 * percentage frames add vPosition to a reference line chosen by vRelativeTo, and wouldNotVisit
	 * asks for the clamp to the column bottom.
	 */
	private float computeVertical(TextColumn column, boolean wouldNotVisit) {

		float vPosition = GraphicsUtils.inchesToPoints((float)this.frame.getVPosition());
		float initialX = vPosition;
		float vTotal = GraphicsUtils.inchesToPoints((float)this.frame.getVTotal());
		float result = vPosition;
		float maxFloat1, maxFloat2;
		ShapeNode2 host;
		Cursor cursor;
		LineLayout2 textRow;

		boolean exceedsColumn = false;
		float frameHeight = vTotal - vPosition;
		float columnHeight = GraphicsUtils.inchesToPoints(column.getHeight());

		switch(this.frame.vRelativeFrom) {
  		case _dva_absolute:
		case _dva_percentage:

			switch(this.frame.vRelativeTo) {
			
			case _dvrt_page:
			case _dvrt_topMargin: {
				result = vPosition;
				break;
			}
			case _dvrt_bottomMargin:
			case _dvrt_line:
			case _dvrt_insideMargin: {
				// Column height 500, bottom inset 20 and vPosition 10 give 490.
				result = columnHeight - GraphicsUtils.inchesToPoints(column.getBottomInset()) + vPosition;
				break;
			}
			case _dvrt_invalid:
			case _dvrt_paragraph: {
				host = this.frame.host;
				cursor = new Cursor(host.findBlockOwner(), 0);
				cursor.setPosition(host.startPosition());

				SelectionRange2 run = column.findRun(cursor, true);
				float runTop = 0.0f;
				boolean afterLastRow = false;
				// No run holds the anchor: measure from the bottom of the last line's run, else
				// that line's top, else 0 when neither exists.
				if(run == null) {
					afterLastRow = true;
					textRow = (LineLayout2)GraphicsUtils.lastElement(column.lines);
					run = column.resolveRunOrNull(textRow);
					if(run == null && textRow != null) {
						runTop = textRow.rect.top;
					}

				}

				if(run != null) {
					runTop = run.getBounds().top;
					if(afterLastRow) {
						runTop += run.getBounds().height();
					}
				}

				result = runTop + vPosition;
				break;

			}
			case _dvrt_margin: {
				// The frame starts below the larger of the top inset and the left exclusion's
				// bottom edge; a missing exclusion or rectangle counts as 0.
				float exclusionTop = column.leftExclusion != null ? column.leftExclusion.rect != null ? column.leftExclusion.rect.top : 0.0f : 0.0f;
				float exclusionHeight = column.leftExclusion != null ? column.leftExclusion.rect != null ? column.leftExclusion.rect.height() : 0.0f : 0.0f;
				result = GraphicsUtils.maxFloat(GraphicsUtils.inchesToPoints(column.getTopInset()), exclusionTop + exclusionHeight) + vPosition;
				break;
			}
			default: {
			}


			}

			break;


		case _dva_top:
			result = 0.0f;
			break;

		case _dva_outside:
		case _dva_inside:
			result = vPosition;
			break;

		case _dva_center:
			maxFloat1 = 0.0f;
			maxFloat2 = columnHeight;
			if(this.frame.vRelativeTo == VerticalRelativeTo._dvrt_margin) {
				 maxFloat1 += GraphicsUtils.inchesToPoints(column.getTopInset());
				 maxFloat2 -= GraphicsUtils.inchesToPoints(column.getBottomInset());
				 wouldNotVisit = true;
				 exceedsColumn = frameHeight > columnHeight;
			}
			result = (maxFloat1 + maxFloat2) - frameHeight;
			result /= 2.0f;
			break;

		case _dva_bottom:
			result = columnHeight - frameHeight;
			break;

		default:
			result = initialX;

		}

		// keep the frame inside the column unless it is anchored to text
		if(wouldNotVisit && !this.anchoredToText)
  			result = GraphicsUtils.minFloat(columnHeight - frameHeight, result);

		// Overrides the clamp: a centred margin frame 600 high in a 500-point column would clamp
		// to -100, so it falls back to its stored vPosition.
		if(exceedsColumn && !this.anchoredToText)
			result = initialX;

		return result;
	}

	/**
	 * computeVertical receives false here, so clamping happens only where its margin centring
	 * turns it on.
	 */
	public final TEXT_RECT getBounds(TextColumn column, boolean wouldNotVisit) {

		float initialX = GraphicsUtils.inchesToPoints((float)this.frame.getHPosition());
		float f2 = GraphicsUtils.inchesToPoints((float)this.frame.getVPosition());
		float hTotal = GraphicsUtils.inchesToPoints((float)this.frame.getHTotal());
		float vTotal = GraphicsUtils.inchesToPoints((float)this.frame.getVTotal());
		return TEXT_RECT.create(this.computeHorizontal(column), this.computeVertical(column, false), hTotal - initialX, vTotal - f2);

	}

}
