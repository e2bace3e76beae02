/*
 * A path shape built from the "parallelogram" preset, carrying a variant flag, a side ratio and a
 * further boolean. After the base handling, each of the four handle callbacks toggles variant
 * whenever the adjusting flag is set, and then propagates an update. The stored record adds three
 * fields after the base record: variant, sideRatio and shapeFlag. readFrom and checkCompatible
 * handle them in that same order.
 */
package app.sheet;

public final class ParallelogramShape extends PathShape {
    /**
     * Starts as true in the constructor. It flips on each handle call made while adjusting.
     */
    private boolean variant = false;
    private double sideRatio = 0.0;
    private boolean shapeFlag = false;

    /**
     * Private, so new instances come only from createInstance, which reuses the parent and the
     * owner name.
     */
    private ParallelogramShape(RefCountedObject parent, TextBuffer3 name) {
        super(parent, name);
        variant = true;
        sideRatio = 0.0;
    }

    @Override
    public final void onDispose() {
    }

    @Override
    public final void applyChanges(ConnectorShape source, int flags) {
        super.applyChanges(source, flags);
    }

    /**
     * Sets variant and propagates an update even when the value is unchanged.
     */
    private void computeShapeGeometry(boolean flipX) {
        variant = flipX;
        propagateUpdate();
    }

    @Override
    public final ShapeNode3 createInstance() {
        return new ParallelogramShape(parent, owner);
    }

    @Override
    public final void copyPropertiesTo(ShapeNode3 target) {
        ParallelogramShape targetShape = (ParallelogramShape) target;
        super.copyPropertiesTo(targetShape);
        targetShape.variant = variant;
        targetShape.sideRatio = sideRatio;
    }

    @Override
    public final void copyPropertiesToRaw(ShapeNode3 target) {
        ParallelogramShape parallMapShape2 = (ParallelogramShape) target;
        super.copyPropertiesToRaw(parallMapShape2);
        parallMapShape2.variant = variant;
        parallMapShape2.sideRatio = sideRatio;
    }

    @Override
    public final void handleFirst(double x, DoubleHolder y, DoubleHolder width, DoubleHolder height, DoubleHolder angle, BoolFlag adjusting) {
        super.handleFirst(x, y, width, height, angle, adjusting);
        // A null adjusting flag counts as false, so the variant is left as it is.
        if (adjusting != null && adjusting.value)
            computeShapeGeometry(!variant);
    }

    @Override
    public final void handleSecond(double x, DoubleHolder y, DoubleHolder width, DoubleHolder height, DoubleHolder angle, BoolFlag adjusting) {
        super.handleSecond(x, y, width, height, angle, adjusting);
        if (adjusting != null && adjusting.value)
            computeShapeGeometry(!variant);
    }

    @Override
    public final void handleThird(double x, DoubleHolder y, DoubleHolder width, DoubleHolder height, DoubleHolder angle, BoolFlag adjusting) {
        super.handleThird(x, y, width, height, angle, adjusting);
        if (adjusting != null && adjusting.value)
            computeShapeGeometry(!variant);
    }

    @Override
    public final void handleFourth(double x, DoubleHolder y, DoubleHolder width, DoubleHolder height, DoubleHolder angle, BoolFlag adjusting) {
        super.handleFourth(x, y, width, height, angle, adjusting);
        if (adjusting != null && adjusting.value)
            computeShapeGeometry(!variant);
    }

    @Override
    public final void buildPath(boolean flipX) {
        super.childList = computeGeometry(new TextBuffer3("parallelogram"), flipX);
    }

    @Override
    public final int getRecordSize() {
        // Adds 1 + 8 + 1 = 10 bytes, one for each of the three fields written in checkCompatible.
        int recordSize = super.getRecordSize();
        ++recordSize;
        recordSize += 8;
        ++recordSize;
        return recordSize;
    }

    @Override
    public final boolean readFrom(BinaryReader reader, LinkedSource context) {
        boolean result = super.readFrom(reader, context);
        variant = CurrencySymbols.readBoolean(reader);
        sideRatio = CurrencySymbols.readDouble(reader);
        shapeFlag = CurrencySymbols.readBoolean(reader);
        return result;
    }

    @Override
    public final boolean checkCompatible(AlignedReader checker, LinkedSource source) {
        boolean result;
        result = super.checkCompatible(checker, source);
        // Short-circuits, so a failed write stops the remaining fields. The order matches
        // readFrom.
        result = result && CurrencySymbols.writeBoolean(checker, variant);
        result = result && CurrencySymbols.writeDouble(checker, sideRatio);
        result = result && CurrencySymbols.writeBoolean(checker, shapeFlag);
        return result;
    }
}
