/*
 * Frame view for polygon shapes that only sets shape edit mode and turns drawing on.
 */
package com.valroro.notes;

import android.content.Context;

import app.sheet.RenderMode;

public class PolygonFrameView extends ShapeFrameView
{
    public PolygonFrameView(Context paramContext)
    {
        super(paramContext);
        editMode = RenderMode.SHAPE;
        setWillNotDraw(false);
    }
}
