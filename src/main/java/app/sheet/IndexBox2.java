/*
 * Wraps one public int, starting at zero, in a reference-counted object.
 */
package app.sheet;

final class IndexBox2 extends RefCountedObject {
    public int value = 0;

    public IndexBox2() {
        value = 0;
    }

    @Override
    public final void dispose() {
    }
}
