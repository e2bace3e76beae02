/*
 * An arrow end attached to a connector shape, placed at the path's start when at1 is true and at
 * its end otherwise. The setters first pass each value to the owner's shape options, if it has
 * any, choosing the start or end setter by at1, and then store it on the arrow. getAngle turns the
 * two path points nearest the arrow's tip into a clockwise compass angle, after scaling them by
 * the owner's raw bounds. readFrom and writeTo handle the fields in the same order: at1, type,
 * width, height.
 */
package app.sheet;

public final class ArrowHead extends Layer {
    /**
     * True means the arrow sits at the first path point. It is fixed by the constructor and can be
     * replaced by readFrom.
     */
    private boolean at1 = false;
    public ArrowType arrowType = ArrowType._as_none;
    public double arrowWidth = 0.0;
    public double arrowHeight = 0.0;

    /**
     * A new arrow has no arrow type and a width and height of 0.2 each.
     */
    public ArrowHead(ConnectorShape owner, boolean atStart) {
        super(owner);
        at1 = atStart;
        arrowType = ArrowType._as_none;
        arrowWidth = 0.2;
        arrowHeight = 0.2;
    }

    @Override
    public final void onDispose() {
    }

    public final void setArrowType(ArrowType type) {
        // With no owner, only the local arrowType changes. No options are touched and no update is
        // propagated.
        if (owner != null) {
            ConnectorShape shape;
            EscherShapeOptions options;
            if ((options = (shape = (ConnectorShape) owner).getTextProps()) != null) {
                if (!at1)
                    options.setEndArrow(shape, type);
                else
                    options.setStartArrow(shape, type);
            }
            // The update is propagated even when the owner has no options, so dependents are
            // refreshed on every call that has an owner.
            shape.propagateUpdate();
        }
        arrowType = type;
    }

    public final void setArrowWidth(double width) {
        ConnectorShape shape;
        EscherShapeOptions options;
        // Needs a non-null owner, because the cast and getTextProps run without a check. This
        // setter and setArrowHeight do not propagate an update.
        if ((options = (shape = (ConnectorShape) owner).getTextProps()) != null) {
            if (!at1)
                options.setMarginLeft(shape, width);
            else
                options.setAdjustment(shape, width);
        }
        arrowWidth = width;
    }

    public final void setArrowHeight(double height) {
        ConnectorShape shape;
        EscherShapeOptions options;
        if ((options = (shape = (ConnectorShape) owner).getTextProps()) != null) {
            if (!at1)
                options.setMarginTop(shape, height);
            else
                options.setOpacity(shape, height);
        }
        arrowHeight = height;
    }

    // Direction of the arrow in degrees, taken from the path points next to the arrow's end
    // and scaled by the shape bounds.
    public final double getAngle() {
        double angle = 0.0;
        Path2 geometry;
        // When there is no geometry, or fewer than two points, the method returns 0.
        if ((geometry = ((StrokeFillNode) owner).getVertexCount()) != null) {
            int pointCount;
            if ((pointCount = CurrencySymbols.sizeOrZero((NodeArray) geometry.points)) >= 2) {
                double arrowStartX = 0.0;
                double arrowStartY = 0.0;
                double arrowEndX = 0.0;
                double arrowEndY = 0.0;
                // For a start arrow the tip is point 0. The tail is point 1's end for a line or
                // arc, and its first control point for a curve, so the angle follows the curve's
                // tangent at the tip. Any other type of point 1 leaves the tail at (0, 0).
                if (at1) {
                    PathPoint firstPoint = geometry.getPoint(0);
                    PathPoint secondPoint = geometry.getPoint(1);
                    arrowEndX = firstPoint.pointX;
                    arrowEndY = firstPoint.pointY;
                    switch (secondPoint.type) {
                        case _ppt_line_to:
                            arrowStartX = secondPoint.pointX;
                            arrowStartY = secondPoint.pointY;
                            break;
                        case _ppt_arc_to:
                            arrowStartX = secondPoint.pointX;
                            arrowStartY = secondPoint.pointY;
                            break;
                        case _ppt_quad_bez_to:
                            arrowStartX = secondPoint.control1X;
                            arrowStartY = secondPoint.control1Y;
                            break;
                        case _ppt_cubic_bez_to:
                            arrowStartX = secondPoint.control1X;
                            arrowStartY = secondPoint.control1Y;
                            break;
                    }
                } else {
                    // For an end arrow the tail defaults to the end of the next-to-last point. If
                    // the last segment is a curve, that control point replaces the tail below.
                    PathPoint curve = geometry.getPoint(pointCount - 2);
                    PathPoint lastPoint = geometry.getPoint(pointCount - 1);
                    PathCommandType type = lastPoint.type;
                    switch (curve.type) {
                        case _ppt_line_to:
                        case _ppt_move_to:
                            arrowStartX = curve.pointX;
                            arrowStartY = curve.pointY;
                            break;
                        case _ppt_arc_to:
                            arrowStartX = curve.pointX;
                            arrowStartY = curve.pointY;
                            break;
                        case _ppt_quad_bez_to:
                            arrowStartX = curve.pointX;
                            arrowStartY = curve.pointY;
                            break;
                        case _ppt_cubic_bez_to:
                            arrowStartX = curve.pointX;
                            arrowStartY = curve.pointY;
                            break;
                    }
                    // When the last point is a move-to, or any type not listed here, the tip stays
                    // at (0, 0).
                    switch (type) {
                        case _ppt_line_to:
                            arrowEndX = lastPoint.pointX;
                            arrowEndY = lastPoint.pointY;
                            break;
                        case _ppt_arc_to:
                            arrowEndX = lastPoint.pointX;
                            arrowEndY = lastPoint.pointY;
                            break;
                        case _ppt_quad_bez_to:
                            arrowStartX = lastPoint.control1X;
                            arrowStartY = lastPoint.control1Y;
                            arrowEndX = lastPoint.pointX;
                            arrowEndY = lastPoint.pointY;
                            break;
                        case _ppt_cubic_bez_to:
                            arrowStartX = lastPoint.control2X;
                            arrowStartY = lastPoint.control2Y;
                            arrowEndX = lastPoint.pointX;
                            arrowEndY = lastPoint.pointY;
                            break;
                    }
                }
                DoubleHolder rotationAngle = new DoubleHolder(0.0);
                DoubleHolder width = new DoubleHolder(0.0);
                DoubleHolder height = new DoubleHolder(0.0);
                DoubleHolder dx = new DoubleHolder(0.0);
                ((StrokeFillNode) owner).getRawBounds(rotationAngle, width, height, dx);
                double deltaX = (arrowEndX - arrowStartX) * (height.value - rotationAngle.value);
                double deltaY = (arrowEndY - arrowStartY) * (dx.value - width.value);
                // Angles go clockwise from 0 at negative y: positive x is 90, positive y is 180
                // and negative x is 270. Dividing radians by 2π and multiplying by 360 gives
                // degrees. For example, deltaX 1 and deltaY -1 give atan(1) = π/4, which is 45.
                // (1, 1) gives 135, (-1, 1) gives 225 and (-1, -1) gives 315. Both deltas at zero
                // give 0.
                if (deltaX == 0.0)
                    angle = deltaY > 0.0 ? 180.0 : 0.0;
                else if (deltaY == 0.0)
                    angle = deltaX > 0.0 ? 90.0 : 270.0;
                else if (deltaX > 0.0 && deltaY < 0.0)
                    angle = 1.0 * MathUtils.atan(deltaX / -deltaY) / 6.28318530717958 * 360.0;
                else if (deltaX > 0.0 && deltaY > 0.0)
                    angle = 90.0 + 1.0 * MathUtils.atan(deltaY / deltaX) / 6.28318530717958 * 360.0;
                else if (deltaX < 0.0 && deltaY > 0.0)
                    angle = 180.0 + 1.0 * MathUtils.atan(-deltaX / deltaY) / 6.28318530717958 * 360.0;
                else
                    angle = 270.0 + 1.0 * MathUtils.atan(-deltaY / -deltaX) / 6.28318530717958 * 360.0;
            }
        }
        return angle;
    }

    @Override
    public final Layer duplicate() {
        // arrowType, width and height are copied onto the new arrow.
        ArrowHead copy = new ArrowHead((StrokeFillNode) owner, at1);
        copyProperties(copy);
        return copy;
    }

    private void copyProperties(ArrowHead target) {
        target.arrowType = arrowType;
        target.arrowWidth = arrowWidth;
        target.arrowHeight = arrowHeight;
    }

    @Override
    public final int getKind() {
        return 19;
    }

    @Override
    public final boolean readFrom(BinaryReader reader, LinkedSource context) {
        // Always returns true, whatever the reader does. The read order must match writeTo.
        boolean result = true;
        at1 = CurrencySymbols.readBoolean(reader);
        arrowType = ArrowType.fromValue(CurrencySymbols.readShort(reader));
        arrowWidth = CurrencySymbols.readDouble(reader);
        arrowHeight = CurrencySymbols.readDouble(reader);
        return result;
    }

    @Override
    public final boolean writeTo(AlignedReader writer, LinkedSource context) {
        boolean result = true;
        // Each && short-circuits, so once one write fails, no later field is written.
        result = result && CurrencySymbols.writeBoolean(writer, at1);
        result = result && CurrencySymbols.writeShort(writer, (short) arrowType.value);
        result = result && CurrencySymbols.writeDouble(writer, arrowWidth);
        result = result && CurrencySymbols.writeDouble(writer, arrowHeight);
        return result;
    }
}
