/*
 * Runs a view's transition on a TextureView overlay. The view is captured, rotated and hidden, and
 * the slide behind it is captured too. Both images go to prepareTexture, while the base class
 * animates the TextureView. states is keyed by the TextureView, not the original view, and
 * finishView removes things later through a ViewRemover posted to the main looper.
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

public final class TextureFadeEffect extends TextureTransition
{
    HashMap states;
    
    public TextureFadeEffect() {
        this.states = new HashMap();
    }
    
    @Override
    public final int getLayerType() {
        return TransitionTypes.STREAK;
    }
    
    @Override
    public final int getFlags() {
        return -1073741824;
    }
    
    @Override
    protected final ViewPropertyAnimator createAnimation(final View view) {
        final SingleSlideView singleSlideView;
        if ((singleSlideView = (SingleSlideView)view.getParent()) == null) {
            return null;
        }
        final Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The view is hidden before the slide is drawn below, so the slide capture shows what lies
        // behind the view.
        view.setVisibility(View.INVISIBLE);
        final float rotation = view.getRotation();
        final Matrix mapMatrix;
        (mapMatrix = new Matrix()).setRotate(rotation, 0.0f, 0.0f);
        final Bitmap bitmap2;
        // Rotated copy whose size may exceed the view's; this size sets the texture's size and the
        // crop below.
        final int width = (bitmap2 = Bitmap.createBitmap(bitmap, 0, 0, view.getWidth(), view.getHeight(), mapMatrix, true)).getWidth();
        final int height = bitmap2.getHeight();
        final Bitmap bitmap3 = Bitmap.createBitmap(singleSlideView.getWidth(), singleSlideView.getHeight(), Bitmap.Config.ARGB_8888);
        singleSlideView.draw(new Canvas(bitmap3));
        // The crop uses the rotated size at the view's left and top. Any part of that region
        // past the slide's bounds stays transparent.
        final Bitmap bitmap4 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap4).drawBitmap(bitmap3, (float)-view.getLeft(), (float)-view.getTop(), null);
        final TextureView textureView = new TextureView(view.getContext());
        textureView.setBackgroundColor(Color.TRANSPARENT);
        textureView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        textureView.setOpaque(false);
        singleSlideView.addView(textureView);
        // Placed over the view's bounds, while its layout params carry the rotated size.
        textureView.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        final ViewHolder viewHolder;
        (viewHolder = new ViewHolder(this, (byte)0)).view = view;
        viewHolder.textureView = textureView;
        viewHolder.slideView = singleSlideView;
        // Keyed by the TextureView, so lookups need that view, not the original.
        this.states.put(textureView, viewHolder);
        this.prepareTexture(textureView, this, bitmap4, bitmap2, this.rawFlags, this.startDelay, this.duration, this.repeatCount);
        // The base animator drives the TextureView, not the hidden view.
        return super.createAnimation(textureView);
    }
    
    @Override
    public final void finishView(final View view) {
        // Removal runs later on the main thread through the posted ViewRemover, not within this
        // call.
        new Handler(Looper.getMainLooper()).post((Runnable)new ViewRemover(this, view));
        super.finishView(view);
    }
}
