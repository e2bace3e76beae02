/*
 * Image view used as a laser pointer that follows touches. Each touch moves it by rewriting its
 * FrameLayout margins so it sits horizontally centred on the touch point and above it. A primary
 * down posts the LaserPointerShower runnable after a fixed delay, and a primary up cancels that
 * runnable and sets the view GONE.
 */
package com.valroro.presentation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.sheet.LaserPointerShower;
import app.sheet.GraphicsUtils;

public class LaserPointerView extends ImageView {

	public LaserPointerView(Context context) {
		super(context);
	}

	public LaserPointerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LaserPointerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private static final int  HIDE_DELAY_MS = 500;

	private Runnable hideRunnable = new LaserPointerShower(this);

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only events whose action index is 0 drive the delayed runnable and hiding. Every event
		// still repositions the view.
		if (event.getActionIndex() == 0) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				scheduleHide(HIDE_DELAY_MS);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				hide();
			}
		}

		int laserSize = GraphicsUtils.dpToPixels(getContext(), 40.0F);

		final int halfWidth = getWidth() / 2;
		int x = (int) event.getX() - halfWidth;
		// For example, with a width of 60, a height of 60, laserSize 80 and a touch at (300, 400),
		// the margins become (270, 260). The view then ends laserSize pixels above the finger.
		int y = (int) event.getY() - (getHeight() + laserSize);

		// The cast requires the parent to be a FrameLayout.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
		lp.setMargins(x, y, 0, 0);
		setLayoutParams(lp);

		// Returning false leaves the event unconsumed.
		return false;
	}

	// The delay is fixed; the argument is not used.
	private void scheduleHide(int millis) {
		postDelayed(hideRunnable, HIDE_DELAY_MS);
	}

	public final void hide() {
		// Cancelling first stops a pending delayed runnable from running after the view is hidden.
		removeCallbacks(hideRunnable);
		setVisibility(GONE);
	}
}
