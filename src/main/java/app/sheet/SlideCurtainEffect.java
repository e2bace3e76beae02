/*
 * Wipes a view in or out with a soft-edged mask. The view is captured to a bitmap, hidden, and
 * replaced by a MaskedImageView that shows a rotated copy, with a gradient bitmap as the mask.
 * Four animators move the mask offset and the mask view's position together for the full duration,
 * and SlideEndListener2 on the Y animator then calls finishView. finishView removes the mask view,
 * returns both cache bitmaps and restores the view's visibility. states links each view to the
 * SlideState needed for that cleanup and for cancelAnimations.
 */
package app.sheet;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;

import com.valroro.notes.BaseOfficeDocumentFrameView;
import com.valroro.presentation.SingleSlideView;
import com.valroro.utils.MaskedImageView;

import java.util.HashMap;

public final class SlideCurtainEffect extends BaseMotionTransition
{
    /**
     * Captured view image, later stored in SlideState for recycling.
     */
    private Bitmap startBitmap;
    
    /**
     * Gradient mask bitmap, later stored in SlideState for recycling.
     */
    private Bitmap endBitmap;
    
    private HashMap states = new HashMap();
    
    @Override
    public final int getFlags() {
        return -1073741809;
    }
    
    @Override
    protected final ViewPropertyAnimator createAnimation(final View view) {
        final SingleSlideView singleSlideView;
        // Precondition: the parent must be a SingleSlideView or the cast throws. Without a parent
        // nothing runs and null is returned.
        if ((singleSlideView = (SingleSlideView)view.getParent()) == null) {
            return null;
        }
        final boolean b = (this.flags & 0x80000000) != 0x0;
        // With the top bit set, the direction bits are read mirrored: 8 instead of 2, 4 instead of
        // 1, and 1 instead of 4. b5 marks a horizontal wipe.
        final boolean b2 = (this.flags & (b ? 8 : 2)) != 0x0;
        final boolean b3 = (this.flags & (b ? 4 : 1)) != 0x0;
        final boolean b4 = (this.flags & (b ? 1 : 4)) != 0x0;
        final boolean b5 = b3 || b4;
        // Gradient endpoints as fractions of the size. A horizontal wipe runs from 0 to 0.1 or
        // from 1 to 0.9 across x; a vertical wipe runs from 1 to 0.9 or from 0 to 0.1 down y.
        // Either way the soft edge covers one tenth.
        final float n = b5 ? (b3 ? 0.0f : 1.0f) : 0.0f;
        final float n2 = b5 ? (b3 ? 0.1f : 0.9f) : 0.0f;
        final float n3 = b5 ? 0.0f : (b2 ? 1.0f : 0.0f);
        final float n4 = b5 ? 0.0f : (b2 ? 0.9f : 0.1f);
        this.startBitmap = BitmapCache.obtain(null, view.getWidth(), view.getHeight());
        view.draw(new Canvas(this.startBitmap));
        view.setVisibility(View.INVISIBLE);
        final float rotation = view.getRotation();
        final Matrix matrix;
        (matrix = new Matrix()).setRotate(rotation, 0.0f, 0.0f);
        final Bitmap bitmap;
        // Width and height come from the rotated copy, so a rotation gives the bounding size; for
        // example, 200x100 at 90 degrees gives 100x200.
        final int width = (bitmap = Bitmap.createBitmap(this.startBitmap, 0, 0, view.getWidth(), view.getHeight(), matrix, true)).getWidth();
        final int height = bitmap.getHeight();
        final float xPos = n * width;
        final float xPos2 = n2 * width;
        final float yPos = n3 * height;
        final float yPos2 = n4 * height;
        // Mask offset end points. Horizontal goes from 0 to width when b3 is set, otherwise from
        // width to 0; vertical goes from 0 to height when b2 is set, otherwise from height to 0.
        // The other axis stays at width or height, and the top bit swaps start and end below.
        float n5;
        if (b5) {
            if (b3) {
                n5 = 0.0f;
            }
            else {
                n5 = (float)width;
            }
        }
        else {
            n5 = (float)width;
        }
        float n6;
        if (b5) {
            if (b3) {
                n6 = (float)width;
            }
            else {
                n6 = 0.0f;
            }
        }
        else {
            n6 = (float)width;
        }
        float n7;
        if (!b5 && b2) {
            n7 = 0.0f;
        }
        else {
            n7 = (float)height;
        }
        float n8;
        if (b5) {
            n8 = (float)height;
        }
        else if (b2) {
            n8 = (float)height;
        }
        else {
            n8 = 0.0f;
        }
        FloatPoint floatPoint3;
        if (b) {
            floatPoint3 = new FloatPoint(n6, n8);
        }
        else {
            floatPoint3 = new FloatPoint(n5, n7);
        }
        FloatPoint floatPoint4;
        if (b) {
            floatPoint4 = new FloatPoint(n5, n7);
        }
        else {
            floatPoint4 = new FloatPoint(n6, n8);
        }
        final Paint sharedPaint = GraphicsUtils.sharedPaint();
        this.endBitmap = BitmapCache.obtain(null, width, height);
        // CLAMP holds the end colours past the tenth. For example, width 500 with b3 ramps from 0
        // to -1 over x 0 to 50 and stays -1 beyond that.
        final LinearGradient shader = new LinearGradient(xPos, yPos, xPos2, yPos2, new int[] { 0, -1 }, null, Shader.TileMode.CLAMP);
        final Canvas canvas = new Canvas(this.endBitmap);
        sharedPaint.setShader(shader);
        canvas.drawRect(0.0f, 0.0f, (float)width, (float)height, sharedPaint);
        final MaskedImageView maskView;
        (maskView = new MaskedImageView(view.getContext())).setBackgroundColor(Color.TRANSPARENT);
        maskView.setOverlayWithOffsets(this.endBitmap, (int)floatPoint3.getX(), (int)floatPoint3.getY(), width, height, true, true, null);
        maskView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        final float[] array = new float[2];
        final float[] array2 = { 0.0f, 0.0f };
        matrix.mapPoints(array, array2);
        final int n9 = (int)view.getX();
        final int n10 = (int)view.getY();
        // The mask view is laid out over the view's own bounds, while its layout params use the
        // rotated size.
        maskView.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        maskView.setImageBitmap(bitmap);
        maskView.setOffsetX((int)floatPoint3.getX());
        maskView.setOffsetY((int)floatPoint3.getY());
        final ObjectAnimator objectAnimator = ObjectAnimator.ofInt(maskView, "maskX", new int[] { (int)floatPoint3.getX(), (int)floatPoint4.getX() });
        objectAnimator.setDuration((long)this.duration);
        final ObjectAnimator objectAnimator2 = ObjectAnimator.ofInt(maskView, "maskY", new int[] { (int)floatPoint3.getY(), (int)floatPoint4.getY() });
        objectAnimator2.setDuration((long)this.duration);
        // The mask view's X moves opposite to the mask offset. For example, a horizontal b3 wipe
        // with width 400 and view x 100 moves maskX from 0 to 400 while X goes from 500 to 100.
        float n11;
        if (b5) {
            if (b3) {
                n11 = (float)(n9 + width);
            }
            else {
                n11 = (float)n9;
            }
        }
        else {
            n11 = (float)n9;
        }
        float n12;
        if (b5) {
            if (b3) {
                n12 = (float)n9;
            }
            else {
                n12 = (float)(n9 + width);
            }
        }
        else {
            n12 = (float)n9;
        }
        float n13;
        // Vertical wipe: with b2 set, Y moves from y+height to y, otherwise from y to y+height. A
        // horizontal wipe keeps Y fixed.
        if (b5 || !b2) {
            n13 = (float)n10;
        }
        else {
            n13 = (float)(n10 + height);
        }
        float n14;
        if (b5) {
            n14 = (float)n10;
        }
        else if (b2) {
            n14 = (float)n10;
        }
        else {
            n14 = (float)(n10 + height);
        }
        FloatPoint floatPoint5;
        if (b) {
            floatPoint5 = new FloatPoint(n12, n14);
        }
        else {
            floatPoint5 = new FloatPoint(n11, n13);
        }
        FloatPoint floatPoint6;
        if (b) {
            floatPoint6 = new FloatPoint(n11, n13);
        }
        else {
            floatPoint6 = new FloatPoint(n12, n14);
        }
        final ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(maskView, "X", new float[] { floatPoint5.getX(), floatPoint6.getX() });
        objectAnimator3.setDuration((long)this.duration);
        final ObjectAnimator objectAnimator4 = ObjectAnimator.ofFloat(maskView, "Y", new float[] { floatPoint5.getY(), floatPoint6.getY() });
        objectAnimator4.setDuration((long)this.duration);
        // All four animators share one duration and start together, so the end of the Y animator
        // marks the end of the whole wipe.
        objectAnimator4.addListener(new SlideEndListener2(this, this, view));
        singleSlideView.addView(maskView);
        final AnimatorSet set;
        (set = new AnimatorSet()).play(objectAnimator).with(objectAnimator2).with(objectAnimator3).with(objectAnimator4);
        set.setStartDelay((long)this.startDelay);
        final SlideState slideState;
        (slideState = new SlideState(this, (byte)0)).maskView = maskView;
        slideState.parent = singleSlideView;
        // The names are swapped: the state's startBitmap is the gradient mask and its endBitmap is
        // the captured image. finishView recycles both.
        slideState.startBitmap = this.endBitmap;
        slideState.endBitmap = this.startBitmap;
        slideState.animators = set;
        this.states.put(view, slideState);
        set.start();
        return null;
    }
    
    @Override
    public final void setViewVisibility(final View view, final int n) {
        // The view stays hidden whatever value is asked for, because the mask view draws the
        // content; the base class is not called.
        view.setVisibility(View.INVISIBLE);
    }
    
    @Override
    public final void finishView(final View view) {
        view.setVisibility((((this.flags & 0x80000000) != 0x0) ? View.INVISIBLE : View.VISIBLE));
        final SlideState slideState;
        // Cleanup runs once per entry. The entry is removed, so a second call only resets
        // visibility and calls super.
        if ((slideState = (SlideState)this.states.get(view)) != null) {
            if (slideState.parent != null) {
                slideState.parent.removeView(slideState.maskView);
            }
            slideState.maskView.release();
            slideState.maskView = null;
            BitmapCache.recycle(slideState.startBitmap);
            BitmapCache.recycle(slideState.endBitmap);
            this.states.remove(view);
        }
        super.finishView(view);
    }
    
    @Override
    final void cancelAnimations(final BaseOfficeDocumentFrameView baseOfficeDocumentFrameView, final boolean b, final boolean b2) {
        super.cancelAnimations(baseOfficeDocumentFrameView, b, b2);
        baseOfficeDocumentFrameView.clearAnimation();
        if (this.states.containsKey(baseOfficeDocumentFrameView)) {
            final SlideState slideState;
            if ((slideState = (SlideState)this.states.get(baseOfficeDocumentFrameView)).animators != null) {
                slideState.animators.cancel();
            }
        }
    }
}
