/*
 * Draws a fixed-height OK and Cancel bar with an etched top edge, a centre divider, an optional
 * red block behind either half and centred labels read from string resources. Touches go to a
 * ButtonTouchListener given this view, and each draw reads the public highlight flags.
 */
package com.valroro.iphone;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.valroro.o2.api.R;

import app.sheet.ButtonTouchListener;

public class DialogButtons extends View {
    
	public DialogButtons(Context context, AttributeSet attrs) {
		super(context, attrs);
        okText = getResources().getString(R.string.o2__okButton);
        cancelText = getResources().getString(R.string.o2__cancelButton);		
		
		setOnTouchListener(touchListener);
	}
	
    public DialogButtons(Context context) {
        super(context);
        okText = getResources().getString(R.string.o2__okButton);
        cancelText = getResources().getString(R.string.o2__cancelButton);
        setOnTouchListener(touchListener);
    }
    
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The width comes from the parent's measure spec; the height is always buttonHeight,
		// truncated to an int.
		setMeasuredDimension(getMeasuredWidth(), (int)buttonHeight);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		int width = getWidth();
		int height = getHeight();
		
		Paint paint = new Paint();
		paint.setColor(Color.LTGRAY);
		paint.setStrokeWidth(1.0f);
		paint.setStyle(Paint.Style.STROKE);
		
		// A grey line at y 1 over a white one at y 2 forms the top edge, and the white and grey
		// lines at width/2 + 1 and width/2 form the divider.
		canvas.drawLine(2.0f, 1.0f, width - 2, 1.0f, paint);
		paint.setColor(Color.WHITE);
		canvas.drawLine(2.0f, 2.0f, width - 2, 2.0f, paint);
		canvas.drawLine(width/2 + 1, 5.0f, width/2 + 1, height - 5, paint);
		
		paint.setColor(Color.LTGRAY);
		canvas.drawLine(width/2, 5.0f, width/2, height - 5, paint);
		
		// Each half is inset from the edges and the divider: for width 300 and height 50 the OK
		// box is (5, 5, 148, 47) and Cancel is (152, 5, 298, 47).
		Rect okRect = new Rect(5, 5, width/2 - 2, height - 3);
		Rect cancelRect = new Rect(width/2 + 2, 5, width - 2, height-3);
        
        paint.setAntiAlias(true);

		paint.setStyle(Paint.Style.FILL);
		// A highlight paints a solid red block behind that button's label.
		if(okHighlighted) {
			paint.setColor(Color.RED);
			canvas.drawRect(okRect, paint);
		}
		if(cancelHighlighted) {
			paint.setColor(Color.RED);
			canvas.drawRect(cancelRect, paint);
		}
		paint.setColor(Color.BLACK);
        paint.setTextSize(16.0f);
		
		Rect okTextRect = new Rect();
		Rect cancelTextRect = new Rect();
		// The text bounds cover each whole label.
		paint.getTextBounds(okText, 0, okText.length(), okTextRect);
		paint.getTextBounds(cancelText, 0, cancelText.length(), cancelTextRect);
				
		// x subtracts the label width from left + right and halves, centring it; y adds the label
		// height to top + bottom and halves, so the baseline lands near the box's middle, using
		// integer division.
		canvas.drawText(okText, (okRect.left+okRect.right-okTextRect.width())/2, (okRect.top+okRect.bottom+okTextRect.height())/2, paint);
		canvas.drawText(cancelText, (cancelRect.left+cancelRect.right-cancelTextRect.width())/2, (cancelRect.top+cancelRect.bottom+cancelTextRect.height())/2, paint);
	}
	
	private String okText;
	private String cancelText;
	
	private float buttonHeight = 50.0f;
	
	public boolean okHighlighted = false;
	public boolean cancelHighlighted = false;
	
	/**
	 * Field initializers run before the constructor body, so this listener already exists when a
	 * constructor calls setOnTouchListener.
	 */
	private OnTouchListener touchListener = new ButtonTouchListener(this);
}
