/*
 * Wraps a ValueRecord reference in a reference-counted object whose release step does nothing
 * extra.
 */
package app.sheet;

public final class ArrayRef extends RefCountedObject {
    public ValueRecord array = null;

    public ArrayRef(int i, ValueRecord newArray) {
        this.array = newArray;
    }

    @Override
    public final void onRelease() {
    }
}
