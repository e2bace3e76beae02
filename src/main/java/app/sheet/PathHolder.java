/*
 * Builds an Android Path for the canvas from moves, lines, curves, arcs, rectangles and ovals. The
 * canvas later casts the GraphicPath handle back to read this path.
 */
package app.sheet;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;

final
class PathHolder extends GraphicPath {
    public Path path;

    public
    PathHolder() {
        this.path = new Path();
    }

    @Override
    public
    void moveTo(float x, float y) {
        this.path.moveTo(x, y);
    }

    @Override
    public
    void lineTo(float x, float y) {
        this.path.lineTo(x, y);
    }

    @Override
    public
    void curveTo(float x0, float y0, float x1, float y1) {
        // Adds a quadratic segment with one control point (x0, y0) ending at (x1, y1).
        this.path.quadTo(x0, y0, x1, y1);
    }

    @Override
    public
    void quadTo(float x0, float y0, float x1, float y1, float x2, float y2) {
        // Adds a cubic segment with two control points ending at (x2, y2).
        this.path.cubicTo(x0, y0, x1, y1, x2, y2);
    }

    @Override
    public
    void arcTo(float cx, float cy, float radius, float startAng, float extent) {
        // Angles arrive in radians; a full-circle sweep is capped just below 360 degrees.
        final float RADIANS_TO_DEGREES = (float)(180.0 / Math.PI);

        startAng = startAng * RADIANS_TO_DEGREES;
        extent = extent * RADIANS_TO_DEGREES;

        // For example, 2π radians becomes 360 and is lowered to 359.99. Negative sweeps are not
        // capped. Path.arcTo draws a line from the current point to the arc's start.
        if(extent >= 360.0f)
            extent = 359.99f;

        RectF oval = new RectF(cx - radius, cy - radius,
                               cx + radius, cy + radius);
        this.path.arcTo(oval, startAng, extent);
    }

    @Override
    public
    void addRect3(FloatRect rect, boolean cw) {
        // the direction flag is ignored; always clockwise
        Path.Direction dir = Path.Direction.CW;

        // right and bottom act as width and height: left 10 with right 20 spans 10 to 30.
        this.path.addRect(rect.getLeft(), rect.getTop(),
                          rect.getLeft() + rect.getRight(),
                          rect.getTop() + rect.getBottom(),
                          dir);
    }

    @Override
    public
    void addOval(FloatRect rect, boolean cw) {
        Path.Direction dir = Path.Direction.CW;

        RectF r = new RectF(rect.getLeft(), rect.getTop(),
                            rect.getLeft() + rect.getRight(),
                            rect.getTop() + rect.getBottom());
        this.path.addOval(r, dir);
    }

    @Override
    public
    void close() {
        this.path.close();
    }

    /**
     * Returns true when the first contour of the path is closed.
     */
    @Override
    public
    boolean isClosed() {
        return new PathMeasure(this.path, false).isClosed();
    }
}
