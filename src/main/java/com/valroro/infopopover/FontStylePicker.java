/*
 * Radio button picker that allows several font styles to be on at once by turning off single
 * selection.
 */
package com.valroro.infopopover;

import android.content.Context;
import android.util.AttributeSet;

public class FontStylePicker extends RadioButtonPicker {

	
	public FontStylePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		singleSelect = false;
	}

	
}
