package com.valroro.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.valroro.o2.api.O2Log;

import app.sheet.BitmapCache;
import app.sheet.GraphicsUtils;
import app.sheet.XferModes;

/**
 * An image view that masks the drawable it displays with an overlay. The
 * mask is applied during the onDraw call until the view has been released.
 */
public class MaskedImageView extends ImageView {
    /**
     * The image which (may) have the mask applied onto it.
     */
    private Bitmap image;

    /**
     * The intermediate bitmap the overlay is drawn into before it is applied
     * onto the image.
     */
    private Bitmap maskBitmap;

    /**
     * The overlay that forms the mask.
     */
    private Bitmap overlay;

    /**
     * The left|top offset to start drawing the overlay from.
     */
    private int offsetX;
    private int offsetY;

    /**
     * Subtracted from the offsets when the matching flip flag is set.
     */
    private int flipOffsetX;
    private int flipOffsetY;

    /**
     * Flags for whether the flip offsets apply on each axis.
     */
    private boolean flipX;
    private boolean flipY;

    /**
     * When this class has gone 'away', the underlying graphics resources have
     * also been released. Therefore, we lock against the release to protect
     * us from another thread also trying to access the image while it's
     * being released.
     */
    private boolean released;
    private final Object lock = new Object();

    /**
     * The rectangle we clip the portion of the overlay to display
     */
    private Rect clipRect;

    /**
     * Default constructor that passes the view 'through' to the super class.
     */
    public MaskedImageView(Context context) {
        super(context);
    }

    /**
     * Default constructor that passes the view 'through' to the super class.
     */
    public MaskedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets which bitmap we're going to be using to draw with.
     *
     * {@inheritDoc}
     */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        synchronized (lock) {
            // Swapped under the lock so a draw in progress never sees the image change halfway
            // through.
            this.image = bitmap;
            super.setImageBitmap(this.image);
        }
    }

    /**
     * Set the overlay with offset and flip positions
     */
    public final void setOverlayWithOffsets(Bitmap overlay, int left, int top, int flipLeftDiff, int flipTopDiff, boolean flipX, boolean flipY, Rect clipRect) {
        // Unlike setOverlay, this does not invalidate, so the caller must ask for a redraw.
        synchronized (lock) {
            this.overlay = overlay;
            this.offsetX = left;
            this.offsetY = top;
            this.flipOffsetX = flipLeftDiff;
            this.flipOffsetY = flipTopDiff;
            this.flipX = flipX;
            this.flipY = flipY;
            this.clipRect = clipRect;
        }
    }

    /**
     * Set the overlay
     */
    public final void setOverlay(Bitmap overlay) {
        synchronized (lock) {
            this.overlay = overlay;
        }
        this.invalidate();
    }

    /**
     * Draws the displayed bitmap with the mask applied.
     *
     * {@inheritDoc}
     */
    @Override
    protected void onDraw(Canvas canvas) {
        synchronized (lock) {
            // After release() the mask bitmap has been recycled, so nothing at all is drawn, not
            // even the plain image.
            if (released) return;

            try {
                // Snag the drawable that this view is going to be displaying.
                final Drawable drawable = this.getDrawable();
                if (drawable == null) return;

                // If there's a size attached to it, then go ahead and apply
                // the mask.
                if (this.getWidth() != 0 && this.getHeight() != 0) {
                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                    // Canvas can only draw into a mutable bitmap, so each draw works on a fresh
                    // ARGB_8888 copy. The drawable's own bitmap is never written to.
                    bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

                    // The masked copy is drawn unscaled at the view's top-left corner, and
                    // super.onDraw is never called.
                    canvas.drawBitmap(applyMask(bitmap), 0, 0, null);
                }
            } catch (OutOfMemoryError e) {
                // If we run out of memory during this custom drawing, log it
                // and skip drawing.
                O2Log.e("MaskedImageView", "Out of memory onDraw", e);
                // Out of memory only skips this frame; the next invalidate tries again.
                O2Log.caughtException(e);
                return;
            }
        }
    }

    /**
     * set the X offset
     */
    public final void setOffsetX(int x) {
        offsetX = x;
        invalidate();
    }

    /**
     * set the Y offset
     */
    public final void setOffsetY(int y) {
        offsetY = y;
        invalidate();
    }

    /**
     * set a new offset 
     */
    public final void setOffset(int x, int y) {
        offsetX = x;
        offsetY = y;
        invalidate();
    }

    /**
     * Tells us that the view has gone away and so can release its graphics
     * resources.
     */
    public final void release() {
        synchronized (lock) {
            BitmapCache.recycle(maskBitmap);
            // Set under the same lock as onDraw, so a draw in progress finishes before the mask is
            // recycled, and no draw runs after it.
            released = true;
        }
    }

    /**
     * Draws the image into the given bitmap and masks it with the overlay
     * placed at the current offsets.
     */
    private Bitmap applyMask(Bitmap bitmap) {
        try {
            final Canvas canvas = new Canvas(bitmap);
            final Paint paint = GraphicsUtils.sharedPaint();
            paint.setAntiAlias(true);

            // The mask has the same size as the copy, so both line up at 0,0 when composited.
            maskBitmap = BitmapCache.obtain(maskBitmap, bitmap.getWidth(), bitmap.getHeight());
            final Canvas maskCanvas = new Canvas(maskBitmap);
            // Clears the reused mask to transparent so the previous frame's overlay does not
            // remain. Anywhere the overlay is not drawn stays transparent.
            maskCanvas.drawColor(Color.TRANSPARENT);

            // Example: offsetX 40 and flipOffsetX 15 with flipX set give left 25. Without flipX,
            // left is 40.
            int left = !flipX ? offsetX : offsetX - flipOffsetX;
            int top  = !flipY ? offsetY : offsetY - flipOffsetY;

            if (clipRect != null) {
                // Overlay bounds in image coordinates. intersect() shrinks them to the clip and
                // returns false when they do not overlap, in which case nothing is drawn.
                Rect dsc1 = new Rect(left, top, left + overlay.getWidth(), top + overlay.getHeight());
                // Only the part of the overlay inside the clip rectangle is drawn
                if (dsc1.intersect(clipRect)) {
                    // The source rect has the same size as the clipped destination, moved into
                    // overlay coordinates, so nothing is scaled. Example: left 10 and clip left 30
                    // give dsc1.left 30 and dx1 20.
                    int dx1 = dsc1.left - left;
                    int dx2 = dx1 + dsc1.width();
                    int dy1 = dsc1.top - top;
                    int dy2 = dy1 + dsc1.height();
                    Rect src1 = new Rect(dx1, dy1, dx2, dy2);
                    maskCanvas.drawBitmap(overlay, src1, dsc1, paint);
                }
            } else {
                maskCanvas.drawBitmap(overlay, left, top, paint);
            }

            // Draw the image, then apply the mask over it.
            canvas.drawBitmap(image, 0, 0, paint);
            // The mode is set only after the image draw, so the image is drawn normally and only
            // the mask is composited with dstIn.
            paint.setXfermode(XferModes.dstIn);
            canvas.drawBitmap(maskBitmap, 0, 0, paint);

        } catch (OutOfMemoryError e) {
            // If we run out of memory during this custom drawing, log it and
            // return the bitmap as it is.
            O2Log.e("MaskedImageView", "Out of memory creating custom bitmap", e);
            O2Log.caughtException(e);
        } catch (Exception e) {
            // if this fails for any reason, we just skip drawing the overlay
            O2Log.e("MaskedImageView", "Drawing custom bitmap failed", e);
        }

        // On failure, the copy is returned with whatever was drawn before the error.
        return bitmap;
    }
}
