/*
 * A node in the document tree that takes exactly one text position (length 1) and can hold two
 * reference-counted text bodies plus a fill reference and a line reference. setRefs swaps the two
 * references with retain and release, and dispose releases all four. The text bodies are created
 * on demand by ensureTextBody and ensureTextBodyAlt, and until one exists, layoutRange and
 * applySlide only pass work on to children. When a body exists, both methods build a CellRangeEdit
 * from it. layoutRange queues that edit in a list, while applySlide applies it with undo or redo
 * and then releases it.
 */
package app.sheet;

public class BaseShapeNode extends DocNode {
    public Bookmark textBody;
    public Bookmark textBodyAlt;
    public DelegatingNode fillRef;
    public Run2 lineRef;
    
    public BaseShapeNode() {
        this.textBody = null;
        this.textBodyAlt = null;
        this.fillRef = null;
        this.lineRef = null;

    }

    @Override
    public void dispose() {
        if (this.textBody != null) {
            this.textBody.release();
            this.textBody = null;
        }
        if (this.textBodyAlt != null) {
            this.textBodyAlt.release();
            this.textBodyAlt = null;
        }
        if (this.fillRef != null) {
            this.fillRef.release();
            this.fillRef = null;
        }
        if (this.lineRef != null) {
            this.lineRef.release();
            this.lineRef = null;
        }
    }

    @Override
    public int computeLength() {
        // The node always counts as a single position, whatever children it holds.
        return 1;
    }

    @Override
    public int textLength() {
        return 1;
    }

    @Override
    public int positionToOffset(int offset) {
        // Maps a local offset by adding the node's start position; for example, start 10 and
        // offset 2 give 12.
        return this.startPosition() + offset;
    }

    /**
     * Each slot is touched only when the new object differs by identity, so passing the current
     * object again leaves its count unchanged. A replaced object is released, a new one is
     * retained, and null simply clears the slot.
     */
    public final void setRefs(DelegatingNode fillRef, Run2 lineRef) {
        if(this.fillRef != fillRef) {
            if(this.fillRef != null) {
                this.fillRef.release();
                this.fillRef = null;
            }

            this.fillRef = (DelegatingNode)(fillRef == null?null:fillRef.retain());
        }

        if(this.lineRef != lineRef) {
            if(this.lineRef != null) {
                this.lineRef.release();
                this.lineRef = null;
            }

            this.lineRef = (Run2)(lineRef == null?null:lineRef.retain());
        }

    }

    @Override
    public final RefCountedObject getOwnerRef() {
        // The caller receives fillRef with one extra count from retain and must release it, or
        // receives null when no fill reference is set.
        DelegatingNode ref = this.fillRef;
        return ref == null ? null : ref.retain();
    }

    @Override
    public DocNode newInstance() {
        return null;
    }

    @Override
    public void copyInto(DocNode to, ViewOptions stash) {
        super.copyInto(to, stash);
        // The copy shares both text bodies, each retained once more for it; this method does not
        // copy fillRef or lineRef.
        BaseShapeNode other = (BaseShapeNode) to;
        other.textBody = (Bookmark) (this.textBody == null ? null : this.textBody.retain());
        other.textBodyAlt = (Bookmark) (this.textBodyAlt == null ? null : this.textBodyAlt.retain());
    }

    @Override
    public final void visit(int index, int start, int end, LayoutElement visitor) {
        visitor.visitRow(this, index);
    }

    /**
     * Created on first need; getDocument must return a Slide or null, or the cast throws.
     */
    public final void ensureTextBody() {
        if(this.textBody == null) {
            ShapeProperties5 shape = this.getDocument();
            this.textBody = new Bookmark();
            this.textBody.init((Slide)shape);
        }
    }

    public final void ensureTextBodyAlt() {
        if(this.textBodyAlt == null) {
            ShapeProperties5 shape = this.getDocument();
            this.textBodyAlt = new Bookmark();
            this.textBodyAlt.init((Slide)shape);
        }
    }

    @Override
    public final void layoutRange(ObjectList list, TextRange range) {
        // The changes inside come first (a link's text, which a field gives as its child).
        for(int i = 0; i < this.childCount(); i++) {
            this.childAt(i).layoutRange(list, range);
        }
        // No edit is built unless at least one body exists and the node overlaps the requested
        // range.
        if((this.textBodyAlt != null || this.textBody != null) && this.intersects(range)) {
            ShapeProperties5 shape = this.getDocument();
            Slide slide = (Slide)shape;
            CellRangeEdit edit = null;
            // textBodyAlt is used only when this node is a TextBody3; in any other case only
            // textBody counts, so a node holding just textBodyAlt adds nothing.
            if(this.textBodyAlt != null && this instanceof TextBody3) {
                edit = new CellRangeEdit(slide, true, this.textBodyAlt, this);
            } else if(this.textBody != null) {
                edit = new CellRangeEdit(slide, false, this.textBody, this);
            }

            if(edit != null) {
                CurrencySymbols.addItem(list, edit, false);
            }
        }

    }

    @Override
    public final void applySlide(Slide slide, boolean undo) {
        // The changes inside come first (a link's text in a field).
        super.applySlide(slide, undo);
        if(this.textBodyAlt != null || this.textBody != null) {
            CellRangeEdit edit = null;
            if(this.textBodyAlt != null && this instanceof TextBody3) {
                edit = new CellRangeEdit(slide, true, this.textBodyAlt, this);
            } else if(this.textBody != null) {
                edit = new CellRangeEdit(slide, false, this.textBody, this);
            }

            if(edit != null) {
                // A rejected deletion inside an insertion gives its text back to the insertion,
                // which is rejected too.
                DocNode body = this.parent;
                // Both inInsertion and place are captured before the edit runs, because the edit
                // may change the parent's children. Afterwards, the node then found at the same
                // index is applied as a rejection too.
                boolean inInsertion = !undo && this.textBodyAlt != null && this.textBody != null && this instanceof TextBody3;
                int place = this.indexInParent();
                if(undo) {
                    edit.applyWithUndo();
                } else {
                    edit.applyWithRedo();
                }
                if(inInsertion) {
                    body.childAt(place).applySlide(slide, false);
                }

                // Here the edit is released once it has run, unlike in layoutRange, where it is
                // handed to the list instead.
                edit.release();
            }
        }

    }
}
