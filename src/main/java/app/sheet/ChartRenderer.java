/*
 * Builds chart geometry and resolves chart text styling for drawing. Faces and line segments
 * become Quad records. Each record holds retained corners, a centre and a unit normal, and is
 * appended to cachedLayer. dispose later empties and releases that list along with two others.
 * Text styling walks from a chart element to its text body or series title and reads the first
 * paragraph's default run properties. Colour and size fall back to the chart space's defaults, and
 * font sizes are scaled by alpha/72. Colour helpers convert between packed ARGB ints and float
 * channels for gradient fills.
 */
package app.sheet;

public final class ChartRenderer extends RefCountedObject {
    /**
     * Receives every Quad built by makeQuad and addLine; dispose releases its items and then
     * the list itself.
     *
     * Quad list read by sortByDepth and drawFaces; drawItems creates it only while it is null, so
     * its build loop runs once per renderer.
     */
    private ObjectList cachedLayer = null;
    /**
     * Plot bounds used by manual label layouts: manual x and y fractions are multiplied by this
     * width and height.
     */
    public FloatRect bounds = null;
    private float startAngle = 0;
    /**
     * Multiplies the fixed distances used in layout: 7 for padding, 5 and 7 for the default legend
     * extents, 11 for the title margins. While it is still 0, all of these distances collapse to
     * zero, so it must be assigned before computeLayout, drawSeries or computeAxisTitle run.
     *
     * Opacity factor set by render; drawFaces uses 0.75 times it for outlined quads and passes it
     * to grid and label drawing.
     */
    private float scale = 0;
    private float labelWidth = 0;
    /**
     * Used with altY as the offset and divisor that map an axis level to a bar coordinate when
     * hasOutline is set.
     *
     * altX and altY are read as x-axis bounds, but in two ways: drawSmoothSeries divides by their
     * sum as the x span, while drawRingSegments subtracts altX as an offset and divides by altY
     * alone.
     *
     * Start value of the category labels, passed to buildLabel as start together with indentLeft
     * as step.
     *
     * Primary range minimum, copied from hatchLayer by updateBounds; layoutItems resets it to a
     * large start value.
     */
    private float altX = 0;
    /**
     * Primary span, max minus min.
     */
    private float altY = 0;
    /**
     * The vertical group mirrors the horizontal one: indentLeft is the step, barWidth the upper
     * bound, altX the lower bound, altY the span and axisSpan the slot count. labelWidth is the
     * clip width per slot.
     *
     * Primary step size.
     */
    private float indentLeft = 0;
    /**
     * Primary range maximum.
     */
    private float barWidth = 0;
    /**
     * Category label count before adjustment: drawLabels uses it as is or adds one, and the radar
     * layout divides the full circle by it.
     *
     * Number of primary steps: span divided by step, or by 1 when the step is 0; for example min
     * 0, max 100, step 20 gives span 100 and 5 steps.
     */
    private float axisSpan = 0;
    private float minValue = 0;
    /**
     * Used with scale2 as the level offset and divisor when hasOutline is clear.
     *
     * baseX and scale2 map values vertically: a value v lands at (v - baseX) / scale2 of the
     * height, so baseX is drawn at the bottom and scale2 is the value range; candles instead divide
     * by baseX + scale2.
     *
     * Start value of the value labels, paired with pointCount as their step.
     *
     * Secondary range minimum, from bottomRanges.
     */
    private float baseX = 0;
    private float scale2 = 0;
    /**
     * pointCount is the step between value-axis labels when hasOutline is false; altX, barWidth
     * and indentLeft take the start, end and step roles when it is true.
     *
     * In the horizontal group, pointCount is the tick step, baseX the lower bound, scale2 the span
     * and labelSize the number of slots (span divided by step).
     *
     * Divisor for the bar crossing line in drawGrid, together with the value step count.
     *
     * Secondary step size.
     */
    private float pointCount = 0;
    /**
     * Holds one end value per series for the value-axis label range, read by seriesIndex only when
     * hasOutline is false.
     *
     * Upper bound of the horizontal tick range for each index; scaleToRange rounds it up to a
     * multiple of the step.
     *
     * Secondary range maximum stored per series index; it needs at least index+1 entries before
     * updateBounds runs.
     */
    private float[] dashPattern = null;
    /**
     * Its floor is the number of value-axis intervals in drawGrid: the major gridlines, the ticks
     * and the radar rings.
     *
     * Secondary span divided by the secondary step, or by 1 when the step is 0.
     */
    private float labelSize = 0;
    /**
     * lineHeight and minValue keep the slot counts from the previous scaleToRange call, so that a
     * change in scale can be detected.
     */
    private float lineHeight = 0;
    /**
     * Set by computeRange when the axis gives a step or both bounds; layoutLabel then keeps the
     * range as given.
     */
    private boolean bold = false;
    /**
     * The four position flags below are set by prepareItem from axis positions and choose where
     * layoutItems reserves label and title space.
     */
    private boolean hasTopLabels = false;
    /**
     * Moves the value axis line and its ticks to the x = 1 side of the grid instead of x = 0.
     */
    private boolean flipped = false;
    /**
     * When set with hidden, drawGrid adds category ticks that stick out past y = 0.
     */
    private boolean dirty = false;
    /**
     * When set with hidden, drawGrid adds category ticks that stick out past y = 1.
     */
    private boolean hasBottomSummary = false;
    /**
     * rowCount and sampleCount size the stacked sums: one row per series and one column per data
     * point.
     *
     * rowCount times sampleCount gives the number of pieces a split box bar is cut into.
     *
     * Number of rows, one per series item; computeCellValues sizes its outer array with it and
     * reads a value list for each row index.
     *
     * Sets the length of the per-series totals array in drawSeriesArcs, which is indexed by series
     * position, so it must be at least the number of series.
     *
     * rowCount and sampleCount size the surface and radar grids and the per-column candle layout;
     * sampleCount also sizes the spline work arrays in drawSmoothSeries.
     */
    private int rowCount = 0;
    /**
     * Number of values in each row; it sizes the inner arrays and sets the horizontal step between
     * columns.
     *
     * Upper bound on how many values are read from each series; reading also stops early at the
     * end marker.
     *
     * Number of samples per series read by the aggregated and per-entry scans in aggregate.
     *
     * Number of area strips per depth layer in drawGrid, and number of legend entries per pie
     * group in createLegend.
     *
     * Number of category points measured for each series of a toggle layer legend.
     */
    private int sampleCount = 0;
    /**
     * Turns on the offset below the plot for the horizontal title, the category ticks and the
     * category axis line.
     */
    private boolean hidden = false;
    /**
     * Turns on the value axis line, its ticks, and the offset that pushes the vertical title left
     * of the plot.
     */
    private boolean showInner = false;
    /**
     * Extents accumulated by layoutItems; each is reset at its start and only grows through
     * maxFloat across the series.
     */
    private float dashOffset = 0;
    private float labelPadding = 0;
    private float labelGap = 0;
    private float miterLimit = 0;
    private float bottomLabelExtent = 0;
    private float bottomSummaryExtent = 0;
    private float cornerRadius = 0;
    /**
     * Together with filled, this selects stacked (filled clear) or filled (filled set) drawing;
     * curves are never treated as aggregated.
     *
     * Together with filled, this picks the stacking mode: when either is set, a row's heights are
     * running totals over the rows before it and sit on top of the previous row.
     *
     * The flags below are per-series results of hasMarker, hasOutline and isDashed, overwritten
     * for each series in turn.
     */
    private boolean aggregated = false;
    /**
     * When set, values are scaled by the larger of the positive and negative column totals, so
     * each column is normalised to its total.
     */
    private boolean filled = false;
    /**
     * When set, the bar runs along the other axis: x and y ranges are swapped, the alt level
     * mapping is used, and round shapes are built with coordinates rotated.
     *
     * Swaps the roles of target and bottomItem: which title goes horizontal or vertical, and which
     * axis drives the value and category grid flags.
     */
    private boolean hasOutline = false;
    /**
     * Reverses the order of category labels in drawLabels and makes isAscending return true
     * regardless of data.
     */
    private boolean clipped = false;
    private boolean filled2 = false;
    /**
     * Divisor partner for font sizes: scaledSize multiplies by alpha/72, so the default of 72
     * leaves sizes unscaled and 144 would double them.
     *
     * Scale factor that drawMarker and drawErrorBars divide by 72 to size their shapes.
     *
     * alpha feeds the line opacity as 3 * scale * alpha / 72, so with scale 1 an alpha of 24 gives
     * full opacity 1.0.
     */
    public float alpha = 72;
    /**
     * Primary axis element; its type selects the number format, tick step and gridline source used
     * for labels.
     *
     * Axis whose title and gridline styles serve the category side unless hasOutline swaps the
     * roles; drawLabels2 and drawGrid accept it only as CatAxis, ChartAxis or ChartAxis3.
     *
     * Primary axis element for the current series; its type decides which title, position and
     * scaling are read.
     */
    private ChartGroupSimple target = null;
    /**
     * Its crossBetween flag decides whether points sit at the centres of column slots or on the
     * slot edges.
     *
     * Axis whose number format, display unit and crossBetween setting shape the labels.
     *
     * Second axis, the source of the crossing and cross-between flags, the value gridline styles
     * and the other title.
     */
    private ChartAxis3 bottomItem = null;
    /**
     * Plot rectangle built by layoutItems and used as the drawing bounds by the draw methods and
     * drawPlotArea.
     *
     * Target screen rectangle; the code uses getRight and getBottom as width and height, e.g.
     * centre = left + 0.5 * right.
     */
    private FloatRect clipRect = null;
    private int seriesCount = 0;
    private FloatPoint[] gradientStops = null;
    private TextBuffer3[] attributeNames = null;
    /**
     * Filled by normalizePercentages, so it must hold at least sampleCount entries before that
     * call.
     */
    private int[] percentages = null;
    private boolean fillFlag = false;
    /**
     * Starts at 1 rather than 0, both here and in the constructor.
     */
    private int pendingIndex = 1;
    private float opacity = 0;
    private int[] indices = null;
    private float angle = 0;
    private float elevation = 0;
    /**
     * Offset (left, top) and scale (right, bottom) from computeBounds that map unprojected
     * coordinates into clipRect.
     */
    private FloatRect projectionBounds = null;
    /**
     * Six camera vectors from computeFrustum, laid out as unproject expects; null outside render.
     */
    private Vec3[] normals = null;
    /**
     * Total z thickness of a box bar; the front and back faces sit half a depth apart.
     *
     * Thickness of the grid along z; non-area charts centre it on zero, so a depth of 2 spans
     * -1..1.
     *
     * Z extent of the projected box: 0.5 for FlagShape, otherwise 0.2.
     */
    private float depth = 0;

    /**
     * Released and set to null by releaseItems after every series.
     */
    private ObjectList[] groups = null;
    private int groupIndex = 0;
    private boolean grouped = false;
    /**
     * Owned by this renderer and released with its contents in dispose.
     *
     * Per-series primary AxisRange entries, indexed by series position; seeded by computeRanges
     * and filled by fillGrid.
     */
    private ObjectList hatchLayer = null;
    /**
     * Per-series secondary AxisRange entries, laid out the same way as hatchLayer.
     */
    private ObjectList bottomRanges = null;
    /**
     * One anchor point per slice, indexed by the slice's original position; it has sampleCount
     * entries, is filled by the pie and bar of pie drawing code and read (then nulled) by
     * drawLabels.
     */
    private FloatPoint[] colorStops = null;

    /**
     * Resets every field to the same value as its initializer and allocates zero-sized rectangles
     * for bounds, clipRect and projectionBounds. bottomLabelExtent, bottomSummaryExtent and
     * cornerRadius keep their initializer values.
     */
    public ChartRenderer() {
        cachedLayer = null;
        bounds = new FloatRect(0.0f, 0.0f, 0.0f, 0.0f);

        startAngle = 0;
        scale = 0;
        labelWidth = 0;
        altX = 0;
        altY = 0;
        indentLeft = 0;
        barWidth = 0;
        axisSpan = 0;
        minValue = 0;
        baseX = 0;
        scale2 = 0;
        pointCount = 0;
        dashPattern = null;
        labelSize = 0;
        lineHeight = 0;
        bold = false;
        hasTopLabels = false;
        flipped = false;
        dirty = false;
        hasBottomSummary = false;
        rowCount = 0;
        sampleCount = 0;
        hidden = false;
        showInner = false;
        dashOffset = 0;
        labelPadding = 0;
        labelGap = 0;
        miterLimit = 0;

        aggregated = false;
        filled = false;
        hasOutline = false;
        clipped = false;
        filled2 = false;
        alpha = 72.0f;
        target = null;
        bottomItem = null;
        clipRect = new FloatRect(0.0f, 0.0f, 0.0f, 0.0f);
        seriesCount = 0;
        gradientStops = null;
        attributeNames = null;
        percentages = null;
        fillFlag = false;
        pendingIndex = 1;
        opacity = 0;
        indices = null;

        angle = 0;
        elevation = 0;
        projectionBounds = new FloatRect(0, 0, 0, 0);
        normals = null;
        depth = 0;

        groups = null;
        groupIndex = 0;
        grouped = false;
        hatchLayer = null;
        bottomRanges = null;
        colorStops = null;
    }

    @Override
    public final void dispose() {
        // Each list's items are released before the list. The field is then nulled, so a later
        // dispose call skips releasing that list again.
        CurrencySymbols.releaseAll(cachedLayer);
        if (cachedLayer != null) {
            cachedLayer.release();
            cachedLayer = null;
        }
        CurrencySymbols.releaseAll(hatchLayer);
        if (hatchLayer != null) {
            hatchLayer.release();
            hatchLayer = null;
        }
        CurrencySymbols.releaseAll(bottomRanges);
        if (bottomRanges != null) {
            bottomRanges.release();
            bottomRanges = null;
        }
    }

    /**
     * Zeroes only the first count entries. A count of 0 does nothing, and a count above the array
     * length throws ArrayIndexOutOfBoundsException.
     */
    private static void clearArray(float[] values, int count) {
        for (int i = 0; i < count; i++) {
            values[i] = 0.0f;
        }
    }

    // Selection sort of the entries by value, keeping each value's index with it.
    private static void sortEntries(PointArray points) {
        PointArray copy = points;
        int size = points.size;
        for (int i = 0; i < size; i++) {
            int minIndex = i;
            double minValue = points.getValue(i);
            // The scan starts at i, so minIndex stays i when nothing smaller follows and the swap
            // below rewrites the slot with its own contents. Example: values 3,1,2 with indices
            // 0,1,2 become 1,3,2 / 1,0,2 after i=0, then 1,2,3 / 1,2,0 after i=1.
            for (int j = i; j < size; j++) {
                double v;
                if ((v = points.getValue(j)) < minValue) {
                    minIndex = j;
                    minValue = v;
                }
            }
            // The current slot is read before it is overwritten, so its value and index can move
            // into the minimum's old slot.
            double v = points.getValue(i);
            int idx = points.getIndex(i);
            points.setSlot(i, minValue, points.getIndex(minIndex));
            points.setSlot(minIndex, v, idx);
        }
    }

    /**
     * Unpacks the high byte as alpha, then red, green and blue, each divided by 255. Example:
     * 0x80FF0000 gives alpha 128/255 ≈ 0.502, red 1, green 0, blue 0.
     */
    private static Rgba colorFromArgb(int argb) {
        return new Rgba(
                (float) (((argb >>> 24) & 0xFF) / 255.0),
                (float) (((argb >>> 16) & 0xFF) / 255.0),
                (float) (((argb >>> 8) & 0xFF) / 255.0),
                (float) ((argb & 0xFF) / 255.0));
    }

    /**
     * Inverse of colorFromArgb. Each channel is multiplied by 255, truncated to an int, and masked
     * to its eight bits before shifting. Example: alpha 0.5 gives (int)127.5 = 127, so the top
     * byte is 0x7F.
     */
    private static int packArgb(float alpha, float red, float green, float blue) {
        if (alpha < 0)
            alpha = 0;
        if (red < 0)
            red = 0;
        if (green < 0)
            green = 0;
        if (alpha > 1)
            alpha = 1;
        if (red > 1)
            red = 1;
        if (green > 1)
            green = 1;
        return ((((char) (int) (alpha * 255.0)) & 0xFF) << 24) | ((((char) (int) (red * 255.0)) & 0xFF) << 16)
                | ((((char) (int) (green * 255.0)) & 0xFF) << 8) | (((char) (int) (blue * 255.0)) & 0xFF);
    }

    /**
     * Euclidean length, computed as the square root of the sum of squared components.
     */
    private static float vectorLength(Vec3 v) {
        return (float) MathUtils.sqrt((float) MathUtils.pow(v.x, 2.0) + (float) MathUtils.pow(v.y, 2.0)
                + (float) MathUtils.pow(v.z, 2.0));
    }

    /**
     * A null second vector counts as the origin, so subtract(v, null) yields a copy of v's
     * components.
     */
    private static Vec3 subtract(Vec3 from, Vec3 to) {
        return new Vec3(from.x - (to != null ? to.x : 0), from.y - (to != null ? to.y : 0),
                from.z - (to != null ? to.z : 0));
    }

    private static Vec3 cross(Vec3 a, Vec3 b) {
        return new Vec3(a.y * b.z - a.z * b.y, a.z * b.x - a.x * b.z, a.x * b.y - a.y * b.x);
    }

    /**
     * A null first vector counts as the zero vector and yields 0; the second vector must be
     * non-null.
     */
    private static float dot(Vec3 a, Vec3 b) {
        return (a != null ? a.x : 0) * b.x + (a != null ? a.y : 0) * b.y
                + (a != null ? a.z : 0) * b.z;
    }

    /**
     * Divides each component by the vector's length to give a unit vector in the same direction.
     */
    private static Vec3 normalize(Vec3 v) {
        float length = vectorLength(v);
        return new Vec3(v.x / length, v.y / length, v.z / length);
    }

    private static Point2F newVec2(float x, float y) {
        return new Point2F(x, y);
    }

    public static Vec3 newVec3(float x, float y, float z) {
        return new Vec3(x, y, z);
    }

    /**
     * The quad takes its own retained reference to each corner, the normal, the centre and the
     * material. The centre is the average of the four corners.
     */
    private Quad makeQuad(Vec3 v0, Vec3 v1, Vec3 v2, Vec3 v3, AxisSettings material) {
        Quad quad = new Quad();
        quad.corner0 = v0 == null ? null : (Vec3) v0.retain();
        quad.corner1 = v1 == null ? null : (Vec3) v1.retain();
        quad.corner2 = v2 == null ? null : (Vec3) v2.retain();
        quad.corner3 = v3 == null ? null : (Vec3) v3.retain();

        Vec3 center = newVec3((v0.x + v1.x + v2.x + v3.x) / 4, (v0.y + v1.y + v2.y + v3.y) / 4,
                (v0.z + v1.z + v2.z + v3.z) / 4);
        // The normal is the cross product of edges v1-v0 and v2-v0. Example: v0=(0,0,0),
        // v1=(1,0,0), v2=(1,1,0) gives (0,0,1).
        Vec3 normalCross = cross(subtract(v1, v0), subtract(v2, v0));

        // Degenerate corners: pick other edges so the normal is still defined.
        if (v0.x == v1.x && v0.y == v1.y && v0.z == v1.z) {
            normalCross = cross(subtract(v3, v0), subtract(v2, v0));
        }

        // This check runs after the v0==v1 check and replaces its result when both apply. A
        // repeated v1/v2 or v2/v3 corner switches to edges v1-v0 and v3-v0.
        if ((v1.x == v2.x && v1.y == v2.y && v1.z == v2.z)
                || (v2.x == v3.x && v2.y == v3.y && v2.z == v3.z)) {
            normalCross = cross(subtract(v1, v0), subtract(v3, v0));
        }

        Vec3 normalized = normalize(normalCross);

        quad.normal = normalized == null ? null : (Vec3) normalized.retain();
        quad.center = center == null ? null : (Vec3) center.retain();
        quad.material = material == null ? null : (AxisSettings) material.retain();
        quad.filled = true;
        CurrencySymbols.addItem(cachedLayer, quad, false);

        // The quad already retained the normal above, so the local reference is dropped here; the
        // quad's reference keeps it alive.
        if (normalized != null) {
            normalized.release();
        }

        return quad;
    }

    /**
     * Draws a line as a degenerate quad: each endpoint fills two corners, the normal is the zero
     * vector, and filled is false with line set. A null material adds nothing.
     */
    private void addLine(Vec3 v0, Vec3 v1, AxisSettings material) {
        if (material != null) {
            Quad quad = new Quad();
            quad.corner0 = v0 == null ? null : (Vec3) v0.retain();
            quad.corner1 = v0 == null ? null : (Vec3) v0.retain();
            quad.corner2 = v1 == null ? null : (Vec3) v1.retain();
            quad.corner3 = v1 == null ? null : (Vec3) v1.retain();

            Vec3 center = newVec3((v0.x + v1.x) / 2, (v0.y + v1.y) / 2, (v0.z + v1.z) / 2);
            quad.normal = newVec3(0, 0, 0) == null ? null
                    : (Vec3) newVec3(0, 0, 0).retain();
            quad.center = center == null ? null : (Vec3) center.retain();
            quad.material = material == null ? null : (AxisSettings) material.retain();
            quad.filled = false;
            quad.outlined = true;
            CurrencySymbols.addItem(cachedLayer, quad, false);
        }
    }

    /**
     * Builds a two-entry stop list from the colour. Offset 0 holds the colour with every channel
     * raised by 0.3, and offset 1 holds the unchanged colour. The path is then filled with a
     * pattern running from start to end.
     */
    private static void drawGradientRect(PathCanvas canvas, GraphicPath path, int argb,
            FloatPoint start, FloatPoint end) {
        float[] stops = { 0.0f, 1.0f };
        Rgba color = colorFromArgb(argb);
        ObjectList stopList = CurrencySymbols.newEmptyList();

        PathElement lighter = canvas.createLinearGradient((float) (color.red + 0.3), (float) (color.green + 0.3),
                (float) (color.blue + 0.3), (float) (color.alpha + 0.3));
        PathElement base = canvas.createLinearGradient(color.red, color.green, color.blue, color.alpha);
        CurrencySymbols.addItem(stopList, lighter, true);
        CurrencySymbols.addItem(stopList, base, true);

        canvas.beginDrawing();
        PaintHandle paint = canvas.createPattern(stopList, stops);
        canvas.setColor(argb);
        canvas.drawImage(paint, start, end);
        canvas.fillPath(path);
        // The canvas is reset before the stop list is released. endDrawing closes the block opened
        // by beginDrawing.
        canvas.reset();

        CurrencySymbols.releaseAll(stopList);
        if (stopList != null) {
            stopList.release();
        }
        canvas.endDrawing();
    }

    /**
     * Picks the text-body field that matches the element's concrete type: txPr, textProperties or
     * textProps. Any other type, or null, gives null.
     */
    private static TextBody getShapeProperties(ChartGroupSimple element) {
        TextBody result = null;
        if (element instanceof CatAxis) {
            CatAxis catAxis;
            result = (catAxis = (CatAxis) element) != null ? catAxis.txPr : null;
        } else if (element instanceof ChartSpace) {
            ChartSpace chartSpace;
            result = (chartSpace = (ChartSpace) element) != null ? chartSpace.txPr : null;
        } else if (element instanceof ChartAxis) {
            ChartAxis chartAxis;
            result = (chartAxis = (ChartAxis) element) != null ? chartAxis.txPr : null;
        } else if (element instanceof DLbls) {
            DLbls dLbls;
            result = (dLbls = (DLbls) element) != null ? dLbls.txPr : null;
        } else if (element instanceof ChartLegend) {
            ChartLegend legend;
            result = (legend = (ChartLegend) element) != null ? legend.textProperties : null;
        } else if (element instanceof ChartAxis2) {
            ChartAxis2 axis2;
            result = (axis2 = (ChartAxis2) element) != null ? axis2.textProperties : null;
        } else if (element instanceof ChartTitle) {
            ChartTitle title;
            result = (title = (ChartTitle) element) != null ? title.textProps : null;
        } else if (element instanceof ChartAxis3) {
            ChartAxis3 axis3;
            result = (axis3 = (ChartAxis3) element) != null ? axis3.txPr : null;
        }
        return result;
    }

    /**
     * Only chart titles and single data labels carry their own text; every other element gives
     * null.
     */
    private static SeriesTitle getTextProperties(ChartGroupSimple element) {
        SeriesTitle result = null;
        if (element instanceof ChartTitle) {
            ChartTitle title;
            result = (title = (ChartTitle) element) != null ? title.text : null;
        } else if (element instanceof DLbl) {
            DLbl label;
            result = (label = (DLbl) element) != null ? label.tx : null;
        }
        return result;
    }

    /**
     * The element's text body takes priority, and its paragraphs field is used directly as the
     * paragraph. Otherwise the first paragraph of the series title's rich text is used. The result
     * is that paragraph's default run properties, or null if any link in the chain is missing.
     */
    private RunProperties getRunStyle(ChartGroupSimple element) {
        TextBody textBody = getShapeProperties(element);
        SeriesTitle seriesTitle = getTextProperties(element);
        ParagraphNodeEffect paragraph = null;
        if (textBody != null) {
            paragraph = textBody.paragraphs;
        } else if (seriesTitle != null) {
            RichTextBody richText;
            TextBodyParser bodyParser;
            paragraph = (ParagraphNodeEffect) CurrencySymbols.itemAt(
                    (bodyParser = (richText = seriesTitle.richText) != null ? richText.bodyParser : null) != null
                            ? (NodeArray) bodyParser.paragraphs
                            : (NodeArray) null,
                    0);
        }

        ParagraphPropsEffect props;
        if ((props = paragraph != null ? paragraph.paragraphProps : null) != null) {
            return props.defaultRunProps;
        }
        return null;
    }

    /**
     * Reads the fill colour from the chart space's own text defaults, through the same txPr →
     * first paragraph → default run chain, and passes it to applyLabelStyle with 255.
     */
    private int resolveColor(ShapeBase2 shape) {
        ChartSpace chartSpace;
        TextBody textBody;
        ParagraphNodeEffect paragraph;
        ParagraphPropsEffect props;
        RunProperties runProps;
        int color;
        return color = applyLabelStyle(shape,
                (runProps = (props = (paragraph = (textBody = (chartSpace = shape != null ? shape.extension
                        : null) != null ? chartSpace.txPr : null) != null ? textBody.paragraphs : null) != null
                                ? paragraph.paragraphProps
                                : null) != null ? props.defaultRunProps : null) != null ? runProps.fillColor : null,
                255);
    }

    /**
     * Starts from the chart-wide colour and replaces it only when the element's own run style has
     * a fill colour.
     */
    private int resolveColorFor(ShapeBase2 shape, ChartGroupSimple element) {
        int color = resolveColor(shape);
        RunProperties runProps;
        ColorFillEffect fill;
        if ((fill = (runProps = getRunStyle(element)) != null ? runProps.fillColor : null) != null) {
            color = applyLabelStyle(shape, fill, 255);
        }
        return color;
    }

    /**
     * Chart-wide font size in hundredths of a point, taken from the chart space's default run.
     * Returns 1000 (10 pt) when the size is absent or zero.
     */
    private static int getDefaultSize(ShapeBase2 shape) {
        ChartSpace chartSpace;
        TextBody textBody;
        ParagraphNodeEffect paragraph;
        ParagraphPropsEffect props;
        RunProperties runProps;
        if ((runProps = (props = (paragraph = (textBody = (chartSpace = shape != null ? shape.extension : null)
                != null ? chartSpace.txPr : null) != null ? textBody.paragraphs : null) != null
                        ? paragraph.paragraphProps
                        : null) != null ? props.defaultRunProps : null) != null
                && runProps.fontSize != 0) {
            return runProps.fontSize;
        }
        return 1000;
    }

    /**
     * useFallback swaps the chart default for 2100. A non-zero size on the element's run overrides
     * either value. Example: size 1000 and alpha 72 give 1000/100*72/72 = 10; with alpha 144 the
     * result is 20.
     */
    private int scaledSize(ShapeBase2 shape, ChartGroupSimple element, float unusedScale, boolean useFallback) {
        int defaultSize = getDefaultSize(shape);
        int size = useFallback ? 2100 : defaultSize;
        RunProperties runProps;
        if ((runProps = getRunStyle(element)) != null) {
            size = runProps.fontSize != 0 ? runProps.fontSize : size;
        }
        return (int) (float) (size / 100.0f * this.alpha / 72.0);
    }

    /**
     * Builds a context object from the type of the shape's owner. The checks run in sequence, so a
     * later match replaces an earlier one. The result is null when nothing matches, and the caller
     * releases it.
     */
    private static ShapeElement getFontFace(ShapeBase2 shape) {
        ShapeElement result = null;

        RefCountedObject owner;
        if (shape != null && (owner = shape.parent) != null) {
            GroupShape3 group;
            BasePart basePart;
            if (owner instanceof GroupShape3 && (group = (GroupShape3) owner) != null
                    && (basePart = group.sharedInfo) != null) {
                if (basePart instanceof BasePart) {
                    SlideContext slideContext;
                    (slideContext = new SlideContext(basePart)).setHyperlinks(group.context);
                    result = slideContext;
                }
            }

            ReferencedNode ref;
            Sheet2 sheet;
            ShapeProperties5 props5;
            SheetAccessor accessor;
            WorkbookPart workbook;
            // For an anchor owner, the chain runs owner's child sheet → workbook effect → accessor
            // document. A handler is built only when every step is non-null.
            if (owner instanceof ObjectAnchor && (workbook = (accessor = (SheetAccessor) ((props5 = (sheet = (Sheet2) ((ref = (ReferencedNode) owner) != null
                    ? ref.child
                    : null)) != null ? sheet.workbook : null) != null ? props5.effect : null)) != null
                            ? accessor.document
                            : null) != null) {
                result = new HyperlinkHandler(workbook);
            }

            DocumentEditor editor;
            ListOverrideHolder overrides;
            WordDocument doc;
            if (owner instanceof ChartRecord
                    && (doc = (overrides = (ListOverrideHolder) ((editor = ((ChartRecord) owner).findRoot()) != null
                            ? editor.effect
                            : null)) != null ? overrides.paragraphList : null) != null) {
                result = new RootPart(doc);
            }

            DocumentEditor editor2;
            ListOverrideHolder overrides2;
            WordDocument doc2;
            FloatingObject floating;
            if (owner instanceof FloatingObject
                    && (doc2 = (overrides2 = (ListOverrideHolder) ((editor2 = (floating = (FloatingObject) owner).host
                            .findRoot()) != null ? editor2.effect : null)) != null
                                    ? overrides2.paragraphList
                                    : null) != null) {
                result = new RootPart(doc2);
            }
        }

        return result;
    }

    // Resolves the theme font references "+mj-lt" / "+mn-lt" to the latin typeface of the theme.
    private TextBuffer3 resolveThemeFont(ShapeBase2 shape, TextBuffer3 font) {
        TextBuffer3 result = font;
        if (CurrencySymbols.isSameTextAsString(font, "+mj-lt") || CurrencySymbols.isSameTextAsString(font, "+mn-lt")) {
            String latinTag = "a:latin";
            TextBuffer3 typefaceKey = new TextBuffer3("typeface");
            XmlNode fontElement = null;
            ShapeBase2 shape_ = shape;
            if (shape.parent != null) {
                ShapeElement fontFace;
                if ((fontFace = getFontFace(shape)) != null) {
                    // +mj-lt selects the theme's major font and +mn-lt its minor font. The
                    // typeface attribute of the font's latin child then becomes the result.
                    if (CurrencySymbols.isSameTextAsString(font, "+mj-lt")) {
                        fontElement = ChartPartConverter.getThemeFont(new TextBuffer3("major"), fontFace);
                    } else if (CurrencySymbols.isSameTextAsString(font, "+mn-lt")) {
                        fontElement = ChartPartConverter.getThemeFont(new TextBuffer3("minor"), fontFace);
                    }
                    XmlNode child;
                    if (fontElement != null && (child = fontElement.findChild(latinTag, 0)) != null) {
                        result = child.getAttribute(typefaceKey.toString());
                    }
                }
                // The context built by getFontFace is released here whether or not a typeface was
                // found.
                if (fontFace != null) {
                    fontFace.release();
                }
            }
        }
        return result;
    }

    /**
     * Falls back to "Calibri" when the element's run style names no latin font. Theme references
     * are passed through resolveThemeFont.
     */
    private TextBuffer3 getFontName(ShapeBase2 shape, ChartGroupSimple element) {
        TextBuffer3 name = new TextBuffer3("Calibri");
        RunProperties runProps;
        LatinFont latin;
        if ((latin = (runProps = getRunStyle(element)) != null ? runProps.latinFont : null) != null) {
            name = resolveThemeFont(shape, latin.typeface);
        }
        return name;
    }

    private boolean isBold(ChartGroupSimple element) {
        RunProperties runProps;
        boolean result;
        return result = (runProps = getRunStyle(element)) != null ? runProps.bold : false;
    }

    private boolean isItalic(ChartGroupSimple element) {
        RunProperties runProps;
        boolean result;
        return result = (runProps = getRunStyle(element)) != null ? runProps.italic : false;
    }

    /**
     * Bold contributes 2 and italic contributes 1, so both together give 3 and neither gives 0.
     */
    private int getFontStyle(ChartGroupSimple element) {
        int style = 0;
        if (isBold(element)) {
            style = 2;
        }
        if (isItalic(element)) {
            style |= 1;
        }
        return style;
    }

    // Bit mask of the label indices that are marked as deleted.
    private static int computeMask(ObjectList items) {
        // Example: deleted labels with idx 0 and idx 3 give 0b1001 = 9. A label without idx counts
        // as index 0. Java uses only the low five bits of the shift count, so idx 33 sets the same
        // bit as idx 1.
        int mask = 0;
        for (int i = 0; i < CurrencySymbols.sizeOrZero((NodeArray) items); i++) {
            DLbl label;
            ChartIntValue idxValue;
            int bit = (idxValue = (label = (DLbl) CurrencySymbols.itemAt((NodeArray) items, i)) != null ? label.idx
                    : null) != null
                            ? idxValue.value
                            : 0;

            AxisDeleteFlag flag;
            if ((flag = label != null ? label.delete : null) != null && flag.deleted) {
                mask |= 1 << bit;
            }
        }
        return mask;
    }

    /**
     * Concatenates every run's text across all paragraphs of the label's rich text, appending a
     * single space after each run. Runs "Q1" and "Sales" give "Q1 Sales ". The builder is only
     * created inside the run loop, so a label with no runs returns null.
     */
    private static TextBuffer3 collectText(DLbl label) {
        SeriesTitle seriesTitle;
        RichTextBody richText;
        TextBodyParser bodyParser;
        ObjectList paragraphs = (bodyParser = (richText = (seriesTitle = label != null ? label.tx : null) != null
                ? seriesTitle.richText
                : null) != null ? richText.bodyParser : null) != null ? bodyParser.paragraphs
                : null;
        MutableText result = null;
        for (int p = 0; p < CurrencySymbols.sizeOrZero((NodeArray) paragraphs); p++) {
            ParagraphNodeEffect paragraph;
            ObjectList runs = (paragraph = (ParagraphNodeEffect) CurrencySymbols.itemAt((NodeArray) paragraphs, p)) != null
                    ? paragraph.run
                    : null;
            for (int r = 0; r < CurrencySymbols.sizeOrZero((NodeArray) runs); r++) {
                RunEffect runEffect;
                TextContent textContent;
                TextBuffer3 text = (textContent = (runEffect = (RunEffect) CurrencySymbols.itemAt((NodeArray) runs, r)) != null
                        ? runEffect.text
                        : null) != null ? textContent.categoryRef : null;
                TextBuffer3 space = new TextBuffer3(" ");
                MutableText builder;
                // The first run creates the builder, and each later run appends to the same
                // builder through result.
                CurrencySymbols.appendNonNull(
                        builder = result == null ? new MutableText() : result, text);
                CurrencySymbols
                        .appendNonNull(result = builder == null ? new MutableText() : builder, space);
            }
        }
        return result;
    }

    /*
     * Positions and draws chart data labels on a PathCanvas, and prepares the text, line wrapping and
     * rotation of axis labels. drawLabels walks the entries of a series, builds each label from the
     * category name, value or percentage, and picks a position by chart kind (bar, group, pie or
     * AutoStyleLayer) and by position keyword before drawing it. computeLabelSpacing calls
     * splitLabelLines, stores the wrapped lines in labelLines, and returns the height the axis labels
     * need while setting baseAngle. Fields such as colCount, the stacked and reversed flags,
     * scratchIntArr and colorStops are shared state. drawLabels clears scratchIntArr and
     * colorStops before it returns.
     */
    private float baseAngle;
    private float labelScale;
    private float angleStep;
    private float maxFontSize;
    private float barGap;
    private float depthExtent;
    private float tickCount;
    private float maxLabelWidth;
    private float[] projectedCoords;
    private int colCount;
    private boolean stacked;
    private boolean percentStacked;
    private boolean horizontal;
    private boolean reversed;
    private boolean seriesReversed;
    public float labelOffset;
    private ChartGroupSimple axis;
    private ChartAxis3 axis3;
    /**
     * Per-point whole-number percentages, allocated for each series that shows percentages and
     * filled by normalizePercentages; drawLabels nulls it at the end.
     */
    private int[] scratchIntArr;
    /**
     * Set by splitLabelLines when the axis text carries an explicit rotation or a word cannot be
     * wrapped; computeLabelSpacing then measures rotated labels.
     */
    private boolean needRotation;
    /**
     * Largest line count found among wrapped labels; the shown code only raises it, never resets
     * it.
     */
    private int maxLines;
    /**
     * Wrapped lines for each axis label, indexed like the array returned by splitLabelLines;
     * entries between step multiples stay null.
     */
    private ObjectList[] labelLines;
    /**
     * Counts labels built by splitLabelLines; it is never reset here, so it keeps growing across
     * calls.
     */
    private int builtLabels;
    /**
     * Becomes true once an explicit rotation is seen; after that, labels without one are turned a
     * full quarter turn instead of getting a computed angle.
     */
    private boolean autoTextRot;


    /**
     * Uses the plot rectangle as x1, y1, x2 and y2. Bar and group positions are fractions of the
     * plot that are scaled by x2 and y2, while pie positions work in pixels from the plot centre.
     */
    private void drawLabels(
        ShapeBase2 shape,
        Series series,
        PathCanvas canvas,
        FloatRect bounds,
        float styleScale )
    {
        float x1 = bounds.getLeft();
        float y1 = bounds.getTop();
        float x2 = bounds.getRight();
        float y2 = bounds.getBottom();

        // Series-level label settings are the defaults that each entry's own settings may replace
        // later in the loop.
        DLbls dataLabels = series != null ? series.dataLabels : null;
        resolveColorFor( shape, dataLabels );

        this.makeLabelStyle( dataLabels, canvas, shape, series, styleScale, false );

        // total is the sum of the pie slice values; endAngle and startAngle track the cumulative
        // slice angle in radians from one point to the next.
        double total = 0;
        float endAngle = 0;
        float startAngle = 0;

        SeriesBase firstSeries;

        // Only pie charts need the total: it sums the first entry's values over all colCount
        // points, so values 1 and 3 give 4.
        if ( series instanceof PieChartBase
            && ( firstSeries = (SeriesBase)CurrencySymbols.get( ( series != null ) ? (NodeArray)series.series : (NodeArray)null, 0 ) ) != null )
        {
            for ( int i = 0; i < this.colCount; i++ )
            {
                total += ChartRenderer.getValueAt( firstSeries, i );
            }
        }

        // minVal holds stacked end values per series row [serIdx][j]; minValStd and segSizes are
        // indexed by the category number k.
        float[][] minVal = this.buildCumulativeSums( series );
        float[] minValStd = this.accumulateSigned( series );
        float[] segSizes = this.accumulateValues( series );

        ChartBarGroupBase barGroup = ( series instanceof ChartBarGroupBase ) ? (ChartBarGroupBase)series : null;

        ObjectList connections = shape.connections;
        ObjectList entries = series.series;

        // a single series on a single connection is drawn unstacked
        boolean singleSeries = CurrencySymbols.size( (NodeArray)connections ) == 1 && CurrencySymbols.size( (NodeArray)entries ) == 1;

        // forceCentre is true when the chart is stacked or percent-stacked and holds more than one
        // series or connection; such labels are later forced to the centre.
        boolean multiStacked = this.stacked && !this.percentStacked && !singleSeries;

        boolean multiPercent = this.stacked && this.percentStacked && !singleSeries;

        boolean forceCentre = multiStacked || multiPercent;

        int seriesDiv = 0;

        PointArray circleLayout = null;

        // AutoStyleLayer charts take seriesDiv from angle2 (truncated) and build a sorted slice
        // layout from the first entry's values; the layout and its slices are released at the end.
        if ( shape instanceof AutoStyleLayer )
        {
            AutoStyleLayer layer = (AutoStyleLayer)shape;
            seriesDiv = (int)layer.angle2;
            circleLayout = new PointArray( this.colCount );

            PieSeries series2 = (PieSeries)CurrencySymbols.item( entries, 0 );

            for ( int i = 0; i < this.colCount; i++ )
            {
                circleLayout.setSlot( i, (float)ChartRenderer.getValueAt( series2, i ), i );
            }

            ChartRenderer.sortEntries( circleLayout );
        }

        int nSeries = CurrencySymbols.size( (NodeArray)series.series );

        // Walks every entry; the break at the bottom stops after the first PieSeries, so a pie
        // chart labels only its first entry.
        for ( int i = 0; i < nSeries; i++ )
        {
            SeriesBase seriesEntry = (SeriesBase)CurrencySymbols.item( series.series, i );

            if ( seriesEntry != null )
            {
                DLbls entryLabels = seriesEntry != null ? seriesEntry.dataLabels : null;

                // An entry's own label settings replace dataLabels and stay in effect for later entries
                // that lack their own, because dataLabels is never reset.
                if ( entryLabels != null )
                {
                    dataLabels = entryLabels;
                }

                resolveColorFor( shape, dataLabels );

                NumberFormat2 labelFormat = ( dataLabels != null ) ? dataLabels.numFmt : null;
                TextBuffer3 numFmt = ( labelFormat != null ) ? labelFormat.formatCode : null;

                // With no label number format, the format code of the series is used.
                if ( numFmt == null ) numFmt = getBounds( seriesEntry );

                ObjectList labelEntries = ( dataLabels != null ) ? dataLabels.entries : null;

                Dimensions pStyle = this.makeLabelStyle( dataLabels, canvas, shape, series, styleScale, false );

                Varied showCatName = ( dataLabels != null ) ? dataLabels.showCatName : null;
                boolean flagCat = ( showCatName != null ) ? showCatName.enabled : false;

                ShowSerName showVal = ( dataLabels != null ) ? dataLabels.showVal : null;
                boolean flagVal = ( showVal != null ) ? showVal.enabled : false;

                Bubble3d showPercent = ( dataLabels != null ) ? dataLabels.showPercent : null;
                boolean flagPct = ( showPercent != null ) ? showPercent.enabled : false;

                // A fresh array is allocated for each series that shows percentages, so values
                // from an earlier series are not reused.
                if ( flagPct )
                {
                    this.scratchIntArr = new int[ this.colCount ];

                    this.normalizePercentages( seriesEntry, this.colCount );
                }

                // Entries that show none of category, value or percent draw nothing.
                if ( flagCat || flagVal || flagPct )
                {
                    DLblPos labelPos = ( dataLabels != null ) ? dataLabels.dLblPos : null;
                    TextBuffer3 posText = ( labelPos != null ) ? labelPos.valueRef : null;

                    // With either reverse flag set, rows are read from the far end: with
                    // rowCount 3, i 0 reads row 2.
                    int serIdx = ( !this.reversed && !this.seriesReversed ) ? i : this.rowCount - 1 - i;

                    int labelCount = 0;
                    // stackEnds copies this row's stacked ends. labelSlots maps a point index to its 1-based
                    // position in dLblList, so entries with idx 2 and 5 give labelSlots[2]=1 and
                    // labelSlots[5]=2; a 0 means the point has no label of its own.
                    float[] stackEnds = new float[ this.colCount ];
                    int[] labelSlots = new int[ this.colCount ];

                    for ( int j = 0; j < this.colCount; j++ )
                    {
                        stackEnds[ j ] = minVal[ serIdx ][ j ];
                        DLbl dLbl = (DLbl)CurrencySymbols.get( (NodeArray)labelEntries, j );
                        ChartIntValue index = ( dLbl != null ) ? dLbl.idx : null;

                        if ( index != null ) labelSlots[ index.value ] = ++labelCount;
                    }

                    // Points whose bit is set in the mask are skipped and get no label.
                    int lblMask = computeMask( labelEntries );

                    for ( int j = 0; j < this.colCount; j++ )
                    {
                        boolean flag = ( ( 1 << j ) & lblMask ) != 0;

                        float x = 0;
                        float y = 0;

                        // ptIdx runs backwards under either reverse flag, so with colCount 4, j 0
                        // reads point 3.
                        int ptIdx = ( !this.reversed && !this.seriesReversed ) ? j : this.colCount - 1 - j;

                        if ( flag ) continue;

                        DLbl dLbl = null;

                        if ( labelSlots[ ptIdx ] > 0 )
                        {
                            dLbl = (DLbl)CurrencySymbols.get( (NodeArray)labelEntries, labelSlots[ ptIdx ] - 1 );
                        }

                        // The series colour is used unless it equals 0xFF and the point's own
                        // label yields a colour other than 0xFF.
                        int serColor = resolveColorFor( shape, dataLabels );
                        int colorIdx;

                        if ( dLbl != null && serColor == 0xFF && ( colorIdx = resolveColorFor( shape, dLbl ) ) != 0xFF )
                        {
                            serColor = colorIdx;
                        }

                        // A point's own position keyword overrides the series keyword for this
                        // point and all later points, because posText is not reset.
                        DLblPos dLblPos = ( dLbl != null ) ? dLbl.dLblPos : null;

                        if ( dLblPos != null )
                        {
                            posText = ( dLblPos != null ) ? dLblPos.valueRef : null;
                        }

                        // Stacked multi-series labels always go to the centre and ignore any
                        // position keyword.
                        if ( forceCentre ) posText = new TextBuffer3( "ctr" );

                        // A point label without its own position defaults to "outEnd" on bars and
                        // "t" on group charts.
                        if ( dLbl != null && dLblPos == null )
                        {
                            if ( series instanceof ChartBarGroupBase )
                            {
                                posText = new TextBuffer3( "outEnd" );
                            }
                            else if ( series instanceof ChartGroup )
                            {
                                posText = new TextBuffer3( "t" );
                            }
                        }

                        double value = ChartRenderer.getValueAt( seriesEntry, ptIdx );

                        // k is the category number for this point; it indexes the per-category
                        // arrays and label text.
                        int k = ChartRenderer.getCountAt( seriesEntry, j );

                        // A point-specific format code replaces numFmt and stays in effect for
                        // later points.
                        TextBuffer3 numFmt2 = getBoundsAt( seriesEntry, k );

                        if ( numFmt2 != null )
                        {
                            numFmt = numFmt2;
                        }

                        // segmentEnd is the segment end and segmentStart its start. Unstacked value 5 gives segmentEnd 5 and
                        // segmentStart 0; stacked, with stackEnds 8 and value 5, it gives segmentEnd 8 and segmentStart 3.
                        float segmentEnd = ( !this.percentStacked && !this.stacked ) || singleSeries ? (float)value : stackEnds[ j ];

                        float segmentStart = ( !this.percentStacked && !this.stacked ) || singleSeries ? 0.0f : (float)( segmentEnd - value );

                        double q = applyUnitScale( this.axis3, (double)(float)value );

                        TextBuffer3 t = collectText( dLbl );
                        // Text written on the point's label wins over the formatted number.
                        TextBuffer3 lbl = ( t != null ) ? t : formatLabel( q, numFmt );

                        MutableText sb = CurrencySymbols.newText();

                        // When categories are shown, the text becomes the category name, then ",
                        // ", then the value.
                        if ( flagCat )
                        {
                            TextBuffer3 sb1 = this.buildLabel( shape, series, true, 0.0, 1.0, k );
                            CurrencySymbols.append( sb, sb1 );
                            CurrencySymbols.append( sb, new TextBuffer3( ", " ) );
                            if ( sb1 != null ) sb1.release();
                        }

                        CurrencySymbols.append( sb, lbl );

                        FloatSize size = this.measureLabel( canvas, sb, pStyle );

                        // p carries the segment start in X and the segment end in Y; the bar code
                        // below uses them as base and end.
                        FloatPoint p = this.computeSegmentPosition( segmentStart, segmentEnd, minValStd[ k ], segSizes[ k ] );

                        if ( lbl != null ) lbl.release();

                        float z4 = p.getY();

                        if ( series instanceof ChartBarGroupBase )
                        {
                            // barSlot gives the bar offset in X and its thickness in Y, so z0 to z1
                            // spans the bar across its category.
                            FloatPoint barSlot = this.computeBarPosition( barGroup, serIdx, k );
                            float z0 = barSlot.getX();
                            float z1 = z0 + barSlot.getY();
                            float z3 = p.getX();

                            // horizontal bars swap the bar extent with the value extent
                            if ( this.horizontal )
                            {
                                float u = z0;
                                float v = z1;
                                z0 = z3;
                                z1 = z4;
                                z3 = u;
                                z4 = v;
                            }

                            // Vertical bars: u1 and v1 give the label size as a fraction of the
                            // plot. By default the label sits centred over the bar, 1.3 label
                            // heights above the end; "inEnd" moves it just below the end, "inBase"
                            // moves it near the base and "ctr" centres it.
                            if ( !this.horizontal )
                            {
                                float u1 = size.getWidth() / x2;
                                float v1 = size.getHeight() / y2;

                                float baseX = (float)( 0.5 * ( z0 + z1 ) - 0.5 * u1 );
                                float baseY = (float)( z4 - 1.3 * v1 );

                                if ( CurrencySymbols.textEquals( posText, "inEnd" ) )
                                {
                                    baseY = (float)( z4 + 0.5 * v1 );
                                }
                                else if ( CurrencySymbols.textEquals( posText, "inBase" ) )
                                {
                                    baseY = (float)( z3 - 1.3 * v1 );
                                }
                                else if ( CurrencySymbols.textEquals( posText, "ctr" ) )
                                {
                                    baseY = 0.5f * ( z3 + z4 - v1 );
                                }

                                // Vertical bar positions are fractions of the plot, so they go
                                // through projectToScreen (z 0) to get pixels.
                                Point2F projPt = this.projectToScreen( newVec3( baseX, baseY, 0.0f ) );

                                x = projPt.x;
                                y = projPt.y;
                            }
                            else
                            {
                                // Horizontal bars: by default the label starts 10 pixels past the
                                // scaled bar end and is centred vertically on the bar's band.
                                x = x1 + ( z0 + z1 ) * x2 + 10.0f;
                                y = y1 + 0.5f * ( z3 + z4 ) * y2 - 0.5f * size.getHeight();

                                if ( CurrencySymbols.textEquals( posText, "inEnd" ) )
                                {
                                    x = x1 + ( z0 + z1 ) * x2 - 1.5f * size.getWidth();
                                }
                                else if ( CurrencySymbols.textEquals( posText, "inBase" ) )
                                {
                                    x = x1 + z0 + 0.5f * size.getWidth();
                                }
                                else if ( CurrencySymbols.textEquals( posText, "ctr" ) )
                                {
                                    x = x1 + 0.5f * ( z0 + z1 ) * x2 - 0.5f * size.getWidth();
                                }
                            }
                        }
                        else if ( series instanceof ChartGroup )
                        {
                            // cx is the centre of category k as a fraction of the width: with
                            // colCount 4 and k 1 it is 0.375.
                            float cx = ( 0.5f + k ) / this.colCount;

                            x = x1 + cx * x2 - 0.5f * size.getWidth();
                            y = y1 + z4 * y2 - 0.5f * size.getHeight();

                            // By default the label is centred on the point; "r" and "l" put it
                            // beside the point, "t" puts it above, and "b" moves it down by one
                            // label height.
                            if ( CurrencySymbols.textEquals( posText, "r" ) )
                            {
                                x = x1 + cx * x2;
                            }
                            else if ( CurrencySymbols.textEquals( posText, "l" ) )
                            {
                                x = x1 + cx * x2 - size.getWidth();
                            }
                            else if ( CurrencySymbols.textEquals( posText, "t" ) )
                            {
                                y = y1 + z4 * y2 - size.getHeight();
                            }
                            else if ( CurrencySymbols.textEquals( posText, "b" ) )
                            {
                                y = y1 + z4 * y2 + size.getHeight();
                            }
                        }
                        else if ( series instanceof PieChartBase && !( shape instanceof AutoStyleLayer ) )
                        {
                            // A 3D pie has its centre raised to 0.43 of the height and its
                            // vertical radius halved (radius3), so labels follow a flattened
                            // ellipse.
                            boolean isPie3D = ( series instanceof Pie3DChart );

                            float cx = x1 + 0.5f * x2;
                            float cy = y1 + (float)( isPie3D ? 0.43 : 0.5 ) * y2;
                            float radius = 0.5f * MathUtils.minFloat( x2, y2 );

                            double pct = ChartRenderer.getValueAt( seriesEntry, k ) / total;

                            // With percentages the value text is thrown away and rebuilt as
                            // "category, NN%" or "NN%" from scratchIntArr, then measured again.
                            if ( flagPct )
                            {
                                sb.release();

                                MutableText percentSB = null;

                                if ( flagCat )
                                {
                                    TextBuffer3 sb2 = this.buildLabel( shape, series, true, 0.0, 1.0, k );
                                    CurrencySymbols.append( percentSB = new MutableText(), sb2 );
                                    CurrencySymbols.append( percentSB, new TextBuffer3( ", " ) );
                                    if ( sb2 != null ) sb2.release();
                                }

                                TextBuffer3 percentTex = CurrencySymbols.formatInt( this.scratchIntArr[ k ], 0 );

                                CurrencySymbols.append( ( percentSB == null ) ? ( percentSB = new MutableText() ) : percentSB, percentTex );
                                CurrencySymbols.append( sb = percentSB, new TextBuffer3( "%" ) );

                                if ( percentTex != null ) percentTex.release();

                                size = this.measureLabel( canvas, sb, pStyle );
                            }

                            // endAngle becomes the angle at the slice's end; averaged with
                            // startAngle (the previous end) it gives the slice midpoint. A first
                            // slice of 25% gives endAngle π/2 and a midpoint of π/4 before the
                            // offsets.
                            endAngle += (float)( 2 * 3.14159265358979 * pct );

                            FirstSliceAngle sliceAngle = null;

                            if ( series instanceof PieChart2 )
                            {
                                PieChart2 pie2 = (PieChart2)series;
                                sliceAngle = ( pie2 != null ) ? pie2.firstSliceAngle : null;
                            }
                            else if ( series instanceof PieChart )
                            {
                                PieChart pie1 = (PieChart)series;
                                sliceAngle = ( pie1 != null ) ? pie1.firstSliceAngle : null;
                            }

                            // The first-slice angle comes in degrees and is turned into radians,
                            // so 90 becomes π/2.
                            int offAngle = ( sliceAngle != null ) ? sliceAngle.angle : 0;

                            float offAngleRadians = (float)( 3.14159265358979 * offAngle ) / 180;

                            // middle of the slice, measured from twelve o'clock
                            float ptA = 0.5f * ( endAngle + startAngle );

                            ptA += offAngleRadians + -0.5f * 3.14159265f;

                            float radius2 = radius;
                            float radius3 = radius * (float)( isPie3D ? 0.5 : 1.0 );

                            // path, the mean of label width and height, is the radial distance
                            // between the rim point and the label centre; the default puts the
                            // label that far inside the rim.
                            float path = 0.5f * ( size.getWidth() + size.getHeight() );
                            float labelHeight = size.getHeight();

                            ChartManualLayoutHolder layoutElem = ( dLbl != null ) ? dLbl.layout : null;
                            ManualLayout manualLayout = ( layoutElem != null ) ? layoutElem.manualLayout : null;

                            x = cx + radius2 * (float)MathUtils.cos( ptA ) - 0.5f * size.getWidth() - path * (float)MathUtils.cos( ptA );
                            y = cy + radius3 * (float)MathUtils.sin( ptA ) - 0.5f * size.getHeight() - labelHeight * (float)MathUtils.sin( ptA );

                            // "outEnd" and any manual layout move the label outward by the same
                            // distance instead.
                            if ( CurrencySymbols.textEquals( posText, "outEnd" ) || manualLayout != null )
                            {
                                x = cx + radius2 * (float)MathUtils.cos( ptA ) - 0.5f * size.getWidth() + path * (float)MathUtils.cos( ptA );
                                y = cy + radius3 * (float)MathUtils.sin( ptA ) - 0.5f * size.getHeight() + labelHeight * (float)MathUtils.sin( ptA );

                                // Manual x and y are fractions of this.bounds, so x 0.1 on a width
                                // of 400 adds 40 pixels.
                                if ( manualLayout != null )
                                {
                                    XValue xLayoutElem = manualLayout.x;
                                    YValue yLayoutElem = manualLayout.y;

                                    if ( xLayoutElem != null )
                                    {
                                        TextBuffer3 tx = ( xLayoutElem != null ) ? xLayoutElem.value : null;

                                        x += this.bounds.getRight() * (float)tx.toDouble();
                                    }

                                    if ( yLayoutElem != null )
                                    {
                                        TextBuffer3 ty = ( yLayoutElem != null ) ? yLayoutElem.value : null;

                                        y += this.bounds.getBottom() * (float)ty.toDouble();
                                    }
                                }
                            }
                            else
                            {
                                // "ctr" puts the label centre at half the radius; "bestFit" gives
                                // the same inside-rim point as the default.
                                if ( CurrencySymbols.textEquals( posText, "ctr" ) )
                                {
                                    x = cx + radius2 * 0.5f * (float)MathUtils.cos( ptA ) - 0.5f * size.getWidth();
                                    y = cy + radius3 * 0.5f * (float)MathUtils.sin( ptA ) - 0.5f * size.getHeight();
                                }
                                else if ( CurrencySymbols.textEquals( posText, "bestFit" ) )
                                {
                                    x = cx + radius2 * (float)MathUtils.cos( ptA ) - 0.5f * size.getWidth() - path * (float)MathUtils.cos( ptA );
                                    y = cy + radius3 * (float)MathUtils.sin( ptA ) - 0.5f * size.getHeight() - labelHeight * (float)MathUtils.sin( ptA );
                                }
                            }

                            // The end angle of this slice becomes the start of the next.
                            startAngle = endAngle;
                        }
                        else if ( shape instanceof AutoStyleLayer )
                        {
                            ChartRenderer.getValueAt( seriesEntry, k );

                            if ( flagPct )
                            {
                                sb.release();

                                MutableText percentSB = null;

                                if ( flagCat )
                                {
                                    TextBuffer3 sb2 = this.buildLabel( shape, series, true, 0.0, 1.0, k );
                                    CurrencySymbols.append( percentSB = new MutableText(), sb2 );
                                    CurrencySymbols.append( percentSB, new TextBuffer3( ", " ) );
                                    if ( sb2 != null ) sb2.release();
                                }

                                TextBuffer3 percentTex = CurrencySymbols.formatInt( this.scratchIntArr[ k ], 0 );

                                CurrencySymbols.append( ( percentSB == null ) ? ( percentSB = new MutableText() ) : percentSB, percentTex );
                                CurrencySymbols.append( sb = percentSB, new TextBuffer3( "%" ) );

                                if ( percentTex != null ) percentTex.release();

                                size = this.measureLabel( canvas, sb, pStyle );
                            }

                            // Labels for points up to colCount - seriesDiv - 1 are centred on
                            // their anchor, and the rest start at it. With colCount 6 and
                            // seriesDiv 2, points 0 to 3 are centred and points 4 and 5 are
                            // left-aligned.
                            FloatPoint stopPoint = this.colorStops[ j ];

                            float arX = ( j <= this.colCount - seriesDiv - 1 ) ? 0.5f * size.getWidth() : 0.0f;
                            x = stopPoint.getX() - arX;
                            y = stopPoint.getY() - 0.5f * size.getHeight();
                        }

                        // Colour is set just before drawing because each point may have its own
                        // colour.
                        canvas.setColor( serColor );
                        canvas.drawText( sb, new FloatPoint( x, y ), pStyle );
                    }
                }
            }

            if ( seriesEntry instanceof PieSeries )
            {
                break;
            }
        }

        // Drops the stacked rows; only row references are cleared, and only when there are points.
        for ( int i = 0; i < CurrencySymbols.size( (NodeArray)series.series ); i++ )
        {
            if ( this.colCount > 0 ) minVal[ i ] = null;
        }

        // Clearing these means each call must rebuild the percentages and be given label positions
        // again.
        if ( this.scratchIntArr != null ) this.scratchIntArr = null;

        if ( this.colorStops != null ) this.colorStops = null;

        // Each slice entry is released before the layout that holds them.
        if ( circleLayout != null )
        {
            ScalarSlot[] slots = circleLayout.slots;

            for ( int i = 0; i < this.colCount; i++ )
            {
                ScalarSlot p = slots[ i ];
                if ( p != null ) p.release();
            }

            if ( circleLayout != null ) circleLayout.release();
        }
    }


    /**
     * Measures the fixed sample text "LABEL" in the axis label style and returns only its pixel
     * height, so the result does not depend on real label text.
     */
    private float labelHeight( ChartGroupSimple element, PathCanvas canvas, ShapeBase2 obj, Series series, float angle )
    {
        TextBuffer3 sample = new TextBuffer3( "LABEL" );

        Dimensions style = this.makeLabelStyle( element, canvas, obj, series, angle, false );
        FloatSize pixelSize = this.measureLabel( canvas, sample, style );

        return pixelSize.getHeight();
    }


    /**
     * Builds the wrapped lines of each axis label against the width maxWidth. Index i is filled every
     * rows() steps and the others stay null. Each built label also increments builtLabels, and
     * needRotation may be set as a side effect.
     */
    private ObjectList[] splitLabelLines( PathCanvas canvas, ShapeBase2 shape, Series series, float maxWidth )
    {
        boolean flagRadar = series instanceof RadarChart;
        boolean flagGrp = ( series instanceof ChartGroupBase2 || series instanceof ChartBubbleGroupBase );

        // Label count and wrapping differ for vertical category axes that are not radar or grouped
        // charts; those use tickCount labels, the others tickCount + 1.
        boolean flagLabelAuto = !this.horizontal && !flagRadar && !flagGrp;

        double a0 = this.angleStep;
        double a1 = this.barGap;
        float a2 = this.tickCount;

        TextBody bodyPro = null;

        // Text body properties come from the axis's own txPr, whichever of the three axis types it
        // is.
        if ( this.axis instanceof CatAxis )
        {
            CatAxis catAx = (CatAxis)this.axis;
            bodyPro = ( catAx != null ) ? catAx.txPr : null;
        }
        else if ( this.axis instanceof ChartAxis )
        {
            ChartAxis catAx = (ChartAxis)this.axis;
            bodyPro = ( catAx != null ) ? catAx.txPr : null;
        }
        else if ( this.axis instanceof ChartAxis3 )
        {
            ChartAxis3 catAx = (ChartAxis3)this.axis;
            bodyPro = ( catAx != null ) ? catAx.txPr : null;
        }

        BodyPropertiesEffect bodyPr = ( bodyPro != null ) ? bodyPro.bodyProps : null;
        int rotation = ( bodyPr != null ) ? bodyPr.rotation : 0;

        // 0 and -6E07 mean that no explicit text rotation is set
        this.needRotation = rotation != 0 && rotation != -6E07F;

        // inc is the label step; with inc 2 only every second index gets a label.
        int inc = (int)this.getTextScale();

        float nRow = ( flagLabelAuto ) ? a2 : a2 + 1.0f;

        Dimensions m = this.makeLabelStyle( ( !this.horizontal ) ? this.axis : this.axis3, canvas, shape, series, this.labelScale, false );

        ObjectList[] labelPar = new ObjectList[ (int)nRow ];

        for ( int i = 0; i < (int)nRow; i += inc )
        {
            // Under reversal the label text is taken from the other end, but it is stored at index
            // i.
            int n2 = this.reversed ? (int)nRow - 1 - i : i;

            TextBuffer3 newText = this.buildLabel( shape, series, !this.horizontal, a0, a1, n2 );

            FloatSize pixelSize2 = canvas.measureText( newText, m );
            // An empty measured width counts as 0, so such a label always takes the wrapping
            // branch unless maxWidth is positive.
            float unitW = ( pixelSize2.getWidth() == 0.0f ) ? 0.0f * CurrencySymbols.length( newText ) : pixelSize2.getWidth();

            ObjectList para = CurrencySymbols.newList();

            // A label narrower than maxWidth stays on one line; otherwise it is wrapped.
            if ( !( maxWidth > unitW ) )
            {
                // wrap the label word by word into lines that fit the available width
                ObjectList labels = splitBySpace( newText, ' ' );
                float w = 0;
                MutableText singleLine = CurrencySymbols.newText();

                int j = 0;

                while ( j < CurrencySymbols.size( (NodeArray)labels ) )
                {
                    TextBuffer3 l = (TextBuffer3)CurrencySymbols.get( (NodeArray)labels, j );

                    FloatSize pixelSize3 = canvas.measureText( l, m );
                    float unitW2 = ( pixelSize3.getWidth() == 0.0f ) ? 0.0f * CurrencySymbols.length( l ) : pixelSize3.getWidth();

                    // w is the running width of the current line. With maxWidth 50 and words of width
                    // 30, 15 and 20, the first two share a line (45) and the third starts a new
                    // line with w 20.
                    w += unitW2;

                    if ( !( unitW2 > maxWidth ) && !( this.axis instanceof ChartAxis ) )
                    {
                        if ( w <= maxWidth )
                        {
                            CurrencySymbols.append( ( singleLine == null ? ( singleLine = new MutableText() ) : singleLine ), l );
                        }
                        else
                        {
                            CurrencySymbols.add( para, singleLine, true );
                            if ( singleLine != null )
                            {
                                singleLine.release();
                                singleLine = null;
                            }

                            CurrencySymbols.append( ( singleLine == null ? ( singleLine = new MutableText() ) : singleLine ), l );
                            w = unitW2;
                        }

                        // The last word always flushes the pending line into para.
                        if ( j >= CurrencySymbols.size( (NodeArray)labels ) - 1 )
                        {
                            CurrencySymbols.add( para, singleLine, true );
                            if ( singleLine != null )
                            {
                                singleLine.release();
                                singleLine = null;
                            }
                        }

                        j++;
                        continue;
                    }

                    // A word wider than maxWidth, or any ChartAxis label, stops the wrapping: the whole
                    // text becomes a single line and rotation is requested, except on a ChartAxis3
                    // or a horizontal chart.
                    this.needRotation = !( this.axis instanceof ChartAxis3 ) && !this.horizontal;

                    if ( singleLine != null )
                    {
                        singleLine.release();
                    }

                    CurrencySymbols.add( para, newText, true );

                    break;
                }

                // The word list is emptied and released whichever way the loop ended.
                CurrencySymbols.clear( labels );
                if ( labels != null ) labels.release();
            }
            else
            {
                CurrencySymbols.add( para, newText, true );
            }

            labelPar[ i ] = para;

            if ( newText != null ) newText.release();

            this.builtLabels++;
        }

        return labelPar;
    }


    /**
     * Returns the height the axis labels need and sets baseAngle and maxLines; it also rebuilds
     * labelLines through splitLabelLines. With no wrapped lines, or no label at index tallestIndex, it
     * returns 0.
     */
    private float computeLabelSpacing(
        PathCanvas canvas,
        ShapeBase2 shape,
        Series series,
        float maxSpan,
        float labelOfs )
    {
        // ChartAxis labels may take 1.75 times maxSpan before they wrap.
        float sw = (float)( ( this.axis instanceof ChartAxis ) ? 1.75 : 1.0 );

        boolean flagRadar = series instanceof RadarChart;
        boolean flagGrp = ( series instanceof ChartGroupBase2 || series instanceof ChartBubbleGroupBase );

        boolean flagLabelAuto = !this.horizontal && !flagRadar && !flagGrp;

        float a2 = this.tickCount;

        double a0 = this.angleStep;
        double a1 = this.barGap;

        float step = this.getTextScale();

        float nRow = ( flagLabelAuto ) ? a2 : a2 + 1.0f;

        // shownCount is the number of labels, nRow divided by the step: for example 10 labels at step 2
        // gives 5.
        float shownCount = nRow / step;

        float span = sw * maxSpan;

        Dimensions m = this.makeLabelStyle( ( !this.horizontal ) ? this.axis : this.axis3, canvas, shape, series, labelOfs, false );

        this.labelLines = this.splitLabelLines( canvas, shape, series, span );

        int tallestIndex = 0;

        float w = 0;

        float maxH = 0;

        if ( this.labelLines != null )
        {
            // the label with the most lines decides the height
            if ( flagLabelAuto && !this.needRotation )
            {
                for ( int i = 0; i < shownCount; i++ )
                {
                    ObjectList pars;

                    if ( i < this.builtLabels && CurrencySymbols.size( (NodeArray)( pars = this.labelLines[ i ] ) ) > this.maxLines )
                    {
                        this.maxLines = CurrencySymbols.size( (NodeArray)pars );
                        tallestIndex = i;
                    }
                }
            }

            // When rotating, w becomes the widest single-line label width, measured again from
            // fresh text.
            if ( this.needRotation )
            {
                for ( int i = 0; i < (int)nRow; i += (int)step )
                {
                    int n2 = this.reversed ? (int)nRow - 1 - i : i;

                    TextBuffer3 labelText = this.buildLabel( shape, series, !this.horizontal, a0, a1, n2 );
                    FloatSize pixelSize = canvas.measureText( labelText, m );

                    float unitW = ( pixelSize.getWidth() == 0.0f ) ? 0.0f * CurrencySymbols.length( labelText ) : pixelSize.getWidth();

                    if ( labelText != null ) labelText.release();

                    w = MathUtils.maxFloat( w, unitW );
                }
            }

            if ( tallestIndex < this.builtLabels )
            {
                ObjectList textList = this.labelLines[ tallestIndex ];

                FloatSize pixelSize = canvas.measureText( (TextBuffer3)CurrencySymbols.get( (NodeArray)textList, 0 ), m );
                float textH = pixelSize.getHeight();

                // The line height falls back to 9 when measuring gives zero, so the height never
                // collapses to 0 for a real label.
                if ( textH == 0 ) textH = 9;

                maxH = textH * this.maxLines;

                // baseAngle restarts at 0 on every call, so an explicit rotation always replaces
                // it.
                this.baseAngle = 0;

                if ( this.needRotation )
                {
                    TextBody bodyPro = null;

                    if ( this.axis instanceof CatAxis )
                    {
                        CatAxis catAx = (CatAxis)this.axis;
                        bodyPro = ( catAx != null ) ? catAx.txPr : null;
                    }
                    else if ( this.axis instanceof ChartAxis )
                    {
                        ChartAxis catAx = (ChartAxis)this.axis;
                        bodyPro = ( catAx != null ) ? catAx.txPr : null;
                    }
                    else if ( this.axis instanceof ChartAxis3 )
                    {
                        ChartAxis3 catAx = (ChartAxis3)this.axis;
                        bodyPro = ( catAx != null ) ? catAx.txPr : null;
                    }

                    BodyPropertiesEffect bodyPr = ( bodyPro != null ) ? bodyPro.bodyProps : null;
                    int rotation = ( bodyPr != null ) ? bodyPr.rotation : 0;

                    // An explicit rotation wins: for example -2700000 gives -45 degrees, or -π/4.
                    // It also sets autoTextRot for later calls.
                    if ( rotation != 0 && rotation != -6E07F )
                    {
                        // rotation is given in 60000ths of a degree
                        float labelAngle = (float)( 1.0 * ( rotation / 60000.0f ) / 360.0 * 6.28318530717958 );

                        if ( MathUtils.absDouble( labelAngle ) > MathUtils.absDouble( this.baseAngle ) )
                        {
                            this.baseAngle = labelAngle;
                        }

                        this.autoTextRot = true;
                    }
                    else if ( !this.autoTextRot )
                    {
                        // Otherwise the angle is just steep enough for the widest label to fit the
                        // step width: w 60, maxSpan 20 and step 1 give -atan(3), about -1.249.
                        this.baseAngle = -(float)MathUtils.atan( w / ( maxSpan * step ) );
                    }
                    else
                    {
                        this.baseAngle = -1.5707964f;
                    }

                    // The height of a rotated label box is textH·cos + w·sin of the angle; at a
                    // quarter turn it equals w.
                    maxH = (float)( textH * MathUtils.cos( -this.baseAngle ) + w *
                        MathUtils.sin( -this.baseAngle ) );
                }
            }
        }

        return maxH;
    }

    /*
     * Lays out chart geometry and axis label sizes from cached series data. sumSeriesValue measures
     * the widest label an axis will draw, reading category, numeric or generated labels for
     * category-style axes and stepping a numeric range for value axes. The static getters pull a
     * point's value, format code and index out of a series' numeric cache, and the position helpers
     * turn a slot, bar index or value span into normalized coordinates. All of them share the
     * renderer's fields: sampleCount, rowCount, aggregated, filled and hasOutline must be set before
     * calling, and hasOutline flips the order or direction used in every position calculation.
     */
    /**
     * Despite its name, returns the widest label width the given axis node needs, as the maximum
     * measured width over all its labels, or 0 when there are none. CatAxis and ChartAxis nodes
     * draw labels from each series' categories, while a ChartAxis3 node draws numbers across a
     * value range.
     */
    private float sumSeriesValue(PathCanvas canvas, app.sheet.ShapeBase2 pathContext, app.sheet.Series seriesGroup, app.sheet.ChartGroupSimple node, int seriesIndex) {
        float result = 0.0f;
        if (node instanceof app.sheet.CatAxis || node instanceof app.sheet.ChartAxis) {
            app.sheet.Dimensions labelStyle = makeLabelStyle(node, canvas, pathContext, seriesGroup, scale, false);
            TextBuffer3 formatText = null;
            // Only every textScale-th label is measured, since li advances by textScale in each
            // label loop.
            int textScale = (int) getTextScale();
            NumberFormat2 fmt = null;
            // An axis-level number format on the target takes priority over a series' cached
            // format code when formatText is chosen.
            if (target instanceof app.sheet.ChartAxis)   {
                app.sheet.ChartAxis axis = (app.sheet.ChartAxis) (Object) target;
                fmt = axis != null ? axis.numFmt : null;
            } else if (target instanceof app.sheet.ChartAxis3) {
                app.sheet.ChartAxis3 axis = (app.sheet.ChartAxis3) (Object) target;
                fmt = axis != null ? axis.numFmt : null;
            }
            ObjectList serList = seriesGroup.series;
            if (CurrencySymbols.sizeOrZero(serList) > 0) {
                int serCount = CurrencySymbols.sizeOrZero(serList);
                for (int s = 0; s < serCount; ++s) {
                    app.sheet.SeriesBase series;
                    if ((series = (app.sheet.SeriesBase) CurrencySymbols.itemAtRaw(serList, s)) == null) continue;
                    app.sheet.ChartSeriesDataGroup xGroup = null;
                    SeriesText xRefObj = null;
                    NumericReference xCacheObj = null;
                    // Scatter and bubble series take their labels from the x values; every other
                    // series uses its categories.
                    if (series instanceof app.sheet.ScatterSeries || series instanceof app.sheet.BubbleSeries) {
                        app.sheet.ScatterSeries scatter = (app.sheet.ScatterSeries) series;
                        app.sheet.DataSource xCat = scatter != null ? scatter.xValues : null;
                        xRefObj = xCat != null ? xCat.strRef : null;
                        xCacheObj = xCat != null ? xCat.numRef : null;
                    } else {
                        xRefObj = (xGroup = series != null ? series.categories : null) != null ? xGroup.strRef : null;
                        xCacheObj = xGroup != null ? xGroup.numRef : null;
                    }
                    // When neither numeric data nor a number format exists, string labels or
                    // generated sample numbers are measured instead.
                    boolean useNumeric = xCacheObj != null || fmt != null;
                    if (useNumeric) {
                        NumericCache numCacheObj = xCacheObj != null ? xCacheObj.numberCache : null;
                        ObjectList labelRefList = numCacheObj != null ? numCacheObj.points : null;
                        app.sheet.ChartLinkTarget cachedFmt = numCacheObj != null ? numCacheObj.formatCode : null;
                        formatText = fmt != null ? (fmt != null ? fmt.formatCode : null) : (cachedFmt != null ? cachedFmt.ref : null);
                        for (int li = 0; li < CurrencySymbols.sizeOrZero(labelRefList); li += textScale) {
                            app.sheet.NumericDataRef point;
                            if ((point = (app.sheet.NumericDataRef) CurrencySymbols.itemAt(labelRefList, li)) == null) continue;
                            app.sheet.StringValue2 pointValue = point.dataPoint;
                            TextBuffer3 label = formatLabel(pointValue.value.toDouble(), formatText);
                            if (pointValue.value != null) {
                                result = MathUtils.maxFloat(result, measureLabel(canvas, label, labelStyle).getWidth());
                            }
                            if (label == null) continue;
                            // Labels from formatLabel are released here after measuring;
                            // string-cache labels in the next branch are used directly and not
                            // released.
                            label.release();
                        }
                        continue;
                    }
                    if (xRefObj != null) {
                        ObjectList labelList = xRefObj.strCache.points;
                        for (int li = 0; li < CurrencySymbols.sizeOrZero(labelList); li += textScale) {
                            app.sheet.AxisIndexRef stringPoint;
                            if ((stringPoint = (app.sheet.AxisIndexRef) CurrencySymbols.itemAt(labelList, li)) == null) continue;
                            app.sheet.LiteralText literal = stringPoint.data;
                            TextBuffer3 labelText = literal.value;
                            if (labelText == null) continue;
                            result = MathUtils.maxFloat(result, measureLabel(canvas, labelText, labelStyle).getWidth());
                        }
                        continue;
                    }
                    // No category data: label the samples 1..n
                    for (int li = 0; li < sampleCount; li += textScale) {
                        TextBuffer3 fallback;
                        if ((fallback = formatLabel((double) (li + 1), null)) == null) continue;
                        result = MathUtils.maxFloat(result, measureLabel(canvas, fallback, labelStyle).getWidth());
                    }
                }
            }
        } else if (node instanceof app.sheet.ChartAxis3) {
            app.sheet.Dimensions labelStyle = makeLabelStyle(node, canvas, pathContext, seriesGroup, scale, false);
            NumberFormat2 numFmtObj = bottomItem != null ? bottomItem.numFmt : null;
            TextBuffer3 formatText = numFmtObj != null ? numFmtObj.formatCode : null;
            // hasOutline selects the alternate range: altX to barWidth in steps of indentLeft,
            // otherwise baseX to the series' dashPattern entry in steps of pointCount. Example:
            // start 0, end 100, step 25 measures five labels: 0, 25, 50, 75 and 100.
            float startVal = !hasOutline ? baseX : altX;
            float step = !hasOutline ? pointCount : indentLeft;
            float endVal = !hasOutline ? dashPattern[seriesIndex] : barWidth;
            // A zero-width range produces no labels, so the width stays 0.
            if (endVal != startVal) {
                for (float val = startVal; val <= endVal; val += step) {
                    // Each value passes through applyUnitScale with bottomItem before being
                    // formatted with that item's format code.
                    TextBuffer3 label = formatLabel(applyUnitScale(bottomItem, (double) val), formatText);
                    result = MathUtils.maxFloat(result, measureLabel(canvas, label, labelStyle).getWidth());
                    if (label == null) continue;
                    label.release();
                }
            }
        }
        // A surface chart that is not a bar group reserves no label width for its ChartAxis3 axis.
        if (!(seriesGroup instanceof app.sheet.ChartBarGroup) && seriesGroup instanceof app.sheet.SurfaceChart && node instanceof app.sheet.ChartAxis3) {
            result = 0.0f;
        }
        return result;
    }

    /**
     * Returns the format code stored on the series' numeric cache as a whole, or null when any
     * link in the chain is missing.
     */
    private static TextBuffer3 getBounds(app.sheet.SeriesBase series) {
        app.sheet.NumDataSource values = series != null ? series.values : null;
        app.sheet.NumericReference refObj = values != null ? values.numRef : null;
        app.sheet.NumericCache cacheObj = refObj != null ? refObj.numberCache : null;
        app.sheet.ChartLinkTarget formatObj = cacheObj != null ? cacheObj.formatCode : null;
        return formatObj != null ? formatObj.ref : null;
    }

    /**
     * Returns the format code of the single point at index, or null when the point or any parent
     * object is absent.
     */
    private static TextBuffer3 getBoundsAt(app.sheet.SeriesBase series, int index) {
        app.sheet.NumDataSource values = series != null ? series.values : null;
        NumericReference refObj = values != null ? values.numRef : null;
        app.sheet.NumericCache cacheObj = refObj != null ? refObj.numberCache : null;
        ObjectList pts = cacheObj != null ? cacheObj.points : null;
        app.sheet.NumericDataRef dp = (app.sheet.NumericDataRef) CurrencySymbols.itemAt(pts, index);
        return dp != null ? dp.formatCode : null;
    }

    /**
     * Returns the point's stored idx, which can differ from its position in the cache list; when
     * the point is missing the position itself is returned.
     */
    private static int getCountAt(app.sheet.SeriesBase series, int index) {
        app.sheet.NumDataSource values = series != null ? series.values : null;
        app.sheet.NumericReference refObj = values != null ? values.numRef : null;
        app.sheet.NumericCache cacheObj = refObj != null ? refObj.numberCache : null;
        ObjectList pts = cacheObj != null ? cacheObj.points : null;
        app.sheet.NumericDataRef dp = (app.sheet.NumericDataRef) CurrencySymbols.itemAt(pts, index);
        return dp != null ? dp.idx : index;
    }

    // Returns 2147483647.0 when the point has no value
    private static double getValueAt(app.sheet.SeriesBase series, int index) {
        // Every link in the values chain may be null; any gap falls through to the sentinel.
        app.sheet.NumDataSource values = series != null ? series.values : null;
        app.sheet.NumericReference refObj = values != null ? values.numRef : null;
        app.sheet.NumericCache cacheObj = refObj != null ? refObj.numberCache : null;
        ObjectList pts = cacheObj != null ? cacheObj.points : null;
        app.sheet.NumericDataRef dp = (app.sheet.NumericDataRef) CurrencySymbols.itemAt(pts, index);
        app.sheet.StringValue2 sv = dp != null ? dp.dataPoint : null;
        TextBuffer3 valObj = sv != null ? sv.value : null;
        return valObj != null ? valObj.toDouble() : 2.147483647E9;
    }

    // Rounds the shares to whole percentages and corrects the entries with the
    // largest rounding error so that they add up to 100.
    private void normalizePercentages(app.sheet.SeriesBase series, int sampleCount) {
        int i;
        // values and the percentages field are indexed by point position 0..sampleCount-1.
        double[] values = new double[sampleCount];
        double total = 0.0;
        for (i = 0; i < sampleCount; ++i) {
            values[i] = getValueAt(series, i);
            total += values[i];
        }
        int sum = 0;
        for (i = 0; i < sampleCount; ++i) {
            // Example: three equal values give 33.33 each, rounding to 33, so sum is 99 and one
            // entry must gain a point.
            this.percentages[i] = (int) MathUtils.round(100.0 * values[i] / total);
            sum += this.percentages[i];
        }
        if (sum != 100) {
            ObjectList rankList = CurrencySymbols.newEmptyList();
            for (i = 0; i < sampleCount; ++i) {
                // Each entry records the point index and the absolute gap between its rounded and
                // exact share; in the 33.33 example every gap is 0.333.
                ValueRank entry = new ValueRank(i, MathUtils.absDouble((double) this.percentages[i] - 100.0 * values[i] / total));
                CurrencySymbols.addItem(rankList, entry, false);
            }
            ValueRankComparator cmp = new ValueRankComparator();
            CurrencySymbols.sortItems(rankList, cmp);
            cmp.release();
            // The first diff entries in sorted order each move by exactly one, bringing the total
            // to 100.
            if (sum > 100) {
                int diff = sum - 100;
                for (i = 0; i < diff; ++i) {
                    ValueRank entry = (ValueRank) CurrencySymbols.itemAtRaw(rankList, i);
                    int rank = entry.rank;
                    int n = rank;
                    this.percentages[n] = this.percentages[n] - 1;
                }
            } else {
                int diff = 100 - sum;
                for (i = 0; i < diff; ++i) {
                    ValueRank entry = (ValueRank) CurrencySymbols.itemAtRaw(rankList, i);
                    int rank = entry.rank;
                    int n = rank;
                    this.percentages[n] = this.percentages[n] + 1;
                }
            }
            // The rank entries and the list are released once the adjustment is done.
            CurrencySymbols.releaseAll(rankList);
            if (rankList != null) {
                rankList.release();
            }
        }
    }

    /**
     * Builds running totals for stacked series, keeping positive and negative values in separate
     * stacks so each column grows up and down from zero independently. Row r holds, per point, the
     * cumulative sum through series r on the side of that series' value.
     */
    private float[][] buildCumulativeSums(app.sheet.Series series) {
        // The outer array has rowCount*sampleCount slots, but only one row per non-null series is
        // filled; all other rows stay null.
        float[][] result = new float[this.rowCount * this.sampleCount][];
        float[] negSums = new float[this.sampleCount];
        float[] posSums = new float[this.sampleCount];
        if (rowCount > 0 && sampleCount > 0) {
            int serCount = CurrencySymbols.sizeOrZero(series.series);
            for (int si = 0; si < serCount; ++si) {
                app.sheet.SeriesBase sp;
                if ((sp = (app.sheet.SeriesBase) CurrencySymbols.itemAtRaw(series.series, si)) == null) continue;
                int row = si;
                result[row] = new float[this.sampleCount];
                for (int col = 0; col < this.sampleCount; ++col) {
                    float val;
                    // A missing point ends the row, and the remaining columns keep 0.
                    if ((val = (float) getValueAt(sp, col)) == 2.1474836E9f) break;
                    if (val < 0.0f) {
                        // The first series starts each stack from zero. Example: values 3, -2, 4
                        // in one column across three series give rows 3, -2 and 7.
                        if (row == 0) {
                            negSums[col] = 0.0f;
                        }
                        negSums[col] = negSums[col] + val;
                        result[row][col] = negSums[col];
                        continue;
                    }
                    // NaN fails both comparisons and is skipped, leaving that cell 0.
                    if (!(val >= 0.0f)) continue;
                    if (row == 0) {
                        posSums[col] = 0.0f;
                    }
                    posSums[col] = posSums[col] + val;
                    result[row][col] = posSums[col];
                }
            }
        }
        return result;
    }

    /**
     * Returns the bar's left position and its width as fractions of the category axis length. Each
     * category slot is 1/sampleCount wide; bars start after half a gap, and overlap shrinks the
     * spacing between bars in a slot.
     */
    private FloatPoint computeBarPosition(app.sheet.ChartBarGroupBase barGroup, int barIndex, int slotIndex) {
        ChartBarOverlapGroup overlapGroup = barGroup instanceof ChartBarOverlapGroup ? (ChartBarOverlapGroup) barGroup : null;
        IntValueNode gapWidthObj = barGroup != null ? barGroup.gapWidth : null;
        IntegerValue overlapObj = overlapGroup != null ? overlapGroup.overlap : null;
        int gapWidthVal = gapWidthObj != null ? gapWidthObj.value : 0;
        int overlapVal = overlapObj != null ? overlapObj.value : 0;
        float gapFrac = (float) gapWidthVal;
        gapFrac /= 100.0f;
        float overlapFrac = (float) overlapVal;
        overlapFrac /= 100.0f;
        boolean isBarGroup = barGroup instanceof app.sheet.ChartBarGroup;
        boolean isPercentStack = this.aggregated && this.filled;
        // Stacked or percent-stacked bars share one position, so only one bar per slot is counted;
        // otherwise each of rowCount series gets its own.
        int cumulative = this.aggregated || isPercentStack ? 1 : this.rowCount;
        // hasOutline reverses both the bar order within a slot and the slot order along the axis.
        float displayBarIndex = !this.hasOutline ? (float) barIndex : (float) (cumulative - 1 - barIndex);
        int displaySlot = !this.hasOutline ? slotIndex : this.sampleCount - 1 - slotIndex;
        float totalGap = gapFrac * (float) this.sampleCount;
        // Example: gapWidth 150, overlap 0, sampleCount 4 and rowCount 2 unstacked give 8 + 6 + 0
        // = 14 bar widths, so barWidth is 1/14.
        float totalBars = (float) cumulative * (float) this.sampleCount + totalGap + overlapFrac * (float) this.sampleCount * (1.0f - (float) cumulative);
        float barWidth = 1.0f / totalBars;
        float slotX = 0.5f * barWidth * gapFrac + (float) displaySlot / (float) this.sampleCount;
        float halfRange = 2.0f * (0.5f - 0.5f * overlapFrac);
        // Continuing the example, slot 0 and bar 1 give slotX = 0.5*(1/14)*1.5 ≈ 0.054 and
        // halfRange 1, so finalX ≈ 0.054 + 1/14 ≈ 0.125. Stacked bar groups add no per-bar offset.
        float finalX = slotX + (isBarGroup && this.aggregated ? 0.0f : displayBarIndex) * halfRange / totalBars;
        return new FloatPoint(finalX, barWidth);
    }

    /**
     * Maps a value span to normalized positions along the value axis and returns them with the
     * larger one first. segmentEnd and dataMax only matter for percent stacks, where values are
     * rescaled by the data maximum.
     */
    private FloatPoint computeSegmentPosition(float baseVal, float segmentStart, float segmentEnd, float dataMax) {
        boolean isPercentStack = this.aggregated && this.filled;
        float origin = !this.hasOutline ? this.baseX : this.altX;
        float range = !this.hasOutline ? this.scale2 : this.altY;
        // A base of zero (within 0.001) on an axis whose origin is above zero starts the segment
        // at the origin instead, keeping it on the visible range.
        float effectiveMin = origin > 0.0f && baseVal >= -0.001 && baseVal <= 0.001 ? origin : baseVal;
        float normalizeRange = isPercentStack ? (dataMax >= segmentEnd ? dataMax : -segmentEnd) : 1.0f;
        float effectiveMax = isPercentStack ? (dataMax >= -segmentEnd ? range + origin : -origin) : 1.0f;
        // Example: origin 10, range 40, baseVal 0 and segmentStart 30, not percent stacked, give
        // startNorm 0 and endNorm 0.5, which becomes (1, 0.5) when hasOutline is false.
        float startNorm = (effectiveMin * effectiveMax / normalizeRange - origin) / range;
        float endNorm = (segmentStart * effectiveMax / normalizeRange - origin) / range;
        // Without hasOutline the axis runs the other way, so positions are measured back from 1.
        float first = !this.hasOutline ? 1.0f - startNorm : startNorm;
        float second = !this.hasOutline ? 1.0f - endNorm : endNorm;
        // The swap guarantees that first is at least second in both orientations.
        if (!this.hasOutline && 1.0f - endNorm >= 1.0f - startNorm || this.hasOutline && endNorm >= startNorm) {
            float tmp = second;
            second = first;
            first = tmp;
        }
        return new FloatPoint(first, second);
    }

    /*
     * Builds the 3D faces of one chart bar as quads, choosing a box, cylinder, cone or pyramid from
     * the shape type, and orienting the bar along either axis. buildSector reads the instance fields
     * for stacking mode, level mapping, piece counts and depth. It turns bar and segment positions
     * into corner coordinates, then emits every face through makeQuad, styled either with the caller's
     * crossStyle1 or with a temporary AxisSettings it creates and releases. The flags aggregated,
     * filled and hasOutline must be set before a call, since they decide which branch and which level
     * mapping run.
     */
    /*
     * Extends RefCountedObject; buildSector keeps reference-count discipline by releasing the
     * AxisSettings it creates itself.
     */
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

    /*
     * Draws 3D chart geometry as quads and line segments, for one row of an area-style chart at a time
     * or for the slice of one triangle between two heights. drawGridCells first calls
     * computeCellValues to turn every row's values into heights in the 0..1 range, with larger values
     * giving smaller numbers. It then builds front, back, top, bottom and end faces for a single row
     * out of those heights. The fields rowCount, sampleCount, aggregated, filled and bottomItem must
     * be set before either drawing method runs. Each drawing method creates its own AxisSettings
     * styles and releases them before returning.
     */
    // Draws the part of a triangle that lies between the heights level1 and level2, filled or as outline.
    private void drawTriangleContour(Vec3 v1, Vec3 v2, Vec3 v3, float level1, float level2, int lowBound, boolean wireframe, int total, int current) {
        // Flat style of kind 1 shared by every quad and segment this call emits; it is released at
        // the end of the method.
        AxisSettings style;
        (style = new AxisSettings()).lowBound = lowBound;
        style.kind = 1;
        // These placeholders are always replaced, because the six orderings below, using <=, cover
        // every order of three heights, ties included.
        Vec3 top = newVec3(0.0F, 0.0F, 0.0F);
        Vec3 middle = newVec3(0.0F, 0.0F, 0.0F);
        Vec3 bottom = newVec3(0.0F, 0.0F, 0.0F);
        // Sorts the vertices by y; for example, heights v1=2, v2=5, v3=1 match the fifth test and
        // give top=v2, middle=v1, bottom=v3.
        if (v1.y <= v2.y && v2.y <= v3.y) {
            top = v3;
            middle = v2;
            bottom = v1;
        } else if (v1.y <= v3.y && v3.y <= v2.y) {
            top = v2;
            middle = v3;
            bottom = v1;
        } else if (v2.y <= v1.y && v1.y <= v3.y) {
            top = v3;
            middle = v1;
            bottom = v2;
        } else if (v2.y <= v3.y && v3.y <= v1.y) {
            top = v1;
            middle = v3;
            bottom = v2;
        } else if (v3.y <= v1.y && v1.y <= v2.y) {
            top = v2;
            middle = v1;
            bottom = v3;
        } else if (v3.y <= v2.y && v2.y <= v1.y) {
            top = v1;
            middle = v2;
            bottom = v3;
        }
        // Points where the triangle's edges cross the two levels
        float level1a = level1;
        // Linear interpolation along each edge at the given level; a flat edge would divide by
        // zero, so it gets the large sentinel value instead. Example: top (x 0, y 4) and middle (x
        // 8, y 0) at level 1 give x = 0 + 8 * (1 - 4) / (0 - 4) = 6.
        float x_cont1 = middle.y != top.y ? top.x + (middle.x - top.x) * (level1a - top.y) / (middle.y - top.y) : 2.1474836E9F;
        float z_cont1 = middle.y != top.y ? top.z + (middle.z - top.z) * (level1a - top.y) / (middle.y - top.y) : 2.1474836E9F;
        float level1b = level1;
        float x_cont2 = bottom.y != top.y ? top.x + (bottom.x - top.x) * (level1b - top.y) / (bottom.y - top.y) : 2.1474836E9F;
        float z_cont2 = bottom.y != top.y ? top.z + (bottom.z - top.z) * (level1b - top.y) / (bottom.y - top.y) : 2.1474836E9F;
        float level1c = level1;
        float x_cont3 = bottom.y != middle.y
                ? middle.x + (bottom.x - middle.x) * (level1c - middle.y) / (bottom.y - middle.y)
                : 2.1474836E9F;
        float z_cont3 = bottom.y != middle.y
                ? middle.z + (bottom.z - middle.z) * (level1c - middle.y) / (bottom.y - middle.y)
                : 2.1474836E9F;
        float level2a = level2;
        float x_cont12 = middle.y != top.y ? top.x + (middle.x - top.x) * (level2a - top.y) / (middle.y - top.y) : 2.1474836E9F;
        float z_cont12 = middle.y != top.y ? top.z + (middle.z - top.z) * (level2a - top.y) / (middle.y - top.y) : 2.1474836E9F;
        float level2b = level2;
        float x_cont22 = bottom.y != top.y ? top.x + (bottom.x - top.x) * (level2b - top.y) / (bottom.y - top.y) : 2.1474836E9F;
        float z_cont22 = bottom.y != top.y ? top.z + (bottom.z - top.z) * (level2b - top.y) / (bottom.y - top.y) : 2.1474836E9F;
        float level2c = level2;
        float x_cont32 = bottom.y != middle.y
                ? middle.x + (bottom.x - middle.x) * (level2c - middle.y) / (bottom.y - middle.y)
                : 2.1474836E9F;
        float z_cont32 = bottom.y != middle.y
                ? middle.z + (bottom.z - middle.z) * (level2c - middle.y) / (bottom.y - middle.y)
                : 2.1474836E9F;
        // cut1a/cut1b are where level1 crosses the triangle and cut2a/cut2b are where level2
        // crosses it; pivot starts at the middle vertex, the corner that may lie inside the band.
        Vec3 cut1a = newVec3(0.0F, 0.0F, 0.0F);
        Vec3 cut1b = newVec3(0.0F, 0.0F, 0.0F);
        Vec3 pivot = middle;
        Vec3 cut2a = newVec3(0.0F, 0.0F, 0.0F);
        Vec3 cut2b = newVec3(0.0F, 0.0F, 0.0F);
        // A level above the triangle collapses its cut onto the top side or the top vertex, and a
        // level below collapses it onto the bottom vertex, so both cut pairs always hold real
        // points.
        if (top.y == middle.y) {
            if (level1 >= top.y) {
                cut1a = top;
                cut1b = middle;
            } else if (top.y > level1 && level1 >= bottom.y) {
                cut1a = newVec3(x_cont2, level1b, z_cont2);
                cut1b = newVec3(x_cont3, level1c, z_cont3);
            } else if (bottom.y > level1) {
                cut1a = bottom;
                cut1b = bottom;
            }
        } else if (top.y > middle.y) {
            // With a distinct top, a level in the upper half cuts the top-bottom and top-middle
            // edges, and a level in the lower half cuts the top-bottom and middle-bottom edges.
            if (level1 >= top.y) {
                cut1a = top;
                cut1b = top;
            } else if (top.y > level1 && level1 >= middle.y) {
                cut1a = newVec3(x_cont2, level1b, z_cont2);
                cut1b = newVec3(x_cont1, level1a, z_cont1);
            } else if (middle.y > level1 && level1 >= bottom.y) {
                cut1a = newVec3(x_cont2, level1b, z_cont2);
                cut1b = newVec3(x_cont3, level1c, z_cont3);
            } else if (bottom.y > level1) {
                cut1a = bottom;
                cut1b = bottom;
            }
        }
        // Same case split for level2, this time keyed on whether the middle and bottom vertices
        // share a height.
        if (middle.y == bottom.y) {
            if (level2 >= top.y) {
                cut2a = top;
                cut2b = top;
            } else if (top.y > level2 && level2 >= bottom.y) {
                cut2a = newVec3(x_cont22, level2b, z_cont22);
                cut2b = newVec3(x_cont12, level2a, z_cont12);
            } else if (level2 < bottom.y) {
                cut2a = bottom;
                cut2b = middle;
            }
        }
        if (middle.y > bottom.y) {
            if (level2 >= top.y) {
                cut2a = top;
                cut2b = top;
            } else if (top.y > level2 && level2 >= middle.y) {
                cut2a = newVec3(x_cont22, level2b, z_cont22);
                cut2b = newVec3(x_cont12, level2a, z_cont12);
            } else if (middle.y > level2 && level2 >= bottom.y) {
                cut2a = newVec3(x_cont22, level2b, z_cont22);
                cut2b = newVec3(x_cont32, level2c, z_cont32);
            } else if (level2 < bottom.y) {
                cut2a = bottom;
                cut2b = bottom;
            }
        }
        // The middle vertex stays as pivot only while it lies between the two cuts; otherwise the
        // nearer cut point takes its place, so the polygon never reaches outside the band.
        if (cut2b.y >= middle.y) {
            pivot = cut2b;
        }
        if (cut1b.y <= middle.y) {
            pivot = cut1b;
        }
        // Equal heights on the two cut lines mean the band between the levels has no area here;
        // only the flat-triangle case below is then drawn.
        if (cut2a.y != cut1a.y) {
            Vec3[] corners = new Vec3[5];
            corners[0] = cut1a;
            corners[1] = cut1b;
            corners[2] = pivot;
            corners[3] = cut2a;
            corners[4] = cut2b;
            // Centroid of the five points, used only as the centre for measuring angles in the x-z
            // plane.
            Vec3 center = newVec3((corners[0].x + corners[1].x + corners[2].x + corners[3].x + corners[4].x) / 5.0F,
                    (corners[0].y + corners[1].y + corners[2].y + corners[3].y + corners[4].y) / 5.0F,
                    (corners[0].z + corners[1].z + corners[2].z + corners[3].z + corners[4].z) / 5.0F);
            float[] angles = new float[5];
            clearArray(angles, 5);
            // Angle of each point around the centre
            int p = 0;
            while (p < 5) {
                float distance = (float) MathUtils.sqrt(
                        MathUtils.pow(corners[p].x - center.x, 2.0) + MathUtils.pow(corners[p].z - center.z, 2.0));
                // acos gives 0..π, so points with z below the centre are mirrored to 2π minus
                // that; every angle ends up in 0..2π.
                angles[p] = (float) (corners[p].z >= center.z
                        ? MathUtils.acos((corners[p].x - center.x) / distance)
                        : 6.28318530717958 - MathUtils.acos((corners[p].x - center.x) / distance));
                p++;
            }
            // Order the points by descending angle
            int best = 0;
            // Selection sort by descending angle: -99 is below every real angle, and a used slot
            // is marked -100 so it is never picked again; order receives the point indices in order
            // around the centre.
            float bestAngle = -99.0F;
            int[] order = new int[]{0, 0, 0, 0, 0};
            for (int i = 0; i < 5; i++) {
                for (int j = 0; j < 5; j++) {
                    if (angles[j] >= bestAngle) {
                        best = j;
                        bestAngle = angles[best];
                    }
                }
                angles[best] = -100.0F;
                order[i] = best;
                bestAngle = -99.0F;
            }
            Vec3[] distinct = new Vec3[5];
            distinct[0] = newVec3(0.0F, 0.0F, 0.0F);
            distinct[1] = newVec3(0.0F, 0.0F, 0.0F);
            distinct[2] = newVec3(0.0F, 0.0F, 0.0F);
            distinct[3] = newVec3(0.0F, 0.0F, 0.0F);
            distinct[4] = newVec3(0.0F, 0.0F, 0.0F);
            // Collect the ordered points, skipping repeated neighbours
            int distinctCount = 1;
            // distinctCount ends as one plus the number of neighbouring pairs that differ. For example, if
            // the second and third sorted points coincide, the pairs give distinctCount = 4 and distinct holds
            // four distinct points.
            for (int i = 1; i < 5; i++) {
                if (corners[order[i]].x != corners[order[i - 1]].x || corners[order[i]].y != corners[order[i - 1]].y || corners[order[i]].z != corners[order[i - 1]].z) {
                    distinct[distinctCount - 1] = corners[order[i - 1]];
                    distinct[distinctCount] = corners[order[i]];
                    distinctCount++;
                }
            }

            // At most four points fit into one quad; the fifth is handled by the extra triangle
            // below.
            if (distinctCount > 4) {
                distinctCount = 4;
            }

            if (!wireframe) {
                // With three distinct points the fourth corner index is 3*3-9 = 0, repeating the
                // first point so the quad closes as a triangle; with four it is 3.
                makeQuad(distinct[0], distinct[1], distinct[2], distinct[distinctCount >= 3 ? 3 * distinctCount - 9 : 3], style);
                // Covers the fifth corner as a triangle of the last two sorted points and the
                // first, drawn only when the fourth point differs from both of its neighbours.
                if ((corners[order[3]].x != corners[order[4]].x || corners[order[3]].y != corners[order[4]].y || corners[order[3]].z != corners[order[4]].z)
                        && (corners[order[3]].x != corners[order[0]].x || corners[order[3]].y != corners[order[0]].y || corners[order[3]].z != corners[order[0]].z)) {
                    makeQuad(corners[order[3]], corners[order[4]], corners[order[0]], corners[order[0]], style);
                }
            } else {
                // Example: total 5 and current 3 give slope 0.5, so an edge rising 1 in z over 2
                // in x lies within 0.001 of it and is not drawn. A vertical edge has an infinite
                // slope and is always kept.
                float slope = (float) (current - 1) / (total - 1);
                // Edges whose slope is about +slope or -slope are left out
                for (int i = 1; i < 5; i++) {
                    float edgeSlope = (corners[order[i]].z - corners[order[i - 1]].z) / (corners[order[i]].x - corners[order[i - 1]].x);
                    if ((!(edgeSlope >= -slope - 0.001F) || !(edgeSlope <= -slope + 0.001F))
                            && (!(edgeSlope <= slope + 0.001F) || !(edgeSlope >= slope - 0.001F))) {
                        addLine(corners[order[i]], corners[order[i - 1]], style);
                    }
                }

                // The closing edge from the last sorted point back to the first gets the same
                // slope filter.
                float closingSlope = (corners[order[0]].z - corners[order[4]].z) / (corners[order[0]].x - corners[order[4]].x);
                if ((!(closingSlope >= -slope - 0.001F) || !(closingSlope <= -slope + 0.001F))
                        && (!(closingSlope <= slope + 0.001F) || !(closingSlope >= slope - 0.001F))) {
                    addLine(corners[order[0]], corners[order[4]], style);
                }
            }
        } else if (v1.y == v2.y && v2.y == v3.y) {
            // A triangle lying entirely at one height is drawn whole, with its corners ordered by
            // angle around its centroid.
            Vec3[] corners = new Vec3[3];
            corners[0] = v1;
            corners[1] = v2;
            corners[2] = v3;
            Vec3 center = newVec3((corners[0].x + corners[1].x + corners[2].x) / 3.0F,
                    (corners[0].y + corners[1].y + corners[2].y) / 3.0F,
                    (corners[0].z + corners[1].z + corners[2].z) / 3.0F);
            float[] angles = new float[3];
            clearArray(angles, 3);
            int p = 0;

            while (p < 3) {
                float distance2 = (float) MathUtils.sqrt(
                        MathUtils.pow(corners[p].x - center.x, 2.0)
                                + MathUtils.pow(corners[p].z - center.z, 2.0)
                );
                angles[p] = (float) (corners[p].z >= center.z
                        ? MathUtils.acos((corners[p].x - center.x) / distance2)
                        : 6.28318530717958 - MathUtils.acos((corners[p].x - center.x) / distance2));
                p++;
            }

            // Order the points by ascending angle
            int best = 0;
            // Ascending selection sort: 99 lies above every angle in 0..2π and 100 marks a slot
            // already taken.
            float bestAngle = 99.0F;
            int[] order = new int[3];

            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    if (angles[j] <= bestAngle) {
                        best = j;
                        bestAngle = angles[best];
                    }
                }

                angles[best] = 100.0F;
                order[i] = best;
                bestAngle = 99.0F;
            }

            // Filled mode repeats the first corner to make a triangle-shaped quad; wireframe mode
            // draws the three sides.
            if (!wireframe) {
                makeQuad(corners[order[0]], corners[order[1]], corners[order[2]], corners[order[0]], style);
            } else {
                addLine(corners[order[0]], corners[order[1]], style);
                addLine(corners[order[1]], corners[order[2]], style);
                addLine(corners[order[2]], corners[order[0]], style);
            }
        }

        // Releases the style created at the top; the quads and segments already emitted hold their
        // own references.
        style.release();
    }

    // Maps the series values to heights between 0 and 1, summing them up when the rows are stacked.
    private float[][] computeCellValues(Series series, float minValue, float maxValue, float[] negativeTotals, float[] positiveTotals) {
        // scaleDelta is the divisor of every result, so maxValue must differ from minValue.
        float scaleDelta = maxValue - minValue;
        float[] runningTotal;
        // Holds one running total per column across rows, so stacked rows add to the rows before
        // them.
        clearArray(runningTotal = new float[sampleCount], sampleCount);
        float offset = aggregated && filled ? maxValue : 1.0F;
        float[][] cells = new float[rowCount][];
        // With no rows or no samples the array is returned with every row null.
        if (rowCount <= 0 || sampleCount <= 0) {
            return cells;
        }
        int sampleIndex = 0;
        while (sampleIndex < rowCount) {
            PictureSeries pictureSeries;
            // Rows that have no series item stay null.
            if (CurrencySymbols.sizeOrZero(series.series) > 0
                    && (pictureSeries = (PictureSeries) CurrencySymbols.itemAt(series.series, sampleIndex)) != null) {
                cells[sampleIndex] = new float[sampleCount];
                int valueIndex = 0;
                while (valueIndex < sampleCount) {
                    float value = (float) getValueAt(pictureSeries, valueIndex);
                    // Without stacking each cell uses its own value; otherwise it adds to the
                    // totals of earlier rows in the same column.
                    runningTotal[valueIndex] = !filled && !aggregated ? value : runningTotal[valueIndex] + value;
                    // In filled mode the divisor is the larger of the column's positive total and
                    // the magnitude of its negative total, and bound becomes maxValue or -minValue
                    // to match; otherwise both factors are 1.
                    float normalizer = !filled
                            ? 1.0F
                            : positiveTotals[valueIndex] >= -negativeTotals[valueIndex] ? positiveTotals[valueIndex] : -negativeTotals[valueIndex];
                    float bound = filled ? (positiveTotals[valueIndex] >= -negativeTotals[valueIndex] ? maxValue : -minValue) : offset;
                    // Heights are inverted, so maxValue maps to 0 and minValue to 1. Example, not
                    // filled: min 0, max 10, value 4 gives 1 - 4/10 = 0.6. Filled: min 0, max 1,
                    // positive total 20, running total 5 gives 1 - 5*1/20 = 0.75.
                    cells[sampleIndex][valueIndex] = 1.0F - (runningTotal[valueIndex] * bound / normalizer - minValue) / scaleDelta;
                    valueIndex++;
                }
            }
            sampleIndex++;
        }
        return cells;
    }

    // Draws one row of the chart as a band of quads with its side walls.
    private void drawGridCells(FloatRect rect, ShapeBase2 shape, ChartGroupBase grid, float min, float max, float[] negativeTotals, float[] positiveTotals, int rowIndex) {
        // range and the min value give the height of zero, which is the baseline for unstacked
        // rows.
        float range = max - min;
        CrossBetween cross;
        // between stays false when there is no bottom axis or no crossBetween setting.
        boolean between = (cross = bottomItem != null ? bottomItem.crossBetween : null) != null ? cross.between : false;
        // Heights for every row are rebuilt on each call, even though only dataRow and the row
        // before it are read.
        float[][] cellValues = computeCellValues(grid, min, max, negativeTotals, positiveTotals);
        // Maps the drawing position to a data row: unstacked rows run in reverse and stacked rows
        // in order, and area groups flip both choices.
        int dataRow = (!aggregated && !filled ? rowCount - 1 - rowIndex : rowIndex);
        if (grid instanceof AreaChartGroup) {
            dataRow = (!aggregated && !filled ? rowIndex : rowCount - 1 - rowIndex);
        }

        // Example with 5 samples: between gives step 0.2 and points at 0.1, 0.3 … 0.9; otherwise
        // step 0.25 and points at 0, 0.25 … 1.
        float step = 1.0F / (between ? sampleCount : sampleCount - 1);
        ObjectList connections = (shape != null ? shape.connections : null);
        ObjectList series = grid.series;
        IndexedEntries entry = (IndexedEntries) CurrencySymbols.itemAt(connections, dataRow);
        PictureSeries pictureSeries = (PictureSeries) CurrencySymbols.itemAt(series, dataRow);
        if (pictureSeries == null) {
            return;
        }

        // The connection entry at the same row supplies the colour; without one a fixed default
        // colour is used.
        AxisSettings style = buildStyle(pictureSeries, shape, (entry != null ? entry.flags : 0xffffff00));
        // Outline style for side, top, bottom and end faces, with both bounds set to the main
        // style's lowBound.
        AxisSettings outline = new AxisSettings();
        outline.kind = 1;
        outline.lowBound = style.lowBound;
        outline.highBound = style.lowBound;

        // These extremes become the vertical span of the anchors set on each front quad.
        float maxCell = 0.0F;
        float minCell = 1.0F;

        for (int col = 1; col < sampleCount; col++) {
            // Height that computeCellValues gives to zero: 1 - (0 - min)/range = 1 + min/range.
            // For example, min -5 and max 5 give 0.5. Stacked rows use the previous row's heights
            // as their lower edge instead, and the first row uses this value.
            float defaultCell = 1.0F + min / range;
            float prevLeft = (!aggregated && !filled
                    ? defaultCell
                    : (dataRow > 0 ? cellValues[dataRow - 1][col - 1] : defaultCell));
            float prevRight = (!aggregated && !filled
                    ? defaultCell
                    : (dataRow > 0 ? cellValues[dataRow - 1][col] : defaultCell));

            maxCell = MathUtils.maxFloat(
                    MathUtils.maxFloat(
                            MathUtils.maxFloat(prevLeft, prevRight),
                            cellValues[dataRow][col]),
                    cellValues[dataRow][col - 1]);
            minCell = MathUtils.minFloat(
                    MathUtils.minFloat(
                            MathUtils.minFloat(prevLeft, prevRight),
                            cellValues[dataRow][col]),
                    cellValues[dataRow][col - 1]);
        }

        for (int i2 = 1; i2 < sampleCount; i2++) {
            // Left and right x of the segment between sample i2-1 and sample i2, shifted by half a
            // step when points sit at slot centres.
            float x0 = ((float) (between ? 0.5 : 0.0) + (float) (i2 - 1)) * step;
            float x1 = ((float) (between ? 0.5 : 0.0) + (float) i2) * step;
            float baseCell = 1.0F + min / range;
            float prevLeft = (!aggregated && !filled ? baseCell : (dataRow > 0 ? cellValues[dataRow - 1][i2 - 1] : baseCell));
            float prevRight = (!aggregated && !filled ? baseCell : (dataRow > 0 ? cellValues[dataRow - 1][i2] : baseCell));
            // Each series gets a slot of 0.5 divided by the number of series along z, and the band
            // fills the middle half of its slot. Example: 2 series give slot 0.25 and depth 0.125,
            // so row 1 spans z 0.0625 to 0.1875.
            float slotWidth = (float) (0.5 / CurrencySymbols.sizeOrZero(series));
            float depth = slotWidth / 2.0F;
            float zStart = (float) (-0.25 + (float) rowIndex * slotWidth + (slotWidth - depth) / 2.0F);
            // Stacked rows all share one thin band from -0.05 to 0.05, so they lie in the same
            // plane.
            float zFront = (float) (!aggregated && !filled ? zStart : -0.05);
            float zBack = (float) (!aggregated && !filled ? zStart + depth : 0.05);
            // The two branches list the face corners in opposite turning directions, chosen by how
            // the row's top edge compares with its lower edge at each end.
            if (cellValues[dataRow][i2 - 1] < prevLeft && cellValues[dataRow][i2] >= prevRight) {
                Quad quad = makeQuad(
                        newVec3(x0, prevLeft, zFront),
                        newVec3(x1, prevRight, zFront),
                        newVec3(x1, cellValues[dataRow][i2], zFront),
                        newVec3(x0, cellValues[dataRow][i2 - 1], zFront),
                        style
                );
                // Anchors mark the segment's vertical extent at its mid x on the front face.
                quad.extras[0] = newVec3((float) ((x0 + x1) * 0.5), minCell, zFront);
                quad.extras[1] = newVec3((float) ((x0 + x1) * 0.5), maxCell, zFront);
                // The back face repeats the front at zBack with its corners in reverse order.
                makeQuad(
                        newVec3(x1, prevRight, zBack),
                        newVec3(x0, prevLeft, zBack),
                        newVec3(x0, cellValues[dataRow][i2 - 1], zBack),
                        newVec3(x1, cellValues[dataRow][i2], zBack),
                        style
                );
                // End walls close the band: on the right at the last segment and on the left at
                // the first.
                if (i2 >= sampleCount - 1) {
                    makeQuad(
                            newVec3(x1, cellValues[dataRow][i2], zFront),
                            newVec3(x1, prevRight, zFront),
                            newVec3(x1, prevRight, zBack),
                            newVec3(x1, cellValues[dataRow][i2], zBack),
                            outline
                    );
                }

                if (i2 <= 1) {
                    makeQuad(
                            newVec3(x0, prevLeft, zFront),
                            newVec3(x0, cellValues[dataRow][i2 - 1], zFront),
                            newVec3(x0, cellValues[dataRow][i2 - 1], zBack),
                            newVec3(x0, prevLeft, zBack),
                            outline
                    );
                }
            } else {
                Quad quad = makeQuad(
                        newVec3(x0, cellValues[dataRow][i2 - 1], zFront),
                        newVec3(x1, cellValues[dataRow][i2], zFront),
                        newVec3(x1, prevRight, zFront),
                        newVec3(x0, prevLeft, zFront),
                        style
                );
                quad.extras[0] = newVec3((float) ((x0 + x1) * 0.5), minCell, zFront);
                quad.extras[1] = newVec3((float) ((x0 + x1) * 0.5), maxCell, zFront);
                makeQuad(
                        newVec3(x1, cellValues[dataRow][i2], zBack),
                        newVec3(x0, cellValues[dataRow][i2 - 1], zBack),
                        newVec3(x0, prevLeft, zBack),
                        newVec3(x1, prevRight, zBack),
                        style
                );
                if (i2 >= sampleCount - 1) {
                    makeQuad(
                            newVec3(x1, cellValues[dataRow][i2], zBack),
                            newVec3(x1, prevRight, zBack),
                            newVec3(x1, prevRight, zFront),
                            newVec3(x1, cellValues[dataRow][i2], zFront),
                            outline
                    );
                }

                if (i2 <= 1) {
                    makeQuad(
                            newVec3(x0, prevLeft, zBack),
                            newVec3(x0, cellValues[dataRow][i2 - 1], zBack),
                            newVec3(x0, cellValues[dataRow][i2 - 1], zFront),
                            newVec3(x0, prevLeft, zFront),
                            outline
                    );
                }
            }

            // These strips join front and back along the top edge and the lower edge of the
            // segment; the corner order again depends on the same comparison.
            if (cellValues[dataRow][i2 - 1] >= prevLeft && cellValues[dataRow][i2] < prevRight) {
                makeQuad(
                        newVec3(x1, cellValues[dataRow][i2], zFront),
                        newVec3(x1, cellValues[dataRow][i2], zBack),
                        newVec3(x0, cellValues[dataRow][i2 - 1], zBack),
                        newVec3(x0, cellValues[dataRow][i2 - 1], zFront),
                        outline
                );
                makeQuad(
                        newVec3(x0, prevLeft, zBack),
                        newVec3(x0, prevLeft, zFront),
                        newVec3(x1, prevRight, zFront),
                        newVec3(x1, prevRight, zBack),
                        outline
                );
            } else {
                makeQuad(
                        newVec3(x0, cellValues[dataRow][i2 - 1], zFront),
                        newVec3(x0, cellValues[dataRow][i2 - 1], zBack),
                        newVec3(x1, cellValues[dataRow][i2], zBack),
                        newVec3(x1, cellValues[dataRow][i2], zFront),
                        outline
                );
                if (cellValues[dataRow][i2 - 1] < prevLeft && cellValues[dataRow][i2] >= prevRight) {
                    makeQuad(
                            newVec3(x1, prevRight, zBack),
                            newVec3(x1, prevRight, zFront),
                            newVec3(x0, prevLeft, zFront),
                            newVec3(x0, prevLeft, zBack),
                            outline
                    );
                } else {
                    makeQuad(
                            newVec3(x0, prevLeft, zBack),
                            newVec3(x0, prevLeft, zFront),
                            newVec3(x1, prevRight, zFront),
                            newVec3(x1, prevRight, zBack),
                            outline
                    );
                }
            }
        }

        // Both styles are released only after every quad has been emitted.
        outline.release();
        style.release();
        // Drops the row arrays; when sampleCount is not positive the rows are already null.
        int baseRow = 0;

        while (baseRow < rowCount) {
            if (sampleCount > 0) {
                cellValues[baseRow] = null;
            }

            baseRow++;
        }
    }

    /*
     * Derives chart axis bounds and tick steps, and builds fill styles for chart elements.
     * computeRange takes explicit bounds and steps from an axis, widens them by error-bar values, and
     * fills in whatever is missing using candidate steps of 1, 2 or 5 times a power of ten.
     * layoutLabel projects the corners of a unit box at plus and minus half the depth and takes the
     * shortest projected edges as the space available. It passes that space to scaleToRange, which
     * widens the tick step until padded labels fit. bold is set by computeRange and makes layoutLabel
     * skip this refitting. buildStyle turns an element's shape properties into a Material, with a
     * fallback gradient built from a base color.
     */
    private int layoutKind;

    /**
     * ratio is the available length per slot. The loop grows the step while the padded label
     * extent (limit) is larger than that length. The conditions step > 0 and count > 1 stop the
     * loop at a single slot and keep log10 away from non-positive input.
     */
    private void scaleToRange(int index, float extent, float limit, boolean horizontal) {
        float ratio = extent / (horizontal ? labelSize : axisSpan);
        if (horizontal) {
            while (limit > ratio && pointCount > 0 && labelSize > 1) {
                // The leading digit of the step chooses the growth. Steps 1, 5 and 10 are doubled,
                // and a step starting with 2 is multiplied by 2.5 (3.5 for a ChartAxis target).
                // This gives 1, 2, 5, 10 or 1, 2, 7, 14.
                int digit = (int) (pointCount / MathUtils.pow(10, MathUtils.floor(MathUtils.log10(pointCount))));
                float factor = (float) (target instanceof ChartAxis ? 3.5 : 2.5);
                pointCount = digit != 2 ? pointCount * 2 : pointCount * factor;
                // The bound is left as is when it is already a multiple of the new step (within
                // 0.0001); otherwise it moves to the next multiple. Example: upper 23, step 5,
                // quotient 4.6, floor 4, so the new upper is 25.
                float quotient = dashPattern[index] / (pointCount != 0 ? pointCount : 1);
                float whole = target instanceof ChartAxis ? (float) MathUtils.ceil(quotient) : (float) MathUtils.floor(quotient);
                dashPattern[index] = quotient - whole < 0.0001 ? dashPattern[index] : pointCount * (whole + 1);

                // The lower bound is floored to a multiple of the step, then the span and slot
                // count are recomputed. Example: base 3, step 5 gives 0, span 25 and 5 slots. The
                // "!= 0 ? : 1" guards avoid dividing by zero.
                baseX = (float) (MathUtils.floor(baseX / pointCount) * pointCount);
                scale2 = dashPattern[index] - baseX;
                labelSize = scale2 / (pointCount != 0 ? pointCount : 1);
                ratio = extent / (labelSize != 0 ? labelSize : 1);
            }
        } else {
            // Same widening as the horizontal branch, applied to the vertical fields.
            while (limit > ratio && indentLeft > 0 && axisSpan > 1) {
                int digit = (int) (indentLeft / MathUtils.pow(10, MathUtils.floor(MathUtils.log10(indentLeft))));
                float factor = (float) (target instanceof ChartAxis ? 3.5 : 2.5);
                indentLeft = digit != 2 ? indentLeft * 2 : indentLeft * factor;
                float quotient = barWidth / (indentLeft != 0 ? indentLeft : 1);
                float whole = target instanceof ChartAxis ? (float) MathUtils.ceil(quotient) : (float) MathUtils.floor(quotient);
                barWidth = quotient - whole < 0.0001 ? barWidth : indentLeft * (whole + 1);

                altX = (float) (MathUtils.floor(altX / indentLeft) * indentLeft);
                altY = barWidth - altX;
                axisSpan = altY / (indentLeft != 0 ? indentLeft : 1);
                ratio = extent / (axisSpan != 0 ? axisSpan : 1);
                // Keeps the per-slot width in step with the new slot count, so label layout uses
                // the widened spacing.
                labelWidth = this.clipRect.getRight() / (axisSpan != 0 ? axisSpan : 1);
            }
        }

        // Nothing else to do when neither slot count changed since the last call.
        if (labelSize == lineHeight && axisSpan == minValue) return;

        // release the cached layer once the scale has changed
        if (CurrencySymbols.sizeOrZero(cachedLayer) > 0 && index == 0) {
            CurrencySymbols.releaseAll(cachedLayer);
            if (cachedLayer != null) {
                cachedLayer.release();
                cachedLayer = null;
            }
        }
        // Record the current counts for the comparison on the next call.
        lineHeight = labelSize;
        minValue = axisSpan;
    }

    /**
     * Nothing is refit when computeRange marked the range as fixed by the axis settings.
     */
    private void layoutLabel(PathCanvas canvas, ShapeBase2 shape, Series series, int index) {
        if (bold) return;

        float v1 = labelHeight(bottomItem, canvas, shape, series, scale);
        float v2 = sumSeriesValue(canvas, shape, series, bottomItem, index);
        // Padding factor applied to the measured label extent: 1.35 for layoutKind 1, otherwise
        // 1.15, and three times that with an outline.
        float f = layoutKind == 1 ? 1.35F : 1.15F;
        if (hasOutline) f *= 3;

        Point2F p000 = projectToScreen(newVec3(0, 1, depth * -0.5F));
        Point2F p100 = projectToScreen(newVec3(1, 1, depth * -0.5F));
        Point2F p010 = projectToScreen(newVec3(0, 0, depth * -0.5F));
        Point2F p110 = projectToScreen(newVec3(1, 0, depth * -0.5F));

        Point2F p001 = projectToScreen(newVec3(0, 1, depth * 0.5F));
        Point2F p101 = projectToScreen(newVec3(1, 1, depth * 0.5F));
        Point2F p011 = projectToScreen(newVec3(0, 0, depth * 0.5F));
        Point2F p111 = projectToScreen(newVec3(1, 0, depth * 0.5F));

        // Lengths of the four x-direction edges and the four y-direction edges of the projected
        // box. The minimum of each set is the shortest space the labels can use under the
        // projection.
        float cdx101 = (float) MathUtils.absDouble(p100.x - p000.x);
        float cdx111 = (float) MathUtils.absDouble(p110.x - p010.x);
        float cdx001 = (float) MathUtils.absDouble(p101.x - p001.x);
        float cdx011 = (float) MathUtils.absDouble(p111.x - p011.x);
        float cdy001 = (float) MathUtils.absDouble(p010.y - p000.y);
        float cdy101 = (float) MathUtils.absDouble(p110.y - p100.y);
        float cdy011 = (float) MathUtils.absDouble(p011.y - p001.y);
        float cdy111 = (float) MathUtils.absDouble(p111.y - p101.y);

        float minCdx = MathUtils.minFloat(MathUtils.minFloat(MathUtils.minFloat(cdx101, cdx111), cdx001), cdx011);
        float minCdy = MathUtils.minFloat(MathUtils.minFloat(MathUtils.minFloat(cdy001, cdy101), cdy011), cdy111);

        // Without an outline the vertical space and the y component drive the horizontal field
        // group; with an outline the x-based values are used with the vertical group.
        float limit = !hasOutline ? minCdy : minCdx;
        // Combines the measured extent v1 and offset v2 with the sine and cosine of -startAngle,
        // so rotated labels are measured along the axis direction.
        float px = (float) (v1 * MathUtils.cos(-startAngle) + v2 * MathUtils.sin(-startAngle));
        float py = (float) (v1 * MathUtils.sin(-startAngle) + v2 * MathUtils.cos(-startAngle));
        float extent = !hasOutline ? py : px;
        scaleToRange(index, limit, f * extent, !hasOutline);

        ChartAxis axis;
        ChartLeafPartD du;
        // A ChartAxis target with no majorUnit gets a second pass on the vertical group, using the
        // shortest x edge and the padded offset.
        if (this.target instanceof ChartAxis && (du = (axis = (ChartAxis) target).majorUnit) == null) {
            scaleToRange(index, minCdx, f * v2, false);
        }
    }

    /**
     * Builds one total per sample from all series. When neither aggregated nor filled is set, the
     * first series seeds positive values and every other value is added: 3 from series 0 plus 4
     * from series 1 gives 7. Otherwise only the first series is used. A null list gives an
     * all-zero array, and null entries are skipped.
     */
    private float[] accumulateValues(Series series) {
        float[] result = new float[this.sampleCount];
        clearArray(result, this.sampleCount);
        if (series.series == null) return result;

        int size = CurrencySymbols.sizeOrZero(series.series);
        for (int i = 0; i < size; i++) {
            final SeriesBase st;
            if ((st = (SeriesBase) CurrencySymbols.itemAtRaw(series.series, i)) == null) continue;

            for (int k = 0; k < this.sampleCount; k++) {
                float v = (float) getValueAt(st, k);
                // the values of a series end at this sentinel
                if (v == 2.1474836E09F) break;

                if (!this.aggregated && !this.filled) {
                    result[k] = v > 0 && i == 0 ? v : result[k] + v;
                } else if (i == 0) {
                    result[k] = v > 0 ? v : result[k] + v;
                }
            }
        }
        return result;
    }

    /**
     * Adds the absolute value of every sample across all series. Positive values are added and
     * others are subtracted, so 3 and -4 give 7. Reading stops at the sentinel, as in
     * accumulateValues.
     */
    private float[] accumulateSigned(Series series) {
        float[] result = new float[this.sampleCount];
        clearArray(result, this.sampleCount);
        if (series.series == null) return result;

        int size = CurrencySymbols.sizeOrZero(series.series);
        float v;
        for (int i = 0; i < size; i++) {
            final SeriesBase st;
            if ((st = (SeriesBase) CurrencySymbols.itemAtRaw(series.series, i)) == null) continue;

            for (int k = 0; k < this.sampleCount; k++) {
                if ((v = (float) getValueAt(st, k)) == 2.1474836E09F) break;
                result[k] = v > 0 ? result[k] + v : result[k] - v;
            }
        }
        return result;
    }

    /**
     * Flattens every bar series into one array of rowCount*sampleCount values, kept ascending by
     * an insertion step after each write.
     */
    private float[] collectSorted(ChartBarGroupBase group) {
        int total = this.rowCount * this.sampleCount;
        float[] result = new float[total];
        int n = 0;
        clearArray(result, total);
        if (group.series == null) return result;

        int size = CurrencySymbols.sizeOrZero(group.series);
        for (int i = 0; i < size; i++) {
            final BarSeries st;
            if ((st = (BarSeries) CurrencySymbols.itemAtRaw(group.series, i)) == null) continue;

            // n only advances on a completed iteration. A sentinel is therefore written at n and
            // overwritten by the next series, but it stays in place if the last series ends with
            // one.
            for (int k = 0; k < this.sampleCount; k++, n++) {
                result[n] = (float) getValueAt(st, k);
                if (result[n] == 2.1474836E09F) break;
                // insertion step keeps the collected values sorted
                if (n > 0) {
                    int s = n;
                    // Moves the new value left until the prefix result[0..n] is ascending again;
                    // the earlier values are already sorted.
                    while (s > 0 && result[s] < result[s - 1]) {
                        float t = result[s];
                        result[s] = result[s - 1];
                        result[s - 1] = t;
                        s--;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Reads the step value (dataLeaf) from a ChartAxis3 and returns 0 for any other element or
     * when dataLeaf is absent.
     */
    private static float getMinValue(ChartGroupSimple element, float fallback) {
        ChartAxis3 axis;
        ChartLeafPartD dataLeaf;
        return element instanceof ChartAxis3 && (dataLeaf = (axis = (ChartAxis3) element).majorUnit) != null
            ? (float) dataLeaf.valueRef.toDouble()
            : 0;
    }

    /**
     * Reads scaling.minValue, which computeRange treats as the lower bound; fallback is returned
     * when the element or leaf is absent.
     */
    private static float getMaxValue(ChartGroupSimple element, float fallback) {
        ChartAxis3 axis;
        AxisScaling scaling;
        ChartLeafPartF leaf;
        return element instanceof ChartAxis3 && (scaling = (axis = (ChartAxis3) element).scaling) != null && (leaf = scaling.minValue) != null
            ? (float) leaf.valueRef.toDouble()
            : fallback;
    }

    /**
     * Reads scaling.maxValue, which computeRange treats as the upper bound; fallback is returned
     * when the element or leaf is absent.
     */
    private static float getLowerValue(ChartGroupSimple element, float fallback) {
        ChartAxis3 axis;
        AxisScaling scaling;
        ChartLeafPartE leaf;
        return element instanceof ChartAxis3 && (scaling = (axis = (ChartAxis3) element).scaling) != null && (leaf = scaling.maxValue) != null
            ? (float) leaf.valueRef.toDouble()
            : fallback;
    }

    /**
     * The three has... checks test for the same leaves the three getters read, so computeRange can
     * tell an explicit value from a fallback.
     */
    private static boolean hasMainAxis(ChartGroupSimple element) {
        ChartAxis3 axis;
        ChartLeafPartD dataLeaf;
        return element instanceof ChartAxis3 && (dataLeaf = (axis = (ChartAxis3) element).majorUnit) != null;
    }

    private static boolean hasSecondAxis(ChartGroupSimple element) {
        ChartAxis3 axis;
        AxisScaling scaling;
        ChartLeafPartF leaf;
        return element instanceof ChartAxis3 && (scaling = (axis = (ChartAxis3) element).scaling) != null && (leaf = scaling.minValue) != null;
    }

    private static boolean hasThirdAxis(ChartGroupSimple element) {
        ChartAxis3 axis;
        AxisScaling scaling;
        ChartLeafPartE leaf;
        return element instanceof ChartAxis3 && (scaling = (axis = (ChartAxis3) element).scaling) != null && (leaf = scaling.maxValue) != null;
    }

    /**
     * Widens a bound by error-bar amounts measured from start, not from the running result. Mode 0
     * uses minus references and keeps the smallest start - v. Mode 1 uses plus references and
     * keeps the largest start + v. Example: start 10, minus values 2 and 5 give 5. Any other mode
     * leaves start unchanged.
     */
    private static float clampByValues(Series series, int mode, float start) {
        float result = start;
        ObjectList seriesList;
        int size = CurrencySymbols.sizeOrZero(seriesList = series != null ? series.series : null);
        for (int i = 0; i < size; i++) {
            final SeriesBase entry;
            if ((entry = (SeriesBase) CurrencySymbols.itemAtRaw(seriesList, i)).errorBars == null) continue;

            UpDownBars bars = entry.errorBars;
            NumericReference reference = null;
            if (mode == 0) {
                NumericReferenceHolder minus;
                reference = (minus = bars.minus) != null ? minus.numberReference : null;
            } else if (mode == 1) {
                NumericDataSource plus;
                reference = (plus = bars.plus) != null ? plus.numRef : null;
            }
            NumericCache cache;
            ObjectList pts;
            for (int pointSize = CurrencySymbols.sizeOrZero(pts = (cache = reference != null ? reference.numberCache : null) != null ? cache.points : null), t = 0; t < pointSize; t++) {
                final NumericDataRef numPoint = (NumericDataRef) CurrencySymbols.itemAtRaw(pts, t);
                TextBuffer3 value = numPoint != null && numPoint.dataPoint != null ? numPoint.dataPoint.value : null;
                float v = (float) value.toDouble();
                result = mode == 0 ? MathUtils.minFloat(result, start - v) : MathUtils.maxFloat(result, start + v);
            }
        }
        return result;
    }

    // 标签分级等分，根据最大最小值确定每级区间维度即1／2／5，
    private static double niceStep(double m1, double m2) {
        // For m1 0 and m2 37: t1 is 3.7, o1 is 10, o2 is 10/2 = 5 and o3 is 100/5 = 20. The
        // smallest is 5, which gives about 8 intervals. The range needs m2 > m1 for log10 to be
        // defined.
        double t1 = (m2 - m1) / 10;

        double o1 = MathUtils.pow(10, MathUtils.ceil(MathUtils.log10(t1)));
        double o2 = MathUtils.pow(10, MathUtils.ceil(MathUtils.log10(t1 * 2))) / 2;
        double o3 = MathUtils.pow(10, MathUtils.ceil(MathUtils.log10(t1 * 5))) / 5;

        // 找出其中最小的，确定区间维度
        t1 = MathUtils.minDouble(o1, MathUtils.minDouble(o2, o3));

        return t1;
    }

    /**
     * Uses the same three candidates as niceStep but picks among them by the fractional part of
     * the range. Example: range 3.7 gives candidates 1, 0.5 and 2. The fraction 0.7 is not below
     * 0.5 but is below 1, so the step is 1.
     */
    private static double niceBounds(double m1, double m2) {
        // range between the bounds
        final double range = m2 - m1;
        double t1 = range / 10;

        double o1 = MathUtils.pow(10, MathUtils.ceil(MathUtils.log10(t1)));
        double o2 = MathUtils.pow(10, MathUtils.ceil(MathUtils.log10(t1 * 2))) / 2;
        double o3 = MathUtils.pow(10, MathUtils.ceil(MathUtils.log10(t1 * 5))) / 5;

        // the middle candidate lies strictly between the smallest and the largest one
        double minLoc = MathUtils.minDouble(o1, MathUtils.minDouble(o2, o3));
        double maxLoc = MathUtils.maxDouble(o1, MathUtils.maxDouble(o2, o3));
        // When two candidates are equal, no value lies strictly between, and the middle stays at
        // the minimum.
        double midLoc = minLoc;
        if (o1 > minLoc && o1 < maxLoc)
            midLoc = o1;
        else if (o2 > minLoc && o2 < maxLoc) midLoc = o2;
        else if (o3 > minLoc && o3 < maxLoc) midLoc = o3;

        // the fractional part of the range picks the candidate
        double t2 = maxLoc;
        double t3 = range - MathUtils.floor(range);
        if (t3 < minLoc) {
            t2 = minLoc;
        } else if (t3 < midLoc) t2 = midLoc;

        return t2;
    }

    /**
     * Decides whether the axis starts at m1 or at 0. A negative minimum is always kept. With one
     * category, one series and no aggregation or fill, m1 is also kept unless it is positive and
     * the span exceeds it. Example: 10..15 keeps 10, and 10..50 gives 0.
     */
    private float clipRange(ShapeBase2 shape, Series series, float m1, float m2) {
        ObjectList axis1 = getLabels(shape);
        ObjectList listSer = series.series;
        boolean stream =
            (!this.aggregated && !this.filled
                && CurrencySymbols.sizeOrZero(axis1) == 1 && CurrencySymbols.sizeOrZero(listSer) == 1);
        if ((stream && !(m1 > 0 && (m2 - m1) > m1)) || m1 < 0) {
            return m1;
        }
        return 0;
    }

    /**
     * Returns (tick, upper). Unless a filled shape has an outline, the upper bound is padded by 5%
     * of the span and rounded up to a multiple of the tick. Example: 0..37 pads to 38.85, niceStep
     * gives 5, 38.85/5 = 7.77, so the result is (5, 40).
     */
    private Point2F resolveEnd(ShapeBase2 shape, float m1, float m2, float tick1) {
        float span = m2 - m1;
        boolean increment = hasOutline && shape.filled;

        float tick2 = increment ? m2 : m2 + 0.05F * span;
        float tick = tick1 == 0 ? (float) niceStep(m1, tick2) : tick1;
        float t = tick2 / tick;
        float t2 = (float) MathUtils.floor(t);
        float upper2 = !increment && !(t - t2 < 0.0001) ? tick * (t2 + 1) : tick2;
        return newVec2(tick, upper2);
    }

    private float resolveStep(ShapeBase2 shape, float m1, float m2, float tick1) {
        float span = m2 - m1;
        boolean increment = hasOutline && shape.filled;
        // The step is chosen for the range padded by 5%, as resolveEnd pads it.
        float ext = 0.05F * span;

        return tick1 == 0 ? (float) niceBounds(m1, increment ? m2 : m2 + ext) : tick1;
    }

    /**
     * Returns (lower, upper, step) as x, y, z. lower holds the lower bound, upper the upper
     * bound and step the step, each starting from the axis settings or the data range m1..m2.
     */
    private Vec3 computeRange(ShapeBase2 shape, Series series, float m1,
                              float m2, boolean stream, ChartGroupSimple yLimits) {
        float step = getMinValue(yLimits, 0);
        float lower = getMaxValue(yLimits, m1);
        float upper = getLowerValue(yLimits, m2);
        boolean yMain = hasMainAxis(yLimits);
        boolean yData = hasSecondAxis(yLimits);
        boolean yUpperData = hasThirdAxis(yLimits);

        lower = clampByValues(series, 0, lower);
        upper = clampByValues(series, 1, upper);

        // The range counts as fixed when the axis gives a step, or gives both bounds.
        bold = yData && yUpperData || yMain;
        if (yMain) {
            if (!yData && yUpperData) {
                // Step and upper given: the lower bound is set a whole number of steps below the
                // upper. Example: step 5, upper 40, lower 3 gives ceil(37/5) = 8, so 0.
                lower = (upper == 1 ? 0 : upper - step * (float) MathUtils.ceil((upper - lower) / step));
            } else if (!yUpperData && yData) {
                // Step and lower given: the upper bound is set a whole number of steps above the
                // lower. Example: 3, 37 and step 5 give 3 + 5*7 = 38.
                upper = lower + step * (float) MathUtils.ceil((upper - lower) / step);
            } else if (!yData && !yUpperData) {
                // Only the step given: the lower bound is floored to a multiple of it and the
                // upper bound comes from resolveEnd.
                lower = (float) (MathUtils.floor(lower / step) * step);
                Point2F vec2 = resolveEnd(shape, lower, upper, step);
                lower = clipRange(shape, series, lower, upper);
                upper = vec2.y;
            }
        } else if (!yData && yUpperData) {
            // Only the upper bound given: the lower bound may drop to 0, then the step is chosen
            // and the lower bound floored to a multiple of it.
            lower = clipRange(shape, series, lower, upper);
            step = (float) niceStep(lower, upper);
            lower = (float) (MathUtils.floor(lower / step) * step);
        } else if (!yUpperData && yData) {
            // Only the lower bound given: resolveEnd supplies both the rounded upper bound and the
            // tick.
            upper = resolveEnd(shape, lower, upper, step).y;
            step = resolveEnd(shape, lower, upper, step).x;
        } else if (!yData && !yUpperData) {
            lower = clipRange(shape, series, lower, upper);
            upper = resolveEnd(shape, lower, upper, step).y;
            // The stream case picks its step by niceBounds against the unpadded data maximum m2.
            if (stream) {
                step = resolveStep(shape, lower, m2, step);
            } else {
                step = resolveEnd(shape, lower, upper, step).x;
            }
            // A positive lower bound moves down so the range covers about ten steps. Example:
            // 10..14 with step 1 rounds to 4 steps, so the lower bound drops by 6 to 4.
            if (lower > 0) {
                lower -= (float) (10.0 - MathUtils.round((upper - lower) / step)) * step;
            }
        } else if (yData && yUpperData) {
            step = (float) niceStep(lower, upper);
        }
        return newVec3(lower, upper, step);
    }

    /**
     * Maps each supported element type to its shape properties and returns null for any other
     * element.
     */
    private static ShapeProperties2 getStyleData(ChartGroupSimple object) {
        ShapeProperties2 props = null;
        if (object instanceof SeriesBase) {
            props = ((SeriesBase) object).shapeProperties;
        } else if (object instanceof ChartAxis) {
            props = ((ChartAxis) object).spPr;
        } else if (object instanceof CatAxis) {
            props = ((CatAxis) object).spPr;
        } else if (object instanceof ChartAxis3) {
            props = ((ChartAxis3) object).spPr;
        } else if (object instanceof ChartSpace) {
            props = ((ChartSpace) object).spPr;
        } else if (object instanceof DataPoint) {
            props = ((DataPoint) object).spPr;
        } else if (object instanceof PlotArea) {
            props = ((PlotArea) object).spPr;
        } else if (object instanceof ShapeHolderPart) {
            props = ((ShapeHolderPart) object).shapeProperties;
        } else if (object instanceof ShapeHolder) {
            props = ((ShapeHolder) object).shapeProperties;
        } else if (object instanceof DataMarker) {
            props = ((DataMarker) object).shapeProperties;
        } else if (object instanceof SeriesFormat) {
            props = ((SeriesFormat) object).spPr;
        }
        return props;
    }

    /**
     * Looks up theme color index + 4 (the accents, which no color map remaps) in the theme of
     * shape when a shape is given, and uses a fixed color otherwise.
     */
    private static int computeOffset(int index, ShapeElement shape, Series series) {
        int color;
        if (shape != null) {
            color = ChartPartConverter.resolveThemeColor(index + 4, shape, null);
        } else {
            color = 0xFFFFFF00;
        }
        return color;
    }

    /**
     * Returns false for shapeKind 1–16 and 33–40, and true for every other kind. buildStyle uses
     * this to choose between the fallback gradient and a plain color.
     */
    private static boolean supportsFill(ShapeBase2 shape) {
        boolean has = true;
        switch (shape.shapeKind) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
                has = false;
                break;
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
                has = false;
                break;
            default:
                break;
        }
        return has;
    }

    /**
     * An explicit solid fill wins over a gradient, which wins over noFill; the fallback applies
     * only when none is set. Line properties may then override the result.
     */
    private AxisSettings buildStyle(ChartGroupSimple object, ShapeBase2 shape, int base) {
        AxisSettings material = new AxisSettings();
        ShapeProperties2 props = getStyleData(object);

        ColorFillEffect
            fill = null,
            lnFill = null;
        GradientFill grad = null;
        LineProperties ln = null;
        NoEffectProps no = null, lnNo = null;
        boolean hasFill = false, hasGrad = false, hasNo = false, hasLn = false;
        if (props != null) {
            fill = props != null ? props.solidFill : null;
            hasFill = fill != null;
            grad = props != null ? props.gradFill : null;
            hasGrad = grad != null;
            no = props != null ? props.noFill : null;
            hasNo = no != null;
            ln = props != null ? props.ln : null;
            hasLn = ln != null;
        }
        boolean isShape = object instanceof ShapeHolderPart || object instanceof ShapeHolder;
        boolean isAx = object instanceof CatAxis || object instanceof ChartAxis || object instanceof ChartAxis3;
        boolean isLine = object instanceof LineSeries;
        boolean isScatter = object instanceof ScatterSeries;
        boolean hasDefault = !hasFill && !hasGrad && !hasNo;

        // kind: 0 two-stop gradient, 1 plain color, 2 gradient stops, 4 transparent
        if (hasFill) {
            material.lowBound = applyLabelStyle(shape, fill, base);
            material.kind = 1;
        } else if (hasGrad) {
            ObjectList list;
            GradientStopList lst = grad != null ? grad.stops : null;
            float[] rpos = new float[
                CurrencySymbols.sizeOrZero(list = lst != null ? lst.list : null)];
            int[] rcolors = new int[CurrencySymbols.sizeOrZero(list)];
            TextBuffer3 pos;
            for (int ar = 0; ar < CurrencySymbols.sizeOrZero(list); ar++) {
                final GradientStop stop;
                pos = (stop = (GradientStop) CurrencySymbols.itemAt(list, ar)) != null ? stop.pos : null;
                int sort = this.hasOutline ? CurrencySymbols.sizeOrZero(list) - 1 - ar : ar;
                // Stop positions are divided by 100000 into fractions, so 50000 becomes 0.5. With
                // an outline the positions are stored in reverse order while the colors keep their
                // order.
                rpos[sort] = (float) pos.toDouble() / 100000;
                rcolors[ar] = applyLabelStyle(shape, stop, base);
            }
            material.table = new LookupTable(rcolors, rpos, CurrencySymbols.sizeOrZero(list));
            material.kind = 2;
        } else if (hasNo) {
            material.lowBound = 0xFFFFFF00;
            material.kind = 4;
        } else if (hasDefault) {
            if (supportsFill(shape) && (!isShape || !isLine || !isAx)) {
                float[] rpos = new float[2];
                int[] rcolors = new int[2];
                Rgba from = colorFromArgb(base);
                float v = 0;
                // The light stop raises each channel by 0.3, capped at 1: red 0.8 becomes 1.0,
                // which is 255. The dark stop is lowered by 0.3 only when the base is pure white;
                // otherwise it equals the base.
                boolean isWhite = from.red == 1 && from.green == 1 && from.blue == 1;
                if (isWhite) v = 0.3F;
                int lightR = (int) ((float) (from.red + 0.3 > 1 ? 1 : from.red + 0.3) * 0xFF);
                int lightG = (int) ((float) (from.green + 0.3 > 1 ? 1 : from.green + 0.3) * 0xFF);
                int lightB = (int) ((float) (from.blue + 0.3 > 1 ? 1 : from.blue + 0.3) * 0xFF);
                int lightA = (int) ((from.alpha) * 0xFF);

                int darkR = (int) ((from.red - v < 0 ? 0 : from.red - v) * 0xFF);
                int darkG = (int) ((from.green - v < 0 ? 0 : from.green - v) * 0xFF);
                int darkB = (int) ((from.blue - v < 0 ? 0 : from.blue - v) * 0xFF);
                int darkA = (int) ((from.alpha) * 0xFF);

                // Packs each stop with red in the top byte, then green, then blue, and alpha in
                // the lowest byte.
                rcolors[0] = (lightG & 0xFF) << 16 | (lightB & 0xFF) << 8 | (lightR & 0xFF) << 24 | (lightA & 0xFF);
                rcolors[1] = (darkG & 0xFF) << 16 | (darkB & 0xFF) << 8 | (darkR & 0xFF) << 24 | (darkA & 0xFF);

                rpos[0] = 0;
                rpos[1] = 1;

                material.lowBound = base;
                material.table = new LookupTable(rcolors, rpos, 2);
                material.kind = 0;
            } else {
                material.lowBound = base;
                material.kind = 1;
            }
        }
        if (hasLn) {
            lnFill = ln != null ? ln.solidFill : null;
            lnNo = ln != null ? ln.noFill : null;
            // For shapes, axes, line series and scatter series, the line fill replaces the main
            // color and kind. For other elements it only sets lineColor and keeps the body fill.
            if (isShape || isAx || isLine || isScatter) {
                if (lnFill != null) {
                    material.lowBound = applyLabelStyle(shape, lnFill, base);
                    material.kind = 1;
                } else if (lnNo != null) {
                    material.lowBound = 0xFFFFFF00;
                    material.kind = 4;
                }
            } else if (lnFill != null) {
                material.highBound = applyLabelStyle(shape, lnFill, base);
            } else if (lnNo != null) {
                material.highBound = 0xFFFFFF00;
            }
        }
        return material;
    }

    /*
     * Turns chart group data into drawing output: sectors through buildSector, point markers and
     * scatter markers on a PathCanvas, 3D line ribbons through makeQuad, 2D line paths with
     * least-squares trend lines, and gradient paints. Every draw method reads the shared layout state
     * in the instance fields (category and series counts, value-axis offset and range, ordering flags,
     * axis3), so those must be set before any of them runs. Materials and color overrides fetched per
     * series or per point are released right after use. A value equal to 2.1474836E09F ends the walk
     * over a series' categories.
     */
	private float origVar = 0.0f;
	private float negVar = 0.0f;
	private float posVar = 0.0f;
	private float dataLabels = 0.0f;
	private float gapWidth = 0.0f;
	/**
	 * overlap is subtracted from values as the value-axis offset, and holeSize serves as the
	 * value-axis range, in the line, ribbon and trend drawing; the scatter branch reads them as
	 * minimum Y and Y range.
	 */
	private float overlap = 0.0f;
	private float holeSize = 0.0f;
	private float[] catAxis = null;
	/**
	 * categories bounds the series loops in drawSurface and drawTrendLine and the row clearing in
	 * barPieSubChanges, while seriesCount sizes every per-category array and bounds the category
	 * loops.
	 */
	private int categories = 0;
	/**
	 * When mapStart or forceBarRoundnessFalse is set, values are stacked (accumulated or taken
	 * from the stacked table) instead of drawn raw.
	 */
	private boolean mapStart = false;
	private boolean forceBarRoundnessFalse = false;
	private boolean layoutForRadar = false;
	/**
	 * noGaps reverses the order in which categories are read; in barPieSubChanges, foundAXSection
	 * does the same for the series row and category slot.
	 */
	private boolean noGaps = false;
	private boolean foundAXSection = false;
	public float textTransform = 0.0f;

	/**
	 * Emits one sector per category of every series in bars.values, pairing each value's base and
	 * top with that category's accumulated totals and a position from barVector. Each point's
	 * material comes from its explicit data point when that point has shape properties, and from
	 * the series otherwise.
	 */
	private void barPieSubChanges(ShapeBase2 s, ChartBarGroupBase bars, int ridx) {
		ObjectList vertList = s.connections;
		ObjectList serieList = bars.series;
		// The single-series case always uses raw values, even when stacking flags are set.
		boolean singleSerie = CurrencySymbols.sizeOrZero((NodeArray) vertList) == 1 && CurrencySymbols.sizeOrZero((NodeArray) serieList) == 1;
		float[][] stacked = buildCumulativeSums((Series) bars);
		float[] sums = accumulateValues(bars);
		float[] maxes = accumulateSigned(bars);
		float[] widths = collectSorted(bars);
		ShapeElement shapeChanges = getFontFace(s);
		int numOfSeries = CurrencySymbols.sizeOrZero((NodeArray) serieList);
		for (int sridx = 0; sridx < numOfSeries; sridx++) {
			BarSeries serie = (BarSeries) CurrencySymbols.itemAt(serieList, sridx);
			if (serie != null) {
				// Reversed order maps series 0 to row categories-1; for example, with 3
				// categories, series 0 reads stacked row 2.
				int vert = !this.noGaps && !this.foundAXSection ? sridx : this.categories - 1 - sridx;
				float[] rootIndexes = new float[this.seriesCount];
				ObjectList pts = serie != null ? serie.dataPoints : null;
				for (int cat = 0; cat < this.seriesCount; cat++) {
					rootIndexes[cat] = stacked[vert][cat];
				}
				// An explicit series index takes priority over the row number when choosing the
				// color.
				int colorIdx = computeOffset(serie.index == null ? vert : serie.index.value, shapeChanges, bars);
				// rank of each category's explicit data point within the point list, 0 when none
				int[] ranks = new int[this.seriesCount];
				int rank = 0;
				// Example: a point list of [idx=2, idx=0] gives ranks[2]=1 and ranks[0]=2, so
				// category 0 later fetches list item 1; out-of-range idx values are ignored.
				for (int i = 0; i < this.seriesCount; i++) {
					DataPoint pt = (DataPoint) CurrencySymbols.itemAt((NodeArray) pts, i);
					ChartIntValue idx = pt != null ? pt.idx : null;
					if (idx != null) {
						rank++;
						if (idx.value >= 0 && idx.value < ranks.length) {
							ranks[idx.value] = rank;
						}
					}
				}
				for (int cat = 0; cat < this.seriesCount; cat++) {
					float valueX = (float) getValueAt(serie, cat);
					int catIndex = getCountAt(serie, cat);
					// This value ends the series here, so later categories get no sector.
					if (valueX == 2.1474836E09F) {
						break;
					}
					// Stacked example: a value of 3 whose stacked total is 7 gives top 7 and base
					// 7-3=4; unstacked, it gives top 3 and base 0.
					float valueY = !this.forceBarRoundnessFalse && !this.mapStart || singleSerie ? valueX : rootIndexes[cat];
					float valueYUndef = !this.forceBarRoundnessFalse && !this.mapStart || singleSerie ? 0.0f : valueY - valueX;
					int si2 = !this.noGaps && !this.foundAXSection ? catIndex : this.seriesCount - 1 - catIndex;
					DataPoint pt2 = null;
					if (ranks[catIndex] > 0) {
						pt2 = (DataPoint) CurrencySymbols.itemAt((NodeArray) pts, ranks[catIndex] - 1);
					}
					AxisSettings mat = (pt2 != null ? pt2.spPr : null) != null ? buildStyle(pt2, s, colorIdx) : buildStyle(serie, s, colorIdx);
					// Negative values are skipped unless layoutForRadar or a nonzero overlap is
					// set, and under layoutForRadar a nonzero negVar is also required; zero and
					// positive values are always built.
					if ((this.layoutForRadar || this.overlap != 0.0f) && (!this.layoutForRadar || this.negVar != 0.0f) || !(valueX < 0.0f)) {
						buildSector(bars, newVec2(valueYUndef, valueY), newVec2(sums[catIndex], maxes[catIndex]), newVec3(ridx, vert, si2), mat, widths, singleSerie, serie);
					}
					// The material is released on every iteration, including when the sector was
					// skipped.
					mat.release();
				}
			}
		}
		if (shapeChanges != null) {
			shapeChanges.release();
		}
		// Drops each stacked row after use; the rows are cleared only when seriesCount is
		// positive.
		for (int k = 0; k < this.categories; k++) {
			if (this.seriesCount > 0) {
				stacked[k] = null;
			}
		}
	}

	/**
	 * Picks a marker bit code for a series: an explicit symbol selects from the table, and a
	 * series without one gets a bit that rotates with its index.
	 */
	private static int resolveStyleCode(SeriesBase s, int seriesIndex) {
		int markerStyles[] = {256, 2048, 8, 1024, 1, 512, 16, 128, 32, 64};
		DataMarker marker = s != null ? s.marker : null;
		MarkerSymbol sym = marker != null ? marker.symbol : null;
		int code = sym != null ? sym.symbol : 0;
		// A symbol whose code falls outside 1..10 falls back to entry 5, so code 3 yields 8 and
		// code 0 or 11 yields 1.
		int i = (sym == null || code <= 0 || code > markerStyles.length) ? 5 : code;
		// Without a symbol, series 0 gets 1<<3 = 8 and series 7 gets 1<<0 = 1, cycling every ten
		// series.
		int code2 = sym != null ? markerStyles[i - 1] : 1 << ((seriesIndex + 3) % 10);
		if (code2 > 2048) {
			code2 = 1;
		}
		return code2;
	}

	/**
	 * Draws point markers with error bars for category line groups (area groups excluded), or
	 * value-positioned markers for scatter groups; other group types draw nothing.
	 */
	private void drawSeriesLines(PathCanvas canvas, final FloatRect plotRect, final ShapeBase2 shape, final Series serie) {
		ObjectList serieList = serie.series;
		ShapeElement shapeChanges = getFontFace(shape);
		if (serie instanceof ChartGroup && !(serie instanceof AreaChartGroup2)) {
			CrossBetween crossBetween = this.axis3 != null ? this.axis3.crossBetween : null;
			boolean between = crossBetween != null ? crossBetween.between : false;
			float[] allY = new float[this.seriesCount];
			clearArray(allY, this.seriesCount);
			float[] allX = new float[this.seriesCount];
			clearArray(allX, this.seriesCount);
			float[] sums = accumulateValues(serie);
			float[] maxes = accumulateSigned(serie);
			float catNegVar = this.overlap;
			float range = this.holeSize;
			float totalVar = range + catNegVar;
			float catVar = this.mapStart && this.forceBarRoundnessFalse ? totalVar : 1.0f;
			// Without crossBetween, points sit on category edges: seriesCount 5 gives catWidth
			// 0.25 and x at 0, 0.25 … 1.0; with it, catWidth is 0.2 and adj shifts each point 0.1
			// to the center.
			float catWidth = 1.0f / ((float) this.seriesCount - (between ? 0 : 1));
			float adj = between ? catWidth / 2.0f : 0.0f;
			int numOfSeries = CurrencySymbols.sizeOrZero((NodeArray) serieList);
			for (int sridx = 0; sridx < numOfSeries; sridx++) {
				LineSeries serie2 = (LineSeries) CurrencySymbols.itemAt(serieList, sridx);
				if (serie2 != null) {
					int seriesIndex = sridx;
					int styleIndex = serie2.index == null ? seriesIndex : serie2.index.value;
					DataMarker marker = serie2 != null ? serie2.marker : null;
					int style = resolveStyleCode(serie2, seriesIndex);
					int colorIdx = computeOffset(styleIndex, shapeChanges, serie);
					AxisSettings markerStyle = buildStyle(marker, shape, colorIdx);
					// a marker without its own line color takes the series color
					if (markerStyle.highBound == -256) {
						AxisSettings lineMat = buildStyle(serie2, shape, colorIdx);
						markerStyle.highBound = lineMat.lowBound;
						lineMat.release();
					}
					for (int cat = 0; cat < this.seriesCount; cat++) {
						// noGaps reads values in reverse while x positions still advance left to
						// right.
						int catIndex = this.noGaps ? this.seriesCount - 1 - cat : cat;
						float xpos = plotRect.getLeft() + cat * catWidth * plotRect.getRight();
						float xpos2 = xpos + adj * plotRect.getRight();
						float valueY = (float) getValueAt(serie2, catIndex);
						if (valueY == 2.1474836E09F) {
							break;
						}
						// Stacking keeps a running total per category across series, so each
						// series' marker sits on top of the previous ones.
						allY[cat] = !this.forceBarRoundnessFalse && !this.mapStart ? valueY : allY[cat] + valueY;
						// With forceBarRoundnessFalse, each category is scaled by its larger
						// magnitude, either maxes or the negated sums, and curVarY picks the
						// matching span, so the value becomes a proportion of that span.
						float curTotalY = !this.forceBarRoundnessFalse ? 1.0f : maxes[cat] >= -sums[cat] ? maxes[cat] : -sums[cat];
						float curVarY = this.forceBarRoundnessFalse ? maxes[cat] >= -sums[cat] ? totalVar : -catNegVar : catVar;
						float value = allY[cat] * curVarY / curTotalY - catNegVar;
						// Unstacked example: overlap 0 and holeSize 10 put a value of 4 at 40% of
						// the height up from the bottom; a zero range divides by 1.
						float ypos = plotRect.getTop() + plotRect.getBottom() - value / (range != 0.0f ? range : 1.0f) * plotRect.getBottom();
						// Error bars are drawn before the marker so the marker paints over them;
						// the marker size is origVar times 7.
						drawErrorBars(plotRect, serie, canvas, xpos2, ypos, seriesIndex, cat, 7.0f);
						drawMarker(canvas, xpos2, ypos, markerStyle, this.origVar, style, this.origVar * 7.0f);
					}
					markerStyle.release();
				}
			}
		} else if (serie instanceof ScatterChart) {
			// In the scatter branch, x is scaled by negVar+posVar without subtracting a minimum,
			// while y subtracts overlap before dividing by holeSize.
			float grx = plotRect.getLeft();
			float gry = plotRect.getTop();
			float grw = plotRect.getRight();
			float grh = plotRect.getBottom();
			float minX = this.negVar;
			float rangeX = this.posVar;
			float totalValueX = rangeX + minX;
			float minY = this.overlap;
			float rangeY = this.holeSize;
			int numOfSeries2 = CurrencySymbols.sizeOrZero((NodeArray) serieList);
			for (int sridx2 = 0; sridx2 < numOfSeries2; sridx2++) {
				ScatterSeries ser = (ScatterSeries) CurrencySymbols.itemAt(serieList, sridx2);
				if (ser != null) {
					int serIndex = sridx2;
					int style = resolveStyleCode(ser, serIndex);
					int colorIdx2 = computeOffset(serIndex, shapeChanges, serie);
					ObjectList values = getDataList(ser);
					for (int nth2 = 0; nth2 < CurrencySymbols.sizeOrZero((NodeArray) values); nth2++) {
						float valueX2 = getValue(ser, nth2);
						float valueY2 = getValueAt(values, nth2);
						// A new material is fetched and released for every point.
						AxisSettings markerStyle = buildStyle(ser, shape, colorIdx2);
						float xpos3 = grx + valueX2 / (totalValueX != 0.0f ? totalValueX : 1.0f) * grw;
						float ypos2 = gry + grh - (valueY2 - minY) / (rangeY != 0.0f ? rangeY : 1.0f) * grh;
						// A fill color still at -256 is replaced with the raw color offset.
						if (markerStyle.lowBound == -256) {
							markerStyle.lowBound = colorIdx2;
						}
						drawMarker(canvas, xpos3, ypos2, markerStyle, this.origVar, style, this.origVar * 7.0f);
						markerStyle.release();
					}
				}
			}
		}
		if (shapeChanges != null) {
			shapeChanges.release();
		}
	}

	/**
	 * Builds 3D geometry for category line groups: one ribbon segment of quads between each pair
	 * of neighbouring categories, in a depth slot per series. Surface groups are handed to
	 * drawGridCells once per series.
	 */
	private void drawSurface(FloatRect plotRect, ShapeBase2 shape, Series serie) {
		if (this.seriesCount > 0) {
			CurrencySymbols.itemAt((NodeArray) serie.series, 0);
		}
		CrossBetween crossBetween = this.axis3 != null ? this.axis3.crossBetween : null;
		boolean between = crossBetween != null ? crossBetween.between : false;
		float[] allX = new float[this.seriesCount];
		clearArray(allX, this.seriesCount);
		float[] allY = new float[this.seriesCount];
		clearArray(allY, this.seriesCount);
		float[] sums = accumulateValues(serie);
		float[] maxes = accumulateSigned(serie);
		float catNegVar = this.overlap;
		float range = this.holeSize;
		float totalVar = range + catNegVar;
		float catVar = this.mapStart && this.forceBarRoundnessFalse ? totalVar : 1.0f;
		// The category spacing and the half-slot shift match drawSeriesLines, so ribbon points
		// line up with the 2D markers.
		float catWidth = 1.0f / ((float) this.seriesCount - (between ? 0 : 1));
		float catWidth2 = between ? catWidth / 2.0f : 0.0f;
		ShapeElement shapeChanges = getFontFace(shape);
		if (serie instanceof ChartGroup) {
			for (int sridx = 0; sridx < this.categories; sridx++) {
				SeriesBase serie2 = (LineSeries) CurrencySymbols.itemAt((NodeArray) serie.series, sridx);
				if (serie2 != null) {
					int si2 = serie2.index == null ? sridx : serie2.index.value;
					AxisSettings matLine = buildStyle(serie2, shape, computeOffset(si2, shapeChanges, serie));
					ShapeProperties2 sppLine = serie2.shapeProperties;
					LineProperties lp = sppLine != null ? sppLine.ln : null;
					TextBuffer3 width = lp != null ? lp.width : null;
					// Without an explicit line width, the default 47625 divided by 12700 gives a
					// thickness of 3.75.
					float thickness = width != null ? (float) width.toDouble() : 47625.0f;
					float thicknessPix = thickness / 12700.0f;
					for (int step = 1; step < this.seriesCount; step++) {
						// Each step pairs two neighbouring categories: normally step-1 and step;
						// with noGaps and seriesCount 4, step 1 pairs categories 3 and 2.
						int actualCategoryIndex = this.noGaps ? this.seriesCount - step : step;
						float valueY0 = (float) getValueAt(serie2, actualCategoryIndex - (this.noGaps ? 0 : 1));
						float valueY1 = (float) getValueAt(serie2, actualCategoryIndex - (this.noGaps ? 1 : 0));
						// cat indexes both cat-1 and cat in the per-category arrays, so it must
						// lie between 1 and seriesCount-1.
						int cat = getCountAt(serie2, step);
						if (valueY0 == 2.1474836E09F || valueY1 == 2.1474836E09F) {
							break;
						}
						allX[cat - 1] = !this.forceBarRoundnessFalse && !this.mapStart ? valueY0 : allX[cat - 1] + valueY0;
						allY[cat] = !this.forceBarRoundnessFalse && !this.mapStart ? valueY1 : allY[cat] + valueY1;
						float curTotalX = !this.forceBarRoundnessFalse ? 1.0f : maxes[cat - 1] >= -sums[cat - 1] ? maxes[cat - 1] : -sums[cat - 1];
						float curVarX = this.forceBarRoundnessFalse ? maxes[cat - 1] >= -sums[cat - 1] ? totalVar : -catNegVar : catVar;
						float curTotalY = !this.forceBarRoundnessFalse ? 1.0f : maxes[cat] >= -sums[cat] ? maxes[cat] : -sums[cat];
						float curVarY = this.forceBarRoundnessFalse ? maxes[cat] >= -sums[cat] ? totalVar : -catNegVar : catVar;
						float leftPos = (cat - 1) * catWidth;
						float xLeft = leftPos + catWidth2;
						// Coordinates are normalized to 0..1 with y flipped, so a value at the top
						// of the range maps to y 0.
						float yLeft = 1.0f - (allX[cat - 1] * curVarX / curTotalX - catNegVar) / (range != 0.0f ? range : 1.0f);
						float rightPos = cat * catWidth;
						float xRight = rightPos + catWidth2;
						float yRight = 1.0f - (allY[cat] * curVarY / curTotalY - catNegVar) / (range != 0.0f ? range : 1.0f);
						// The ribbon's half-width is 0.001 per thickness unit, so the default
						// gives 0.00375.
						float halfWidth = 0.001f * thicknessPix;
						// Series share a depth band from -0.25 to 0.25: with 2 series, slot is
						// 0.25 and depth 0.125, so series 0 spans -0.1875..-0.0625 and series 1
						// spans 0.0625..0.1875.
						float slot = (float) (0.5 / this.categories);
						float depth = slot / 2.0f;
						float ztop = (float) (-0.25 + sridx * slot + (slot - depth) / 2.0f);
						// offset perpendicular to the segment, giving the ribbon its width
						float dy = -(yRight - yLeft);
						float dx = xRight - xLeft;
						float len = (float) MathUtils.sqrt(MathUtils.pow(dy, 2.0) + MathUtils.pow(dx, 2.0));
						float offX = halfWidth * (dy / len);
						float offY = halfWidth * (dx / len);
						// Face order is top, right end cap, an optional left cap, the two long
						// sides, and the bottom.
						makeQuad(newVec3(xLeft + offX, yLeft + offY, ztop + depth), newVec3(xRight + offX, yRight + offY, ztop + depth),
								newVec3(xRight - offX, yRight - offY, ztop + depth), newVec3(xLeft - offX, yLeft - offY, ztop + depth), matLine);
						makeQuad(newVec3(xRight - offX, yRight - offY, ztop), newVec3(xRight - offX, yRight - offY, ztop + depth),
								newVec3(xRight + offX, yRight + offY, ztop + depth), newVec3(xRight + offX, yRight + offY, ztop), matLine);
						// The left cap is emitted only for the segment whose cat is the last
						// category index.
						if (cat >= this.seriesCount - 1) {
							makeQuad(newVec3(xLeft + offX, yLeft + offY, ztop), newVec3(xLeft + offX, yLeft + offY, ztop + depth),
									newVec3(xLeft - offX, yLeft - offY, ztop + depth), newVec3(xLeft - offX, yLeft - offY, ztop), matLine);
						}
						makeQuad(newVec3(xLeft - offX, yLeft - offY, ztop), newVec3(xLeft - offX, yLeft - offY, ztop + depth),
								newVec3(xRight - offX, yRight - offY, ztop + depth), newVec3(xRight - offX, yRight - offY, ztop), matLine);
						makeQuad(newVec3(xLeft + offX, yLeft + offY, ztop + depth), newVec3(xLeft + offX, yLeft + offY, ztop),
								newVec3(xRight + offX, yRight + offY, ztop), newVec3(xRight + offX, yRight + offY, ztop + depth), matLine);
						// kind stays 1 for the rest of this series' segments, since nothing
						// resets it before release.
						matLine.kind = 1;
						makeQuad(newVec3(xLeft - offX, yLeft - offY, ztop), newVec3(xRight - offX, yRight - offY, ztop),
								newVec3(xRight + offX, yRight + offY, ztop), newVec3(xLeft + offX, yLeft + offY, ztop), matLine);
					}
					matLine.release();
				}
			}
		} else if (serie instanceof ChartGroupBase) {
			// Each surface series is drawn with the same offset, span and per-category totals
			// computed above.
			ChartGroupBase group = (ChartGroupBase) serie;
			for (int sridx = 0; sridx < this.categories; sridx++) {
				drawGridCells(plotRect, shape, group, catNegVar, totalVar, sums, maxes, sridx);
			}
		}
		if (shapeChanges != null) {
			shapeChanges.release();
		}
	}

	/**
	 * Strokes each category line series as a 2D path, positioned exactly as the ribbons in
	 * drawSurface are. When a series has a trendline, it also fits a least-squares line to the
	 * segment endpoints and strokes it dashed.
	 */
	private void drawTrendLine(PathCanvas canvas, final FloatRect plotRect, final ShapeBase2 shape, final Series serie, float refScale) {
		if (this.seriesCount > 0) {
			CurrencySymbols.itemAt((NodeArray) serie.series, 0);
		}
		CrossBetween crossBetween = this.axis3 != null ? this.axis3.crossBetween : null;
		boolean between = crossBetween != null ? crossBetween.between : false;
		float grx = plotRect.getLeft();
		float gry = plotRect.getTop();
		float grw = plotRect.getRight();
		float grh = plotRect.getBottom();
		float[] allX = new float[this.seriesCount];
		clearArray(allX, this.seriesCount);
		float[] allY = new float[this.seriesCount];
		clearArray(allY, this.seriesCount);
		float[] sums = accumulateValues(serie);
		float[] maxes = accumulateSigned(serie);
		float catNegVar = this.overlap;
		float range = this.holeSize;
		float totalVar = range + catNegVar;
		float catVar = this.mapStart && this.forceBarRoundnessFalse ? totalVar : 1.0f;
		float catWidth = 1.0f / ((float) this.seriesCount - (between ? 0 : 1));
		float catWidth2 = between ? catWidth / 2.0f : 0.0f;
		ShapeElement shapeChanges = getFontFace(shape);
		// Save and restore bracket every dash, stroke-width and paint change made here, so the
		// canvas state is returned to the caller.
		canvas.beginDrawing();
		if (serie instanceof ChartGroup) {
			for (int sridx = 0; sridx < this.categories; sridx++) {
				SeriesBase serie2 = (LineSeries) CurrencySymbols.itemAt((NodeArray) serie.series, sridx);
				if (serie2 != null) {
					ChartTextHolder trendline = serie2.trendline;
					boolean hasTrendline = trendline != null;
					int si2 = serie2.index == null ? sridx : serie2.index.value;
					int colorIdx = computeOffset(si2, shapeChanges, serie);
					ShapeProperties2 sppLine = serie2.shapeProperties;
					LineProperties lp = sppLine != null ? sppLine.ln : null;
					NoLineProps dash = lp != null ? lp.prstDash : null;
					TextBuffer3 dashName = dash != null ? dash.valueRef : null;
					boolean dotted = CurrencySymbols.stringEquals(dashName, "sysDot");
					if (dotted) {
						float[] pattern = new float[2];
						pattern[0] = 2.0f;
						pattern[1] = 3.0f;
						canvas.setDashPattern(0.0f, pattern, 2);
					}
					ColorFillEffect solidFill = lp != null ? lp.solidFill : null;
					if (solidFill != null) {
						// A solid line fill replaces the color offset with the result of
						// applyFillEffect.
						colorIdx = applyLabelStyle(shape, solidFill, colorIdx);
					}
					TextBuffer3 width = lp != null ? lp.width : null;
					float thickness = width != null ? (float) width.toDouble() : 47625.0f;
					float thicknessPix = thickness / 12700.0f;
					GraphicPath linePath = canvas.createPathBuilder();
					canvas.setOpacity(thicknessPix * refScale);
					canvas.setDashPattern(0.0f, null, 0);
					// running sums for the least squares fit of the trend line
					float sumX = 0.0f;
					float sumY = 0.0f;
					float sumXX = 0.0f;
					float sumXY = 0.0f;
					int count = 0;
					// Each segment is added as its own moveTo/lineTo pair rather than as one
					// joined polyline.
					for (int step = 1; step < this.seriesCount; step++) {
						int actualCategoryIndex = this.noGaps ? this.seriesCount - step : step;
						float valueY0 = (float) getValueAt(serie2, actualCategoryIndex - (this.noGaps ? 0 : 1));
						float valueY1 = (float) getValueAt(serie2, actualCategoryIndex - (this.noGaps ? 1 : 0));
						int cat = getCountAt(serie2, step);
						if (valueY0 == 2.1474836E09F || valueY1 == 2.1474836E09F) {
							break;
						}
						allX[cat - 1] = !this.forceBarRoundnessFalse && !this.mapStart ? valueY0 : allX[cat - 1] + valueY0;
						allY[cat] = !this.forceBarRoundnessFalse && !this.mapStart ? valueY1 : allY[cat] + valueY1;
						float curTotalX = !this.forceBarRoundnessFalse ? 1.0f : maxes[cat - 1] >= -sums[cat - 1] ? maxes[cat - 1] : -sums[cat - 1];
						float curVarX = this.forceBarRoundnessFalse ? maxes[cat - 1] >= -sums[cat - 1] ? totalVar : -catNegVar : catVar;
						float curTotalY = !this.forceBarRoundnessFalse ? 1.0f : maxes[cat] >= -sums[cat] ? maxes[cat] : -sums[cat];
						float curVarY = this.forceBarRoundnessFalse ? maxes[cat] >= -sums[cat] ? totalVar : -catNegVar : catVar;
						float leftPos = (cat - 1) * catWidth;
						float xLeft = leftPos + catWidth2;
						float yLeft = 1.0f - (allX[cat - 1] * curVarX / curTotalX - catNegVar) / (range != 0.0f ? range : 1.0f);
						float rightPos = cat * catWidth;
						float xRight = rightPos + catWidth2;
						float yRight = 1.0f - (allY[cat] * curVarY / curTotalY - catNegVar) / (range != 0.0f ? range : 1.0f);
						linePath.moveTo(grx + xLeft * grw, gry + yLeft * grh);
						linePath.lineTo(grx + xRight * grw, gry + yRight * grh);
						if (hasTrendline) {
							// Points are fitted with x equal to their step position: the first
							// step adds both endpoints (x 1 and 2), and later steps add only the
							// right one, so every point counts once.
							sumX = step == 1 ? step + (step + 1) : sumX + (step + 1);
							sumY = step == 1 ? yLeft + yRight : sumY + yRight;
							sumXX = step == 1 ? (float) MathUtils.pow(step, 2.0) + (float) MathUtils.pow(step + 1, 2.0)
									: sumXX + (float) MathUtils.pow(step + 1, 2.0);
							if (step == 1) {
								MathUtils.pow(yLeft, 2.0);
								MathUtils.pow(yRight, 2.0);
							} else {
								MathUtils.pow(yRight, 2.0);
							}
							sumXY = step == 1 ? step * yLeft + (step + 1) * yRight : sumXY + (step + 1) * yRight;
							// For seriesCount 3, the fit ends with count 3, sumX 6 and sumXX 14.
							count = step == 1 ? 2 : count + 1;
						}
					}
					canvas.setAlpha(colorIdx);
					canvas.clipPath(linePath);
					if (hasTrendline) {
						canvas.setOpacity(1.5f * refScale);
						float startX = catWidth2;
						float lastPos = (this.seriesCount - 1) * catWidth;
						float endX = lastPos + catWidth2;
						// This is the standard slope formula; with the sums above, the denominator
						// is 3*14 - 36 = 6.
						float slope = (count * sumXY - sumX * sumY) / (count * sumXX - (float) MathUtils.pow(sumX, 2.0));
						float intercept = (sumY - slope * sumX) / count;
						// The trend line starts at the first point's x with intercept as its
						// normalized y, and ends at the last category's x.
						float endY = slope * count * endX + intercept;
						GraphicPath trendPath = canvas.createPathBuilder();
						trendPath.moveTo(grx + startX * grw, gry + intercept * grh);
						trendPath.lineTo(grx + endX * grw, gry + endY * grh);
						float[] pattern = new float[2];
						pattern[0] = 2.0f;
						pattern[1] = 2.0f;
						// The trend line uses an even 2-on, 2-off dash at a fixed width of 1.5
						// times refScale.
						canvas.setDashPattern(0.0f, pattern, 2);
						canvas.clipPath(trendPath);
					}
				}
			}
		}
		canvas.endDrawing();
		if (shapeChanges != null) {
			shapeChanges.release();
		}
	}

	/**
	 * Builds a gradient paint from a lookup table's packed colors and stop positions; null is
	 * returned when the table or either array is absent.
	 */
	private static PaintHandle createGradient(PathCanvas pal, LookupTable grad, float alpha2) {
		PaintHandle paint = null;
		if (grad != null && grad.indices != null && grad.weights != null) {
			ObjectList stops = CurrencySymbols.newList();
			for (int gx = 0; gx < grad.count; gx++) {
				// Each packed int is split into bytes from the highest down; the lowest byte,
				// passed last, is not scaled by alpha2.
				int c = grad.indices[gx];
				// color components are premultiplied by the given alpha
				CurrencySymbols.add(stops, pal.createLinearGradient(alpha2 * ((char) (c >>> 24) / 255.0f), alpha2 * ((char) (c >>> 16 & 255) / 255.0f),
						alpha2 * ((char) (c >>> 8 & 255) / 255.0f), (char) (c & 255) / 255.0f), true);
			}
			// Stops are paired with grad.positions, so positions must hold at least grad.count
			// entries.
			paint = pal.createPattern(stops, grad.weights);
			// The temporary stop list is emptied and released once the paint exists.
			CurrencySymbols.clear(stops);
			if (stops != null) {
				stops.release();
			}
		}
		return paint;
	}

    /*
     * Renders pie-style charts and chart markers. drawSeriesArcs builds a 3D pie of the first series
     * out of quads lying between heights 0.425 and 0.575. drawLeaderLabels draws a main pie and moves
     * the split entries (the last points of a split by position) into a secondary pie or a
     * stacked bar, through computeLabelRun and drawStackedBars. Those helpers record one anchor point per slice in colorStops, which
     * drawLeaderLabels reallocates before they write to it. drawMarker and drawErrorBars draw point
     * symbols and bars whose size is scaled by alpha / 72.
     */
	/**
	 * Builds the 3D pie of the first series: a wedge per nonzero value with top, bottom, rim and
	 * side faces, each styled per data point.
	 */
	private void drawSeriesArcs(ShapeBase2 shapeEntity, PieChartBase pieChart) {
		FirstSliceAngle firstSliceAngle = null;
		if (pieChart instanceof PieChart2) {
			PieChart2 pieChart2 = (PieChart2) pieChart;
			firstSliceAngle = (pieChart2 != null ? pieChart2.firstSliceAngle : null);
		} else if (pieChart instanceof PieChart) {
			PieChart pieChart3 = (PieChart) pieChart;
			firstSliceAngle = (pieChart3 != null ? pieChart3.firstSliceAngle : null);
		}

		int sliceAngle = (firstSliceAngle != null ? firstSliceAngle.angle : 0);
		// Converts degrees to radians and shifts by a quarter turn, so an angle of 90 gives a
		// start of 0 and an angle of 0 gives -π/2.
		float startAngle = (float) (sliceAngle * 3.14159265358979) / 180.0f + -1.5707964f;
		ToggleLayer toggleLayer = (ToggleLayer) shapeEntity;
		boolean fill = toggleLayer.filled;
		boolean outline = toggleLayer.visible3;

		ObjectList pieSeriesList = (pieChart != null ? pieChart.series : null);
		PieSeries pieSeries = (PieSeries) CurrencySymbols.itemAt((NodeArray) pieSeriesList, 0);

		// Looks up the first non-null connection; the result is not used further.
		IndexedEntries connection = null;
		ObjectList indexedEntriesList = shapeEntity.connections;
		for (int i = 0; i < CurrencySymbols.sizeOrZero((NodeArray) indexedEntriesList); ++i) {
			if ((connection = (IndexedEntries) CurrencySymbols.itemAt((NodeArray) indexedEntriesList, i)) != null)
				break;
		}

		ShapeElement sh = getFontFace(shapeEntity);
		int seriesIndex = 0;

		IntValueElement explosionElement = (pieSeries != null ? pieSeries.explosion : null);
		int explosion = (explosionElement != null ? explosionElement.value : 0);
		// An outlined pie with no explosion still gets a spread of 0.125; otherwise explosion 20
		// gives 20 / 100 * 0.5 = 0.1.
		float spread = outline && explosion == 0 ? 0.125f : explosion / 100.0f * 0.5f;

		// Each series i adds the absolute values of its samples into totals[i], which the sweep
		// below divides by.
		float[] totals = new float[rowCount];
		clearArray(totals, rowCount);

		int n = CurrencySymbols.sizeOrZero((NodeArray) pieSeriesList);
		for (int i = 0; i < n; ++i) {
			PieSeries S = (PieSeries) CurrencySymbols.getItemAt(pieSeriesList, i);
			for (int k = 0; k < sampleCount; ++k) {
				float value = (float) getValueAt(S, k);
				// 2.1474836E09F marks the end of the series values
				if (value == 2.1474836E09F) {
					break;
				}

				int m = i;
				totals[m] += (float) MathUtils.absDouble(value);
			}
		}

		float angle0;
		float angle1 = angle0 = (float) Bits.normalizeAngle(startAngle, true);

		// seriesIndex is 0, so only the first series is drawn, against totals[0].
		for (int p = seriesIndex; p <= seriesIndex; ++p) {
			PieSeries series = (PieSeries) CurrencySymbols.itemAt((NodeArray) pieSeriesList, p);
			for (int i = 0; i < sampleCount; ++i) {
				float value = (float) getValueAt(series, i);
				if (value == 2.1474836E09F) {
					break;
				}

				// Zero values add no sweep and produce no faces.
				if (MathUtils.absDouble(value) <= 0.0) {
					continue;
				}

				// Share of a full turn: with value 25 and a total of 100, the wedge spans π/2.
				angle1 += (float) (6.28318530717958 * MathUtils.absDouble(value) / totals[p]);

				ObjectList allPoints = (series != null ? series.dataPoints : null);
				DataPoint dataPoint = (DataPoint) CurrencySymbols.itemAt((NodeArray) allPoints, i);
				int state = computeOffset(i, sh, pieChart);
				AxisSettings wallSettings = buildStyle(dataPoint, shapeEntity, state);

				// The wedge's center is pushed out from (0.5, 0.5) along its middle angle by
				// spread, which separates the slices.
				float midAngle = 0.5f * (angle0 + angle1);
				float x0 = (float) (0.5f + spread * MathUtils.cos(midAngle));
				float y0 = (float) (0.5f + spread * MathUtils.sin(midAngle));

				// The side wall at the wedge's start angle, running from the center to the rim.
				if (fill) {
					makeQuad(newVec3(x0, 0.425f, y0), newVec3((float) (x0 + 0.5 * MathUtils.cos(angle0)), 0.425f, (float) (y0 + 0.5 * MathUtils.sin(angle0))), newVec3((float) (x0 + 0.5 * MathUtils.cos(angle0)), 0.575f, (float) (y0 + 0.5 * MathUtils.sin(angle0))), newVec3(x0, 0.575f, y0), wallSettings);
				}

				// About 130 steps per full turn, since sqrt(pow(d, 2)) is |d|. A half turn gives
				// 65 steps, and the loop builds 64 segments.
				int steps = (int) MathUtils.round(130.0 * MathUtils.sqrt(MathUtils.pow(angle1 - angle0, 2.0)) / 6.2831854820251465);
				for (int j = 1; j < steps; ++j) {
					float a1 = angle0 + (angle1 - angle0) * ((float) (j - 1) / (steps - 1));
					float a2 = angle0 + (angle1 - angle0) * ((float) j / (steps - 1));

					Quad section = null;
					AxisSettings cur = buildStyle(dataPoint, shapeEntity, state);
					AxisSettings prev = buildStyle(dataPoint, shapeEntity, state);

					// The first, middle and last segments get different precision codes on both
					// the top style and the rim style.
					if (j == 1) {
						cur.precision = 3;
						prev.precision = 13;
					} else if (j > 1 && j < steps - 1) {
						cur.precision = 2;
						prev.precision = 5;
					} else if (j >= steps - 1) {
						cur.precision = 6;
						prev.precision = 7;
					}

					// When locked3 is set, the top face becomes a ring segment whose inner radius
					// is opacity * 0.5, instead of a sector from the center.
					if (!toggleLayer.locked3) {
						section = makeQuad(newVec3(x0, 0.575f, y0), newVec3((float) (x0 + 0.5 * MathUtils.cos(a1)), 0.575f, (float) (y0 + 0.5 * MathUtils.sin(a1))), newVec3((float) (x0 + 0.5 * MathUtils.cos(a2)), 0.575f, (float) (y0 + 0.5 * MathUtils.sin(a2))), newVec3(x0, 0.575f, y0), cur);
					} else {
						double b0 = toggleLayer.opacity;
						section = makeQuad(newVec3((float) (x0 + b0 * 0.5 * MathUtils.cos(a1)), 0.575f, (float) (y0 + b0 * 0.5 * MathUtils.sin(a1))), newVec3((float) (x0 + 0.5 * MathUtils.cos(a1)), 0.575f, (float) (y0 + 0.5 * MathUtils.sin(a1))), newVec3((float) (x0 + 0.5 * MathUtils.cos(a2)), 0.575f, (float) (y0 + 0.5 * MathUtils.sin(a2))), newVec3((float) (x0 + b0 * 0.5 * MathUtils.cos(a2)), 0.575f, (float) (y0 + b0 * 0.5 * MathUtils.sin(a2))), cur);
					}

					section.extras[0] = newVec3(0.5f, 0.575f, 0.0f);
					section.extras[1] = newVec3(0.5f, 0.575f, 1.0f);

					if (fill) {
						// The outer rim wall between a1 and a2, spanning both heights and styled
						// with prev.
						Quad floorSection = makeQuad(newVec3((float) (x0 + 0.5 * MathUtils.cos(a1)), 0.425f, (float) (y0 + 0.5 * MathUtils.sin(a1))), newVec3((float) (x0 + 0.5 * MathUtils.cos(a2)), 0.425f, (float) (y0 + 0.5 * MathUtils.sin(a2))), newVec3((float) (x0 + 0.5 * MathUtils.cos(a2)), 0.575f, (float) (y0 + 0.5 * MathUtils.sin(a2))), newVec3((float) (x0 + 0.5 * MathUtils.cos(a1)), 0.575f, (float) (y0 + 0.5 * MathUtils.sin(a1))), prev);

						floorSection.extras[0] = newVec3(0.0f, 0.5f, 0.0f);
						floorSection.extras[1] = newVec3(1.0f, 0.5f, 0.0f);

						// The bottom sector at height 0.425, with its vertices in the reverse
						// order of the top face.
						makeQuad(newVec3(x0, 0.425f, y0), newVec3((float) (x0 + 0.5 * MathUtils.cos(a2)), 0.425f, (float) (y0 + 0.5 * MathUtils.sin(a2))), newVec3((float) (x0 + 0.5 * MathUtils.cos(a1)), 0.425f, (float) (y0 + 0.5 * MathUtils.sin(a1))), newVec3(x0, 0.425f, y0), wallSettings);
					}

					// Both per-segment styles are released on every iteration, so each segment
					// builds fresh ones.
					prev.release();
					cur.release();
				}

				// The closing wall at the wedge's end angle. The next wedge starts at this angle
				// because of the assignment below.
				if (fill) {
					makeQuad(newVec3(x0, 0.575f, y0), newVec3((float) (x0 + 0.5 * MathUtils.cos(angle1)), 0.575f, (float) (y0 + 0.5 * MathUtils.sin(angle1))), newVec3((float) (x0 + 0.5 * MathUtils.cos(angle1)), 0.425f, (float) (y0 + 0.5 * MathUtils.sin(angle1))), newVec3(x0, 0.425f, y0), wallSettings);
				}

				angle0 = angle1;
				wallSettings.release();
			}
		}

		if (sh != null) {
			sh.release();
		}
	}

	/**
	 * Draws the main pie at axisA and the secondary chart at axisB. Connector lines join the
	 * combined wedge to the secondary chart, and slice anchors are recorded in colorStops.
	 */
	private void drawLeaderLabels(PathCanvas g, FloatRect bounds, ShapeBase2 shapeEntity, OfPieChart pieChart) {
		final float l = bounds.getLeft();
		final float t = bounds.getTop();
		final float r = bounds.getRight();
		final float b = bounds.getBottom();

		colorStops = new FloatPoint[sampleCount];

		MeasureType style = ((AutoStyleLayer) shapeEntity).style;
		float layout = (float) ((AutoStyleLayer) shapeEntity).angle2;

		IntValueNode secNode = (pieChart != null ? pieChart.gapWidth : null);
		// Without c:gapWidth or c:secondPieSize the schema's defaults 150 and 75 apply.
		float secAngle = (secNode != null ? secNode.value : 150) / 100.0f;

		SizeElement sizeNode = (pieChart != null ? pieChart.secondPieSize : null);
		float unit = (sizeNode != null ? sizeNode.value : 75) / 100.0f;

		OfPieTypeValue pieTypeNode = (pieChart != null ? pieChart.ofPieType : null);
		boolean stacked = (pieTypeNode != null ? pieTypeNode.bar : false);

		float cy = t + 0.5f * b;
		// Main pie radius. With unit 1.0 it is b * 0.48; with unit below 1.0 it is fixed at 0.43 *
		// b.
		float beta = unit < 1.0f ? 0.43f * b : b * (0.695f - 0.215f * unit);

		// Secondary radius as a fraction of the main one: with unit 0.75, width2 = 0.75 * beta.
		float width2 = (beta * unit);

		float sections = (stacked ? 1 : 2);
		// Total width of both charts plus the gap. The two lines below center this width inside r
		// and place each chart's center.
		float length = (2.0f + 0.5f * sections * secAngle) * beta + sections * width2;
		// Charts too wide for the plot shrink to fit its width.
		if (length > r) {
			beta *= r / length;
			width2 *= r / length;
			length = r;
		}
		float axisA = l + 0.5f * (r - length) + beta;
		float axisB = l + r - 0.5f * (r - length) - width2;

		PathCanvas canvas = g;
		ShapeElement sh = getFontFace(shapeEntity);
		ObjectList pieSeriesList = (pieChart != null ? pieChart.series : null);
		float sum = 0.0f;
		PieSeries pieSeries = (PieSeries) CurrencySymbols.getItemAt(pieSeriesList, 0);
		float value;
		PointArray valueArray = new PointArray(sampleCount);
		// Collects the absolute value and original index of each sample, and their sum, stopping
		// at the end marker.
		for (int i = 0; i < sampleCount; ++i) {
			value = (float) getValueAt(pieSeries, i);
			if (value == 2.1474836E09F) {
				break;
			}

			value = (float) MathUtils.absDouble(value);
			sum += value;

			// A split by position moves the last layout points to the secondary chart: they take
			// the first slots and the others follow in point order. Other split types sort.
			valueArray.setSlot(style == MeasureType._st_pos ? (i + (int) layout) % sampleCount : i, value, i);
		}

		if (style != MeasureType._st_pos) {
			sortEntries(valueArray);
		}

		float percentLabels = 100.0f;
		int split = 0;
		float cursor = 0.0f;

		// Position style: the first layout entries (the last layout points) are summed into cursor
		// and moved to the secondary chart, and split records how many.
		if (style == MeasureType._st_pos) {
			for (int i = 0; i < (int) (layout); ++i) {
				value = (float) valueArray.getValue(i);
				cursor += value;
			}
			percentLabels = ((cursor / sum / 100.0f) * 100.0f);
			split = (int) layout;
		} else if (style != MeasureType._st_val && style != MeasureType._st_percent && style != MeasureType._st_cust) {
			MeasureType autoStyle = MeasureType._st_auto;
		}

		float totalAngle = 6.2831855f - percentLabels * 3.1415927f;
		float a0 = (float) Bits.normalizeAngle(totalAngle, true);

		ObjectList allPoints = (pieSeries != null ? pieSeries.dataPoints : null);
		// Draws the combined wedge for the moved entries, styled as the point after the last one.
		// With reverse set it sweeps forward by cursor / sum of a full turn and returns the end
		// angle.
		float a1 = computeLabelRun(canvas, sampleCount, cursor, sum, a0, axisA, cy, beta, allPoints, shapeEntity, pieChart, sh, true);

		float u0 = axisA + beta * (float) MathUtils.cos(a0);
		float v0 = cy + beta * (float) MathUtils.sin(a0);
		float u1 = axisA + beta * (float) MathUtils.cos(a1);
		float v1 = cy + beta * (float) MathUtils.sin(a1);

		// Two connector lines run from the combined wedge's edges to the top and bottom of the
		// secondary chart at axisB.
		GraphicPath bridge = canvas.createPathBuilder();
		bridge.moveTo(u0, v0);
		bridge.lineTo(axisB, cy - width2);
		canvas.setAlpha(255);
		canvas.clipPath(bridge);
		bridge = canvas.createPathBuilder();
		bridge.moveTo(u1, v1);
		bridge.lineTo(axisB, cy + width2);
		canvas.setAlpha(255);
		canvas.clipPath(bridge);

		// The remaining entries are drawn sweeping backward. Each call returns the angle the next
		// wedge starts from.
		for (int i = split; i < sampleCount; ++i) {
			value = (float) valueArray.getValue(i);
			float a2 = computeLabelRun(canvas, valueArray.getIndex(i), value, sum, a0, axisA, cy, beta, allPoints, shapeEntity, pieChart, sh, false);

			float x0 = axisA + 0.5f * beta * (float) MathUtils.cos(0.5f * (a0 + a2));
			float y0 = cy + 0.5f * beta * (float) MathUtils.sin(0.5f * (a0 + a2));

			int slice = valueArray.getIndex(i);
			colorStops[slice] = new FloatPoint(x0, y0);

			a0 = a2;
		}

		// Rescales the moved entries by percentLabels before they are drawn in the secondary
		// chart.
		for (int i = 0; i < (split); ++i) {
			value = (float) valueArray.getValue(i);
			valueArray.setValue(i, (value / percentLabels));
		}

		// Without bar stacking the moved entries form a second pie of radius width2. Otherwise
		// they become a bar of width width2 and height 2 * width2.
		if (!stacked) {
			for (int i = 0; i < (split); ++i) {
				value = (float) valueArray.getValue(i);
				int slice = valueArray.getIndex(i);
				if (value == 2.1474836E09F) {
					break;
				}
				float a2 = computeLabelRun(canvas, slice, value, sum, a0, axisB, cy, width2, allPoints, shapeEntity, pieChart, sh, false);
				colorStops[slice] = new FloatPoint(axisB + 0.5f * width2 * (float) MathUtils.cos(0.5f * (a0 + a2)), cy + 0.5f * width2 * (float) MathUtils.sin(0.5f * (a0 + a2)));
				a0 = a2;
			}
		} else {
			FloatRect plotBounds = new FloatRect(axisB, cy - width2, width2, 2.0f * width2);
			drawStackedBars(canvas, plotBounds, split, valueArray, pieSeries, shapeEntity, pieChart, sh);
		}

		valueArray.release();
		if (sh != null) {
			sh.release();
		}
	}

	/**
	 * Draws one wedge from startAngle and returns its end angle. It returns startAngle unchanged
	 * for non-positive values or the end marker. For example, value 25 of sum 100 moves the angle
	 * by π/2, forward if reverse is set, otherwise backward.
	 */
	private float computeLabelRun(PathCanvas canvas, int slice, float value, float sum, float startAngle, float centerX, float centerY, float labelRadius, ObjectList dataPointSource, ShapeBase2 shapeEntity, OfPieChart pieChart, ShapeElement shape, boolean reverse) {
		float sweep = startAngle;
		if (value <= 0.0f || value == 2.1474836E09F) {
			return sweep;
		}

		if (reverse) {
			sweep += (float) (6.28318530717958 * value / sum);
		} else {
			sweep -= (float) (6.28318530717958 * value / sum);
		}

		DataPoint dataPoint = null;
		dataPoint = (DataPoint) CurrencySymbols.itemAt((NodeArray) dataPointSource, slice);

		int sliceIndex = computeOffset(slice, shape, pieChart);
		AxisSettings sliceSettings = buildStyle(dataPoint, shapeEntity, sliceIndex);

		GraphicPath path = null;
		PathCanvas g = canvas;
		path = g.createPathBuilder();
		path.moveTo(centerX, centerY);
		// quadTo here takes a center, a radius, a start angle and a sweep, and adds an arc of that
		// circle.
		path.arcTo(centerX, centerY, labelRadius, startAngle, sweep - startAngle);
		path.close();

		// Kinds 0 and 2 fill with a gradient that spans the wedge's full vertical extent, from
		// centerY + labelRadius to centerY - labelRadius; kind 1 fills with the solid lowBound.
		if (sliceSettings.kind == 1) {
			canvas.setColor(sliceSettings.lowBound);
			canvas.fillPath(path);
		} else if (sliceSettings.kind == 0 || sliceSettings.kind == 2) {
			canvas.drawImage(createGradient(canvas, sliceSettings.table, 1.0f), new FloatPoint(0.0f, centerY + labelRadius), new FloatPoint(0.0f, centerY - labelRadius));
			canvas.fillPath(path);
			canvas.reset();
		}

		// The style's highBound is passed to setAlpha before the path goes to clipPath.
		int colour = sliceSettings.highBound;
		canvas.setAlpha(colour);
		canvas.clipPath(path);
		sliceSettings.release();
		return sweep;
	}

	/**
	 * Stacks the first n sorted entries as bands from the top of bounds downward, starting with
	 * entry n - 1. Each band's height is its share of their sum.
	 */
	private void drawStackedBars(PathCanvas g, FloatRect bounds, int n, PointArray valueArray, PieSeries pieSeries, ShapeBase2 shapeEntity, OfPieChart pieChart, ShapeElement shape) {
		final float l = bounds.getLeft();
		final float t = bounds.getTop();
		final float r = bounds.getRight();
		final float b = bounds.getBottom();

		float sum = 0.0f;
		for (int i = 0; i < n; ++i) {
			sum += (float) valueArray.getValue(n - i - 1);
		}

		float py = t;

		// Minimum vertical spacing between consecutive label anchors.
		float height = 0.075f * b;
		// Anchors sit to the right of the bar at x = l + 1.05 * r.
		float x0 = l + 1.05f * r;
		float prevY = t;

		for (int i = 0; i < n; ++i) {
			float value = (float) valueArray.getValue(n - i - 1);
			int slice = valueArray.getIndex(n - i - 1);
			if (value == 2.1474836E09F) {
				break;
			}
			// Band height: value 3 of a sum of 12, with b = 80, gives 20.
			float sh = b * (value / sum);

			DataPoint dataPoint = null;
			dataPoint = (DataPoint) CurrencySymbols.itemAt((NodeArray) (pieSeries != null ? pieSeries.dataPoints : null), slice);
			int sliceIndex = computeOffset(slice, shape, pieChart);
			AxisSettings sliceSettings = buildStyle(dataPoint, shapeEntity, sliceIndex);

			GraphicPath path = null;
			path = g.createPathBuilder();
			path.moveTo(l, py);
			path.lineTo(l + r, py);
			path.lineTo(l + r, py + sh);
			path.lineTo(l, py + sh);
			path.close();

			if (sliceSettings.kind == 1) {
				g.setColor(sliceSettings.lowBound);
				g.fillPath(path);
			} else if (sliceSettings.kind == 0 || sliceSettings.kind == 2) {
				g.drawImage(createGradient(g, sliceSettings.table, 1.0f), new FloatPoint(0.0f, py + sh), new FloatPoint(0.0f, py));
				g.fillPath(path);
				g.reset();
			}

			int colour = sliceSettings.highBound;
			g.setAlpha(colour);
			g.clipPath(path);

			// Keeps label anchors from overlapping the previous one
			float yc = py + 0.5f * sh;
			if (yc < prevY + height) {
				yc = prevY + height;
			}
			colorStops[slice] = new FloatPoint(x0, yc);

			py += sh;
			prevY = yc;
			sliceSettings.release();
		}
	}

	/**
	 * Draws one marker chosen by the bits of kind. Bit 4 adds a horizontal dash and shrinks the
	 * rest to 0.75 of the size. Only the first matching shape bit is drawn, checked in the order
	 * 0x10, 0x8, 0x20, 0x40, 0x80, 0x400, 0x800, 0x100, 0x200, 0x1000.
	 */
	private void drawMarker(PathCanvas g, float cx, float cy, AxisSettings settings, float scale, int kind, float size) {
		// Half the marker size: size 8 with alpha 96 gives 0.5 * 8 * 96 / 72 ≈ 5.33.
		float pixels = (float) (0.5f * size * alpha / 72.0);

		GraphicPath path = g.createPathBuilder();
		int outline = settings.lowBound;
		int fill = settings.highBound;

		// Nothing is drawn when the graphics object returns no path builder.
		if (path == null) {
			return;
		}

		if ((kind & 4) != 0) {
			path.moveTo(cx - 1.5f * pixels, cy);
			path.lineTo(cx + 1.5f * pixels, cy);
			g.setOpacity(3.0f * scale);
			g.setBrush(g.createPen(outline));
			g.clipPath(path);

			pixels *= 0.75f;
		}

		if ((kind & 0x10) != 0) {
			path.addRect3(new FloatRect(cx - pixels, cy - pixels, 2.0f * pixels, 2.0f * pixels), true);
			// A style kind of 1 fills with the outline pen. Kinds 0 and 2 draw a gradient over the
			// square's height instead.
			if (settings.kind == 1) {
				g.setPen(g.createPen(outline));
				g.fillPath(path);
			} else if (settings.kind == 0 || settings.kind == 2) {
				drawGradientRect(g, path, outline, new FloatPoint(0.0f, cy - pixels), new FloatPoint(0.0f, cy + pixels));

				FloatPoint gradientStart = new FloatPoint(0.0f, cy - pixels);
				FloatPoint gradientEnd = new FloatPoint(0.0f, cy + pixels);
				g.drawImage(createGradient(g, settings.table, 1.0f), gradientStart, gradientEnd);
				g.fillPath(path);
				g.reset();
			}

			if (settings.highBound != 0xffffff00) {
				g.setBrush(g.createPen(settings.highBound));
				g.clipPath(path);
			}
		} else if ((kind & 0x8) != 0) {
			path.moveTo(cx - pixels, cy);
			path.lineTo(cx, cy - pixels);
			path.lineTo(cx + pixels, cy);
			path.lineTo(cx, cy + pixels);
			drawGradientRect(g, path, outline, new FloatPoint(0.0f, cy - pixels), new FloatPoint(0.0f, cy + pixels));
		} else if ((kind & 0x20) != 0) {
			path.moveTo(cx - pixels, cy + pixels);
			path.lineTo(cx + pixels, cy + pixels);
			path.lineTo(cx, cy - pixels);
			drawGradientRect(g, path, outline, new FloatPoint(0.0f, cy - pixels), new FloatPoint(0.0f, cy + pixels));
		} else if ((kind & 0x40) != 0) {
			g.setOpacity(scale * 1.0f);

			path.moveTo(cx - pixels, (cy - pixels));
			path.lineTo(cx + pixels, cy + pixels);
			path.moveTo(cx - pixels, (cy) + pixels);
			path.lineTo(cx + pixels, cy - pixels);

			g.setBrush(g.createPen(outline));
			g.clipPath(path);
		} else if ((kind & 0x80) != 0) {
			g.setOpacity(scale * 1.0f);

			path.moveTo(cx - pixels, (cy - pixels));
			path.lineTo(cx + pixels, (cy) + pixels);
			path.moveTo(cx - pixels, (cy) + pixels);
			path.lineTo(cx + pixels, cy - pixels);
			path.moveTo(cx, (cy - pixels));
			path.lineTo(cx, (cy) + pixels);

			g.setBrush(g.createPen(outline));
			g.clipPath(path);
		} else if ((kind & 0x400) != 0) {
			path.addRect3(new FloatRect(cx, cy - 0.25f * pixels, pixels, 0.5f * pixels), true);
			drawGradientRect(g, path, outline, new FloatPoint(0.0f, cy - pixels), new FloatPoint(0.0f, cy + pixels));
		} else if ((kind & 0x800) != 0) {
			path.addRect3(new FloatRect(cx - pixels, cy - 0.25f * pixels, 2.0f * pixels, 0.5f * pixels), true);
			drawGradientRect(g, path, outline, new FloatPoint(0.0f, cy - pixels), new FloatPoint(0.0f, cy + pixels));
		} else if ((kind & 0x100) != 0) {
			// A full circle of radius pixels around the marker center.
			path.arcTo(cx, cy, pixels, 0.0f, 6.2831855f);
			drawGradientRect(g, path, outline, new FloatPoint(0.0f, cy - pixels), new FloatPoint(0.0f, cy + pixels));
			if (fill != 0xffffff00) {
				g.setBrush(g.createPen(fill));
				g.clipPath(path);
			}
		} else if ((kind & 0x200) != 0) {
			g.setOpacity(scale * 1.0f);

			path.moveTo(cx - pixels, cy);
			path.lineTo(cx + pixels, cy);
			path.moveTo(cx, cy - pixels);
			path.lineTo(cx, cy + pixels);
			g.setBrush(g.createPen(outline));
			g.clipPath(path);
		} else if ((kind & 0x1000) != 0) {
			g.setOpacity(scale * 1.5f);

			path.moveTo(cx - pixels, cy);
			path.lineTo(cx + pixels, cy);

			// Dashes 2 long with gaps of 2, starting at offset 0.
			float[] as = { 2.0f, 2.0f };
			g.setDashPattern(0.0f, as, 2);
			g.setBrush(g.createPen(outline));
			g.clipPath(path);
		}
	}

	/**
	 * Draws an up/down bar at (x, y) for one point. It reads the minus and plus values at
	 * pointIndex from the cached numeric data of the series' bars. Nothing is drawn when the
	 * series has no bars.
	 */
	private void drawErrorBars(FloatRect bounds, Series chart, PathCanvas g, float x, float y, int seriesIndex, int pointIndex, float size) {
		float scale = 2.8f * this.scale;
		// Half width of the caps drawn at each end of the bar.
		float pixels = (float) (scale * alpha / 72.0);

		ObjectList seriesList = (chart != null ? chart.series : null);
		SeriesBase series = (SeriesBase) CurrencySymbols.itemAt((NodeArray) seriesList, seriesIndex);
		UpDownBars bars = series.errorBars;

		if (bars != null) {
			TextBuffer3 text0 = null;
			TextBuffer3 text1 = null;

			NumericReferenceHolder minusHolder = (bars != null ? bars.minus : null);
			NumericReference minusRef = (minusHolder != null ? minusHolder.numberReference : null);
			NumericCache minusCache = (minusRef != null ? minusRef.numberCache : null);
			ObjectList minusItems = (minusCache != null ? minusCache.points : null);
			NumericDataRef minusItem = (NumericDataRef) CurrencySymbols.itemAt((NodeArray) minusItems, pointIndex);
			StringValue2 minusValue = (minusItem != null ? minusItem.dataPoint : null);
			text0 = (minusValue != null ? minusValue.value : null);
			// The value is parsed from the cached text, so that text must be present for this
			// point.
			float plus0 = (float) text0.toDouble();

			NumericDataSource plusHolder = (bars != null ? bars.plus : null);
			NumericReference plusRef = (plusHolder != null ? plusHolder.numRef : null);
			NumericCache plusCache = (plusRef != null ? plusRef.numberCache : null);
			ObjectList plusItems = (plusCache != null ? plusCache.points : null);
			NumericDataRef plusItem = (NumericDataRef) CurrencySymbols.itemAt((NodeArray) plusItems, pointIndex);
			StringValue2 plusValue = (plusItem != null ? plusItem.dataPoint : null);
			text1 = (plusValue != null ? plusValue.value : null);
			float minus0 = (float) text1.toDouble();

			final float b = bounds.getBottom();
			// Values are scaled by the bounds bottom over scale2: a value of 5 with b = 200 and
			// scale2 = 100 gives an offset of 10. The minus value offsets upward and the plus
			// value offsets downward.
			float y0 = plus0 * b / scale2;
			float y1 = minus0 * b / scale2;

			g.setOpacity(this.scale);
			g.setBrush(g.createPen(255));

			GraphicPath bridge = null;
			bridge = g.createPathBuilder();
			// The vertical line, followed by a horizontal cap at each of its ends.
			bridge.moveTo(x, y - y0);
			bridge.lineTo(x, y + y1);
			g.clipPath(bridge);

			bridge = g.createPathBuilder();
			bridge.moveTo(x - pixels, y - y0);
			bridge.lineTo(x + pixels, y - y0);
			g.clipPath(bridge);

			bridge = g.createPathBuilder();
			bridge.moveTo(x - pixels, y + y1);
			bridge.lineTo(x + pixels, y + y1);
			g.clipPath(bridge);
		}
	}

    /*
     * Draws chart series onto a PathCanvas: scatter lines and smoothed curves, candle lines and
     * open-close bars, bubbles, surface contour bands, and radar polygons with markers. Each draw
     * method maps data values into the pixels of the given area through the shared axis fields: baseX
     * and scale2 for values, altX and altY for x. The same methods read sampleCount and rowCount as
     * the grid size, so these fields must be set before any draw method is called. Point data comes
     * from series caches through static helpers that turn missing points into 0. Every shape is built
     * as a GraphicPath and then handed to the canvas, either through setAlpha followed by clipPath or
     * through drawGradientRect.
     */
   public FloatRect plotArea = null;
   private float extentX = 0.0F;
   private float extentY = 0.0F;
   private float[] valueCache = null;

   /**
    * Returns the cached y-value points of a scatter or bubble series, or null for any other series
    * type or when the reference or cache is absent; callers pair index i here with index i of
    * getValue.
    */
   private static ObjectList getDataList(SeriesBase series) {
      ObjectList points = null;
      NumVal values = null;
      if (series instanceof ScatterSeries) {
         ScatterSeries scatter = (ScatterSeries)series;
         values = scatter.yValues;
      } else if (series instanceof BubbleSeries) {
         BubbleSeries bubble = (BubbleSeries)series;
         values = bubble.yValues;
      }

      NumericReference reference;
      NumericCache cache;
      if (values != null && (reference = values.numRef) != null && (cache = reference.numberCache) != null) {
         points = cache.points;
      }

      return points;
   }

   /**
    * Reads the x value of point i from the series' x-value cache, parsing its text as a number; a
    * missing point or missing text gives 0.
    */
   private static float getValue(SeriesBase series, int i) {
      DataSource source = null;
      if (series instanceof ScatterSeries) {
         ScatterSeries scatter = (ScatterSeries)series;
         source = scatter.xValues;
      } else if (series instanceof BubbleSeries) {
         BubbleSeries bubble = (BubbleSeries)series;
         source = bubble.xValues;
      }

      NumericReference reference = source != null ? source.numRef : null;
      float value;
      if (reference != null) {
         NumericCache cache = reference != null ? reference.numberCache : null;
         ObjectList points = cache != null ? cache.points : null;
         NumericDataRef point = (NumericDataRef)CurrencySymbols.itemAt((NodeArray)points, i);
         TextBuffer3 text = (point != null ? point.dataPoint : null) != null ? point.dataPoint.value : null;
         if (text != null) {
            value = (float)text.toDouble();
         } else {
            value = 0.0F;
         }
      } else {
         // without x values the points are numbered from 1
         value = (float)(i + 1);
      }

      return value;
   }

   /**
    * Parses the y value at index i; an index with no point falls back to the "0" default text and
    * so yields 0.
    */
   private static float getValueAt(ObjectList points, int i) {
      NumericDataRef point = (NumericDataRef)CurrencySymbols.itemAt((NodeArray)points, i);
      TextBuffer3 text = new TextBuffer3("0");
      if (point != null) {
         text = point.dataPoint.value;
      }

      return (float)text.toDouble();
   }

   /**
    * Returns the bubble-size points, or null when any link from the series down to the cache is
    * missing; getValueAt then reads every size from this list.
    */
   private static ObjectList getSeriesList(BubbleSeries bubble) {
      ObjectList sizes = null;
      ChartNumDataGroup group;
      NumericReference reference;
      NumericCache cache;
      if (bubble != null && bubble.bubbleSize != null && (group = bubble.bubbleSize).numRef != null && (reference = group.numRef).numberCache != null && (cache = reference.numberCache).points != null) {
         sizes = cache.points;
      }

      return sizes;
   }

   /**
    * Draws each scatter series of the group either as straight segments between consecutive points
    * or, when smoothing is enabled, as cubic curves whose control points come from the
    * neighbouring slopes, then hands the path to the canvas with the series colour.
    */
   private void drawSmoothSeries(PathCanvas canvas, FloatRect area, ShapeBase2 shape, ChartGroupBase2 group, float scale) {
      ObjectList seriesList = group.series;
      float left = area.getLeft();
      float top = area.getTop();
      float width = area.getRight();
      float height = area.getBottom();
      float altX = this.altX;
      float altY;
      float spanX = (altY = this.altY) + altX;
      float baseX = this.baseX;
      float scale2 = this.scale2;
      // Control points sit this far from their anchor point, a fixed 7 percent of the plot width
      // whatever the point spacing.
      float tangentLength = 0.07F * width;
      float[] startX;
      // These arrays are indexed up to the point count minus 2, so they rely on no series having
      // more than sampleCount + 1 points.
      clearArray(startX = new float[this.sampleCount], this.sampleCount);
      float[] startY;
      clearArray(startY = new float[this.sampleCount], this.sampleCount);
      float[] controlX;
      clearArray(controlX = new float[this.sampleCount], this.sampleCount);
      float[] controlY;
      clearArray(controlY = new float[this.sampleCount], this.sampleCount);
      // Opacity is set once here and holds for every series of the group.
      canvas.setOpacity((float)(3.0F * scale * this.alpha / 72.0));
      ShapeElement fontFace = getFontFace(shape);

      for(int seriesIndex = 0; seriesIndex < CurrencySymbols.sizeOrZero((NodeArray)seriesList); ++seriesIndex) {
         ScatterSeries series = (ScatterSeries)CurrencySymbols.itemAt((NodeArray)seriesList, seriesIndex);
         // styleIndex selects this series' style from the font-face element and the group; it is
         // used only after the path is complete.
         int styleIndex = computeOffset(seriesIndex, fontFace, group);
         ObjectList points = getDataList(series);
         Smooth smooth;
         boolean smoothed = (smooth = series.smooth) != null ? smooth.smoothed : false;
         GraphicPath path = canvas.createPathBuilder();

         // Smoothed series start at p = 2 so each step has three points, p-2, p-1 and p;
         // unsmoothed ones start at 1 and draw the segment from p-1 to p.
         for(int p = 1 + (smoothed ? 1 : 0); p < CurrencySymbols.sizeOrZero((NodeArray)points); ++p) {
            float x0 = smoothed ? getValue(series, p - 2) : 0.0F;
            float x1 = getValue(series, p - 1);
            float x2 = getValue(series, p);
            float y0 = smoothed ? getValueAt(points, p - 2) : 0.0F;
            float y1 = getValueAt(points, p - 1);
            float y2 = getValueAt(points, p);
            // x maps linearly across the span: with altX 0, altY 10 and width 200, x1 = 5 gives
            // px1 = left + 100. Only the smoothed start point is shifted half a unit to the left.
            float px0 = smoothed ? (float)(left + (x0 - 0.5) * width / (spanX != 0.0F ? spanX : 1.0F)) : 0.0F;
            float px1 = left + x1 * width / (spanX != 0.0F ? spanX : 1.0F);
            float px2 = left + x2 * width / (spanX != 0.0F ? spanX : 1.0F);
            // y is flipped so larger values go up: with baseX 10, scale2 10 and height 100, y = 15
            // gives top + 50. A zero scale2 is replaced by 1 to avoid dividing by zero.
            float py0 = smoothed ? top + height - (y0 - baseX) / (scale2 != 0.0F ? scale2 : 1.0F) * height : 0.0F;
            float py1 = top + height - (y1 - baseX) / (scale2 != 0.0F ? scale2 : 1.0F) * height;
            float py2 = top + height - (y2 - baseX) / (scale2 != 0.0F ? scale2 : 1.0F) * height;
            // A step is skipped entirely when any of its points reaches or passes the right edge
            // of the area.
            if (px0 < area.getLeft() + area.getRight() && px1 < area.getLeft() + area.getRight() && px2 < area.getLeft() + area.getRight()) {
               if (!smoothed) {
                  path.moveTo(px1, py1);
                  path.lineTo(px2, py2);
               } else {
                  // The first smoothed step seeds slot 0 with the first point itself, so the
                  // opening curve leaves that point with no tangent pull.
                  if (p == 2) {
                     startX[p - 2] = px0;
                     startY[p - 2] = py0;
                     controlX[p - 2] = px0;
                     controlY[p - 2] = py0;
                  }

                  // The outgoing control stored by the previous step becomes this curve's first
                  // control, which keeps the curve smooth through the shared point.
                  float previousControlX = controlX[p - 2];
                  float previousControlY = controlY[p - 2];
                  // control points lie on the tangent through the middle point, at the mean slope of both segments
                  float inControlX = (float)(px1 + tangentLength * MathUtils.cos(0.5 * (MathUtils.atan((py1 - py0) / (px1 - px0 != 0.0F ? px1 - px0 : 1.0F))
                        + MathUtils.atan((py2 - py1) / (px2 - px1 != 0.0F ? px2 - px1 : 1.0F))) - 3.14159265358979));
                  float inControlY = (float)(py1 + tangentLength * MathUtils.sin(0.5 * (MathUtils.atan((py1 - py0) / (px1 - px0 != 0.0F ? px1 - px0 : 1.0F))
                        + MathUtils.atan((py2 - py1) / (px2 - px1 != 0.0F ? px2 - px1 : 1.0F))) - 3.14159265358979));
                  // The same tangent angle without the half-turn gives the outgoing control,
                  // stored for the next step; the incoming control above lies on the opposite side
                  // of the point along that tangent.
                  controlX[p - 1] = (float)(px1 + tangentLength * MathUtils.cos(0.5 * (MathUtils.atan((py1 - py0) / (px1 - px0 != 0.0F ? px1 - px0 : 1.0F))
                        + MathUtils.atan((py2 - py1) / (px2 - px1 != 0.0F ? px2 - px1 : 1.0F)))));
                  controlY[p - 1] = (float)(py1 + tangentLength * MathUtils.sin(0.5 * (MathUtils.atan((py1 - py0) / (px1 - px0 != 0.0F ? px1 - px0 : 1.0F))
                        + MathUtils.atan((py2 - py1) / (px2 - px1 != 0.0F ? px2 - px1 : 1.0F)))));
                  path.moveTo(px0, py0);
                  path.quadTo(previousControlX, previousControlY, inControlX, inControlY, px1, py1);
                  // Only the last step also draws the final curve from p-1 to p, with its second
                  // control placed on the end point itself.
                  if (p >= CurrencySymbols.sizeOrZero((NodeArray)points) - 1) {
                     path.moveTo(px1, py1);
                     path.quadTo(controlX[p - 1], controlY[p - 1], px2, py2, px2, py2);
                  }
               }
            }
         }

         // The series style is built once the path is complete; its lowBound goes to setAlpha
         // before the path is handed to the canvas, and the style is released for each series.
         AxisSettings style = buildStyle(series, shape, styleIndex);
         canvas.setAlpha(style.lowBound);
         canvas.clipPath(path);
         style.release();
      }

   }

   /**
    * Draws candles from the rows of candles.entries: a vertical line per column between two rows
    * when there are at least three rows, then an open-close bar per column when there are at least
    * four.
    */
   private void drawCandles(PathCanvas canvas, FloatRect area, PassThroughLayer candles) {
      int left = (int)area.getLeft();
      int top = (int)area.getTop();
      int width = (int)area.getRight();
      int height = (int)area.getBottom();
      float[] lows;
      clearArray(lows = new float[sampleCount], sampleCount);
      float[] highs;
      clearArray(highs = new float[sampleCount], sampleCount);
      float baseX = this.baseX;
      float scale2;
      // Candle heights divide by baseX + scale2 instead of subtracting baseX, so a weight w sits w
      // / span of the height above the bottom.
      float span = (scale2 = this.scale2) + baseX;
      if (CurrencySymbols.sizeOrZero((NodeArray)candles.connections) >= 3) {
         // With exactly three rows the line runs between rows 0 and 1; with more rows it uses rows
         // 1 and 2. The size >= 3 guard means the null branches here are not reached.
         IndexedEntries firstRow = CurrencySymbols.sizeOrZero((NodeArray)candles.connections) <= 3 ? CurrencySymbols.sizeOrZero((NodeArray)candles.connections) > 0 ? (IndexedEntries)CurrencySymbols.itemAt((NodeArray)candles.connections, 0) : null
               : (IndexedEntries)CurrencySymbols.itemAt((NodeArray)candles.connections, 1);
         IndexedEntries secondRow = CurrencySymbols.sizeOrZero((NodeArray)candles.connections) <= 3 ? CurrencySymbols.sizeOrZero((NodeArray)candles.connections) >= 2 ? (IndexedEntries)CurrencySymbols.itemAt((NodeArray)candles.connections, 1) : null
               : (IndexedEntries)CurrencySymbols.itemAt((NodeArray)candles.connections, 2);

         for(int n = 0; n < sampleCount; ++n) {
            SampleEntry2 first = (SampleEntry2)CurrencySymbols.itemAt((NodeArray)firstRow.entries, n);
            int column = n;
            // Columns split the width evenly: width 300 and sampleCount 3 give step 100, so the
            // line for column 1 is at left + 150.
            float step = (float)width / sampleCount;
            float x = left + column * step + step / 2.0F;
            GraphicPath path;
            (path = canvas.createPathBuilder()).moveTo(x, (float)(top + height - ((SampleEntry2)CurrencySymbols.itemAt((NodeArray)secondRow.entries, n)).weight / span * height));
            path.lineTo(x, (float)(top + height - first.weight / span * height));
            path.close();
            canvas.setOpacity(1.0F);
            canvas.setAlpha(255);
            canvas.clipPath(path);
         }
      }

      if (CurrencySymbols.sizeOrZero((NodeArray)candles.connections) >= 4) {
         // Row 0 holds the open values and row 3 the close values; rising bars, where close is
         // above open, get a different fill from falling ones.
         IndexedEntries openRow = CurrencySymbols.sizeOrZero((NodeArray)candles.connections) > 0 ? (IndexedEntries)CurrencySymbols.itemAt((NodeArray)candles.connections, 0) : null;
         IndexedEntries closeRow = CurrencySymbols.sizeOrZero((NodeArray)candles.connections) >= 4 ? (IndexedEntries)CurrencySymbols.itemAt((NodeArray)candles.connections, 3) : null;
         if (openRow != null && closeRow != null) {
            for(int n = 0; n < sampleCount; ++n) {
               SampleEntry2 open = (SampleEntry2)CurrencySymbols.itemAt((NodeArray)openRow.entries, n);
               int column = n;
               float step;
               // Bars are a quarter of a column wide and centred in it: step 100 gives barWidth 25
               // and x = left + 100 + 37.5 for column 1.
               float barWidth = (step = (float)width / sampleCount) / 4.0F;
               float x = left + column * step + (step - barWidth) / 2.0F;
               // rising and falling bars get different fills
               if (((SampleEntry2)CurrencySymbols.itemAt((NodeArray)closeRow.entries, column)).weight / span > open.weight / span) {
                  GraphicPath path;
                  (path = canvas.createPathBuilder()).moveTo(x, (float)(top + height - ((SampleEntry2)CurrencySymbols.itemAt((NodeArray)closeRow.entries, column)).weight / span * height));
                  path.lineTo(x, (float)(top + height - open.weight / span * height));
                  path.lineTo(x + barWidth, (float)(top + height - open.weight / span * height));
                  path.lineTo(x + barWidth, (float)(top + height - ((SampleEntry2)CurrencySymbols.itemAt((NodeArray)closeRow.entries, column)).weight / span * height));
                  drawGradientRect(canvas, path, -993737473, new FloatPoint(0.0F, (float)(top + height - open.weight / span * height)),
                        new FloatPoint(0.0F, (float)(top + height - ((SampleEntry2)CurrencySymbols.itemAt((NodeArray)closeRow.entries, column)).weight / span * height)));
               } else {
                  GraphicPath path;
                  (path = canvas.createPathBuilder()).moveTo(x, (float)(top + height - ((SampleEntry2)CurrencySymbols.itemAt((NodeArray)closeRow.entries, column)).weight / span * height));
                  path.lineTo(x, (float)(top + height - open.weight / span * height));
                  path.lineTo(x + barWidth, (float)(top + height - open.weight / span * height));
                  path.lineTo(x + barWidth, (float)(top + height - ((SampleEntry2)CurrencySymbols.itemAt((NodeArray)closeRow.entries, column)).weight / span * height));
                  drawGradientRect(canvas, path, -2139062017, new FloatPoint(0.0F, (float)(top + height - open.weight / span * height)),
                        new FloatPoint(0.0F, (float)(top + height - ((SampleEntry2)CurrencySymbols.itemAt((NodeArray)closeRow.entries, column)).weight / span * height)));
               }

               // After the fill, the same rectangle is passed again as a grey outline, for rising
               // and falling bars alike.
               GraphicPath outline;
               (outline = canvas.createPathBuilder()).moveTo(x, (float)(top + height - ((SampleEntry2)CurrencySymbols.itemAt((NodeArray)closeRow.entries, column)).weight / span * height));
               outline.lineTo(x, (float)(top + height - open.weight / span * height));
               outline.lineTo(x + barWidth, (float)(top + height - open.weight / span * height));
               outline.lineTo(x + barWidth, (float)(top + height - ((SampleEntry2)CurrencySymbols.itemAt((NodeArray)closeRow.entries, column)).weight / span * height));
               canvas.setOpacity(1.0F);
               canvas.setAlpha(packArgb(0.5F, 0.5F, 0.5F, 1.0F));
               canvas.clipPath(outline);
            }
         }
      }

   }

   /**
    * Draws one filled circle per bubble point at its mapped x and y, in two passes: the first
    * finds the largest bubble size and the largest point count over all series, the second draws.
    */
   private void drawRingSegments(PathCanvas canvas, FloatRect area, ShapeBase2 shape, ChartBubbleGroupBase bubbleGroup) {
      int left = (int)area.getLeft();
      int top = (int)area.getTop();
      int width = (int)area.getRight();
      int height = (int)area.getBottom();
      ObjectList seriesList = bubbleGroup.series;
      float maxSize = 0.0F;
      int maxCount = 0;
      int seriesCount = CurrencySymbols.sizeOrZero((NodeArray)seriesList);
      float fullWidth = width;

      for(int seriesIndex = 0; seriesIndex < seriesCount; ++seriesIndex) {
         BubbleSeries series;
         ObjectList points = getDataList(series = (BubbleSeries)CurrencySymbols.itemAt((NodeArray)seriesList, seriesIndex));
         ObjectList sizes = getSeriesList(series);

         for(int p = 0; p < CurrencySymbols.sizeOrZero((NodeArray)points); ++p) {
            // Sizes are read by the same index as the y points, so a size list shorter than the
            // points yields 0 for the extra points.
            maxSize = MathUtils.maxFloat(maxSize, getValueAt(sizes, p));
         }

         // maxCount and maxSize only feed the radius term that is multiplied by zero.
         maxCount = (int)MathUtils.maxFloat((float)maxCount, (float)CurrencySymbols.sizeOrZero((NodeArray)points));
      }

      float altX = this.altX;
      float altY = this.altY;
      float baseX = this.baseX;
      float scale2 = this.scale2;
      ShapeElement fontFace = getFontFace(shape);

      for(int seriesIndex = 0; seriesIndex < seriesCount; ++seriesIndex) {
         BubbleSeries series;
         ObjectList points = getDataList(series = (BubbleSeries)CurrencySymbols.itemAt((NodeArray)seriesList, seriesIndex));
         ObjectList sizes = getSeriesList(series);
         AxisSettings style;
         // One colour serves every bubble of a series; it comes from the bubble style chosen by
         // the series offset.
         int color = (style = buildStyle(series, shape, computeOffset(seriesIndex, fontFace, bubbleGroup))).lowBound;

         for(int p = 0; p < CurrencySymbols.sizeOrZero((NodeArray)points); ++p) {
            float xValue = getValue(series, p);
            float yValue = getValueAt(points, p);
            float size = getValueAt(sizes, p);
            // Bubble x subtracts altX and divides by altY alone, unlike the smooth series, which
            // divides by their sum.
            float x = left + (xValue - altX) / (altY != 0.0F ? altY : 1.0F) * width;
            float y = top + height - (yValue - baseX) / (scale2 != 0.0F ? scale2 : 1.0F) * height;
            // the first term is weighted by zero, so the radius follows the bubble area only
            float radius = (float)(0.3
                  * (fullWidth / ((fullWidth == width ? (float)maxCount : seriesCount) != 0.0F ? fullWidth == width ? (float)maxCount : seriesCount : 1.0F))
                  * (maxSize != 0.0F ? size / (maxSize != 0.0F ? maxSize : 1.0F) : 1.0F) * 0.0
                  + (float)MathUtils.sqrt(size / 6.28318530717958) * height / scale2);
            // The radius is sqrt(size / 2π) scaled by height / scale2: a size of 8π, about 25.1,
            // gives sqrt(4) = 2, and with height 100 and scale2 10 that makes a radius of 20
            // pixels.
            GraphicPath path;
            (path = canvas.createPathBuilder()).arcTo(x, y, radius, 0.0F, 6.2831855F);
            // The gradient runs vertically across the middle half of the bubble, from half a
            // radius above the centre to half a radius below it.
            drawGradientRect(canvas, path, color, new FloatPoint(0.0F, y - 0.5F * radius), new FloatPoint(0.0F, y + 0.5F * radius));
         }
      }

   }

   /**
    * Splits the surface grid into cells between neighbouring rows and columns, cuts each cell into
    * two triangles, and passes every triangle to drawTriangleContour once per value band with that
    * band's colour.
    */
   private void drawSurface(VisibilityLayer surface) {
      int[] colors = new int[]{packArgb(0.34F, 0.55F, 0.78F, 1.0F), packArgb(0.83F, 0.4F, 0.39F, 1.0F), packArgb(0.66F, 0.78F, 0.43F, 1.0F), packArgb(0.56F, 0.44F, 0.68F, 1.0F), packArgb(0.96F, 0.6F, 0.29F, 1.0F)};
      float baseX = this.baseX;
      float scale2 = this.scale2;
      boolean visible = surface.visible6;
      // A cell needs two rows and two samples, so with a count of 1 in either the loops below do
      // not run.
      if (rowCount > 0 && sampleCount > 0) {
         for(int row = 0; row < rowCount - 1; ++row) {
            IndexedEntries currentRow = (IndexedEntries)CurrencySymbols.itemAt((NodeArray)surface.connections, row);
            IndexedEntries nextRow = (IndexedEntries)CurrencySymbols.itemAt((NodeArray)surface.connections, row + 1);

            for(int column = 0; column < sampleCount - 1; ++column) {
               SampleEntry2 topLeft = (SampleEntry2)CurrencySymbols.itemAt((NodeArray)currentRow.entries, column);
               SampleEntry2 topRight = (SampleEntry2)CurrencySymbols.itemAt((NodeArray)currentRow.entries, column + 1);
               SampleEntry2 bottomLeft = (SampleEntry2)CurrencySymbols.itemAt((NodeArray)nextRow.entries, column);
               SampleEntry2 bottomRight;
               // Only the bottom-right corner is tested for a value; a cell is skipped when that
               // corner has none.
               if (hasValue(bottomRight = (SampleEntry2)CurrencySymbols.itemAt((NodeArray)nextRow.entries, column + 1))) {
                  float topLeftValue = (float)topLeft.weight;
                  float topRightValue = (float)topRight.weight;
                  float bottomLeftValue = (float)bottomLeft.weight;
                  float bottomRightValue = (float)bottomRight.weight;
                  // Corners get normalised coordinates: x and z run from 0 to 1 across columns and
                  // rows, and y is 1 minus the value's fraction of scale2 above baseX, so larger
                  // values get smaller y.
                  float topLeftX = column / (sampleCount - 1.0F);
                  float topRightX = (column + 1) / (sampleCount - 1.0F);
                  float bottomLeftX = column / (sampleCount - 1.0F);
                  float bottomRightX = (column + 1) / (sampleCount - 1.0F);
                  float topLeftY = 1.0F - (topLeftValue - baseX) / scale2;
                  float topRightY = 1.0F - (topRightValue - baseX) / scale2;
                  float bottomLeftY = 1.0F - (bottomLeftValue - baseX) / scale2;
                  float bottomRightY = 1.0F - (bottomRightValue - baseX) / scale2;
                  float topLeftZ = row / (rowCount - 1.0F);
                  float topRightZ = row / (rowCount - 1.0F);
                  float bottomLeftZ = (row + 1) / (rowCount - 1.0F);
                  float bottomRightZ = (row + 1) / (rowCount - 1.0F);
                  Vec3 topLeftCorner = newVec3(topLeftX, topLeftY, topLeftZ);
                  Vec3 topRightCorner = newVec3(topRightX, topRightY, topRightZ);
                  Vec3 bottomLeftCorner = newVec3(bottomLeftX, bottomLeftY, bottomLeftZ);
                  Vec3 bottomRightCorner = newVec3(bottomRightX, bottomRightY, bottomRightZ);
                  // the cell is split along the diagonal whose midpoint lies higher
                  float firstDiagonal = (float)(1.0 - ((bottomRightValue - topLeftValue) * 0.5 + topLeftValue));
                  float secondDiagonal = (float)(1.0 - ((topRightValue - bottomLeftValue) * 0.5 + bottomLeftValue));

                  for(int band = 1; band < 6; ++band) {
                     // Band b covers normalised values from 1 - (b-1)/5 down to 1 - b/5, so band 1
                     // spans 1.0 to 0.8 and band 5 spans 0.2 to 0, and it uses colour b - 1.
                     float upper = 1.0F - (band - 1) / 5.0F;
                     float lower = 1.0F - band / 5.0F;
                     // The midpoints are taken from raw weights, not from normalised y. Example:
                     // TL 0.2 and BR 0.6 give 0.6, while TR 0.1 and BL 0.3 give 0.8, so the cell
                     // splits along the top-left to bottom-right diagonal.
                     if (firstDiagonal <= secondDiagonal) {
                        drawTriangleContour(topLeftCorner, bottomLeftCorner, bottomRightCorner, upper, lower, colors[band - 1], visible, row, column);
                        drawTriangleContour(topLeftCorner, bottomRightCorner, topRightCorner, upper, lower, colors[band - 1], visible, row, column);
                     } else {
                        drawTriangleContour(bottomLeftCorner, topRightCorner, topLeftCorner, upper, lower, colors[band - 1], visible, row, column);
                        drawTriangleContour(bottomLeftCorner, bottomRightCorner, topRightCorner, upper, lower, colors[band - 1], visible, row, column);
                     }
                  }
               }
            }
         }
      }

   }

   /**
    * Draws each row of radar.entries as a polygon around the centre of the area, one spoke per
    * sample, then optional markers at the points that have a value.
    */
   private void drawRadar(PathCanvas canvas, FloatRect area, FlagPairLayer radar, float scale) {
      canvas.setOpacity((float)(3.0F * scale * this.alpha / 72.0));
      float left = area.getLeft();
      float top = area.getTop();
      float width = area.getRight();
      float height = area.getBottom();
      float baseX = this.baseX;
      float scale2 = this.scale2;
      int[] markers = {8, 16, 32, 64, 128, 256, 512, 1024, 2048};
      // radiusX and radiusY shrink the longer side so equal values get equal pixel lengths: width
      // 200 and height 100 give 0.25 and 0.5, which are both 50 pixels.
      float radiusX = 0.5F * (width == MathUtils.maxFloat(width, height) ? height / width : 1.0F);
      float radiusY = 0.5F * (height == MathUtils.maxFloat(width, height) ? width / height : 1.0F);
      // minY and maxY are not reset per row, so each row's gradient spans the vertical extent of
      // all rows drawn so far.
      float minY = 2.1474836E09F;
      float maxY = -2.1474836E09F;

      for(int row = 0; row < rowCount; ++row) {
         IndexedEntries entries;
         int color = (entries = (IndexedEntries)CurrencySymbols.itemAt((NodeArray)radar.connections, row)).flags;
         GraphicPath path = canvas.createPathBuilder();

         // n is a float counter, so the angle fraction n / sampleCount is computed in floating
         // point; it is cast back to int only to index entries.
         for(float n = 0.0F; n < sampleCount; n += 1.0F) {
            SampleEntry2 entry = (SampleEntry2)CurrencySymbols.itemAt((NodeArray)entries.entries, (int)n);
            // spokes start at the top and go clockwise
            float angle = 6.2831855F * (n / (sampleCount != 0 ? sampleCount : 1));
            float value;
            // A value at baseX sits at the centre and one at baseX + scale2 reaches radius 1, the
            // edge of the half-size ellipse; a missing entry counts as 0.
            float radius = ((value = entry != null ? (float)entry.weight : 0.0F) - baseX) / (scale2 != 0.0F ? scale2 : 1.0F);
            float unitX = 0.5F + radiusX * radius * (float)MathUtils.cos(angle + -1.5707964F);
            float unitY = 0.5F + radiusY * radius * (float)MathUtils.sin(angle + -1.5707964F);
            float x = left + unitX * width;
            float y = top + unitY * height;
            minY = MathUtils.minFloat(minY, y);
            maxY = MathUtils.maxFloat(maxY, y);
            if (n == 0.0F) {
               path.moveTo(x, y);
            } else {
               path.lineTo(x, y);
            }
         }

         // Without visible4 the polygon is closed back to the first spoke and drawn in the row
         // colour; with visible4 it is filled with a vertical gradient instead.
         if (!radar.visible4) {
            SampleEntry2 first;
            float value;
            float radius = ((value = (first = (SampleEntry2)CurrencySymbols.itemAt((NodeArray)entries.entries, 0)) != null ? (float)first.weight : 0.0F) - baseX)
                  / (scale2 != 0.0F ? scale2 : 1.0F);
            path.lineTo(left + (0.5F + radiusX * radius * (float)MathUtils.cos(-1.5707963705062866)) * width,
                  top + (0.5F + radiusY * radius * (float)MathUtils.sin(-1.5707963705062866)) * height);
            canvas.setAlpha(color);
            canvas.clipPath(path);
         } else {
            drawGradientRect(canvas, path, color, new FloatPoint(0.0F, minY), new FloatPoint(0.0F, maxY));
         }

         // Markers appear only for active rows when visible4 is off, and only at entries with a
         // value, placed by the same formula as the polygon.
         if (entries.alt && !radar.visible4) {
            for(float n = 0.0F; n < sampleCount; n += 1.0F) {
               SampleEntry2 entry;
               if (hasValue(entry = (SampleEntry2)CurrencySymbols.itemAt((NodeArray)entries.entries, (int)n))) {
                  float angle = 6.2831855F * (n / (sampleCount != 0 ? sampleCount : 1));
                  float value;
                  float radius = ((value = entry != null ? (float)entry.weight : 0.0F) - baseX) / (scale2 != 0.0F ? scale2 : 1.0F);
                  float unitX = 0.5F + radiusX * radius * (float)MathUtils.cos(angle + -1.5707964F);
                  float unitY = 0.5F + radiusY * radius * (float)MathUtils.sin(angle + -1.5707964F);
                  float x = left + unitX * width;
                  float y = top + unitY * height;
                  // Marker kinds cycle through the nine entries of markers, so row 9 reuses the
                  // kind of row 0; the marker size is 7 times scale.
                  int marker = markers[row % 9];
                  AxisSettings style;
                  (style = new AxisSettings()).lowBound = color;
                  drawMarker(canvas, x, y, style, scale, marker, scale * 7.0F);
                  style.release();
               }
            }
         }
      }

   }

   /**
    * An entry counts as having a value only when both it and its header are non-null; drawSurface
    * and drawRadar use this to skip cells and markers.
    */
   private static boolean hasValue(SampleEntry2 entry) {
      EmptyEntry header;
      return (header = entry != null ? entry.header : null) != null;
   }

    /*
     * Draws the category and value axis labels of a chart onto a PathCanvas, in either a cartesian or
     * a radar layout. drawLabels is the entry point. It takes its spans, starts, steps and flags from
     * instance fields, and assigning those is left to other code. For each label it chooses the text
     * through buildLabel, which formats a number with the axis number format and display unit or
     * substitutes cached category text, then measures it, projects a normalised plot position to the
     * screen and draws it. findTarget, findSecondaryTarget and findByIndex resolve axis elements by id
     * from the shape's plot area. aggregate and maxValueIndex scan series data for extremes and point
     * counts.
     */
    /*
     * Internal utility for rendering charts.
     */
	/**
	 * Rotation of category labels in the units MathUtils.cos/sin take; 0 selects the wrapped,
	 * unrotated drawing path in drawLabels.
	 */
	private float labelRotation = 0.0F;
	private float shapeWidth = 0.0F;
	private float maxValue = 0.0F;
	private float valueSpan = 0.0F;
	private float[] stackedValues = null;
	/**
	 * Floored in drawLabels to give the number of value steps, which sets the value-label count
	 * and the radar radius divisor.
	 */
	private float valueStepCount = 0.0F;
	private boolean valueLabelsFlipped = false;
	private boolean categoryLabelsFlipped = false;
	private boolean showOuter = false;
	private boolean valueLabelsAscending = false;
	/**
	 * Per-category lists of text lines, indexed by the loop counter rather than the reversed
	 * index, drawn when labelRotation is 0.
	 */
	private ObjectList[] wrappedLabels = null;
	private float depthOffset = 0.0F;

	/**
	 * Returns the point count of the last non-null entry, because each entry overwrites maxCount
	 * rather than keeping the largest. A scatter entry reads its x values and any other entry
	 * reads its categories. The string cache count is preferred, then the numeric cache count,
	 * then the count of the entry's own values. The result is 0 for a null series or one with no
	 * entries.
	 */
	private static int maxValueIndex(Series series) {
		if (series == null) return 0;
		int maxCount = 0;
		ObjectList entries = series.series;
		int n = CurrencySymbols.sizeOrZero(entries);
		for (int i = 0; i < n; i++) {
			SeriesBase entry = (SeriesBase) CurrencySymbols.itemAtRaw(entries, i);
			if (entry == null) continue;
			SeriesText ref = null;
			NumericReference valRef = null;
			if (entry instanceof ScatterSeries) {
				DataSource xVal = ((ScatterSeries) entry).xValues;
				ref = xVal != null ? xVal.strRef : null;
				valRef = xVal != null ? xVal.numRef : null;
			} else {
				ChartSeriesDataGroup cat = entry != null ? entry.categories : null;
				ref = cat != null ? cat.strRef : null;
				valRef = cat != null ? cat.numRef : null;
			}
			StringCache2 strCache = ref != null ? ref.strCache : null;
			NumericCache numCache = valRef != null ? valRef.numberCache : null;
			if (strCache != null) {
				CountValue countVal = strCache.dataTable;
				maxCount = countVal != null ? countVal.count : 0;
			} else if (numCache != null) {
				CountValue countVal = numCache.dataTable;
				maxCount = countVal != null ? countVal.count : 0;
			} else {
				NumDataSource val = entry != null ? entry.values : null;
				NumericReference valNumRef = val != null ? val.numRef : null;
				NumericCache valNumCache = valNumRef != null ? valNumRef.numberCache : null;
				CountValue countVal = valNumCache != null ? valNumCache.dataTable : null;
				maxCount = countVal != null ? countVal.count : 0;
			}
		}
		return maxCount;
	}

	/**
	 * mode 0 returns a minimum and any other mode a maximum, starting from plus or minus
	 * Integer.MAX_VALUE, so a scan that sees no values returns that start value. Bubble and group
	 * charts scan every entry, reading category values through getValue when isCat and list values
	 * otherwise. For other charts a category request returns the start value unchanged.
	 */
	private float aggregate(Series series, boolean isCat, int mode) {
		boolean isBubble = (series instanceof ChartGroupBase2) || (series instanceof ChartBubbleGroupBase);
		float result = (mode == 0) ?Integer.MAX_VALUE : (- Integer.MAX_VALUE);
		if (isBubble) {
			// For bubble/group charts, iterate all entries
			ObjectList entries = series.series;
			int n = CurrencySymbols.sizeOrZero(entries);
			for (int i = 0; i < n; i++) {
				SeriesBase entry = (SeriesBase) CurrencySymbols.itemAt(entries, i);
				ObjectList vals = getDataList(entry);
				if (vals == null) continue;
				int valueCount = CurrencySymbols.sizeOrZero(vals);
				for (int j = 0; j < valueCount; j++) {
					float val = isCat ? getValue(entry, j) : getValueAt(vals, j);
					result = (mode == 0) ? MathUtils.minFloat(result, val) : MathUtils.maxFloat(result, val);
				}
			}
		} else if (!isCat) {
			if (aggregated) {
				// Minimum reads the accumulateValues sums and maximum the accumulateSigned sums,
				// over the first sampleCount positions.
				float[] sums = (mode == 0) ? accumulateValues(series) : accumulateSigned(series);
				for (int i = 0; i < sampleCount; i++) {
					result = (mode == 0) ? MathUtils.minFloat(result, sums[i]) : MathUtils.maxFloat(result, sums[i]);
				}
			} else if (filled) {
				// Filled charts report a fixed 0 to 1 range, matching the percentage labels drawn
				// in drawLabels.
				result = (mode == 0) ? 0 : 1;
			} else {
				ObjectList entries = series.series;
				if (entries != null) {
					int n = CurrencySymbols.sizeOrZero(entries);
					for (int i = 0; i < n; i++) {
						SeriesBase entry = (SeriesBase) CurrencySymbols.itemAtRaw(entries, i);
						for (int j = 0; j < sampleCount; j++) {
							float val = (float)getValueAt(entry, j);
							// A value equal to Integer.MAX_VALUE ends the scan of that entry's
							// samples.
							if (val == Integer.MAX_VALUE) break;
							result = (mode == 0) ? MathUtils.minFloat(result, val) : MathUtils.maxFloat(result, val);
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Only non-integral values above 1 with the "General" format are rounded to one decimal. For
	 * example 2.345 becomes round(23.45)/10 = 2.3, while 0.75 and 3.0 pass through unchanged.
	 */
	private static double roundForFormat(TextBuffer3 formatCode, double value) {
		double result = value;
		boolean isGeneral = CurrencySymbols.isSameTextAsString(formatCode, "General");
		if ((value != (int) value) && (value > 1) && isGeneral) {
			result = MathUtils.round(value * 10.0) / 10.0;
		}
		return result;
	}

	/**
	 * Builds a spreadsheet format from formatCode, rounds the value for it, formats it and
	 * releases the temporary spec and run state. The caller owns the returned text.
	 */
	private TextBuffer3 formatLabel(double value, TextBuffer3 formatCode) {
		FormatSpecEditor spec = new FormatSpecEditor();
		Bits.setFormatCode(spec, formatCode);
		double rounded = roundForFormat(formatCode, value);
		TextRunState state = new TextRunState();
		CellFormat3 spreadsheetFormat = spec.buildSpec();
		TextBuffer3 result = spreadsheetFormat.format(state, rounded, false);
		state.release();
		spec.release();
		return result;
	}

	/**
	 * Divides by a power of ten chosen from the axis display-unit name. For example "thousands"
	 * gives scale 3, so 12500 becomes 12.5. An unrecognised name keeps scale 0, which multiplies
	 * by 1. Without a unit name the value is returned untouched.
	 */
	private static double applyUnitScale(ChartAxis3 bottomItem, double value) {
		double result = value;
		AxisBuiltInUnit dispUnits = (bottomItem != null) ? bottomItem.dispUnits : null;
		ChartSeriesNode builtInUnit = (dispUnits != null) ? dispUnits.builtInUnit : null;
		TextBuffer3 unitName = (builtInUnit != null) ? builtInUnit.valueRef : null;
		if (unitName != null) {
			int scale = 0;
			if (CurrencySymbols.isSameTextAsString(unitName, "hundreds")) {
				scale = 2;
			} else if (CurrencySymbols.isSameTextAsString(unitName, "thousands")) {
				scale = 3;
			} else if (CurrencySymbols.isSameTextAsString(unitName, "10000")) {
				scale = 4;
			} else if (CurrencySymbols.isSameTextAsString(unitName, "100000")) {
				scale = 5;
			} else if (CurrencySymbols.isSameTextAsString(unitName, "millions")) {
				scale = 6;
			} else if (CurrencySymbols.isSameTextAsString(unitName, "10000000")) {
				scale = 7;
			} else if (CurrencySymbols.isSameTextAsString(unitName, "100000000")) {
				scale = 8;
			} else if (CurrencySymbols.isSameTextAsString(unitName, "billions")) {
				scale = 9;
			}
			result = value * MathUtils.pow(10.0, -scale);
		}
		return result;
	}

	/**
	 * The default label is start + step * i, scaled and formatted. For example start 0, step 20
	 * and i = 3 gives 60. For major labels the first series entry can replace it with its cached
	 * category text at i, or with a 1-based index, or with a data-label or cached numeric value.
	 * Each replacement releases the earlier result first.
	 */
	private TextBuffer3 buildLabel(ShapeBase2 s, Series ser, boolean major, double start, double step, int i) {
		double value = start + step * i;
		NumberFormat2 numFmt = bottomItem != null ? bottomItem.numFmt : null;
		TextBuffer3 formatCode = numFmt != null ? numFmt.formatCode : null;
		double scaled = applyUnitScale(bottomItem, value);
		TextBuffer3 result = formatLabel(scaled, formatCode);
		boolean isGroup = (ser instanceof ChartBubbleGroupBase) || (ser instanceof ChartGroupBase2);
		if (major && ser != null) {
			NumberFormat2 numFmt2 = null;
			if (target instanceof ChartAxis) {
				ChartAxis ca = (ChartAxis)target;
				numFmt2 = ca != null ? ca.numFmt : null;
			} else if (target instanceof ChartAxis3) {
				ChartAxis3 ca2 = (ChartAxis3)target;
				numFmt2 = ca2 != null ? ca2.numFmt : null;
			}
			ObjectList entries = ser.series;
			SeriesBase firstEntry;
			if (CurrencySymbols.sizeOrZero(entries) > 0 && (firstEntry = (SeriesBase) CurrencySymbols.itemAt(entries, 0)) != null) {
				ChartSeriesDataGroup cat = firstEntry != null ? firstEntry.categories : null;
				SeriesText category = cat != null ? cat.strRef : null;
				NumericReference valCat = cat != null ? cat.numRef : null;
				if (category != null) {
					StringCache2 strCache = category != null ? category.strCache : null;
					ObjectList points = strCache != null ? strCache.points : null;
					AxisIndexRef point = (AxisIndexRef) CurrencySymbols.itemAt(points, i);
					LiteralText literal = point != null ? point.data : null;
					if (result != null) result.release();
					result = (TextBuffer3)((literal != null ? literal.value : null) == null ? null : (literal != null ? literal.value : null).retain());
				} else if (valCat == null && numFmt2 == null) {
					// When no category reference, no numeric categories and no axis format exist,
					// non-group charts show scaled + 1. For example start 0, step 1 and i = 2
					// gives "3".
					if (category == null && category == null && !isGroup) {
						if (result != null) result.release();
						result = formatLabel(scaled + 1, formatCode);
					}
				} else {
					NumericCache numCache = valCat != null ? valCat.numberCache : null;
					ChartLinkTarget cacheFormat = numCache != null ? numCache.formatCode : null;
					ObjectList numPoints = numCache != null ? numCache.points : null;
					NumericDataRef numPoint = (NumericDataRef) CurrencySymbols.itemAt(numPoints, i);
					StringValue2 pointValue = numPoint != null ? numPoint.dataPoint : null;
					// The axis number format takes precedence over the format stored in the
					// numeric cache.
					TextBuffer3 labelFormat = numFmt2 != null ? numFmt2.formatCode : (cacheFormat != null ? cacheFormat.ref : null);
					TextBuffer3 label = null;
					// A data-label text from the shape's guide at the same index takes precedence
					// over the cached data point.
					EmptyEntry guideEntry = (EmptyEntry) CurrencySymbols.itemAt(s != null ? s.guides : null, i);
					if (guideEntry != null) {
						label = guideEntry.target;
					}
					if (label == null) {
						label = pointValue != null ? pointValue.value : null;
					}
					if (label != null) {
						if (result != null) result.release();
						result = formatLabel(label.toDouble(), labelFormat);
					}
				}
			}
		}
		return result;
	}

	/**
	 * Font name, size and style come from the shape and axis. scale is passed into scaledSize and
	 * also multiplies its result.
	 */
	private Dimensions makeLabelStyle(ChartGroupSimple target, PathCanvas g, ShapeBase2 s, Series ser, float scale, boolean forAxis) {
		TextBuffer3 fontName = getFontName(s, target);
		float fontSize = scale * scaledSize(s, target, scale, forAxis);
		int style = getFontStyle(target);
		return g.createFont(fontName, fontSize, style);
	}

	/**
	 * Resolves the first axis id of the series to a category, value or ChartAxis3 element. It
	 * returns null when the series has no id or the match is none of those types.
	 */
	private ChartGroupSimple findTarget(ShapeBase2 s, Series ser) {
		ObjectList axIds = ser.axIds;
		ChartAxisIdNode axId = (ChartAxisIdNode) CurrencySymbols.itemAt(axIds, 0);
		ChartGroupSimple axObj = null;
		if (axId != null) {
			ChartGroupSimple el = findByIndex(s, axId.value);
			if (el instanceof CatAxis) axObj = (CatAxis)el;
			else if (el instanceof ChartAxis) axObj = (ChartAxis)el;
			else if (el instanceof ChartAxis3) axObj = (ChartAxis3)el;
		}
		return axObj;
	}

	/**
	 * Uses the second axis id of the series and casts whatever findByIndex returns to ChartAxis3.
	 */
	private ChartAxis3 findSecondaryTarget(ShapeBase2 s, Series ser) {
		ObjectList axIds = ser.axIds;
		ChartAxisIdNode axId = (ChartAxisIdNode) CurrencySymbols.itemAt(axIds, 1);
		ChartAxis3 axObj = null;
		if (axId != null) {
			ChartGroupSimple el = findByIndex(s, axId.value);
			axObj = (ChartAxis3)el;
		}
		return axObj;
	}

	/**
	 * Walks the plot area's axes and returns the first whose axis id equals targetIdx. An axis
	 * without an id counts as id 0. With no match the last axis examined is returned, or null when
	 * there are no axes or no plot area.
	 */
	private static ChartGroupSimple findByIndex(ShapeBase2 s, int targetIdx) {
		ChartGroupSimple result = null;
		ChartSpace ext = s.extension;
		Chart chart = (ext != null) ? ext.chart : null;
		PlotArea plotArea = chart != null ? chart.plotArea : null;
		ObjectList axes = plotArea != null ? plotArea.axes : null;
		if (ext != null && chart != null && plotArea != null) {
			int n = CurrencySymbols.sizeOrZero(axes);
			for (int i = 0; i < n; i++) {
				result = (ChartGroupSimple) CurrencySymbols.itemAt(axes, i);
				ChartAxisIdNode axId = null;
				if (result instanceof CatAxis) {
					CatAxis cax = (CatAxis)result;
					axId = cax != null ? cax.axId : null;
				} else if (result instanceof ChartAxis) {
					ChartAxis vax = (ChartAxis)result;
					axId = vax != null ? vax.axId : null;
				} else if (result instanceof ChartAxis3) {
					ChartAxis3 dax = (ChartAxis3)result;
					axId = dax != null ? dax.axId : null;
				}
				int id = axId != null ? axId.value : 0;
				if (id == targetIdx) {
					return (ChartGroupSimple) CurrencySymbols.itemAt(axes, i);
				}
			}
		}
		return result;
	}

	// The type check is on the argument, the gridlines are read from the renderer's own axes.
	private int labelFlags(ChartGroupSimple axis) {
		// Bit 0x01 marks major gridlines and bit 0x02 marks minor gridlines.
		int flags = 0;
		ShapeHolderPart majorGrid = null;
		ShapeHolder minorGrid = null;
		if (axis instanceof CatAxis) {
			CatAxis cat = (CatAxis)target;
			majorGrid = cat != null ? cat.majorGridlines : null;
			minorGrid = cat != null ? cat.minorGridlines : null;
		} else if (axis instanceof ChartAxis) {
			ChartAxis val = (ChartAxis)target;
			majorGrid = val != null ? val.majorGridlines : null;
			minorGrid = val != null ? val.minorGridlines : null;
		} else if (axis instanceof ChartAxis3) {
			majorGrid = bottomItem != null ? bottomItem.majorGridlines : null;
			minorGrid = bottomItem != null ? bottomItem.minorGridlines : null;
		}
		if (majorGrid != null) flags |= 0x01;
		if (minorGrid != null) flags |= 0x02;
		return flags;
	}

	/**
	 * Returns true when the axis should be shown, that is when it has no delete flag or the flag
	 * is not set. A ChartAxis3 is also reported as not shown when both its minorTickMark between
	 * flag and its tickLblPos hidden flag are set. Elements of any other type return false.
	 */
	private static boolean isHidden(ChartGroupSimple target) {
		boolean visible = false;
		if (target instanceof CatAxis) {
			CatAxis cat = (CatAxis)target;
			AxisDeleteFlag del = cat != null ? cat.delete : null;
			visible = (del == null) || !del.deleted;
		} else if (target instanceof ChartAxis) {
			ChartAxis val = (ChartAxis)target;
			AxisDeleteFlag del = val != null ? val.delete : null;
			visible = (del == null) || !del.deleted;
		} else if (target instanceof ChartAxis3) {
			ChartAxis3 dax = (ChartAxis3)target;
			AxisDeleteFlag del = dax != null ? dax.delete : null;
			visible = (del == null) || !del.deleted;
			TickBetweenFlag between = dax != null ? dax.minorTickMark : null;
			HiddenFlag labelPos = dax != null ? dax.tickLblPos : null;
			boolean betweenVal = (between != null) ? between.between : false;
			boolean hiddenVal = (labelPos != null) ? labelPos.hidden : false;
			if (betweenVal && hiddenVal) {
				visible = false;
			}
		}
		return visible;
	}

	/**
	 * Compares the first and last cached numeric categories of the first entry and returns true
	 * when the first is larger, for example 10 down to 1. Missing values read as 0.
	 */
	private boolean isAscending(Series series) {
		ObjectList entries = series.series;
		SeriesBase entry = (SeriesBase) CurrencySymbols.itemAt(entries, 0);
		ChartSeriesDataGroup top = entry != null ? entry.categories : null;
		NumericReference first = top != null ? top.numRef : null;
		NumericCache firstCache = first != null ? first.numberCache : null;
		CountValue firstCount = firstCache != null ? firstCache.dataTable : null;
		int n = firstCount != null ? firstCount.count : 0;
		ObjectList firstPoints = firstCache != null ? firstCache.points : null;
		NumericDataRef firstPoint = (NumericDataRef) CurrencySymbols.itemAt(firstPoints, 0);
		ObjectList lastPoints = firstCache != null ? firstCache.points : null;
		NumericDataRef lastPoint = (NumericDataRef) CurrencySymbols.itemAt(lastPoints, n - 1);
		StringValue2 firstValue = firstPoint != null ? firstPoint.dataPoint : null;
		StringValue2 lastValue = lastPoint != null ? lastPoint.dataPoint : null;
		TextBuffer3 firstText = firstValue != null ? firstValue.value : null;
		TextBuffer3 lastText = lastValue != null ? lastValue.value : null;
		float v0 = (firstText != null) ? (float)firstText.toDouble() : 0;
		float v0b = (lastText != null) ? (float)lastText.toDouble() : 0;
		float vN = v0b;
		boolean asc = (v0 > vN);
		if (clipped) asc = true;
		return asc;
	}

	/**
	 * Returns the label step from the axis, which is tickLblSkip for a category axis and majorUnit
	 * otherwise. It falls back to 1 when the field is absent. drawLabels truncates it to an int
	 * loop step, so 2.5 steps by 2.
	 */
	private float getTextScale() {
		TextBuffer3 unit = new TextBuffer3("1");
		if (target instanceof CatAxis) {
			CatAxis cat = (CatAxis)target;
			ExternalDataRef size = cat != null ? cat.tickLblSkip : null;
			unit = size != null ? size.valueRef : null;
		} else if (target instanceof ChartAxis) {
			ChartAxis val = (ChartAxis)target;
			ChartLeafPartD size = val != null ? val.majorUnit : null;
			unit = size != null ? size.valueRef : null;
		} else if (target instanceof ChartAxis3) {
			ChartAxis3 serAx = (ChartAxis3)target;
			ChartLeafPartD size = serAx != null ? serAx.majorUnit : null;
			unit = size != null ? size.valueRef : null;
		}
		float size2 = 1.0f;
		if (unit != null) {
			size2 = (float)unit.toDouble();
		}
		return size2;
	}

	/**
	 * Splits at spaces only; delim is not consulted. Each part keeps its trailing space, and the
	 * remaining text after the last space is always added as a final part.
	 */
	private static ObjectList splitBySpace(TextBuffer3 str, char delim) {
		int i = 0;
		int n = CurrencySymbols.lengthOrZero(str);
		ObjectList result = CurrencySymbols.newEmptyList();
		int j = 0;
		while (i + j < n) {
			char ch = CurrencySymbols.charAtOrNul(str, i + j);
			if (ch == ' ') {
				TextBuffer3 part = str.substring(new IntSpan(i, j + 1));
				CurrencySymbols.addItem(result, part, true);
				i += j + 1;
				j = 0;
			}
			j++;
		}
		TextBuffer3 last = str.substring(new IntSpan(i, n - i));
		CurrencySymbols.addItem(result, last, true);
		return result;
	}

	/**
	 * Cartesian layouts place labels in normalised plot coordinates, where 0 to 1 spans the plot,
	 * and then project them through the 3D view. Radar layouts place labels on a circle inscribed
	 * in r. Category labels use the target axis font and colour, and value labels use
	 * bottomItem's.
	 */
	private void drawLabels(PathCanvas g, FloatRect r, ShapeBase2 s, Series series, float scale) {
		boolean isSurf = series instanceof SurfaceChartBase;
		boolean isRadar = series instanceof RadarChart;
		boolean isGrp = (series instanceof ChartGroupBase2) || (series instanceof ChartBubbleGroupBase);
		boolean targetHidden = !hasOutline && !isRadar && !isGrp;
		ObjectList entries = series.series;
		SeriesBase first = (SeriesBase) CurrencySymbols.itemAt(entries, 0);

		double scaledX = altX;
		double scaledY = indentLeft;
		double scaledBot = baseX;
		double innerBase = pointCount;
		float valueSteps = (float) MathUtils.floor(valueStepCount);

		// label gaps, normalised to the plot size
		float cx = 3.0F * scale / r.getRight();
		float cy = 5.0F * scale / r.getBottom();
		float cx2 = 5.0F * scale / r.getRight();
		float cy2 = 5.0F * scale / r.getBottom();
		int vi = (int)getTextScale();

		// For example, axisSpan 4 yields 4 category labels when targetHidden holds and 5
		// otherwise.
		float maxAxisRange = targetHidden ? axisSpan : axisSpan + 1.0F;
		float maxSecondaryRange = hasOutline ? valueSteps : valueSteps + 1.0F;

		CrossBetween crossBetween = bottomItem != null ? bottomItem.crossBetween : null;
		boolean both = crossBetween != null ? crossBetween.between : false;

		Dimensions primary = makeLabelStyle(target, g, s, series, scale, false);

		int col1 = resolveColorFor(s, target);
		int col2 = resolveColorFor(s, bottomItem);

		if (!isRadar) {
			// ---- cartesian ----

			// category labels
			if (showOuter) {
				float sx = (float) (target instanceof ChartAxis ? 1.75 : 1.0);
				for (int i = 0; i < (int)maxAxisRange; i += vi) {
					// When clipped, labels are taken in reverse, so i = 0 shows the last index.
					int idx = clipped ? (int)maxAxisRange - 1 - i : i;
					g.beginDrawing();
					TextBuffer3 label;
					if (filled && hasOutline) {
						float primaryDivisor;
						// Percent labels spread 0 to 100 over the range. For example, range 5 and
						// idx 2 gives round(100 * 2 / 4) = 50%. The guard keeps the divisor at
						// least 1.
						if (maxAxisRange > 1.0F) {
							primaryDivisor = (maxAxisRange - 1.0F);
						} else {
							primaryDivisor = 1.0F;
						}
						MutableText sb = CurrencySymbols.newEmptyBuilder();
						CurrencySymbols.appendDouble(sb, MathUtils.round(100.0F * idx / primaryDivisor));
						CurrencySymbols.appendNonNull(sb, new TextBuffer3("%"));
						label = sb;
					} else {
						label = buildLabel(s, series, !hasOutline, scaledX, scaledY, idx);
					}
					g.setColor(col1);
					FloatSize sz = measureLabel(g, label, primary);
					float w = sz.getWidth();
					float h = sz.getHeight();
					int catIndex = getCountAt(first, i);
					// angle-compensate the offset
					float dxOff = 1.5f * w / r.getRight();
					float dyOff = 1.5f * h / r.getBottom();
					// depthSign is -1 when the view faces forward (cos(angle) >= 0) and +1 otherwise.
					// It flips the depth at which labels sit and the sign inside the dz
					// correction.
					float depthSign = MathUtils.cos(angle) >= 0.0 ? -1 : 1;
					float dz = (float) (MathUtils.sin(angle) * 0.5 * dxOff * (1.0 - depthSign * MathUtils.sin(angle)));
					// For example, catIndex 2 with range 5 gives 2/4 = 0.5. The crossBetween case
					// centres the label in its band, giving 2.5/5 = 0.5. hasOutline is tested
					// last, so its offset by half a band wins over both.
					float px = catIndex / (maxAxisRange - 1.0F);
					if (both) {
						px = (float) (catIndex + 0.5) / maxAxisRange;
					}
					if (hasOutline) {
						px = (float) (catIndex - 0.5) / (maxAxisRange - 1.0F);
					}
					// Flipped labels sit below 0 by their own height plus the gaps, and the others
					// sit just past 1.
					float py = categoryLabelsFlipped ? 0.0F - dyOff - cy2 - cy : cy2 + 1.0F + cy;
					Point2F pt = projectToScreen(newVec3(px, py, 0.5F * depthOffset * depthSign - dz));
					float drawX = pt.x;
					float drawY = pt.y;

					if (labelRotation != 0.0F) {
						// rotated around the label's anchor
						float ptX2 = drawX + 0.5F * (sx * shapeWidth) - w * (float) MathUtils.cos(labelRotation);
						// The anchor is moved back by the label width along the rotation
						// direction, so the text ends near the tick.
						float ptY2 = drawY - w * (float) MathUtils.sin(labelRotation);
						g.moveTo(ptX2, ptY2);
						g.setWidth(labelRotation);
						g.moveTo(-ptX2, -ptY2);
						FloatPoint pt2 = new FloatPoint(ptX2, ptY2);
						g.drawText(label, pt2, primary);
					} else if (wrappedLabels != null) {
						// one centred text line per wrapped part
						ObjectList lines = wrappedLabels[i];
						// Each line is centred in the sx-scaled shape width and stacked by the
						// first label's height h. When there is neither rotation nor wrapped
						// lines, no text is drawn for that category.
						for (int li = 0; li < CurrencySymbols.sizeOrZero(lines); li++) {
							TextBuffer3 line = (TextBuffer3) CurrencySymbols.itemAt(lines, li);
							FloatSize sz2 = measureLabel(g, line, primary);
							float lineWidth = sz2.getWidth();
							float drawX2 = drawX + 0.5F * (sx * shapeWidth - lineWidth);
							FloatPoint pt3 = new FloatPoint(drawX2, drawY + li * h);
							g.drawText(line, pt3, primary);
						}
					}
					g.endDrawing();
				}
			}

			// value labels
			Dimensions secondary = makeLabelStyle(bottomItem, g, s, series, scale, false);
			if (showInner) {
				for (int i = 0; i < maxSecondaryRange; i++) {
					g.beginDrawing();
					// Value labels run upwards when valueLabelsAscending is set and are reversed
					// otherwise.
					int vIdx = valueLabelsAscending ? i : (int)maxSecondaryRange - 1 - i;
					TextBuffer3 label;
					if (filled && !hasOutline) {
						float secondaryDivisor;
						if (maxSecondaryRange > 1.0F) {
							secondaryDivisor = (maxSecondaryRange - 1.0F);
						} else {
							secondaryDivisor = 1.0F;
						}
						MutableText sb = CurrencySymbols.newEmptyBuilder();
						CurrencySymbols.appendDouble(sb, MathUtils.round(100.0F * vIdx / secondaryDivisor));
						CurrencySymbols.appendNonNull(sb, new TextBuffer3("%"));
						label = sb;
					} else {
						label = buildLabel(s, series, hasOutline, scaledBot, innerBase, vIdx);
					}
					g.setColor(col2);
					FloatSize sz = measureLabel(g, label, secondary);
					float w = sz.getWidth() / r.getRight();
					float h = sz.getHeight() / r.getBottom();
					// Unflipped labels sit left of the axis by their own width plus both gaps;
					// flipped ones sit right of 1.
					float px2 = valueLabelsFlipped ? cx2 + 1.0F + cx : -w - cx2 - cx;
					// Without an outline, labels sit on the grid lines at i/(range-1). With one,
					// they are centred in bands at (0.5+i)/range. Both are then shifted up by half
					// the label height.
					float py2 = -0.5F * h + (!hasOutline ? i / (maxSecondaryRange - 1.0F) : (float) (0.5 + i) / maxSecondaryRange);
					Point2F pt5 = projectToScreen(newVec3(px2, py2, -0.5F * depthOffset));
					float drawX2 = pt5.x;
					float drawY2 = pt5.y;

					// Surface charts draw value labels only when the shape is filled.
					if (!isSurf || s.filled) {
						FloatPoint pt6 = new FloatPoint(drawX2, drawY2);
						g.drawText(label, pt6, secondary);
					}
					g.endDrawing();
				}
			}

		} else {
			// ---- radial ----

			float cx3 = r.getLeft();
			float cy3 = r.getTop();
			float cx4 = r.getRight();
			float cy4 = r.getBottom();
			// aspect-corrected x/y scale
			float halfXrcp = 0.5f * (cx4 == MathUtils.maxFloat(cx4, cy4) ? cy4 / cx4 : 1.0F);
			float halfYrcp = 0.5f * (cy4 == MathUtils.maxFloat(cx4, cy4) ? cx4 / cy4 : 1.0F);

			// category labels around the circle, starting at the top
			if (showOuter) {
				g.beginDrawing();
				g.setColor(col1);
				for (float labelIndex = 0.0F; labelIndex < axisSpan; labelIndex += 1.0F) {
					// Starts at -pi/2, the top of the circle, and steps clockwise in screen space.
					// For example, axisSpan 4 places labels at the top, right, bottom and left.
					float beta = -1.5707964f + 6.2831855f * (labelIndex / axisSpan);
					float ix = 0.5F + halfXrcp * (float) MathUtils.cos(beta);
					float jx = 0.5F + halfYrcp * (float) MathUtils.sin(beta);
					TextBuffer3 label = buildLabel(s, series, isRadar, scaledX, scaledY, (int)labelIndex);
					FloatSize sz = measureLabel(g, label, primary);
					float fx = cx3 + ix * cx4;
					float fy = cy3 + jx * cy4;
					float w = sz.getWidth();
					float h = sz.getHeight();
					// The shift runs from 0 on the right side to the full width on the left side,
					// so labels extend outward from the circle in both halves.
					float halfW = 0.5f * w - 0.5f * w * (float) MathUtils.cos(beta);
					float halfH = 0.5f * h - 0.5f * h * (float) MathUtils.sin(beta);
					FloatPoint pt7 = new FloatPoint(fx - halfW, fy - halfH);
					g.drawText(label, pt7, primary);
					if (label != null) label.release();
				}
				g.endDrawing();
			}

			// value labels along the upward radius
			if (showInner) {
				Dimensions secondary = makeLabelStyle(bottomItem, g, s, series, scale, false);
				g.beginDrawing();
				g.setColor(col2);
				for (float labelIndex = 0.0F; labelIndex < maxSecondaryRange; labelIndex += 1.0F) {
					// The radius grows as labelIndex / valueSteps along the upward direction from the
					// centre. Labels end 15 * scale left of that point and are centred vertically
					// on it.
					float ix = halfXrcp * labelIndex / valueSteps;
					float jx = halfYrcp * labelIndex / valueSteps;
					float dx2 = 0.5f + ix * (float) MathUtils.cos(-1.5707963705062866);
					float dy2 = 0.5f + jx * (float) MathUtils.sin(-1.5707963705062866);
					TextBuffer3 label = buildLabel(s, series, hasOutline, scaledBot, innerBase, (int)labelIndex);
					FloatSize sz = measureLabel(g, label, secondary);
					float fx = cx3 + dx2 * cx4 - 15.0F * scale;
					float fy = cy3 + dy2 * cy4 - 0.5f * sz.getHeight();
					FloatPoint pt8 = new FloatPoint(fx - sz.getWidth(), fy);
					g.drawText(label, pt8, secondary);
					if (label != null) label.release();
				}
				g.endDrawing();
			}
		}
	}

    /*
     * Lays out and draws the parts of a chart around its plot area: axis titles, a grid of gridlines,
     * ticks, axis and crossing lines, radar rings and spokes, and the list of legend entries. The
     * instance fields hold the current layout, and the drawing methods only read them. These fields
     * include the two axis objects in play (target and bottomItem), step counts, depth, and boolean
     * switches that pick which lines and offsets apply. drawLabels2 and the radar branch of drawGrid
     * paint straight onto a PathCanvas. The rest of drawGrid emits lines and quads in normalized
     * coordinates, with x and y in 0..1 and z across the depth, through addLine and addQuad. The
     * static helpers read chart options by walking null-guarded chains of the shape model, so an
     * absent link yields a default instead of an exception.
     */
    // Text of the first run in the first paragraph of the title, or null.
    private static TextBuffer3 resolveDataSet(ChartTitle title) {
        SeriesTitle titleText = title != null ? title.text : null;
        RichTextBody richText = titleText != null ? titleText.richText : null;
        TextBodyParser body = richText != null ? richText.bodyParser : null;
        ObjectList paragraphs = body != null ? body.paragraphs : null;
        ParagraphNodeEffect paragraph = (ParagraphNodeEffect) CurrencySymbols.getAt((NodeArray) paragraphs, 0);
        ObjectList runs = paragraph != null ? paragraph.run : null;
        RunEffect run = (RunEffect) CurrencySymbols.getAt((NodeArray) runs, 0);
        TextContent content = run != null ? run.text : null;
        return content != null ? content.categoryRef : null;
    }

    /**
     * A null text measures as 0 by 0, so the title layout below still works when a title is
     * absent.
     */
    private static FloatSize measureLabel(PathCanvas canvas, TextBuffer3 text, Dimensions metrics) {
        return text != null ? canvas.measureText(text, metrics) : new FloatSize(0.0F, 0.0F);
    }

    /**
     * Places the two axis titles around rect: one centred below it and one rotated and centred to
     * its left. Each title's colour and metrics are resolved even when its text is null, but a
     * title is drawn only if its ChartTitle exists. The save and restore pair keeps the rotation
     * and colour from leaking into later drawing.
     */
    private void drawLabels2(PathCanvas canvas, FloatRect rect, ShapeBase2 shape, Series series, float zoom) {
        // The margin scales with zoom, while tick length and gap scale with the scale field. Both
        // sizes feed the offsets that keep titles clear of the tick marks.
        float titleMargin = 3.0F * zoom;
        float tickLength = 5.0F * scale;
        float tickGap = 3.0F * scale;
        canvas.beginDrawing();
        ChartTitle title = null;
        if (target instanceof CatAxis) {
            CatAxis catAxis = (CatAxis) target;
            title = catAxis != null ? catAxis.title : null;
        } else if (target instanceof ChartAxis) {
            ChartAxis valueAxis = (ChartAxis) target;
            title = valueAxis != null ? valueAxis.title : null;
        } else if (target instanceof ChartAxis3) {
            ChartAxis3 axis = (ChartAxis3) target;
            title = axis != null ? axis.title : null;
        }
        TextBuffer3 titleText = resolveDataSet(title);
        int titleColor = resolveColorFor(shape, title);
        Dimensions titleMetrics = makeLabelStyle(title, canvas, shape, series, zoom, false);
        ChartTitle otherTitle = bottomItem != null ? bottomItem.title : null;
        TextBuffer3 otherText = resolveDataSet(otherTitle);
        int otherColor = resolveColorFor(shape, otherTitle);
        Dimensions otherMetrics = makeLabelStyle(otherTitle, canvas, shape, series, zoom, false);
        FloatSize horizontalSize;
        // Without hasOutline the target's title is the horizontal one; with it, the bottom axis
        // title takes that place.
        if (!hasOutline) {
            horizontalSize = measureLabel(canvas, titleText, titleMetrics);
        } else {
            horizontalSize = measureLabel(canvas, otherText, otherMetrics);
        }

        float horizontalOffset;
        if (hidden) {
            // Pushes the title below the tick marks and padding. For example, zoom 1, scale 1 and
            // zero padding give 3 + 5 + 3 = 11 units below the rect.
            horizontalOffset = titleMargin + tickLength + tickGap + labelPadding + dashOffset;
        } else {
            horizontalOffset = 0.0F;
        }

        // Centres the label horizontally; for example, rect x 10, width 100 and label width 40
        // give 10 + 0.5 * 60 = 40.
        float horizontalX = rect.getLeft() + 0.5F * (rect.getRight() - horizontalSize.getWidth());
        float horizontalY = rect.getTop() + rect.getBottom() + horizontalOffset;
        FloatSize verticalSize;
        if (!hasOutline) {
            verticalSize = measureLabel(canvas, otherText, otherMetrics);
        } else {
            verticalSize = measureLabel(canvas, titleText, titleMetrics);
        }

        float verticalOffset;
        if (showInner) {
            verticalOffset = labelGap + tickLength + tickGap + titleMargin;
        } else {
            verticalOffset = 0.0F;
        }

        // The anchor sits left of the rect by the offset plus the label height, because after
        // rotation the text height runs along x.
        float verticalX = rect.getLeft() - verticalOffset - verticalSize.getHeight();
        // After the rotation the text runs up from this point, so starting at bottom - (h - w) / 2
        // centres it. For example, y 20, h 100 and label width 40 give 90, and the text spans 90
        // up to 50, centred on 70.
        float verticalY = rect.getTop() + rect.getBottom() - 0.5F * (rect.getBottom() - verticalSize.getWidth());
        canvas.setColor(titleColor);
        if (!hasOutline) {
            if (title != null) {
                canvas.drawText(titleText, new FloatPoint(horizontalX, horizontalY), titleMetrics);
            }
        } else if (otherTitle != null) {
            canvas.drawText(otherText, new FloatPoint(horizontalX, horizontalY), otherMetrics);
        }

        // The vertical title is drawn rotated by a quarter turn around its anchor.
        canvas.moveTo(verticalX, verticalY);
        // Translating to the anchor, rotating and translating back rotates about the anchor
        // itself, so the same anchor point can be passed to drawText.
        canvas.setWidth(-1.5707964F);
        canvas.moveTo(-verticalX, -verticalY);
        canvas.setColor(otherColor);
        if (!hasOutline) {
            if (otherTitle != null) {
                canvas.drawText(otherText, new FloatPoint(verticalX, verticalY), otherMetrics);
            }
        } else if (title != null) {
            canvas.drawText(titleText, new FloatPoint(verticalX, verticalY), titleMetrics);
        }

        canvas.endDrawing();
    }

    /**
     * Builds the chart frame for the chosen series type; nothing is drawn when rect has no
     * positive width. Non-radar charts get area strips, dashed value and category gridlines, tick
     * marks, axis lines and one crossing line in unit-cube coordinates. Radar charts instead
     * stroke concentric polygons and spokes directly in rect pixels.
     */
    private void drawGrid(PathCanvas canvas, FloatRect rect, ShapeBase2 shape, Series series, float zoom) {
        if (rect.getRight() > 0.0F) {
            boolean isArea = series instanceof ChartGroupBase;
            boolean isRadar = series instanceof RadarChart;
            boolean isBar = series instanceof ChartBarGroupBase;
            ChartSpace chartSpace = shape != null ? shape.extension : null;
            Chart chart = chartSpace != null ? chartSpace.chart : null;
            CrossBetween crossBetween = bottomItem != null ? bottomItem.crossBetween : null;
            AxisCrossingFlag crossingFlag = bottomItem != null ? bottomItem.majorTickMark : null;
            boolean crossingSet = crossingFlag != null ? crossingFlag.between : false;
            boolean betweenSet = crossBetween != null ? crossBetween.between : false;
            // labelFlags results are bit sets: bit 1 asks for major gridlines and bit 2 for minor
            // ones.
            int valueGridFlags = labelFlags(hasOutline ? target : bottomItem);
            int categoryGridFlags = labelFlags(hasOutline ? bottomItem : target);
            // The text scale, truncated to an int, divides the axis span into the category step
            // count.
            int divisions = (int) getTextScale();
            float altXValue = this.altX;
            float indent = this.indentLeft;
            // For example, axisSpan 12 with 3 divisions gives 4 categories per step set.
            float categoryStep = axisSpan / divisions;
            float base = this.baseX;
            float points = pointCount;
            float valueSteps = (float) MathUtils.floor(labelSize);
            int darkColor = packArgb(0.3F, 0.3F, 0.3F, 1.0F);
            int lightColor = packArgb(0.7F, 0.7F, 0.7F, 1.0F);
            AxisSettings crossLineStyle = buildStyle(bottomItem, shape, darkColor);
            AxisSettings majorStyle = buildStyle(bottomItem != null ? bottomItem.majorGridlines : null, shape, darkColor);
            AxisSettings minorStyle = buildStyle(bottomItem != null ? bottomItem.minorGridlines : null, shape, lightColor);
            AxisSettings valueAxisStyle = buildStyle(bottomItem, shape, darkColor);
            AxisSettings categoryMajorStyle = null;
            AxisSettings categoryMinorStyle = null;
            AxisSettings categoryAxisStyle = null;
            if (target instanceof CatAxis) {
                CatAxis catAxis = (CatAxis) target;
                categoryMajorStyle = buildStyle(catAxis != null ? catAxis.majorGridlines : null, shape, darkColor);
                categoryMinorStyle = buildStyle(catAxis != null ? catAxis.minorGridlines : null, shape, lightColor);
                categoryAxisStyle = buildStyle(catAxis, shape, darkColor);
            } else if (target instanceof ChartAxis) {
                ChartAxis valueAxis = (ChartAxis) target;
                categoryMajorStyle = buildStyle(valueAxis != null ? valueAxis.majorGridlines : null, shape, darkColor);
                categoryMinorStyle = buildStyle(valueAxis != null ? valueAxis.minorGridlines : null, shape, lightColor);
                categoryAxisStyle = buildStyle(valueAxis, shape, darkColor);
            }

            // Tick lengths are 3 rect units converted to the unit cube; a width of 300 gives 0.01.
            // A zero size yields zero instead of dividing by zero.
            float tickWidth = rect.getRight() != 0.0F ? 3.0F / rect.getRight() : 0.0F;
            float tickHeight = rect.getBottom() != 0.0F ? 3.0F / rect.getBottom() : 0.0F;
            // Cross-between on a non-area, non-radar chart puts categories between gridlines, so
            // there is one interval per category. Otherwise lines sit on the categories: 4
            // categories give 4 or 3 intervals.
            float categorySteps = !isArea && !isRadar && betweenSet ? categoryStep : categoryStep - 1.0F;
            // Area charts span depth 0..1; other charts centre the given depth on zero.
            float depthStart = isArea ? 0.0F : -0.5F * depth;
            float depthSize = isArea ? 1.0F : depth;
            float depthEnd = depthStart + depthSize;
            AxisSettings areaStyle = buildStyle(chart != null ? chart.plotArea : null, shape, -256);
            // Fills ten thin layers, each 0.05 deep and stepping by 0.05 in z, with sampleCount
            // strips along y = 1. A sampleCount of 0 skips the inner loop.
            for (float layer = 0.0F; layer < 10.0F; layer += 1.0F) {
                float layerDepth = (float) (depthStart + 0.5 * layer / 10.0);
                for (float sample = 0.0F; sample < sampleCount; sample += 1.0F) {
                    float position = sample / sampleCount;
                    float width = 1.0F / sampleCount;
                    makeQuad(newVec3(position, 1.0F, layerDepth), newVec3(position, 1.0F, layerDepth + 0.05F),
                            newVec3(position + width, 1.0F, layerDepth + 0.05F),
                            newVec3(position + width, 1.0F, layerDepth), areaStyle);
                }
            }

            if (!isRadar) {
                if (valueGridFlags > 0) {
                    float majorSteps = valueSteps;
                    float minorSteps = 5.0F * valueSteps;
                    if ((valueGridFlags & 1) != 0) {
                        // Each gridline is split into four quarter-length segments. This loop lays
                        // them along x on the back face at depthEnd.
                        for (float step = 0.0F; step < majorSteps + 1.0F; step += 1.0F) {
                            for (float dash = 0.0F; dash < 4.0F; dash += 1.0F) {
                                float dashStart = dash / 4.0F;
                                addLine(newVec3(dashStart, step / majorSteps, depthEnd),
                                        newVec3(dashStart + 0.25F, step / majorSteps, depthEnd), majorStyle);
                            }
                        }
                        // The matching segments run along z on the side face at x = 0, so each
                        // gridline wraps around the back corner.
                        for (float step = 0.0F; step < majorSteps + 1.0F; step += 1.0F) {
                            for (float dash = 0.0F; dash < 4.0F; dash += 1.0F) {
                                float dashDepth = depthStart + depthSize * dash / 4.0F;
                                addLine(newVec3(0.0F, step / majorSteps, dashDepth),
                                        newVec3(0.0F, step / majorSteps, dashDepth + depthSize / 4.0F), majorStyle);
                            }
                        }
                    }
                    // Minor lines are five per major interval; valueSteps 4 gives 20 minor steps
                    // and draws steps 1-4, 6-9, 11-14 and 16-19.
                    if ((valueGridFlags & 2) != 0) {
                        // Every fifth minor line coincides with a major line and is skipped.
                        for (float step = 0.0F; step < minorSteps + 1.0F; step += 1.0F) {
                            if ((int) step % 5 != 0) {
                                for (float dash = 0.0F; dash < 4.0F; dash += 1.0F) {
                                    float dashStart = dash / 4.0F;
                                    addLine(newVec3(dashStart, step / minorSteps, depthEnd),
                                            newVec3(dashStart + 0.25F, step / minorSteps, depthEnd), minorStyle);
                                }
                            }
                        }
                        for (float step = 0.0F; step < minorSteps + 1.0F; step += 1.0F) {
                            if ((int) step % 5 != 0) {
                                for (float dash = 0.0F; dash < 4.0F; dash += 1.0F) {
                                    float dashDepth = depthStart + depthSize * dash / 4.0F;
                                    addLine(newVec3(0.0F, step / minorSteps, dashDepth),
                                            newVec3(0.0F, step / minorSteps, dashDepth + depthSize / 4.0F), minorStyle);
                                }
                            }
                        }
                    }
                }

                // Value ticks stick out left of x = 0, or right of x = 1 when flipped, one per
                // major step including both ends. They are skipped when the bottom axis crossing
                // flag is set.
                if (showInner && !crossingSet) {
                    float lineStart = flipped ? 1.0F : -tickWidth;
                    float lineEnd = flipped ? tickWidth + 1.0F : 0.0F;
                    for (float step = 0.0F; step < valueSteps + 1.0F; step += 1.0F) {
                        addLine(newVec3(lineStart, step / valueSteps, depthStart),
                                newVec3(lineEnd, step / valueSteps, depthStart), majorStyle);
                    }
                }

                if (categoryGridFlags > 0) {
                    float majorSteps = categorySteps;
                    // A value-type target gets two minor lines per major interval; any other
                    // target gets five. Unlike the value minors, these minor loops do not skip
                    // steps that fall on major lines.
                    float minorSteps = target instanceof ChartAxis ? categorySteps * 2.0F : 5.0F * categorySteps;
                    float firstStep = !showInner && categoryGridFlags == 0 ? 1 : 0;
                    if ((categoryGridFlags & 1) != 0) {
                        for (float step = firstStep; step < majorSteps + 1.0F; step += 1.0F) {
                            for (float dash = 0.0F; dash < 4.0F; dash += 1.0F) {
                                float dashStart = dash / 4.0F;
                                addLine(newVec3(step / majorSteps, dashStart, depthEnd),
                                        newVec3(step / majorSteps, dashStart + 0.25F, depthEnd), categoryMajorStyle);
                            }
                        }
                        for (float step = 0.0F; step < majorSteps + 1.0F; step += 1.0F) {
                            for (float dash = 0.0F; dash < 4.0F; dash += 1.0F) {
                                float dashDepth = depthStart + depthSize * dash / 4.0F;
                                addLine(newVec3(step / majorSteps, 1.0F, dashDepth),
                                        newVec3(step / majorSteps, 1.0F, dashDepth + depthSize / 4.0F), categoryMajorStyle);
                            }
                        }
                    }
                    if ((categoryGridFlags & 2) != 0) {
                        for (float step = firstStep; step < minorSteps + 1.0F; step += 1.0F) {
                            for (float dash = 0.0F; dash < 4.0F; dash += 1.0F) {
                                float dashStart = dash / 4.0F;
                                addLine(newVec3(step / minorSteps, dashStart, depthEnd),
                                        newVec3(step / minorSteps, dashStart + 0.25F, depthEnd), categoryMinorStyle);
                            }
                        }
                        for (float step = 0.0F; step < minorSteps + 1.0F; step += 1.0F) {
                            for (float dash = 0.0F; dash < 4.0F; dash += 1.0F) {
                                float dashDepth = depthStart + depthSize * dash / 4.0F;
                                addLine(newVec3(step / minorSteps, 1.0F, dashDepth),
                                        newVec3(step / minorSteps, 1.0F, dashDepth + depthSize / 4.0F), categoryMinorStyle);
                            }
                        }
                    }
                }

                // Category ticks are drawn only when the bottom axis has no crossing flag, or its
                // flag is false.
                if (hidden && ((bottomItem != null ? bottomItem.majorTickMark : null) == null
                        || !(bottomItem != null ? bottomItem.majorTickMark : null).between)) {
                    if (dirty) {
                        for (float step = 0.0F; step < categorySteps + 1.0F; step += 1.0F) {
                            addLine(newVec3(step / categorySteps, 0.0F, depthStart),
                                    newVec3(step / categorySteps, 0.0F - tickHeight, depthStart), categoryMajorStyle);
                        }
                    }
                    if (hasBottomSummary) {
                        for (float step = 0.0F; step < categorySteps + 1.0F; step += 1.0F) {
                            addLine(newVec3(step / categorySteps, 1.0F, depthStart),
                                    newVec3(step / categorySteps, tickHeight + 1.0F, depthStart), categoryMajorStyle);
                        }
                    }
                }

                // The category axis line at y = 1 is left out only for a bar chart without
                // hasOutline whose base is negative; that case gets the crossing line below
                // instead.
                if (hidden && (!isBar || hasOutline || !(base < 0.0F))) {
                    addLine(newVec3(0.0F, 1.0F, depthStart), newVec3(1.0F, 1.0F, depthStart), categoryAxisStyle);
                }

                if (showInner) {
                    float axisX = flipped ? 1.0F : 0.0F;
                    addLine(newVec3(axisX, 0.0F, depthStart), newVec3(axisX, 1.0F, depthStart), valueAxisStyle);
                }

                if (isBar && base <= 0.0F) {
                    // Maps the base onto the value range. For example, base -20, points 10 and
                    // valueSteps 4 give -20 / 40 + 1 = 0.5. A zero base lands on y = 1.
                    float crossY = base / (points * valueSteps) + 1.0F;
                    addLine(newVec3(0.0F, crossY, depthStart), newVec3(1.0F, crossY, depthStart), crossLineStyle);
                    // The second segment runs back along z at x = 1. Returning here means the
                    // hasOutline crossing line is never added for such a bar chart.
                    addLine(newVec3(1.0F, crossY, depthEnd), newVec3(1.0F, crossY, depthStart), crossLineStyle);
                    return;
                }

                if (hasOutline) {
                    // For example, altX -5, indent 2 and categoryStep 5 give a vertical crossing
                    // line at x = 0.5.
                    float crossX = -(altXValue / (indent * categoryStep));
                    addLine(newVec3(crossX, 0.0F, depthStart), newVec3(crossX, 1.0F, depthStart), crossLineStyle);
                    addLine(newVec3(crossX, 0.0F, depthEnd), newVec3(crossX, 0.0F, depthStart), crossLineStyle);
                    return;
                }
            } else {
                // Radar charts: concentric rings plus spokes from the centre.
                float left = rect.getLeft();
                float top = rect.getTop();
                float width = rect.getRight();
                float height = rect.getBottom();
                // The larger side's radius shrinks by the aspect ratio so the rings come out round
                // in pixels. For example, 200 by 100 gives radii 0.25 and 0.5, which are both 50
                // pixels.
                float radiusX = 0.5F * (width == MathUtils.maxDouble(width, height) ? height / width : 1.0F);
                float radiusY = 0.5F * (height == MathUtils.maxDouble(width, height) ? width / height : 1.0F);
                GraphicPath ringPath = canvas.createPathBuilder();
                GraphicPath spokePath = canvas.createPathBuilder();

                for (float ring = 0.0F; ring < valueSteps; ring += 1.0F) {
                    // Ring r of valueSteps sits at (r + 1) / valueSteps of the full radius, so the
                    // outermost ring reaches the edge.
                    float ringX = radiusX * (ring + 1.0F) / valueSteps;
                    float ringY = radiusY * (ring + 1.0F) / valueSteps;

                    for (float spoke = 0.0F; spoke < categoryStep; spoke += 1.0F) {
                        // Each ring is a polygon with categoryStep sides. The first vertex is at
                        // -pi/2, and each side spans a full turn divided by categoryStep.
                        float angle = -1.5707964F + 6.2831855F * (spoke / categoryStep);
                        float angleStep = 6.2831855F * (1.0F / categoryStep);
                        float startX = 0.5F + ringX * (float) MathUtils.cos(angle);
                        float startY = 0.5F + ringY * (float) MathUtils.sin(angle);
                        float endX = 0.5F + ringX * (float) MathUtils.cos(angle + angleStep);
                        float endY = 0.5F + ringY * (float) MathUtils.sin(angle + angleStep);
                        float outerX = 0.5F + radiusX * (float) MathUtils.cos(angle);
                        float outerY = 0.5F + radiusY * (float) MathUtils.sin(angle);
                        ringPath.moveTo(left + startX * width, top + startY * height);
                        ringPath.lineTo(left + endX * width, top + endY * height);
                        // Spokes are added only while building the first ring, so each category
                        // gets exactly one spoke, from the centre to the outer radius.
                        if (ring == 0.0F) {
                            spokePath.moveTo(left + 0.5F * width, top + 0.5F * height);
                            spokePath.lineTo(left + outerX * width, top + outerY * height);
                        }
                    }
                }

                // Both paths are stroked at 0.75 * zoom width. Rings use the major gridline pen,
                // and spokes use the value axis pen.
                canvas.setOpacity(0.75F * zoom);
                canvas.setAlpha(majorStyle.lowBound);
                canvas.clipPath(ringPath);
                canvas.setAlpha(valueAxisStyle.lowBound);
                canvas.clipPath(spokePath);
            }
        }
    }

    /**
     * Builds the legend entries in display order; the caller receives the list. Pie-like shapes
     * give one entry per data point, named from the category cache or by its 1-based index. Other
     * charts give one entry per series of each group, then one "Linear (...)" entry per series
     * that has a trendline. The font face obtained here is released before returning.
     */
    private ObjectList createLegend(ShapeBase2 shape) {
        ObjectList entries = CurrencySymbols.newList();
        ObjectList groups = getLabels(shape);
        ShapeElement fontFace = getFontFace(shape);
        int[] markerFlags = new int[]{256, 2048, 8, 1024, 1, 512, 16, 128, 32, 64};
        ObjectList colors = shape.connections;
        // Bit i is set when series i of a group has a trendline.
        int trendlineMask = 0;
        // a pie, and a pie or bar of pie, names its points
        if (shape instanceof ToggleLayer || shape instanceof AutoStyleLayer) {
            int groupCount = CurrencySymbols.count((NodeArray) groups);
            for (int groupIndex = 0; groupIndex < groupCount; groupIndex++) {
                PieChartBase group = (PieChartBase) CurrencySymbols.elementAt(groups, groupIndex);
                ObjectList seriesList = group != null ? group.series : null;
                PieSeries pieSeries = (PieSeries) CurrencySymbols.getAt((NodeArray) seriesList, 0);
                ObjectList dataPoints = pieSeries != null ? pieSeries.dataPoints : null;
                ChartSeriesDataGroup categoryData = pieSeries != null ? pieSeries.categories : null;
                SeriesText categoryText = categoryData != null ? categoryData.strRef : null;
                StringCache2 cache = categoryText != null ? categoryText.strCache : null;
                ObjectList points = cache != null ? cache.points : null;
                // The count comes from the sampleCount field, not from the length of the category
                // cache. A missing cached point falls back to its number, so point 0 is named "1".
                for (int pointIndex = 0; pointIndex < this.sampleCount; pointIndex++) {
                    int color = computeOffset(pointIndex, fontFace, group);
                    AxisIndexRef point = (AxisIndexRef) CurrencySymbols.getAt((NodeArray) points, pointIndex);
                    LiteralText literal = point != null ? point.data : null;
                    TextBuffer3 cachedName = literal != null ? literal.value : null;
                    TextBuffer3 name = cachedName != null ? cachedName : CurrencySymbols.formatIntText("%d", pointIndex + 1);
                    DataPoint dataPoint = (DataPoint) CurrencySymbols.getAt((NodeArray) dataPoints, pointIndex);
                    AxisSettings style;
                    // A data point with its own shape properties is styled from itself; otherwise
                    // the series style is used with the colour computed for the point.
                    if ((dataPoint != null ? dataPoint.spPr : null) != null) {
                        style = buildStyle(dataPoint, shape, color);
                    } else {
                        style = buildStyle(pieSeries, shape, color);
                    }
                    CurrencySymbols.addItem(entries, new ParamRef(name, style, 16), false);
                }
            }
        } else {
            int groupCount = CurrencySymbols.count((NodeArray) groups);
            for (int groupIndex = 0; groupIndex < groupCount; groupIndex++) {
                Series group = (Series) CurrencySymbols.elementAt(groups, groupIndex);
                ObjectList seriesList = group != null ? group.series : null;
                boolean isChartGroup = group instanceof ChartGroup;
                boolean isGroupBase = group instanceof ChartGroupBase2;
                boolean isBubble = group instanceof ChartBubbleGroupBase;
                boolean isRadar = group instanceof RadarChart;
                // Chart groups, group bases and radar groups start from flag 4 and take a marker
                // shape flag. All other groups start from 1 and add 16.
                int baseFlags = !isChartGroup && !isGroupBase && !isRadar ? 1 : 4;
                int seriesCount = CurrencySymbols.count((NodeArray) seriesList);
                for (int seriesIndex = 0; seriesIndex < seriesCount; seriesIndex++) {
                    SeriesBase series = (SeriesBase) CurrencySymbols.elementAt(seriesList, seriesIndex);
                    ChartTextHolder trendline = series.trendline;
                    // Bit seriesIndex records a trendline, so the second pass below can find those
                    // series without re-reading every series.
                    trendlineMask |= (trendline != null ? 1 : 0) << seriesIndex;
                    SeriesTextChoice title = series != null ? series.text : null;
                    SeriesText reference = title != null ? title.stringRef : null;
                    StringCache2 cache = reference != null ? reference.strCache : null;
                    TextBuffer3 name;
                    // A cached reference wins; its first cached point is the name. Otherwise the
                    // title's literal value is used, and either path can leave the name null.
                    if (cache != null) {
                        ObjectList points = cache != null ? cache.points : null;
                        AxisIndexRef point = (AxisIndexRef) CurrencySymbols.getAt((NodeArray) points, 0);
                        LiteralText literal = point != null ? point.data : null;
                        name = literal != null ? literal.value : null;
                    } else {
                        StringValue2 value = title != null ? title.literal : null;
                        name = value != null ? value.value : null;
                    }
                    DataMarker marker = series != null ? series.marker : null;
                    MarkerSymbol symbol = marker != null ? marker.symbol : null;
                    int index = seriesIndex;
                    // A missing or non-positive symbol value falls back to 5, and the value
                    // indexes markerFlags from 1. Without a symbol at all, the flag cycles by
                    // series, so index 0 gives 1 << 3 = 8.
                    int symbolIndex = symbol != null && symbol.symbol > 0 ? symbol.symbol : 5;
                    int markerFlag = symbol != null ? markerFlags[symbolIndex - 1] : 1 << (index + 3) % 10;
                    // A flag of 1, or one above 2048, falls back to 1.
                    int shapeFlag = markerFlag != 1 && markerFlag <= 2048 ? markerFlag : 1;
                    int entryFlags = baseFlags + (!isChartGroup && !isGroupBase && !isRadar ? 16 : shapeFlag);
                    if (isBubble) {
                        // Bubble groups ignore the computed flags and always use 256.
                        entryFlags = 256;
                    }
                    TextBuffer3 label = name;
                    MutableText composed = CurrencySymbols.newMutableText();
                    TextBuffer3 number = CurrencySymbols.formatIntText("%d", index + 1);
                    // Unnamed series get "Series" followed by their 1-based number with no space,
                    // for example "Series3".
                    if (name == null) {
                        CurrencySymbols.append(composed, new TextBuffer3("Series"));
                        CurrencySymbols.append(composed, number);
                        label = composed;
                    }
                    // The colour slot comes from the series' own index when it has one, else its
                    // position in the group. A missing slot falls back to -256.
                    IndexedEntries colorEntry = (IndexedEntries) CurrencySymbols.getAt((NodeArray) colors,
                            series.index == null ? seriesIndex : series.index.value);
                    int color = colorEntry != null ? colorEntry.flags : -256;
                    if (series != null) {
                        ShapeProperties2 shapeProperties = series.shapeProperties;
                    }
                    AxisSettings style = buildStyle(series, shape, color);
                    ParamRef entry = new ParamRef(label, style, entryFlags);
                    if (number != null) {
                        // The number text is released once the entry is built, because the
                        // composed label already holds its own copy through append.
                        number.release();
                    }
                    CurrencySymbols.addItem(entries, entry, false);
                }
                if (trendlineMask != 0) {
                    // Trendline entries follow all series entries of the group and use flag 4096.
                    // Their style and name are rebuilt with the same rules as above.
                    for (int seriesIndex = 0; seriesIndex < CurrencySymbols.count((NodeArray) seriesList); seriesIndex++) {
                        if ((1 << seriesIndex & trendlineMask) != 0) {
                            SeriesBase series = (SeriesBase) CurrencySymbols.getAt((NodeArray) seriesList, seriesIndex);
                            IndexedEntries colorEntry = (IndexedEntries) CurrencySymbols.getAt((NodeArray) colors,
                                    series.index == null ? seriesIndex : series.index.value);
                            int color = colorEntry != null ? colorEntry.flags : -256;
                            if (series != null) {
                                ShapeProperties2 shapeProperties = series.shapeProperties;
                            }
                            AxisSettings style = buildStyle(series, shape, color);
                            SeriesTextChoice title = series != null ? series.text : null;
                            SeriesText reference = title != null ? title.stringRef : null;
                            StringCache2 cache = reference != null ? reference.strCache : null;
                            TextBuffer3 name;
                            if (cache != null) {
                                ObjectList points = cache != null ? cache.points : null;
                                AxisIndexRef point = (AxisIndexRef) CurrencySymbols.getAt((NodeArray) points, 0);
                                LiteralText literal = point != null ? point.data : null;
                                name = literal != null ? literal.value : null;
                            } else {
                                StringValue2 value = title != null ? title.literal : null;
                                name = value != null ? value.value : null;
                            }
                            MutableText composed = CurrencySymbols.newMutableText();
                            CurrencySymbols.append(composed, new TextBuffer3("Linear ("));
                            CurrencySymbols.append(composed, name);
                            CurrencySymbols.append(composed, new TextBuffer3(")"));
                            CurrencySymbols.addItem(entries, new ParamRef(composed, style, 4096), false);
                        }
                    }
                }
            }
        }

        if (fontFace != null) {
            fontFace.release();
        }

        return entries;
    }

    // Weighted sum of the legend position flags: the position code that computeLayout and
    // layoutItems read, 0 right, 1 bottom, 2 left, 3 top and 4 top right.
    private static int getFlagBits(ShapeBase2 shape) {
        int bottom = 0;
        int left = 0;
        int right = 0;
        int top = 0;
        int topRight = 0;
        ChartSpace chartSpace;
        Chart chart;
        ChartLegend legend;
        if (shape.extension != null && (chartSpace = shape.extension).chart != null
                && (chart = chartSpace.chart).legend != null && (legend = chart.legend).legendPosition != null) {
            LegendPosition position = legend.legendPosition;
            bottom = position.isBottom ? 1 : 0;
            left = position.isLeft ? 1 : 0;
            right = position.isRight ? 1 : 0;
            top = position.isTop ? 1 : 0;
            topRight = position.isOther ? 1 : 0;
        }

        return 1 * bottom + 2 * left + 0 * right + 3 * top + 4 * topRight;
    }

    /**
     * Returns false only when the chart has a legend whose overlay flag is missing or false. A
     * missing legend, or one that overlays the plot, gives true.
     */
    private static boolean hasNoData(ShapeBase2 shape) {
        ChartSpace chartSpace = shape != null ? shape.extension : null;
        Chart chart = chartSpace != null ? chartSpace.chart : null;
        ChartLegend legend = chart != null ? chart.legend : null;
        Bubble3d flag = legend != null ? legend.overlay : null;
        boolean result;
        if ((flag == null || !flag.enabled) && legend != null) {
            result = false;
        } else {
            result = true;
        }

        return result;
    }

    /**
     * Reads the legend's flag, giving false when the extension, chart, legend or flag is absent.
     */
    private static boolean isFlagSet(ShapeBase2 shape) {
        ChartSpace chartSpace = shape != null ? shape.extension : null;
        Chart chart = chartSpace != null ? chartSpace.chart : null;
        ChartLegend legend = chart != null ? chart.legend : null;
        Bubble3d flag = legend != null ? legend.overlay : null;
        boolean result;
        if (flag != null) {
            result = flag.enabled;
        } else {
            result = false;
        }

        return result;
    }

    /*
     * Lays out and draws a chart legend and chart title onto a PathCanvas, and turns color choices and
     * color transforms into packed color values. computeLayout measures every legend label to size the
     * legend box, then places it by the legend position code from getFlagBits, relative to the given
     * bounds and to the title rectangle from computeAxisTitle. drawSeries splits that box into a
     * single line or a grid of rows and columns and draws a marker and a text label for each entry.
     * getChartTitle picks the title text, which computeAxisTitle measures and positions and
     * drawAxisTitle paints. The scale field multiplies every fixed distance, and sampleCount limits
     * how many labels are measured for toggle layers, so both must be set before any layout or drawing
     * call.
     */
    /**
     * Draws the legend entries inside the rectangle from computeLayout in two passes. The first
     * pass measures every label to choose between one line and a grid. The second pass places each
     * marker and its text. Padding comes from the scale field, while the scale parameter only
     * feeds the label style and height. The legend list is released and disposed before returning.
     */
    private void drawSeries(PathCanvas pathCanvas, FloatRect bounds, ShapeBase2 shapeBase, float scale)
    {
        // Both names refer to the same list, and it is released and disposed at the end of this
        // method, so no entry from it may be kept after the method returns.
        final ObjectList fColors = this.createLegend(shapeBase);
        final ObjectList stringList = fColors;

        // The same position code drives computeLayout, where 2 puts the box at the left padding, 1
        // puts it at the bottom and 3 puts it below the title; here it only decides whether the
        // entries stack vertically.
        int flagBits = getFlagBits(shapeBase);

        // Positions 2 and 0 stack the legend entries vertically.
        final boolean inverted = flagBits == 2 || flagBits == 0;

        // Either flag reverses the order of the entries in a vertical legend.
        final boolean forceStroke = shapeBase.stroked || shapeBase.hidden3;

        // computeLayout builds its result as FloatRect(left, top, width, height), and the code
        // below reads right as the space available for text widths, so right and bottom hold the
        // legend's width and height, not its far edges.
        final FloatRect textLayout = this.computeLayout(pathCanvas, shapeBase, bounds, inverted);
        final float left     = textLayout.getLeft();
        final float top      = textLayout.getTop();
        final float right    = textLayout.getRight();
        final float bottom   = textLayout.getBottom();

        // The chart we need for the style.
        final Chart chart = (shapeBase == null) ? null : (shapeBase.extension == null) ? null : shapeBase.extension.chart;
        final ChartLegend dsText = (chart == null) ? null : chart.legend;
        final Dimensions textStyle = this.makeLabelStyle(dsText, pathCanvas, shapeBase, null, scale, false);
        final float fontHeight = this.labelHeight(dsText, pathCanvas, shapeBase, null, scale);
        // Truncated to an int, unlike PADDING in computeLayout; with scale 1.5 it becomes 10
        // instead of 10.5.
        final int padding = (int)(7f * this.scale);
        // The marker radius is half a label line, and the gap between marker and text is a quarter
        // of a line; a 12 high font gives a radius of 6 and a gap of 3.
        final float markerRadiusX = 0.5f * fontHeight;

        final float gap = 0.5f * markerRadiusX;

        // Measure the text to figure out how many entries we can fit in a single line.
        final int lSeriesCount = CurrencySymbols.sizeOrZero((NodeArray) stringList);
        // Sums the cells of all entries as if they sat in one line. With padding 7, radius 6, gap
        // 3 and label widths 40 and 60, the total is 56 + 76 = 132, and maxLabelWidth is 60.
        float requiredWidth = 0;
        float maxLabelWidth = 0;
        for (int k = 0; k < lSeriesCount; k++)
        {
            final ParamRef markerData = (ParamRef)CurrencySymbols.itemAt((NodeArray) stringList, k);
            final TextBuffer3 markerText = (markerData == null) ? null : markerData.key;
            final FloatSize markerSize = markerText != null ? this.measureLabel(pathCanvas, markerText, textStyle) : new FloatSize(0, 0);
            final float textWidth = markerSize.getWidth();
            requiredWidth += padding + markerRadiusX + gap + textWidth;
            maxLabelWidth = MathUtils.maxFloat(maxLabelWidth, textWidth);
        }

        // if the total text width is smaller than the width available, then render as a single line.
        final boolean singleLine = requiredWidth <= right;

        // Width of the widest entry's cell with padding on both sides; with the numbers above it
        // is 7 + 6 + 3 + 60 + 7 = 83.
        final float singleWidth = padding + markerRadiusX + gap + maxLabelWidth + padding;
        // How many of the widest cells fit side by side; a legend 200 wide gives floor(200 / 83) =
        // 2, and any legend no wider than one cell still gets 1 column.
        final float rightProportion = (float)((right > singleWidth) ? MathUtils.floor(right / singleWidth) : 1.0);
        final int columns = (int)(singleLine ? lSeriesCount : rightProportion);
        // With 5 entries in 2 columns, ceil(5 / 2) gives 3 rows, and the last row holds one entry.
        // With no entries the single-line case yields 0 columns, so nothing is drawn.
        final int rows = (int)(singleLine ? 1.0 : MathUtils.ceil(((float)lSeriesCount) / columns));

        // Rows share the legend height evenly, and each row's marker is centred vertically in its
        // slice.
        final float rowHeight = bottom / rows;
        // Horizontal centre of a first-column marker in the grid layout; each column then adds its
        // own fraction of the legend width.
        final float markerStartX = left + padding + 0.5f * markerRadiusX;
        // Running x position of the next entry in a single line legend.
        float pRowStartX = left;

        // The width left over in a single line is split into lSeriesCount + 1 equal gaps; with 200
        // available, 132 required and 2 entries, each gap is 68 / 3, about 22.7.
        final float entryGap = (right - requiredWidth) / (1 + lSeriesCount);

        for(int i = 0; i < rows; i++)
        {
            for(int j = 0; j < columns; j++)
            {
                // Entries fill the grid row by row, so loc 3 in a two-column grid is row 1, column
                // 1; cells past the last entry in a partial final row are skipped.
                final int loc = i * columns + j;
                if (loc >= lSeriesCount)
                {
                    continue;
                }

                // The order is reversed only when the legend is vertical as well as flagged; with
                // 4 entries, loc 0 then draws entry 3 and loc 3 draws entry 0.
                final int idx = forceStroke && inverted ? ((lSeriesCount - 1) - loc) : loc;

                // Find the label for the text, and the text size.
                final ParamRef markerData = (ParamRef)CurrencySymbols.itemAt((NodeArray) stringList, idx);
                final TextBuffer3 markerText = (markerData == null) ? null : markerData.key;
                final FloatSize markerSize = markerText != null ? this.measureLabel(pathCanvas, markerText, textStyle) : new FloatSize(0, 0);
                final float textWidth = markerSize.getWidth();

                final float xProportion = ((float)j) / ((float)columns);
                // With one column, the widest cell is centred: the offset is (right - singleWidth)
                // / 2 once it is multiplied back by right. With several columns, column j starts
                // at j / columns of the width; in two columns, j = 1 starts halfway across.
                final float rowPadding = columns <= 1 ? ((0.5f * (right - singleWidth)) / right) : xProportion;
                float markerX = markerStartX + right * rowPadding;

                if (singleLine)
                {
                    // Spread the entries slightly around the middle of the line.
                    final float delta = (float)((2 * (lSeriesCount - 1 - loc) - (lSeriesCount - 1)) * 0.25 * padding) / (lSeriesCount - 1);
                    // In a single line, x positions are cumulative: each marker starts after the
                    // gap, padding and shift that follow the previous entry's text, and pRowStartX
                    // then moves past this entry's marker, gap and text.
                    markerX = delta + padding + entryGap + 0.5f * markerRadiusX + pRowStartX;
                    pRowStartX = markerX + 0.5f * markerRadiusX + gap + textWidth;
                }

                // Because bottom * i / rows equals i * rowHeight, this is the vertical centre of
                // row i.
                final float pRowStartY = top + 0.5f * rowHeight + bottom * (((float)i) / ((float)rows));

                // The series color is looked up with the same possibly reversed index as the
                // label, so a marker and its text stay paired; a missing color falls back to a
                // fixed value.
                final IndexedEntries colors = (IndexedEntries)CurrencySymbols.itemAt((NodeArray) shapeBase.connections, idx);
                final int color = colors != null ? colors.flags : 0xFFFFFF00;
                final AxisSettings tempColor = new AxisSettings();
                tempColor.lowBound = color;
                // A label's own pen takes precedence. Otherwise a temporary ColorInfo carrying the
                // series color is used, and it is disposed right after drawMarker, so drawMarker
                // must not hold on to it.
                final AxisSettings strokePen = markerData.value != null ? markerData.value : tempColor;

                this.drawMarker(pathCanvas, markerX, pRowStartY, strokePen, this.scale, markerData.index, markerRadiusX);

                tempColor.dispose();

                // Now draw the text next to the marker.
                final float pTextX = markerX + 0.5f * markerRadiusX + gap;
                // The top of marker
                final float pTextY = pRowStartY - 0.5f * fontHeight;

                // Each label is drawn in its own begin and end pair, in the legend text color
                // resolved from the shape and the legend style.
                pathCanvas.beginDrawing();
                pathCanvas.setColor(this.resolveColorFor(shapeBase, dsText));
                if (markerText != null)
                {
                    pathCanvas.drawText(markerText, new FloatPoint(pTextX, pTextY), textStyle);
                }
                pathCanvas.endDrawing();

            }
        }

        // The items are released before the list itself is disposed; only the dispose step checks
        // for a null list.
        CurrencySymbols.releaseAll(fColors);
        if (fColors != null)
        {
            fColors.dispose();
        }
    }


    /**
     * Returns the legend rectangle with an absolute left and top, and with width and height in the
     * third and fourth slots. A null or invisible shape gives a zero-size rectangle at the bounds
     * origin. A manual layout uses fractions of the bounds size. Otherwise every label is
     * measured, and the box is sized and placed by the position code.
     */
    private FloatRect computeLayout(final PathCanvas pathCanvas, final ShapeBase2 shapeBase, final FloatRect bounds, boolean inverted)
    {
        // Kept as a float here, while drawSeries truncates the same 7 * scale to an int.
        final float PADDING = 7f * this.scale;

        float left = bounds.getLeft();
        float top = bounds.getTop();
        float width = 0;
        float height = 0;

        if ((shapeBase == null) || !shapeBase.visible)
        {
            return new FloatRect(left, top, width, height);
        }

        final EffectSettings cTextTextWrapping = shapeBase == null ? null : shapeBase.reflectionEffect;
        final BoundingBox prsWrap = cTextTextWrapping == null ? null : cTextTextWrapping.offset;
        // Manual layout values are fractions of the bounds size. With a start x of 0.1 and a
        // bounds width of 400, left moves by 40, and an end x of 0.3 gives a width of 120.
        final boolean offset = prsWrap != null;
        if (offset)
        {
            final float l = (float)prsWrap.getStartX();
            final float t = (float)prsWrap.getStartY();
            final float w = (float)prsWrap.getEndX();
            final float h = (float)prsWrap.getEndY();

            left += l * bounds.getRight();
            top += t * bounds.getBottom();

            width = w * bounds.getRight();
            height = h * bounds.getBottom();
        }
        else
        {
            // The running extents start at these minimums, so an empty legend still gets a small
            // box.
            final float defMarkerWidth = 7 * this.scale;
            final float defMarkerHeight = 5 * this.scale;
            float offsetX = defMarkerWidth;
            float offsetY = defMarkerHeight;
            // Bit i is set when point i of a series has a trendline.
            int lockBits = 0;

            // The chart we need for the style.
            final Chart chart = (shapeBase == null) ? null : (shapeBase.extension == null) ? null : shapeBase.extension.chart;
            final ChartLegend dsText = (chart == null) ? null : chart.legend;
            final Dimensions textStyle = this.makeLabelStyle(dsText, pathCanvas, shapeBase, null, this.scale, false);
            // Half the label line height, unlike drawSeries, which uses the full height; this half
            // height is the per-entry extra added below.
            final float fontHeight = 0.5f * this.labelHeight(dsText, pathCanvas, shapeBase, null, this.scale);

            // For a toggle layer, each list item is a series whose first item's category cache
            // supplies the labels, up to sampleCount of them. For other shapes, every point of
            // every series is its own entry.
            final ObjectList stringList = getLabels(shapeBase);
            if (shapeBase instanceof ToggleLayer)
            {
                final int seriesCount = CurrencySymbols.sizeOrZero((NodeArray) stringList);
                for(int seriesIndex = 0; seriesIndex < seriesCount; seriesIndex++)
                {
                    final Series series = (Series)CurrencySymbols.itemAtRaw(stringList, seriesIndex);

                    final SeriesBase lineChartSeries = (SeriesBase)CurrencySymbols.itemAt((NodeArray) (series == null ? null : series.series), 0);
                    final ChartSeriesDataGroup dsReferenceItem = lineChartSeries == null ? null : lineChartSeries.categories;
                    final SeriesText dsText2 = (dsReferenceItem == null) ? null : dsReferenceItem.strRef;

                    // Get the labels for this series.
                    final ObjectList pointList = (dsText2 == null) ? null : (dsText2.strCache == null) ? null : dsText2.strCache.points;

                    // The metadata might say that there are more point than listed in the actual labels.
                    for(int i = 0; i < this.sampleCount; i++)
                    {
                        final AxisIndexRef point = (AxisIndexRef)CurrencySymbols.itemAt((NodeArray) pointList, i);

                        final LiteralText stringItem = point == null ? null : point.data;
                        final TextBuffer3 seriesData = stringItem == null ? null : stringItem.value;
                        // A missing category label is replaced by its 1-based position, so point 0
                        // is measured as "1".
                        final TextBuffer3 markerText = seriesData != null ? seriesData : CurrencySymbols.formatIntText("%d", i + 1);
                        final FloatSize textSize = this.measureLabel(pathCanvas, markerText, textStyle);
                        final float textWidth = textSize.getWidth();
                        final float textHeight = textSize.getHeight();
                        // Entry width is the half line, plus one text height, plus the text width;
                        // a half line of 6, text height 12 and text width 40 give 58.
                        final float markerWidth = fontHeight + (0.5f * textHeight) * 2 + textWidth;
                        final float markerHeight = textHeight + fontHeight;

                        // Vertical legends keep the widest entry and sum the heights. Horizontal
                        // legends sum the widths and keep the tallest text.
                        if (inverted)
                        {
                            offsetX = MathUtils.maxFloat(offsetX, markerWidth);
                            offsetY += markerHeight;
                        }
                        else
                        {
                            offsetX += markerWidth;
                            offsetY = MathUtils.maxFloat(offsetY, textHeight);
                        }
                    }
                }
            }
            else if (stringList != null)
            {
                final int seriesCount = CurrencySymbols.sizeOrZero((NodeArray) stringList);

                for(int seriesIndex = 0; seriesIndex < seriesCount; seriesIndex++)
                {
                    final Series series = (Series)CurrencySymbols.itemAtRaw(stringList, seriesIndex);

                    final ObjectList pointList = series != null ? series.series : null;
                    final int pointCount = CurrencySymbols.sizeOrZero((NodeArray) pointList);

                    for(int i = 0; i < pointCount; i++)
                    {
                        final SeriesBase dsPoint = (SeriesBase)CurrencySymbols.itemAtRaw(pointList, i);
                        final boolean q = dsPoint.trendline != null;
                        lockBits |= (q ? 1 : 0) << i;

                        final TextBuffer3 seriesData;

                        // A point's label comes from the first cached string of its string
                        // reference when there is one, and from its literal text otherwise.
                        final SeriesTextChoice dsChartItemText = dsPoint == null ? null : dsPoint.text;
                        final SeriesText dsItemText = dsChartItemText == null ? null : dsChartItemText.stringRef;
                        final StringCache2 stringRef = dsItemText == null ? null : dsItemText.strCache;

                        if (stringRef != null)
                        {
                            final AxisIndexRef stringItem = (AxisIndexRef)CurrencySymbols.itemAt((NodeArray) (stringRef == null ? null : stringRef.points), 0);
                            final LiteralText itemData = stringItem == null ? null : stringItem.data;
                            seriesData = itemData == null ? null : itemData.value;
                        }
                        else
                        {
                            final StringValue2 literal = dsChartItemText == null ? null : dsChartItemText.literal;
                            seriesData = literal == null ? null : literal.value;
                        }

                        // Default label "Series N" for points without text.
                        final MutableText defaultMarkerText = CurrencySymbols.newEmptyBuilder();
                        final TextBuffer3 indexText = CurrencySymbols.formatIntText("%d", i + 1);
                        TextBuffer3 markerText = seriesData;
                        if (seriesData == null)
                        {
                            CurrencySymbols.appendNonNull(defaultMarkerText, new TextBuffer3("Series"));
                            CurrencySymbols.appendNonNull(defaultMarkerText, indexText);
                            markerText = defaultMarkerText;
                        }

                        final FloatSize textSize = this.measureLabel(pathCanvas, markerText, textStyle);

                        // The default text builder and the index text are disposed right after
                        // measuring, so markerText must not be used past this point.
                        defaultMarkerText.dispose();
                        if (indexText != null)
                        {
                            indexText.dispose();
                        }

                        final float textWidth = textSize.getWidth();
                        final float textHeight = textSize.getHeight();
                        final float markerWidth = fontHeight + (0.5f * textHeight) * 2 + textWidth;
                        final float markerHeight = textHeight + fontHeight;

                        if (inverted)
                        {
                            offsetX = MathUtils.maxFloat(offsetX, markerWidth);
                            offsetY += markerHeight;
                        }
                        else
                        {
                            offsetX += markerWidth;
                            offsetY = MathUtils.maxFloat(offsetY, textHeight);
                        }
                    }

                    // Add room for the "Linear" entries of the trendlines as well.
                    if (lockBits != 0)
                    {
                        for(int i = 0; i < pointCount; i++)
                        {
                            // Only points whose bit was set in the first pass add a trendline
                            // entry.
                            if ((lockBits & (1 << i)) == 0)
                            {
                                continue;
                            }

                            final SeriesBase dsPoint = (SeriesBase)CurrencySymbols.itemAt((NodeArray) pointList, i);

                            final TextBuffer3 seriesData;

                            final SeriesTextChoice dsChartItemText = dsPoint == null ? null : dsPoint.text;
                            final SeriesText dsItemText = dsChartItemText == null ? null : dsChartItemText.stringRef;
                            final StringCache2 stringRef = dsItemText == null ? null : dsItemText.strCache;

                            if (stringRef != null)
                            {
                                final AxisIndexRef stringItem = (AxisIndexRef)CurrencySymbols.itemAt((NodeArray) (stringRef == null ? null : stringRef.points), 0);
                                final LiteralText itemData = stringItem == null ? null : stringItem.data;
                                seriesData = itemData == null ? null : itemData.value;
                            }
                            else
                            {
                                final StringValue2 literal = dsChartItemText == null ? null : dsChartItemText.literal;
                                seriesData = literal == null ? null : literal.value;
                            }

                            final MutableText defaultMarkerText = CurrencySymbols.newEmptyBuilder();
                            CurrencySymbols.appendNonNull(defaultMarkerText, new TextBuffer3("Linear ("));
                            CurrencySymbols.appendNonNull(defaultMarkerText, seriesData);
                            CurrencySymbols.appendNonNull(defaultMarkerText, new TextBuffer3("("));

                            final FloatSize textSize = this.measureLabel(pathCanvas, seriesData, textStyle);
                            defaultMarkerText.dispose();

                            final float textWidth = textSize.getWidth();
                            final float textHeight = textSize.getHeight();
                            final float markerWidth = fontHeight + (0.5f * textHeight) * 2 + textWidth;
                            final float markerHeight = textHeight + fontHeight;

                            // Trendline entries grow the same running extents as ordinary entries,
                            // so they make the legend wider in a horizontal layout and taller in a
                            // vertical one.
                            if (inverted)
                            {
                                offsetX = MathUtils.maxFloat(offsetX, markerWidth);
                                offsetY += markerHeight;
                            }
                            else
                            {
                                offsetX += markerWidth;
                                offsetY = MathUtils.maxFloat(offsetY, textHeight);
                            }
                        }
                    }
                }
            }

            // The title rectangle is needed for position 3. titleOffset is how far the title
            // starts below the bounds top, and the bottom slot holds the title height.
            final FloatRect styleLabelBounds = this.computeAxisTitle(pathCanvas, bounds, shapeBase, this.scale);
            final float titleOffset = styleLabelBounds.getTop() - bounds.getTop();
            final float titleHeight = styleLabelBounds.getBottom();

            final float DPOS = 11 * this.scale;
            final int activeBits = getFlagBits(shapeBase);

            // Adds a 4% margin to the measured width, capped at 80% of the bounds width; 300
            // measured in bounds 400 wide gives min(312, 320) = 312.
            width = MathUtils.minFloat(1.04f * offsetX, bounds.getRight() * 0.8f);
            // Adds a default-height margin above and below the entries; vertical legends give back
            // one half line of the height they accumulated.
            height = defMarkerHeight + offsetY + defMarkerHeight - (inverted ? fontHeight : 0);

            // Position 2 sits at the left padding, and every other vertical position is
            // right-aligned with the same padding; horizontal legends are then centred whatever
            // the code.
            float xOffset = activeBits == 2 ? PADDING : (bounds.getRight() - width - PADDING);
            if (!inverted)
            {
                xOffset = (float)(0.5 * (bounds.getRight() - width));
            }

            // Position 3 places the legend below the chart title.
            float yOffset = activeBits == 3 ? (titleOffset + titleHeight + DPOS) : (float)(0.5 * (bounds.getBottom() - height));
            // Position 1 overrides the centred default and aligns the legend's bottom with the
            // bounds height.
            if (activeBits == 1)
            {
                yOffset = bounds.getBottom() - height;
            }

            // Both offsets are relative to the bounds origin, so the result is in the same
            // coordinates as bounds.
            left += xOffset;
            top += yOffset;
        }

        return new FloatRect(left, top, width, height);
    }


    /**
     * The title text is chosen in order: the shape's preset name, the title's own text, the first
     * series' literal text, the first cached string of that series, and finally the default. Every
     * chart step is checked for null, so any gap in the chain falls back to a later choice.
     */
    private static TextBuffer3 getChartTitle(final ShapeBase2 shapeBase)
    {
        // Returned unchanged when there is no preset name and neither series source yields text.
        TextBuffer3 markerChartText = new TextBuffer3("Chart Title");

        // The chart we need for the style.
        final Chart chart = (shapeBase == null) ? null : (shapeBase.extension == null) ? null : shapeBase.extension.chart;
        final ChartTitle markerCtx = (chart == null) ? null : chart.title;
        final ChartManualLayoutHolder markerCtxChoice = (markerCtx == null) ? null : markerCtx.layout;
        final ManualLayout markerTitle = (markerCtxChoice == null) ? null : markerCtxChoice.manualLayout;

        if (shapeBase == null ? false : shapeBase.presetName != null)
        {
            markerChartText = shapeBase == null ? null : shapeBase.presetName;
        }
        else if (resolveDataSet(markerCtx) != null)
        {
            // the text the title itself holds
            markerChartText = resolveDataSet(markerCtx);
        }
        else
        {
            final PlotArea markerRef = (chart == null) ? null : chart.plotArea;
            final ObjectList lSeriesList = (markerRef == null) ? null : markerRef.chartList;
            final Series lSeries = (Series)CurrencySymbols.itemAt((NodeArray) lSeriesList, 0);
            final SeriesBase lineSeries = (SeriesBase)CurrencySymbols.itemAt((NodeArray) (lSeries == null ? null : lSeries.series), 0);
            final SeriesTextChoice lText = lineSeries == null ? null : lineSeries.text;
            final StringValue2 literal = lText == null ? null : lText.literal;
            final TextBuffer3 data = literal == null ? null : literal.value;

            if (data != null)
            {
                markerChartText = data;
            }
            else if (markerTitle != null || (data == null && markerTitle == null))
            {
                // Fall back to the cached text of the first series.
                final SeriesText stringRef3 = (lText == null) ? null : lText.stringRef;
                final StringCache2 stringCache = (stringRef3 == null) ? null : stringRef3.strCache;

                final ObjectList pointList2 = (stringCache == null) ? null : stringCache.points;

                final AxisIndexRef temp = (AxisIndexRef)CurrencySymbols.itemAt((NodeArray) pointList2, 0);
                final LiteralText pointLiteral = temp == null ? null : temp.data;
                final TextBuffer3 pointText = pointLiteral == null ? null : pointLiteral.value;

                if (pointText != null)
                {
                    markerChartText = pointText;
                }
            }
        }

        return markerChartText;
    }


    /**
     * Returns the title rectangle with its width and height in the third and fourth slots. It
     * reads shape.extension.chart without checks, so the shape must carry a chart. When the chart
     * has no title, or no text can be found, the result is a zero-size rectangle at the bounds
     * origin.
     */
    private FloatRect computeAxisTitle(final PathCanvas pathCanvas, final FloatRect bounds, final ShapeBase2 shape, final float scale)
    {
        final Chart chart = shape.extension.chart;
        final ChartTitle title = chart.title;
        final TextBuffer3 titleText = getChartTitle(shape);

        float left = bounds.getLeft();
        float top = bounds.getTop();
        float width = 0;
        float height = 0;

        if(titleText != null && title != null)
        {
            final Dimensions textStyle = this.makeLabelStyle(title, pathCanvas, shape, null, scale, true);

            final FloatSize maxLabelSize = new FloatSize(bounds.getRight(), bounds.getRight());
            // The title is measured with the title style (the last style argument is true), and
            // that measured size becomes the rectangle's size in both layout branches.
            final FloatSize titleSize = pathCanvas.measureTextBounds(titleText, textStyle);

            final ChartTitle axisTitle = chart != null ? chart.title : null;

            width = titleSize.getWidth();
            height = titleSize.getHeight();

            // See if we have manual layout.
            final ChartManualLayoutHolder manualLayoutList = axisTitle == null ? null : axisTitle.layout;
            final ManualLayout manualLayout = manualLayoutList == null ? null : manualLayoutList.manualLayout;

            if (manualLayout != null)
            {
                // Explicit positions are fractions of the chart size.
                final XValue X = manualLayout == null ? null : manualLayout.x;

                if (X != null)
                {
                    final TextBuffer3 BW = X.value;
                    // The manual x value is parsed as a number and taken as a fraction of the
                    // bounds width; 0.25 of a width of 400 moves the title 100 to the right.
                    final float shift = (float)BW.toDouble() * bounds.getRight();
                    left = left + shift;
                }

                final YValue Y = manualLayout == null ? null : manualLayout.y;

                if (Y != null)
                {
                    final TextBuffer3 BW = Y.value;
                    // The manual y value works the same way against the bounds height.
                    final float shift = (float)BW.toDouble() * bounds.getBottom();
                    top = top + shift;
                }
            }
            else
            {
                // Center the title horizontally, with a fixed top margin.
                final float XTOP = this.scale * 11;
                // Centred using the measured title width, and placed 11 * scale below the bounds
                // top.
                left += (float)(0.5 * (bounds.getRight() - width));
                top += XTOP;
            }
        }

        return new FloatRect(left, top, width, height);
    }

    /**
     * Paints the title into the rectangle from computeAxisTitle, with the same early exit when
     * there is no title or no text. The layout is recomputed on every call, so it follows any
     * change in bounds or scale.
     */
    private void drawAxisTitle(final PathCanvas pathCanvas, final FloatRect bounds, final ShapeBase2 shape, final float scale)
    {
        final Chart chart = shape.extension.chart;
        final ChartTitle title = chart.title;
        final TextBuffer3 titleText = getChartTitle(shape);

        if(titleText == null || title == null)
        {
            return;
        }

        final Dimensions textStyle = this.makeLabelStyle(title, pathCanvas, shape, null, scale, true);
        final FloatRect titleBounds = this.computeAxisTitle(pathCanvas, bounds, shape, scale);

        pathCanvas.beginDrawing();
        pathCanvas.setColor(this.resolveColorFor(shape, title));
        pathCanvas.drawTextInRect(titleText, titleBounds, textStyle);
        pathCanvas.endDrawing();
    }

    /**
     * Converts an effect's integer value into a fraction by scaling it by 1e-5, so 50000 becomes
     * 0.5. It returns -1 when there is no effect or no value, and callers treat -1 as nothing to
     * apply.
     */
    private static float getStrokeWidth(final EffectNode effect)
    {
        float value = -1;
        if (effect != null && (effect != null ? effect.valueRef : null) != null)
        {
            value = ((float)(effect != null ? effect.valueRef : null).toInt()) * 1e-05f;
        }

        return value;
    }

    /**
     * Applies each transform in the list to the packed color, in a fixed order: alpha group,
     * luminance group, shade, tint, red, green and blue groups, then saturation. Each step works
     * on the previous result, so reordering them changes the output. A null list returns the color
     * unchanged.
     */
    private int applyStyle(final ColorTransformList colorTransforms, final int color)
    {
        int effectValue = color;

        if (colorTransforms != null)
        {
            float strokeWidth = -1;

            strokeWidth = getStrokeWidth(colorTransforms != null ? colorTransforms.alpha : null);
            if (strokeWidth != -1)
            {
                effectValue = Bits.setAlpha(effectValue, strokeWidth);
            }
            strokeWidth = getStrokeWidth(colorTransforms != null ? colorTransforms.alphaMod : null);
            if (strokeWidth != -1)
            {
                effectValue = Bits.setAlphaMod(effectValue, strokeWidth);
            }
            strokeWidth = getStrokeWidth(colorTransforms != null ? colorTransforms.alphaOff : null);
            if (strokeWidth != -1)
            {
                effectValue = Bits.setAlphaOff(effectValue, strokeWidth);
            }

            strokeWidth = getStrokeWidth(colorTransforms != null ? colorTransforms.lum : null);
            if (strokeWidth != -1)
            {
                effectValue = Bits.setLum(effectValue, strokeWidth);
            }
            strokeWidth = getStrokeWidth(colorTransforms != null ? colorTransforms.lumMod : null);
            if (strokeWidth != -1)
            {
                effectValue = Bits.setLumMod(effectValue, strokeWidth);
            }
            strokeWidth = getStrokeWidth(colorTransforms != null ? colorTransforms.lumOff : null);
            if (strokeWidth != -1)
            {
                effectValue = Bits.setLumOff(effectValue, strokeWidth);
            }
            strokeWidth = getStrokeWidth(colorTransforms != null ? colorTransforms.shade : null);
            if (strokeWidth != -1)
            {
                // Shade and tint take a double, so the float fraction is widened first.
                effectValue = Bits.setShade(effectValue, (double) strokeWidth);
            }
            strokeWidth = getStrokeWidth(colorTransforms != null ? colorTransforms.tint : null);
            if (strokeWidth != -1)
            {
                effectValue = Bits.setTint(effectValue, (double) strokeWidth);
            }

            strokeWidth = getStrokeWidth(colorTransforms != null ? colorTransforms.red : null);
            if (strokeWidth != -1)
            {
                effectValue = Bits.setRed(effectValue, strokeWidth);
            }
            strokeWidth = getStrokeWidth(colorTransforms != null ? colorTransforms.redMod : null);
            if (strokeWidth != -1)
            {
                effectValue = Bits.setRedMod(effectValue, strokeWidth);
            }
            strokeWidth = getStrokeWidth(colorTransforms != null ? colorTransforms.redOff : null);
            if (strokeWidth != -1)
            {
                effectValue = Bits.setRedOff(effectValue, strokeWidth);
            }
            strokeWidth = getStrokeWidth(colorTransforms != null ? colorTransforms.green : null);
            if (strokeWidth != -1)
            {
                effectValue = Bits.setGreen(effectValue, strokeWidth);
            }
            strokeWidth = getStrokeWidth(colorTransforms != null ? colorTransforms.greenMod : null);
            if (strokeWidth != -1)
            {
                effectValue = Bits.setGreenMod(effectValue, strokeWidth);
            }
            strokeWidth = getStrokeWidth(colorTransforms != null ? colorTransforms.greenOff : null);
            if (strokeWidth != -1)
            {
                effectValue = Bits.setGreenOff(effectValue, strokeWidth);
            }
            strokeWidth = getStrokeWidth(colorTransforms != null ? colorTransforms.blue : null);
            if (strokeWidth != -1)
            {
                effectValue = Bits.setBlue(effectValue, strokeWidth);
            }
            strokeWidth = getStrokeWidth(colorTransforms != null ? colorTransforms.blueMod : null);
            if (strokeWidth != -1)
            {
                effectValue = Bits.setBlueMod(effectValue, strokeWidth);
            }
            strokeWidth = getStrokeWidth(colorTransforms != null ? colorTransforms.blueOff : null);
            if (strokeWidth != -1)
            {
                effectValue = Bits.setBlueOff(effectValue, strokeWidth);
            }

            strokeWidth = getStrokeWidth(colorTransforms != null ? colorTransforms.sat : null);
            if (strokeWidth != -1)
            {
                effectValue = Bits.setSat(effectValue, strokeWidth);
            }
            strokeWidth = getStrokeWidth(colorTransforms != null ? colorTransforms.satMod : null);
            if (strokeWidth != -1)
            {
                effectValue = Bits.setSatMod(effectValue, strokeWidth);
            }
            strokeWidth = getStrokeWidth(colorTransforms != null ? colorTransforms.satOff : null);
            if (strokeWidth != -1)
            {
                effectValue = Bits.setSatOff(effectValue, strokeWidth);
            }
        }

        return effectValue;
    }

    /**
     * Resolves a color choice into a packed color. An sRGB preset comes first, then a scheme color
     * resolved through the shape's owner, then a system color. A null choice, or one with none of
     * these set, returns the input color. The scheme branch reads shapeBase.owner, so the shape
     * must not be null there.
     */
    private int applyLabelStyle(final ShapeBase2 shapeBase, final ColorChoice2 colorChoice, final int color)
    {
        int effectValue = color;

        if (colorChoice != null)
        {
            final ColorPresetValue srgbColor = colorChoice.srgbColor;
            final ColorHslChoice schemeColor = colorChoice.schemeColor;

            if (srgbColor != null)
            {
                effectValue = applyStyle(srgbColor, srgbColor.value);
            }
            else if (schemeColor != null)
            {
                final ColorHslChoice temp = schemeColor;
                final TextBuffer3 name = schemeColor.valueRef;

                // Resolve the scheme color through the owner of the shape.
                final RefCountedObject ref = shapeBase.parent;
                if (ref != null)
                {
                    // A group shape is skipped in favour of its own owner, so the context type
                    // below comes from the enclosing container.
                    final RefCountedObject key = ref instanceof GroupShape ? ((GroupShape)ref).parent : ref;
                    // Here we are in a slide context.
                    if (key instanceof GroupShape3)
                    {
                        final GroupShape3 group = (GroupShape3)key;
                        final BasePart ownerPart = group == null ? null : group.sharedInfo;
                        if (ownerPart != null)
                        {
                            // A new SlideContext is built on each call and disposed at the end of
                            // this branch, so the resolved color must not depend on it afterwards.
                            final SlideContext themeContext = new SlideContext(ownerPart);
                            themeContext.setHyperlinks(group.context);

                            final BasePart slide = themeContext.getSlidePart();

                            // Shapes with picture data resolve the scheme name through the
                            // picture-aware path. Either path needs the slide's cached part, and
                            // the color stays unchanged without it.
                            if (shapeBase.pictureData != null)
                            {
                                if (slide.cachedPart != null)
                                {
                                    effectValue = ChartPartConverter.resolveSchemeColor(name, shapeBase.pictureData, effectValue, themeContext);
                                }
                            }
                            else
                            {
                                if (slide.cachedPart != null)
                                {
                                    effectValue = ChartPartConverter.resolveSchemeColor(name, null, effectValue, themeContext);
                                }
                            }

                            themeContext.dispose();
                        }
                    }
                    else if (key instanceof ObjectAnchor)
                    {
                        // In a sheet's anchor, the scheme name is resolved against the workbook
                        // reached through the record's child sheet; the color stays unchanged when
                        // no workbook is found.
                        final Sheet2 sheet = (Sheet2)(key != null ? ((ReferencedNode)key).child : null);
                        final ShapeProperties5 workbook = sheet == null ? null : sheet.workbook;
                        final SheetAccessor sheetAccess = (SheetAccessor)(workbook == null ? null : workbook.effect);
                        final WorkbookPart workbookPart = sheetAccess == null ? null : sheetAccess.document;

                        if (workbookPart != null)
                        {
                            final HyperlinkHandler resolver = new HyperlinkHandler(workbookPart);
                            effectValue = ChartPartConverter.resolveSchemeColor(name, null, effectValue, resolver);
                        }
                    }
                    else if (key instanceof ChartRecord)
                    {
                        // Walk up at most a few levels to the enclosing document.
                        final DocNode node = (DocNode)key;
                        DocNode parent = node.parent;
                        // Counts the steps taken upward so the walk stops after at most 11
                        // parents.
                        int s = 0;
                        while (!(parent instanceof Document))
                        {
                            parent = parent.parent;
                            if (++s > 10)
                            {
                                break;
                            }
                        }

                        final Document document = (Document)parent;
                        final DocumentEditor editor = document.editor;
                        final WordDocument wordDocument = editor != null ? ((ListOverrideHolder) editor.effect).paragraphList : null;
                        if (wordDocument != null)
                        {
                            effectValue = ChartPartConverter.resolveSchemeColor(name, null, effectValue, new RootPart(wordDocument));
                        }
                    }
                } // else we don't have context, so just use the default text color

                // The scheme color's own adjustments are applied to whatever base was resolved,
                // including the untouched input when no owner context exists.
                effectValue = applyStyle(schemeColor, effectValue);
            }
            else if (colorChoice != null && colorChoice.systemColor != null)
            {
                final ColorSystemLastClr systemColor = colorChoice.systemColor;
                final TextBuffer3 lastColor = systemColor != null ? systemColor.lastColor : null;

                // The stored last color text is parsed with the current value passed along, and
                // the system color's adjustments are then applied to the result.
                effectValue = applyStyle(systemColor, ChartPartConverter.parseColor(lastColor, effectValue));
            }
        }

        return effectValue;
    }

    /*
     * Lays out and paints one chart's plot area from the chart space attached to a shape.
     * computeRanges links each series to its axes through bitmasks and stores a combined min/max/step
     * per series index in hatchLayer (primary) and bottomRanges (secondary). updateBounds copies one
     * index's ranges into the scale fields. layoutItems then calls prepareItem for each series,
     * measures labels, titles and legend, builds clipRect and draws the axes, so ranges must be
     * computed first. drawPlotArea fills the chart-space background and then clipRect, so it relies on
     * layoutItems having set clipRect. Almost all state passes between these methods through mutable
     * fields rather than return values.
     */
	private boolean dashed = false;
	/**
	 * Set to 1 or 2 by drawPlotArea from the parent type; when neither parent type matches it
	 * keeps its earlier value.
	 */
	private int chartKind = 0;

	private void drawPlotArea(ShapeBase2 shape, PathCanvas canvas, FloatRect rect)
	{
		RefCountedObject parent;
		int kind;
		float left;
		float top;
		float right;
		float bottom;
		GraphicPath path;
		ChartSpace chartSpace;
		Chart chart;
		PlotArea plotArea;
		AxisSettings spaceFill;
		AxisSettings plotFill;
		// Skips one group level so the chart kind comes from the group's parent when the shape
		// sits inside a GroupShape.
		parent = shape.parent;
		if(parent != null){
			if(parent instanceof GroupShape){
				GroupShape group = (GroupShape) (parent);
				parent = group.parent;
			}
			if(parent instanceof ObjectAnchor){
				this.chartKind = 1;
			}
			if(parent instanceof ChartRecord){
				this.chartKind = 2;
			}

		}
		// The default colour passed to the chart-space fill lookup depends on chartKind being 1.
		int defaultColor = this.chartKind==1? -1 : -256;

		// right and bottom add getRight and getBottom to left and top, so those values act as
		// width and height here; left 10 with getRight 200 gives right 210.
		left = rect.getLeft();
		top = rect.getTop();
		right = left+rect.getRight();
		bottom = top+rect.getBottom();
		canvas.beginDrawing();
		path = canvas.createPathBuilder();
		path.moveTo(left, top);
		path.lineTo(right, top);
		path.lineTo(right, bottom);
		path.lineTo(left, bottom);
		spaceFill = this.buildStyle(shape.extension, shape, defaultColor);
		// Kinds 0 and 2 paint a gradient from bottom to top, kind 1 a solid fill with lowBound,
		// and any other kind only sets alpha and clips when highBound is not -256.
		kind = spaceFill.kind;
		if(kind==0||kind==2){
			canvas.drawImage(this.createGradient(canvas, spaceFill.table, 1.0f), new FloatPoint(0.0f, bottom), new FloatPoint(0.0f, top));
			canvas.fillPath(path);
			canvas.reset();
		} else if(kind==1){
			canvas.setColor(spaceFill.lowBound);
			canvas.fillPath(path);
		} else if(spaceFill.highBound!=-256){
			canvas.setAlpha(spaceFill.highBound);
			canvas.setOpacity(1.0f);
			canvas.clipPath(path);
		}
		canvas.endDrawing();
		// Any null link in the extension-chart-plotArea chain leaves plotArea null, and that null
		// is still passed to getPlotAreaFill.
		chartSpace = null;
		plotArea = null;
		if(shape!=null){
			chartSpace = shape.extension;
			chart = null;
			if(chartSpace!=null){
				chart = chartSpace.chart;
				if(chart!=null){
					plotArea = chart.plotArea;
				}
			}
		}
		// The plot fill paints clipRect, not the outer rect, so layoutItems must already have run
		// for this shape.
		plotFill = this.buildStyle(plotArea, shape, -256);
		int plotColor = plotFill.lowBound;
		canvas.beginDrawing();
		canvas.setColor(plotColor);
		canvas.drawRect(this.clipRect, DrawStyle._o2canvas_pdm_fill);
		canvas.endDrawing();
		plotFill.release();
	}

	/**
	 * Follows extension, chart and plotArea to the chart list and returns null as soon as any link
	 * is missing.
	 */
	private static ObjectList getLabels(ShapeBase2 shape)
	{
		ObjectList labels = null;
		ChartSpace chartSpace;
		Chart chart;
		PlotArea plotArea;
		if(shape!=null){
			chartSpace = shape.extension;
			if(chartSpace!=null){
				chart = chartSpace.chart;
				if(chart!=null){
					plotArea = chart.plotArea;
					if(plotArea!=null){
						labels = plotArea.chartList;
					}
				}
			}
		}
		return labels;
	}

	/**
	 * For category and value axes the result is true when isAscending holds, and otherwise the
	 * axis scaling's reversed flag; for ChartAxis3 only the reversed flag counts; any other
	 * element gives false.
	 */
	private boolean isEmphasized(Series series, ChartGroupSimple axis)
	{
		boolean flag = false;
		if((axis instanceof CatAxis)||(axis instanceof ChartAxis)){
			AxisScaling scaling;
			scaling = null;
			flag = this.isAscending(series);
			if(axis instanceof CatAxis){
				CatAxis catAxis = (CatAxis) (axis);
				scaling = catAxis.scaling;
			} else if(axis instanceof ChartAxis){
				ChartAxis valueAxis = (ChartAxis) (axis);
				scaling = valueAxis.scaling;
			}
			ReversedOrderValue orientation = (scaling != null? scaling.orientation : null);
			if(!flag){
				flag = orientation != null? orientation.reversed : false;
			}
		} else if(axis instanceof ChartAxis3){
			ChartAxis3 otherAxis = (ChartAxis3) (axis);
			AxisScaling scaling = (otherAxis != null? otherAxis.scaling : null);
			ReversedOrderValue orientation = (scaling != null? scaling.orientation : null);
			flag = orientation != null? orientation.reversed : false;
		}
		return flag;
	}

	// Sets bit (seriesIndex + axisIndex * seriesCount) for every series whose first (primary)
	// or second axis reference matches the id of that axis.
	private static int buildMask(ShapeBase2 shape, ObjectList seriesList, boolean primary)
	{
		int mask;
		ChartSpace chartSpace;
		Chart chart;
		PlotArea plotArea;
		int seriesCount;
		ObjectList axes;
		int axisCount;
		ChartGroupSimple axis;
		int axisId;
		ChartAxisIdNode axisIdNode;
		CatAxis catAxis;
		ChartAxis valueAxis;
		ChartAxis3 otherAxis;
		int count;
		int refId;
		Series series;
		ObjectList refs;
		ChartAxisIdNode ref;
		mask = 0;
		// The bit stride per axis is the series count; with 3 series, series 2 on axis 1 sets bit
		// 2+1*3 = 5.
		seriesCount = CurrencySymbols.sizeOrZero((NodeArray) (seriesList));
		chartSpace = shape.extension;
		if(chartSpace!=null){
			chart = chartSpace.chart;
			if(chart!=null){
				plotArea = chart.plotArea;
				if(plotArea!=null){
					axes = plotArea.axes;
					axisCount = CurrencySymbols.sizeOrZero((NodeArray) axes);
					for(int i = 0; i<axisCount; i++){
						axis = (ChartGroupSimple) CurrencySymbols.itemAtRaw(axes, i);
						axisIdNode = null;
						if(axis instanceof CatAxis){
							catAxis = (CatAxis) (axis);
							if(catAxis!=null){
								axisIdNode = catAxis.axId;
							}
						} else if(axis instanceof ChartAxis){
							valueAxis = (ChartAxis) (axis);
							if(valueAxis!=null){
								axisIdNode = valueAxis.axId;
							}
						} else if(axis instanceof ChartAxis3){
							otherAxis = (ChartAxis3) (axis);
							if(otherAxis!=null){
								axisIdNode = otherAxis.axId;
							}
						}
						if(axisIdNode!=null){
							axisId = axisIdNode.value;
							count = CurrencySymbols.sizeOrZero((NodeArray) (seriesList));
							for(int j = 0; j<count; j++){
								series = (Series) CurrencySymbols.itemAtRaw(seriesList, j);
								refs = null;
								if(series!=null){
									refs = series.axIds;
								}
								// Index 0 of the series refs is the primary axis reference and
								// index 1 the secondary; a missing ref gives refId 0, which
								// matches an axis whose id is 0.
								ref = (ChartAxisIdNode) (CurrencySymbols.itemAt((NodeArray) (refs),
										primary? 0 : 1));
								refId = 0;
								if(ref!=null){
									refId = ref.value;
								}
								if(refId==axisId){
									mask |= 1<<(j+i*seriesCount);
								}
							}
						}
					}
				}
			}
		}
		return mask;
	}

	/**
	 * For each axis, combines the ranges of all series whose mask bit is set into one min/max/step
	 * and writes it to each of those series' slots. A first pass widens the running values series
	 * by series and writes partial results; a second pass rewrites every matching slot with the
	 * final values. Example: A gives 0..50 step 10 and B gives 0..80 step 20, so both end as 0..80
	 * step 20.
	 */
	private void fillGrid(ShapeBase2 shape, ObjectList seriesList, int mask, int seriesCount, boolean primary){
		ChartSpace chartSpace;
		Chart chart;
		PlotArea plotArea;
		ObjectList axes;
		float min;
		float max;
		float step;
		int changed;
		Series series;
		boolean swapped;
		float low;
		float high;
		boolean grouped;
		ChartGroupSimple axis;
		ObjectList subItems;
		Vec3 range;

		chartSpace = shape!=null? shape.extension : null;
		chart = chartSpace!=null? chartSpace.chart : null;
		plotArea = chart!=null? chart.plotArea : null;
		axes = plotArea!=null? plotArea.axes : null;
		for(int axisIndex = 0; axisIndex<CurrencySymbols.sizeOrZero((NodeArray) (axes)); axisIndex++){
			// Start at the extremes so the first matching series always replaces all three values
			// and sets changed.
			min = 2147483648f;
			max = -2147483648f;
			step = -2147483648f;
			changed = 0;
			for(int i = 0; i<seriesCount; i++){
				int bit = i + axisIndex*seriesCount;
				if((mask&1<<bit)==0)
					continue;
				// Because i is below seriesCount, this always equals i.
				int seriesIndex = bit % seriesCount;
				series = (Series) CurrencySymbols.itemAt((NodeArray) (seriesList),
						seriesIndex);
				// These field writes are side effects that later layout code reads, so the last
				// series processed decides their values.
				aggregated = hasMarker(series);
				filled = hasOutline(series);
				dashed = isDashed(series);
				sampleCount = MathUtils.maxInt(this.sampleCount, maxValueIndex(series));
				// The primary pass swaps when the series is not in bar direction and the secondary
				// pass when it is; swapped selects which aggregates and range type apply.
				swapped = primary? !dashed : dashed;
				low = this.aggregate(series, swapped, 0);
				high = this.aggregate(series, swapped, 1);
				grouped = (series instanceof ChartBubbleGroupBase) || (series instanceof ChartGroupBase2);
				axis = (ChartGroupSimple) CurrencySymbols.itemAt((NodeArray) (axes),
						axisIndex);
				// An ungrouped swapped series gets a category range from 0 to sampleCount in steps
				// of 1; all others get a range computed from the low and high aggregates.
				range = !grouped&&swapped? newVec3(0.0f, this.sampleCount, 1.0f) : this.computeRange(shape, series, low, high, swapped, axis);
				// A bubble group whose low and high are both 1 gets a fixed range of 0 to 1.2 in
				// steps of 0.2.
				if((series instanceof ChartBubbleGroupBase)&&(high==1.0f)&&low==high){
					range = newVec3(0.0f, 1.2f, 0.2f);
				}
				if(range.x<min){
					min = range.x;
					changed = 1;
				}
				if(range.y>max){
					max = range.y;
					changed = 1;
				}
				if(range.z>step){
					step = range.z;
					changed = 1;
				}
				subItems = series.series;
				// Slots are written only when the series has sub-items, and the same slot is
				// rewritten once per sub-item.
				for(int j = 0; j<CurrencySymbols.sizeOrZero((NodeArray) (subItems)); j++){
					AxisRange entry = new AxisRange(min, max, step);
					if(primary){
						CurrencySymbols.setItemAt(this.hatchLayer, entry, seriesIndex);
					} else {
						CurrencySymbols.setItemAt(this.bottomRanges, entry, seriesIndex);
					}
					entry.release();
				}
			}
			// No series matched this axis, so there is nothing to spread.
			if(changed==0)
				continue;
			for(int i = 0; i<seriesCount; i++){
				int bit = i + axisIndex*seriesCount;
				if((mask&1<<bit)==0)
					continue;
				int seriesIndex = bit % seriesCount;
				Series other = (Series) CurrencySymbols.itemAt((NodeArray) (seriesList),
						seriesIndex);
				subItems = other!=null? other.series : null;
				for(int j = 0; j<CurrencySymbols.sizeOrZero((NodeArray) (subItems)); j++){
					AxisRange entry = new AxisRange(min, max, step);
					if(primary){
						CurrencySymbols.setItemAt(this.hatchLayer, entry, seriesIndex);
					} else {
						CurrencySymbols.setItemAt(this.bottomRanges, entry, seriesIndex);
					}
					entry.release();
				}
			}
		}

	}

	/**
	 * Seeds both range lists with a zero entry per series so fillGrid can set items by series
	 * index, then fills the primary ranges before the secondary ones.
	 */
	private void computeRanges(ShapeBase2 shape, ObjectList seriesList)
	{
		int primaryMask;
		int secondaryMask;
		int count;
		AxisRange entry;
		primaryMask = buildMask(shape, seriesList, true);
		secondaryMask = buildMask(shape, seriesList, false);
		count = CurrencySymbols.sizeOrZero((NodeArray) (seriesList));
		for(int i = 0; i < CurrencySymbols.sizeOrZero((NodeArray) (seriesList)); i++){
			entry = new AxisRange(0, 0, 0);
			// The same entry object is added to both lists before it is released.
			CurrencySymbols.addItem(hatchLayer, entry, true);
			CurrencySymbols.addItem(bottomRanges, entry, true);
			entry.release();
		}
		fillGrid(shape, seriesList, primaryMask, count, true);
		fillGrid(shape, seriesList, secondaryMask, count, false);
	}

	/**
	 * Loads the primary and secondary ranges for one series into the scale fields; an entry
	 * missing from either list leaves that group of fields unchanged. Example: primary 10..60 step
	 * 5 gives span 50 and 10 steps.
	 */
	private void updateBounds(int index)
	{
		AxisRange primary;
		primary = (AxisRange) CurrencySymbols.itemAt((NodeArray) hatchLayer, index);
		if(primary!=null){
			this.altX = primary.min;
			this.barWidth = primary.max;
			this.indentLeft = primary.step;
			this.altY = this.barWidth - this.altX;
			this.axisSpan = this.altY/(this.indentLeft!= 0.0f? this.indentLeft : 1.0f);
		}
		AxisRange secondary;
		secondary = (AxisRange) CurrencySymbols.itemAt((NodeArray) bottomRanges, index);
		if(secondary!=null){
			this.baseX = secondary.min;
			this.dashPattern[index] = secondary.max;
			this.pointCount = secondary.step;
			this.scale2 = this.dashPattern[index] - this.baseX;
			this.labelSize = this.scale2/(this.pointCount!= 0.0f? this.pointCount : 1.0f);
		}
	}

	/**
	 * Runs per series: prepareItem sets axis state, then the horizontal bands (axis labels and
	 * titles on left and right, legend width) and the vertical bands (category labels, titles,
	 * chart title, legend height) are subtracted from rect to form clipRect, and the axes are
	 * drawn. Because the extents only grow, a later series reserves at least the space an earlier
	 * one needed.
	 */
	private void layoutItems(ObjectList seriesList, ShapeBase2 shape, PathCanvas canvas, FloatRect rect, boolean flag)
	{
		Series series;
		FloatRect titleRect;

		this.altX = 2.1474836E09f;
		this.baseX = 2.1474836E09f;
		this.dashOffset = 0;
		this.labelPadding = 0;
		this.labelGap = 0;
		this.miterLimit = 0;
		this.bottomLabelExtent = 0;
		this.bottomSummaryExtent = 0;
		this.cornerRadius = 0;
		this.pendingIndex = 1;
		boolean noData = hasNoData(shape);
		int flagBits = getFlagBits(shape);
		// All gaps scale with the current scale factor; at scale 1 an axis band is its label width
		// plus 3+5+3.
		float spacing = 3.0f*this.scale;
		float tickSize = 5.0f*this.scale;
		float margin = 3.0f*this.scale;
		float titleSpacing = 15.0f*this.scale;
		float extra = shape.reflectionEffect != null? 10.0f*this.scale : 0;
		// Legend width is reserved only when flagBits is 0 or 2; otherwise its height is reserved.
		boolean sideways = flagBits==2||flagBits==0;
		if(shape instanceof ToggleLayer){
			sampleCount = CurrencySymbols.sizeOrZero((NodeArray) shape.guides);
		}
		FloatRect sideRect = this.computeLayout(canvas, shape, rect, sideways);
		// With no data the legend reserves no space in either direction.
		float sideWidth = sideways&&!noData? sideRect.getRight() : 0;
		float sideHeight = !sideways&&!noData? sideRect.getBottom() : 0;
		ChartManualLayoutHolder holder;
		ManualLayout layout;
		EffectSettings effect = shape!=null? shape.glowEffect : null;
		holder = effect!=null? effect.attributes : null;
		layout = holder!=null? holder.manualLayout : null;
		// A manual layout is used when the glow effect's attributes carry one; it then supplies x,
		// y, width and height as fractions of rect.
		boolean manual = layout!=null;
		int count = CurrencySymbols.sizeOrZero((NodeArray) (seriesList));
		for( int k = 0; k<count; k++){
			series = (Series) CurrencySymbols.itemAtRaw(seriesList, k);
			prepareItem(canvas, shape, series, k, false);
			ChartTitle title = null;
			if(this.target instanceof CatAxis){
				CatAxis catAxis = (CatAxis) (this.target);
				title = catAxis!=null? catAxis.title : null;
			} else if(this.target instanceof ChartAxis){
				ChartAxis valueAxis = (ChartAxis) (this.target);
				title = valueAxis!=null? valueAxis.title : null;
			} else if(this.target instanceof ChartAxis3){
				ChartAxis3 otherAxis = (ChartAxis3) (this.target);
				title = otherAxis!=null? otherAxis.title : null;
			}
			FloatSize primarySize = this.measureLabel(canvas, resolveDataSet(title),
					this.makeLabelStyle(title, canvas, shape, series, this.scale, false));
			FloatSize secondarySize = this.measureLabel(canvas, resolveDataSet(this.bottomItem!=null? this.bottomItem.title : null),
					this.makeLabelStyle(this.bottomItem!=null? this.bottomItem.title : null, canvas, shape, series, this.scale, false));
			if(this.hasTopLabels){
				float labelWidth = this.sumSeriesValue(canvas, shape, series, this.dashed? this.target : this.bottomItem, k);
				this.labelGap = MathUtils.maxFloat(this.labelGap, this.showInner? labelWidth : 0);
				this.cornerRadius = !this.dashed? secondarySize.getHeight() : primarySize.getHeight();
			} else if(this.flipped){
				float labelWidth = this.sumSeriesValue(canvas, shape, series, this.dashed? this.target : this.bottomItem, k);
				this.miterLimit = MathUtils.maxFloat(this.miterLimit, this.showInner? labelWidth : 0);
			}
			// With labels the band is labelGap+spacing+tick+margin, so labelGap 40 at scale 1
			// gives 51; without labels only the margin is left.
			float leftAxis = this.labelGap>0? this.labelGap+spacing+tickSize+margin : margin;
			float leftTitle = this.cornerRadius>0? this.cornerRadius+titleSpacing : 0;
			float rightAxis = this.miterLimit>0? this.miterLimit+spacing+tickSize+margin : margin;
			float rightTitle = this.miterLimit>0? this.miterLimit+titleSpacing : 0;
			float plotLeft;
			float plotWidth;
			if(manual){
				XValue xInfo = layout!=null? layout.x : null;
				WidthValue widthInfo = layout!=null? layout.width : null;
				// Fractions scale rect's width; with left 0 and width 400, x 0.1 gives 40 and
				// width 0.8 gives 320.
				float x = rect.getLeft()+rect.getRight()*(float)xInfo.value.toDouble();
				float width = rect.getRight()*(float)widthInfo.value.toDouble();
				// When the axis bands would start left of rect, the plot is pushed right past the
				// title and axis bands.
				float left = x-leftAxis-spacing-tickSize<rect.getLeft()?
						rect.getLeft() + leftTitle + leftAxis: x;
				// Only with flagBits 0 is the width cut back when the plot would run into the
				// legend on the right.
				float fittedWidth = rect.getRight()-sideWidth<left+width&&flagBits==0? rect.getRight()-sideWidth-left-rightAxis-rightTitle : width;
				plotLeft = left;
				plotWidth = fittedWidth;
			} else {
				// Automatic layout reserves the legend plus twice the reflection extra on the left
				// for flagBits 2 or on the right for flagBits 0.
				float leftExtra = flagBits==2? extra*2.0f+sideWidth: 0;
				float rightExtra = flagBits==0? sideWidth+extra*2.0f: 0;
				plotLeft = rect.getLeft() + leftExtra + leftTitle + leftAxis;
				plotWidth = rect.getLeft() + rect.getRight() - plotLeft
						- rightAxis - rightTitle - rightExtra;
			}
			// Plot width per primary step; axisSpan 0 falls back to the whole width.
			float unitWidth = plotWidth/(this.axisSpan != 0? this.axisSpan : 1.0f);
			if(this.hasBottomSummary){
				float labelHeight = this.computeLabelSpacing(canvas, shape, series, unitWidth, this.scale);
				this.dashOffset = MathUtils.maxFloat(this.dashOffset, this.hidden? labelHeight : 0);
				this.bottomLabelExtent = !this.dashed? primarySize.getHeight() : secondarySize.getHeight();
			} else if(this.dirty){
				float labelHeight = this.computeLabelSpacing(canvas, shape, series, unitWidth, this.scale);
				this.labelPadding = MathUtils.maxFloat(this.labelPadding, this.hidden? labelHeight : 0);
				this.bottomSummaryExtent = !this.dashed? primarySize.getHeight() : secondarySize.getHeight();
			}
			float topAxis = this.labelPadding>0? this.labelPadding+spacing+tickSize+margin : margin;
			float topTitle = this.bottomSummaryExtent>0? this.bottomSummaryExtent+titleSpacing : 0;
			float bottomAxis = this.dashOffset>0? this.dashOffset+spacing+tickSize+margin : margin;
			float bottomTitle = this.bottomLabelExtent>0? this.bottomLabelExtent+titleSpacing : 0;
			float plotTop;
			float plotHeight;
			if(manual){
				YValue yInfo = layout!=null? layout.y : null;
				ChartExtension heightInfo = layout!=null? layout.height : null;
				// The manual y is nudged up by 0.02 or 0.01 of the unit fraction depending on
				// shape.filled.
				float y = rect.getTop() + rect.getBottom() * (float) yInfo.value.toDouble()-(shape.filled? 0.02f :0.01f);
				float height = rect.getBottom()*  (float) heightInfo.valueRef.toDouble();
				// When the plot and its vertical bands overflow rect's height, the height shrinks
				// so the bands fit.
				plotHeight = y+height+bottomAxis+topAxis+bottomTitle+topTitle>rect.getBottom()?
						rect.getBottom()-y-bottomAxis-bottomTitle-topAxis-topTitle : height;
				plotTop = y;
			} else {
				titleRect = this.computeAxisTitle(canvas, rect, shape, this.scale);
				// A 12-unit chart-title gap is kept unless isFlagSet holds; a legend is reserved
				// above for flagBits 3, with a further 12-unit gap, and below for flagBits 1.
				float titleSpace = isFlagSet(shape)? 0 : 12.0f*this.scale;
				float titleOffset = titleRect.getTop()-rect.getTop();
				float titleHeight = titleRect.getBottom();
				float sideGap = flagBits==3? 12.0f*this.scale : 0;
				float sideTop = flagBits==3? sideHeight: 0;
				float sideBottom = flagBits==1? sideHeight: 0;
				plotTop = rect.getTop() + titleSpace + titleOffset+titleHeight+sideGap+sideTop+topAxis+topTitle;
				plotHeight = rect.getTop() + rect.getBottom() - plotTop
						- bottomAxis - bottomTitle - sideBottom;
			}
			// A new clipRect is built for every series and drawItemAxes uses it straight away.
			this.clipRect = new FloatRect(plotLeft, plotTop, plotWidth, plotHeight);
			this.layoutLabel(canvas, shape, series, k);
		}

	}

	/**
	 * True when the series grouping is marked stacked, for the three grouping types checked; any
	 * other series gives false.
	 */
	private static boolean hasMarker(Series series){
		boolean flag = false;
		BarGroupingFlags barGrouping;
		StackingFlags groupStacking;
		StackingFlags gridStacking;
		if(series instanceof ChartBarGroupBase){
			ChartBarGroupBase bar= (ChartBarGroupBase) (series);
			barGrouping = bar!=null? bar.grouping : null;
			flag = barGrouping!=null? barGrouping.stackedFlag : false;
		}else if(series instanceof ChartGroup){
			ChartGroup group=(ChartGroup)(series);
			groupStacking=group!=null?group.grouping : null;
			flag=groupStacking!=null? groupStacking.stacked : false;
		} else if(series instanceof ChartGroupBase){
			ChartGroupBase grid = (ChartGroupBase)(series);
			gridStacking=grid!=null? grid.grouping : null;
			flag=gridStacking!=null? gridStacking.stacked : false;
		}
		return flag;
	}

	/**
	 * True when the series grouping is marked percent-stacked, checked the same way as hasMarker.
	 */
	private static boolean hasOutline(Series series){
		boolean flag = false;
		BarGroupingFlags barGrouping;
		ChartGroup group;
		StackingFlags groupStacking;
		ChartGroupBase grid;
		StackingFlags gridStacking;
		if((series instanceof ChartBarGroupBase)){
			ChartBarGroupBase bar = (ChartBarGroupBase) (series);
			barGrouping = bar!=null? bar.grouping : null;
			flag = barGrouping!=null? barGrouping.percentFlag : false;
		} else if(series instanceof ChartGroup){
			group = (ChartGroup) (series);
			groupStacking = group!=null? group.grouping : null;
			flag = groupStacking!=null? groupStacking.percentStacked : false;
		} else if(series instanceof ChartGroupBase){
			grid = (ChartGroupBase) (series);
			gridStacking = grid!=null? grid.grouping : null;
			flag = gridStacking!=null? gridStacking.percentStacked : false;
		}
		return flag;
	}

	/**
	 * True only for a ChartBarGroupBase whose bar direction is set to bar; everything else gives false.
	 */
	private static boolean isDashed(Series series){
		boolean f = false;
		ChartBarGroupBase bar;
		ChartBarDirectionNode direction;
		if(series instanceof ChartBarGroupBase){
			bar = (ChartBarGroupBase) (series);
			direction = bar!=null? bar.barDirection : null;
			f = direction!=null? direction.isBar : false;
		}
		return f;
	}

	/**
	 * Pie arcs or surface drawing run first; then at most one of the bar, area or grid routines
	 * runs, and bar and area return straight after.
	 */
	private void drawItem(ShapeBase2 shape, Series series, int index, PathCanvas canvas){
		// a pie or bar of pie is drawn flat, by drawSeries
		if(series instanceof PieChartBase && !(series instanceof OfPieChart)){
			this.drawSeriesArcs(shape, (PieChartBase)(series));
		} else if(shape instanceof VisibilityLayer) {
			this.drawSurface((VisibilityLayer)(shape));
		}
		if(series instanceof ChartBarGroupBase){
			this.barPieSubChanges(shape, (ChartBarGroupBase)series, index);
			return;
		}
		if(series instanceof AreaChartGroup2){
			ChartGroup group = (ChartGroup)(series);
			this.drawSurface(this.clipRect, shape, group);
			return;
		}
		if(series instanceof ChartGroupBase) {
			ChartGroupBase grid = (ChartGroupBase)(series);
			this.drawSurface(this.clipRect, shape, grid);
		}
	}

	/**
	 * Only the first matching branch draws, and some branches test the shape type while others
	 * test the series type, so shape types checked earlier win.
	 */
	private void drawSeries(ShapeBase2 shape, Series series, PathCanvas canvas){
		if(shape instanceof FlagPairLayer){
			FlagPairLayer radar = (FlagPairLayer)(shape);
			this.drawRadar(canvas, this.clipRect, radar, this.scale);
		} else if(series instanceof ChartGroupBase2){
			ChartGroupBase2 smooth = (ChartGroupBase2)series;
			this.drawSmoothSeries(canvas, this.clipRect, shape, smooth, this.scale);
		} else if(shape instanceof PassThroughLayer){
			PassThroughLayer candles = (PassThroughLayer)(shape);
			this.drawCandles(canvas, this.clipRect, candles);
		} else if(series instanceof ChartBubbleGroupBase){
			ChartBubbleGroupBase bubbles = (ChartBubbleGroupBase)series;
			this.drawRingSegments(canvas, this.clipRect, shape, bubbles);
		} else if(series instanceof LineChartGroup){
			LineChartGroup line = (LineChartGroup)(series);
			this.drawTrendLine(canvas, this.clipRect, shape, line, this.scale);
		} else if(series instanceof OfPieChart){
			OfPieChart ofPie= (OfPieChart)series;
			this.drawLeaderLabels(canvas, clipRect, shape, ofPie);
		}


	}

	/**
	 * Sets all per-series state: range flags, primary and secondary axes, label position flags,
	 * visibility and reversal flags, then the scale fields through updateBounds, so computeRanges
	 * must already have filled the range lists.
	 */
	private void prepareItem(PathCanvas canvas, ShapeBase2 shape, Series series, int index, boolean draw){
		this.sampleCount = MathUtils.maxInt(this.sampleCount, maxValueIndex(series));
		this.aggregated=hasMarker(series);
		this.filled=hasOutline(series);
		this.hasOutline = this.dashed = isDashed(series);
		this.target = this.findTarget(shape, series);
		this.bottomItem = this.findSecondaryTarget(shape, series);
		ChartLabelPositionNode primaryPos = null;
		ChartLabelPositionNode secondaryPos = null;
		if(this.target instanceof CatAxis){
			CatAxis catAxis = (CatAxis) this.target;
			primaryPos = catAxis!=null? catAxis.axPos : null;
		} else if(this.target instanceof ChartAxis){
			ChartAxis valueAxis = (ChartAxis)this.target;
			primaryPos = valueAxis!=null? valueAxis.axPos : null;
		} else if(this.target instanceof ChartAxis3){
			ChartAxis3 otherAxis = (ChartAxis3)this.target;
			primaryPos = otherAxis!=null? otherAxis.axPos : null;
		}

		secondaryPos = this.bottomItem!=null? this.bottomItem.axPos : null;
		// Outside bar direction, left and right labels follow the secondary axis position and top
		// and bottom follow the primary; bar direction swaps the two axes.
		this.hasTopLabels = (!this.dashed? secondaryPos:primaryPos)!=null? (!this.dashed? secondaryPos:primaryPos).left : false;
		this.flipped = (!this.dashed? secondaryPos:primaryPos)!=null? (!this.dashed? secondaryPos:primaryPos).right : false;
		this.dirty = (!this.dashed? primaryPos:secondaryPos)!=null? (!this.dashed? primaryPos:secondaryPos).top : false;
		this.hasBottomSummary = (!this.dashed? primaryPos:secondaryPos)!=null? (!this.dashed? primaryPos:secondaryPos).bottom : false;
		this.rowCount = CurrencySymbols.sizeOrZero((NodeArray) series.series);
		// hidden uses the category-side axis and showInner the value-side axis, chosen by bar
		// direction.
		this.hidden = isHidden(!this.dashed? this.target : this.bottomItem);
		this.showInner = isHidden(this.dashed?this.target:this.bottomItem);
		this.clipped = isEmphasized(series, !this.dashed? this.target : this.bottomItem);
		this.filled2 = isEmphasized(series, this.dashed? this.target : this.bottomItem);
		this.updateBounds(index);
		// layoutItems passes false and draws the axes itself once clipRect has been computed.
		if(draw){
			this.layoutLabel(canvas, shape, series, index);
		}
		this.shareSeriesState();
	}

	/**
	 * Hands the per-series state to the names under which the bar, line and data label drawing
	 * and the axis labels read it.
	 */
	private void shareSeriesState(){
		this.categories = this.rowCount;
		this.seriesCount = this.sampleCount;
		this.mapStart = this.aggregated;
		this.forceBarRoundnessFalse = this.filled;
		this.layoutForRadar = this.hasOutline;
		this.noGaps = this.clipped;
		this.foundAXSection = this.filled2;
		this.origVar = this.scale;
		this.negVar = this.altX;
		this.posVar = this.altY;
		this.overlap = this.baseX;
		this.holeSize = this.scale2;
		this.colCount = this.sampleCount;
		this.stacked = this.aggregated;
		this.percentStacked = this.filled;
		this.horizontal = this.hasOutline;
		this.reversed = this.clipped;
		this.seriesReversed = this.filled2;
		this.axis = this.target;
		this.axis3 = this.bottomItem;
		this.angleStep = this.altX;
		this.barGap = this.indentLeft;
		this.tickCount = this.axisSpan;
		this.labelScale = this.scale;
		this.valueStepCount = this.labelSize;
		this.showOuter = this.hidden;
		this.categoryLabelsFlipped = this.dirty;
		this.valueLabelsFlipped = this.flipped;
		this.valueLabelsAscending = this.filled2;
		this.depthOffset = this.depth;
		this.labelRotation = this.baseAngle;
		this.shapeWidth = this.labelWidth;
		this.wrappedLabels = this.labelLines;
	}

    /*
     * Draws a chart shape as a projected 3D box of shaded quads, followed by the per-series content.
     * render reads the view3D rotation, perspective and right-angle settings into angle, elevation and
     * depth. It then builds the six camera vectors in normals and the fitting rectangle in
     * projectionBounds, and only after that calls drawItems, which depends on both. drawItems fills
     * cachedLayer with quads only while the list is null, then draws them back to front through
     * drawFaces before drawing each series. clipRect, scale, normals and projectionBounds are shared
     * by all drawing methods, so the call order in render must be kept; normals, dashPattern and the
     * two per-call lists are cleared when render finishes.
     */
    /*
     * Holds drawing state between calls; normals, dashPattern, hatchLayer and bottomRanges exist only
     * while render runs, while cachedLayer persists across renders.
     */
    private void drawItems(ShapeBase2 shape, ObjectList items, PathCanvas canvas) {
        LineJoin join = LineJoin._o2canvas_lj_bevel;
        canvas.endGroup();
        LineCap cap = LineCap._o2canvas_lc_butt;

        canvas.beginGroup();
        // Null-safe walk from shape.extension to chart, plotArea and its axes; the result is null
        // as soon as any link is missing.
        ObjectList seriesData = (((shape != null ? shape.extension : null) != null ? (shape != null ? shape.extension : null).chart : null) != null ? ((shape != null ? shape.extension : null) != null ? (shape != null ? shape.extension : null).chart : null).plotArea : null) != null ? (((shape != null ? shape.extension : null) != null ? (shape != null ? shape.extension : null).chart : null) != null ? ((shape != null ? shape.extension : null) != null ? (shape != null ? shape.extension : null).chart : null).plotArea : null).axes : null;

        // The quads are built only on the first call, so later renders reuse the same geometry
        // even if the series change.
        if (cachedLayer == null) {
            cachedLayer = CurrencySymbols.newEmptyList();

            int count = CurrencySymbols.sizeOrZero(items);
            for (int i = 0; i < count; ++i) {
                Series series = (Series) CurrencySymbols.elementAt(items, i);
                int index = i;
                // Non-pie series get a grid when there are more than two data sets, or only the
                // first series when there are exactly two. With two sets, index 0 is true and
                // index 1 false; with one set or none, it is always false.
                boolean gridFlag = !(series instanceof PieChartBase) && (index == 0 && CurrencySymbols.sizeOrZero(seriesData) == 2 || CurrencySymbols.sizeOrZero(seriesData) > 2);

                prepareItem(canvas, shape, series, index, true);
                if (gridFlag) {
                    drawGrid(canvas, this.clipRect, shape, series, this.scale);
                }
                drawItem(shape, series, index, canvas);
            }
        }

        // Non-visibility shapes cull faces that point the wrong way in drawFaces; filled or
        // visibility shapes get brightness shading.
        boolean isNotVisibility = !(shape instanceof VisibilityLayer);
        boolean filledOrVisibility = shape.filled || shape instanceof VisibilityLayer;
        // Reference point for face shading; ToggleLayer shapes centre it in depth as well.
        Vec3 center = newVec3(0.5f, 0.5f, (shape instanceof ToggleLayer ? (float) 0.5 : 0));
        boolean filledFlag = shape != null ? shape.filled : false;

        Vec3[] corners = new Vec3[2];
        if (shape instanceof VisibilityLayer) {
            corners[0] = newVec3(0f, 0f, 0f);
            corners[1] = newVec3(1f, 1f, 1f);
        } else if (shape instanceof ToggleLayer && !(shape instanceof AutoStyleLayer)) {
            int hasGlow = (shape != null ? shape.glowEffect : null) != null && shape.glowEffect.visible ? 1 : 0;

            float left = this.clipRect.getLeft();
            float top = this.clipRect.getTop();
            float right = this.clipRect.getRight();
            float bottom = this.clipRect.getBottom();
            // Example: a clipRect of left 10, top 20, width 200 and height 100 gives centre (110,
            // 70). With no visible glow and an unfilled shape, side = 0.8 * 100 = 80, so the
            // new rectangle is (70, 30, 80, 80).
            float centerX = (float) (left + 0.5 * right);
            float centerY = (float) (top + 0.5 * bottom);

            float length = hasGlow == 0 && !filledFlag ? 0.8f : 1f;
            float side = length * MathUtils.minFloat(right, bottom);

            this.clipRect = new FloatRect(centerX - 0.5f * side, centerY - 0.5f * side, side, side);
        } else {
            corners[0] = newVec3(0f, 0f, -0.5f * this.depth);
            corners[1] = newVec3(1f, 1f, this.depth);
        }

        // Faces are drawn before any series so that series content is painted on top of the box.
        drawFaces(canvas, center, filledOrVisibility, isNotVisibility);
        int count = CurrencySymbols.sizeOrZero(items);

        for (int i = 0; i < count; ++i) {
            Series series = (Series) CurrencySymbols.elementAt(items, i);
            int index = i;
            boolean labelFlag;

            prepareItem(canvas, shape, series, index, true);
            drawSeries(shape, series, canvas);
            this.drawSeriesLines(canvas, this.clipRect, shape, series);

            this.drawLabels(shape, series, canvas, this.clipRect, this.scale);
            // Uses the same rule as gridFlag, so a series that got a grid also gets the second
            // label pass and the foreground.
            labelFlag = !(series instanceof PieChartBase) && (index == 0 && CurrencySymbols.sizeOrZero(seriesData) == 2 || CurrencySymbols.sizeOrZero(seriesData) > 2);
            if (labelFlag) {
                drawLabels2(canvas, this.clipRect, shape, series, this.scale);
                drawLabels(canvas, this.clipRect, shape, series, this.scale);
            }
            // Called after each series, so groups is null again before the next series begins.
            releaseItems(series);
        }
    }

    private void releaseItems(Series series) {
        boolean isRadar = series instanceof RadarChart;
        boolean grouped = series instanceof ChartGroupBase2 || series instanceof ChartBubbleGroupBase;
        // Outlined, radar and grouped series count one extra span unit.
        boolean plain = !this.hasOutline && !isRadar && !grouped;
        float axis = this.axisSpan;
        float textScale = getTextScale();
        float span = plain ? axis : axis + 1f;
        // Example: axisSpan 4 and text scale 2 give ratio 2 for a plain series, releasing
        // groups[0] and groups[1]. A radar series gives 5 / 2 = 2.5, and the floor still releases
        // two.
        float ratio = span / textScale;

        if (this.groups != null) {
            if (!(this.target instanceof ChartAxis)) {
                // The number of entries released comes from ratio rather than from groups.length,
                // so groups must hold at least floor(ratio) entries.
                for (int i = 0; i < MathUtils.floor(ratio); ++i) {
                    ObjectList group = this.groups[i];
                    CurrencySymbols.releaseAll(group);
                    if (group != null) {
                        group.release();
                    }
                }
            }
            this.groups = null;
        }
    }

    public final void render(ShapeBase2 shape, PathCanvas canvas, float scale) {
        this.scale = scale;
        canvas.setOpacity(scale);

        ChartRenderer self = this;

        FloatRect localBounds = bounds;
        ObjectList labels = getLabels(shape);

        // Fresh per-call lists, released and nulled at the end of render.
        hatchLayer = CurrencySymbols.newEmptyList();
        bottomRanges = CurrencySymbols.newEmptyList();

        computeRanges(shape, labels);

        // One slot per label; set back to null before render returns.
        dashPattern = new float[CurrencySymbols.sizeOrZero(labels)];

        ChartSpace space;
        Chart chart;
        View3D view3d;
        BooleanValue rAngAx;
        // Every assignment in the chain runs, so space, chart and view3d are each either set or
        // null for the reads below, and rightAngleAxes is false when any link is missing.
        boolean rightAngleAxes = (rAngAx = (view3d = (chart = (space = shape.extension) != null ? space.chart : null) != null ? chart.view3D : null) != null ? view3d.rAngAx : null) != null ? rAngAx.value : false;
        IndexValue perspectiveValue = view3d != null ? view3d.perspective : null;
        CountElement rotXElem = view3d != null ? view3d.rotX : null;
        IndexElement rotYElem = view3d != null ? view3d.rotY : null;

        int perspective = perspectiveValue != null ? perspectiveValue.index : 0;
        int rotX = rotXElem != null ? rotXElem.value : 0;
        int rotY = rotYElem != null ? rotYElem.value : 0;
        boolean filled = shape != null ? shape.filled : false;

        // Example: a perspective of 30 gives 0.15, which computeFrustum turns into a far distance
        // of -0.9 + 1 / 0.25 = 3.1.
        float perspectiveScale = (float) perspective / 200f;

        // The result is in radians. A filled ToggleLayer uses (2 - rotY) degrees, so rotY 20 gives
        // -18° (about -0.314); other shapes use rotY degrees as given.
        this.angle = (float) (shape instanceof ToggleLayer && filled ? 3.14159265358979 * (2f - rotY) / 180.0 : (float) rotY * 3.14159265358979 / 180.0);
        // A filled ToggleLayer adds 180° to rotX, so rotX 15 gives 195° (about 3.403 rad).
        this.elevation = (float) (shape instanceof ToggleLayer && filled ? (float) (rotX + 180) * 3.14159265358979 / 180.0 : (float) rotX * 3.14159265358979 / 180.0);

        // Unfilled visibility and toggle shapes override the stored rotation with fixed camera
        // angles.
        if (shape instanceof VisibilityLayer && !filled) {
            this.angle = 6.2831855f;
            this.elevation = 1.5707964f;
        } else if (shape instanceof ToggleLayer && !(shape instanceof AutoStyleLayer) && !filled) {
            this.angle = 0f;
            this.elevation = -1.5707964f;
        }

        this.depth = (shape instanceof FlagShape ? (float) 0.5 : (float) 0.2);

        // corners[1] is a size, not a point: computeBounds adds it to corners[0]. Depth 0.2
        // therefore spans z from -0.1 to 0.1.
        Vec3[] corners = new Vec3[2];
        if (shape instanceof VisibilityLayer) {
            corners[0] = newVec3(0f, 0f, 0f);
            corners[1] = newVec3(1f, 1f, 1f);
        } else if (shape instanceof ToggleLayer) {
            // With null corners, computeBounds returns (0, 0, 1, 1), so toggle shapes are not
            // refitted.
            corners = null;
            int hasGlow = (shape != null ? shape.glowEffect : null) != null && shape.glowEffect.visible ? 1 : 0;

            float left = this.clipRect.getLeft();
            float top = this.clipRect.getTop();
            float right = this.clipRect.getRight();
            float bottom = this.clipRect.getBottom();
            float centerX = (float) (left + 0.5 * right);
            float centerY = (float) (top + 0.5 * bottom);

            float length = hasGlow == 0 && !filled ? 0.8f : 1f;
            float side = length * MathUtils.minFloat(right, bottom);

            this.clipRect = new FloatRect(centerX - 0.5f * side, centerY - 0.5f * side, side, side);
        } else {
            corners[0] = newVec3(0f, 0f, -0.5f * this.depth);
            corners[1] = newVec3(1f, 1f, this.depth);
        }

        // Both values must be set before drawItems, because projectToScreen reads normals and
        // projectionBounds.
        this.normals = computeFrustum(newVec3(0.5f, 0.5f, (shape instanceof ToggleLayer ? (float) 0.5 : 0)), perspectiveScale, rightAngleAxes);
        this.projectionBounds = computeBounds(corners, this.normals);

        // The order is layout, background, the 3D faces and series, the optional overlay, then the
        // axis title; each later step paints over the earlier ones.
        layoutItems(labels, shape, canvas, localBounds, false);
        drawPlotArea(shape, canvas, localBounds);

        drawItems(shape, labels, canvas);

        // The legend is drawn only for a chart that has one.
        if (shape.visible && chart != null && chart.legend != null) {
            drawSeries(canvas, localBounds, shape, this.scale);
        }

        drawAxisTitle(canvas, localBounds, shape, scale);

        this.dashPattern = null;
        // After this, projectToScreen cannot be used until the next render.
        this.normals = null;

        CurrencySymbols.releaseAll(this.hatchLayer);
        if (this.hatchLayer != null) {
            this.hatchLayer.release();
            this.hatchLayer = null;
        }
        CurrencySymbols.releaseAll(this.bottomRanges);
        if (this.bottomRanges != null) {
            this.bottomRanges.release();
            this.bottomRanges = null;
        }
    }

    private static Point2F unproject(Vec3 point, Vec3[] frustum) {
        Vec3 first = frustum[0];
        Vec3 second = frustum[1];
        Vec3 third = frustum[2];
        Vec3 fourth = frustum[3];
        Vec3 fifth = frustum[4];
        Vec3 sixth = frustum[5];

        // Intersects the line from the eye (frustum[5]) through the point with the plane through
        // frustum[0] whose normal is frustum[1]. A direction parallel to that plane makes the
        // float division give infinity or NaN; it does not throw.
        float t = dot(second, subtract(first, sixth)) / dot(second, subtract(point, sixth));
        Vec3 hit;
        Vec3 v = newVec3(sixth.x + t * (point.x - sixth.x), sixth.y + t * (point.y - sixth.y), sixth.z + t * (point.z - sixth.z));
        hit = subtract(v, third);

        // Plane coordinates measured from frustum[2] along frustum[3] and frustum[4].
        return newVec2(dot(hit, fourth), dot(hit, fifth));
    }

    private static GraphicPath fillQuad(PathCanvas canvas, Point2F corner1, Point2F corner2, Point2F corner3, Point2F corner4) {
        GraphicPath path;
        path = canvas.createPathBuilder();
        path.moveTo(corner1.x, corner1.y);
        path.lineTo(corner2.x, corner2.y);
        path.lineTo(corner3.x, corner3.y);
        path.lineTo(corner4.x, corner4.y);
        return path;
    }

    // Camera vectors for the 3D view, indexed as read by unproject and projectToPlane.
    private Vec3[] computeFrustum(Vec3 center, float perspective, boolean rightAngle) {
        float angle = this.angle;
        float elevation = this.elevation;
        // forward lies in the xz plane, turned by angle.
        Vec3 forward = newVec3((float) -MathUtils.cos(angle), 0f, (float) -MathUtils.sin(angle));
        // up is the horizontal perpendicular of forward scaled by cos(elevation), with
        // sin(elevation) as its height.
        Vec3 up = newVec3((float) (MathUtils.cos(angle + 1.570796326794895) * MathUtils.cos(elevation)), (float) MathUtils.sin(elevation), (float) (MathUtils.sin(angle + 1.570796326794895) * MathUtils.cos(elevation)));
        Vec3 side = cross(forward, up);
        float theta;
        // With right-angle axes, tan(theta) = -forward.x / side.x, which makes eyeDirection.x
        // exactly zero. Otherwise theta is π/2 and eyeDirection is side.
        theta = rightAngle ? (float) MathUtils.atan(-forward.x / side.x) : (1.5707964f);
        float cosT = (float) MathUtils.cos(theta);
        float sinT = (float) MathUtils.sin(theta);
        Vec3 eyeDirection = newVec3(forward.x * cosT + side.x * sinT, forward.y * cosT + side.y * sinT, forward.z * cosT + side.z * sinT);

        // The negated up vector is the plane normal that unproject divides by.
        Vec3 dirUp = normalize(newVec3(-up.x, -up.y, -up.z));
        Vec3 sideNeg = newVec3(-side.x, -side.y, -side.z);
        Vec3 forwardCopy = forward;
        Vec3 near = newVec3(center.x + dirUp.x, center.y + dirUp.y, center.z + dirUp.z);
        // Moves the plane origin half a unit along forward and half along the negated side.
        Vec3 mid = newVec3((float) (near.x + 0.5 * (forwardCopy.x + sideNeg.x)), (float) (near.y + 0.5 * (forwardCopy.y + sideNeg.y)), (float) (near.z + 0.5 * (forwardCopy.z + sideNeg.z)));
        Vec3 reverse = newVec3(-forward.x, -forward.y, -forward.z);
        Vec3 eyePoint = eyeDirection;

        // Example: perspective 0.15 gives 3.1. Right-angle axes or zero perspective give 100,
        // which is almost parallel projection.
        float farDist = (float) (!rightAngle && perspective != 0f ? -0.9 + 1.0 / (perspective + 0.1) : 100.0);

        // This far point acts as the eye in unproject and as the viewer in drawFaces.
        Vec3 far = newVec3(near.x + dirUp.x * farDist, near.y + dirUp.y * farDist, near.z + dirUp.z * farDist);

        Vec3[] frustum = new Vec3[6];
        frustum[0] = near;
        frustum[1] = dirUp;
        frustum[2] = mid;
        frustum[3] = reverse;
        frustum[4] = eyePoint;
        frustum[5] = far;
        return frustum;
    }

    private FloatRect computeBounds(Vec3[] corners, Vec3[] frustum) {
        float minX = 0f;
        float minY = 0f;
        float scaleX = 1f;
        float scaleY = 1f;
        float ratioX = 1f;
        float ratioY = 1f;
        float offsetX = 0f;
        float offsetY = 0f;

        if (corners != null) {
            Point2F[] projected = new Point2F[8];
            Vec3 origin = corners[0];
            Vec3 extent = corners[1];
            float ex = extent.x;
            float ey = extent.y;
            float ez = extent.z;

            // Projects all eight corners of the box that starts at origin and has the given
            // extent.
            projected[0] = unproject(origin, frustum);
            projected[1] = unproject(newVec3(origin.x + ex, origin.y, origin.z), frustum);
            projected[2] = unproject(newVec3(origin.x, origin.y + ey, origin.z), frustum);
            projected[3] = unproject(newVec3(origin.x + ex, origin.y + ey, origin.z), frustum);
            projected[4] = unproject(newVec3(origin.x, origin.y, origin.z + ez), frustum);
            projected[5] = unproject(newVec3(origin.x + ex, origin.y, origin.z + ez), frustum);
            projected[6] = unproject(newVec3(origin.x, origin.y + ey, origin.z + ez), frustum);
            projected[7] = unproject(newVec3(origin.x + ex, origin.y + ey, origin.z + ez), frustum);

            float maxX = 0f;
            float maxY = 0f;
            // The seeds keep min at no more than 1 and max at no less than 0.
            minX = 1f;
            minY = 1f;
            for (int i = 0; i < 8; ++i) {
                minX = MathUtils.minFloat(minX, projected[i].x);
                minY = MathUtils.minFloat(minY, projected[i].y);
                maxX = MathUtils.maxFloat(maxX, projected[i].x);
                maxY = MathUtils.maxFloat(maxY, projected[i].y);
            }

            scaleX = 1f / (maxX - minX);
            scaleY = 1f / (maxY - minY);
            // sqrt(pow(r, 2)) is |r|. The axis with the larger scale, meaning the smaller extent,
            // gets the extent ratio, so the aspect ratio is kept. Equal extents give 1 on both
            // axes.
            ratioX = (float) (MathUtils.maxFloat(scaleX, scaleY) == scaleX ? MathUtils.sqrt(MathUtils.pow((maxX - minX) / (maxY - minY), 2.0)) : 1.0);
            ratioY = (float) (MathUtils.maxFloat(scaleX, scaleY) == scaleY ? MathUtils.sqrt(MathUtils.pow((maxY - minY) / (maxX - minX), 2.0)) : 1.0);
            // Example: an x range of 0..2 and a y range of 0..1 give scaleX 0.5 and scaleY 1. Then
            // ratioY = 0.5, ratioX = 1 and offsetY = 0.25, so the result is (0, 0.25, 0.5, 0.5).
            offsetX = 0.5f * (1f - ratioX);
            offsetY = 0.5f * (1f - ratioY);
        }

        return new FloatRect(offsetX - minX, offsetY - minY, scaleX * ratioX, scaleY * ratioY);
    }

    // Insertion sort of the cached quads, farthest from the view point first.
    private int[] sortByDepth(Vec3 viewPoint) {
        int count;
        int[] order = new int[count = CurrencySymbols.sizeOrZero(this.cachedLayer)];
        float[] depths = new float[count];

        for (int i = 0; i < count; ++i) {
            order[i] = i;
        }

        for (int i = 0; i < count; ++i) {
            Quad quad;
            // Distance from the viewer to the quad centre; the larger distance is drawn first.
            depths[i] = vectorLength(subtract(viewPoint, (quad = (Quad) CurrencySymbols.itemAt(this.cachedLayer, i)).center));

            if (i > 0) {
                // Strict > keeps equal distances in their list order. Example: distances 2, 5, 3
                // give the order 1, 2, 0.
                for (int j = i; j > 0 && depths[j] > depths[j - 1]; --j) {
                    float tmpDepth = depths[j];
                    int tmpIndex = order[j];
                    depths[j] = depths[j - 1];
                    order[j] = order[j - 1];
                    depths[j - 1] = tmpDepth;
                    order[j - 1] = tmpIndex;
                }
            }
        }

        return order;
    }

    private static Vec3 projectToPlane(Vec3 point, Vec3[] planes) {
        Vec3 origin = planes[0];
        Vec3 axisU = planes[1];
        Vec3 axisV = planes[3];
        Vec3 axisW = planes[4];
        // Maps (x, y, z) to frustum[0] minus x along frustum[3], y along frustum[4] and z along
        // frustum[1].
        return newVec3(origin.x - axisV.x * point.x - axisW.x * point.y - axisU.x * point.z, origin.y - axisV.y * point.x - axisW.y * point.y - axisU.y * point.z, origin.z - axisV.z * point.x - axisW.z * point.y - axisU.z * point.z);
    }

    private Point2F projectToScreen(Vec3 point) {
        Point2F projected = unproject(point, this.normals);
        // Example: an x range of 0..2 maps projected x 2 to clip left + (0 + 2) * 0.5 * width,
        // which is the right edge.
        return newVec2(this.clipRect.getLeft() + (this.projectionBounds.getLeft() + projected.x) * this.projectionBounds.getRight() * this.clipRect.getRight(), this.clipRect.getTop() + (this.projectionBounds.getTop() + projected.y) * this.projectionBounds.getBottom() * this.clipRect.getBottom());
    }

    private void drawFaces(PathCanvas canvas, Vec3 center, boolean lit, boolean cullBackFaces) {
        Vec3 viewer = this.normals[5];
        // Fixed reference point that drawFaces uses to measure shade against center.
        Vec3 cornerNear = projectToPlane(newVec3(1f, 1f, 0f), this.normals);
        int[] order = sortByDepth(viewer);
        // Pairs with endDrawing at the end; outlined quads open their own nested pair inside it.
        canvas.beginDrawing();

        for (int i = 0; i < CurrencySymbols.sizeOrZero(this.cachedLayer); ++i) {
            Quad quad = (Quad) CurrencySymbols.itemAt(this.cachedLayer, order[i]);
            Vec3[] quadCorners = new Vec3[]{quad.corner0, quad.corner1, quad.corner2, quad.corner3};
            Vec3 toViewer = normalize(subtract(viewer, quad.center));
            AxisSettings material = quad != null ? quad.material : null;
            float facing = dot(quad.normal, toViewer);
            int visible;
            // When culling, quads with facing ≥ 0 are skipped; outlined quads are never skipped.
            if ((visible = cullBackFaces && !(facing < 0f) ? 0 : 1) == 0 && !(quad.outlined)) continue;

            Point2F[] screen = new Point2F[4];
            for (int i2 = 0; i2 < 4; ++i2) {
                screen[i2] = projectToScreen(quadCorners[i2]);
            }

            GraphicPath path = fillQuad(canvas, screen[0], screen[1], screen[2], screen[3]);
            if (quad.outlined) {
                canvas.beginDrawing();
                // Outlined quads use three quarters of the render opacity and the lowBound color.
                canvas.setOpacity(0.75f * this.scale);
                canvas.setAlpha(material.lowBound);
                canvas.clipPath(path);
                canvas.endDrawing();
            } else {
                boolean shadeFlag = quad.filled && lit;
                float shade = dot(quad.normal, subtract(center, cornerNear));
                // Brightness is 0.8 + 0.2 × shade: a shade of 1 gives 1.0, 0 gives 0.8 and -1
                // gives 0.6. Without shading it is 1.
                float brightness = (float) (shadeFlag ? 0.8 + shade * 0.19999999999999996 : 1.0);
                int kind;
                if ((kind = material.kind) == 0 || kind == 2) {

                    float avgX = (quadCorners[0].x + quadCorners[1].x + quadCorners[2].x + quadCorners[3].x) / 4f;
                    float avgZ = (quadCorners[0].z + quadCorners[1].z + quadCorners[2].z + quadCorners[3].z) / 4f;
                    float lowY = MathUtils.minFloat(quadCorners[3].y, MathUtils.minFloat(quadCorners[2].y, MathUtils.minFloat(quadCorners[1].y, quadCorners[0].y)));
                    float highY = MathUtils.maxFloat(quadCorners[3].y, MathUtils.maxFloat(quadCorners[2].y, MathUtils.maxFloat(quadCorners[1].y, quadCorners[0].y)));

                    Vec3 grad0 = quad.extras[0];
                    Vec3 grad1 = quad.extras[1];
                    // A zero first gradient end means no explicit direction, so the gradient runs
                    // vertically through the quad's average x and z, from its lowest y to its
                    // highest.
                    boolean flatFlag = grad0.x == 0f && grad0.y == 0f && grad0.z == 0f;
                    Vec3 gradStart = flatFlag ? newVec3(avgX, lowY, avgZ) : grad0;
                    Vec3 gradEnd = flatFlag ? newVec3(avgX, highY, avgZ) : grad1;

                    Point2F startScreen = projectToScreen(gradStart);
                    Point2F endScreen = projectToScreen(gradEnd);
                    FloatPoint startPoint = new FloatPoint(startScreen.x, startScreen.y);
                    FloatPoint endPoint = new FloatPoint(endScreen.x, endScreen.y);

                    canvas.drawImage(createGradient(canvas, material.table, brightness), startPoint, endPoint);
                    canvas.fillPath(path);
                    // Clears the gradient so that later quads do not inherit it.
                    canvas.reset();

                } else if (kind == 1) {
                    int lowIndex;
                    Rgba lowColor = colorFromArgb(lowIndex = material.lowBound);
                    // Only the color channels are scaled by brightness; alpha keeps its value.
                    int shadedColor = packArgb(brightness * lowColor.red, brightness * lowColor.green, brightness * lowColor.blue, lowColor.alpha);

                    canvas.setColor(shadedColor);
                    canvas.fillPath(path);

                    // Rebuilds the same quad outline and passes it to clipPath with the shaded
                    // color.
                    GraphicPath edgePath = fillQuad(canvas, screen[0], screen[1], screen[2], screen[3]);
                    canvas.setAlpha(shadedColor);
                    canvas.clipPath(edgePath);
                }

                // A second color from highBound, shaded by the same brightness, is applied at full
                // render opacity.
                if (material.highBound != -256) {
                    int highIndex;
                    Rgba highRgba = colorFromArgb(highIndex = (quad != null ? quad.material : null).highBound);
                    int highColor = packArgb(brightness * highRgba.red, brightness * highRgba.green, brightness * highRgba.blue, highRgba.alpha);

                    canvas.setOpacity(this.scale);
                    canvas.setAlpha(highColor);

                    // Bits 1, 2, 4 and 8 select which of the four edges get a stroke.
                    if (material.precision != 15) {
                        // Example: a precision of 5 (bits 1 and 4) handles only edges 0–1 and 2–3.
                        if ((material.precision & 1) != 0) {
                            GraphicPath edge;
                            (edge = canvas.createPathBuilder()).moveTo(screen[0].x, screen[0].y);
                            edge.lineTo(screen[1].x, screen[1].y);
                            canvas.clipPath(edge);
                        }

                        if ((material.precision & 2) != 0) {
                            GraphicPath edge;
                            (edge = canvas.createPathBuilder()).moveTo(screen[1].x, screen[1].y);
                            edge.lineTo(screen[2].x, screen[2].y);
                            canvas.clipPath(edge);
                        }

                        if ((material.precision & 4) != 0) {
                            GraphicPath edge;
                            (edge = canvas.createPathBuilder()).moveTo(screen[2].x, screen[2].y);
                            edge.lineTo(screen[3].x, screen[3].y);
                            canvas.clipPath(edge);
                        }

                        if ((material.precision & 8) != 0) {
                            GraphicPath edge;
                            (edge = canvas.createPathBuilder()).moveTo(screen[3].x, screen[3].y);
                            edge.lineTo(screen[0].x, screen[0].y);
                            canvas.clipPath(edge);
                        }
                    } else {
                        // 15 has all four bits set, so the quad is closed into one path instead of
                        // being handled as four separate segments.
                        path.close();
                        canvas.clipPath(path);
                    }
                }
            }
        }

        // Closes the beginDrawing opened before the loop.
        canvas.endDrawing();
    }
}
