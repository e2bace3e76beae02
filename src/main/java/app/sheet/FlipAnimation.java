/*
 * Rotates a view in 3D about one of its edges while sliding it by its own width or height;
 * SplitFlipTransition uses it in pairs. The constructor flags choose the axis, the hinge edge, the
 * direction and the sign of the slide. initialize records the view size and creates the Camera, so
 * it must run before applyTransformation. Each frame interpolates an angle between 0 and ±90
 * degrees, pushes the view back in depth with the Camera, rescales it to its original bounds and
 * moves it into place.
 */
package app.sheet;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class FlipAnimation extends Animation {

    private float width;
    private float height;
    private boolean horizontal;
    private boolean fromTop;
    private boolean fromLeft;
    private boolean reverse;
    private boolean flipY;
    private float depth;
    /**
     * Created in initialize and reused for every frame.
     */
    private Camera camera;

    public FlipAnimation(final boolean top, final boolean reverse,
            final boolean horizontal, final boolean flippedYCoordinate,
            final boolean fromLeft, final float density) {
        this.horizontal = horizontal;
        this.fromLeft = fromLeft;
        this.reverse = reverse;
        this.fromTop = top;
        this.flipY = flippedYCoordinate;
        this.depth = density;
    }

    @Override
    public final void initialize(final int width, final int height,
            final int parentWidth, final int parentHeight) {
        this.width = width;
        this.height = height;
        super.initialize(width, height, parentWidth, parentHeight);
        this.camera = new Camera();
    }

    @Override
    protected final void applyTransformation(final float interpolatedTime,
            final Transformation t) {
        // The top half (fromTop) swings from ±90 degrees to 0, the other half from 0 to ∓90, and
        // reverse swaps start and end. With fromTop set and reverse and fromLeft clear, the angle
        // goes from 90 to 0, so at interpolatedTime 0.25 it is 90 - 90 × 0.25 = 67.5.
        final float topStart = this.reverse ? 0 : (this.fromLeft ? -90 : 90);
        final float topEnd = this.reverse ? (this.fromLeft ? -90 : 90) : 0;
        final float bottomStart = this.reverse ? (this.fromLeft ? 90 : -90) : 0;
        final float bottomEnd = this.reverse ? 0 : (this.fromLeft ? 90 : -90);
        final float start = this.fromTop ? topStart : bottomStart;
        final float end = this.fromTop ? topEnd : bottomEnd;
        float angle = start + ((end - start) * interpolatedTime);
        float translateX = 0.0f;
        float translateY = 0.0f;
        float centerX = 0;
        float centerY = 0;

        Math.abs(interpolatedTime - 0.5f);
        // The depth is half the flipped dimension when fromLeft is set and the full dimension
        // otherwise. For a horizontal flip of a view 400 wide, that is 200 or 400.
        final float depthZ = this.fromLeft ? (this.horizontal ? this.width / 2 : 
                this.height / 2) : (this.horizontal ? this.width : this.height);
        // Horizontal flips turn about the vertical axis (rotateY); vertical flips turn about the
        // horizontal axis (rotateX).
        float rotateX = this.horizontal ? 0 : angle;
        float rotateY = this.horizontal ? angle : 0;
        if (this.horizontal) {
            // The hinge is the right edge for the top half and the left edge otherwise, at
            // mid-height.
            centerX = this.fromTop ? this.width : 0;
            centerY = this.height / 2.0f;
            if (this.reverse) {
                translateX = this.fromTop ? -this.width * interpolatedTime :
                        (1.0f - interpolatedTime) * this.width;
            }
            else {
                // For a view 400 wide, the top half drifts from 0 to 400 and the other half moves
                // from -400 to 0. At interpolatedTime 0.5 they are at 200 and -200.
                translateX = this.fromTop ? this.width * interpolatedTime :
                        -(1.0f - interpolatedTime) * this.width;
            }
        }
        else {
            centerX = this.width / 2.0f;
            centerY = this.fromTop ? this.height : 0;
            // In the vertical case, flipY picks the slide direction, not reverse.
            if (this.flipY) {
                translateY = this.fromTop ? -this.height * interpolatedTime :
                        (1.0f - interpolatedTime) * this.height;
            }
            else {
                translateY = this.fromTop ? this.height * interpolatedTime :
                    -(1.0f - interpolatedTime) * this.height;
            }
        }
        
        // scales the content back to the view bounds after the depth translation
        final Matrix scaleTransform = new Matrix();
        {
            // A separate camera with only the depth shift measures how much the push shrinks the
            // bounds. scaleX and scaleY are the original size divided by the projected size, which
            // cancels that shrink.
            final Camera tempCam = new Camera();
            tempCam.translate(0, 0, depthZ);
            tempCam.rotateX(0);
            tempCam.rotateY(0);
            tempCam.getMatrix(scaleTransform);
            final RectF graphicsBounds = new RectF(0.0f, 0.0f, this.width,
                    this.height);
            scaleTransform.mapRect(graphicsBounds);
            final float scaleX = this.width / graphicsBounds.width();
            final float scaleY = this.height / graphicsBounds.height();
            final Camera camera = this.camera;
            final Matrix matrix = t.getMatrix();
            // save and restore keep the shared camera from building up translation and rotation
            // across frames.
            camera.save();
            camera.translate(0.0f, 0.0f, depthZ);
            camera.rotateX(rotateX);
            camera.rotateY(rotateY);
            camera.getMatrix(matrix);
            camera.restore();
            // preTranslate moves the hinge to the origin so the rotation and scale happen about
            // it. postTranslate moves it back and adds the slide offset.
            matrix.preTranslate(-centerX, -centerY);
            matrix.postScale(scaleX, scaleY);
            matrix.postTranslate(centerX + translateX, centerY +
                    translateY);
        }
    }
}
