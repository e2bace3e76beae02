/*
 * Holds parallel index and weight arrays with an element count; the arrays are kept by reference
 * and dropped on release.
 */
package app.sheet;

final class LookupTable extends RefCountedObject 
{
    public int[] indices = null;
    public float[] weights = null;
    public int count = 0;

    @Override
    public void onRelease() {
        indices = null;
        weights = null;
    }

    public LookupTable(int[] indices, float[] weights, int count) {
        this.indices = indices;
        this.weights = weights;
        this.count = count;
    }
}
