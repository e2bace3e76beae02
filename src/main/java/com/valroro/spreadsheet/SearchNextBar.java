/*
 * Builds a hidden horizontal bar with 100 px-wide cancel and next buttons and a white result label
 * over translucent black, laid out full width and only as tall as its content. No click listeners
 * are set here.
 */
package com.valroro.spreadsheet;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valroro.o2.api.R;

public class SearchNextBar extends LinearLayout {

	private static int backgroundColor;

	static {
		Color.argb(0x44, 0x28, 0x28, 0x28);
		// Alpha 0x64 is 100 of 255, about 39% opaque black.
		backgroundColor = Color.argb(0x64, 0x00, 0x00, 0x00);
	}

	private Button cancelButton = null;
	private Button nextButton = null;
	private TextView resultLabel = null;

	public SearchNextBar(Context context) {
		super(context);

		cancelButton = new Button(context);
		nextButton = new Button(context);
		resultLabel = new TextView(context);

		cancelButton.setText(R.string.o2__cancelButton);
		nextButton.setText(R.string.o2__nextButton);

		cancelButton.setWidth(100);
		nextButton.setWidth(100);

		resultLabel.setTextColor(Color.WHITE);

		setBackgroundColor(backgroundColor);
		// Starts GONE, so the bar takes no space until it is made visible.
		setVisibility(View.GONE);

		addView(cancelButton);
		addView(nextButton);
		addView(resultLabel);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.RIGHT;

		setOrientation(HORIZONTAL);
		setLayoutParams(params);
	}
}
