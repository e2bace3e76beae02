/*
 * Draws a sample text box: a gray dashed rectangle inset by an eighth of the view on each side,
 * with the string resource centered in it in serif type.
 */
package com.valroro.notes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.valroro.o2.api.R;

/**
 * Rectangular text box drawn with a dashed border and sample text.
 *
 */
public class ExampleTextBox extends RectangleFrameView {

  private Paint paint = new Paint();
  private PathEffect dashEffect = new DashPathEffect(new float[] {
      3, 3
  }, 0);
  private Rect textBounds = new Rect();
  private String text;

  public ExampleTextBox(Context context) {
    super(context);
    paint.setColor(Color.GRAY);
    paint.setTextAlign(Paint.Align.CENTER);
    paint.setTypeface(Typeface.SERIF);
    text = getResources().getString(R.string.o2__example_text_box);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    final int marginX = getWidth() / 8;
    final int marginY = getHeight() / 8;
    // Set up to draw the dashed text box.
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(3);
    paint.setAntiAlias(false);
    paint.setPathEffect(dashEffect);
    canvas.drawRect(marginX, marginY, getWidth() - marginX, getHeight() - marginY, paint);
    // Set up to draw the text.
    paint.setPathEffect(null);
    // Half of height minus one margin; height 80 gives marginY 10 and text size 35.
    final int textSize = (getHeight() - marginY) / 2;
    paint.setStyle(Paint.Style.FILL);
    paint.setAntiAlias(true);
    paint.setTextSize(textSize);
    // Only the first character is measured, so text must be non-empty; its height centers the
    // baseline, e.g. height 80 and glyph height 24 give y = 52.
    paint.getTextBounds(text, 0, 1, textBounds);
    canvas.drawText(text, getWidth() / 2, (getHeight() + textBounds.height()) / 2, paint);
  }

}
