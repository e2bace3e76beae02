/*
 * Draws a chart shape with a ChartRenderer into the view's parent-relative bounds, either straight
 * onto the canvas or, when cacheEnabled is set, through an offscreen bitmap rendered once and
 * blitted on later frames; the bitmap is only rebuilt while cachedBitmap is null. The base class
 * drawing runs last, over the chart.
 */
package com.valroro.notes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.valroro.iphone.PIXEL_RECT;
import com.valroro.o2.api.O2Log;

import app.sheet.AndroidCanvas;
import app.sheet.ChartRenderer;
import app.sheet.FloatRect;
import app.sheet.GraphicsUtils;
import app.sheet.RenderMode;
import app.sheet.ShapeBase2;

public class ChartFrameView extends ShapeFrameView
{
	private ChartRenderer					chartEngine;
	
	public Bitmap cachedBitmap = null;
	public boolean cacheEnabled = false;
	
	@Override
	public final boolean isTextFrame()
	{
		return false;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		ShapeBase2 shape = (ShapeBase2)getShape();
		PIXEL_RECT bounds = getParentRelativeRect();
		if (cacheEnabled)
		{
			// render the chart once into an offscreen bitmap and reuse it
			if (cachedBitmap == null)
			{
				try {
					Bitmap bm = Bitmap.createBitmap((int)bounds.width(), (int)bounds.height(), Bitmap.Config.ARGB_8888);

					Canvas cnv = new Canvas(bm);
					// Shifting by the bounds' origin puts the chart, which drawChart paints at
					// bounds.left and top, at the bitmap's 0,0.
					cnv.translate(-bounds.left, -bounds.top);
					drawChart(shape, cnv, bounds);
					
					cachedBitmap = bm;
				}
				catch (OutOfMemoryError e)
				{
					// On OutOfMemoryError cachedBitmap stays null, so this frame draws directly
					// and the next frame tries the bitmap again.
					O2Log.e("ChartFrameView","Exception creating Bitmap", e);
					O2Log.caughtException(e);
				}
			}
			
			if (cachedBitmap != null)
			{
				Paint paint = GraphicsUtils.sharedPaint();

				// Clip and restore keep the bitmap draw inside the bounds without affecting later
				// drawing.
				canvas.save(Canvas.CLIP_SAVE_FLAG);
		        canvas.clipRect(bounds);
		        
				canvas.drawBitmap(cachedBitmap, null, bounds, paint);
				canvas.restore();
			}
			else
			{
				drawChart(shape, canvas, bounds);
			}
		}
		else
		{
			drawChart(shape, canvas, bounds);
		}
		
		super.onDraw(canvas);
	}
	
	private void drawChart(ShapeBase2 shape, Canvas canvas, PIXEL_RECT bounds)
	{
        FloatRect rect = new FloatRect(bounds.left, bounds.top, bounds.width(), bounds.height());

        AndroidCanvas androidCanvas = new AndroidCanvas();
        androidCanvas.canvas = canvas;

        float deviceScale = scale;

        chartEngine.alpha = 72.0f;
        chartEngine.bounds = rect;

		try
		{
			StringBuilder sb = new StringBuilder();
			sb.append("drawChart rect=");
			sb.append(bounds);
			sb.append(" scale=");
			sb.append(deviceScale);

			chartEngine.render(shape, androidCanvas, deviceScale);
		} catch (Exception e) {
			// Renderer exceptions are logged and swallowed so they do not escape onDraw.
			O2Log.e("UIChartHelper", "Engine exception in UIChartHelper drawOther", e);
			O2Log.caughtException(e);
		}
	}
	
    public ChartFrameView(Context context)
    {
        super(context);
    	chartEngine = new ChartRenderer();

        editMode = RenderMode.SELF_DRAWN;
        setWillNotDraw(false);
    }
}
