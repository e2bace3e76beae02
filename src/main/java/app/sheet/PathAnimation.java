/*
 * A view Animation that moves the view along a Path while changing its horizontal scale, rotation
 * and alpha. applyTransformation writes each frame into the Transformation matrix. computeState
 * runs the same math for a given time and returns it as an AnimationState, so callers can copy the
 * final pose onto view properties. PathMeasure is built once and measures only the path's first
 * contour, so only that contour is followed.
 */
package app.sheet;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class PathAnimation extends Animation {

    private PathMeasure pathMeasure;
    /**
     * Scratch buffer for the x,y position, overwritten by every call of either method.
     */
    private float[] position = new float[2];
    private float scaleTo;
    private float scaleFrom;
    private float rotateTo;
    private float rotateFrom;
    private float alphaTo;
    private float alphaFrom;

    public PathAnimation(Path path, float fromScale, float toScale, float fromRotation, float toRotation, float fromAlpha, float toAlpha)
    {
        this.pathMeasure = new PathMeasure(path, false);
        this.scaleFrom = fromScale;
        this.scaleTo = toScale;
        this.alphaFrom = fromAlpha;
        this.alphaTo = toAlpha;
        this.rotateFrom = fromRotation;
        this.rotateTo = toRotation;
    }

    @Override
    protected final void applyTransformation(float interpolatedTime, Transformation transformation)
    {
        // The position is the point at the same fraction of the path's length as interpolatedTime;
        // at 0.5 on a 300-pixel path it is the point 150 pixels along.
        pathMeasure.getPosTan(interpolatedTime * pathMeasure.getLength(), position, null);
        float scale = 1.0F;
        if(scaleFrom != 1.0F || scaleTo != 1.0F)
        {
            // scale dips to the smaller value at the midpoint and returns to the larger one
            float lowerScale = Math.min(scaleFrom, scaleTo);
            float higherScale = Math.max(scaleFrom, scaleTo);
            // With scales 0.1 and 1.0 in either order this gives 1.0 at t=0, 0.55 at t=0.25, 0.1
            // at t=0.5 and 1.0 again at t=1.
            scale = interpolatedTime < 0.5F ? higherScale - (higherScale - lowerScale) * (interpolatedTime * 2F) : lowerScale + (higherScale - lowerScale) * (interpolatedTime * 2F - 1F);
        }

        // Alpha and rotation go linearly from the from value to the to value, and stay at 1 and 0
        // when both ends equal those defaults.
        float alpha = 1.0F;
        if (alphaFrom != 1.0F || alphaTo != 1.0F)
            alpha = alphaFrom + interpolatedTime * (alphaTo - alphaFrom);

        float rotation = 0.0F;
        if(rotateFrom != 0.0F  || rotateTo != 0.0F)
            rotation = rotateFrom + interpolatedTime * (rotateTo - rotateFrom);

        transformation.setAlpha(alpha);
        // The view is rotated about its own origin, then translated to the path point, then scaled
        // along x around that point; y is never scaled.
        transformation.getMatrix().setTranslate(position[0], position[1]);
        transformation.getMatrix().preRotate(rotation);
        transformation.getMatrix().postScale(scale, 1.0F, position[0], position[1]);
    }

    public final AnimationState computeState(float interpolatedTime)
    {
        // Repeats applyTransformation's math, so a change to one must be copied to the other or
        // the final pose will not match the last drawn frame.
        pathMeasure.getPosTan(interpolatedTime * pathMeasure.getLength(), position, null);
        float scale = 1.0F;
        if(scaleFrom != 1.0F || scaleTo != 1.0F)
        {
            float lowerScale = Math.min(scaleFrom, scaleTo);
            float higherScale = Math.max(scaleFrom, scaleTo);
            scale = interpolatedTime < 0.5F ? higherScale - (higherScale - lowerScale) * (interpolatedTime * 2F) : lowerScale + (higherScale - lowerScale) * (interpolatedTime * 2F - 1F);
        }

        float alpha = 1.0F;
        if (alphaFrom != 1.0F || alphaTo != 1.0F)
            alpha = alphaFrom + interpolatedTime * (alphaTo - alphaFrom);

        float rotation = 0.0F;
        if(rotateFrom != 0.0F  || rotateTo != 0.0F)
            rotation = rotateFrom + interpolatedTime * (rotateTo - rotateFrom);

        AnimationState state = new AnimationState();
        state.posX = position[0];
        state.posY = position[1];
        state.scale = scale;
        state.rotation = rotation;
        state.alpha = alpha;
        return state;
    }
}
