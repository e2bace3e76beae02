/*
 * A reference-counted type that declares no fields; dispose does nothing.
 */
package app.sheet;

final class EmptyNode2 extends RefCountedObject {
    @Override
    public final void dispose() {
    }
}
