/*
 * Container record whose body is a sequence of ShapeItem children, kept in children3 and released
 * with it. readBody keeps creating children through createChild and reading them until the bytes
 * consumed since the body start reach the header length. getBodySize sums the children's total
 * sizes, and writeBody and visitBody walk the list in order.
 */
package app.sheet;

public class ShapeChildList extends DrawingRecord2 {
    public ObjectList children3 = null;

    public ShapeChildList() {
        setHeaderFields((byte) 15, '\0', '\uf003');
        this.children3 = CurrencySymbols.newEmptyList();
    }

    public final void onRelease() {
        CurrencySymbols.releaseAll(this.children3);
        if (this.children3 != null) {
            this.children3.release();
            this.children3 = null;
        }
    }

    public final boolean readBody(ByteArrayStream in) {
        ShapeItem item;
        boolean ok = super.readBody(in);
        int startPos = in.position;
        // Read children until the declared body size is consumed
        while (ok && in.position - startPos < this.header.length) {
            item = createChild();
            ok = ok && item.readFields(in);
            // A child whose read failed is still added, and the loop then stops.
            CurrencySymbols.addItem(this.children3, item, false);
        }
        return ok;
    }

    /**
     * readBody calls this once per child; this version returns null.
     */
    public ShapeItem createChild() {
        return null;
    }

    public final int getBodySize() {
        int size = super.getBodySize();
        int count = CurrencySymbols.sizeOrZero(this.children3);
        for (int i = 0; i < count; i++) {
            size += ((ShapeItem) CurrencySymbols.itemAtRaw(this.children3, i)).getTotalSize();
        }
        return size;
    }

    public final boolean writeBody(BufferStream out) {
        boolean ok = super.writeBody(out);
        ShapeItem item = null;
        int count = CurrencySymbols.sizeOrZero(this.children3);
        for (int i = 0; i < count; i++) {
            item = (ShapeItem) CurrencySymbols.itemAtRaw(this.children3, i);
            ok = ok && item.writeFields(out);
        }
        return ok;
    }

    /**
     * Hands the visitor to each child in list order.
     */
    public void visitBody(ObjectHolder2 v) {
        ShapeItem item = null;
        int count = CurrencySymbols.sizeOrZero(this.children3);
        for (int i = 0; i < count; i++) {
            item = (ShapeItem) CurrencySymbols.itemAtRaw(this.children3, i);
            item.accept(v);
        }
    }
}
