/*
 * Draws a ruler that marks the selected frame's extent when its target is a SingleSlideView:
 * yellow lines at the frame's two edges and an orange line midway between them. A vertical ruler
 * draws horizontal lines at the frame's top and bottom, and a horizontal ruler draws vertical
 * lines at its left and right. The guides are drawn after the base ruler, so they lie on top of
 * it, and the ruler fades in and out over 750 ms.
 */
package com.valroro.presentation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.valroro.iphone.CGRect;
import com.valroro.iphone.RulerBase;
import com.valroro.notes.BaseOfficeDocumentFrameView;
import com.valroro.o2.api.R;

import app.sheet.GraphicsUtils;

public class SlideRuler extends RulerBase
{
    /**
     * Starts true and is not changed in this class, so the midline is drawn along with the edges.
     */
    private boolean showCenterLine = true;

    public SlideRuler(final Context context)
    {
        super(context);
    }

    public SlideRuler(final Context context, final AttributeSet set)
    {
        super(context, set);
    }

    @Override
    protected void onDraw(final Canvas canvas)
    {
        super.onDraw(canvas);
        this.drawGuides(canvas);
    }

    private void drawGuides(final Canvas canvas)
    {
        final Paint sharedPaint = GraphicsUtils.sharedPaint();
        // Targets other than SingleSlideView, or a target with no selection, get only the base
        // ruler.
        if (this.target != null && this.target instanceof SingleSlideView)
        {
            final BaseOfficeDocumentFrameView selectedView = ((SingleSlideView)this.target).getSelectedView();
            if (selectedView != null)
            {
                // Stroke width, colour and style are set on the paint before each use.
                sharedPaint.setStrokeWidth(3.0f);
                final CGRect screenBounds = selectedView.getScreenBounds();
                final PointF targetOrigin = this.getTargetOrigin();
                sharedPaint.setColor(Color.YELLOW);
                sharedPaint.setStyle(Paint.Style.STROKE);
                if (this.vertical)
                {
                    final Path path = new Path();
                    // Frame edges in ruler coordinates are the target origin plus the screen
                    // bounds. Example: origin y 40, top 100 and height 50 give lines at 140 and
                    // 190, with the midline at 165.
                    final float n = targetOrigin.y + screenBounds.top;
                    final float n2 = targetOrigin.y + screenBounds.top + screenBounds.height();
                    path.moveTo(0.0f, n);
                    path.lineTo((float)this.getWidth(), n);
                    path.moveTo(0.0f, n2);
                    path.lineTo((float)this.getWidth(), n2);
                    canvas.drawPath(path, sharedPaint);

                    if (this.showCenterLine)
                    {
                        final float n3 = (n + n2) / 2.0f;
                        final Path path2 = new Path();
                        path2.moveTo(0.0f, n3);
                        path2.lineTo((float)this.getWidth(), n3);

                        // The colour switches only after the yellow edges are drawn, so only the
                        // midline is orange.
                        sharedPaint.setColor(this.getResources().getColor(R.color.o2__colourpicker_orange));
                        canvas.drawPath(path2, sharedPaint);
                    }
                }
                else
                {
                    // Same as the vertical case, along x: origin x 10, left 20 and width 60 give
                    // lines at 30 and 90, with the midline at 60.
                    final float n4 = targetOrigin.x + screenBounds.left;
                    final float n5 = targetOrigin.x + screenBounds.left + screenBounds.width();
                    final Path path3 = new Path();
                    path3.moveTo(n4, 0.0f);
                    path3.lineTo(n4, (float)this.getHeight());
                    path3.moveTo(n5, 0.0f);
                    path3.lineTo(n5, (float)this.getHeight());
                    canvas.drawPath(path3, sharedPaint);

                    if (this.showCenterLine)
                    {
                        final float n6 = (n4 + n5) / 2.0f;
                        final Path path4 = new Path();
                        path4.moveTo(n6, 0.0f);
                        path4.lineTo(n6, (float)this.getHeight());

                        sharedPaint.setColor(this.getResources().getColor(R.color.o2__colourpicker_orange));
                        canvas.drawPath(path4, sharedPaint);
                    }
                }
            }
        }
    }

    @Override
    public final Animation getShowAnimation()
    {
        final Animation loadAnimation = AnimationUtils.loadAnimation(this.getContext(), android.R.anim.fade_in);
        // The fade lasts 750 ms, and fillAfter keeps the final alpha, so the ruler stays shown or
        // hidden after the animation ends.
        loadAnimation.setDuration(750L);
        loadAnimation.setFillAfter(true);
        return loadAnimation;
    }

    @Override
    public final Animation getHideAnimation()
    {
        final Animation loadAnimation = AnimationUtils.loadAnimation(this.getContext(), android.R.anim.fade_out);
        loadAnimation.setDuration(750L);
        loadAnimation.setFillAfter(true);
        return loadAnimation;
    }
}
