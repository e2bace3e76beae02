/*
 * Moves a view along an Android Path by turning the animation fraction into a distance along the
 * path's length and translating by the point found there.
 */
package app.sheet;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class PathAnimation2 extends Animation
{
    private PathMeasure pathMeasure;
    /**
     * Reused buffer for the getPosTan output; both methods overwrite it.
     */
    private float[] position;
    
    public PathAnimation2(final Path path) {
        this.position = new float[2];
        this.pathMeasure = new PathMeasure(path, false);
    }
    
    @Override
    protected final void applyTransformation(final float n, final Transformation t) {
        this.pathMeasure.getPosTan(this.pathMeasure.getLength() * n, this.position, null);
        final float[] array = this.position;
        t.getMatrix().setTranslate(array[0], array[1]);
    }
    
    public final PathPoint2 getPointAt(final float n) {
        // Does the same lookup as applyTransformation: for example, length 200 and n 0.25 give the
        // point 50 along the path. The result is copied into a new PathPoint2.
        this.pathMeasure.getPosTan(this.pathMeasure.getLength() * n, this.position, null);
        final PathPoint2 pathPoint2;
        (pathPoint2 = new PathPoint2()).x = this.position[0];
        pathPoint2.y = this.position[1];
        return pathPoint2;
    }
}
