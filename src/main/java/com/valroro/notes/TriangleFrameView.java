/*
 * A shape frame that draws itself, with drawing switched on so onDraw runs.
 */
package com.valroro.notes;

import android.content.Context;

import app.sheet.RenderMode;

public class TriangleFrameView extends ShapeFrameView {

	public TriangleFrameView(Context context) {
		super(context);
		editMode = RenderMode.SELF_DRAWN;
		setWillNotDraw(false);
	}

}
