/*
 * Holds one line's layout items, which are selection ranges and tables, together with the line's
 * rectangle. layoutItems fits the rectangle's top and bottom around the items plus their spacing.
 * trimItems copies the first item's start into first and the last item's end into last.
 * collectIntersections hands the visible areas of dirty items that meet a given rectangle to
 * another line as exclusions.
 */
package app.sheet;

import com.valroro.iphone.CGRect;
import com.valroro.iphone.TEXT_RECT;

import java.util.ArrayList;

public class LineLayout2 {
	public ArrayList items = new ArrayList();
	public TEXT_RECT rect;
	public PageGeometry layout;
	
	public Cursor first;
	public Cursor last;
	
	public final void setBounds(TEXT_RECT value) {
		rect.set(value);
	}
	
	public final boolean isEmpty() {
		return items.isEmpty();
	}
	
	public final void addItem(SelectionRange2 entry) {
		items.add(entry);
	}
	
	public final void addItem(TableLayout2 entry) {
		items.add(entry);
	}
	
	/**
	 * Top becomes the smallest item top minus its top span, which is zero when ignoresTopSpan
	 * holds. Bottom becomes the largest item bottom plus its vertical span. Example: tops 10 and
	 * 20 with span 2 give top 8. With no items, the line gets zero height at its current top.
	 */
	public final void layoutItems(TextColumn column) {
		boolean found = false;
		
		float right = 0f;
		float left = Float.MAX_VALUE;
		float bottom = 0f;
		float top = Float.MAX_VALUE;
		
		int count = items.size();
		for (int i = 0;  i < count; i++) {
			LayoutItem item = (LayoutItem)items.get(i);
			found = true;
			
			Cursor startRange = item.getStart();
			
			CellMetrics metrics = new CellMetrics(startRange.findSpan(), column.story);
			float minSpan = RefCountedObject.ignoresTopSpan(metrics, startRange, column, this) ? 0f : metrics.getHorizontalSpan();
			float verticalSpan = metrics.getVerticalSpan();
			float rightInset = metrics.getRightInset();
			float leftInset = metrics.getLeftInset();
			
			TEXT_RECT bounds = item.getBounds();
			
			right = GraphicsUtils.maxFloat(right, CGRect.getRight(bounds) + rightInset);
			left = GraphicsUtils.minFloat(left, CGRect.getLeft(bounds) - leftInset);
			bottom = GraphicsUtils.maxFloat(bottom, CGRect.getBottom(bounds) + verticalSpan);
			top = GraphicsUtils.minFloat(top, CGRect.getTop(bounds) - minSpan);
		}
			
		if (found) {
			rect.top = top;
			rect.bottom = bottom;
		} else
			rect.bottom = rect.top;
	}
	
	public final void trimItems() {
		if (GraphicsUtils.isListEmpty(items))
			return;
		
		LayoutItem item = (LayoutItem)items.get(0);
		first.copyFrom(item.getStart());
		item = (LayoutItem)GraphicsUtils.lastElement(items);
		// A trailing table item is updated from its parent before its end is read.
		if (item instanceof TableLayout2)
			((TableLayout2)item).applyFromParent();
		last.copyFrom(item.getEnd());
	}
	
	public final void collectIntersections(LineLayout line, CGRect rect) {
		ArrayList rects = null;
		
		int count = items.size();
		for (int i = 0; i < count; i++) {
			TEXT_RECT area;
			LayoutItem item = (LayoutItem)items.get(i);
			// Items are skipped when they are not dirty or when their visible bounds fail
			// setIntersect with rect. The list is created only on the first hit.
			if (!item.isDirty() || !(area = item.getVisibleBounds()).setIntersect(rect, area))
				continue;
			
			if (rects == null)
				rects = new ArrayList();
			
			rects.add(area);
		}
		
		// Exclusions are passed only when at least one item qualified.
		if (rects != null)
			line.addExclusions(rects);
	}

}
