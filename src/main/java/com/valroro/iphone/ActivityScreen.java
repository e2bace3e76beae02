/*
 * A view group that paints a black background at 70% opacity and positions no children, since
 * onLayout is empty.
 */
package com.valroro.iphone;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

public class ActivityScreen extends ViewGroup {

	public ActivityScreen(Context context) {
        super(context);
        
        this.setBackgroundColor(Color.BLACK);
        this.setAlpha(0.7f);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
        
	}

}
