/*
 * A triangle path shape that is either the isosceles "triangle" or the right-angled "rtTriangle".
 * apexPosition is the apex as a fraction of the width, and rightAngled picks the preset and the
 * owner name. A non-right triangle exposes the apex as adjustment 0, scaled by 100000, and
 * onAdjustmentsChanged reads it back. The record adds the apex double and the rightAngled flag, in
 * that order.
 */
package app.sheet;

public final class TriangleShape extends PathShape {
    public double apexPosition = 0.0;
    public boolean rightAngled = false;

    public TriangleShape(RefCountedObject parent, TextBuffer3 name) {
        super(parent, name);
        apexPosition = 0.0;
        rightAngled = false;
        // Fills the defaults from the name: "triangle" gives apex 0.5 and not right-angled,
        // "rtTriangle" gives apex 0 and right-angled. Any other name keeps 0 and false.
        onPreUpdate();
    }

    @Override
    public final void onDispose() {
    }

    @Override
    public final void onPreUpdate() {
        if (CurrencySymbols.isSameTextAsString(owner, "triangle")) {
            setApexValue(0.5);
            computeShapeGeometry(false);
        } else if (CurrencySymbols.isSameText(owner, new TextBuffer3("rtTriangle"))) {
            setApexValue(0.0);
            computeShapeGeometry(true);
        }
    }

    @Override
    public final void onPostUpdate() {
        // Renames the owner to match rightAngled, so the name and the geometry stay paired.
        setOwner(rightAngled ? new TextBuffer3("rtTriangle") : new TextBuffer3("triangle"));
    }

    @Override
    public final void applyChanges(ConnectorShape shape, int propertyFlags) {
        super.applyChanges(shape, propertyFlags);
        if (shape instanceof TriangleShape) {
            // Bit 0x400000 copies the apex, with an option write and an update, and the
            // right-angle flag together.
            if ((propertyFlags & 0x400000) != 0) {
                setApex(((TriangleShape) shape).apexPosition);
                computeShapeGeometry(((TriangleShape) shape).rightAngled);
            }
        }
    }

    public final void setApexRatio(double position) {
        // Turns an absolute position into a ratio of the width. For example, 30 on a width of 120
        // gives 0.25. A width of zero or less gives 0.
        double width = getWidth();
        setApex(width > 0.0 ? position * 1.0 / width : 0.0);
    }

    public final void setApex(double apexRatio) {
        EscherShapeOptions options;
        // Writes to the options when present, then stores the value and propagates an update.
        // setApexValue stores without the other two steps.
        if ((options = this.getTextProps()) != null)
            options.setApex(this, apexRatio);
        setApexValue(apexRatio);
        propagateUpdate();
    }

    public final void setApexValue(double apexRatio) {
        // Adjustments are rebuilt only when the value changes.
        if (apexPosition != apexRatio) {
            apexPosition = apexRatio;
            resetAdjustments();
        }
    }

    /**
     * Only flips the flag and rebuilds the adjustments. No update is propagated and the owner is
     * not renamed here.
     */
    public final void computeShapeGeometry(boolean rightAngled) {
        if (this.rightAngled != rightAngled) {
            this.rightAngled = rightAngled;
            resetAdjustments();
        }
    }

    @Override
    public final ShapeNode3 createInstance() {
        return new TriangleShape(this.parent, owner);
    }

    @Override
    public final void copyPropertiesTo(ShapeNode3 chl) {
        TriangleShape target = (TriangleShape) chl;
        super.copyPropertiesTo(target);
        // The apex is copied only when this shape is named "triangle". Otherwise the target keeps
        // its own apex.
        if (CurrencySymbols.isSameTextAsString(owner, "triangle"))
            target.setApex(apexPosition);
        target.computeShapeGeometry(rightAngled);
    }

    @Override
    public final void copyPropertiesToRaw(ShapeNode3 chl) {
        TriangleShape target = (TriangleShape) chl;
        super.copyPropertiesToRaw(target);
        // The apex is set before the flag, so if the flag changes, resetAdjustments runs again and
        // sees the final apex.
        target.setApexValue(apexPosition);
        target.computeShapeGeometry(rightAngled);
    }

    @Override
    public final void handleThird(double x, DoubleHolder y, DoubleHolder width, DoubleHolder height, DoubleHolder angle, BoolFlag adjusting) {
        super.handleThird(x, y, width, height, angle, adjusting);
    }

    @Override
    public final void handleFourth(double x, DoubleHolder y, DoubleHolder width, DoubleHolder height, DoubleHolder angle, BoolFlag adjusting) {
        super.handleFourth(x, y, width, height, angle, adjusting);
    }

    @Override
    public final void buildPath(boolean flipX) {
        if (rightAngled) {
            super.childList = computeGeometry(new TextBuffer3("rtTriangle"), flipX);
            return;
        }
        super.childList = computeGeometry(new TextBuffer3("triangle"), flipX);
    }

    @Override
    public final int getRecordSize() {
        // Adds 8 bytes for apexPosition and 1 for rightAngled.
        int recordSize = super.getRecordSize();
        recordSize += 8;
        ++recordSize;
        return recordSize;
    }

    @Override
    public final boolean readFrom(BinaryReader reader, LinkedSource context) {
        // The order must match checkCompatible.
        boolean result = super.readFrom(reader, context);
        apexPosition = CurrencySymbols.readDouble(reader);
        rightAngled = CurrencySymbols.readBoolean(reader);
        return result;
    }

    @Override
    public final boolean checkCompatible(AlignedReader checker, LinkedSource source) {
        boolean result;
        result = super.checkCompatible(checker, source);
        result = result && CurrencySymbols.writeDouble(checker, apexPosition);
        result = result && CurrencySymbols.writeBoolean(checker, rightAngled);
        return result;
    }

    @Override
    public final void resetAdjustments() {
        super.resetAdjustments();
        if (!rightAngled) {
            super.adjustments = CurrencySymbols.newEmptyList();
            // A single adjustment, index 0, equal to apexPosition × 100000. For example, 0.5
            // becomes 50000.
            ValueAdjustment adjustment = new ValueAdjustment(0, apexPosition * 100000.0);
            CurrencySymbols.addItem(super.adjustments, adjustment, false);
        }
    }

    @Override
    public final void onAdjustmentsChanged() {
        super.onAdjustmentsChanged();
        if (!rightAngled) {
            // Falls back to 0.5 when the list is missing or empty. Otherwise 30000 becomes 0.3,
            // and the value is stored without clamping.
            double size = 0.5;
            ValueAdjustment adjustment;
            if (super.adjustments != null && (adjustment = (ValueAdjustment) CurrencySymbols.itemAt((NodeArray) super.adjustments, 0)) != null)
                size = adjustment.value / 100000.0;
            setApexValue(size);
        }
    }
}
