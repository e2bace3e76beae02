/*
 * Supplies the fill palette to ColorPickerView: twelve colours read from resources, with a row
 * count of 2.
 */
package com.valroro.infopopover;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import com.valroro.o2.api.R;

public class FillColorPickerView extends ColorPickerView {

	public FillColorPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected final int getRowCount() {
		return 2;
	}

	@Override
	protected final void addPalette() {
		// Add order is palette order: light then dark yellow, red and green, followed by aqua,
		// blue, pink, purple, light grey and black; each is read as an ARGB int.
		final Resources res = getContext().getResources();
		colors.add(res.getColor(R.color.o2__colourpicker_yellow));
		colors.add(res.getColor(R.color.o2__colourpicker_dark_yellow));
		colors.add(res.getColor(R.color.o2__colourpicker_red));
		colors.add(res.getColor(R.color.o2__colourpicker_dark_red));
		colors.add(res.getColor(R.color.o2__colourpicker_green));
		colors.add(res.getColor(R.color.o2__colourpicker_dark_green));
		colors.add(res.getColor(R.color.o2__colourpicker_aqua));
		colors.add(res.getColor(R.color.o2__colourpicker_blue));
		colors.add(res.getColor(R.color.o2__colourpicker_pink));
		colors.add(res.getColor(R.color.o2__colourpicker_purple));
		colors.add(res.getColor(R.color.o2__colourpicker_lightgrey));
		colors.add(res.getColor(R.color.o2__colourpicker_black));
	}

}
