/*
 * Minimal MultiChildNode returned by Sheet.newCopyShallow; it starts with widthValid set and holds
 * nothing to release.
 */
package app.sheet;

final class SheetStub extends MultiChildNode {
    public SheetStub() {
        super();
        widthValid = true;
    }

    @Override
    public final void onRelease() {
    }

    @Override
    public final DocNode newInstance() {
        return new SheetStub();
    }
}
