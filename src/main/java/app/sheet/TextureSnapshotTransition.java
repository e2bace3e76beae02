/*
 * Replaces a view on its slide with a TextureView and animates that texture view instead of the
 * original. prepareTexture receives a rotated bitmap of the view together with the slide backdrop
 * behind it. Each snapshot is recorded under its texture view. finishView posts a SnapshotRemover
 * to the main looper, which restores the original view's visibility and removes the texture view.
 */
package app.sheet;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;

import com.valroro.presentation.SingleSlideView;

import java.util.HashMap;

public final class TextureSnapshotTransition extends TextureTransition {
    HashMap<View, SnapshotHolder> snapshots = new HashMap();

    @Override
    public final int getLayerType() {
        return TransitionTypes.GRID_WIPE;
    }

    /**
     * Keeps only the two top bits of the raw flags: the entrance bit and the sign bit that the
     * factory sets for exit effects.
     */
    @Override
    public final int getFlags() {
        return -1073741824;
    }

    // The view is hidden and a texture view holding its rotated snapshot is animated in its place.
    @Override
    protected final ViewPropertyAnimator createAnimation(View view) {
        // The parent must be a SingleSlideView. With no parent there is nothing to draw into, so
        // no animation is returned.
        SingleSlideView slide = (SingleSlideView) view.getParent();
        if (slide == null) {
            return null;
        }
        float rotation = view.getRotation();
        Bitmap viewBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(viewBitmap));
        view.setVisibility(View.INVISIBLE);
        Matrix matrix = new Matrix();
        // Rotating about the origin makes createBitmap return the bounding box of the rotated
        // image, so its size can differ from the view's. For example, a 100 by 50 view at 90
        // degrees gives 50 by 100.
        matrix.setRotate(rotation, 0.0f, 0.0f);
        Bitmap rotated = Bitmap.createBitmap(viewBitmap, 0, 0, view.getWidth(), view.getHeight(), matrix, true);
        int width = rotated.getWidth();
        int height = rotated.getHeight();
        // The view was made invisible above, so this drawing of the whole slide leaves the view
        // out of the backdrop.
        Bitmap bitmap = Bitmap.createBitmap(slide.getWidth(), slide.getHeight(), Bitmap.Config.ARGB_8888);
        slide.draw(new Canvas(bitmap));
        // Backdrop region at the view's position, sized to the rotated image. Any part beyond
        // the slide bitmap stays transparent.
        Bitmap portion = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(portion).drawBitmap(bitmap, -view.getLeft(), -view.getTop(), null);
        TextureView wrappedView = new TextureView(view.getContext());
        wrappedView.setBackgroundColor(Color.TRANSPARENT);
        wrappedView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        wrappedView.setOpaque(false);
        slide.addView(wrappedView);
        // The texture view is laid out on the original view's own bounds, so it sits where the
        // view was.
        wrappedView.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        SnapshotHolder snapshot = new SnapshotHolder(this, (byte) 0);
        snapshot.originalView = view;
        snapshot.snapshot = wrappedView;
        snapshot.slide = slide;
        // The entry is keyed by the texture view, not by the original view.
        this.snapshots.put(wrappedView, snapshot);
        prepareTexture(wrappedView, this, portion, rotated, this.rawFlags, this.startDelay, this.duration, this.repeatCount);
        return super.createAnimation(wrappedView);
    }

    @Override
    public final void finishView(View view) {
        // The removal is posted to the main looper, so it runs after super.finishView returns and
        // on the UI thread that owns the slide's views.
        new Handler(Looper.getMainLooper()).post(new SnapshotRemover(this, view));
        super.finishView(view);
    }
}
