/*
 * Paints one colour sample, optionally with its red, green and blue values written over it. The
 * value 0x00FFFFFF is shown as a red diagonal with labels forced off, and other partly transparent
 * colours sit on a grey checkerboard when labels are off; setColor stores the colour and requests
 * a redraw.
 */
package com.valroro.infopopover;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.valroro.o2.api.R;

import app.sheet.GraphicsUtils;

public class ColorSwatchView extends View {

	public boolean showLabels = false;
	private final String prefixR = getResources().getString(R.string.o2__color_swatch_prefix_R);
	private final String prefixG = getResources().getString(R.string.o2__color_swatch_prefix_G);
	private final String prefixB = getResources().getString(R.string.o2__color_swatch_prefix_B);

	int color = Color.WHITE;

	public ColorSwatchView(Context context, AttributeSet att) {
		super(context, att);
	}

	public final void setColor(int color) {
		this.color = color;
		invalidate();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		setBackgroundColor(Color.WHITE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Paint paint = GraphicsUtils.sharedPaint();

		// 0x00FFFFFF marks "no colour"
		if (!showLabels && color != 0x00FFFFFF && Color.alpha(color) != 255) {
			// Four by four cells; a cell is filled when the column's low bit plus the row is odd,
			// e.g. (x=1, y=0) and (x=0, y=1) but not (0, 0), giving an alternating pattern.
			float cellWidth = getWidth() / 4;
			float cellHeight = getWidth() / 4;
			paint.setColor(0xFFC0C0C0);
			for (int y = 0; y < 4; y++) {
				for (int x = 0; x < 4; x++) {
					if (((((x & 1) + y) & 1) == 1)) {
						canvas.drawRect(x * cellWidth, y * cellHeight, (x + 1) * cellWidth, (y + 1) * cellHeight, paint);
					}
				}
			}

		}

		int color_r = Color.red(color);
		int color_g = Color.green(color);
		int color_b = Color.blue(color);

		if (color != 0x00FFFFFF) {
			paint.setColor(color);
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			canvas.drawRect(0f, 0f, getWidth(), getHeight(), paint);
		} else {
			paint.setColor(Color.RED);
			paint.setStrokeWidth(4);
			paint.setAntiAlias(true);
			canvas.drawLine(0, getHeight(), getWidth(), 0, paint);
			// The flag stays cleared, so labels remain off for later colours until showLabels is
			// set again.
			showLabels = false;
		}

		if (showLabels) {

			// Each channel is inverted so the text contrasts with the fill; a fill of (200, 50, 0)
			// gets text of (55, 205, 255).
			paint.setColor(Color.rgb(255 - color_r, 255 - color_g, 255 - color_b));
			int textY = (getHeight() + 40) / 2;
			paint.setTextSize(40);
			canvas.drawText(prefixR + color_r, 20, textY, paint);
			canvas.drawText(prefixG + color_g, getWidth() / 2 - 52, textY, paint);
			canvas.drawText(prefixB + color_b, getWidth() - 130, textY, paint);
		}

	}

}
