/*
 * Reference-counted holder pairing one record reader with a list of nodes; the list starts empty.
 */
package app.sheet;

public final class ResourceHolder2 extends RefCountedObject {
    public RecordReader content;
    public ObjectList nodes;

    public ResourceHolder2() {
        this.content = null;
        this.nodes = null;
        content = null;
        nodes = CurrencySymbols.newEmptyList();
    }

    @Override
    public final void releaseFields() {
        if (content != null) {
            content.release();
            content = null;
        }

        // Items in the list are released first, then the list itself, and both fields are nulled.
        CurrencySymbols.releaseAll(nodes);
        if (nodes != null) {
            nodes.release();
            nodes = null;
        }
    }
}
