/*
 * Hosts one TrackChangesView on a light grey background and passes layout, selection, touch and
 * viewport calls on to it.
 */
package com.valroro.wordprocessor;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.valroro.iphone.PIXEL_RECT;

import app.sheet.TrackChangeEntry;

public class TrackChangesViewContainer extends FrameLayout
{
    private TrackChangesView trackView = null;
    
    public TrackChangesViewContainer(Context context, CoreTextPageView contentView)
    {
        super(context);
        this.trackView = new TrackChangesView(context, contentView);
        addView(this.trackView);
        setBackgroundColor(Color.argb(255, 245, 242, 242));
    }
    
    /**
     * layoutChanges must run before invalidate so the redraw uses fresh bubble offsets and content
     * height.
     */
    public final void refreshChanges()
    {
        this.trackView.layoutChanges();
        this.trackView.invalidate();
    }
    
    /**
     * The container takes the rectangle in its parent's coordinates, while the inner view fills it
     * from its own origin, so both have the same size.
     */
    public final void setBounds(PIXEL_RECT rectangle)
    {
        layout((int)rectangle.left, (int)rectangle.top, (int)rectangle.right, (int)rectangle.bottom);
        this.trackView.layout(0, 0, (int)rectangle.width(), (int)rectangle.height());
    }
    
    public final void selectChange(TrackChangeEntry selectedChange)
    {
        this.trackView.selectChange(selectedChange);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Every touch is handed to the inner view, and its result is returned.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return this.trackView.onTouchEvent(event);
    }
    
    public final void onViewportChanged(boolean flag, int targetIndex)
    {
        this.trackView.onViewportChanged(flag, targetIndex);
    }
}
