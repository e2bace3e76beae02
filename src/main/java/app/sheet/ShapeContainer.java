/*
 * Container record for one shape, holding at most one child record of each of ten known kinds,
 * each in its own field. readBody reads child headers one by one until the declared body length is
 * consumed. For each header it builds the record matching the type code, gives it that header and
 * lets it read its body, and it skips children of any other type. getBodySize, updateHeaderSize,
 * writeBody and visitBody visit the non-null fields in one fixed order, so writing emits children
 * in that order whatever order they were read in. The client anchor, data and textbox records come
 * from overridable factory methods.
 */
package app.sheet;

public class ShapeContainer extends DrawingRecord2 {
    /**
     * Each child slot stays null until a matching child is read or created; every non-null slot is
     * owned by this record and released in onRelease.
     */
    public RectRecord3 groupData;
    public FlagsRecord5 shapeData;
    private TaggedIntRecord extraRecord;

    public GroupRecord3 properties;

    private DefaultPropertyRecord tertiaryProperties;
    PlaceholderRecord2 extendedData;

    public InsetRecord childAnchor;
    public PlaceholderRecord clientAnchor;
    public PassThroughRecord clientData;
    public FixedTypeRecord clientTextbox;

    /**
     * Sets the container's header fields and starts with every child slot empty.
     */
    public ShapeContainer() {
        setHeaderFields((byte) 15, '\0', '\uf004');
        groupData = null;
        shapeData = null;
        extraRecord = null;
        properties = null;
        tertiaryProperties = null;
        extendedData = null;
        childAnchor = null;
        clientAnchor = null;
        clientData = null;
        clientTextbox = null;
    }

    /**
     * Releases each non-null child and clears its slot, so a second call does nothing.
     */
    public void onRelease() {
        if (groupData != null) {
            groupData.release();
            groupData = null;
        }
        if (shapeData != null) {
            shapeData.release();
            shapeData = null;
        }
        if (extraRecord != null) {
            extraRecord.release();
            extraRecord = null;
        }
        if (properties != null) {
            properties.release();
            properties = null;
        }
        if (tertiaryProperties != null) {
            tertiaryProperties.release();
            tertiaryProperties = null;
        }
        if (extendedData != null) {
            extendedData.release();
            extendedData = null;
        }
        if (childAnchor != null) {
            childAnchor.release();
            childAnchor = null;
        }
        if (clientAnchor != null) {
            clientAnchor.release();
            clientAnchor = null;
        }
        if (clientData != null) {
            clientData.release();
            clientData = null;
        }
        if (clientTextbox != null) {
            clientTextbox.release();
            clientTextbox = null;
        }
    }

    /**
     * The loop runs while ok holds and fewer than header.length bytes have been consumed since
     * startPos. For example, header.length 40 with two children of 20 bytes each stops after the
     * second child, and a child that fails to read ends the loop with false.
     */
    public final boolean readBody(ByteArrayStream in) {
        boolean ok = super.readBody(in);
        int startPos = in.position;
        // One header object is reused for every child and released after the loop; each created
        // record receives it through setHeader before reading its body.
        DrawingRecord3 childHeader = new DrawingRecord3();
        // Read child records until the declared body size is consumed
        while (ok && this.header.length > in.position - startPos) {
            if (ok) {
                childHeader.readFrom(in);
                ok = true;
            } else {
                ok = false;
            }
            // Each type code selects one slot and a new record for it.
            if (childHeader.recordType == '\uf009') {
                this.groupData = new RectRecord3();
                this.groupData.setHeader(childHeader);
                ok = ok && this.groupData.readBody(in);
            } else if (childHeader.recordType == '\uf00a') {
                this.shapeData = new FlagsRecord5(ShapeType.msosptNotPrimitive);
                this.shapeData.setHeader(childHeader);
                ok = ok && this.shapeData.readBody(in);
            } else if (childHeader.recordType == '\uf11d') {
                this.extraRecord = new TaggedIntRecord();
                this.extraRecord.setHeader(childHeader);
                ok = ok && this.extraRecord.readBody(in);
            } else if (childHeader.recordType == '\uf00b') {
                this.properties = new GroupRecord3();
                this.properties.setHeader(childHeader);
                ok = ok && this.properties.readBody(in);
            } else if (childHeader.recordType == '\uf121') {
                this.tertiaryProperties = new DefaultPropertyRecord();
                this.tertiaryProperties.setHeader(childHeader);
                ok = ok && this.tertiaryProperties.readBody(in);
            } else if (childHeader.recordType == '\uf122') {
                this.extendedData = new PlaceholderRecord2();
                this.extendedData.setHeader(childHeader);
                ok = ok && this.extendedData.readBody(in);
            } else if (childHeader.recordType == '\uf00f') {
                this.childAnchor = new InsetRecord();
                this.childAnchor.setHeader(childHeader);
                ok = ok && this.childAnchor.readBody(in);
            } else if (childHeader.recordType == '\uf010') {
                // Anchor, data and textbox records come from the factory methods, which subclasses
                // can override.
                this.clientAnchor = createClientAnchor();
                this.clientAnchor.setHeader(childHeader);
                ok = ok && this.clientAnchor.readBody(in);
            } else if (childHeader.recordType == '\uf011') {
                this.clientData = createClientData();
                this.clientData.setHeader(childHeader);
                ok = ok && this.clientData.readBody(in);
            } else if (childHeader.recordType == '\uf00d') {
                this.clientTextbox = createClientTextbox();
                this.clientTextbox.setHeader(childHeader);
                ok = ok && this.clientTextbox.readBody(in);
            } else {
                // Children of unknown type are skipped by their declared length, so the consumed
                // byte count still advances.
                in.skipBytes(childHeader.length);
            }
        }
        childHeader.release();
        return ok;
    }

    /**
     * Adds the total size of every present child to the base body size; a container with no
     * children reports only the base size.
     */
    public final int getBodySize() {
        int size = super.getBodySize();
        if (this.groupData != null) {
            size += this.groupData.getTotalSize();
        }
        if (this.shapeData != null) {
            size += this.shapeData.getTotalSize();
        }
        if (this.extraRecord != null) {
            size += this.extraRecord.getTotalSize();
        }
        if (this.properties != null) {
            size += this.properties.getTotalSize();
        }
        if (this.tertiaryProperties != null) {
            size += this.tertiaryProperties.getTotalSize();
        }
        if (this.extendedData != null) {
            size += this.extendedData.getTotalSize();
        }
        if (this.childAnchor != null) {
            size += this.childAnchor.getTotalSize();
        }
        if (this.clientAnchor != null) {
            size += this.clientAnchor.getTotalSize();
        }
        if (this.clientData != null) {
            size += this.clientData.getTotalSize();
        }
        // The last slot returns directly, which gives the same result as adding it and falling
        // through.
        if (this.clientTextbox != null) {
            return size + this.clientTextbox.getTotalSize();
        }
        return size;
    }

    /**
     * Refreshes this header first, then each present child's header in the same fixed order.
     */
    public final void updateHeaderSize() {
        super.updateHeaderSize();
        if (this.groupData != null) {
            this.groupData.updateHeaderSize();
        }
        if (this.shapeData != null) {
            this.shapeData.updateHeaderSize();
        }
        if (this.extraRecord != null) {
            this.extraRecord.updateHeaderSize();
        }
        if (this.properties != null) {
            this.properties.updateHeaderSize();
        }
        if (this.tertiaryProperties != null) {
            this.tertiaryProperties.updateHeaderSize();
        }
        if (this.extendedData != null) {
            this.extendedData.updateHeaderSize();
        }
        if (this.childAnchor != null) {
            this.childAnchor.updateHeaderSize();
        }
        if (this.clientAnchor != null) {
            this.clientAnchor.updateHeaderSize();
        }
        if (this.clientData != null) {
            this.clientData.updateHeaderSize();
        }
        if (this.clientTextbox != null) {
            this.clientTextbox.updateHeaderSize();
        }
    }

    /**
     * Writes present children in the fixed order; after the first failure the short-circuit skips
     * the remaining writes and false is returned.
     */
    public final boolean writeBody(BufferStream out) {
        boolean ok = super.writeBody(out);
        if (this.groupData != null) {
            ok = ok && this.groupData.writeFields(out);
        }
        if (this.shapeData != null) {
            ok = ok && this.shapeData.writeFields(out);
        }
        if (this.extraRecord != null) {
            ok = ok && this.extraRecord.writeFields(out);
        }
        if (this.properties != null) {
            ok = ok && this.properties.writeFields(out);
        }
        if (this.tertiaryProperties != null) {
            ok = ok && this.tertiaryProperties.writeFields(out);
        }
        if (this.extendedData != null) {
            ok = ok && this.extendedData.writeFields(out);
        }
        if (this.childAnchor != null) {
            ok = ok && this.childAnchor.writeFields(out);
        }
        if (this.clientAnchor != null) {
            ok = ok && this.clientAnchor.writeFields(out);
        }
        if (this.clientData != null) {
            ok = ok && this.clientData.writeFields(out);
        }
        if (this.clientTextbox != null) {
            return ok && this.clientTextbox.writeFields(out);
        }
        return ok;
    }

    /**
     * The default client anchor is a SizedByteAtom, and readBody uses this for every client anchor
     * child.
     */
    public PlaceholderRecord createClientAnchor() {
        return new SizedByteAtom();
    }

    /**
     * This and createClientTextbox return null here; readBody and getOrCreateClientTextbox take
     * their records from them.
     */
    public PassThroughRecord createClientData() {
        return null;
    }

    public FixedTypeRecord createClientTextbox() {
        return null;
    }

    /**
     * Returns the existing shape data, or makes one of the given type only when the slot is empty.
     * created.value tells the caller which happened, for example true on the first call and false
     * on later ones.
     */
    public final FlagsRecord5 getOrCreateShapeData(ShapeType type, BoolFlag created) {
        boolean isNew = false;
        if (this.shapeData == null) {
            this.shapeData = new FlagsRecord5(type);
            isNew = true;
        }
        created.value = isNew;
        return this.shapeData;
    }

    /**
     * Same pattern for the properties slot.
     */
    public final GroupRecord3 getOrCreateProperties(BoolFlag created) {
        boolean isNew = false;
        if (this.properties == null) {
            this.properties = new GroupRecord3();
            isNew = true;
        }
        created.value = isNew;
        return this.properties;
    }

    /**
     * Same pattern, with the textbox taken from createClientTextbox.
     */
    public final FixedTypeRecord getOrCreateClientTextbox(BoolFlag created) {
        boolean isNew = false;
        if (this.clientTextbox == null) {
            this.clientTextbox = createClientTextbox();
            isNew = true;
        }
        created.value = isNew;
        return this.clientTextbox;
    }

    /**
     * Passes the visitor to each present child in the same fixed order as writeBody.
     */
    public void visitBody(ObjectHolder2 v) {
        if (this.groupData != null) {
            this.groupData.accept(v);
        }
        if (this.shapeData != null) {
            this.shapeData.accept(v);
        }
        if (this.extraRecord != null) {
            this.extraRecord.accept(v);
        }
        if (this.properties != null) {
            this.properties.accept(v);
        }
        if (this.tertiaryProperties != null) {
            this.tertiaryProperties.accept(v);
        }
        if (this.extendedData != null) {
            this.extendedData.accept(v);
        }
        if (this.childAnchor != null) {
            this.childAnchor.accept(v);
        }
        if (this.clientAnchor != null) {
            this.clientAnchor.accept(v);
        }
        if (this.clientData != null) {
            this.clientData.accept(v);
        }
        if (this.clientTextbox != null) {
            this.clientTextbox.accept(v);
        }
    }
}
