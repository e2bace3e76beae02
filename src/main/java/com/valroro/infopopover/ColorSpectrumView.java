/*
 * Paints a hue-by-lightness colour field with a crosshair at the selected point, and places that
 * point from a colour. A rainbow gradient runs across the width, then a vertical overlay fades
 * from white at the top to clear at the middle and from clear to black at the bottom; selectionX
 * and selectionY are view pixels read on every draw.
 */
package com.valroro.infopopover;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.valroro.iphone.CGRect;

import app.sheet.GraphicsUtils;

public class ColorSpectrumView extends SelectionPickerViewBase {

	public float selectionX = 0;
	public float selectionY = 0;
	
	public ColorSpectrumView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = GraphicsUtils.sharedPaint();
		
		int[] colours = new int[] { Color.rgb(255, 0, 0), Color.rgb(255, 255, 0), Color.rgb(0, 255, 0), Color.rgb(0, 255, 255), Color.rgb(0, 0, 255), Color.rgb(255, 0, 255),
				Color.rgb(255, 0, 0) };

		// Null positions spread the seven stops evenly, so each of the six hue bands spans a sixth
		// of the width; red at both ends joins the right edge to the left.
		LinearGradient gradient = new LinearGradient(0, 0, getWidth(), 0, colours, null, Shader.TileMode.CLAMP);
		paint.setShader(gradient);
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		paint.setShader(null);
		
		colours = new int[] { Color.WHITE, Color.argb(0, 255, 255, 255), Color.TRANSPARENT, Color.BLACK };
		// The repeated 0.5 stop makes a hard switch at mid-height, so only the top half lightens
		// and only the bottom half darkens.
		float[] offsets = new float[] { 0f, 0.5f, 0.5f, 1f };
		gradient = new LinearGradient(0, 0, 0, getHeight(), colours, offsets, Shader.TileMode.CLAMP);
		paint.setShader(gradient);
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		paint.setShader(null);

		// The white filled bars are drawn first and the same four rectangles are then outlined in
		// black, keeping the crosshair visible on both light and dark areas.
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);
		
		int handleRadius = 20;
		
		// Crosshair lines around the selection point, leaving a gap of handleRadius
		canvas.drawRect(CGRect.of(0, (selectionY - 2), (selectionX - handleRadius), 4), paint);
		canvas.drawRect(CGRect.of((selectionX - 2), 0, 4, (selectionY - handleRadius)), paint);
		canvas.drawRect(CGRect.of((selectionX + handleRadius), (selectionY - 2), (getWidth() - (selectionX + handleRadius)), 4), paint);
		canvas.drawRect(CGRect.of((selectionX - 2), (selectionY + handleRadius), 4, (getHeight() - (selectionY + handleRadius))), paint);
		
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(1);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(CGRect.of(0, (selectionY - 2), (selectionX - handleRadius), 4), paint);
		canvas.drawRect(CGRect.of((selectionX - 2), 0, 4, (selectionY - handleRadius)), paint);
		canvas.drawRect(CGRect.of((selectionX + handleRadius), (selectionY - 2), (getWidth() - (selectionX + handleRadius)), 4), paint);
		canvas.drawRect(CGRect.of((selectionX - 2), (selectionY + handleRadius), 4, (getHeight() - (selectionY + handleRadius))), paint);
		
	}

	/**
	 * Moves the crosshair to colour: its hue across the width and its lightness up the height, the
	 * same fractions that a touch is read with.
	 */
	public final void setSelectedColor(int colour) {
		float[] hsv = new float[3];
		Color.colorToHSV(colour, hsv);
		int red = Color.red(colour);
		int green = Color.green(colour);
		int blue = Color.blue(colour);
		// HSL lightness is (max + min) / 2 on a 0..1 scale, hence the divisor 510; pure red gives
		// 255 / 510 = 0.5, which lands on the clear middle row.
		float lightness = (Math.max(red, Math.max(green, blue)) + Math.min(red, Math.min(green, blue))) / 510f;
		selectionX = getWidth() * (hsv[0] / 360f);
		selectionY = getHeight() * (1.0f - lightness);
		invalidate();
	}
}
