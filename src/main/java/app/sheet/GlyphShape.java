/*
 * Produces the outline of a glyph as a Path2. One of many hard-coded builders lays out points in
 * small fractional units around the origin, and the result is then shifted by the bounds' left and
 * top. getPath builds the path lazily on first use: buildPath picks a builder from m_shapeId, each
 * builder declared without static also picks a variant from m_arrowStyle, and offsetPoints applies
 * the translation before the path is cached in m_path. That cache is the shared state. setPath
 * replaces it and release frees it, each releasing the old path first, and an emptied cache makes
 * the next getPath call build again.
 */
package app.sheet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Geometry for a shape id and an arrow style, placed by the rectangle fields it inherits through
 * RectBounds, of which offsetPoints reads left and top.
 */
public final class GlyphShape extends RectBounds {

    /**
     * Chooses the builder in buildPath. The value EffectTypes.UNSET turns building off entirely,
     * so getPath then returns whatever setPath stored, or null.
     */
    @EffectTypes private int m_shapeId = EffectTypes.DEFAULT;
    /**
     * Read only by the builders declared without static, which switch on it to pick a variant.
     * Static builders ignore it.
     */
    private ArrowStyle m_arrowStyle = ArrowStyle.AED_None;
    /**
     * Cached result of buildPath or the path handed to setPath. Null means nothing is built yet or
     * the path was released, and getPath treats null as a request to build.
     */
    private Path2 m_path = null;

    /**
     * src goes straight to the RectBounds constructor, which sets up the bounds later used for the
     * translation.
     */
    public GlyphShape( @Nullable ShapeRecord8 src, @EffectTypes int shapeId, @Nullable ArrowStyle style ) {
        super( src );
        m_shapeId = shapeId;
        // Stored as given, replacing the AED_None default even when null. Builders that switch on
        // it need a non-null value, because a Java switch on a null enum throws
        // NullPointerException, so a shape id that reaches one of them needs a real style.
        m_arrowStyle = style;
        // Starting with an empty cache makes the first getPath call run buildPath with the id and
        // style just stored.
        m_path = null;
    }

    @Override
    public final void release() {
        if (m_path != null && null != m_path) {
            m_path.release();
            // Clearing the field after release() is what lets getPath tell a freed path from a
            // live one. Without it, getPath would keep returning the released object.
            m_path = null;
        }
    }

    /**
     * Returns the same cached instance on every call until release or setPath changes it, so every
     * caller shares and may see changes to one Path2.
     */
    @Nullable public final Path2 getPath() {
        // Two cases skip the build. With UNSET nothing is ever built. With an id that has no case
        // in buildPath, buildPath returns null, m_path stays null, and every later call runs the
        // whole switch again and returns null again.
        if (m_path == null && EffectTypes.UNSET != m_shapeId) {
            // The translation happens inside buildPath, so the cached path already sits at the
            // bounds' left and top. If left or top change after this point, the cached path keeps
            // its old position until release empties the cache.
            m_path = buildPath();
        }
        return m_path;
    }

    //region private

    private void offsetPoints(@NonNull Path2 path) {
        // build methods draw at the origin; the offset of the bounds is applied here

        final double offsetA = left;
        // Only the left and top edges take part in the translation. Builders draw from the origin,
        // so after this step the origin of each builder lands on (left, top).
        final double offsetB = top;
        PathPoint tempP;
        // The point count bounds both loops. When it is zero, as for an empty path from a style
        // with no case, neither loop body runs and the path is unchanged.
        final int ptsCount = CurrencySymbols.sizeOrZero(path.points);

        // Both offsets zero means the path already sits where the bounds put it, so the points are
        // left untouched. Example: left = 10, top = 0 shifts every x by 10, so a line end point at
        // (0.25, 0.33345) becomes (10.25, 0.33345).
        if (0.!=offsetA || 0.!=offsetB) { // move whole path (do translation)
            // Each point is changed in place through the object getPath(i) returns. Nothing is
            // written back to the path afterwards.
            for (int i = 0; i < ptsCount; i++) {
                tempP = path.getPoint(i);
                // The cases fall through on purpose. A cubic point moves its second control, its
                // first control and its end point. A quad point moves its control and the end
                // point. Move and line points move only the end point. Any other type is left
                // where it is. Adding a break after a bezier case would shift the end point
                // without its controls and bend the curve.
                switch (tempP.type) {
                    case _ppt_cubic_bez_to: // fall through
                        // Worked case with left = 2 and top = 3. A cubic point whose second
                        // control is (0.1, 0.2) gets (2.1, 3.2) here. It then falls into the next
                        // case for its first control and into the line case for its end point, so
                        // all three coordinates gain the same (2, 3).
                        tempP.control2X += offsetA;
                        tempP.control2Y += offsetB;
                    case _ppt_quad_bez_to: // fall through
                        tempP.control1X += offsetA;
                        tempP.control1Y += offsetB;
                    case _ppt_move_to:
                    case _ppt_line_to:
                        tempP.pointX += offsetA;
                        tempP.pointY += offsetB;
                        break;
                }
            }
        } else if (0.!=right || 0.!=bottom || 0.!=skew || 0.!=opacity) {
            double cpLeft = 0, cpTop = 0; // control point limits
            for (int i = 0; i < ptsCount; i++) {
                tempP = path.getPoint(i);

                cpLeft = MathUtils.maxDouble(cpLeft, tempP.control1X);
                cpLeft = MathUtils.maxDouble(cpLeft, tempP.control2X);
                cpLeft = MathUtils.maxDouble(cpLeft, tempP.pointX);

                cpTop = MathUtils.maxDouble(cpTop, tempP.pointY);
                cpTop = MathUtils.maxDouble(cpTop, tempP.control2Y);
                cpTop = MathUtils.maxDouble(cpTop, tempP.control1Y);
            }
        }
    }

    /**
     * Hands a ready-made path to this glyph, which from then on owns it: release() and a later
     * setPath both free it. The path is stored as given, with no offsetPoints call, so it must
     * already be in the coordinates the caller wants.
     */
    public final void setPath(@NonNull Path2 path) {
        if (m_path != null && null != m_path) {
            // The previous cached path, whether built or set, is released before being replaced,
            // so no caller may keep using it afterwards.
            m_path.release();
            m_path = null;
        }
        m_path = path;
    }

    /**
     * Dispatches on m_shapeId and translates the result. Every builder returns a new non-null
     * Path2, so the default branch is the only source of a null result.
     */
    @Nullable private Path2 buildPath() {
        Path2 path;
        // Builders declared without static also switch on m_arrowStyle, and for a style they have
        // no case for they return a path with no points rather than null. Static builders draw one
        // fixed shape whatever the style.
        switch (m_shapeId) {
            // PATH_LINE and PATH_LINE2 fall through to the same builder and so give identical
            // geometry for the same style.
            case EffectTypes.PATH_LINE:
            case EffectTypes.PATH_LINE2:
                path = buildLine();
                break;
            case EffectTypes.PATH_ARC:
                path = buildArc();
                break;
            case EffectTypes.TRIANGLE_RIGHT:
                path = buildTriangleRight();
                break;
            case EffectTypes.TRIANGLE_DOWN:
                path = buildTriangleDown();
                break;
            case EffectTypes.ELLIPSE:
                path = buildCircle();
                break;
            case EffectTypes.TEARDROP:
                path = buildTeardrop();
                break;
            case EffectTypes.SPRING_COIL:
                path = buildSprocket();
                break;
            case EffectTypes.HEXAGON_REGULAR:
                path = buildHexagon();
                break;
            case EffectTypes.RECTANGLE:
                path = buildRectangle();
                break;
            case EffectTypes.SQUARE_TILT_RIGHT:
                path = buildParallelogram();
                break;
            case EffectTypes.OCTAGON_REGULAR:
                path = buildOctagon();
                break;
            case EffectTypes.RING_RANKINE:
                path = buildRing();
                break;
            case EffectTypes.PENTAGON:
                path = buildPentagon();
                break;
            case EffectTypes.WAVE_LINE2:
                path = buildSlant();
                break;
            case EffectTypes.CASTLEWALL:
                path = buildSpiral();
                break;
            case EffectTypes.BRACKET_RIGHT:
                path = buildBracket();
                break;
            case EffectTypes.SINE_WAVE:
                path = buildSineWave();
                break;
            case EffectTypes.TEASE_BRACING:
                path = buildScript();
                break;
            case EffectTypes.SPECIAL_WAVE:
                path = buildFlag();
                break;
            case EffectTypes.MECHANICAL_GEAR_NINE:
                path = buildGear();
                break;
            case EffectTypes.BARS_DIAGONAL2:
                path = buildDashes();
                break;
            case EffectTypes.CLOUD_1:
                path = buildCloud();
                break;
            case EffectTypes.PENTAGON_GAP:
                path = buildCrescent();
                break;
            case EffectTypes.SYMBOL_PARTNERSHIP:
                path = buildSnowflake();
                break;
            case EffectTypes.EXPLOSION1:
                path = buildStar();
                break;
            case EffectTypes.PENTAGON_SLANT:
                path = buildRhombus();
                break;
            case EffectTypes.PENTAGON_WIDE1:
                path = buildBowl();
                break;
            case EffectTypes.DIAMOND_TEARDROP:
                path = buildFigure();
                break;
            case EffectTypes.TETRAHEDRON:
                path = buildDrop();
                break;
            case EffectTypes.TRIANGLE_KITE:
                path = buildTriangle();
                break;
            case EffectTypes.RASP:
                path = buildDiamondTip();
                break;
            case EffectTypes.SQUARE_WIDE:
                path = buildSwoosh();
                break;
            case EffectTypes.STAR_4POINTED:
                path = buildLens();
                break;
            case EffectTypes.HEXAGON_WIDE:
                path = buildFlower();
                break;
            case EffectTypes.HEXAGON_RANKINE:
                path = buildKite();
                break;
            case EffectTypes.STAR_5POINT:
                path = buildStarFive();
                break;
            case EffectTypes.STAR_6POINTED:
                path = buildStarSix();
                break;
            case EffectTypes.STAR_8POINTED:
                path = buildDoubleStar();
                break;
            case EffectTypes.WAVE_LINE:
                path = buildWave();
                break;
            case EffectTypes.WAVE_LINE3:
                path = buildSlope();
                break;
            case EffectTypes.WAVE2:
                path = buildSineBars();
                break;
            case EffectTypes.SINE3:
                path = buildCurlyLine();
                break;
            case EffectTypes.FLOWER1:
                path = buildWaveBars();
                break;
            case EffectTypes.FLOWER3:
                path = buildWaveFill();
                break;
            // An id with no case gives null. Nothing is translated, and getPath returns null for
            // it.
            default:
                path = null;
                break;
        }

        // Only a real path is translated, since offsetPoints reads the path's point list.
        if (null != path) { // translate if necessary
            // Runs once per build. Because getPath caches the result, the offset is never applied
            // twice to the same path.
            offsetPoints( path );
        }

        return path;
    }

    /**
     * Returns a new Path2 on each call. The AED_Bottom and AED_Top strokes span x from 0 to 0.25
     * and come back to y = 0. The AED_Left and AED_Right strokes span y from 0 to 0.33345, come
     * back to x = 0 and bulge 0.054 sideways.
     */
    @Nullable private Path2 buildArc() {
        final Path2 path = new Path2();
        // Each style is an open stroke: a straight lead-in, two cubics forming a bump 0.07203
        // deep, and a straight lead-out. AED_Top is AED_Bottom with y negated, and AED_Left
        // is AED_Right with x negated. Any other style leaves the path empty when end() is
        // called.
        switch (m_arrowStyle) {
            case AED_Bottom:
                path.moveTo(0, 0);
                path.lineTo(0.067, 0.05335);
                path.cubicTo(0.081, 0.06536, 0.102, 0.07203, 0.124, 0.07203);
                path.cubicTo(0.149, 0.07203, 0.169, 0.06536, 0.183, 0.05335);
                path.lineTo(0.25, 0);
                break;
            case AED_Left:
                path.moveTo(0, 0);
                path.lineTo(-0.040, 0.08936);
                path.cubicTo(-0.049, 0.10804, -0.054, 0.13605, -0.054, 0.16539);
                path.cubicTo(-0.054, 0.19874, -0.049, 0.22541, -0.04, 0.24408);
                path.lineTo(0, 0.33345);
                break;
            case AED_Right:
                path.moveTo(0, 0);
                path.lineTo(0.040, 0.08936);
                path.cubicTo(0.049, 0.10804, 0.054, 0.13605, 0.054, 0.16539);
                path.cubicTo(0.054, 0.19874, 0.049, 0.22541, 0.04, 0.24408);
                path.lineTo(0, 0.33345);
                break;
            case AED_Top:
                path.moveTo(0, 0);
                path.lineTo(0.067, -0.05335);
                path.cubicTo(0.081, -0.06536, 0.102, -0.07203, 0.124, -0.07203);
                path.cubicTo(0.149, -0.07203, 0.169, -0.06536, 0.183, -0.05335);
                path.lineTo(0.25, 0);
                break;
        }
        // end() runs after the switch for every style, so a style with no case still yields an
        // ended path that has no points.
        path.end();
        return path;
    }

    /**
     * Horizontal strokes are 0.25 long and vertical ones 0.33345, the same extents buildRectangle
     * uses for its sides. A style with no case leaves the path empty before end().
     */
    @Nullable private Path2 buildLine() {
        final Path2 path = new Path2();
        // Each style draws a single segment from the origin. AED_BottomRight and AED_TopRight both
        // end at x = 0.25, at y = 0.33345 and y = -0.33345 respectively.
        switch (m_arrowStyle) {
            case AED_Top:
                path.moveTo(0, 0);
                path.lineTo(0, -0.33345);
                break;
            case AED_Bottom:
                path.moveTo(0, 0);
                path.lineTo(0, 0.33345);
                break;
            case AED_Right:
                path.moveTo(0, 0);
                path.lineTo(0.25, 0);
                break;
            case AED_Left:
                path.moveTo(0, 0);
                path.lineTo(-0.25, 0);
                break;

            case AED_BottomRight:
                path.moveTo(0, 0);
                path.lineTo(0.25, 0.33345);
                break;
            case AED_TopRight:
                path.moveTo(0, 0);
                path.lineTo(0.25, -0.33345);
                break;
        }
        path.end();
        return path;
    }

    /**
     * A static-free builder: the three styles draw different closed shapes, and the cubics in each
     * case are laid out as mirrored pairs around a centre line.
     */
    @Nullable private Path2 buildSprocket() {
        // figure-eight shapes
        final Path2 path = new Path2();
        // Each style traces one loop out and a second loop back through the crossing, returning to
        // the origin before close(). AED_Horizontal runs along x from 0 to 0.25 within y ±0.08003.
        // AED_Vertical and AED_Four run along y from 0 to 0.33345. Any other style returns an
        // empty path.
        switch (m_arrowStyle) {
            // The two lobes meet in short straight crossings. Going out, the crossing runs from
            // (0.119, 0.01601) to (0.125, -0.01601), and the return crossing runs between the same
            // x values with the y signs swapped, so the waist sits near x = 0.122.
            case AED_Horizontal:
                path.moveTo(0, 0);
                path.cubicTo(0.,0.04402,0.027,0.08003,0.06,0.08003);
                path.cubicTo(0.099,0.08003,0.113,0.04001,0.119,0.01601);
                path.lineTo(0.125,-0.01601);
                path.cubicTo(0.131,-0.04001,0.146,-0.08003,0.19,-0.08003);
                path.cubicTo(0.218,-0.08003,0.25,-0.04402,0.25,0.);
                path.cubicTo(0.25,0.04402,0.218,0.08003,0.19,0.08003);
                path.cubicTo(0.146,0.08003,0.131,0.04001,0.125,0.01601);
                path.lineTo(0.119,-0.01601);
                path.cubicTo(0.113,-0.04001,0.099,-0.08003,0.06,-0.08003);
                path.cubicTo(0.027,-0.08003,0.,-0.04402,0.,0.);
                path.close();
                break;
            // The horizontal figure turned on its side. The lobes reach x = ±0.06, and the waist
            // crossings run between y = 0.15872 and y = 0.16672.
            case AED_Vertical:
                path.moveTo(0, 0);
                path.cubicTo(0.033,0.,0.06,0.03601,0.06,0.08003);
                path.cubicTo(0.06,0.13205,0.03,0.15072,0.012,0.15872);
                path.lineTo(-0.012,0.16672);
                path.cubicTo(-0.03,0.17473,-0.06,0.19473,-0.06,0.25342);
                path.cubicTo(-0.06,0.29077,-0.033,0.33345,0.,0.33345);
                path.cubicTo(0.033,0.33345,0.06,0.29077,0.06,0.25342);
                path.cubicTo(0.06,0.19473,0.03,0.17473,0.012,0.16672);
                path.lineTo(-0.012,0.15872);
                path.cubicTo(-0.03,0.15072,-0.06,0.13205,-0.06,0.08003);
                path.cubicTo(-0.06,0.03601,-0.033,0.,0.,0.);
                path.close();
                break;
            // Eight cubics go down to (0, 0.33345) and eight come back, passing the waypoints (0,
            // 0.08403), (0, 0.16672) and (0, 0.24942). Each span between waypoints bulges to x =
            // +0.031 one way and to -0.031 the other, so each span closes into its own oval, four
            // in all.
            case AED_Four:
                path.moveTo(0, 0);
                path.cubicTo(0.017,0.,0.031,0.01867,0.031,0.04135);
                path.cubicTo(0.031,0.06536,0.017,0.08403,0.,0.08403);
                path.cubicTo(-0.017,0.08403,-0.031,0.10270,-0.031,0.12538);
                path.cubicTo(-0.031,0.14805,-0.017,0.16672,0.,0.16672);
                path.cubicTo(0.017,0.16672,0.031,0.18540,0.031,0.20807);
                path.cubicTo(0.031,0.23075,0.017,0.24942,0.,0.24942);
                path.cubicTo(-0.017,0.24942,-0.031,0.26809,-0.031,0.29210);
                path.cubicTo(-0.031,0.31478,-0.017,0.33345,0.,0.33345);
                path.cubicTo(0.017,0.33345,0.031,0.31478,0.031,0.29210);
                path.cubicTo(0.031,0.26809,0.017,0.24942,0.,0.24942);
                path.cubicTo(-0.017,0.24942,-0.031,0.23075,-0.031,0.20807);
                path.cubicTo(-0.031,0.18540,-0.017,0.16672,0.,0.16672);
                path.cubicTo(0.017,0.16672,0.031,0.14805,0.031,0.12538);
                path.cubicTo(0.031,0.10270,0.017,0.08403,0.,0.08403);
                path.cubicTo(-0.017,0.08403,-0.031,0.06536,-0.031,0.04135);
                path.cubicTo(-0.031,0.01867,-0.017,0.,0.,0.);
                path.close();
                break;
        }
        return path;
    }

    /**
     * Static and style-independent. From the origin the outline runs right into a small loop that
     * reaches x = 0.125, crosses through (0, 0.10270), and forms the mirrored loop at x = -0.125.
     * Each loop comes from two straight segments that cross, for example (0.052, 0.02801)–(0.075,
     * 0.06536) and (0.075, 0.03735)–(0.052, 0.07469). The left half repeats the right half with x
     * negated, in reverse order.
     */
    private static Path2 buildCircle() {
        final Path2 path = new Path2();
        path.moveTo(0, 0);
        path.cubicTo(0.023,0.00133,0.042,0.01200,0.052,0.02801);
        path.lineTo(0.075,0.06536);
        path.cubicTo(0.080,0.07336,0.088,0.07736,0.098,0.07736);
        path.cubicTo(0.112,0.07736,0.124,0.06669,0.125,0.05068);
        path.cubicTo(0.124,0.03735,0.112,0.02534,0.098,0.02534);
        path.cubicTo(0.088,0.02534,0.080,0.03068,0.075,0.03735);
        path.lineTo(0.052,0.07469);
        path.cubicTo(0.042,0.09070,0.023,0.10137,0.,0.10270);
        path.cubicTo(-0.023,0.10137,-0.042,0.09070,-0.052,0.07469);
        path.lineTo(-0.075,0.03735);
        path.cubicTo(-0.080,0.03068,-0.088,0.02534,-0.098,0.02534);
        path.cubicTo(-0.112,0.02534,-0.124,0.03735,-0.125,0.05068);
        path.cubicTo(-0.124,0.06669,-0.112,0.07736,-0.098,0.07736);
        path.cubicTo(-0.088,0.07736,-0.080,0.07336,-0.075,0.06536);
        path.lineTo(-0.052,0.02801);
        path.cubicTo(-0.042,0.01200,-0.023,0.00133,0.,0.);
        path.close();
        return path;
    }

    /**
     * An oval 0.25 wide and 0.33345 tall, hanging from the origin and centred on x = 0, made of
     * four quarter cubics through (0.125, 0.16672), (0, 0.33345) and (-0.125, 0.16672). Each
     * control point sits about 0.552 of a half-axis from its end point (0.069 / 0.125), the usual
     * constant for approximating an ellipse with four cubics.
     */
    private static Path2 buildTeardrop() {
        final Path2 path = new Path2();
        path.moveTo(0., 0.);
        path.cubicTo(0.069,0.,0.125,0.07469,0.125,0.16672);
        path.cubicTo(0.125,0.25876,0.069,0.33345,0.,0.33345);
        path.cubicTo(-0.069,0.33345,-0.125,0.25876,-0.125,0.16672);
        path.cubicTo(-0.125,0.07469,-0.069,0.,0,0);
        path.close();
        return path;
    }

    /**
     * A rounded rectangle from x = 0 to 0.25 and y = -0.07736 to 0.25476. Each corner is one cubic
     * 0.058 wide. The left side, from (0, 0.17606) back up to the origin, has no lineTo and is
     * drawn only by close().
     */
    private static Path2 buildRing() {
        final Path2 path = new Path2();
        path.moveTo(0., 0.);
        path.cubicTo(0.,-0.04268,0.026,-0.07736,0.058,-0.07736);
        path.lineTo(0.192,-0.07736);
        path.cubicTo(0.224,-0.07736,0.25,-0.04268,0.25,0.);
        path.lineTo(0.25,0.17606);
        path.cubicTo(0.25,0.21874,0.224,0.25476,0.192,0.25476);
        path.lineTo(0.058,0.25476);
        path.cubicTo(0.026,0.25476,0.,0.21874,0.,0.17606);
        path.close();
        return path;
    }

    /**
     * Four straight edges through (0.125, -0.11204), (0.25, 0) and (0.125, 0.11204) make a rhombus
     * 0.25 wide and 0.22408 tall. Its left vertex is the origin, so after translation the shape
     * extends above and below top.
     */
    private static Path2 buildTriangleRight() {
        final Path2 path = new Path2();
        path.moveTo(0., 0.);
        path.lineTo(0.125,-0.11204);
        path.lineTo(0.25,0.);
        path.lineTo(0.125,0.11204);
        path.lineTo(0.,0.);
        path.close();
        return path;
    }

    /**
     * The apex is the origin and the base lies at y = 0.28810 from x = -0.125 to 0.125. After
     * translation, left therefore marks the centre line rather than a side.
     */
    private static Path2 buildTriangleDown() {
        final Path2 path = new Path2();
        path.moveTo(0., 0.);
        path.lineTo(0.125,0.28810);
        path.lineTo(-0.125, 0.28810);
        path.lineTo(0.,0.);
        path.close();
        return path;
    }

    /**
     * The upper edge runs from the origin to (0.125, 0), and the side vertices stick out to x =
     * 0.188 and x = -0.063 at y = 0.14538. The shape therefore reaches 0.063 to the left of the
     * translated origin and is 0.28943 tall.
     */
    private static Path2 buildHexagon() {
        // Flat-top orientation
        final Path2 path = new Path2();
        path.moveTo(0., 0.);
        path.lineTo(0.125, 0.);
        path.lineTo(0.188, 0.14538);
        path.lineTo(0.125, 0.28943);
        path.lineTo(0., 0.28943);
        path.lineTo(-0.063, 0.14538);
        path.lineTo(0.,0.);
        path.close();
        return path;
    }

    /**
     * Spans x from 0 to 0.25 and y from -0.09737 to 0.23608. The origin is the upper end of the
     * left vertical edge, which is 0.13871 long, so a third of the outline lies above top.
     */
    private static Path2 buildOctagon() {
        final Path2 path = new Path2();
        path.moveTo(0., 0.);
        path.lineTo(0.073, -0.09737);
        path.lineTo(0.177, -0.09737);
        path.lineTo(0.25, 0.);
        path.lineTo(0.25, 0.13871);
        path.lineTo(0.177, 0.23608);
        path.lineTo(0.073, 0.23608);
        path.lineTo(0., 0.13871);
        path.lineTo(0., 0.);
        path.close();
        return path;
    }

    /**
     * The upper edge runs from 0 to 0.178 and the lower edge from 0.072 to 0.25 at y = 0.16139.
     * Both slanted sides therefore shift by the same 0.072 and stay parallel.
     */
    private static Path2 buildParallelogram() {
        final Path2 path = new Path2();
        path.moveTo(0., 0.);
        path.lineTo(0.178, 0.);
        path.lineTo(0.250, 0.16139);
        path.lineTo(0.072, 0.16139);
        path.lineTo(0., 0.);
        path.close();
        return path;
    }

    /**
     * The apex is at the origin, the widest points are (±0.125, 0.12138), and the base runs from
     * -0.077 to 0.077 at y = 0.31744. These five vertices are also the outer tips of buildStarFive
     * and the end points of the curves in buildStar.
     */
    private static Path2 buildPentagon() {
        final Path2 path = new Path2();
        path.moveTo( 0.,0.);
        path.lineTo(0.125, 0.12138);
        path.lineTo(0.077, 0.31744);
        path.lineTo(-0.077, 0.31744);
        path.lineTo(-0.125, 0.12138);
        path.lineTo(0., 0.);
        path.close();
        return path;
    }

    private Path2 buildSpiral() {
        final Path2 path = new Path2();
        // Only AED_Right yields geometry: a right triangle with legs 0.25 along x and 0.19607
        // toward negative y. Any other style returns a path with no points, which offsetPoints
        // then leaves alone.
        switch (m_arrowStyle) {
            case AED_Right:
                path.moveTo( 0,0);
                // The outline climbs the vertical leg first, then runs along the hypotenuse to
                // (0.25, 0), and then returns along the x axis before close().
                path.lineTo(0, -0.19607);
                path.lineTo(0.25, 0);
                path.lineTo(0, 0);
                path.close();
                break;
        }

        return path;
    }

    /**
     * 0.25 wide and 0.33345 tall, with its top-left corner at the origin, so after translation the
     * corner coincides with left and top.
     */
    private static Path2 buildRectangle() {
        // top-left, top-right, bottom-right,bottom-left, top-left
        final Path2 path = new Path2();
        path.moveTo(0,0);
        path.lineTo(0.250,0);
        path.lineTo(0.250,0.33345);
        path.lineTo(0,0.33345);
        path.lineTo(0,0);
        path.close();
        return path;
    }

    /**
     * A trapezoid whose upper edge runs from 0 to 0.167 and whose lower edge runs from -0.040 to
     * 0.210 at y = 0.22274. The lower edge is 0.25 wide, which is 0.083 more than the upper edge,
     * and it overhangs both ends.
     */
    private static Path2 buildSlant() {
        final Path2 path = new Path2();
        path.moveTo(0,0);
        path.lineTo(0.167,0);
        path.lineTo(0.210,0.22274);
        path.lineTo(-0.040,0.22274);
        path.lineTo(0,0);
        path.close();
        return path;
    }

    private Path2 buildBracket() {
        final Path2 path = new Path2();
        // Each style is an open stroke: a straight run of 0.125, a cubic quarter turn, and a
        // straight run to the far corner (0.25, ±0.33345). AED_Bottom and AED_Top turn from
        // horizontal to vertical. AED_Right and AED_TopRight turn from vertical to horizontal.
        // Each pair differs only in the sign of y.
        switch (m_arrowStyle) {
            case AED_Bottom:
                path.moveTo(0,0);
                path.lineTo(0.125,0);
                // The first control (0.181, 0) keeps the curve level where the straight run ends,
                // and the second control (0.25, 0.09203) makes it arrive vertical. The quarter
                // turn therefore joins both straight runs without a corner, and the other three
                // cases do the same with their axes and signs changed.
                path.cubicTo( 0.181,0,0.250,0.09203,0.250,0.16672);
                path.lineTo(0.250,0.33345);
                break;
            case AED_Top:
                path.moveTo(0,0);
                path.lineTo(0.125,0);
                path.cubicTo( 0.181,0,0.250,-0.09203,0.250,-0.16672);
                path.lineTo(0.250,-0.33345);
                break;
            case AED_Right:
                path.moveTo(0,0);
                path.lineTo(0,0.16672);
                path.cubicTo( 0,0.24142,0.069,0.33345,0.125,0.33345);
                path.lineTo(0.250,0.33345);
                break;
            case AED_TopRight:
                path.moveTo(0,0);
                path.lineTo(0,-0.16672);
                path.cubicTo(0,-0.24142,0.069,-0.33345,0.125,-0.33345);
                path.lineTo(0.250,-0.33345);
                break;
        }
        path.end();
        return path;
    }

    /**
     * Only AED_Left and AED_Right have cases, and each starts at the origin. Any other style gives
     * an empty path before end().
     */
    private Path2 buildSineWave() {
        final Path2 path = new Path2();
        // AED_Left and AED_Right use the same numbers with x negated, so both lists must
        // change together.
        switch (m_arrowStyle) {
            case AED_Left:
                path.moveTo(0,0);
                path.cubicTo( -0.004,-0.01067,-0.018,-0.02134,-0.023,-0.02134);
                path.cubicTo( -0.031,0,-0.063,0.16672,-0.063,0.33345);
                path.cubicTo( 0,-0.08403,-0.016,-0.16672,-0.031,-0.16672);
                path.cubicTo( -0.016,0,-0.031,0.08403,-0.031,0.16672);
                path.cubicTo( 0,-0.04135,-0.008,-0.08403,-0.016,-0.08403);
                path.cubicTo( -0.008,0,-0.016,0.04135,-0.016,0.08403);
                path.cubicTo( 0,-0.02134,-0.004,-0.04135,-0.008,-0.04135);
                path.cubicTo( -0.004,0,-0.008,0.02134,-0.008,0.04135);
                path.cubicTo( 0,-0.01067,-0.002,-0.02134,-0.004,-0.02134);
                path.cubicTo( -0.001,0,-0.004,0.01067,-0.004,0.02134);
                path.cubicTo( 0,-0.00534,-0.001,-0.01067,-0.002,-0.01067);
                path.cubicTo( 0,-0.00133,-0.002,0.00534,-0.002,0.01067);
                path.cubicTo( 0,-0.00267,0,-0.00534,-0.001,-0.00534);
                path.cubicTo( 0,0.00133,-0.001,0.00267,-0.001,0.00534);
                path.cubicTo( 0,-0.00133,0,-0.00267,0,-0.004);
                path.cubicTo( -0.001,0,-0.001,0.00133,-0.001,0.00267);
                path.cubicTo( -0.001,0,-0.001,-0.00133,-0.001,-0.00267);
                path.cubicTo( -0.001,0,-0.001,0.00133,-0.001,0.00267);
                break;
            case AED_Right:
                path.moveTo(0,0);
                path.cubicTo( 0.004,-0.01067,0.018,-0.02134,0.023,-0.02134);
                path.cubicTo( 0.031,0,0.063,0.16672,0.063,0.33345);
                path.cubicTo( 0,-0.08403,0.016,-0.16672,0.031,-0.16672);
                path.cubicTo( 0.016,0,0.031,0.08403,0.031,0.16672);
                path.cubicTo( 0,-0.04135,0.008,-0.08403,0.016,-0.08403);
                path.cubicTo( 0.008,0,0.016,0.04135,0.016,0.08403);
                path.cubicTo( 0,-0.02134,0.004,-0.04135,0.008,-0.04135);
                path.cubicTo( 0.004,0,0.008,0.02134,0.008,0.04135);
                path.cubicTo( 0,-0.01067,0.002,-0.02134,0.004,-0.02134);
                path.cubicTo( 0.001,0,0.004,0.01067,0.004,0.02134);
                path.cubicTo( 0,-0.00534,0.001,-0.01067,0.002,-0.01067);
                path.cubicTo( 0,0.00133,0.002,0.00534,0.002,0.01067);
                path.cubicTo( 0,-0.00267,0,-0.00534,0.001,-0.00534);
                path.cubicTo( 0,0.00133,0.001,0.00267,0.001,0.00534);
                path.cubicTo( 0,-0.00133,0,-0.00267,0,-0.004);
                path.cubicTo( 0.001,0,0.001,0.00133,0.001,0.00267);
                path.cubicTo( 0.001,0,0.001,-0.00133,0.001,-0.00267);
                path.cubicTo( 0.001,0,0.001,0.00133,0.001,0.00267);
                break;
        }
        // Ended rather than closed, so every variant stays an open stroke.
        path.end();
        return path;
    }

    /**
     * A single open chain of loops. Each loop swings right and then back left while stepping
     * toward larger y. The right-hand reach shrinks from 0.249 to 0.169 and the left-hand reach
     * grows from 0.013 to 0.087, so the loops narrow as they descend.
     */
    private static Path2 buildScript() {
        final Path2 path = new Path2();
        path.moveTo( 0,0);
        path.cubicTo( -0.001,0.03334,0.060,0.06269,0.137,0.06402);
        path.cubicTo( 0.198,0.06669,0.248,0.05068,0.249,0.03068);
        path.cubicTo( 0.249,0.01067,0.200,-0.00800,0.138,-0.00934);
        path.cubicTo( 0.107,-0.00934,0.079,-0.00667,0.059,0.);
        path.cubicTo( 0.030,0.00934,0.013,0.02401,0.013,0.04135);
        path.cubicTo( 0.013,0.05068,0.018,0.06002,0.027,0.06802);
        path.cubicTo( 0.048,0.08536,0.089,0.09737,0.136,0.09870);
        path.cubicTo( 0.191,0.10137,0.236,0.08670,0.236,0.06936);
        path.cubicTo( 0.237,0.05068,0.192,0.03468,0.137,0.03201);
        path.cubicTo( 0.109,0.03201,0.084,0.03468,0.065,0.04001);
        path.cubicTo( 0.040,0.04935,0.024,0.06402,0.024,0.07869);
        path.cubicTo( 0.024,0.08670,0.029,0.09470,0.037,0.10270);
        path.cubicTo( 0.056,0.11737,0.092,0.12938,0.135,0.13071);
        path.cubicTo( 0.185,0.13205,0.225,0.11871,0.225,0.10270);
        path.cubicTo( 0.226,0.08670,0.186,0.07203,0.136,0.07069);
        path.cubicTo( 0.111,0.06936,0.088,0.07203,0.071,0.07736);
        path.cubicTo( 0.048,0.08536,0.035,0.09737,0.035,0.11204);
        path.cubicTo( 0.035,0.11871,0.039,0.12671,0.046,0.13338);
        path.cubicTo( 0.063,0.14672,0.096,0.15739,0.134,0.15872);
        path.cubicTo( 0.179,0.15872,0.215,0.14805,0.215,0.13338);
        path.cubicTo( 0.215,0.11871,0.180,0.10537,0.135,0.10404);
        path.cubicTo( 0.113,0.10404,0.092,0.10670,0.077,0.11071);
        path.cubicTo( 0.056,0.11737,0.044,0.12938,0.043,0.14138);
        path.cubicTo( 0.043,0.14805,0.048,0.15472,0.054,0.16006);
        path.cubicTo( 0.069,0.17339,0.099,0.18273,0.133,0.18273);
        path.cubicTo( 0.173,0.18406,0.206,0.17473,0.206,0.16139);
        path.cubicTo( 0.207,0.14805,0.174,0.13605,0.134,0.13471);
        path.cubicTo( 0.114,0.13471,0.095,0.13605,0.082,0.14138);
        path.cubicTo( 0.063,0.14672,0.052,0.15739,0.052,0.16806);
        path.cubicTo( 0.052,0.17473,0.055,0.18006,0.061,0.18540);
        path.cubicTo( 0.075,0.19740,0.101,0.20540,0.132,0.20674);
        path.cubicTo( 0.169,0.20674,0.198,0.19874,0.198,0.18673);
        path.cubicTo( 0.115,0.16272,0.099,0.16406,0.087,0.16806);
        path.cubicTo( 0.070,0.17339,0.060,0.18273,0.060,0.19340);
        path.cubicTo( 0.060,0.19874,0.063,0.20274,0.068,0.20807);
        path.cubicTo( 0.080,0.21874,0.104,0.22541,0.132,0.22675);
        path.cubicTo( 0.165,0.22808,0.191,0.22008,0.191,0.20807);
        path.cubicTo( 0.191,0.19874,0.166,0.18807,0.133,0.18807);
        path.cubicTo( 0.116,0.18673,0.101,0.18940,0.090,0.19207);
        path.cubicTo( 0.075,0.19740,0.066,0.20540,0.066,0.21474);
        path.cubicTo( 0.066,0.22008,0.069,0.22408,0.074,0.22808);
        path.cubicTo( 0.085,0.23742,0.107,0.24408,0.131,0.24542);
        path.cubicTo( 0.161,0.24675,0.185,0.23875,0.185,0.22941);
        path.cubicTo( 0.185,0.21874,0.161,0.21074,0.132,0.20941);
        path.cubicTo( 0.118,0.20941,0.104,0.21074,0.094,0.21474);
        path.cubicTo( 0.080,0.21874,0.072,0.22541,0.072,0.23475);
        path.cubicTo( 0.072,0.23875,0.075,0.24275,0.079,0.24675);
        path.cubicTo( 0.089,0.25476,0.108,0.26142,0.131,0.26142);
        path.cubicTo( 0.157,0.26276,0.179,0.25609,0.179,0.24675);
        path.cubicTo( 0.179,0.23875,0.158,0.23075,0.131,0.23075);
        path.cubicTo( 0.119,0.22941,0.106,0.23075,0.097,0.23341);
        path.cubicTo( 0.085,0.23875,0.078,0.24542,0.078,0.25209);
        path.cubicTo( 0.078,0.25609,0.080,0.26009,0.084,0.26276);
        path.cubicTo( 0.093,0.27076,0.110,0.27610,0.131,0.27743);
        path.cubicTo( 0.155,0.27743,0.174,0.27076,0.174,0.26409);
        path.cubicTo( 0.174,0.25609,0.155,0.24809,0.131,0.24809);
        path.cubicTo( 0.119,0.24809,0.108,0.24942,0.101,0.25209);
        path.cubicTo( 0.089,0.25476,0.083,0.26142,0.083,0.26809);
        path.cubicTo( 0.083,0.27076,0.085,0.27476,0.088,0.27743);
        path.cubicTo( 0.096,0.28543,0.112,0.28943,0.130,0.29077);
        path.cubicTo( 0.152,0.29077,0.169,0.28543,0.169,0.27876);
        path.cubicTo( 0.169,0.27076,0.152,0.26543,0.131,0.26409);
        path.cubicTo( 0.120,0.26409,0.110,0.26543,0.103,0.26809);
        path.cubicTo( 0.093,0.27076,0.087,0.27610,0.087,0.28276);
        path.cubicTo( 0.087,0.28543,0.089,0.28810,0.092,0.29077);

        // The chain ends at (0.092, 0.29077) and is not joined back to the origin.
        path.end();
        return path;
    }

    /**
     * An open stroke along y ≈ 0 from x = 0 to 0.25, with small curved ripples on either side of a
     * single sharp spike.
     */
    private static Path2 buildFlag() {
        final Path2 path = new Path2();
        path.moveTo(0,0);
        path.lineTo(0.017, 0);
        path.cubicTo( 0.025,0,0.034,-0.01867,0.042,-0.02134);
        path.cubicTo( 0.048,-0.02134,0.059,-0.00400,0.064,-0.00400);
        path.cubicTo( 0.071,-0.00400,0.078,-0.00934,0.091,-0.00934);
        // The spike rises to (0.100, -0.21608), drops to (0.11, 0.03334) just below the line, and
        // returns to (0.122, 0), where the right-hand ripples begin.
        path.lineTo(0.100, -0.21608);
        path.lineTo(0.11, 0.03334);
        path.lineTo(0.122,0);
        path.lineTo(0.132,-0.00934);
        path.lineTo(0.156,-0.00133);
        path.cubicTo(0.167,-0.00534,0.176,-0.02267,0.187,-0.02934);
        path.cubicTo(0.191,-0.03068,0.200,-0.03201,0.206,-0.02934);
        path.cubicTo(0.212,-0.02668,0.217,-0.00800,0.219,-0.00667);
        path.cubicTo(0.222,-0.00133,0.229,-0.00667,0.233,-0.00400);
        path.lineTo(0.239,0);
        path.lineTo(0.250,0);
        path.end();
        return path;
    }

    /**
     * An open coil of eight turns, each swinging between x = -0.115 and x = 0.115. The lower ends
     * of the turns step from y = 0.06936 through 0.10804, 0.14672 and so on to 0.33345, roughly
     * 0.037 to 0.039 apart. The stroke ends at (0, 0.30144) without closing.
     */
    private static Path2 buildGear() {
        final Path2 path = new Path2();
        path.moveTo(0,0);
        path.cubicTo( -0.066,0.00800,-0.115,0.02801,-0.115,0.04402);
        path.cubicTo( -0.115,0.05869,-0.067,0.06936,-0.003,0.06936);
        path.cubicTo( 0.061,0.06936,0.115,0.05869,0.115,0.04402);
        path.cubicTo( 0.115,0.02801,0.059,0.02401,-0.005,0.03468);
        path.cubicTo( -0.068,0.04668,-0.115,0.06669,-0.115,0.08136);
        path.cubicTo( -0.115,0.09603,-0.066,0.10804,-0.003,0.10804);
        path.cubicTo( 0.061,0.10804,0.115,0.09603,0.115,0.08136);
        path.cubicTo( 0.115,0.06669,0.059,0.06269,-0.004,0.07336);
        path.cubicTo( -0.068,0.08403,-0.115,0.10404,-0.115,0.11871);
        path.cubicTo( -0.115,0.13471,-0.066,0.14672,-0.002,0.14672);
        path.cubicTo( 0.061,0.14672,0.115,0.13471,0.115,0.11871);
        path.cubicTo( 0.115,0.10537,0.059,0.10137,-0.004,0.11071);
        path.cubicTo( -0.067,0.12138,-0.115,0.14272,-0.115,0.15739);
        path.cubicTo( -0.115,0.17206,-0.065,0.18406,-0.002,0.18406);
        path.cubicTo( 0.063,0.18406,0.115,0.17206,0.115,0.15739);
        path.cubicTo( 0.115,0.14272,0.060,0.13871,-0.003,0.14939);
        path.cubicTo( -0.066,0.16006,-0.115,0.18006,-0.115,0.19473);
        path.cubicTo( -0.115,0.21074,-0.065,0.22141,-0.001,0.22141);
        path.cubicTo( 0.063,0.22141,0.115,0.20941,0.115,0.19473);
        path.cubicTo( 0.115,0.18006,0.060,0.17606,-0.003,0.18673);
        path.cubicTo( -0.066,0.19740,-0.115,0.21874,-0.115,0.23208);
        path.cubicTo( -0.115,0.24675,-0.064,0.25876,-0.001,0.25876);
        path.cubicTo( 0.063,0.25876,0.115,0.24675,0.115,0.23208);
        path.cubicTo( 0.115,0.21874,0.061,0.21474,-0.003,0.22408);
        path.cubicTo( -0.066,0.23475,-0.115,0.25609,-0.115,0.27076);
        path.cubicTo( -0.115,0.28410,-0.064,0.29744,0,0.29744);
        path.cubicTo( 0.064,0.29744,0.115,0.28543,0.115,0.27076);
        path.cubicTo( 0.115,0.25609,0.061,0.25209,-0.002,0.26276);
        path.cubicTo( -0.065,0.27343,-0.116,0.29344,-0.115,0.30811);
        path.cubicTo( -0.114,0.32278,-0.064,0.33345,0,0.33345);
        path.cubicTo( 0.064,0.33345,0.115,0.32144,0.115,0.30677);
        path.cubicTo( 0.115,0.29344,0.063,0.28943,0,0.30144);

        path.end();
        return path;
    }

    private Path2 buildDashes() {
        final Path2 path = new Path2();
        // Only AED_Bottom draws, stroking between (0.036, 0) and (0, 0.04802). Any other style
        // gives an empty path before end().
        switch (m_arrowStyle) {
            case AED_Bottom:
                path.moveTo(0,0);
                // After this first horizontal segment, the remaining thirteen lineTo calls shuttle
                // between the same two points. The geometry therefore covers only this stub along
                // x and one diagonal from (0.036, 0) to (0, 0.04802).
                path.lineTo(0.036,0);
                path.lineTo(0,0.04802);
                path.lineTo(0.036,0);
                path.lineTo(0,0.04802);
                path.lineTo(0.036,0);
                path.lineTo(0,0.04802);
                path.lineTo(0.036,0);
                path.lineTo(0,0.04802);
                path.lineTo(0.036,0);
                path.lineTo(0,0.04802);
                path.lineTo(0.036,0);
                path.lineTo(0,0.04802);
                path.lineTo(0.036,0);
                path.lineTo(0,0.04802);
                break;
        }
        path.end();
        return path;
    }

    /**
     * Six cubics make a closed lumpy outline. Its end points span x from 0 to 0.244 and y from
     * -0.09870 to 0.10270, with the largest bump reaching (0.192, -0.09870) before the lower curve
     * returns to the origin.
     */
    private static Path2 buildCloud() {
        final Path2 path = new Path2();
        path.moveTo(0,0);
        path.cubicTo( 0.002,-0.00400,0.012,-0.04535,0.037,-0.04268);
        path.cubicTo( 0.075,-0.03868,0.090,-0.00934,0.125,-0.03868);
        path.cubicTo( 0.147,-0.05602,0.173,-0.10003,0.192,-0.09870);
        path.cubicTo( 0.235,-0.09737,0.244,-0.05202,0.244,-0.01067);
        path.cubicTo( 0.245,0.04802,0.189,0.09737,0.121,0.10270);
        path.cubicTo( 0.052,0.10670,-0.005,0.04402,0,0);
        path.close();
        return path;

    }

    /**
     * The outer arc runs from the origin out to x = -0.169 and back in to (0, 0.31077). The inner
     * arc returns to the origin bulging only to x = -0.080, so the band is 0.089 thick at its
     * widest, around y = 0.15605.
     */
    private static Path2 buildCrescent() {
        final Path2 path = new Path2();
        path.moveTo(0,  0);
        path.cubicTo( -0.014,-0.00667,-0.029,-0.01200,-0.044,-0.01200);
        path.cubicTo( -0.114,-0.01200,-0.169,0.06402,-0.169,0.15605);
        path.cubicTo( -0.169,0.24675,-0.114,0.32144,-0.044,0.32144);
        path.cubicTo( -0.029,0.32144,-0.014,0.31744,0,0.31077);
        path.cubicTo( -0.047,0.28677,-0.080,0.22675,-0.080,0.15605);
        path.cubicTo( -0.080,0.08403,-0.047,0.02401,0,0);
        path.close();
        return path;

    }

    /**
     * Four rounded lobes meet at pinch points (0.015, 0.02267), (0.073, 0.10003), (0.015, 0.17739)
     * and (-0.043, 0.10003). The right reach of 0.124 and the left reach of -0.094 are equal on
     * either side of x = 0.015, and the outline is also nearly mirrored about y ≈ 0.1.
     */
    private static Path2 buildSnowflake() {
        final Path2 path = new Path2();
        path.moveTo(0,0);
        path.cubicTo( 0.006,0.00800,0.011,0.01467,0.015,0.02267);
        path.cubicTo( 0.020,0.01467,0.024,0.00800,0.030,0);
        path.cubicTo( 0.065,-0.04668,0.107,-0.06669,0.124,-0.04535);
        path.cubicTo( 0.140,-0.02267,0.125,0.03334,0.090,0.08003);
        path.cubicTo( 0.084,0.08670,0.079,0.09337,0.073,0.10003);
        path.cubicTo( 0.079,0.10537,0.084,0.11204,0.090,0.12004);
        path.cubicTo( 0.125,0.16672,0.140,0.22274,0.124,0.24408);
        path.cubicTo( 0.107,0.26676,0.065,0.24675,0.030,0.20007);
        path.cubicTo( 0.024,0.19207,0.020,0.18540,0.015,0.17739);
        path.cubicTo( 0.011,0.18540,0.006,0.19207,0,0.20007);
        path.cubicTo( -0.035,0.24675,-0.077,0.26676,-0.094,0.24408);
        path.cubicTo( -0.110,0.22274,-0.095,0.16672,-0.060,0.12004);
        path.cubicTo( -0.054,0.11204,-0.049,0.10537,-0.043,0.10003);
        path.cubicTo( -0.049,0.09337,-0.054,0.08670,-0.060,0.08003);
        path.cubicTo( -0.095,0.03334,-0.110,-0.02267,-0.094,-0.04535);
        path.cubicTo( -0.077,-0.06669,-0.035,-0.04668,0,0);
        path.close();

        return path;
    }

    /**
     * The curves visit the buildPentagon vertices in the order origin, (0.077, 0.31744), (-0.125,
     * 0.12138), (0.125, 0.12138), (-0.077, 0.31744) and back. Skipping every other vertex like
     * this makes the sides cross into a five-pointed figure with curved edges.
     */
    private static Path2 buildStar() {
        final Path2 path = new Path2();
        path.moveTo(0,0);
        path.cubicTo( 0.072,0.07736,0.100,0.20274,0.077,0.31744);
        path.cubicTo( -0.015,0.31077,-0.093,0.23075,-0.125,0.12138);
        path.cubicTo( -0.047,0.05335,0.051,0.05735,0.125,0.12138);
        path.cubicTo( 0.092,0.23742,0.011,0.31077,-0.077,0.31744);
        path.cubicTo( -0.101,0.19740,-0.068,0.07469,0,0);
        path.close();
        return path;
    }

    /**
     * A pointed oval from the origin to (0.25, 0). The upper curve passes through (0.125,
     * -0.08270) and the lower one through (0.125, 0.08270), so the shape is mirrored about both y
     * = 0 and x = 0.125.
     */
    private static Path2 buildRhombus() {
        final Path2 path = new Path2();
        path.moveTo(0,0);
        path.cubicTo( 0.030,-0.05068,0.075,-0.08270,0.125,-0.08270);
        path.cubicTo( 0.175,-0.08270,0.220,-0.05068,0.250,0);
        path.cubicTo( 0.220,0.05068,0.175,0.08270,0.125,0.08270);
        path.cubicTo( 0.075,0.08270,0.030,0.05068,0,0);
        path.close();
        return path;
    }

    /**
     * Two rounded lobes rise to y = -0.05869 on either side of the origin, where they meet in a
     * dip, and taper down to a point at (0, 0.24408). The left half mirrors the right half about x
     * = 0.
     */
    private static Path2 buildBowl() {
        final Path2 path = new Path2();
        path.moveTo(0,0);
        path.cubicTo( 0.012,-0.02401,0.033,-0.05869,0.058,-0.05869);
        path.cubicTo( 0.095,-0.05869,0.125,-0.02267,0.125,0.02267);
        path.cubicTo( 0.125,0.03735,0.122,0.05068,0.116,0.06269);
        path.cubicTo( 0.117,0.06269,0.,0.24275,0.,0.24408);
        path.cubicTo( 0,0.24275,-0.117,0.06269,-0.116,0.06269);
        path.cubicTo( -0.122,0.05068,-0.125,0.03735,-0.125,0.02267);
        path.cubicTo( -0.125,-0.02267,-0.095,-0.05869,-0.057,-0.05869);
        path.cubicTo( -0.033,-0.05869,-0.012,-0.02401,0,0);
        path.close();
        return path;
    }

    /**
     * A closed knot of interlacing cubics that starts and ends at the origin. Its end and control
     * points stay within x from -0.148 to 0.102 and y from -0.16939 to 0.15605.
     */
    private static Path2 buildFigure() {
        final Path2 path = new Path2();
        path.moveTo(0,0);
        path.cubicTo( 0.007,-0.01334,0.014,-0.02801,0.021,-0.04668);
        path.cubicTo( 0.040,-0.10003,0.045,-0.15205,0.031,-0.16006);
        path.cubicTo( 0.017,-0.16939,-0.010,-0.13205,-0.029,-0.07869);
        path.cubicTo( -0.039,-0.05068,-0.045,-0.02401,-0.047,-0.00400);
        path.cubicTo( -0.050,0.01200,-0.051,0.02801,-0.051,0.04668);
        path.cubicTo( -0.051,0.10670,-0.038,0.15605,-0.023,0.15605);
        path.cubicTo( -0.008,0.15605,0.005,0.10670,0.005,0.04668);
        path.cubicTo( 0.005,0.01867,0.002,-0.00800,-0.003,-0.02668);
        path.cubicTo( -0.005,-0.04268,-0.010,-0.06002,-0.016,-0.07736);
        path.cubicTo( -0.036,-0.13205,-0.063,-0.16939,-0.077,-0.16006);
        path.cubicTo( -0.091,-0.15072,-0.086,-0.10003,-0.066,-0.04535);
        path.cubicTo( -0.058,-0.02001,-0.047,0.00133,-0.036,0.01601);
        path.cubicTo( -0.028,0.02934,-0.019,0.04135,-0.007,0.05335);
        path.cubicTo( 0.029,0.09203,0.065,0.10937,0.075,0.09337);
        path.cubicTo( 0.084,0.07736,0.064,0.03334,0.028,-0.00400);
        path.cubicTo( 0.013,-0.02001,-0.003,-0.03201,-0.016,-0.04001);
        path.cubicTo( -0.028,-0.04802,-0.043,-0.05469,-0.059,-0.05869);
        path.cubicTo( -0.103,-0.07203,-0.141,-0.06802,-0.144,-0.04668);
        path.cubicTo( -0.148,-0.02668,-0.115,0,-0.071,0.01334);
        path.cubicTo( -0.051,0.01867,-0.032,0.02134,-0.017,0.02001);
        path.cubicTo( -0.004,0.02001,0.010,0.01734,0.025,0.01334);
        path.cubicTo( 0.069,0,0.102,-0.02801,0.098,-0.04802);
        path.cubicTo( 0.095,-0.06802,0.057,-0.07336,0.013,-0.06002);
        path.cubicTo( -0.008,-0.05335,-0.027,-0.04402,-0.040,-0.03334);
        path.cubicTo( -0.051,-0.02534,-0.062,-0.01601,-0.074,-0.00400);
        path.cubicTo( -0.109,0.03468,-0.130,0.07736,-0.120,0.09337);
        path.cubicTo( -0.111,0.10937,-0.074,0.09203,-0.039,0.05469);
        path.cubicTo( -0.022,0.03601,-0.008,0.01734,0,0);
        path.close();
        return path;
    }

    /**
     * A larger bulb, 0.139 wide, runs from y = 0 down to a narrow neck at y = 0.17206, where x is
     * about ±0.036. A smaller bulb, at most ±0.047 wide, then runs to (0, 0.33345). The left side
     * repeats the right side with x negated, in reverse order.
     */
    private static Path2 buildDrop() {
        final Path2 path = new Path2();
        path.moveTo(0,0);
        path.cubicTo( 0.038,0,0.069,0.04135,0.069,0.09203);
        path.cubicTo( 0.069,0.12538,0.056,0.15472,0.037,0.17206);
        path.cubicTo( 0.037,0.17206,0.036,0.17206,0.036,0.17206);
        path.cubicTo( 0.029,0.17873,0.025,0.18940,0.025,0.20140);
        path.cubicTo( 0.025,0.21207,0.029,0.22141,0.034,0.22808);
        path.cubicTo( 0.042,0.23875,0.047,0.25476,0.047,0.27076);
        path.cubicTo( 0.047,0.30544,0.026,0.33345,0,0.33345);
        path.cubicTo( -0.026,0.33345,-0.047,0.30544,-0.047,0.27076);
        path.cubicTo( -0.047,0.25476,-0.042,0.23875,-0.034,0.22808);
        path.cubicTo( -0.029,0.22141,-0.026,0.21207,-0.026,0.20140);
        path.cubicTo( -0.026,0.18940,-0.030,0.17873,-0.036,0.17206);
        path.cubicTo( -0.036,0.17206,-0.037,0.17206,-0.037,0.17206);
        path.cubicTo( -0.057,0.15472,-0.070,0.12538,-0.070,0.09203);
        path.cubicTo( -0.070,0.04135,-0.039,0,0,0);
        path.cubicTo( 0,0,0,0,0,0);
        path.close();
        return path;
    }

    /**
     * Each cubic ends within 0.015 of the origin, while its control points reach out to x = ±0.118
     * to 0.132 or to y = -0.15739 and 0.17606. The four curves therefore form four looping petals
     * around the origin: up, right, down and left.
     */
    private static Path2 buildTriangle() {
        final Path2 path = new Path2();
        path.moveTo(0,0);
        path.cubicTo( -0.118,-0.15739,0.132,-0.15739,0.011,0);
        path.cubicTo( 0.132,-0.15739,0.132,0.17606,0.011,0.01467);
        path.cubicTo( 0.132,0.17606,-0.118,0.17606,0,0.01467);
        path.cubicTo( -0.118,0.17606,-0.118,-0.15739,0,0);
        path.close();
        return path;
    }

    /**
     * Tips at the origin, (0.124, -0.16672), (0.248, -0.00133) and (0.125, 0.16672). Each side is
     * a cubic whose controls pull toward the middle near (0.124, 0), so all four sides curve
     * inward.
     */
    private static Path2 buildDiamondTip() {
        final Path2 path = new Path2();
        path.moveTo(0,0);
        path.cubicTo( 0.069,0,0.124,-0.07469,0.124,-0.16672);
        path.cubicTo( 0.124,-0.07469,0.179,-0.00133,0.248,-0.00133);
        path.cubicTo( 0.179,-0.00133,0.125,0.07469,0.125,0.16672);
        path.cubicTo( 0.125,0.07469,0.069,0,0,0);
        path.close();
        return path;
    }

    /**
     * A closed band that climbs from the origin to (0.25, -0.23875) along two wavy edges about
     * 0.085 apart vertically.
     */
    private static Path2 buildSwoosh() {
        final Path2 path = new Path2();
        path.moveTo(0,0);
        // This cubic, like those at 963, 964 and 969, has one control on its start point and the
        // other on its end point, so it is a straight segment written as a curve.
        path.cubicTo( 0,0,0.017,-0.08670,0.017,-0.08670);
        path.cubicTo( 0.034,-0.15739,0.061,-0.18540,0.100,-0.18540);
        path.cubicTo( 0.120,-0.18540,0.138,-0.17473,0.152,-0.15739);
        path.cubicTo( 0.162,-0.14538,0.174,-0.13871,0.187,-0.13871);
        path.cubicTo( 0.212,-0.13871,0.233,-0.16272,0.241,-0.19740);
        path.cubicTo( 0.241,-0.19740,0.250,-0.23875,0.250,-0.23875);
        path.cubicTo( 0.250,-0.23875,0.232,-0.15072,0.232,-0.15072);
        path.cubicTo( 0.215,-0.08136,0.188,-0.05335,0.150,-0.05335);
        path.cubicTo( 0.130,-0.05335,0.111,-0.06402,0.096,-0.08270);
        path.cubicTo( 0.087,-0.09337,0.075,-0.10003,0.063,-0.10003);
        path.cubicTo( 0.038,-0.10003,0.017,-0.07603,0.009,-0.04135);
        path.cubicTo( 0.009,-0.04135,0,0,0,0);
        path.close();
        return path;
    }

    /**
     * A narrow tip at the origin widens to x = ±0.079 at y = 0.22675 and rounds off at (0,
     * 0.33345). The left half repeats the right half with x negated, in reverse order.
     */
    private static Path2 buildLens() {
        final Path2 path = new Path2();
        path.moveTo(0,0);
        path.cubicTo( 0.001,0.04535,0.011,0.08670,0.028,0.11337);
        path.cubicTo( 0.028,0.11471,0.055,0.15072,0.055,0.14939);
        path.cubicTo( 0.070,0.16939,0.079,0.19740,0.079,0.22675);
        path.cubicTo( 0.079,0.28543,0.044,0.33212,0,0.33345);
        path.cubicTo( -0.044,0.33212,-0.079,0.28543,-0.079,0.22675);
        path.cubicTo( -0.079,0.19740,-0.070,0.16939,-0.055,0.14939);
        path.cubicTo( -0.055,0.15072,-0.028,0.11471,-0.028,0.11337);
        path.cubicTo( -0.011,0.08670,-0.001,0.04535,0,0);
        path.close();
        return path;
    }

    /**
     * Only AED_Left and AED_Right draw; any other style gives an empty path before end().
     */
    private Path2 buildFlower() {
        final Path2 path = new Path2();
        // An open inward spiral that ends near (±0.130, -0.00133). AED_Left is AED_Right with
        // every x negated, so both lists must change together.
        switch (m_arrowStyle) {
            case AED_Left:
                path.moveTo(0,0);
                path.cubicTo( 0.004,-0.08936,-0.046,-0.16672,-0.113,-0.17206);
                path.cubicTo( -0.177,-0.17873,-0.237,-0.11871,-0.241,-0.03201);
                path.cubicTo( -0.246,0.04802,-0.204,0.12271,-0.144,0.12804);
                path.cubicTo( -0.089,0.13205,-0.037,0.08270,-0.033,0.00800);
                path.cubicTo( -0.029,-0.06002,-0.064,-0.12404,-0.115,-0.12938);
                path.cubicTo( -0.162,-0.13338,-0.206,-0.09203,-0.209,-0.02934);
                path.cubicTo( -0.212,0.02668,-0.184,0.08136,-0.142,0.08403);
                path.cubicTo( -0.104,0.08803,-0.068,0.05602,-0.065,0.00534);
                path.cubicTo( -0.063,-0.04001,-0.084,-0.08403,-0.117,-0.08670);
                path.cubicTo( -0.146,-0.08936,-0.175,-0.06536,-0.177,-0.02668);
                path.cubicTo( -0.179,0.00667,-0.164,0.03868,-0.140,0.04135);
                path.cubicTo( -0.120,0.04402,-0.099,0.02934,-0.098,0.00267);
                path.cubicTo( -0.096,-0.01867,-0.104,-0.04135,-0.119,-0.04402);
                path.cubicTo( -0.131,-0.04402,-0.143,-0.03868,-0.145,-0.02401);
                path.cubicTo( -0.146,-0.01467,-0.144,-0.00534,-0.138,-0.00133);
                path.cubicTo( -0.135,0,-0.133,0,-0.130,-0.00133);
                break;
            case AED_Right:
                path.moveTo(0,0);
                path.cubicTo( -0.004,-0.08936,0.046,-0.16672,0.113,-0.17206);
                // Each turn of the spiral reaches a little less far out than the previous one. The
                // right-hand extremes fall from 0.241 to 0.209, 0.177 and 0.145, a step of 0.032
                // per turn.
                path.cubicTo( 0.177,-0.17873,0.237,-0.11871,0.241,-0.03201);
                path.cubicTo( 0.246,0.04802,0.204,0.12271,0.144,0.12804);
                path.cubicTo( 0.089,0.13205,0.037,0.08270,0.033,0.00800);
                path.cubicTo( 0.029,-0.06002,0.064,-0.12404,0.115,-0.12938);
                path.cubicTo( 0.162,-0.13338,0.206,-0.09203,0.209,-0.02934);
                path.cubicTo( 0.212,0.02668,0.184,0.08136,0.142,0.08403);
                path.cubicTo( 0.104,0.08803,0.068,0.05602,0.065,0.00534);
                path.cubicTo( 0.063,-0.04001,0.084,-0.08403,0.117,-0.08670);
                path.cubicTo( 0.146,-0.08936,0.175,-0.06536,0.177,-0.02668);
                path.cubicTo( 0.179,0.00667,0.164,0.03868,0.140,0.04135);
                path.cubicTo( 0.120,0.04402,0.099,0.02934,0.098,0.00267);
                path.cubicTo( 0.096,-0.01867,0.104,-0.04135,0.119,-0.04402);
                path.cubicTo( 0.131,-0.04402,0.143,-0.03868,0.145,-0.02401);
                path.cubicTo( 0.146,-0.01467,0.144,-0.00534,0.138,-0.00133);
                path.cubicTo( 0.135,0,0.133,0,0.130,-0.00133);
                break;
        }
        path.end();
        return path;
    }

    /**
     * A four-pointed figure with straight edges. Its tips are the origin, (0.125, -0.16672),
     * (0.249, 0) and (0.125, 0.16672), and its inner corners sit at x = 0.091 or 0.158 and y =
     * ±0.04535, close to the centre (0.125, 0).
     */
    private static Path2 buildKite() {
        final Path2 path = new Path2();
        path.moveTo(0, 0);
        path.lineTo(0.091,-0.04535);
        path.lineTo(0.125,-0.16672);
        path.lineTo(0.158, -0.04535);
        path.lineTo(0.249,0);
        path.lineTo(0.158,0.04535);
        path.lineTo(0.125,0.16672);
        path.lineTo(0.091,0.04535);
        path.lineTo(0,0);
        path.close();
        return path;
    }

    /**
     * Ten vertices that alternate outer and inner points. The outer points match buildPentagon,
     * and the inner points are (±0.029, 0.12138), (±0.048, 0.19607) and (0, 0.24275).
     */
    private static Path2 buildStarFive() {
        final Path2 path = new Path2();
        path.moveTo(0,0);
        path.lineTo(0.029,0.12138);
        path.lineTo(0.125,0.12138);
        path.lineTo(0.048,0.19607);
        path.lineTo(0.077,0.31744);
        path.lineTo(0,0.24275);
        path.lineTo(-0.077,0.31744);
        path.lineTo(-0.048,0.19607);
        path.lineTo(-0.125,0.12138);
        path.lineTo(-0.029,0.12138);
        path.lineTo(0,0);
        path.close();
        return path;
    }

    /**
     * Twelve vertices that alternate between six tips, (0, 0), (±0.108, 0.08270), (±0.108,
     * 0.24942) and (0, 0.33345), and six inner corners at x = ±0.036 or ±0.072. The outline is
     * mirrored about x = 0 and about y = 0.16672.
     */
    private static Path2 buildStarSix() {
        final Path2 path = new Path2();

        path.moveTo(0,0);
        path.lineTo(0.036,0.08270);
        path.lineTo(0.108,0.08270);
        path.lineTo(0.072,0.16672);
        path.lineTo(0.108,0.24942);
        path.lineTo(0.036,0.24942);
        path.lineTo(0,0.33345);
        path.lineTo(-0.036,0.24942);
        path.lineTo(-0.108,0.24942);
        path.lineTo(-0.072,0.16672);
        path.lineTo(-0.108,0.08270);
        path.lineTo(-0.036,0.08270);
        path.lineTo(0,0);
        path.close();
        return path;
    }

    /**
     * The core is a box from (0, 0) to (0.177, 0.23608) with one triangular point pushed outward
     * from each side. The points reach (0.089, -0.04935), (0.213, 0.11871), (0.089, 0.28410) and
     * (-0.037, 0.11871), so the shape extends beyond the box on all four sides.
     */
    private static Path2 buildDoubleStar() {
        final Path2 path = new Path2();
        path.moveTo(0,0);
        path.lineTo(0.052,0);
        path.lineTo(0.089,-0.04935);
        path.lineTo(0.125,0);
        path.lineTo(0.177,0);
        path.lineTo(0.177,0.06936);
        path.lineTo(0.213,0.11871);
        path.lineTo(0.177,0.16672);
        path.lineTo(0.177,0.23608);
        path.lineTo(0.125,0.23608);
        path.lineTo(0.089,0.28410);
        path.lineTo(0.052,0.23608);
        path.lineTo(0,0.23608);
        path.lineTo(0,0.16672);
        path.lineTo(-0.037,0.11871);
        path.lineTo(0,0.06936);
        path.lineTo(0,0);
        path.close();
        return path;
    }

    private Path2 buildWave() {
        final Path2 path = new Path2();
        // An open curve that bends out and curls back. AED_Left is AED_Right with every x
        // negated, so both lists must change together.
        switch (m_arrowStyle) {
            case AED_Left:
                path.moveTo(0,0);
                path.cubicTo( 0.008,0.01068,0.017,0.02135,0.021,0.03470);
                path.cubicTo( 0.025,0.04938,0.027,0.06673,0.029,0.08408);
                path.cubicTo( 0.031,0.10143,0.029,0.11611,0.027,0.13213);
                path.cubicTo( 0.025,0.14681,0.022,0.16283,0.015,0.17617);
                path.cubicTo( 0.009,0.18952,-0.001,0.20020,-0.012,0.20820);
                path.cubicTo( -0.022,0.21621,-0.034,0.22155,-0.046,0.22422);
                path.cubicTo( -0.058,0.22689,-0.070,0.22689,-0.081,0.22422);
                path.cubicTo( -0.093,0.22155,-0.104,0.21488,-0.113,0.20420);
                path.cubicTo( -0.122,0.19486,-0.130,0.18285,-0.134,0.16817);
                path.cubicTo( -0.139,0.15482,-0.141,0.13613,-0.141,0.12145);
                path.cubicTo( -0.142,0.10677,-0.141,0.08942,-0.136,0.07474);
                path.cubicTo( -0.131,0.06139,-0.122,0.05072,-0.110,0.04538);
                path.cubicTo( -0.098,0.04137,-0.086,0.04671,-0.078,0.05606);
                path.cubicTo( -0.071,0.06540,-0.066,0.08008,-0.065,0.09743);
                path.cubicTo( -0.065,0.11478,-0.066,0.13080,-0.071,0.14414);
                path.cubicTo( -0.076,0.15749,-0.075,0.16016,-0.095,0.17751);
                path.cubicTo( -0.113,0.19619,-0.131,0.19085,-0.142,0.19219);
                path.cubicTo( -0.153,0.19219,-0.162,0.18685,-0.173,0.18151);
                path.cubicTo( -0.185,0.17484,-0.195,0.16283,-0.202,0.15215);
                path.cubicTo( -0.209,0.14147,-0.212,0.12813,-0.216,0.10677);
                path.cubicTo( -0.219,0.08542,-0.219,0.07474,-0.219,0.05872);
                path.cubicTo( -0.219,0.04271,-0.219,0.02669,-0.219,0.01068);
                break;
            case AED_Right:
                path.moveTo(0,0);
                path.cubicTo( -0.008,0.01068,-0.017,0.02135,-0.021,0.03470);
                path.cubicTo( -0.025,0.04938,-0.027,0.06673,-0.029,0.08408);
                path.cubicTo( -0.031,0.10143,-0.029,0.11611,-0.027,0.13213);
                path.cubicTo( -0.025,0.14681,-0.022,0.16283,-0.015,0.17617);
                path.cubicTo( -0.009,0.18952,0.001,0.20020,0.012,0.20820);
                path.cubicTo( 0.022,0.21621,0.034,0.22155,0.046,0.22422);
                path.cubicTo( 0.058,0.22689,0.070,0.22689,0.081,0.22422);
                path.cubicTo( 0.093,0.22155,0.104,0.21488,0.113,0.20420);
                path.cubicTo( 0.122,0.19486,0.130,0.18285,0.134,0.16817);
                path.cubicTo( 0.139,0.15482,0.141,0.13613,0.141,0.12145);
                path.cubicTo( 0.142,0.10677,0.141,0.08942,0.136,0.07474);
                path.cubicTo( 0.131,0.06139,0.122,0.05072,0.110,0.04538);
                path.cubicTo( 0.098,0.04137,0.086,0.04671,0.078,0.05606);
                path.cubicTo( 0.071,0.06540,0.066,0.08008,0.065,0.09743);
                path.cubicTo( 0.065,0.11478,0.066,0.13080,0.071,0.14414);
                path.cubicTo( 0.076,0.15749,0.075,0.16016,0.095,0.17751);
                path.cubicTo( 0.113,0.19619,0.131,0.19085,0.142,0.19219);
                path.cubicTo( 0.153,0.19219,0.162,0.18685,0.173,0.18151);
                path.cubicTo( 0.185,0.17484,0.195,0.16283,0.202,0.15215);
                path.cubicTo( 0.209,0.14147,0.212,0.12813,0.216,0.10677);
                path.cubicTo( 0.219,0.08542,0.219,0.07474,0.219,0.05872);
                path.cubicTo( 0.219,0.04271,0.219,0.02669,0.219,0.01068);
                break;
        }
        // Both variants end at (±0.219, 0.01068), near the starting height, after a loop that
        // reaches y ≈ 0.2269. A style with no case yields an empty ended path.
        path.end();
        return path;
    }

    /**
     * An open damped wave from the origin to (0.249, 0). Its alternating extremes shrink from
     * 0.16817 and -0.16416 through 0.12412 and -0.08542 to 0.05606 and -0.05205.
     */
    private static Path2 buildSlope() {
        final Path2 path = new Path2();
        path.moveTo(0,0);
        path.cubicTo( 0.002,0.07074,0.007,0.16950,0.025,0.16817);
        path.cubicTo( 0.051,0.16817,0.053,-0.16283,0.084,-0.16416);
        path.cubicTo( 0.112,-0.16416,0.097,0.12546,0.124,0.12412);
        path.cubicTo( 0.152,0.12412,0.137,-0.08542,0.167,-0.08542);
        path.cubicTo( 0.194,-0.08542,0.179,0.05606,0.203,0.05606);
        path.cubicTo( 0.226,0.05606,0.214,-0.05205,0.235,-0.05205);
        path.cubicTo( 0.247,-0.05205,0.248,-0.02269,0.249,0.);
        path.end();
        return path;
    }

    /**
     * Two cubics make each half period, meeting at the crest, for example (0.062, -0.08275) for
     * AED_One. The second half of each variant mirrors the first in y.
     */
    private Path2 buildSineBars() {
        final Path2 path = new Path2();
        // One full period over x 0 to 0.25, with amplitude 0.08275. AED_One first bulges toward
        // negative y and AED_Two toward positive y. Any other style gives an empty path.
        switch (m_arrowStyle) {
            case AED_One:
                path.moveTo(0,0);
                path.cubicTo( 0,-0.04671,0.028,-0.08275,0.062,-0.08275);
                path.cubicTo( 0.097,-0.08275,0.125,-0.04671,0.125,0);
                path.cubicTo( 0.125,0.04671,0.153,0.08275,0.188,0.08275);
                path.cubicTo( 0.222,0.08275,0.250,0.04671,0.250,0);
                break;
            case AED_Two:
                path.moveTo(0,0);
                path.cubicTo( 0,0.04671,0.028,0.08275,0.062,0.08275);
                path.cubicTo( 0.097,0.08275,0.125,0.04671,0.125,0);
                path.cubicTo( 0.125,-0.04671,0.153,-0.08275,0.188,-0.08275);
                path.cubicTo( 0.222,-0.08275,0.250,-0.04671,0.250,0);
                break;
        }
        path.end();
        return path;
    }

    /**
     * Four periods, each 0.0625 wide, across x from 0 to 0.25. The crests reach y = -0.04938 and
     * the troughs y = 0.05606, so the wave is slightly deeper on the positive side.
     */
    private static Path2 buildCurlyLine() {
        final Path2 path = new Path2();
        path.moveTo(0,0);
        path.cubicTo(  0.003,-0.02536,0.007,-0.04938,0.015,-0.04938);
        path.cubicTo(  0.024,-0.04938,0.027,-0.02536,0.030,0);
        path.cubicTo(  0.034,0.02803,0.037,0.05606,0.047,0.05606);
        path.cubicTo(  0.056,0.05606,0.059,0.02803,0.063,0);
        path.cubicTo(  0.065,-0.02536,0.069,-0.04938,0.078,-0.04938);
        path.cubicTo(  0.086,-0.04938,0.090,-0.02536,0.093,0);
        path.cubicTo(  0.096,0.02803,0.100,0.05606,0.109,0.05606);
        path.cubicTo(  0.118,0.05606,0.125,0,0.125,0);
        path.cubicTo( 0.128,-0.02536,0.131,-0.04938,0.140,-0.04938);
        path.cubicTo( 0.149,-0.04938,0.152,-0.02536,0.155,0);
        path.cubicTo( 0.159,0.02803,0.162,0.05606,0.172,0.05606);
        path.cubicTo( 0.181,0.05606,0.184,0.02803,0.187,0);
        path.cubicTo( 0.191,-0.02536,0.194,-0.04938,0.203,-0.04938);
        path.cubicTo( 0.211,-0.04938,0.215,-0.02536,0.218,0);
        path.cubicTo( 0.221,0.02803,0.225,0.05606,0.234,0.05606);
        path.cubicTo( 0.243,0.05606,0.246,0.02803,0.250,0);
        path.end();
        return path;
    }

    /**
     * Eight arches, each about 0.031 wide, rise to y = 0.14414 and return to y = 0. Neighbours
     * share their foot points, and the row ends with end(), so it stays an open stroke.
     */
    private static Path2 buildWaveBars() {
        final Path2 path = new Path2();
        path.moveTo(0,0);
        path.cubicTo(  0.002,0.08408,0.009,0.14414,0.016,0.14414);
        path.cubicTo(  0.023,0.14414,0.029,0.08408,0.031,0);
        path.cubicTo(  0.034,0.08408,0.040,0.14414,0.047,0.14414);
        path.cubicTo(  0.054,0.14414,0.060,0.08408,0.062,0);
        path.cubicTo( 0.065,0.08408,0.071,0.14414,0.078,0.14414);
        path.cubicTo( 0.085,0.14414,0.092,0.08408,0.094,0);
        path.cubicTo( 0.096,0.08408,0.102,0.14414,0.110,0.14414);
        path.cubicTo( 0.116,0.14414,0.123,0.08408,0.125,0);
        path.cubicTo( 0.127,0.08408,0.134,0.14414,0.141,0.14414);
        path.cubicTo( 0.148, 0.14414, 0.154, 0.08408, 0.156, 0);
        path.cubicTo( 0.159, 0.08408, 0.165, 0.14414, 0.172, 0.14414);
        path.cubicTo( 0.179, 0.14414, 0.185, 0.08408, 0.188, 0);
        path.cubicTo( 0.190, 0.08408, 0.196, 0.14414, 0.203, 0.14414);
        path.cubicTo( 0.210, 0.14414, 0.217, 0.08408, 0.219, 0);
        path.cubicTo( 0.221, 0.08408, 0.227, 0.14414, 0.235, 0.14414);
        path.cubicTo( 0.242, 0.14414, 0.248, 0.08408, 0.250, 0);
        path.end();
        return path;
    }

    /**
     * Uses the same point list as buildWaveBars, so the two must change together.
     */
    private static Path2 buildWaveFill() {
        final Path2 path = new Path2();
        path.moveTo(0,0);
        path.cubicTo(  0.002,0.08408,0.009,0.14414,0.016,0.14414);
        path.cubicTo(  0.023,0.14414,0.029,0.08408,0.031,0);
        path.cubicTo(  0.034,0.08408,0.040,0.14414,0.047,0.14414);
        path.cubicTo(  0.054,0.14414,0.060,0.08408,0.062,0);
        path.cubicTo( 0.065,0.08408,0.071,0.14414,0.078,0.14414);
        path.cubicTo( 0.085,0.14414,0.092,0.08408,0.094,0);
        path.cubicTo( 0.096,0.08408,0.102,0.14414,0.110,0.14414);
        path.cubicTo( 0.116,0.14414,0.123,0.08408,0.125,0);
        path.cubicTo( 0.127,0.08408,0.134,0.14414,0.141,0.14414);
        path.cubicTo( 0.148, 0.14414, 0.154, 0.08408, 0.156, 0);
        path.cubicTo( 0.159, 0.08408, 0.165, 0.14414, 0.172, 0.14414);
        path.cubicTo( 0.179, 0.14414, 0.185, 0.08408, 0.188, 0);
        path.cubicTo( 0.190, 0.08408, 0.196, 0.14414, 0.203, 0.14414);
        path.cubicTo( 0.210, 0.14414, 0.217, 0.08408, 0.219, 0);
        path.cubicTo( 0.221, 0.08408, 0.227, 0.14414, 0.235, 0.14414);
        path.cubicTo( 0.242, 0.14414, 0.248, 0.08408, 0.250, 0);
        // close() instead of end() joins (0.25, 0) back to the origin along y = 0, turning the row
        // of arches into one closed outline.
        path.close();
        return path;
    }

    //endregion private
}
