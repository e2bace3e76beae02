/*
 * A stepper control that draws a shadowed rounded box holding up and down triangles and the
 * current value as a whole number. A press in the upper half of the view adds step and a press in
 * the lower half subtracts it, each change invalidating to redraw. An arrow is drawn in a lighter
 * grey once its direction has reached its limit, maxValue for up and 0 for down.
 */
package com.valroro.iphone;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;

import com.valroro.o2.api.R;

import app.sheet.GraphicsUtils;

public class NumberUpDownView extends View {
    private float value = 0.0f;
    private float minValue = 0.0f;
    private float maxValue = 5.0f;
    private float step = 1.0f;
    private int tapCount = 0;
    
    @SuppressWarnings("deprecation")
    public NumberUpDownView(Context context) {
        super(context);
        
        setBackgroundColor(Color.TRANSPARENT);
        
        context.getResources().getDimension(R.dimen.o2__updown_width);
        context.getResources().getDimension(R.dimen.o2__updown_height);
    }
    
    private void increment() {
        // Increments only while value is below maxValue; with the defaults 0 to 5 and step 1 the
        // value stops at 5.
        if(value < maxValue) {
            value += step;
            invalidate();
        }
    }
    
    private void decrement() {
        // Decrements only while value is above 0; from 2 with step 1, two taps reach 0 and further
        // taps change nothing.
        if(value > 0.0f) {
            value -= step;
            invalidate();
        }
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        Rect r = canvas.getClipBounds();
        // The clip bounds are turned into an origin and size and inset by 5 to leave room for the
        // shadow, so a 100 by 60 clip at (0, 0) gives a 90 by 50 box at (5, 5).
        CGRect updownRect = new CGRect(r.left, r.top, r.right-r.left, r.bottom-r.top);
        updownRect = CGRect.inset(updownRect, 5, 5);
        
        Paint paint = new Paint();
        
        canvas.save();
        // Only this first fill carries the shadow, 3 pixels down; the shadow layer is then
        // switched off so the later fill and strokes on the same Paint have none.
        paint.setShadowLayer(5.0f, 0.0f, 3.0f, Color.DKGRAY);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(updownRect, 9.0f, 9.0f, paint);
        
        paint.setShadowLayer(0.0f, 0.0f, 0.0f, Color.DKGRAY);
        canvas.restore();
        
        // A light fill over the same rounded rect hides the black fill, leaving only its shadow
        // showing around the edge.
        paint.setColor(Color.argb(0xff, 0xdc, 0xdc, 0xe2));
        canvas.drawRoundRect(updownRect, 9.0f, 9.0f, paint);
        
        paint.setAntiAlias(false);
        
        paint.setColor(Color.argb(0xff, 0x96, 0x96, 0x96));
        paint.setStyle(Paint.Style.STROKE);
        // A grey line with a white line one pixel below it across the middle gives an etched
        // divider between the up and down halves.
        canvas.drawLine(updownRect.left, 
        				updownRect.top + updownRect.height()/2, 
        				updownRect.left + updownRect.width(), 
        				updownRect.top + updownRect.height()/2, 
        				paint);
        
        paint.setColor(Color.argb(0xff, 0xff, 0xff, 0xff));
        canvas.drawLine(updownRect.left, 
        				updownRect.top + updownRect.height()/2 + 1.0f, 
        				updownRect.left + updownRect.width(), 
        				updownRect.top + updownRect.height()/2 + 1.0f, 
        				paint);
        
        // The outline is stroked last so it sits on top of the fill and the divider.
        paint.setColor(Color.argb(0xff, 0x6e, 0x6e, 0x6e));
        paint.setStrokeWidth(1.1f);
        canvas.drawRoundRect(updownRect, 9.0f, 9.0f, paint);
        
        paint.setAntiAlias(true);
        
        float upOrigin = 0.0f;
        float upHeight = 12.0f;
        float downHeight = upHeight + 2;
        float upWidth = 10.0f;
        float leftArrows = 0.0f;
        float dividerY = 0.0f;
        float downOrigin = 0.0f;
        
        // The arrows are centred vertically in the clip: with top 0 and height 60, upOrigin is (60
        // - 12 - 14) / 2 = 17, dividerY is 23 and downOrigin 37, and leftArrows sits 20 pixels in
        // from the right edge.
        upOrigin = r.top + (r.bottom - r.top - upHeight - downHeight)/2;
        leftArrows = r.left + (r.right - r.left) - upWidth - 10;
        dividerY = upOrigin + upHeight/2;
        downOrigin = dividerY + downHeight;
        float midArrows = leftArrows + upWidth/2;
        
        // The up arrow is darker while value can still increase and lighter once it has reached
        // maxValue.
        if(value < maxValue) {
            paint.setColor(Color.argb(0xff, 0x6e, 0x6e, 0x6e));
            paint.setStyle(Paint.Style.FILL);
        }
        else {
            paint.setColor(Color.argb(0xff, 0x8c, 0x8c, 0x8c));
            paint.setStyle(Paint.Style.FILL);
        }
        
        Path arrow = GraphicsUtils.sharedPath();
        // The up triangle has its base on dividerY, upWidth wide, and its tip at upOrigin,
        // upHeight/2 above the base.
        arrow.moveTo(leftArrows, dividerY);
        arrow.lineTo(leftArrows, dividerY);
        arrow.lineTo(leftArrows + upWidth, dividerY);
        arrow.lineTo(leftArrows + upWidth/2,upOrigin);
        arrow.lineTo(leftArrows, dividerY);
        canvas.drawPath(arrow, paint);
        
        if(value > 0.0f) {
            paint.setColor(Color.argb(0xff, 0x6e, 0x6e, 0x6e));
            paint.setStyle(Paint.Style.FILL);
        }
        else {
            paint.setColor(Color.argb(0xff, 0x8c, 0x8c, 0x8c));
            paint.setStyle(Paint.Style.FILL);
        }
        
        // The Path is cleared first so the next drawPath fills only the down triangle.
        arrow.reset();
        // The down triangle has its base on downOrigin and its tip upHeight/2 below it, on the
        // arrows' centre line.
        arrow.moveTo(leftArrows, downOrigin);
        arrow.lineTo(leftArrows + upWidth, downOrigin);
        arrow.lineTo(midArrows, downOrigin + upHeight/2);
        arrow.lineTo(leftArrows, downOrigin);
        
        canvas.drawPath(arrow, paint);
        
        Rect textBounds = null;
        // The value is cast to an int for display, so a fractional value shows only its whole
        // part.
        String text = Integer.toString((int) value);
        
        Typeface fontFace = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
        
        paint.setTextSize(3.0f * updownRect.height() / 8.0f);
        paint.setTypeface(fontFace);
        
        fontFace = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
        // The bold label is five-eighths of the box height, 31.25 for a 50-high box.
        paint.setTextSize(5.0f * updownRect.height() / 8.0f);
        paint.setTypeface(fontFace);
        
        paint.setColor(Color.BLACK);
        float textWidth = paint.measureText(text);
        
        // The label is centred horizontally by its measured width, and because ascent is negative
        // this baseline puts the midpoint of ascent and descent at the box's vertical centre.
        canvas.drawText(text, updownRect.left + (updownRect.width() - textWidth)/2, 
        		updownRect.top + (updownRect.height() - paint.ascent() - paint.descent())/2, 
        		paint);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each press acts once, on ACTION_DOWN, so holding does not repeat; the half is judged
        // against the full view height, not the inset box.
        boolean consumed = false;
        
        switch(event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            {
                CGPoint pt = CGPoint.of(event.getX(), event.getY());
                if(pt.y < getHeight()/2) {
                    increment();
                }
                else {
                    decrement();
                }
                consumed = true;
            }
            break;
        case MotionEvent.ACTION_UP:
            break;
        case MotionEvent.ACTION_MOVE:
            break;
        }
        return consumed;
    }
}
