package com.valroro.notes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.valroro.o2.api.R;

/**
 * Automatically wraps children into TableRow's with a limited number of columns.
 * Incomplete rows can be filled with empty cells to keep the spacing even.
 */
public class ShapePickerPage extends TableLayout {
	/**
	 * Defaults to three cells per row.
	 */
	private LayoutInflater inflater;
	private int columnCount = 3;
	
	public ShapePickerPage(Context context) {
		this(context, null);
	}
	
	public ShapePickerPage(Context context, AttributeSet atts) {
		super(context, atts);	
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// TableRow's are added directly to the TableLayout
		if (child instanceof TableRow) {
			super.addView(child, index, params);
			return;
		}
		
		// reuse last TableRow if not full, otherwise create a new row
		TableRow row = null;
		// On an empty layout getChildAt(-1) returns null, so the first child always starts a new
		// row.
		View lastChild = getChildAt(getChildCount() - 1);
		if (lastChild instanceof TableRow) {
			TableRow tableRow = (TableRow) lastChild;
			if (tableRow.getChildCount() < columnCount) {
				row = tableRow;
			}
		}
		
		if (row == null) {
			row = (TableRow) inflater.inflate(
					R.layout.o2__shapepicker_row, this, false);
			row.setLayoutParams(params);
			// The new row goes back through this override. Because it is a TableRow it is passed
			// straight to the table, so this does not loop.
			addView(row, params);
		}
		
		// all children of the TableRow's share the available space
		if (row != null) {
			// Zero width with weight 1 gives each cell an equal share of the row width, and the
			// height matches the row.
			row.addView(child, new TableRow.LayoutParams(0, -1, 1));
		}
	}
	
	/**
	 * Pads the rows of the shape picker by adding dummy children if a row
	 * is not filled completely with children. Every child but the last one
	 * loses its bottom padding.
	 */
	public final void padRows() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof TableRow) {
				TableRow row = (TableRow) child;
				// Filler cells use the same weight, so a short row keeps the same column widths as
				// a full row.
				while (row.getChildCount() < columnCount) {
					row.addView(new FrameLayout(getContext()), new TableRow.LayoutParams(0, -1, 1));
				}
			}
			if (i < getChildCount() - 1) {
				child.setPadding(child.getPaddingLeft(), child.getPaddingTop(), child.getPaddingRight(), 0);
			}
		}
	}
}
