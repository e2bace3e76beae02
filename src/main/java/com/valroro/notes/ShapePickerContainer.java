/*
 * Shows one sample shape in a square and, on the first tap, hands a shape derived from it to the
 * wrapped container and posts a creation event. The picker reports itself as always selected but
 * never frame-selected, ignores selection changes, and forwards detachRecursive to the wrapped
 * container. onLayout scales the first child by half the width and fits it into the square with
 * padding.
 */
package com.valroro.notes;

import android.content.Context;
import android.view.MotionEvent;

import com.valroro.iphone.CGRect;
import com.valroro.iphone.PIXEL_RECT;
import com.valroro.o2.api.R;

import app.sheet.ConnectorShape;
import app.sheet.EventBus;
import app.sheet.EventType;
import app.sheet.RefCountedObject;
import app.sheet.ShapeNode3;
import app.sheet.ShapeStyleEvent;

public class ShapePickerContainer extends FloatingItemContainerView
{
    private FloatingItemContainerView container = null;
    /**
     * One static bus shared by every picker.
     */
    private static EventBus bus = EventBus.getInstance();
    private final float padding;

    public ShapePickerContainer(Context paramContext, FloatingItemContainerView container)
    {
        super(paramContext);
        this.padding = paramContext.getResources().getDimension(R.dimen.o2__shapepicker_shape_padding);
        selected = true;
        // Target for detachRecursive and for the shape produced by a tap.
        this.container = container;
        setClipChildren(false);
    }

    @Override
    public final int detachRecursive()
    {
        return container.detachRecursive();
    }

    @Override
    public final void onFrameClicked(BaseOfficeDocumentFrameView frame)
    {
        if (frame != null)
        {
            ShapeNode3 shape = frame.getShape();
            if (shape != null)
            {
                ConnectorShape copy = (ConnectorShape)shape.wrapInNewNodeNoUpdate((RefCountedObject)null);
                copy.getChildList();
                container.hasCustomTransform(copy);
                bus.post(new ShapeStyleEvent(EventType.CREATED));
            }
        }
    }

    @Override
    public final void setSelectedView(BaseOfficeDocumentFrameView selectedView)
    {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        if (childViews.size() > 0)
        {
            BaseOfficeDocumentFrameView childAt = childViews.get(0);
            // Example: a 200 px wide picker sets the scale to 100.
            setScale2(getWidth() / 2.f);
            childAt.setPixelRect(PIXEL_RECT.create(0.f, 0.f, right - left, bottom - top));
            ShapeNode3 shape = childAt.getShape();
            int width;
            // Example: a 200 by 100 box gives a 100 px square; a shape 50 wide and 100 high has
            // ratio 2, so width becomes 50, while one 100 wide and 50 high has ratio 0.5, so
            // height becomes 50.
            int height = width = Math.min(right - left, bottom - top);
            float shapeHeight = (float)shape.getCachedHeight();
            float shapeWidth;
            // Fit the shape into the square while keeping its aspect ratio
            if ((shapeWidth = (float)shape.getCachedWidth()) != shapeHeight)
            {
                float ratio;
                if ((ratio = shapeHeight / shapeWidth) > 1.f)
                    width = (int)(width / ratio);
                else
                    height = (int)(width * ratio);
            }
            // The fitted rect is shrunk by padding on every side.
            childAt.applyRect(CGRect.inset(CGRect.of(0.f, 0.f, width, height), padding, padding));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent paramMotionEvent)
    {
        // The first child is chosen once, and the picker then disables
        // itself so later taps add nothing. Every touch is consumed.
        if (isEnabled() && paramMotionEvent.getAction() == MotionEvent.ACTION_UP)
        {
            onFrameClicked((BaseOfficeDocumentFrameView)getChildAt(0));
            setEnabled(false);
        }
        // Touches of every kind are reported as handled, even after the picker is disabled.
        return true;
    }

    @Override
    public final boolean isFrameSelected()
    {
        return false;
    }

    @Override
    protected final boolean getSelected()
    {
        return true;
    }

    @Override
    public final boolean isLocked()
    {
        return false;
    }
}
