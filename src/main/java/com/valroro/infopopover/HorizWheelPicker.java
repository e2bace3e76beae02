/*
 * Compound control wrapping a horizontally scrolling wheel of text entries between left and right
 * buttons. The constructor inflates the layout, hooks the wheel's value changes and both buttons
 * to listener classes, and records whether the layout runs right to left. Item methods pass
 * straight through to the wheel's entries, and Visitors added with addWheelListener receive each
 * index given to notifyListeners.
 */
package com.valroro.infopopover;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.valroro.iphone.HorizScrollView;
import com.valroro.o2.api.R;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;

import app.sheet.Visitor;
import app.sheet.FadeShaderFactory;
import app.sheet.PickerTapListener;
import app.sheet.PickerValueListener;
import app.sheet.WheelPickerClickListener;

public class HorizWheelPicker extends LinearLayout {

	public HorizWheelPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
    	        // getLayoutDirection exists only from API 17, so older devices keep rtl false; the
    	        // value 1 is View.LAYOUT_DIRECTION_RTL.
    	        rtl = getResources().getConfiguration().getLayoutDirection() == 1;
    	    }
		
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as root attaches the layout's views as children and returns this
		// view, so the lookups below search this picker.
		View inflated = inflater.inflate(R.layout.o2__picker_wheel, this);
		this.wheel = (HorizWheelView) inflated.findViewById(R.id.o2__picker_wheel);
		wheel.addListener(new PickerValueListener(this,this));
		Button left_button = (Button) inflated.findViewById(R.id.o2__picker_left_button);
		left_button.setOnClickListener(new WheelPickerClickListener(this));
		Button right_button = (Button) inflated.findViewById(R.id.o2__picker_right_button);
		right_button.setOnClickListener(new PickerTapListener(this));
		
	}
	
	private ArrayList<Visitor> listeners = new ArrayList<Visitor>();
	
	public final synchronized void addWheelListener(Visitor listener) {
		listeners.add(listener);
	}

	public final void notifyListeners(int index) {
		for (Visitor listener : listeners) {
			listener.onIndexSelected(index);
		}
	}
	
	private HorizWheelView wheel;

	@Override
	protected void onFinishInflate() {

		final HorizScrollView scroller = (HorizScrollView) findViewById(R.id.o2__picker_wheel_container);
		wheel = (HorizWheelView) findViewById(R.id.o2__picker_wheel);
		new FadeShaderFactory(this, scroller);

		super.onFinishInflate();
	}


	final void selectItem(String value, boolean animated) {
		wheel.selectEntry(value, false);
	}
	
	final void selectIndex(int index, boolean animated) {
		wheel.scrollToIndex(index, false);
	}

	public final String getItem(int i) {
		return wheel.getEntry(i);
	}
	
	public final void clearItems() {
		wheel.entries.clear();
	}

	public final void addItems(String[] items) {
		for (String s : items) {
			wheel.addEntry(s);
		}
	}


	/**
	 * Keeps entries in ascending numeric order: item is parsed with format and compared with each
	 * entry read by Float.parseFloat. With entries 8, 10, 12, item 11 is inserted at index 2, item
	 * 10 is dropped as already present and item 14 is appended. A parse failure is printed and the
	 * value is taken as 0; existing entries must parse with Float.parseFloat.
	 */
	public final void addItemSorted(String item, DecimalFormat format) {
		int count = wheel.entries.size();
		float newval = 0f;
		try {
			newval = format.parse(item).floatValue();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		for (int i = 0; i < count; i++) {
			float itemval = Float.parseFloat(wheel.getEntry(i));
			if (newval == itemval) {
				// already exists
				return;
			} else if (newval < itemval) {
				// insert before
				wheel.insertEntry(i, item);
				return;
			}
		}
		wheel.addEntry(item);
	}

	/**
	 * Whether the picker is laid out right to left, where the left button moves to the next item.
	 */
	public final boolean isRightToLeft() {
		return rtl;
	}

	public final void selectPrevious() {
		wheel.selectPrevious();
	}

	public final void selectNext() {
		wheel.selectNext();
	}

	public final void setSuffix(String newSuffix) {
		wheel.suffix  = newSuffix;
	}

	private boolean rtl;
}
