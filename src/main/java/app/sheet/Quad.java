package app.sheet;

/**
 * One face of a 3-D chart as ChartRenderer collects them for drawing back to front: four corners,
 * the centre that orders it by depth, the unit normal that shades it, and the material that
 * paints it. A line segment is a quad with two doubled corners, outlined and not filled. extras
 * holds the two points between which a gradient material runs (both zero when it runs along the
 * face's own height). The quad holds a reference to each point and to its material.
 */
final class Quad extends RefCountedObject {
    public Vec3 corner0 = null;
    public Vec3 corner1 = null;
    public Vec3 corner2 = null;
    public Vec3 corner3 = null;
    public Vec3 center = null;
    public Vec3 normal = null;
    public AxisSettings material = null;
    public boolean filled = false;
    public boolean outlined = false;
    public Vec3[] extras = new Vec3[] { new Vec3(0f, 0f, 0f), new Vec3(0f, 0f, 0f) };

    public Quad() {
    }

    @Override
    public void dispose() {
        Vec3[] points = { this.corner0, this.corner1, this.corner2, this.corner3, this.center,
                this.normal, this.extras[0], this.extras[1] };
        for (Vec3 point : points) {
            if (point != null) {
                point.release();
            }
        }
        this.corner0 = this.corner1 = this.corner2 = this.corner3 = null;
        this.center = this.normal = null;
        this.extras[0] = this.extras[1] = null;
        if (this.material != null) {
            this.material.release();
            this.material = null;
        }
    }
}
