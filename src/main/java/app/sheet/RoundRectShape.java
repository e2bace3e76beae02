/*
 * A rectangle path that is either plain "rect" or "roundRect", and the owner name always follows
 * the rounded flag through onPostUpdate. The public setters keep rounded and textBox from both
 * being true: turning one on turns the other off in the shape options and in the fields. The
 * corner size is clamped to 0–0.5 and is exposed while rounded as adjustment 0, scaled by 100000.
 * onAdjustmentsChanged reads that value back.
 */
package app.sheet;

public final class RoundRectShape extends PathShape {
    public boolean rounded = false;
    private double cornerSize = 0.0;
    public boolean textBox = false;

    public RoundRectShape(RefCountedObject parent, TextBuffer3 name) {
        super(parent, name);
        rounded = false;
        cornerSize = 0.0;
        textBox = false;
        // Runs the pre-update here, so a shape created with the name "roundRect" starts rounded
        // with a corner size of 0.1.
        this.onPreUpdate();
    }

    @Override
    public final void onDispose() {
    }

    @Override
    public final void onPreUpdate() {
        if (CurrencySymbols.isSameTextAsString(owner, "roundRect"))
            setRoundedWithSize(true, 0.1);
    }

    @Override
    public final void onPostUpdate() {
        // Renames the owner to match rounded. buildPath then computes geometry from that name.
        setOwner(rounded ? new TextBuffer3("roundRect") : new TextBuffer3("rect"));
    }

    @Override
    public final void applyChanges(ConnectorShape shape, int flags) {
        super.applyChanges(shape, flags);
        if (shape instanceof RoundRectShape) {
            // Bit 0x800000 copies rounding and corner size, and bit 0x1000000 copies textBox. The
            // corner size comes through getCornerSize, so a source that is not rounded passes 0.
            if ((flags & 0x800000) != 0)
                setRoundedAndSize(((RoundRectShape) shape).rounded, ((RoundRectShape) shape).getCornerSize());
            if ((flags & 0x1000000) != 0)
                setTextBox(((RoundRectShape) shape).textBox);
        }
    }

    public final double getCornerSize() {
        // Reports 0 when not rounded, even though the stored cornerSize is kept for later.
        return rounded ? cornerSize : 0.0;
    }

    public final void setRoundedAndSize(boolean rounded, double size) {
        EscherShapeOptions options;
        if ((options = this.getTextProps()) != null) {
            // Turning rounding on clears textBox. Turning it off while textBox is set
            // changes nothing except the propagated update.
            if (rounded)
                options.setTextBox(this, false);
            if (rounded || !textBox) {
                options.setRounded(this, rounded);
                if (rounded)
                    options.setCornerSize(this, size);
            }
        }
        if (rounded)
            textBox = false;
        if (rounded || !textBox)
            setRoundedWithSize(rounded, size);
        propagateUpdate();
    }

    public final void setRoundedWithSize(boolean rounded, double size) {
        // Clamps to the range 0–0.5. For example, 0.7 becomes 0.5 and -0.1 becomes 0.0.
        size = MathUtils.maxDouble(0.0, MathUtils.minDouble(0.5, size));
        // Only a real change resets the adjustments and renames the owner, so repeated calls with
        // the same values do nothing.
        if (this.rounded != rounded || cornerSize != size) {
            this.rounded = rounded;
            cornerSize = size;
            resetAdjustments();
            onPostUpdate();
        }
    }

    /**
     * A true argument forces rounding off but keeps cornerSize, and sets textBox. A false
     * argument clears textBox only when not rounded.
     */
    public final void setTextBox(boolean textBox) {
        EscherShapeOptions options;
        if ((options = this.getTextProps()) != null) {
            if (textBox)
                options.setRounded(this, false);
            if (textBox || !rounded)
                options.setTextBox(this, textBox);
        }
        if (textBox)
            setRoundedWithSize(false, cornerSize);
        if (textBox || !rounded)
            this.textBox = textBox;
        propagateUpdate();
    }

    @Override
    public final ShapeNode3 createInstance() {
        return new RoundRectShape(parent, owner);
    }

    @Override
    public final void copyPropertiesTo(ShapeNode3 chl) {
        RoundRectShape target = (RoundRectShape) chl;
        super.copyPropertiesTo(target);
        // Goes through the public setters, so the target's options are updated and updates are
        // propagated. copyPropertiesToRaw below sets the fields directly instead.
        target.setRoundedAndSize(rounded, cornerSize);
        target.setTextBox(textBox);
    }

    @Override
    public final void copyPropertiesToRaw(ShapeNode3 chl) {
        RoundRectShape target = (RoundRectShape) chl;
        super.copyPropertiesToRaw(target);
        target.setRoundedWithSize(rounded, cornerSize);
        target.textBox = textBox;
    }

    @Override
    public final void buildPath(boolean flipX) {
        CurrencySymbols.isEmpty(super.childList);
        // Releases the previous child list before it is replaced, so it is not left referenced.
        if (super.childList != null) {
            super.childList.release();
            super.childList = null;
        }
        // A shape with no name falls back to the "rect" preset.
        if (owner == null) {
            TriState boolean_invalid_bool = TriState._invalid_bool;
            TextBuffer3 shapeKind = CurrencySymbols.stringOrEmpty("rect", false);
            owner = shapeKind;
        }
        super.childList = computeGeometry(owner, flipX);
    }

    @Override
    public final int getRecordSize() {
        // 1 byte rounded + 8 bytes cornerSize + 1 byte textBox.
        int recordSize = super.getRecordSize();
        ++recordSize;
        recordSize += 8;
        ++recordSize;
        return recordSize;
    }

    @Override
    public final boolean readFrom(BinaryReader reader, LinkedSource context) {
        // The order must match checkCompatible: rounded, cornerSize, textBox.
        boolean result = super.readFrom(reader, context);
        rounded = CurrencySymbols.readBoolean(reader);
        cornerSize = CurrencySymbols.readDouble(reader);
        textBox = CurrencySymbols.readBoolean(reader);
        return result;
    }

    @Override
    public final boolean checkCompatible(AlignedReader checker, LinkedSource source) {
        boolean result;
        result = super.checkCompatible(checker, source);
        result = result && CurrencySymbols.writeBoolean(checker, rounded);
        result = result && CurrencySymbols.writeDouble(checker, cornerSize);
        result = result && CurrencySymbols.writeBoolean(checker, textBox);
        return result;
    }

    @Override
    public final void resetAdjustments() {
        super.resetAdjustments();
        if (rounded) {
            // When rounded, the list holds one adjustment, index 0, equal to cornerSize × 100000.
            // For example, 0.1 becomes 10000.
            super.adjustments = CurrencySymbols.newEmptyList();
            ValueAdjustment adjustment = new ValueAdjustment(0, cornerSize * 100000.0);
            CurrencySymbols.addItem(super.adjustments, adjustment, false);
        }
    }

    @Override
    public final void onAdjustmentsChanged() {
        super.onAdjustmentsChanged();
        if (rounded) {
            // Falls back to 0.1 when the list is missing or empty. Otherwise a value such as 25000
            // becomes 0.25, which setRoundedWithSize then clamps.
            double size = 0.1;
            ValueAdjustment adjustment;
            if (super.adjustments != null && (adjustment = (ValueAdjustment) CurrencySymbols.itemAt((NodeArray) super.adjustments, 0)) != null)
                size = adjustment.value / 100000.0;
            setRoundedWithSize(rounded, size);
        }
    }
}
