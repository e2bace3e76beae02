/*
 * Draws the text cursor as a vertical line in the cursor colour through the middle of the view.
 * setSelectionRect lays the view out over a pixel rectangle and stores the half-width and height
 * that onDraw reads, so it must run before drawing places the line correctly.
 */
package app.sheet;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.valroro.iphone.PIXEL_RECT;
import com.valroro.o2.api.R;

public final class CursorView extends View {

	private final float strokeThickness;
	private final int cursorColor;
	private float height;
	private float halfWidth;
	public CursorView(Context context) {

		super(context);
		this.strokeThickness = context.getResources().getDimension(R.dimen.o2__selection_handle_stroke_thickness);
		this.cursorColor = this.getResources().getColor(R.color.o2__text_cursor_color);
		this.setBackgroundColor(Color.TRANSPARENT);
		this.setClickable(false);
		// Needed so onDraw is called for this plain View.
		this.setWillNotDraw(false);
	}

	public final void setSelectionRect(PIXEL_RECT rect) {

		this.halfWidth = rect.width() * 0.5f;
		this.height = rect.height();
		this.layout((int)rect.left, (int)rect.top, (int)rect.right, (int)rect.bottom);

	}

	protected final void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		float halfWidth = this.halfWidth;
		Paint strokePaint = GraphicsUtils.strokePaint(this.cursorColor, this.strokeThickness);
		canvas.drawLine(halfWidth, 0.0f, halfWidth, this.height, strokePaint);

	}

}
