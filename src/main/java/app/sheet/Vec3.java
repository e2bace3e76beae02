package app.sheet;

/**
 * A point or direction in the three-dimensional space in which ChartRenderer builds 3-D charts:
 * x and y across the plot (0..1), z across its depth.
 */
final class Vec3 extends RefCountedObject {
    public float x;
    public float y;
    public float z;

    public Vec3(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
