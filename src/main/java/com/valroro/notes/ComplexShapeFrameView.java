/*
 * A ShapeFrameView that reports itself as a text frame and draws itself, with
 * setWillNotDraw(false) so onDraw runs.
 */
package com.valroro.notes;

import android.content.Context;

import app.sheet.RenderMode;

public class ComplexShapeFrameView extends ShapeFrameView
{
	@Override
	public boolean isTextFrame()
	{
		return true;		
	}
		
	public ComplexShapeFrameView(Context context)
	{
		super(context);
        editMode = RenderMode.SELF_DRAWN;
        setWillNotDraw(false);
	}
}
