/*
 * The text box of a ConnectorShape: an optional BulletParagraph, four insets and a vertical
 * alignment. The public setters push text and anchor to the parent shape's text properties and
 * call propagateUpdate, while the assign methods and copyPropertiesToRaw only set fields.
 * setContent takes over the caller's reference, whereas assignContent retains its own. The record
 * is a base record, the content bytes with their length first, the four insets and the alignment
 * code.
 */
package app.sheet;

public final class LayoutNode3 extends ShapeNode3 {

    public BulletParagraph content = null;
    /** A copy of the text as the shape last took it: what undoing the next change of the text puts back. */
    public BulletParagraph saved = null;
    /**
     * getWidth and getHeight take the insets off the parent's size; the constructor sets left and
     * right to 0.1 and top and bottom to 0.05.
     */
    public double insetLeft = 0.0D;
    public double insetTop = 0.0D;
    public double insetRight = 0.0D;
    public double insetBottom = 0.0D;
    public Fill alignment = Fill._etat_top;

    public LayoutNode3(ConnectorShape shape) {
        super(shape);
        this.content = null;
        this.insetLeft = 0.1D;
        this.insetTop = 0.05D;
        this.insetRight = 0.1D;
        this.insetBottom = 0.05D;
        this.alignment = Fill._etat_top;
    }

    @Override
    public final void dispose() {
        if(this.content != null) {
            this.content.release();
            this.content = null;
        }
        if(this.saved != null) {
            this.saved.release();
            this.saved = null;
        }

    }

    /** Keeps a copy of the text as it is now, for the undo of its next change. */
    public final void keepContent() {
        // The previous snapshot is released first, and a null content leaves no snapshot.
        if(this.saved != null) {
            this.saved.release();
        }
        this.saved = this.content != null ? (BulletParagraph)this.content.copyWithGraphic(this) : null;
    }

    /**
     * Creates an empty paragraph on first use and points its graphic back at this node.
     */
    public final BulletParagraph ensureContent() {
        if(this.content == null) {
            this.content = new BulletParagraph();
            this.content.graphic = this;
        }

        return this.content;
    }

    /**
     * Finds the data behind the shape from the kind of object resolveParent gives, trying the four
     * kinds in this order; any other kind, or a floating object without a host, gives null.
     */
    public final ShapeProperties5 getSourceData() {
        RefCountedObject source;
        ShapeProperties5 data = null;
        // A floating object whose shape left the document (an undone insertion) has no host.
        if((source = this.resolveParent()) instanceof FloatingObject && ((FloatingObject)source).host != null) {
            data = ((FloatingObject)source).host.getDocument();
        } else if(source instanceof ChartRecord) {
            data = ((ChartRecord)source).getDocument();
        } else if(source instanceof ShapeContainer2) {
            data = ((ShapeContainer2)source).context;
        } else if(source instanceof ObjectAnchor) {
            data = ((Sheet2)((ObjectAnchor)source).child).workbook;
        }

        return data;
    }

    /**
     * Text properties receive the paragraph only when both exist. assignContent then retains it,
     * and the final release gives back the reference the caller handed over, so callers pass a
     * reference they no longer keep, such as a fresh copy.
     */
    public final void setContent(BulletParagraph paragraph) {
        RefCountedObject source = this.resolveParent();
        EscherShapeOptions options;
        if((options = ((ConnectorShape)this.parent).getTextProps()) != null && paragraph != null) {
            options.setText((ConnectorShape)this.parent, paragraph, source);
        }

        this.assignContent(paragraph);
        this.propagateUpdate();
        if(paragraph != null) {
            paragraph.release();
        }

    }

    public final void reload() {
        if(this.content != null && this.content.active) {
            if(this.content != null) {
                // The extra reference balances the release at the end of setContent, which would
                // otherwise drop the node's own hold on content.
                this.content.retain();
            }

            // Marked written before it is written, so that a writer which reloads comes back to
            // nothing to do.
            this.content.disable(true);
            this.setContent(this.content);
        }

    }

    /**
     * Releases the old paragraph before retaining the new one; the identity check keeps the held
     * paragraph from being released when it is passed in again. Unlike setContent, the caller
     * keeps its reference.
     */
    public final void assignContent(BulletParagraph paragraph) {
        if(this.content != paragraph) {
            if(paragraph != this.content) {
                if(this.content != null) {
                    this.content.release();
                    this.content = null;
                }

                this.content = (BulletParagraph)(paragraph == null?null:paragraph.retain());
            }

            if(paragraph != null) {
                paragraph.graphic = this;
            }

        }
    }

    @Override
    public final double getWidth() {
        // With a parent width of 1.0 and the default insets this gives 1.0 - 0.1 - 0.1 = 0.8; a
        // width below the two insets gives 0.
        double width = ((ConnectorShape)this.parent).getWidth();
        return MathUtils.maxDouble(width - this.insetLeft - this.insetRight, 0.0D);
    }

    @Override
    public final double getHeight() {
        double height = ((ConnectorShape)this.parent).getHeight();
        return MathUtils.maxDouble(height - this.insetTop - this.insetBottom, 0.0D);
    }

    /**
     * Both size and offset computations leave their holders untouched.
     */
    @Override
    public final void computeSize(DoubleHolder width, DoubleHolder height, boolean force) {
    }

    @Override
    public final void computeOffset(DoubleHolder left, DoubleHolder top) {
    }

    /**
     * The anchor goes to the text properties when the parent has them; the field is set and
     * propagateUpdate runs either way.
     */
    public final void setAlignment(Fill fill) {
        EscherShapeOptions options;
        if((options = ((ConnectorShape)this.parent).getTextProps()) != null) {
            options.setTextAnchor((ConnectorShape)this.parent, fill);
        }

        this.alignment = fill;
        this.propagateUpdate();
    }

    public final void assignAlignment(Fill fill) {
        this.alignment = fill;
    }

    @Override
    public final int getRecordSize() {
        // Example: 100 content bytes give the base size plus 4 + 100 + 32 + 2 = 138. The order and
        // sizes match checkCompatible and readFrom.
        int size = super.getRecordSize();
        size += 4;
        size += this.content != null?this.content.document.getSize((LinkedSource)null):0;
        size += 8;
        size += 8;
        size += 8;
        size += 8;
        size += 2;
        return size;
    }

    @Override
    public final boolean readFrom(BinaryReader reader, LinkedSource source) {
        boolean ok = super.readFrom(reader, source);
        int length = CurrencySymbols.readIntSecond(reader);
        // A length of zero or less reads no bytes and leaves content as it was; insets and
        // alignment are read in both cases.
        if(length > 0) {
            this.content = new BulletParagraph();
            byte[] bytes = new byte[length];
            CurrencySymbols.readBytesChecked(reader, bytes, 0, length, true);
            IntHolder offset = new IntHolder(0);
            // Content is enabled while its document is read from the buffer, then set back to its
            // earlier state.
            boolean wasLocked = this.content.setEnabled(true);
            LinkedSource contentSource = new LinkedSource(this.content, true);
            this.content.document.readFrom(bytes, offset, contentSource);
            contentSource.release();
            this.content.setEnabled(wasLocked);
        }

        this.insetLeft = CurrencySymbols.readDouble(reader);
        this.insetTop = CurrencySymbols.readDouble(reader);
        this.insetRight = CurrencySymbols.readDouble(reader);
        this.insetBottom = CurrencySymbols.readDouble(reader);
        this.alignment = Fill.fromCode(CurrencySymbols.readShort(reader));
        return ok;
    }

    @Override
    public final boolean checkCompatible(AlignedReader writer, LinkedSource source) {
        // This writes the record: length, content bytes, four insets and the alignment code, in
        // the order readFrom reads them.
        boolean ok = super.checkCompatible(writer, source);
        // Content is enabled while it is sized and written, then set back; with no content, a
        // length of 0 and no bytes are written.
        boolean wasLocked = this.content != null?this.content.setEnabled(true):true;
        int length = this.content != null?this.content.document.getSize((LinkedSource)null):0;
        // Each write runs only if all before it succeeded, with ok and result taking turns as the
        // running flag.
        boolean result = ok && CurrencySymbols.writeIntSecond(writer, length);
        byte[] bytes = new byte[length];
        IntHolder offset = new IntHolder(0);
        if(this.content != null) {
            this.content.document.writeTo(bytes, offset, source);
            this.content.setEnabled(wasLocked);
        }

        ok = result && CurrencySymbols.writeBytesRange(writer, bytes, 0, length);
        result = ok && CurrencySymbols.writeDouble(writer, this.insetLeft);
        ok = result && CurrencySymbols.writeDouble(writer, this.insetTop);
        result = ok && CurrencySymbols.writeDouble(writer, this.insetRight);
        ok = result && CurrencySymbols.writeDouble(writer, this.insetBottom);
        result = ok && CurrencySymbols.writeShort(writer, (short)this.alignment.code);
        return result;
    }

    @Override
    public final ShapeNode3 createInstance() {
        return new LayoutNode3((ConnectorShape)this.parent);
    }

    @Override
    public final void copyPropertiesTo(ShapeNode3 target) {
        LayoutNode3 copy = (LayoutNode3)target;
        super.copyPropertiesTo(copy);
        boolean wasLocked = this.content != null?this.content.setEnabled(true):true;
        // The copy goes through setContent, which hands it to the target's text properties,
        // propagates an update and releases the copy's creating reference; alignment likewise goes
        // through setAlignment.
        copy.setContent((BulletParagraph)(this.content != null?this.content.copy((ViewOptions)null):null));
        copy.insetLeft = this.insetLeft;
        copy.insetTop = this.insetTop;
        copy.insetRight = this.insetRight;
        copy.insetBottom = this.insetBottom;
        copy.setAlignment(this.alignment);
        if(this.content != null) {
            this.content.setEnabled(wasLocked);
        }

    }

    @Override
    public final void copyPropertiesToRaw(ShapeNode3 target) {
        LayoutNode3 copy = (LayoutNode3)target;
        super.copyPropertiesToRaw(copy);
        boolean wasLocked = this.content != null?this.content.setEnabled(true):true;
        // The copy is bound to the target with copyWithGraphic and set directly, without text
        // properties or updates. assignContent retains it, so the local reference is released
        // below.
        BulletParagraph paragraph = (BulletParagraph)(this.content != null?this.content.copyWithGraphic(copy):null);
        copy.assignContent(paragraph);
        copy.insetLeft = this.insetLeft;
        copy.insetTop = this.insetTop;
        copy.insetRight = this.insetRight;
        copy.insetBottom = this.insetBottom;
        copy.alignment = this.alignment;
        if(paragraph != null) {
            paragraph.release();
        }

        if(this.content != null) {
            this.content.setEnabled(wasLocked);
        }

    }
}
