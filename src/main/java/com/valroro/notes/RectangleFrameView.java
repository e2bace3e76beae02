/*
 * Frame view for rectangle shapes that can hold a second text view, shapeText, beside the
 * inherited textView. setParagraph creates shapeText on first use and copies onto it the character
 * style at the first line of textView. shouldDrawFrame picks which one is drawn: for a selected,
 * enabled, non-moving placeholder shape with single-line text, a light gray outline and shapeText
 * are drawn and textView is hidden; otherwise only textView is drawn. Move, layout and zoom
 * changes are passed on to shapeText when it exists.
 */
package com.valroro.notes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.view.View;

import com.valroro.iphone.CGRect;
import com.valroro.iphone.PIXEL_RECT;
import com.valroro.o2.api.R;

import app.sheet.BulletParagraph;
import app.sheet.CharacterStyle;
import app.sheet.GraphicsUtils;
import app.sheet.RenderMode;
import app.sheet.ShapeNode3;

public class RectangleFrameView extends ShapeFrameView
{
    public ShapeTextView shapeText;
    private BulletParagraph paragraph;
    private final float borderThickness = getResources().getDimension(R.dimen.o2__default_frame_border_thickness);
    /**
     * Set in setShape from whether the shape has a placeholder index; gates the selection frame.
     */
    private boolean textEnabled;

    public RectangleFrameView(Context paramContext)
    {
        super(paramContext);
        editMode = RenderMode.SHAPE;
        setWillNotDraw(false);
    }

    @Override
    public final void setShape(ShapeNode3 shape)
    {
        super.setShape(shape);
        textEnabled = shape.hasPlaceholderIndex();
    }

    @Override
    final void onBeforeMove()
    {
        super.onBeforeMove();
        if (shapeText != null)
        {
            // Without the hold timer the page width is fixed at 60; with it the width is the
            // resized pixel width divided by dpi, for example 240 px at dpi 2 gives 120.
            if (!startHoldTimer())
                setPageWidth(shapeText.getParagraph(), 60.0);
            else
                setPageWidth(shapeText.getParagraph(), refreshAfterResize().width() / dpi);
            shapeText.refresh(true);
        }
    }

    @Override
    public final void relayoutText()
    {
        super.relayoutText();
        if (shapeText != null)
            layoutTextView(shapeText);
    }

    @Override
    protected final void applyRectWithRotation(CGRect rect)
    {
        super.applyRectWithRotation(rect);
        if (shapeText != null)
            shapeText.updateLayout();
    }

    @Override
    public final void setScale2(float dpi)
    {
        super.setScale2(dpi);
        if (shapeText != null)
            shapeText.setZoom(dpi);
    }

    private boolean shouldDrawFrame()
    {
        // When textEnabled is true, textView must be non-null, since its paragraph is read here.
        return textEnabled && textView.getParagraph().isSingleLine() && isFrameSelected() && isEnabled() && !moving;
    }

    public final void setParagraph(BulletParagraph paragraph)
    {
        // Passing the paragraph already held does nothing, so the width and style are not
        // reapplied.
        if (paragraph != this.paragraph)
        {
            this.paragraph = paragraph;
            if (!startHoldTimer())
                setPageWidth(this.paragraph, 60.0);
            else
                setPageWidth(this.paragraph, refreshAfterResize().width() / dpi);
            if (shapeText != null)
            {
                shapeText.setParagraph(paragraph);
            }
            else
            {
                shapeText = new ShapeTextView(getContext(), this.paragraph, null, controller);
                shapeText.frame = this;
                shapeText.attachFrame(this);
                shapeText.updatePopupPosition(false);
                shapeText.setClipToPadding(false);
                shapeText.setClipChildren(false);
                shapeText.setZoom(dpi);
                addView(shapeText);
            }
            applyTextStyle();
        }
    }

    private void applyTextStyle()
    {
        if (shapeText != null && textView != null)
        {
            BulletParagraph source = textView.getParagraph();
            CharacterStyle style = textView.document.getStyleAt(source.getLineAt(0));
            BulletParagraph target = shapeText.getParagraph();
            // The range runs from offset 0 to length minus 1 of the target document.
            target.applyAttributes(target.createRange(0, target.document.length() - 1), style);
        }
    }

    @Override
    protected final void drawBackground(Canvas canvas)
    {
        if (shouldDrawFrame())
        {
            // The outline is dashed while shapeText is visible and solid otherwise.
            drawSelectionRect(canvas, shapeText!=null && shapeText.getVisibility() == VISIBLE);
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime)
    {
        // The shape text is drawn only together with the frame, the text view only without it
        if (child == shapeText)
        {
            if (!shouldDrawFrame())
            {
                return false;
            }
        }
        else if (child == textView)
        {
            if (shouldDrawFrame())
            {
                return false;
            }
        }
        return super.drawChild(canvas, child, drawingTime);
    }


    private CGRect drawSelectionRect(Canvas canvas, boolean fake)
    {
        PIXEL_RECT parentRelativeRect = getParentRelativeRect();
        Paint paint = GraphicsUtils.sharedPaint();
        paint.setColor(Color.LTGRAY);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderThickness);
        // Dashes of 2 px on and 2 px off.
        if (fake)
            paint.setPathEffect(new DashPathEffect(new float[] { 2.f, 2.f }, 0.f));
        paint.setAntiAlias(false);
        canvas.drawRect(parentRelativeRect, paint);
        return parentRelativeRect;
    }

}
