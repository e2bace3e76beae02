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
     * Receives every Quad built by makeQuad and addSegment; dispose releases its items and then
     * the list itself.
     */
    private ObjectList cachedLayer = null;
    public FloatRect bounds = null;
    private float startAngle = 0;
    private float scale = 0;
    private float labelWidth = 0;
    private float altX = 0;
    private float altY = 0;
    private float indentLeft = 0;
    private float barWidth = 0;
    private float axisSpan = 0;
    private float minValue = 0;
    private float baseX = 0;
    private float scale2 = 0;
    private float pointCount = 0;
    private float[] dashPattern = null;
    private float labelSize = 0;
    private float lineHeight = 0;
    private boolean bold = false;
    private boolean hasTopLabels = false;
    private boolean flipped = false;
    private boolean dirty = false;
    private boolean hasBottomSummary = false;
    private int rowCount = 0;
    private int sampleCount = 0;
    private boolean hidden = false;
    private boolean showInner = false;
    private float dashOffset = 0;
    private float labelPadding = 0;
    private float labelGap = 0;
    private float miterLimit = 0;
    private float bottomLabelExtent = 0;
    private float bottomSummaryExtent = 0;
    private float cornerRadius = 0;
    private boolean aggregated = false;
    private boolean filled = false;
    private boolean hasOutline = false;
    private boolean clipped = false;
    private boolean filled2 = false;
    /**
     * Divisor partner for font sizes: scaledSize multiplies by alpha/72, so the default of 72
     * leaves sizes unscaled and 144 would double them.
     */
    public float alpha = 72;
    private Element target = null;
    private ChartAxis3 bottomItem = null;
    private FloatRect clipRect = null;
    private int seriesCount = 0;
    private FloatPoint[] gradientStops = null;
    private TextBuffer3[] attributeNames = null;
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
    private FloatRect projectionBounds = null;
    private Vec3[] normals = null;
    private float depth = 0;

    private ObjectList[] groups = null;
    private int groupIndex = 0;
    private boolean grouped = false;
    /**
     * Owned by this renderer and released with its contents in dispose.
     */
    private ObjectList hatchLayer = null;
    private ObjectList bottomRanges = null;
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
    private void addSegment(Vec3 v0, Vec3 v1, AxisSettings material) {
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
            quad.line = true;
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
    private static TextBody getShapeProperties(Element element) {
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
    private static SeriesTitle getTextProperties(Element element) {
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
    private RunProperties getRunStyle(Element element) {
        TextBody textBody = getShapeProperties(element);
        SeriesTitle seriesTitle = getTextProperties(element);
        ParagraphEntry paragraph = null;
        if (textBody != null) {
            paragraph = textBody.paragraphs;
        } else if (seriesTitle != null) {
            RichTextBody richText;
            TextBodyParser bodyParser;
            paragraph = (ParagraphEntry) CurrencySymbols.itemAt(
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
        ParagraphEntry paragraph;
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
    private int resolveColorFor(ShapeBase2 shape, Element element) {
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
        ParagraphEntry paragraph;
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
    private int scaledSize(ShapeBase2 shape, Element element, float unusedScale, boolean useFallback) {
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
        if (shape != null && (owner = shape.getOwner()) != null) {
            GroupShape3 group;
            BasePart basePart;
            if (owner instanceof GroupShape3 && (group = (GroupShape3) owner) != null
                    && (basePart = group.part) != null) {
                if (basePart instanceof BasePart) {
                    SlideContext slideContext;
                    (slideContext = new SlideContext(basePart)).setHyperlinks(group.hyperlinks);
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
                    && (doc = (overrides = (ListOverrideHolder) ((editor = ((ChartRecord) owner).getEditor()) != null
                            ? editor.listOverrides
                            : null)) != null ? overrides.paragraphList : null) != null) {
                result = new RootPart(doc);
            }

            DocumentEditor editor2;
            ListOverrideHolder overrides2;
            WordDocument doc2;
            FloatingObject floating;
            if (owner instanceof FloatingObject
                    && (doc2 = (overrides2 = (ListOverrideHolder) ((editor2 = (floating = (FloatingObject) owner).host
                            .getEditor()) != null ? editor2.listOverrides : null)) != null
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
            XmlElement fontElement = null;
            ShapeBase2 shape_ = shape;
            if (shape.fontScheme != null) {
                ShapeElement fontFace;
                if ((fontFace = getFontFace(shape)) != null) {
                    // +mj-lt selects the theme's major font and +mn-lt its minor font. The
                    // typeface attribute of the font's latin child then becomes the result.
                    if (CurrencySymbols.isSameTextAsString(font, "+mj-lt")) {
                        fontElement = ChartPartConverter.getThemeFont(new TextBuffer3("major"), fontFace);
                    } else if (CurrencySymbols.isSameTextAsString(font, "+mn-lt")) {
                        fontElement = ChartPartConverter.getThemeFont(new TextBuffer3("minor"), fontFace);
                    }
                    XmlElement child;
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
    private TextBuffer3 getFontName(ShapeBase2 shape, Element element) {
        TextBuffer3 name = new TextBuffer3("Calibri");
        RunProperties runProps;
        LatinFont latin;
        if ((latin = (runProps = getRunStyle(element)) != null ? runProps.latinFont : null) != null) {
            name = resolveThemeFont(shape, latin.typeface);
        }
        return name;
    }

    private boolean isBold(Element element) {
        RunProperties runProps;
        boolean result;
        return result = (runProps = getRunStyle(element)) != null ? runProps.bold : false;
    }

    private boolean isItalic(Element element) {
        RunProperties runProps;
        boolean result;
        return result = (runProps = getRunStyle(element)) != null ? runProps.italic : false;
    }

    /**
     * Bold contributes 2 and italic contributes 1, so both together give 3 and neither gives 0.
     */
    private int getFontStyle(Element element) {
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
            ParagraphEntry paragraph;
            ObjectList runs = (paragraph = (ParagraphEntry) CurrencySymbols.itemAt((NodeArray) paragraphs, p)) != null
                    ? paragraph.run
                    : null;
            for (int r = 0; r < CurrencySymbols.sizeOrZero((NodeArray) runs); r++) {
                RunEffect runEffect;
                TextContent textContent;
                TextBuffer3 text = (textContent = (runEffect = (RunEffect) CurrencySymbols.itemAt((NodeArray) runs, r)) != null
                        ? runEffect.text
                        : null) != null ? textContent.value : null;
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

}
