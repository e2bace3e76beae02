/*
 * Draws a draggable tab-stop marker on a ruler and turns touches on it into listener callbacks.
 * The marker's shape comes from tabStopType. A drag moves the view horizontally under the finger
 * and turns the marker red while the finger is below the view. On release the listener hears
 * whether the stop was dragged off, in which case the view is removed, or only moved, and a 250 ms
 * timer is then started. A touch-down while that timer is still held is reported as a separate
 * callback instead of starting a new drag, and a HighlightView with id 1000 lives from touch-down
 * to release.
 */
package com.valroro.wordprocessor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.valroro.iphone.CGPoint;
import com.valroro.iphone.PIXEL_RECT;
import com.valroro.o2.api.R;

import app.sheet.FixedRateTimer;
import app.sheet.GraphicsUtils;
import app.sheet.HighlightView;
import app.sheet.LayoutGroup;
import app.sheet.TabStop2;
import app.sheet.TabStopMoverListener;
import app.sheet.TabStopMoverTimer;
import app.sheet.TabStopType;

public class TabStopMoverView extends LayoutGroup {
    TabStopType tabStopType;
    TabStop2 tabStopData;
    
    private FixedRateTimer animator;
    
    int stopIndex;
    float stopPosition;
    public TabStopMoverListener listener;

    private boolean touchMoved = false;
    private boolean outOfBounds;
    /**
     * Stroke width in pixels, read from the ruler tab-stop dimension resource; it is also the
     * width of the highlight bar.
     */
    private final float tabStopThickness;

    public TabStopMoverView(final Context context) {
        super(context);
        this.setBackgroundColor(Color.TRANSPARENT);
        
        tabStopThickness = getResources().getDimension(R.dimen.o2__ruler_tab_stop_thickness);
        outOfBounds = false;
        listener = null;
    }

    // Horizontal offset of the stop's marker within the given width, depending on the stop type
    final float positionFor(final int width) {
        // Left stops sit at 20% of the width, right stops at 80% and every other type at the
        // middle, so a width of 50 gives 10, 40 or 25; these match leftX, rightX and their
        // midpoint in onDraw, so the result lines up with the marker's vertical stroke.
        float ratio;
        if(tabStopType == TabStopType._tst_left)
            ratio = 0.2f;       
        else if(tabStopType == TabStopType._tst_right)
            ratio = 0.8f;
        else
            ratio = 0.5f;

        return ratio * width;
    }
    final float currentPosition() {
        return positionFor(getWidth());
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // The marker occupies 40% to 70% of the height and 20% to 80% of the width.
        float bottom = 0.7f * getHeight();
        float top = 0.4f * getHeight();
        float leftX = 0.2f * getWidth();
        float rightX = 0.8f * getWidth();
    
        // Red while the stop is dragged below the ruler, yellow otherwise
        Paint strokePaint;
        strokePaint = GraphicsUtils.strokePaint((outOfBounds ? Color.RED : Color.YELLOW), tabStopThickness);
    
        Path path = GraphicsUtils.sharedPath();
        switch(tabStopType) {
            case _tst_left:
            	GraphicsUtils.moveTo(path, leftX, top);
            	GraphicsUtils.lineTo(path, leftX, bottom);
            	GraphicsUtils.lineTo(path, rightX, bottom);
            	break;                                                   
            case _tst_right:                                          
            	GraphicsUtils.moveTo(path, rightX, top);
            	GraphicsUtils.lineTo(path, rightX, bottom);
            	GraphicsUtils.lineTo(path, leftX, bottom);        
            	break;        
            // This case has no break, so after its top bar it falls into the bar case and also
            // gets the vertical stroke, giving a T shape.
            case _tst_center:
            	GraphicsUtils.moveTo(path, leftX, top);
            	GraphicsUtils.lineTo(path, rightX, top);             
            case _tst_bar:              
            	GraphicsUtils.moveTo(path, (leftX + rightX)/2, top);
            	GraphicsUtils.lineTo(path, (leftX + rightX)/2, bottom);
            	break;
            case _tst_decimal:
            {
                // With a width of 50 the radius is 10, and the circle's center sits 10 below top,
                // so the circle touches the top of the stroke.
                float radius = 0.2f * getWidth();
                GraphicsUtils.moveTo(path, (leftX + rightX)/2, top);
                GraphicsUtils.lineTo(path, (leftX + rightX)/2, bottom);
                // Fill is used only for the circle; the style goes back to stroke so drawPath
                // below outlines the line instead of filling it.
                strokePaint.setStyle(Style.FILL);
                canvas.drawCircle((leftX + rightX)/2, top + radius, radius, strokePaint);
                strokePaint.setStyle(Style.STROKE);
                break;
            }           
        }	  	                      
    
        canvas.drawPath(path, strokePaint);          
    }

    public final void cancelAnimation() {
        if(animator != null) {
            animator.cancel();
            animator = null;
        }
    }
    private void startAnimation() {
        // Cancelling first keeps at most one timer referenced by this view.
        cancelAnimation();

        final int ms = 250;
        // Both timing arguments are 250 ms, and the timer is given this view.
        animator = new TabStopMoverTimer(this, (long)ms, (long)ms);
        animator.start();
    }

    private void notifyRelease() {
        listener.onRightTabStopMove(this);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        boolean doDefault = true;
     
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch-down while the release timer is still held is handled as a follow-up
                // tap: the timer is stopped, onRightTabStopMove is reported, no highlight is
                // added, and false is returned.
                if(null != animator) {
                    cancelAnimation();
                    doDefault = false;
                    notifyRelease();                                                                                                                                                              

                } else {
                    // Reset so that a press released without movement reports no move.
                    touchMoved = false;

                    float x = currentPosition();
                    float highlightHeight =  GraphicsUtils.getScreenRect(GraphicsUtils.getActivity(getContext())).height();
                    // The highlight starts at 80% of the height, just below the marker's bottom at
                    // 70%.
                    float yOffset = 0.8f * getHeight();

                    // Highlight bar hanging down from the stop, as tall as the screen
                    PIXEL_RECT originRect = PIXEL_RECT.create(x - tabStopThickness/2, yOffset, tabStopThickness, highlightHeight);
                    HighlightView highlightView = new HighlightView(this.getContext());
                    highlightView.layout((int)originRect.left, (int)originRect.top, (int)originRect.right, (int)originRect.bottom);
                    // The fixed id lets the release and move cases find the highlight again with
                    // findViewById.
                    highlightView.setId(1000);
                    this.addView(highlightView);
                }
                break;

            case MotionEvent.ACTION_UP:
                // Releasing below the view deletes the stop: the listener is told first, then this
                // view detaches itself from its parent.
                if(outOfBounds) {
                    listener.onCenterTabStopMove(this);
                    ((ViewGroup) this.getParent()).removeView(this);
                    outOfBounds = false;
                } else if(touchMoved) {
                    listener.onLeftTabStopMove(this);
                }
                
                // The timer starts on every release, whatever was reported, and its presence is
                // what the next touch-down checks.
                startAnimation();
                HighlightView highlightView = (HighlightView)this.findViewById(1000);
                if(GraphicsUtils.isNotNull(highlightView)) {
                    ((ViewGroup)highlightView.getParent()).removeView(highlightView);
                }
                break;
                
            case MotionEvent.ACTION_MOVE:           
                touchMoved = true;

                // Touches are taken as the center of the mover, not as an
                // offset from the mover bar point.
                CGPoint pos = CGPoint.of(event.getX(), event.getY());

                // Only a y past the view's bottom counts; a finger above the top stays in bounds.
                if(pos.y > getHeight()) {
                    outOfBounds = true;
                } else {
                    outOfBounds = false;
                }

                int l, t;
                // The touch x is local to the view, so subtracting half the width centers the view
                // on the finger; with left 100, width 40 and a touch at x 30 the new left is 110.
                // Top is kept, so the drag is horizontal only.
                l = (int)(getLeft() + (pos.x - getWidth()/2));
                t = getTop();
                layout(l, t, l + getWidth(), t + getHeight());
                // Redraw so the stroke color follows outOfBounds.
                invalidate();
                
                HighlightView h = (HighlightView)findViewById(1000);
                if(GraphicsUtils.isNotNull(h)) {
                    h.invalidate();
                }
                // Only the release reports the move, so one drag is one Undo step.
                break;
            default:
                break;
        }
        // Returning true on touch-down keeps the rest of the gesture coming to this view; only the
        // follow-up tap returns false.
        return doDefault;
    }
}
