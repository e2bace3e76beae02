/*
 * Redraws the view's own drawing cache over itself through the color filter and transfer mode
 * given to setDrawEffect, within an optional rect; without a filter it draws only as its base
 * class does.
 */
package com.valroro.notes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Xfermode;

public class AnimatableFrameView extends BaseOfficeDocumentFrameView
{
	private boolean						isDrawing				= false;
	private ColorFilter					colorFilter;
	private Paint						paint;
	private Rect						sourceRect;
	private Xfermode					xfermode;

	public AnimatableFrameView(Context context)
	{
		super(context);
		paint = new Paint();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if (colorFilter == null || isDrawing)
		{
			return;
		}
		// buildDrawingCache draws the view again and re-enters onDraw; the flag makes that pass
		// stop after the base drawing, so the cache holds unfiltered content.
		isDrawing = true;

		setDrawingCacheEnabled(true);
		buildDrawingCache();
		Bitmap bitmap = getDrawingCache();

		paint.reset();
		paint.setColorFilter(colorFilter);
		paint.setXfermode(xfermode);

		if (sourceRect == null)
		{
			canvas.drawBitmap(bitmap, 0, 0, paint);
		}
		else
		{
			canvas.drawBitmap(bitmap, sourceRect, sourceRect, paint);
		}
		setDrawingCacheEnabled(false);
		isDrawing = false;
	}

	public final void setDrawEffect(ColorFilter newColorFilter, Xfermode newXfermode, Rect newRect)
	{
		this.colorFilter = newColorFilter;
		this.xfermode = newXfermode;
		this.sourceRect = newRect;
	}
}
