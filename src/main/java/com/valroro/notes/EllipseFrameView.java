/*
 * Shape frame for an ellipse that draws itself: SELF_DRAWN with drawing enabled.
 */
package com.valroro.notes;

import android.content.Context;

import app.sheet.RenderMode;

/**
 * Drawing frame that presents an ellipse.
 * 
 */
public class EllipseFrameView extends ShapeFrameView {

  public EllipseFrameView(final Context context) {
    super(context);
    editMode = RenderMode.SELF_DRAWN;
    setWillNotDraw(false);
  }

}
