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
package app.sheet;

/**
 * Holds drawing state between calls; normals, dashPattern, hatchLayer and bottomRanges exist only
 * while render runs, while cachedLayer persists across renders.
 */
public final class ChartRenderer extends RefCountedObject {
    /**
     * Quad list read by sortByDepth and drawFaces; drawItems creates it only while it is null, so
     * its build loop runs once per renderer.
     */
    private ObjectList
    cachedLayer;

    public FloatRect bounds;

    private float startAngle = 0f;

    /**
     * Opacity factor set by render; drawFaces uses 0.75 times it for outlined quads and passes it
     * to grid and label drawing.
     */
    private float
            scale = 0f;

    private float altX = 0f;

    private float altY = 0f;

    private float indentLeft = 0f;

    private float barWidth = 0f;

    private float axisSpan = 0f;

    private float baseX = 0f;

    private float scale2 = 0f;

    private float pointCount = 0f;

    private float[] dashPattern;
    private boolean hasOutline = false;
    public float alpha = 0f;

    private Element target;

    /**
     * Target screen rectangle; the code uses getRight and getBottom as width and height, e.g.
     * centre = left + 0.5 * right.
     */
    private FloatRect clipRect;

    /**
     * Released and set to null by releaseItems after every series.
     */
    private ObjectList[] groups;
    private ObjectList hatchLayer;

    private ObjectList bottomRanges;

    private float angle = 0f;

    private float elevation = 0f;

    /**
     * Offset (left, top) and scale (right, bottom) from computeBounds that map unprojected
     * coordinates into clipRect.
     */
    private FloatRect projectionBounds;

    /**
     * Six camera vectors from computeFrustum, laid out as unproject expects; null outside render.
     */
    private Vec3[] normals;

    /**
     * Z extent of the projected box: 0.5 for FlagShape, otherwise 0.2.
     */
    private float depth = 0f;

    private void drawItems(ShapeBase2 shape, ObjectList items, PathCanvas canvas) {
        LineJoin join = LineJoin._o2canvas_lj_bevel;
        canvas.endGroup();
        LineCap cap = LineCap._o2canvas_lc_butt;

        canvas.beginGroup();
        // Null-safe walk from shape.extension to chart, plotArea and dataSet; the result is null
        // as soon as any link is missing.
        ObjectList seriesData = (((shape != null ? shape.extension : null) != null ? (shape != null ? shape.extension : null).chart : null) != null ? ((shape != null ? shape.extension : null) != null ? (shape != null ? shape.extension : null).chart : null).plotArea : null) != null ? (((shape != null ? shape.extension : null) != null ? (shape != null ? shape.extension : null).chart : null) != null ? ((shape != null ? shape.extension : null) != null ? (shape != null ? shape.extension : null).chart : null).plotArea : null).dataSet : null;

        // The quads are built only on the first call, so later renders reuse the same geometry
        // even if the series change.
        if (cachedLayer == null) {
            cachedLayer = CurrencySymbols.newEmptyList();

            int count = CurrencySymbols.sizeOrZero(items);
            for (int i = 0; i < count; ++i) {
                ChartSeries2 series = (ChartSeries2) CurrencySymbols.elementAt(items, i);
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
            int hasGlow = (((shape != null ? shape.glowEffect : null) != null ? (shape != null ? shape.glowEffect : null).fill : null) != null ? ((shape != null ? shape.glowEffect : null) != null ? (shape != null ? shape.glowEffect : null).fill : null).color : null) != null ? 1 : 0;

            float left = this.clipRect.getLeft();
            float top = this.clipRect.getTop();
            float right = this.clipRect.getRight();
            float bottom = this.clipRect.getBottom();
            // Example: a clipRect of left 10, top 20, width 200 and height 100 gives centre (110,
            // 70). With no glow fill color and an unfilled shape, side = 0.8 * 100 = 80, so the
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
            ChartSeries2 series = (ChartSeries2) CurrencySymbols.elementAt(items, i);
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
                drawSeriesForeground(canvas, this.clipRect, shape, series, this.scale);
            }
            // Called after each series, so groups is null again before the next series begins.
            releaseItems(series);
        }
    }

    private void releaseItems(ChartSeries2 series) {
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
            this.angle = (float) 6.2831855f;
            this.elevation = (float) 1.5707964f;
        } else if (shape instanceof ToggleLayer && !(shape instanceof AutoStyleLayer) && !filled) {
            this.angle = 0f;
            this.elevation = (float) -1.5707964f;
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
            int hasGlow = (((shape != null ? shape.glowEffect : null) != null ? (shape != null ? shape.glowEffect : null).fill : null) != null ? ((shape != null ? shape.glowEffect : null) != null ? (shape != null ? shape.glowEffect : null).fill : null).color : null) != null ? 1 : 0;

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
        paintBackground(shape, canvas, localBounds);

        drawItems(shape, labels, canvas);

        if (shape.visible) {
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
        theta = rightAngle ? (float) MathUtils.atan(-forward.x / side.x) : ((float) 1.5707964f);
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
            Material material = quad != null ? quad.material : null;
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
                boolean shadeFlag = quad.shaded && lit;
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

                    Vec3 grad0 = quad.gradientEnds[0];
                    Vec3 grad1 = quad.gradientEnds[1];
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
