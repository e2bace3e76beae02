package com.valroro.spreadsheet;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.valroro.iphone.FullScrollView;
import com.valroro.notes.BaseOfficeDocumentFrameView;

public class WorksheetFloatingItemView extends FullScrollView {
	FrameLayout contentFrame;

	public WorksheetFloatingItemView(Context context) {
		super(context);

		setWillNotDraw(false);
		setClipChildren(true);
		disableClamp(false);
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);

		contentFrame = new FrameLayout(context);
		contentFrame.setWillNotDraw(false);
		// The single child frame. All floating frames are added to it.
		addView(contentFrame);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Never consumes touches, so they reach the views beneath.
		return false;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The frame is laid out from the origin to r and b.
		contentFrame.layout(0, 0, r, b);
	}

	public final void addFrame(BaseOfficeDocumentFrameView frame) {
		contentFrame.addView(frame);
	}
}
