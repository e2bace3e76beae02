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
        // The break is in the tree already: only its Word paragraph takes it back.
        findRoot().document.insertWordRun(cursor, "br", "type", new TextBuffer3("page"));
        if (stash != null) {
            stash.release();
        }
    }
}
