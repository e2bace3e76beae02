/*
 * Builds the 3D faces of one chart bar as quads, choosing a box, cylinder, cone or pyramid from
 * the shape type, and orienting the bar along either axis. buildSector reads the instance fields
 * for stacking mode, level mapping, piece counts and depth. It turns bar and segment positions
 * into corner coordinates, then emits every face through makeQuad, styled either with the caller's
 * crossStyle1 or with a temporary AxisSettings it creates and releases. The flags aggregated,
 * filled and hasOutline must be set before a call, since they decide which branch and which level
 * mapping run.
 */
package app.sheet;

/**
 * Extends RefCountedObject; buildSector keeps reference-count discipline by releasing the
 * AxisSettings it creates itself.
 */
public final class ChartRenderer extends RefCountedObject {
    public FloatRect bounds = null;
    /**
     * Used with altY as the offset and divisor that map an axis level to a bar coordinate when
     * hasOutline is set.
     */
    private float altX = 0;
    private float altY = 0;
    /**
     * Used with scale2 as the level offset and divisor when hasOutline is clear.
     */
    private float baseX = 0;
    private float scale2 = 0;
    /**
     * rowCount times sampleCount gives the number of pieces a split box bar is cut into.
     */
    private int rowCount = 0;
    private int sampleCount = 0;
    /**
     * Together with filled, this selects stacked (filled clear) or filled (filled set) drawing;
     * curves are never treated as aggregated.
     */
    private boolean aggregated = false;
    private boolean filled = false;
    /**
     * When set, the bar runs along the other axis: x and y ranges are swapped, the alt level
     * mapping is used, and round shapes are built with coordinates rotated.
     */
    private boolean hasOutline = false;
    /**
     * Total z thickness of a box bar; the front and back faces sit half a depth apart.
     */
    private float depth = 0;

    /**
     * Emits the quads for one bar; group and series decide the shape, c1 carries integer indices
     * as floats, and axis2Levels gives the cut points used to split a box into pieces.
     */
    private void buildSector(ChartBarGroupBase group, Point2F aRel, Point2F bRel, Vec3 c1, AxisSettings crossStyle1,
            float[] axis2Levels, boolean isCurve, BarSeries series) {
        // Style for caps and end faces, created per call and released at the end, so each call
        // owns exactly one instance.
        AxisSettings axisStyle = new AxisSettings();
        axisStyle.kind = 1;
        axisStyle.lowBound = crossStyle1.lowBound;
        axisStyle.highBound = crossStyle1.lowBound;
        // Stacked and filled are mutually exclusive because they differ only in filled, and both
        // need aggregated set and isCurve clear.
        boolean isStacked = aggregated && !this.filled && !isCurve;
        boolean isFilled = aggregated && filled && !isCurve;
        boolean isAggregated = isStacked || isFilled;
        boolean isBarGroup = group instanceof ChartBarGroup;
        // one piece is drawn unless the bar is split at the axis levels
        boolean isSimpleBar = isAggregated || !isBarGroup;
        // The series shape overrides the group shape; groups that are not ChartBarGroup always
        // fall back to shapeType 0, a box.
        ShapeTypeValue shape = null;
        if (group instanceof ChartBarGroup) {
            ChartBarGroup barGroup = (ChartBarGroup) group;
            if ((shape = series.shape) == null) {
                shape = barGroup != null ? barGroup.shape : null;
            }
        }
        // Only types 0, 1, 3 and 4 are handled below; any other value draws nothing but still
        // releases axisStyle.
        int shapeType = shape != null ? shape.shapeType : 0;
        float levelOffset = !hasOutline ? baseX : altX;
        float levelScale = !hasOutline ? scale2 : altY;
        // The vector components map unusually: x gives the z index, y the x index, z the y index;
        // the casts truncate toward zero.
        int zIndex = (int) c1.x;
        int xIndex = (int) c1.y;
        int yIndex = (int) c1.z;
        // Each series index pushes the bar back by 0.001 so coplanar faces of different series do
        // not coincide; for example depth 2 and zIndex 3 give z1 = -0.5 - 0.003 = -0.503 and z2 =
        // -0.503 + 1 = 0.497.
        float z1 = (float) (-0.25 * depth - zIndex * 0.001);
        float z2 = (float) (z1 + 0.5 * depth);
        float a_x = aRel.x;
        float a_y = aRel.y;
        float b_x = bRel.x;
        float b_y = bRel.y;
        // The bar position gives a start and a width, so x2 is start plus width, while the segment
        // position gives y1 and y2 directly.
        FloatPoint barPos = computeBarPosition(group, xIndex, yIndex);
        FloatPoint segmentPos = computeSegmentPosition(a_x, a_y, b_x, b_y);
        float x1 = barPos.getX();
        float x2 = x1 + barPos.getY();
        float y1 = segmentPos.getX();
        float y2 = segmentPos.getY();
        // Marks a bar whose x range is empty or inverted, or whose y2 is not below y1; cone and
        // pyramid branches use it to put the apex at y1 instead of y2.
        boolean reversed = x1 >= x2 || y2 >= y1;

        // box
        if (shapeType == 0) {
            // For horizontal bars the x and y ranges are exchanged, so from here on x holds the
            // segment range and y holds the bar slot.
            if (hasOutline) {
                float oldX1 = x1;
                float oldX2 = x2;
                x1 = y1;
                y1 = oldX1;
                x2 = y2;
                y2 = oldX2;
            }
            float nearEdge = !hasOutline ? y1 : y2;
            float farEdge = !hasOutline ? y2 : y1;
            // A split bar needs at least rowCount times sampleCount entries in axis2Levels, and
            // even a simple bar reads axis2Levels[0], so the array must never be empty.
            int pieceCount = !isSimpleBar ? rowCount * sampleCount : 1;
            for (int piece = 0; piece < pieceCount; piece++) {
                // A piece spans from the previous level to its own; it is skipped when both levels
                // are equal or when its level lies above a_y.
                float prevLevel = piece > 0 ? axis2Levels[piece - 1] : 0.0F;
                boolean isEmpty = axis2Levels[piece] == prevLevel;
                boolean withinBar = axis2Levels[piece] <= a_y;
                boolean draw = isSimpleBar || !isEmpty && withinBar;
                if (draw) {
                    // For a simple bar dx1 and dy1 are 0 and dx2 = x1 - x2, dy2 = y1 - y2, so the
                    // corners x1 - dx and y1 - dy land exactly on x1..x2 and y1..y2.
                    float dx1 = !isSimpleBar && hasOutline
                            ? piece > 0 ? (prevLevel - levelOffset) / levelScale : 0.0F
                            : 0.0F;
                    // A level is mapped as (level - offset) / scale; with offset 0 and scale 10,
                    // level 25 becomes 2.5. A zero scale yields infinity rather than an exception.
                    float dx2 = !isSimpleBar && hasOutline
                            ? (axis2Levels[piece] - levelOffset) / levelScale
                            : x1 - x2;
                    float dy1 = !isSimpleBar && !hasOutline
                            ? piece > 0 ? (prevLevel - levelOffset) / levelScale : 1.0F - y1
                            : 0.0F;
                    float dy2 = !isSimpleBar && !hasOutline
                            ? (axis2Levels[piece] - levelOffset) / levelScale
                            : y1 - y2;
                    Quad front = makeQuad(newVec3(x1 - dx1, y1 - dy1, z1), newVec3(x1 - dx1, y1 - dy2, z1),
                            newVec3(x1 - dx2, y1 - dy2, z1), newVec3(x1 - dx2, y1 - dy1, z1), crossStyle1);
                    // Each face stores two extra points at the same depth, one at farEdge and one
                    // at nearEdge, with x computed as x1 + (dx2 - dx1) / 2.
                    front.extras[0] = newVec3((float) (0.5 * (x1 * 2.0F + dx2 - dx1)), farEdge, z1);
                    front.extras[1] = newVec3((float) (0.5 * (x1 * 2.0F + dx2 - dx1)), nearEdge, z1);
                    Quad back = makeQuad(newVec3(x1 - dx1, y1 - dy2, z2), newVec3(x1 - dx1, y1 - dy1, z2),
                            newVec3(x1 - dx2, y1 - dy1, z2), newVec3(x1 - dx2, y1 - dy2, z2), crossStyle1);
                    back.extras[0] = newVec3((float) (0.5 * (x1 * 2.0F + dx2 - dx1)), farEdge, z2);
                    back.extras[1] = newVec3((float) (0.5 * (x1 * 2.0F + dx2 - dx1)), nearEdge, z2);
                    // Vertical bars get side walls in the crossStyle1 style for every piece;
                    // horizontal bars instead get a piece's two cut faces in axisStyle.
                    if (!hasOutline) {
                        Quad left = makeQuad(newVec3(x1 - dx1, y1 - dy1, z2), newVec3(x1 - dx1, y1 - dy2, z2),
                                newVec3(x1 - dx1, y1 - dy2, z1), newVec3(x1 - dx1, y1 - dy1, z1), crossStyle1);
                        left.extras[0] = newVec3(x1 - dx1, farEdge, (float) (0.5 * (z1 + z2)));
                        left.extras[1] = newVec3(x1 - dx1, nearEdge, (float) (0.5 * (z1 + z2)));
                        Quad right = makeQuad(newVec3(x1 - dx2, y1 - dy1, z1), newVec3(x1 - dx2, y1 - dy2, z1),
                                newVec3(x1 - dx2, y1 - dy2, z2), newVec3(x1 - dx2, y1 - dy1, z2), crossStyle1);
                        right.extras[0] = newVec3(x1 - dx2, farEdge, (float) (0.5 * (z1 + z2)));
                        right.extras[1] = newVec3(x1 - dx2, nearEdge, (float) (0.5 * (z1 + z2)));
                    } else {
                        makeQuad(newVec3(x1 - dx2, y1 - dy1, z1), newVec3(x1 - dx2, y1 - dy1, z2),
                                newVec3(x1 - dx1, y1 - dy1, z2), newVec3(x1 - dx1, y1 - dy1, z1), axisStyle);
                        makeQuad(newVec3(x1 - dx2, y1 - dy2, z2), newVec3(x1 - dx2, y1 - dy2, z1),
                                newVec3(x1 - dx1, y1 - dy2, z1), newVec3(x1 - dx1, y1 - dy2, z2), axisStyle);
                    }
                }
            }
            // The end faces are drawn once for the whole bar, not per piece: at y1 and y2 for
            // vertical bars, or at x2 and x1 for horizontal ones, which after the swap hold the
            // segment range.
            if (!hasOutline) {
                makeQuad(newVec3(x1, y1, z2), newVec3(x1, y1, z1), newVec3(x2, y1, z1), newVec3(x2, y1, z2), axisStyle);
                makeQuad(newVec3(x1, y2, z1), newVec3(x1, y2, z2), newVec3(x2, y2, z2), newVec3(x2, y2, z1), axisStyle);
            } else {
                makeQuad(newVec3(x2, y1, z2), newVec3(x2, y1, z1), newVec3(x2, y2, z1), newVec3(x2, y2, z2), axisStyle);
                makeQuad(newVec3(x1, y1, z1), newVec3(x1, y1, z2), newVec3(x1, y2, z2), newVec3(x1, y2, z1), axisStyle);
            }
        }

        // cylinder, 30 segments
        if (shapeType == 3) {
            // The step of 0.20943952 radians is one thirtieth of a full turn, so 30 segments close
            // the circle.
            float angle = 0.0F;
            float nextAngle = 0.20943952F;
            // Radius is half the bar width, so a circle centred at x1 + radius spans x1..x2; the
            // cylinder is centred at z 0, not between z1 and z2.
            float radius = 0.5F * (x2 - x1);
            for (int segment = 0; segment < 30; segment++) {
                if (!hasOutline) {
                    // The quads with two equal centre vertices are triangles; each segment adds a
                    // top wedge at y2, a side strip from y1 to y2, and a bottom wedge at y1.
                    makeQuad(newVec3((float) (x1 + radius * (1.0 + MathUtils.cos(nextAngle))), y2,
                                    (float) (radius * MathUtils.sin(nextAngle))),
                            newVec3((float) (x1 + radius * (1.0 + MathUtils.cos(angle))), y2,
                                    (float) (radius * MathUtils.sin(angle))),
                            newVec3(x1 + radius, y2, 0.0F), newVec3(x1 + radius, y2, 0.0F), axisStyle);
                    makeQuad(newVec3((float) (x1 + radius * (1.0 + MathUtils.cos(angle))), y1,
                                    (float) (radius * MathUtils.sin(angle))),
                            newVec3((float) (x1 + radius * (1.0 + MathUtils.cos(angle))), y1 - (y1 - y2),
                                    (float) (radius * MathUtils.sin(angle))),
                            newVec3((float) (x1 + radius * (1.0 + MathUtils.cos(nextAngle))), y1 - (y1 - y2),
                                    (float) (radius * MathUtils.sin(nextAngle))),
                            newVec3((float) (x1 + radius * (1.0 + MathUtils.cos(nextAngle))), y1,
                                    (float) (radius * MathUtils.sin(nextAngle))), crossStyle1);
                    makeQuad(newVec3((float) (x1 + radius * (1.0 + MathUtils.cos(angle))), y1,
                                    (float) (radius * MathUtils.sin(angle))),
                            newVec3((float) (x1 + radius * (1.0 + MathUtils.cos(nextAngle))), y1,
                                    (float) (radius * MathUtils.sin(nextAngle))),
                            newVec3(x1 + radius, y1, 0.0F), newVec3(x1 + radius, y1, 0.0F), crossStyle1);
                } else {
                    // Horizontal bars swap the roles of sine and cosine and put the segment value
                    // in x, so the same circle is rotated to lie across the other axis.
                    makeQuad(newVec3(y2, (float) (x1 + radius * (1.0 + MathUtils.sin(nextAngle))),
                                    (float) (radius * MathUtils.cos(nextAngle))),
                            newVec3(y2, (float) (x1 + radius * (1.0 + MathUtils.sin(angle))),
                                    (float) (radius * MathUtils.cos(angle))),
                            newVec3(y2, x1 + radius, 0.0F), newVec3(y2, x1 + radius, 0.0F), crossStyle1);
                    Quad side = makeQuad(newVec3(y1, (float) (x1 + radius * (1.0 + MathUtils.sin(angle))),
                                    (float) (radius * MathUtils.cos(angle))),
                            newVec3(y2, (float) (x1 + radius * (1.0 + MathUtils.sin(angle))),
                                    (float) (radius * MathUtils.cos(angle))),
                            newVec3(y2, (float) (x1 + radius * (1.0 + MathUtils.sin(nextAngle))),
                                    (float) (radius * MathUtils.cos(nextAngle))),
                            newVec3(y1, (float) (x1 + radius * (1.0 + MathUtils.sin(nextAngle))),
                                    (float) (radius * MathUtils.cos(nextAngle))), crossStyle1);
                    // The side strip stores extra points at the middle of the y1..y2 span, on the
                    // two edges x1 - radius and x1 + radius, at z -radius.
                    side.extras[0] = newVec3((float) (0.5 * (y1 + y2)), x1 - radius, -radius);
                    side.extras[1] = newVec3((float) (0.5 * (y1 + y2)), x1 + radius, -radius);
                    makeQuad(newVec3(y1, (float) (x1 + radius * (1.0 + MathUtils.sin(angle))),
                                    (float) (radius * MathUtils.cos(angle))),
                            newVec3(y1, (float) (x1 + radius * (1.0 + MathUtils.sin(nextAngle))),
                                    (float) (radius * MathUtils.cos(nextAngle))),
                            newVec3(y1, x1 + radius, 0.0F), newVec3(y1, x1 + radius, 0.0F), axisStyle);
                }
                nextAngle += 0.20943952F;
                angle += 0.20943952F;
            }
        }

        // cone (30 sides) or pyramid (4 sides)
        if (shapeType == 1 || shapeType == 4) {
            // A pyramid uses 4 sides and a cone uses 30; both start at π/4 and step by a full turn
            // over the side count, so 4 sides give corners at 45, 135, 225 and 315 degrees.
            int sideCount = shapeType == 4 ? 4 : 30;
            float angle = (float) (shapeType == 2 ? 0.0 : 0.7853981633974475);
            float nextAngle = (float) (shapeType == 2
                    ? 6.28318530717958 / sideCount
                    : 0.7853981633974475 + 6.28318530717958 / sideCount);
            float radius = 0.5F * (x2 - x1);
            // Plain bars taper to a point, while stacked or filled bars draw a cut shape between
            // two radii so pieces can sit on top of each other.
            if (!isAggregated) {
                for (int side = 0; side < sideCount; side++) {
                    if (!hasOutline) {
                        // When reversed, the base ring sits at y2 and the apex at y1; otherwise
                        // the base sits at y1 and the apex at y2. Either way the sides are quads
                        // with two equal vertices.
                        if (reversed) {
                            makeQuad(newVec3((float) (x1 + radius * (1.0 + MathUtils.cos(angle))), y2,
                                            (float) (radius * MathUtils.sin(angle))),
                                    newVec3((float) (x1 + radius * (1.0 + MathUtils.cos(nextAngle))), y2,
                                            (float) (radius * MathUtils.sin(nextAngle))),
                                    newVec3((float) (x1 + radius * (1.0 + MathUtils.cos(nextAngle))), y2,
                                            (float) (radius * MathUtils.sin(nextAngle))),
                                    newVec3(x1 + radius, y1, 0.0F), crossStyle1);
                            makeQuad(newVec3((float) (x1 + radius * (1.0 + MathUtils.cos(nextAngle))), y2,
                                            (float) (radius * MathUtils.sin(nextAngle))),
                                    newVec3((float) (x1 + radius * (1.0 + MathUtils.cos(angle))), y2,
                                            (float) (radius * MathUtils.sin(angle))),
                                    newVec3(x1 + radius, y2, 0.0F), newVec3(x1 + radius, y2, 0.0F), crossStyle1);
                        } else {
                            makeQuad(newVec3((float) (x1 + radius * (1.0 + MathUtils.cos(angle))), y1,
                                            (float) (radius * MathUtils.sin(angle))),
                                    newVec3(x1 + radius, y2, 0.0F),
                                    newVec3((float) (x1 + radius * (1.0 + MathUtils.cos(nextAngle))), y1,
                                            (float) (radius * MathUtils.sin(nextAngle))),
                                    newVec3((float) (x1 + radius * (1.0 + MathUtils.cos(nextAngle))), y1,
                                            (float) (radius * MathUtils.sin(nextAngle))), crossStyle1);
                            makeQuad(newVec3((float) (x1 + radius * (1.0 + MathUtils.cos(angle))), y1,
                                            (float) (radius * MathUtils.sin(angle))),
                                    newVec3((float) (x1 + radius * (1.0 + MathUtils.cos(nextAngle))), y1,
                                            (float) (radius * MathUtils.sin(nextAngle))),
                                    newVec3(x1 + radius, y1, 0.0F), newVec3(x1 + radius, y1, 0.0F), crossStyle1);
                        }
                    } else if (reversed) {
                        makeQuad(newVec3(y2, (float) (x1 + radius * (1.0 + MathUtils.sin(angle))),
                                        (float) (radius * MathUtils.cos(angle))),
                                newVec3(y2, (float) (x1 + radius * (1.0 + MathUtils.sin(nextAngle))),
                                        (float) (radius * MathUtils.cos(nextAngle))),
                                newVec3(y2, (float) (x1 + radius * (1.0 + MathUtils.sin(nextAngle))),
                                        (float) (radius * MathUtils.cos(nextAngle))),
                                newVec3(y1, x1 + radius, 0.0F), axisStyle);
                        makeQuad(newVec3(y2, (float) (x1 + radius * (1.0 + MathUtils.sin(nextAngle))),
                                        (float) (radius * MathUtils.cos(nextAngle))),
                                newVec3(y2, (float) (x1 + radius * (1.0 + MathUtils.sin(angle))),
                                        (float) (radius * MathUtils.cos(angle))),
                                newVec3(y2, x1 + radius, 0.0F), newVec3(y2, x1 + radius, 0.0F), axisStyle);
                    } else {
                        // The horizontal side stores extra points midway along y1..y2 at both
                        // edges of the bar width, matching the cylinder's side strip.
                        Quad sideQuad = makeQuad(newVec3(y2, (float) (x1 + radius * (1.0 + MathUtils.sin(angle))),
                                        (float) (radius * MathUtils.cos(angle))),
                                newVec3(y2, (float) (x1 + radius * (1.0 + MathUtils.sin(nextAngle))),
                                        (float) (radius * MathUtils.cos(nextAngle))),
                                newVec3(y2, (float) (x1 + radius * (1.0 + MathUtils.sin(nextAngle))),
                                        (float) (radius * MathUtils.cos(nextAngle))),
                                newVec3(y1, x1 + radius, 0.0F), crossStyle1);
                        sideQuad.extras[0] = newVec3((float) (0.5 * (y1 + y2)), x1 - radius, -radius);
                        sideQuad.extras[1] = newVec3((float) (0.5 * (y1 + y2)), x1 + radius, -radius);
                        makeQuad(newVec3(x1, (float) (y1 + radius * (1.0 + MathUtils.cos(angle))),
                                        (float) (radius * MathUtils.sin(angle))),
                                newVec3(x1, (float) (y1 + radius * (1.0 + MathUtils.cos(nextAngle))),
                                        (float) (radius * MathUtils.sin(nextAngle))),
                                newVec3(x1, y1 + radius, 0.0F), newVec3(x1, y1 + radius, 0.0F), crossStyle1);
                    }
                    // Both angles advance by the same step, so the side between angle and
                    // nextAngle stays one step wide across all sides.
                    nextAngle += (float) (6.28318530717958 / sideCount);
                    angle += (float) (6.28318530717958 / sideCount);
                }
            } else {
                // aggregated bars draw a cut cone or pyramid between two radii
                float scaleA = reversed ? 1.0F - a_y / b_x : 1.0F - a_x / b_y;
                float scaleB = reversed ? 1.0F - a_x / b_x : 1.0F - a_y / b_y;
                // center is a half width measured from x1, not an absolute coordinate, so each
                // ring is centred at x1 + center.
                float center = 0.5F * (x2 - x1);
                // With a bar width of 1 and the scales above, the ring at y1 has radius 0.375 and
                // the ring at y2 has radius 0.125; hasOutline swaps which scale goes to which
                // ring.
                float radius1 = 0.5F * (x2 - x1) * (!hasOutline ? scaleA : scaleB);
                float radius2 = 0.5F * (x2 - x1) * (!hasOutline ? scaleB : scaleA);
                for (int side = 0; side < sideCount; side++) {
                    if (!hasOutline) {
                        // Each side adds a band joining the two rings, plus a wedge that closes
                        // the ring at y1; the smaller end at y2 is left open.
                        makeQuad(newVec3((float) (x1 + center + radius1 * MathUtils.cos(angle)), y1,
                                        (float) (radius1 * MathUtils.sin(angle))),
                                newVec3((float) (x1 + center + radius2 * MathUtils.cos(angle)), y2,
                                        (float) (radius2 * MathUtils.sin(angle))),
                                newVec3((float) (x1 + center + radius2 * MathUtils.cos(nextAngle)), y2,
                                        (float) (radius2 * MathUtils.sin(nextAngle))),
                                newVec3((float) (x1 + center + radius1 * MathUtils.cos(nextAngle)), y1,
                                        (float) (radius1 * MathUtils.sin(nextAngle))), crossStyle1);
                        makeQuad(newVec3((float) (x1 + center + radius1 * MathUtils.cos(angle)), y1,
                                        (float) (radius1 * MathUtils.sin(angle))),
                                newVec3((float) (x1 + center + radius1 * MathUtils.cos(nextAngle)), y1,
                                        (float) (radius1 * MathUtils.sin(nextAngle))),
                                newVec3(x1 + center, y1, 0.0F), newVec3(x1 + center, y1, 0.0F), crossStyle1);
                    } else {
                        makeQuad(newVec3(y1, (float) (x1 + center + radius1 * MathUtils.sin(angle)),
                                        (float) (radius1 * MathUtils.cos(angle))),
                                newVec3(y2, (float) (x1 + center + radius2 * MathUtils.sin(angle)),
                                        (float) (radius2 * MathUtils.cos(angle))),
                                newVec3(y2, (float) (x1 + center + radius2 * MathUtils.sin(nextAngle)),
                                        (float) (radius2 * MathUtils.cos(nextAngle))),
                                newVec3(y1, (float) (x1 + center + radius1 * MathUtils.sin(nextAngle)),
                                        (float) (radius1 * MathUtils.cos(nextAngle))), axisStyle);
                        makeQuad(newVec3(y1, (float) (x1 + center + radius1 * MathUtils.sin(angle)),
                                        (float) (radius1 * MathUtils.cos(angle))),
                                newVec3(y1, (float) (x1 + center + radius1 * MathUtils.sin(nextAngle)),
                                        (float) (radius1 * MathUtils.cos(nextAngle))),
                                newVec3(y1, x1 + center, 0.0F), newVec3(y1, x1 + center, 0.0F), crossStyle1);
                    }
                    nextAngle += (float) (6.28318530717958 / sideCount);
                    angle += (float) (6.28318530717958 / sideCount);
                }
            }
        }
        // Released only after every quad that takes axisStyle has been built; moving this earlier
        // would hand those calls a released object.
        axisStyle.release();
    }
}
