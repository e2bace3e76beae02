/*
 * Hides a view behind a snapshot of itself and animates a shaped mask over that snapshot.
 * createAnimation draws the view into a cached bitmap, hides the view, rotates the snapshot by the
 * view's rotation, shows it in a MaskedImageView added to the same SingleSlideView at the view's
 * edges and starts a ShapeMaskAnimation. Everything it creates goes into a ShapeHolder3 keyed by
 * the view. finishView sets the final visibility from the sign bit of flags, removes and releases
 * the overlay, returns both bitmaps to BitmapCache and drops the entry; cancelAnimations cancels
 * the mask animation.
 */
package app.sheet;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;

import com.valroro.notes.BaseOfficeDocumentFrameView;
import com.valroro.presentation.SingleSlideView;
import com.valroro.utils.MaskedImageView;

import java.util.HashMap;

public final class ShapeRevealTransition extends BaseMotionTransition {
    private Bitmap maskBitmap;
    private Bitmap snapshot;
    private HashMap animations = new HashMap();

    @Override
    public final int getFlags() {
        return -1023409984;
    }

    @Override
    public final int getDefaultFlags() {
        return 0;
    }

    @Override
    protected final ViewPropertyAnimator createAnimation(View view) {
        SingleSlideView parent = (SingleSlideView) view.getParent();
        // A view with no parent gets no animation and no map entry; any other parent type than
        // SingleSlideView fails the cast.
        if (parent == null)
            return null;

        // The snapshot comes from BitmapCache at the view's size and captures its current drawing
        // before the view is hidden.
        snapshot = BitmapCache.obtain(null, view.getWidth(), view.getHeight());
        Canvas canvas = new Canvas(this.snapshot);
        view.draw(canvas);
        // From here the overlay stands in for the view until finishView sets its visibility.
        view.setVisibility(View.INVISIBLE);
        float rotation = view.getRotation();
        Matrix transform = new Matrix();
        // Bitmap.createBitmap grows the result to fit the rotated content, so a 200 by 100 view
        // rotated 90 degrees gives a 100 by 200 bitmap.
        transform.setRotate(rotation, 0.0F, 0.0F);
        Bitmap bitmap = Bitmap.createBitmap(this.snapshot, 0, 0, view.getWidth(), view.getHeight(), transform, true);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Paint paint = GraphicsUtils.sharedPaint();
        // The mask matches the rotated bitmap's size and starts fully drawn with the shared paint;
        // ShapeMaskAnimation replaces it frame by frame.
        this.maskBitmap = BitmapCache.obtain(null, width, height);
        canvas = new Canvas(this.maskBitmap);
        canvas.drawRect(0.0F, 0.0F, (float) width, (float) height, paint);
        MaskedImageView maskView = new MaskedImageView(view.getContext());
        maskView.setBackgroundColor(Color.TRANSPARENT);
        maskView.setOverlayWithOffsets(this.maskBitmap, 0, 0, width, height, false, false, null);
        maskView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        parent.addView(maskView);
        // The overlay is laid out directly at the view's own left, top, right and bottom.
        maskView.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        maskView.setImageBitmap(bitmap);
        // Bit 128 of flags selects reveal or hide, the shape bits pick the shape, and vertical is
        // true so ovals and diamonds follow the view's height.
        ShapeMaskAnimation maskAnimation = new ShapeMaskAnimation(maskView,
                (this.flags & 128) != 0, this.flags & 50331648, true);
        maskAnimation.setDuration((long) this.duration);
        // startDelay postpones the mask change through the animation's start offset.
        maskAnimation.setStartOffset((long) this.startDelay);
        // The listener gets the view, which is also the key the holder is stored under.
        maskAnimation.setAnimationListener(new ShapeRevealListener(this, this, view));
        ShapeHolder3 holder = new ShapeHolder3(this, (byte) 0);
        holder.maskView = maskView;
        holder.parent = parent;
        holder.maskBitmap = this.maskBitmap;
        // The holder keeps its own references because the snapshot and maskBitmap fields are
        // overwritten by the next view's createAnimation.
        holder.snapshot = this.snapshot;
        holder.animation = maskAnimation;
        this.animations.put(view, holder);
        maskView.startAnimation(maskAnimation);
        // Returns null: the work runs as a view Animation on the overlay, not as a property
        // animator.
        return null;
    }

    @Override
    public final void finishView(View view) {
        boolean in = (this.flags & Integer.MIN_VALUE) != 0;
        view.setVisibility(in ? View.INVISIBLE : View.VISIBLE);
        // A view without an entry, such as one that had no parent, still gets its visibility set
        // and the superclass call.
        ShapeHolder3 holder = (ShapeHolder3) this.animations.get(view);
        if (holder != null) {
            if (holder.parent != null) {
                holder.parent.removeView(holder.maskView);
            }
            holder.maskView.release();
            holder.maskView = null;
            // Both bitmaps go back to BitmapCache only after the overlay is released.
            BitmapCache.recycle(holder.maskBitmap);
            BitmapCache.recycle(holder.snapshot);
            this.animations.remove(view);
        }
        super.finishView(view);
    }

    @Override
    final void cancelAnimations(BaseOfficeDocumentFrameView frameView, boolean alpha, boolean translate) {
        super.cancelAnimations(frameView, alpha, translate);
        // The mask animation runs on the overlay, not on frameView, so clearing frameView does not
        // stop it; the holder's animation is cancelled directly.
        frameView.clearAnimation();
        ShapeHolder3 holder;
        if (this.animations.containsKey(frameView) &&
                (holder = (ShapeHolder3) this.animations.get(frameView)).animation != null)
            holder.animation.cancel();
    }
}
