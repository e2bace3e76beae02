package com.valroro.wordprocessor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.valroro.iphone.CGRect;
import com.valroro.iphone.PIXEL_POINT;

import app.sheet.GraphicsUtils;
import app.sheet.HighlightView;
import app.sheet.LayoutGroup;
import app.sheet.RulerMoveListener;

/** Simple view that controls mover arrows on the bars.  PointsDown is
 * a control variable that controls the placement of arrow characteristics */
public class RulerBarMoverView extends LayoutGroup {

    private boolean pointsDown;
    private Path outline;
    private Paint fillPaint;
    public RulerMoveListener listener;

    /** Basic Constructor. */
    public RulerBarMoverView(Context aContext, CGRect where, boolean pointDown) {
        super(aContext);
        // Initial frame only. DocumentRuler's empty onLayout keeps it until updateMovers lays the
        // mover out.
        this.layout((int) where.left, (int) where.top, (int) where.right, (int) where.bottom);
        this.setBackgroundColor(Color.TRANSPARENT);
        this.setClipChildren(false); // We draw outside the view
        pointsDown = pointDown;
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
    }

    /** invalidate the path on size change */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The path depends on the size, so it is rebuilt on the next draw.
        outline = null;
    }

    /** draw the arrow, building its path on first use */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (outline == null) {
            float top = 0;
            float bottom = top + this.getHeight();
            // Example: height 20 gives arrowHeight 4 and legHeight 14, so a down-pointing tip sits
            // at y 6 and an up-pointing one at y 14.
            float arrowHeight = .20f * this.getHeight();
            float legHeight = .70f * this.getHeight();
            float width = this.getWidth();
            outline = new Path();
            if (pointsDown) {
                GraphicsUtils.moveTo(outline, 0, bottom);
                GraphicsUtils.lineTo(outline, width, bottom);
                GraphicsUtils.lineTo(outline, width, bottom - arrowHeight);
                // The tip is at the horizontal centre.
                GraphicsUtils.lineTo(outline, (width + 0) / 2, bottom - legHeight);
                GraphicsUtils.lineTo(outline, 0, bottom - arrowHeight);
                outline.close();
                fillPaint.setShader(new LinearGradient(0, 0, 0,
                        this.getHeight(),
                        Color.argb(255, 255, 255, 230),
                        Color.argb(255, 153, 153, 128),
                        Shader.TileMode.CLAMP));
            } else {
                GraphicsUtils.moveTo(outline, 0, top);
                GraphicsUtils.lineTo(outline, width, top);
                GraphicsUtils.lineTo(outline, width, top + arrowHeight);
                GraphicsUtils.lineTo(outline, (width + 0) / 2, top + legHeight);
                GraphicsUtils.lineTo(outline, 0, top + arrowHeight);
                outline.close();
                fillPaint.setShader(new LinearGradient(0, 0, 0,
                        this.getHeight(),
                        Color.argb(255, 255, 255, 230),
                        Color.argb(255, 102, 102, 90),
                        Shader.TileMode.CLAMP));
            }
        }
        Paint boundaryPaint;
        // Fill the shape with the gradient
        // Always stroke the shape with black
        canvas.drawPath(outline, fillPaint);
        boundaryPaint = GraphicsUtils.strokePaint(Color.BLACK, 0);
        canvas.drawPath(outline, boundaryPaint);
    }

    /** drag the mover horizontally, showing a guide line while it is
     * touched, and report the final position to the listener on release */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        HighlightView c;
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Set only by a move, so a tap with no move reports nothing on release.
                this.interactive = true;
                PIXEL_POINT mark = PIXEL_POINT.create(event.getRawX(), event.getRawY());
                // The mover (and its guide line) follows the finger's raw screen x, centred on it;
                // only the release reports, so one drag is one Undo step.
                this.offsetLeftAndRight((int) (mark.x - this.getWidth() / 2) - this.getLeft());
                break;
            case MotionEvent.ACTION_DOWN:
                this.interactive = false;
                // Create the guide line and add it below the mover
                CGRect placement = CGRect.of(
                        this.getWidth() / 2, this.getHeight() - 1,
                        3, GraphicsUtils.getScreenRect(GraphicsUtils.getActivity(getContext())).height());
                c = new HighlightView(this.getContext());
                c.layout((int) placement.left, (int) placement.top, (int) placement.right, (int) placement.bottom);
                // This id is how ACTION_UP or ACTION_CANCEL finds the guide line again, so it must
                // have been added on ACTION_DOWN.
                c.setId(20001);
                this.addView(c);
                c.invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (interactive) {
                    listener.onRulerMoved(com.valroro.wordprocessor.RulerBarMoverView.this);
                }
                // Up and cancel both remove the guide line; only up or cancel after a move report
                // the final position.
                c = (HighlightView) this.findViewById(20001);
                ViewGroup par = (ViewGroup) c.getParent();
                par.removeView(c);
                break;
            default:
                break;
        }
        // Always consumed, so the whole gesture comes to this mover.
        return true;
    }

}
