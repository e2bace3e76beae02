/*
 * Owns a list of stored items and one child reference. dispose releases every stored item, then
 * the list, then the child. setChild retains the new child before holding it and releases the old
 * one, and passing the current child again does nothing. createCopy and sameAs return null and
 * false here.
 */
package app.sheet;

public class ReferenceHolder2 extends RefCountedObject {
    public ObjectList storage = null;
    public ComparableItem child = null;
    public boolean ready = false;
    public boolean dirty = false;

    public ReferenceHolder2(final boolean changed, final boolean empty) {
        storage = new ObjectList();
        child = null;
        this.ready = changed;
        this.dirty = empty;
    }

    @Override
    public void dispose() {
        CurrencySymbols.releaseAll(storage);
        if (storage != null) {
            storage.release();
            storage = null;
        }
        if (child != null) {
            child.release();
            child = null;
        }
    }

    public ReferenceHolder2 createCopy(DocumentEditor property) {
        return null;
    }

    public boolean sameAs(ReferenceHolder2 node) {
        return false;
    }

    public final void setChild(ComparableItem node) {
        if (node != child) {
            if (child != null) {
                child.release();
                child = null;
            }
            child = (ComparableItem) (node == null ? null : node.retain());
        }
    }
}
