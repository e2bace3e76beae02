/*
 * Moves a view along a motion path taken from style, whose point coordinates are scaled into
 * pixels by the parent's width and height. createAnimation builds the Path, starts a
 * PathAnimation2 on the view directly and stores it in states. PathAnimationListener2 then
 * replaces that entry with the end offset reached, and finishView applies the offset to the view's
 * X and Y before removing the entry. cancelAnimations stops the stored animation if the entry
 * still holds one.
 */
package app.sheet;

import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewPropertyAnimator;

import com.valroro.notes.BaseOfficeDocumentFrameView;

import java.util.HashMap;

public final class PathAnimationEffect extends BaseMotionTransition {
    /**
     * Per view, a PathPoint2 that holds the running animation, or, after the end, the final offset
     * reached on the path.
     */
    HashMap states = new HashMap();
    
    @Override
    public final int getFlags() {
        return -1073741809;
    }
    
    @Override
    protected final ViewPropertyAnimator createAnimation(final View view) {
        // With no style or no parent there is no animation: null is returned and the view is left
        // as it was.
        if (this.style == null) {
            return null;
        }
        final View parent;
        if ((parent = (View)view.getParent()) == null) {
            return null;
        }
        final Path2 pathData = this.style;
        final int size = CurrencySymbols.sizeOrZero(pathData.points);
        final Path path = new Path();
        final float n = parent.getWidth();
        final float n2 = parent.getHeight();
        // Previous point in pixels, used only by arc segments as one corner of their bounding box.
        double n3 = 0.0;
        double n4 = 0.0;
        for (int i = 0; i < size; ++i) {
            final PathPoint point;
            switch ((point = this.style.getPoint(i)).type) {
                case _ppt_move_to: {
                    path.moveTo((float)point.pointX * n, (float)point.pointY * n2);
                    break;
                }
                case _ppt_line_to: {
                    path.lineTo((float)point.pointX * n, (float)point.pointY * n2);
                    break;
                }
                case _ppt_arc_to: {
                    // The box spans the previous and current points, with left and top taken as
                    // the smaller coordinates. For example, previous (100,50) and current (40,80)
                    // give RectF(40,50,100,80).
                    final double n5 = point.pointX * n;
                    final double n6 = point.pointY * n2;
                    final double n7 = n5 - n3;
                    final double n8 = n6 - n4;
                    float n9;
                    if (n7 < 0.0) {
                        n9 = (float)n5;
                    } else {
                        n9 = (float)n3;
                    }
                    float n10;
                    if (n8 < 0.0) {
                        n10 = (float)n6;
                    } else {
                        n10 = (float)n4;
                    }
                    final float n11 = (float)(n9 + Math.abs(n7));
                    final float n12 = (float)(n10 + Math.abs(n8));
                    path.arcTo(new RectF(n9, n10, n11, n12), (float)point.arcStart, (float)point.arcSweep);
                    break;
                }
                case _ppt_cubic_bez_to: {
                    path.cubicTo((float)point.pointX * n, (float)point.pointY * n2, (float)point.control1X * n, (float)point.control1Y * n2, (float)point.control2X * n, (float)point.control2Y * n2);
                    break;
                }
                case _ppt_quad_bez_to: {
                    path.quadTo((float)point.pointX * n, (float)point.pointY * n2, (float)point.control1X * n, (float)point.control1Y * n2);
                    break;
                }
                default:
                    break;
            }
            // Updated for every point, including types the switch ignores.
            n4 = n2 * point.pointY;
            n3 = point.pointX * n;
        }
        final PathAnimation2 animation = new PathAnimation2(path);
        animation.setDuration((long)this.duration);
        animation.setStartOffset((long)this.startDelay);
        animation.setAnimationListener(new PathAnimationListener2(this, view, this));
        // The animation runs through startAnimation rather than a ViewPropertyAnimator, which is
        // why null is returned below; the view is made visible before it starts.
        view.setVisibility(View.VISIBLE);
        final PathPoint2 states;
        (states = new PathPoint2()).animation = animation;
        this.states.put(view, states);
        view.startAnimation(animation);
        return null;
    }
    
    @Override
    public final void finishView(final View view) {
        final PathPoint2 pathPoint2;
        if ((pathPoint2 = (PathPoint2)this.states.get(view)) != null) {
            // The animation only translated the drawing, so once it is cleared the end offset is
            // added to the layout position and the view stays where the path left it. Before the
            // listener stores that offset, x and y are 0.
            view.setX(view.getLeft() + pathPoint2.x);
            view.setY(view.getTop() + pathPoint2.y);
            this.states.remove(view);
        }
        view.setVisibility((((this.flags & 0x80000000) != 0x0) ? View.INVISIBLE : View.VISIBLE));
        super.finishView(view);
    }
    
    @Override
    final void cancelAnimations(final BaseOfficeDocumentFrameView baseOfficeDocumentFrameView, final boolean b, final boolean b2) {
        super.cancelAnimations(baseOfficeDocumentFrameView, b, b2);
        baseOfficeDocumentFrameView.clearAnimation();
        if (this.states.containsKey(baseOfficeDocumentFrameView)) {
            final PathPoint2 pathPoint2;
            if ((pathPoint2 = (PathPoint2)this.states.get(baseOfficeDocumentFrameView)).animation != null) {
                pathPoint2.animation.cancel();
            }
        }
    }
}
