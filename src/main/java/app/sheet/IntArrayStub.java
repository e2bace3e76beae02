/*
 * An IntArrayRecord whose release step leaves the values array in place.
 */
package app.sheet;

final class IntArrayStub extends IntArrayRecord {
    public IntArrayStub() {
    }

    @Override
    public final void releaseFields() {
    }
}
