package app.sheet;

public final class ShapeTextNode extends BaseShapeNode {
    @Override
    public final void dispose() {
    }

    @Override
    public final DocNode newInstance() {
        return new ShapeTextNode();
    }

    @Override
    public final void buildLayout(Cursor cursor, RefCountedObject stash) {
        findRoot().document.insertPageBreak(cursor);
        if (stash != null) {
            stash.release();
        }
    }
}
