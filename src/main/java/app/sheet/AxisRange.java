package app.sheet;

/**
 * The value range that ChartRenderer settles for one series on one axis: the lower and upper
 * bound and the step between gridlines.
 */
final class AxisRange extends RefCountedObject {
    public float min;
    public float max;
    public float step;

    public AxisRange(float min, float max, float step) {
        this.min = min;
        this.max = max;
        this.step = step;
    }
}
