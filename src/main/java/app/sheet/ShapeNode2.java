package app.sheet;

/**
 * Wraps a floating object: drawing, serialization and z-order all go through textInfo.
 */
public final class ShapeNode2 extends BaseShapeNode
{
    public FloatingObject textInfo;
    public int zOrder;
    /** In a document read from Word XML, the drawing there of a copy taken out of the tree. */
    private XmlNode drawing;

    public ShapeNode2()
    {
        textInfo = null;
        zOrder = 0;
    }

    @Override
    public final void dispose()
    {
        // The floating object is told its host is gone rather than released here.
        if (textInfo != null) textInfo.onHostRemoved(this);
        if (drawing != null) drawing.release();
    }

    @Override
    public final void copyChildrenFrom(DocNode parent, boolean logged)
    {
        super.copyChildrenFrom(parent, logged);
        DocumentEditor editor = findRoot();
        // The parent must be a ShapeNode2 with textInfo. The editor's floating-object list is
        // relinked under the parent's relative index and this object's serial number.
        editor.lineStyle.applyToAll(((ShapeNode2)parent).textInfo.relativeIndex, textInfo.serialNumber, textInfo, logged);
    }

    @Override
    public final DocNode newInstance()
    {
        return new ShapeNode2();
    }

    @Override
    public final void copyInto(DocNode object, ViewOptions copy)
    {
        super.copyInto(object, copy);
        ShapeNode2 target = (ShapeNode2)object;
        // A copy taken out of the tree keeps the anchor's Word drawing, for buildLayout.
        DocumentEditor editor = findRoot();
        target.drawing = editor != null ? editor.document.takeWordDrawing(startPosition())
                : (XmlNode)(drawing == null ? null : drawing.retain());
        // The copy gets its own floating object, whose host is pointed back at the copy.
        target.textInfo = textInfo.copy();
        target.textInfo.host = target;
    }

    @Override
    public final void buildLayout(Cursor clip, RefCountedObject canvas)
    {
        // The anchor is in the tree already: only its Word paragraph takes its drawing back, and
        // the package its picture, which left with the drawing.
        if (drawing != null)
        {
            DocumentEditor editor = findRoot();
            editor.document.putWordDrawing(clip.getAbsoluteOffset(), drawing);
            if (textInfo.getContent() instanceof PictureShape)
                ((ListOverrideHolder)editor.effect).paragraphList.embedImage(drawing, ((PictureShape)textInfo.getContent()).image);
            drawing.release();
            drawing = null;
        }
        // draw takes ownership of canvas and releases it.
        if (canvas != null) canvas.release();
    }

    @Override
    public final int getSize(LinkedSource sink)
    {
        int length = super.getSize(sink);
        // The size is the base size plus the floating object's own serialized size.
        length += textInfo.getSerializedSize();
        return length;
    }

    @Override
    public final void readFrom(byte[] source, IntHolder length, LinkedSource parse)
    {
        super.readFrom(source, length, parse);
        // readFrom always builds a new floating object hosted by this node.
        textInfo = new FloatingObject(this);
        textInfo.readFrom(source, length, parse);
    }

    @Override
    public final void writeTo(byte[] sink, IntHolder length, LinkedSource parse)
    {
        super.writeTo(sink, length, parse);
        textInfo.writeTo(sink, length, parse);
    }

    /**
     * The content shape must exist. Both its index and zOrder get the order, then the document
     * re-sorts its floating shapes.
     */
    public final void setZOrder(int order)
    {
        ShapeNode3 shape = textInfo.getContent();
        shape.index = order;
        zOrder = order;
        Document doc = findRoot().document;
        doc.sortFloatingShapes();
    }

    public final boolean isLayoutInCell()
    {
        // A node that a reader has just put into the tree has no floating object yet; it sorts as
        // not in a cell until its placement is read (a second floating drawing is compared with it).
        return this.textInfo != null && this.textInfo.layoutInCell;
    }

    /**
     * Index of this shape's anchor (FSPA) in a binary document's shape plex, which holds the
     * floating shapes in character position order: the count of floating shapes that start
     * before this one.
     */
    public final int getRecordIndex()
    {
        int index = 0;
        ObjectList shapes = findRoot().document.getFloatingShapes();
        int start = startPosition();
        int count = CurrencySymbols.sizeOrZero(shapes);
        for (int i = 0; i < count; i++) {
            if (((DocNode)CurrencySymbols.itemAtRaw(shapes, i)).startPosition() < start)
                index++;
        }
        return index;
    }

    /**
     * Character position just past this shape's anchor: the end of the span that its anchor
     * (FSPA) covers in a binary document's text.
     */
    public final int getRecordEnd()
    {
        return startPosition() + length();
    }
}
