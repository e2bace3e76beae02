/*
 * Holds the fill of a shape or background: a fill type, a colour, an opacity, the image, gradient
 * or pattern object that the type calls for, plus effects, a rectangle and padding. The set
 * methods first push a change to the owner and then record it through the store methods, which
 * only change fields. The owner is either a ConnectorShape, reached through its text properties,
 * or a ShapeContainer2, reached through its slide atom, shape info or shared background.
 * storeFillType releases each content object that does not match the new type, and onRelease
 * releases all of them. duplicate clones through the setters and copyFor through the store
 * methods, while readFrom and writeTo share one byte layout whose size getKind counts.
 */
package app.sheet;

public final class FillFormat extends Layer {
    public FillType2 fillType = FillType2._ft_empty;
    /**
     * Packed colour. storeColor forces its low byte to 0xff, while readFrom stores the value as
     * read.
     */
    private int color = 0;
    /**
     * Opacity as a fraction; getOpacity reports 1 in its place for gradient and pattern fills.
     */
    public double alpha = 0;
    public Cell image = null;
    public GradientFill2 gradient = null;
    public ColorPaint pattern = null;
    /**
     * Created lazily by getEffects. Unlike image, gradient and pattern, it survives fill type
     * changes and is released only in onRelease.
     */
    public ConnectorPoints effects = null;
    private double rectLeft = 0;
    private double rectTop = 0;
    private double rectRight = 0;
    private double rectBottom = 0;
    /**
     * Padding is read back by hasPadding and copyPaddingTo.
     */
    private double padLeft = 0;
    private double padTop = 0;
    private double padRight = 0;
    private double padBottom = 0;

    /**
     * Starts as an empty fill at full opacity; every content object stays null until a setter or
     * lazy getter creates it.
     */
    public FillFormat(RefCountedObject owner) {
        super(owner);
        this.fillType = FillType2._ft_empty;
        this.color = -256;
        this.alpha = 1.0E0;
        this.image = null;
        this.gradient = null;
        this.pattern = null;
        this.effects = null;
        this.rectLeft = 0.0E0;
        this.rectTop = 0.0E0;
        this.rectRight = 0.0E0;
        this.rectBottom = 0.0E0;
        this.padLeft = 0.0E0;
        this.padTop = 0.0E0;
        this.padRight = 0.0E0;
        this.padBottom = 0.0E0;
    }

    /**
     * Releases every owned content object, effects included, and nulls each one, so a later call
     * finds nothing to release.
     */
    @Override
    public final void onRelease() {
        if (this.image != null) {
            this.image.release();
            this.image = null;
        }
        if (this.gradient != null) {
            this.gradient.release();
            this.gradient = null;
        }
        if (this.pattern != null) {
            this.pattern.release();
            this.pattern = null;
        }
        if (this.effects != null) {
            this.effects.release();
            this.effects = null;
        }
    }

    /**
     * The change is bracketed by updateOwner(true), and the returned previous value is restored at
     * the end, so the call can sit inside another bracketed update.
     */
    public final void setFillType(FillType2 type) {
        boolean prev;
        prev = this.updateOwner(true);
        if (this.owner instanceof ConnectorShape) {
            ConnectorShape shape;
            shape = ((ConnectorShape)this.owner);
            EscherShapeOptions opts;
            if ((opts = shape.getTextProps()) != null) {
                opts.setFillType(shape, type);
            }
        } else if (this.owner instanceof ShapeContainer2) {
            ShapeContainer2 container;
            container = ((ShapeContainer2)this.owner);
            if (container.slideAtom != null) {
                ChartPartConverter.applyFillType(container.slideAtom, type, container.context.owner);
            } else if (container.sharedInfo != null) {
                if (type == FillType2._ft_empty) {
                    PresentationBuilder.clearBackground(container.sharedInfo);
                } else if (type == FillType2._ft_solid) {
                    int colorValue;
                    colorValue = this.unpackColor();
                    PresentationBuilder.setBackgroundColor2(container.sharedInfo, colorValue);
                } else if (type == FillType2._ft_image && this.image != null) {
                    PresentationBuilder.setBackgroundImage(container.sharedInfo, this.image);
                }
            }
        }
        // Recorded only after the owner has been told; this also releases any content that no
        // longer matches the type.
        this.storeFillType(type);
        this.updateOwner(prev);
    }

    /**
     * Sets the type without touching the owner. For example, switching to _ft_solid releases any
     * image, gradient and pattern, while effects are kept.
     */
    public final void storeFillType(FillType2 type) {
        this.fillType = type;
        if (type != FillType2._ft_image && this.image != null) {
            this.image.release();
            this.image = null;
        }
        if (type != FillType2._ft_gradient && this.gradient != null) {
            this.gradient.release();
            this.gradient = null;
        }
        if (type != FillType2._ft_pattern && this.pattern != null) {
            this.pattern.release();
            this.pattern = null;
        }
    }

    /**
     * Returns the colour with its low byte forced to 0xff, converted by EscherUtil.toStoredColor;
     * setColor takes values back through fromStoredColor.
     */
    public final int getColor() {
        int value;
        value = this.unpackColor();
        return EscherUtil.toStoredColor(value);
    }

    // Keeps the upper three bytes and forces the low byte to 0xff.
    public final int unpackColor() {
        return ((int)(char)(this.color >>> 24) & 255) << 24 | ((int)(char)(this.color >>> 16) & 255) << 16 | ((int)(char)(this.color >>> 8) & 255) << 8 | 255;
    }

    /**
     * Converts with EscherUtil.fromStoredColor and pushes the colour to the owner inside an
     * updateOwner bracket. The fill type is not changed, so a solid fill still needs setFillType.
     */
    public final void setColor(int argb) {
        boolean prev;
        prev = this.updateOwner(true);
        this.applyColor(EscherUtil.fromStoredColor(argb));
        this.updateOwner(prev);
    }

    /**
     * Sends the colour to the owner, then stores it with the low byte forced to 0xff; for example,
     * 0x11223344 is kept as 0x112233FF.
     */
    public final void applyColor(int stored) {
        if (this.owner instanceof ConnectorShape) {
            ConnectorShape shape;
            shape = ((ConnectorShape)this.owner);
            EscherShapeOptions opts;
            if ((opts = shape.getTextProps()) != null) {
                opts.setIntProperty(shape, stored);
            }
            shape.propagateUpdate();
        } else if (this.owner instanceof ShapeContainer2) {
            ShapeContainer2 container;
            container = ((ShapeContainer2)this.owner);
            if (container.slideAtom != null) {
                ObjectHolder4 holder;
                holder = new ObjectHolder4(container.textStyle);
                // A slide-atom owner is first given a null picture, then the colour. textStyle is
                // passed in a holder and replaced by whatever the holder contains afterwards.
                ChartPartConverter.applyPictureFill(container.slideAtom, holder, null, container.context.owner);
                container.textStyle = (BlipStoreEntryRecord)holder.detach();
                ChartPartConverter.applyShapeFlags(container.slideAtom, stored, container.context.owner);
            }
            // Runs for every ShapeContainer2 owner, whichever branch ran above.
            container.context.enable();
        }
        this.storeColor(stored);
    }

    public final void storeColor(int stored) {
        this.color = ((int)(char)(stored >>> 24) & 255) << 24 | ((int)(char)(stored >>> 16) & 255) << 16 | ((int)(char)(stored >>> 8) & 255) << 8 | 255;
    }

    /**
     * Gradient and pattern fills report full opacity, 1, whatever alpha holds; every other type
     * returns alpha.
     */
    public final double getOpacity() {
        double opacity;
        opacity = this.alpha;
        if (this.fillType == FillType2._ft_gradient || this.fillType == FillType2._ft_pattern) {
            opacity = 1.0E0;
        }
        return opacity;
    }

    /**
     * Only a ConnectorShape owner is told of the change; for any other owner, only alpha is
     * stored. Unlike setFillType and setColor, there is no updateOwner bracket here.
     */
    public final void setOpacity(double value) {
        if (this.owner instanceof ConnectorShape) {
            ConnectorShape shape;
            shape = ((ConnectorShape)this.owner);
            EscherShapeOptions opts;
            if ((opts = shape.getTextProps()) != null) {
                opts.setDoubleProperty(shape, value);
            }
            shape.propagateUpdate();
        }
        this.alpha = value;
    }

    /**
     * Stores and retains the image first, which also sets the type to image, or to empty for null,
     * and then informs the owner. A ShapeContainer2 uses the first of slide atom, shape info and
     * shared background info that is present.
     */
    public final void setImage(Cell cell) {
        this.storeImage(cell);
        if (this.owner instanceof ConnectorShape) {
            ConnectorShape shape;
            shape = ((ConnectorShape)this.owner);
            shape.propagateUpdate();
            return;
        }
        if (this.owner instanceof ShapeContainer2) {
            ShapeContainer2 container;
            container = ((ShapeContainer2)this.owner);
            if (container.slideAtom != null) {
                ObjectHolder4 holder;
                holder = new ObjectHolder4(container.textStyle);
                ChartPartConverter.applyPictureFill(container.slideAtom, holder, cell, container.context.owner);
                container.textStyle = (BlipStoreEntryRecord)holder.detach();
            } else if (container.shapeInfo != null) {
                ObjectHolder4 holder;
                holder = new ObjectHolder4(container.textStyle);
                ChartPartConverter.applyPictureFillToShape(container.shapeInfo, holder, cell, container.context.owner);
                container.textStyle = (BlipStoreEntryRecord)holder.detach();
            } else if (container.sharedInfo != null) {
                PresentationBuilder.setBackgroundImage(container.sharedInfo, cell);
            }
            container.context.enable();
        }
    }

    public final void setRect(double left, double top, double right, double bottom) {
        this.rectLeft = left;
        this.rectTop = top;
        this.rectRight = right;
        this.rectBottom = bottom;
    }

    public final void setPadding(double left, double top, double right, double bottom) {
        this.padLeft = left;
        this.padTop = top;
        this.padRight = right;
        this.padBottom = bottom;
    }

    public final void storeImage(Cell cell) {
        // Setting the image already held does nothing, so that cell is neither released nor
        // retained twice.
        if (this.image != cell) {
            if (this.image != null) {
                this.image.release();
                this.image = null;
            }
            // Takes its own reference with retain, and the type follows, with null giving
            // _ft_empty.
            this.image = ((Cell)(cell == null ? null : cell.retain()));
            this.fillType = this.image == null ? FillType2._ft_empty : FillType2._ft_image;
        }
    }

    /**
     * True when any side is non-zero; -0.0 counts as zero, since -0.0 != 0.0 is false.
     */
    public final boolean hasPadding() {
        boolean nonZero;
        nonZero = false;
        if (this.padLeft != 0.0 || this.padTop != 0.0 || this.padRight != 0.0 || this.padBottom != 0.0) {
            nonZero = true;
        }
        return nonZero;
    }

    /**
     * Writes the four sides into the caller's holders, each of which must be non-null.
     */
    public final void copyPaddingTo(DoubleHolder left, DoubleHolder top, DoubleHolder right, DoubleHolder bottom) {
        left.value = this.padLeft;
        top.value = this.padTop;
        right.value = this.padRight;
        bottom.value = this.padBottom;
    }

    /**
     * Creates the gradient on first use, with this fill as owner, and marks the fill as a
     * gradient. Unlike storeFillType, it does not release an image or pattern already held.
     */
    public final GradientFill2 gradientFill() {
        if (this.gradient == null) {
            this.gradient = new GradientFill2(this);
        }
        this.fillType = FillType2._ft_gradient;
        return this.gradient;
    }

    /**
     * Same as gradientFill, for the pattern object.
     */
    public final ColorPaint patternFill() {
        if (this.pattern == null) {
            this.pattern = new ColorPaint(this);
        }
        this.fillType = FillType2._ft_pattern;
        return this.pattern;
    }

    /**
     * Creates effects lazily; the fill type is left unchanged.
     */
    public final ConnectorPoints getEffects() {
        if (this.effects == null) {
            this.effects = new ConnectorPoints(this);
        }
        return this.effects;
    }

    /**
     * The copy keeps this fill's owner and is filled through the setters, so that owner is told of
     * each value again.
     */
    @Override
    public final Layer duplicate() {
        FillFormat fill;
        fill = new FillFormat(this.owner);
        this.copyStateTo(fill);
        return fill;
    }

    /**
     * Copy for another owner, filled through the store methods, so no owner is updated.
     */
    public final FillFormat copyFor(RefCountedObject owner) {
        FillFormat fill;
        fill = new FillFormat(owner);
        this.deepCopyTo(fill);
        return fill;
    }

    public final void copyStateTo(FillFormat target) {
        // Goes through the setters, so the target's owner is updated. The type is set before the
        // content but a solid colour, which setFillType sends to a slide's background. A gradient
        // or pattern type needs the matching object to be present on this fill.
        if (this.fillType == FillType2._ft_solid) {
            target.setColor(this.getColor());
        }
        target.setFillType(this.fillType);
        switch (this.fillType) {
            case _ft_solid:
                break;
            case _ft_image:
                // The image is shared: setImage retains the same cell for the target.
                target.setImage(this.image);
                break;
            case _ft_gradient:
                // Assigned directly, so the target's owner is not told of gradient or pattern
                // content; a copy from GradientFill2.duplicate has a null owner.
                target.gradient = ((GradientFill2)this.gradient.duplicate());
                break;
            case _ft_pattern:
                target.pattern = ((ColorPaint)this.pattern.duplicate());
                break;
            default:
                break;
        }
        // Opacity goes through setOpacity, so a ConnectorShape target receives it.
        target.setOpacity(this.alpha);
        if (this.effects != null) {
            target.effects = ((ConnectorPoints)this.effects.duplicate());
        }
        target.rectLeft = this.rectLeft;
        target.rectTop = this.rectTop;
        target.rectRight = this.rectRight;
        target.rectBottom = this.rectBottom;
        target.padLeft = this.padLeft;
        target.padTop = this.padTop;
        target.padRight = this.padRight;
        target.padBottom = this.padBottom;
    }

    /**
     * Raw counterpart of copyStateTo that stores fields without touching any owner. The type is
     * stored first, so target content that does not match it is released before the new content is
     * put in.
     */
    public final void deepCopyTo(FillFormat target) {
        target.storeFillType(this.fillType);
        switch (this.fillType) {
            case _ft_solid:
                // storeColor forces the low byte to 0xff even if this.color came unmasked from
                // readFrom.
                target.storeColor(this.color);
                break;
            case _ft_image:
                target.storeImage(this.image);
                break;
            case _ft_gradient:
                target.gradient = ((GradientFill2)this.gradient.duplicate());
                break;
            case _ft_pattern:
                target.pattern = ((ColorPaint)this.pattern.duplicate());
                break;
            default:
                break;
        }
        target.alpha = this.alpha;
        if (this.effects != null) {
            target.effects = ((ConnectorPoints)this.effects.duplicate());
        }
        target.rectLeft = this.rectLeft;
        target.rectTop = this.rectTop;
        target.rectRight = this.rectRight;
        target.rectBottom = this.rectBottom;
        target.padLeft = this.padLeft;
        target.padTop = this.padTop;
        target.padRight = this.padRight;
        target.padBottom = this.padBottom;
    }

    /**
     * Adds up the bytes writeTo emits: 2 for the type code, 4 for the colour and 8 for the
     * opacity. An image fill adds 4 for the length and the image's encoded size, so an image of
     * 100 bytes gives 14 + 4 + 100 = 118.
     */
    @Override
    public final int getKind() {
        int size;
        size = 0;
        size += 2;
        size += 4;
        size += 8;
        if (this.fillType == FillType2._ft_image) {
            size += 4;
            size += this.image.encodedSize();
        }
        return size;
    }

    /**
     * Reads in writeTo's order: type code, colour and opacity, then, for an image fill, a length
     * and that many bytes decoded into a new Cell. A negative length returns false; otherwise the
     * result is that of the checked byte read.
     */
    @Override
    public final boolean readFrom(BinaryReader reader, LinkedSource source) {
        boolean status;
        int length;
        status = true;
        this.fillType = FillType2.fromValue(CurrencySymbols.readShort(reader));
        // Stored as read, so the low byte is not forced to 0xff as storeColor would do.
        this.color = CurrencySymbols.readIntThird(reader);
        this.alpha = CurrencySymbols.readDouble(reader);
        if (this.fillType == FillType2._ft_image) {
            this.image = new Cell();
            length = CurrencySymbols.readIntSecond(reader);
            if (length < 0) {
                return false;
            }
            byte[] bs;
            bs = new byte[length];
            status = CurrencySymbols.readBytesChecked(reader, bs, 0, length, true);
            IntHolder sizeHolder;
            sizeHolder = new IntHolder(0);
            this.image.read(bs, sizeHolder);
        }
        return status;
    }

    @Override
    public final boolean writeTo(AlignedReader out, LinkedSource source) {
        boolean status;
        int size;
        // The writes are joined with &&, so after the first failure the remaining header writes
        // are skipped and false is returned.
        status = (CurrencySymbols.writeShort(out, (short)this.fillType.code) && CurrencySymbols.writeIntThird(out, this.color)) && CurrencySymbols.writeDouble(out, this.alpha);
        if (this.fillType == FillType2._ft_image) {
            // The image is encoded into a buffer of exactly encodedSize bytes, the same length
            // that is written just before it.
            size = this.image.encodedSize();
            boolean lengthWritten;
            lengthWritten = status && CurrencySymbols.writeIntSecond(out, size);
            byte[] bs;
            bs = new byte[size];
            IntHolder sizeHolder;
            sizeHolder = new IntHolder(0);
            this.image.write(bs, sizeHolder);
            status = lengthWritten && CurrencySymbols.writeBytesRange(out, bs, 0, size);
        }
        return status;
    }
}
