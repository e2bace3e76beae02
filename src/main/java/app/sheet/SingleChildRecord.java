/*
 * Record that wraps one child record and shares its header. setChild points the child's parent at
 * this record and copies the child's header here. Reading, sizing, writing and visiting are all
 * passed on to the child, so a child must be set before any of them.
 */
package app.sheet;

public class SingleChildRecord extends DrawingRecord2 {
    public DrawingRecord2 child = null;

    public SingleChildRecord() {
        this.child = null;
    }

    public final void setChild(DrawingRecord2 rec) {
        this.child = rec;
        this.child.parent = this;
        setHeader(this.child.header);
    }

    public final boolean readBody(ByteArrayStream in) {
        boolean ok = super.readBody(in);
        // The beforeRead hook runs after the base read and before the child gets this header and
        // reads its body.
        beforeRead();
        this.child.setHeader(this.header);
        return ok && this.child.readBody(in);
    }

    public final int getBodySize() {
        return super.getBodySize() + this.child.getBodySize();
    }

    public final void updateHeaderSize() {
        super.updateHeaderSize();
        this.child.updateHeaderSize();
    }

    public final boolean writeBody(BufferStream out) {
        // The child's length is copied from this header before writing, so both agree.
        this.child.header.length = this.header.length;
        boolean ok = super.writeBody(out);
        if (ok) {
            ok = this.child.writeBody(out);
        }
        return ok;
    }

    public void beforeRead() {
    }

    public final void visitBody(ObjectHolder2 v) {
        this.child.accept(v);
    }

    public void onRelease() {
        if (this.child != null) {
            this.child.release();
            this.child = null;
        }
    }
}
