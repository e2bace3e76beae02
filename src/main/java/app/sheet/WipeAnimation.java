/*
 * Drives a wipe by redrawing a mask for a MaskedImageView on every animation frame. initialize
 * stores the animated view's size. applyTransformation maps progress 0 to 1 onto an angle from 0
 * to 180, draws the matching white shape on a new bitmap and hands that bitmap to the overlay. The
 * mirrored shape is the complement of the normal one at the same progress, so one shrinks while
 * the other grows.
 */
package app.sheet;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.valroro.utils.MaskedImageView;

public final class WipeAnimation extends Animation {
	private float width;
	private float height;
	private boolean mirrored;
	private MaskedImageView target;

	public WipeAnimation(MaskedImageView target, boolean reverse) {
		this.target = target;
		this.mirrored = reverse;
	}

	@Override
	public final void initialize(int width, int height, int parentWidth, int parentHeight) {
		// These sizes must be non-zero by the time applyTransformation runs, because they are
		// truncated to int and createBitmap rejects zero dimensions.
		this.width = (float) width;
		this.height = (float) height;
		super.initialize(width, height, parentWidth, parentHeight);
	}

	@Override
	protected final void applyTransformation(float progress, Transformation transformation) {
		float vary = 0.0F;
		float end = 180.0F;
		vary = vary + end * progress;
		Bitmap mask_bitmap = Bitmap.createBitmap((int) this.width, (int) this.height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(mask_bitmap);
		Paint paint = new Paint();
		// At the end the mask is opaque white, or transparent when mirrored. At progress 0 it
		// is fully transparent, or opaque white when mirrored.
		if (progress >= 1.0F) {
			paint.setColor(this.mirrored ? Color.TRANSPARENT : Color.WHITE);
			canvas.drawRect(0.0F, 0.0F, this.width, this.height, paint);
		} else {
			paint.setColor(this.mirrored && progress <= 0.0F ? Color.WHITE : Color.TRANSPARENT);
			canvas.drawRect(0.0F, 0.0F, this.width, this.height, paint);
			if (progress > 0.0F) {
				paint.setColor(Color.WHITE);
				paint.setStyle(Paint.Style.FILL);
				paint.setAntiAlias(true);
				// The blur radius is 1% of the width, so a 400-pixel-wide view gets a 4-pixel soft
				// edge.
				float blurRadius = 0.01F * this.width;
				BlurMaskFilter blurMask = new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL);
				paint.setMaskFilter(blurMask);
				Path path = new Path();
				// The mask is a polygon swept around the centre, starting at the top edge.
				if (this.mirrored) {
					if (vary < 0.0F + 45.0F) {
						// Mirrored, the white area is everything outside a gap on the top edge
						// from width/2 - offset to width/2 + offset. Example: at 22.5 degrees on a
						// 400-wide view the offset is 100, so the gap runs from x 100 to 300.
						float offset = vary / 45.0F * this.width / 2.0F;
						path.moveTo(this.width / 2.0F, this.height / 2.0F);
						path.lineTo(this.width / 2.0F - offset, 0.0F);
						path.lineTo(0.0F, 0.0F);
						path.lineTo(0.0F, this.height);
						path.lineTo(this.width, this.height);
						path.lineTo(this.width, 0.0F);
						path.lineTo(offset + this.width / 2.0F, 0.0F);
					} else if (vary < 0.0F + 135.0F) {
						// Between 45 and 135 degrees the edges move down both sides. At 90
						// degrees, which is progress 0.5, the offset is half the height and only
						// the bottom half stays white.
						float offset = (vary - 45.0F) / 90.0F * this.height;
						path.moveTo(this.width / 2.0F, this.height / 2.0F);
						path.lineTo(this.width, offset);
						path.lineTo(this.width, this.height);
						path.lineTo(0.0F, this.height);
						path.lineTo(0.0F, offset);
					} else {
						// Past 135 degrees only a triangle from the centre to the bottom edge
						// stays white, and it narrows to nothing at 180.
						float offset = (vary - 135.0F) / 45.0F * this.width / 2.0F;
						float bottom = this.height;
						path.moveTo(this.width / 2.0F, this.height / 2.0F);
						path.lineTo(this.width - offset, bottom);
						path.lineTo(offset, bottom);
					}

					path.close();
				} else {
					if (vary < 0.0F + 45.0F) {
						// The normal direction draws the complement, a white wedge from the centre
						// to the top edge that widens on both sides of the centre line.
						float offset = vary / 45.0F * this.width / 2.0F;
						path.moveTo(this.width / 2.0F, this.height / 2.0F);
						path.lineTo(this.width / 2.0F, 0.0F);
						path.lineTo(this.width / 2.0F - offset, 0.0F);
						path.lineTo(this.width / 2.0F, this.height / 2.0F);
						path.lineTo(this.width / 2.0F, 0.0F);
						path.lineTo(offset + this.width / 2.0F, 0.0F);
					} else if (vary < 0.0F + 135.0F) {
						// At 90 degrees the top half is white, and at 135 everything above the
						// lines to the bottom corners is white.
						float offset = (vary - 45.0F) / 90.0F * this.height;
						path.moveTo(this.width / 2.0F, this.height / 2.0F);
						path.lineTo(this.width / 2.0F, 0.0F);
						path.lineTo(this.width, 0.0F);
						path.lineTo(this.width, offset);
						path.lineTo(this.width / 2.0F, this.height / 2.0F);
						path.lineTo(this.width / 2.0F, 0.0F);
						path.lineTo(0.0F, 0.0F);
						path.lineTo(0.0F, offset);
					} else {
						// Everything is white except a bottom triangle between x = offset and
						// width - offset, which closes at 180.
						float offset = (vary - 135.0F) / 45.0F * this.width / 2.0F;
						float bottom = this.height;
						path.moveTo(this.width / 2.0F, this.height / 2.0F);
						path.lineTo(this.width / 2.0F, 0.0F);
						path.lineTo(this.width, 0.0F);
						path.lineTo(this.width, this.height);
						path.lineTo(this.width - offset, bottom);
						path.lineTo(this.width / 2.0F, this.height / 2.0F);
						path.lineTo(this.width / 2.0F, 0.0F);
						path.lineTo(0.0F, 0.0F);
						path.lineTo(0.0F, this.height);
						path.lineTo(offset, bottom);
					}

					path.close();
				}

				canvas.drawPath(path, paint);
			}
		}

		this.target.setOverlay(mask_bitmap);
	}
}
