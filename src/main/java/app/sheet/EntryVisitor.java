package app.sheet;

// Visitor for items enumerated from an object map.
public class EntryVisitor extends RefCountedObject {

    /**
     * Does nothing by default; subclasses override it to receive each entry.
     */
    public void visit(long key, RefCountedObject value) {
    }
}
