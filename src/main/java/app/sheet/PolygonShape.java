/*
 * A regular-polygon path shape whose sides count picks the preset geometry. applyChanges can take
 * the sides and the adjustment from another PolygonShape, chosen by flag bits, and each value
 * taken propagates an update. The record adds a flag, the sides as a 16-bit char and the
 * adjustment as a double, read and written in that order.
 */
package app.sheet;

public final class PolygonShape extends PathShape {
    private boolean flag = false;
    public int sides = 0;
    private double adjustment = 0.0;

    /**
     * Defaults to five sides, which buildPath maps to "pentagon".
     */
    public PolygonShape(RefCountedObject parent, TextBuffer3 name) {
        super(parent, name);
        flag = false;
        sides = 5;
        adjustment = 0.0;
    }

    public PolygonShape(RefCountedObject parent, int sides, TextBuffer3 name) {
        super(parent, name);
        flag = false;
        this.sides = sides;
        adjustment = 0.0;
    }

    @Override
    public final void onDispose() {
    }

    @Override
    public final void applyChanges(ConnectorShape shape, int flags) {
        super.applyChanges(shape, flags);
        if (shape instanceof PolygonShape) {
            // Bit 0x2000000 takes the sides and bit 0x4000000 takes the adjustment. When the
            // source is not a PolygonShape, only the base changes are applied.
            if ((flags & 0x2000000) != 0) {
                PolygonShape polygonShape;
                setSides((polygonShape = (PolygonShape) shape).sides);
            }
            if ((flags & 0x4000000) != 0) {
                PolygonShape polygonShape;
                setAdjustment((polygonShape = (PolygonShape) shape).adjustment);
            }
        }
    }

    private void setSides(int sides) {
        this.sides = sides;
        propagateUpdate();
    }

    private void setAdjustment(double adjustment) {
        this.adjustment = adjustment;
        propagateUpdate();
    }

    @Override
    public final ShapeNode3 createInstance() {
        // Unlike the other constructor, this keeps the current sides count, so the new instance
        // builds the same preset.
        return new PolygonShape(parent, sides, owner);
    }

    @Override
    public final void copyPropertiesTo(ShapeNode3 target) {
        PolygonShape targetShape = (PolygonShape) target;
        super.copyPropertiesTo(targetShape);
        targetShape.sides = sides;
        targetShape.adjustment = adjustment;
    }

    @Override
    public final void copyPropertiesToRaw(ShapeNode3 target) {
        PolygonShape polygonMapShape = (PolygonShape) target;
        super.copyPropertiesToRaw(polygonMapShape);
        polygonMapShape.sides = sides;
        polygonMapShape.adjustment = adjustment;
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
        // 4 gives "diamond", 5 "pentagon" and 6 "hexagon". Any other count, such as 3 or 8, gives
        // "octagon".
        super.childList = computeGeometry(sides == 4 ? new TextBuffer3("diamond") : sides == 5 ? new TextBuffer3("pentagon") : sides == 6 ? new TextBuffer3("hexagon") : new TextBuffer3("octagon"), flipX);
    }

    @Override
    public final int getRecordSize() {
        // Adds 1 byte for flag, 2 for sides and 8 for adjustment, 11 in all.
        int recordSize = super.getRecordSize();
        ++recordSize;
        recordSize += 2;
        recordSize += 8;
        return recordSize;
    }

    @Override
    public final boolean readFrom(BinaryReader reader, LinkedSource context) {
        boolean result = super.readFrom(reader, context);
        flag = CurrencySymbols.readBoolean(reader);
        // sides is read as an unsigned 16-bit char. When written, the (char) cast keeps only the
        // low 16 bits, so -1 would be read back as 65535.
        sides = CurrencySymbols.readCharValue(reader);
        adjustment = CurrencySymbols.readDouble(reader);
        return result;
    }

    @Override
    public final boolean checkCompatible(AlignedReader checker, LinkedSource source) {
        boolean result;
        result = super.checkCompatible(checker, source);
        result = result && CurrencySymbols.writeBoolean(checker, flag);
        result = result && CurrencySymbols.writeCharValue(checker, (char) sides);
        result = result && CurrencySymbols.writeDouble(checker, adjustment);
        return result;
    }
}
