/*
 * A container shape that owns six reference-counted parts, of which only transform is created up
 * front, as a GroupShape bound to this node. dispose releases each part that is set and clears its
 * field. A raw copy replaces the target's transform with a wrapped copy of this one. Reading,
 * writing, sizing and applying changes are left to ConnectorShape, so none of the six parts adds
 * to the record.
 */
package app.sheet;

public final class CompositeNode extends ConnectorShape {

    public GroupShape transform = null;
    public DataModel geometry2 = null;
    public LayoutDefinition style = null;
    public DiagramData border = null;
    public LayoutNode fill2 = null;
    public XmlDeclaration text = null;

    public CompositeNode(RefCountedObject parent) {
        super(parent);
        this.transform = new GroupShape(this, true);
        this.geometry2 = null;
        this.style = null;
        this.border = null;
        this.fill2 = null;
        this.text = null;
    }

    @Override
    public final void dispose() {
        if(this.transform != null) {
            this.transform.release();
            this.transform = null;
        }

        if(this.geometry2 != null) {
            this.geometry2.release();
            this.geometry2 = null;
        }

        if(this.style != null) {
            this.style.release();
            this.style = null;
        }

        if(this.border != null) {
            this.border.release();
            this.border = null;
        }

        if(this.fill2 != null) {
            this.fill2.release();
            this.fill2 = null;
        }

        if(this.text != null) {
            this.text.release();
            this.text = null;
        }
    }

    @Override
    public final void applyChanges(ConnectorShape source, int flags) {
        super.applyChanges(source, flags);
    }

    public final boolean isContainer() {
        return true;
    }

    @Override
    public final ShapeNode3 createInstance() {
        return new CompositeNode(this.parent);
    }

    @Override
    public final void copyPropertiesTo(ShapeNode3 target) {
        super.copyPropertiesTo((CompositeNode)target);
    }

    @Override
    public final void copyPropertiesToRaw(ShapeNode3 target) {
        CompositeNode copy = (CompositeNode)target;
        super.copyPropertiesToRaw(copy);
        if(copy.transform != null) {
            copy.transform.release();
            copy.transform = null;
        }

        copy.transform = (GroupShape)this.transform.wrapInNewNodeNoUpdate((RefCountedObject)copy);
    }

    @Override
    public final int getRecordSize() {
        return super.getRecordSize();
    }

    @Override
    public final boolean readFrom(BinaryReader reader, LinkedSource source) {
        return super.readFrom(reader, source);
    }

    @Override
    public final boolean checkCompatible(AlignedReader writer, LinkedSource source) {
        return super.checkCompatible(writer, source);
    }
}
