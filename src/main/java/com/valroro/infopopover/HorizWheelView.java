/*
 * Draws a row of text entries inside a horizontal scroller and converts between scroll offsets and
 * entry indexes. Every entry gets the same slot width, computeTotalWidth divided by the entry
 * count, so entry i sits at scroll offset i times that width. The grandparent is cast to
 * HorizScrollView for scrolling and, on attach, a scroll listener is registered there. Entries
 * must be non-empty before any width arithmetic runs, since those paths divide by entries.size().
 */
package com.valroro.infopopover;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valroro.iphone.CGRect;
import com.valroro.iphone.HorizScrollView;
import com.valroro.o2.api.R;

import java.util.ArrayList;

import app.sheet.GraphicsUtils;
import app.sheet.WheelScrollListener;

public class HorizWheelView extends SelectionPickerViewBase {

	/**
	 * lastScrollX is the text Paint used both to measure and to draw entries, so computed widths
	 * match the drawn text.
	 */
	private Paint lastScrollX = null;
	public int controlHeight = 0;
	public int paint = 0;

	public HorizWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);

		setWillNotDraw(false);

		lastScrollX = new Paint();
		lastScrollX.setTypeface(Typeface.DEFAULT);
		lastScrollX.setAntiAlias(true);
		lastScrollX.setTextSize(GraphicsUtils.dpToPixels(context, 20));

		this.snapOffset = (int) context.getResources().getDimension(R.dimen.o2__infopopover_control_height);
		entries = new ArrayList<String>();
	}

	private int snapOffset;

	private static int cachedWidth = 0;

	/**
	 * -1 means nothing selected yet; onLayout only rescrolls for an index of 0 or more.
	 */
	private int selectedIndex = -1;

	@Override
	public final void onSelect(int index) {
		// A repeat of the current index is dropped, so the base onSelect sees only changes.
		if (selectedIndex != index) {
			selectedIndex = index;
			super.onSelect(index);
		}
	}

	private int getParentWidth() {
		View v = (View) getParent().getParent();
		return v.getWidth();
	}

	public final int indexAt(int scrollX) {
		int totalWidth = HorizWheelView.this.computeTotalWidth();
		int elementWidth = totalWidth /  entries.size();
		// Rounds to the nearest slot: with 100-pixel slots, offsets 0 to 49 give index 0 and 50 to
		// 149 give 1; anything past the last entry is clamped to it.
		int index = (scrollX + (elementWidth/2) ) / elementWidth;
		if (index > entries.size() - 1) {
			index = entries.size() - 1;
		}
		return index;
	}

	ArrayList<String> entries;
	String suffix;

	final void scrollToIndex(int index, boolean animated) {
		if (!animated) {
			selectedIndex = index;
		}
		int totalWidth = HorizWheelView.this.computeTotalWidth();
		int elementWidth = totalWidth / entries.size();
		int newScrollX = elementWidth * index;
		if (animated) {
			((HorizScrollView) getParent().getParent()).smoothScrollTo(newScrollX, 0);
		} else {
			((HorizScrollView) getParent().getParent()).scrollToX(newScrollX);
		}
	}

	/**
	 * velocity times slot width gives a snap distance; when the offset past a slot boundary,
	 * shifted by half that distance unless right is true, is below it, scrollX is rounded to the
	 * nearest slot start. E.g. slot 100 and velocity 0.3 give snap 30; with right true, scrollX
	 * 220 leaves 20 < 30 and becomes 200, while 250 leaves 50 and is returned unchanged. right is
	 * true when scrollX is below paint.
	 */
	public final int snapPosition(int scrollX, float velocity) {
		final boolean right = scrollX < paint;

		int totalWidth = HorizWheelView.this.computeTotalWidth();

		int elementWidth = totalWidth / entries.size();

		int snap = (int) (velocity * elementWidth);
		if (Math.abs((scrollX + (right ? 0 : snap / 2)) % elementWidth) < snap) {
			scrollX = ((scrollX + elementWidth / 2) / elementWidth) * elementWidth;
		}
		return scrollX;
	}

	@Override
	protected void onAttachedToWindow() {
		HorizScrollView scrollView = (HorizScrollView) getParent().getParent();
		scrollView.addScrollCallback(new WheelScrollListener(this,scrollView));
		super.onAttachedToWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		final int totalWidth = computeTotalWidth();
		final int elementWidth = totalWidth / entries.size();

		CGRect bounds = CGRect.of(0, 0, getWidth(), getHeight());

		lastScrollX.setColor(Color.BLACK);
		lastScrollX.setStyle(Paint.Style.STROKE);

		// Drawing starts at half the grandparent's width, so at offset 0 the first entry is
		// centred in the visible area and each slot of scrolling brings the next to the centre;
		// controlHeight shifts every label left.
		int startX = getParentWidth() / 2;
		float baselineY = (bounds.height() - lastScrollX.ascent()) / 2;

		for (String entry : entries) {
			entry = withSuffix(entry);
			canvas.drawText(entry, startX - (lastScrollX.measureText(entry) / 2) - controlHeight, (int) baselineY, lastScrollX);
			startX += elementWidth;
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int wantedWidth = View.MeasureSpec.getSize(widthMeasureSpec);
		int wantedWidthMode = View.MeasureSpec.getMode(widthMeasureSpec);

		int width = wantedWidth;
		if (wantedWidthMode == View.MeasureSpec.EXACTLY) {
			width = wantedWidth;
		} else if (wantedWidthMode == View.MeasureSpec.AT_MOST) {
			width = wantedWidth;
		} else if (wantedWidthMode == View.MeasureSpec.UNSPECIFIED) {
			int totalWidth = HorizWheelView.this.computeTotalWidth();
			width = totalWidth + (totalWidth / entries.size()/2);
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(width, this.snapOffset);

		ViewGroup.LayoutParams current = getLayoutParams();
		if (current == null || current.width != width || current.height != this.snapOffset) {
			setLayoutParams(new LinearLayout.LayoutParams(width, this.snapOffset));
		}
	}

	/**
	 * A wheel asked for an entry before it was laid out scrolls to it now, when its scroller can
	 * reach it.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed && selectedIndex >= 0) {
			scrollToIndex(selectedIndex, false);
		}
	}

	private int computeTotalWidth() {
		int computedWidth = 0;
		// Each entry counts its measured text plus 70, then 70 more per entry plus 20 extra; two
		// entries measuring 30 and 50 give (30 + 70) + (50 + 70) + (2 + 20) * 70 = 1760.
		final int plusBit = 70;
		for (String entry : entries) {
			entry = withSuffix(entry);
			computedWidth += (lastScrollX.measureText(entry) + plusBit);
		}
		computedWidth += ((entries.size() + 20) * plusBit);
		return computedWidth;
	}

	private String withSuffix(String entry) {

		if (suffix != null) {
			entry += (" "+suffix);
		}

		return entry;
	}

	public final String getEntry(int index) {
		return entries.get(index);
	}

	public final void selectEntry(String value, boolean animated) {
		int i = 0;
		for (String entry : entries) {
			if (entry.equalsIgnoreCase(value)) {
				scrollToIndex(i, animated);
				break;
			}
			i++;
		}
	}

	public final void selectPrevious() {
		HorizScrollView scroller = (HorizScrollView) getParent().getParent();
		int current = indexAt(scroller.getScrollX());
		int newIdx = Math.max(current - 1, 0);
		scrollToIndex(newIdx, true);
		onSelect(newIdx);
	}

	public final void selectNext() {
		HorizScrollView scroller = (HorizScrollView) getParent().getParent();
		int current = indexAt(scroller.getScrollX());
		int newIdx = Math.min(current + 1, entries.size() - 1);
		scrollToIndex(newIdx, true);
		onSelect(newIdx);
	}

	public final void addEntry(String item) {
		entries.add(item);
	}

	public final void insertEntry(int i, String s) {
		entries.add(i, s);
	}

}
