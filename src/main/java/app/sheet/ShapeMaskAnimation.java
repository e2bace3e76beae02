/*
 * Animates a mask over a MaskedImageView by redrawing its overlay bitmap on each frame. Each frame
 * fills a bitmap the size of the animated view with white and, while the animation runs, cuts out
 * a centred rectangle, diamond, circle or oval whose size is interpolated from the time. The
 * result goes to the target through setOverlay. initialize must run before the first frame because
 * it supplies the width and height that size the bitmap.
 */
package app.sheet;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.valroro.utils.MaskedImageView;

public final class ShapeMaskAnimation extends Animation {
    /**
     * When true the cut shape grows from nothing to full size; when false it shrinks from full
     * size to nothing.
     */
    private boolean reveal;
    private MaskedImageView target;
    /**
     * Compared against 16777216 (rectangle) and 33554432 (diamond); any other value gives a circle
     * or an oval.
     */
    private int shape;
    /**
     * When true the shape's height follows the view's height; when false the diamond and circle
     * are sized by width only.
     */
    private boolean vertical;
    private float width;
    private float height;

    public ShapeMaskAnimation(MaskedImageView target, boolean reveal, int shape, boolean vertical) {
        this.target = target;
        this.reveal = reveal;
        this.shape = shape;
        this.vertical = vertical;
    }

    @Override
    public final void initialize(int width, int height, int parentWidth, int parentHeight) {
        // Keeps the size Animation reports for the animated view; each frame's bitmap is sized
        // from it.
        this.width = width;
        this.height = height;
        super.initialize(width, height, parentWidth, parentHeight);
    }

    @Override
    protected final void applyTransformation(float interpolatedTime, Transformation transformation) {
        // A new full-size ARGB bitmap is created for each frame; a 400 by 300 view gets a 400 by
        // 300 overlay.
        Bitmap bitmap = Bitmap.createBitmap((int) this.width, (int) this.height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        // At the end a reveal draws with colour 0, which leaves the new bitmap fully transparent,
        // while a hide fills it with solid white.
        if (interpolatedTime >= 1.0F) {
            paint.setColor(this.reveal ? 0 : Color.WHITE);
            canvas.drawRect(0.0F, 0.0F, this.width, this.height, paint);
        } else {
            // Before the end the mask starts solid white; at time 0 nothing is cut, so the frame
            // stays plain white.
            paint.setColor(Color.WHITE);
            canvas.drawRect(0.0F, 0.0F, this.width, this.height, paint);
            if (interpolatedTime > 0.0F) {
                paint.setColor(Color.WHITE);
                paint.setStyle(Paint.Style.FILL);
                paint.setAntiAlias(true);
                float startWidth = this.reveal ? 0.0F : this.width;
                float startHeight = this.reveal ? 0.0F : this.height;
                float maxWidth = this.reveal ? this.width : 0.0F;
                float maxHeight = this.reveal ? this.height : 0.0F;
                // Linear interpolation: with reveal and width 400, time 0.25 gives curWidth 100;
                // without reveal it gives 300.
                float curWidth = startWidth + (maxWidth - startWidth) * interpolatedTime;
                float curHeight = startHeight + (maxHeight - startHeight) * interpolatedTime;
                float centerX = this.width / 2.0F;
                float centerY = this.height / 2.0F;
                // x and y place the shape's box so it is centred in the bitmap.
                float x = centerX - curWidth / 2.0F;
                float y = centerY - curHeight / 2.0F;
                RectF rectF = new RectF(x, y, x + curWidth, y + curHeight);
                // The shape is cut out of the white mask with a soft edge
                paint.setXfermode(XferModes.dstOut);
                // The blur radius is 1% of the width, so 4 px for a 400 px view.
                float blur = this.width * 0.01F;
                paint.setMaskFilter(new BlurMaskFilter(blur, BlurMaskFilter.Blur.NORMAL));
                switch (this.shape) {
                    case 16777216:
                        canvas.drawRect(rectF, paint);
                        break;
                    case 33554432:
                        // The diamond's vertices sit at the midpoints of the shape's box; when not
                        // vertical the vertical extent also uses curWidth, giving a square
                        // diamond.
                        Path path = new Path();
                        if (this.vertical) {
                            path.moveTo(centerX - curWidth / 2.0F, centerY);
                            path.lineTo(centerX, centerY - curHeight / 2.0F);
                            path.lineTo(centerX + curWidth / 2.0F, centerY);
                            path.lineTo(centerX, centerY + curHeight / 2.0F);
                        } else {
                            path.moveTo(centerX - curWidth / 2.0F, centerY);
                            path.lineTo(centerX, centerY - curWidth / 2.0F);
                            path.lineTo(centerX + curWidth / 2.0F, centerY);
                            path.lineTo(centerX, centerY + curWidth / 2.0F);
                        }
                        path.close();
                        canvas.drawPath(path, paint);
                        break;
                    default:
                        // Any other shape value: an oval filling the box when vertical, otherwise
                        // a circle of diameter curWidth.
                        if (this.vertical) {
                            canvas.drawOval(rectF, paint);
                        } else {
                            canvas.drawCircle(centerX, centerY, curWidth / 2.0F, paint);
                        }
                        break;
                }
            }
        }
        // The fresh bitmap replaces the target's overlay on every frame.
        this.target.setOverlay(bitmap);
    }
}
