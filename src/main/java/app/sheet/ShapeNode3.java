/*
 * Base class for a node in a tree of drawing shapes. It holds an optional offset, a rotation, two
 * flip flags and a watermark, and it caches a size and an offset that subclasses compute through
 * the computeSize and computeOffset hooks. Each setter comes in two forms: the raw form only
 * stores the value (and clears the caches for offset and size), and the plain form also calls
 * propagateUpdate so the nearest non-shape owner refreshes. Rotation, flips, hiding, text
 * properties and group reordering are worked out by walking the parent chain until an object of a
 * different kind is reached. A static factory maps shape types to subclasses, and getShapeType
 * maps them back; readFrom and checkCompatible share one binary layout whose byte count
 * getRecordSize reports.
 */
package app.sheet;

public class ShapeNode3 extends RefCountedObject {
    /**
     * Owner of this node; a ShapeNode3, ShapeGeometry, GroupShape, FloatingObject, ChartRecord or
     * similar. Every upward walk in this class starts here and stops at the first object whose
     * type it does not handle.
     */
    public RefCountedObject parent = null;
    /**
     * Created lazily by ensureOffset and released by dispose; while it is null getRecordSize
     * counts only its presence flag.
     */
    public Offset offset = null;
    /**
     * Kept normalized when set through storeRotation, while readFrom assigns the value read as it
     * is.
     */
    public double rotation = 0.0;
    public boolean flipHorizontal = false;
    public boolean flipVertical = false;
    public RefCountedObject placeholder = null;
    public int index = 0;
    public boolean hidden = false;
    /**
     * Both cached dimensions are valid only while this is true; getCachedSize sets it and
     * invalidateCache clears it.
     */
    private boolean sizeCached = false;
    private double cachedWidth = 0.0;
    private double cachedHeight = 0.0;
    /**
     * Guards cachedX and cachedY the same way sizeCached guards the size; it is filled by
     * cacheOffset.
     */
    private boolean offsetCached = false;
    private double cachedX = 0.0;
    private double cachedY = 0.0;
    private WatermarkType watermark = WatermarkType._watermark_none;

    /**
     * Gives every field the same value as its initializer, so only the parent link differs between
     * fresh nodes.
     */
    public ShapeNode3(RefCountedObject parent2) {
        this.parent = parent2;
        this.offset = null;
        this.rotation = 0.0;
        this.flipHorizontal = false;
        this.flipVertical = false;
        this.placeholder = null;
        this.index = 0;
        this.hidden = false;
        this.watermark = WatermarkType._watermark_none;
        this.sizeCached = false;
        this.cachedWidth = 0.0;
        this.cachedHeight = 0.0;
        this.offsetCached = false;
        this.cachedX = 0.0;
        this.cachedY = 0.0;
    }

    @Override
    public void dispose() {
        if (this.offset != null) {
            this.offset.release();
            this.offset = null;
        }
    }

    /**
     * The parent link is cleared only when the argument is the current parent, but release() runs
     * in every case.
     */
    public final void detachChild(RefCountedObject child) {
        if (child == this.parent) {
            this.parent = null;
        }
        release();
    }

    /**
     * Recurses through ShapeNode3 parents until it reaches a non-shape owner; a ShapeGeometry is
     * swapped for its shape node, and the walk does not go on past that node. It returns null when
     * there is no parent and returns the parent itself for any other type.
     */
    public final RefCountedObject resolveParent() {
        RefCountedObject owner = this.parent;
        if (this.parent != null) {
            if (this.parent instanceof ShapeNode3) {
                owner = ((ShapeNode3) this.parent).resolveParent();
            } else if (this.parent instanceof ShapeGeometry) {
                owner = ((ShapeGeometry) this.parent).getShapeNode();
            }
        }
        return owner;
    }

    /**
     * Picks the property set by the kind of resolved owner: the root editor's highlight for
     * floating objects and chart records, or the container context's masterBuilder; null when the
     * owner is some other type or no root editor is found.
     */
    public final EscherShapeOptions getTextProps() {
        EscherShapeOptions props = null;
        RefCountedObject owner = resolveParent();
        if (owner instanceof FloatingObject) {
            DocumentEditor index = ((FloatingObject) owner).host.findRoot();
            if (index != null) {
                props = index.highlight;
            }
        } else if (owner instanceof ChartRecord) {
            DocumentEditor index2 = ((ChartRecord) owner).findRoot();
            if (index2 != null) {
                props = index2.highlight;
            }
        } else if (owner instanceof ShapeContainer2) {
            props = ((ShapeContainer2) owner).context.masterBuilder;
        }
        return props;
    }

    /**
     * Factory hook for subclasses; the base returns null, so the wrap methods rely on a subclass
     * that overrides it.
     */
    public ShapeNode3 createInstance() {
        return null;
    }

    /**
     * Sets the parent link before copying, so that the propagateUpdate calls made by the copying
     * setters reach the new parent.
     */
    public final ShapeNode3 wrapInNewNode(RefCountedObject parent2) {
        ShapeNode3 node = createInstance();
        node.parent = parent2;
        if (parent2 instanceof FloatingObject) {
            ((FloatingObject) parent2).setContent(node);
        }
        // Calling this creates an Offset on the source node when it has none, which raises the
        // source's getRecordSize from 11 to 27.
        copyPropertiesTo(node);
        return node;
    }

    /**
     * Same as wrapInNewNode, but copying through raw setters, so no update is propagated to the
     * new parent.
     */
    public final ShapeNode3 wrapInNewNodeNoUpdate(RefCountedObject parent2) {
        ShapeNode3 node = createInstance();
        node.parent = parent2;
        if (parent2 instanceof FloatingObject) {
            ((FloatingObject) parent2).setContent(node);
        }
        copyPropertiesToRaw(node);
        return node;
    }

    /**
     * Each setter here calls propagateUpdate, so one copy can notify the target's owners up to
     * four times; setWatermark never propagates.
     */
    public void copyPropertiesTo(ShapeNode3 target) {
        Offset sourceOffset = ensureOffset();
        target.setOffset(sourceOffset.offsetX, sourceOffset.offsetY);
        target.setRotation(this.rotation);
        target.setFlipHorizontal(this.flipHorizontal);
        target.setFlipVertical(this.flipVertical);
        target.setWatermark(this.watermark);
    }

    /**
     * Uses the store-only forms; setOffsetRaw still clears the target's caches, and storeRotation
     * still normalizes the angle.
     */
    public void copyPropertiesToRaw(ShapeNode3 target) {
        Offset sourceOffset = ensureOffset();
        target.setOffsetRaw(sourceOffset.offsetX, sourceOffset.offsetY);
        target.storeRotation(this.rotation);
        target.setFlipHorizontalRaw(this.flipHorizontal);
        target.setFlipVerticalRaw(this.flipVertical);
        target.setWatermark(this.watermark);
    }

    /**
     * Returns null for any type not listed in the switch. Polygon shapes get their side count
     * after construction, and that count is what getShapeType reads back to tell diamonds,
     * pentagons, hexagons and octagons apart.
     */
    public static ShapeNode3 createShape(ShapeType2 type, TextBuffer3 buffer, RefCountedObject parent2) {
        ShapeNode3 node = null;
        switch (type) {
            case st_ellipse:
                // The ellipse gets a new buffer of its own, and the buffer argument is not used
                // for it.
                node = new EllipseShape(parent2, new TextBuffer3("ellipse"));
                break;
            case st_image:
                node = new PictureShape(parent2, buffer);
                break;
            case st_curved_connector:
            case st_elbow_connector:
            case st_line:
                ConnectorType cType = ConnectorType._ct_straight;
                if (type == ShapeType2.st_elbow_connector) {
                    cType = ConnectorType._ct_elbow;
                } else if (type == ShapeType2.st_curved_connector) {
                    cType = ConnectorType._ct_curved;
                }
                if (type == ShapeType2.st_line) {
                    // Plain lines use the connector's one-argument constructor, so cType is passed
                    // only for the curved case.
                    node = new ConnectorShape2(parent2);
                } else if (type == ShapeType2.st_elbow_connector) {
                    // elbow connectors take their exact type from the buffer
                    ConnectorType targetType = ChartPartConverter.parseConnectorType(buffer);
                    node = new ConnectorShape2(parent2, targetType);
                } else {
                    node = new ConnectorShape2(parent2, cType);
                }
                break;
            case st_triangle:
                node = new TriangleShape(parent2, buffer);
                break;
            case st_rectangle:
                node = new RoundRectShape(parent2, buffer);
                break;
            case st_pentagon:
                node = new PolygonShape(parent2, buffer);
                ((PolygonShape) node).sides = 5;
                break;
            case st_hexagon:
                node = new PolygonShape(parent2, buffer);
                ((PolygonShape) node).sides = 6;
                break;
            case st_octagon:
                node = new PolygonShape(parent2, buffer);
                ((PolygonShape) node).sides = 8;
                break;
            case st_callout_1:
            case st_callout_2:
            case st_callout_3:
            case st_accent_callout_1:
            case st_accent_callout_2:
            case st_accent_callout_3:
            case st_border_callout_1:
            case st_border_callout_2:
            case st_border_callout_3:
            case st_accent_border_callout_1:
            case st_accent_border_callout_2:
            case st_accent_border_callout_3:
                node = new CalloutShape(parent2, buffer);
                break;
            case st_complex_shape:
            case st_plus:
            case st_left_arrow:
            case st_right_arrow:
            case st_up_arrow:
            case st_down_arrow:
            case st_lr_arrow:
            case st_up_down_arrow:
            case st_bent_arrow:
            case st_curved_left_arrow:
            case st_curved_right_arrow:
            case st_striped_right_arrow:
            case st_u_turn_arrow:
            case st_chevron:
            case st_donut:
            case st_block_arrow_left:
            case st_parallelogram:
            case st_callout_elipse:
            case st_right_chiseled_arrow:
            case st_block_arrow_up:
            case st_flow_chart_input_output:
                node = new PathShape(parent2, buffer);
                break;
            case st_objectgroup:
                node = new GroupShape(parent2, false);
                break;
            case st_flow_chart_offpage_connector:
                node = new PathShape(parent2, buffer);
                break;
            case st_picture_frame:
                node = new PathShape(parent2, buffer);
                break;
            case st_documentobject:
                // The cast requires parent2 to be a ConnectorShape for this type; any other parent
                // throws ClassCastException.
                node = new LayoutNode3((ConnectorShape) parent2);
                break;
            case st_lightning:
            case st_sun:
                node = new PathShape(parent2, buffer);
                break;
            case st_diamond:
                // A diamond is built as a four-sided polygon, which getShapeType maps back to
                // st_diamond.
                node = new PolygonShape(parent2, buffer);
                ((PolygonShape) node).sides = 4;
                break;
            case st_flow_chart_process:
                node = new PathShape(parent2, buffer);
                break;
            case st_flow_chart_magnetic_tape:
                node = new PathShape(parent2, buffer);
                break;
            case st_flow_chart_preparation:
                node = new PathShape(parent2, buffer);
                break;
            case st_flow_chart_manual_input:
                node = new PathShape(parent2, buffer);
                break;
            case st_flow_chart_decision:
                node = new PathShape(parent2, buffer);
                break;
            case st_flow_chart_punched_tape:
                node = new PathShape(parent2, buffer);
                break;
            case st_flow_chart_magnetic_disk:
                node = new PathShape(parent2, buffer);
                break;
            case st_flow_chart_display:
                node = new PathShape(parent2, buffer);
                break;
            case st_flow_chart_delay:
                node = new PathShape(parent2, buffer);
                break;
            case st_flow_chart_punched_card:
                node = new PathShape(parent2, buffer);
                break;
            case st_flow_chart_online_storage:
                node = new PathShape(parent2, buffer);
                break;
            case st_flow_chart_predefined_process:
                node = new PathShape(parent2, buffer);
                break;
            case st_flow_chart_document:
                node = new PathShape(parent2, buffer);
                break;
            case st_flow_chart_multidocument:
                node = new PathShape(parent2, buffer);
                break;
        }
        return node;
    }

    /**
     * The instanceof checks run in this order and the first match wins; st_unknown is returned
     * when none match.
     */
    public static ShapeType2 getShapeType(ShapeNode3 node) {
        ShapeType2 type = ShapeType2.st_unknown;
        if (node instanceof LayoutNode3) {
            type = ShapeType2.st_documentobject;
        } else if (node instanceof GroupShape) {
            type = ShapeType2.st_objectgroup;
        } else if (node instanceof ConnectorShape2) {
            ConnectorShape2 line = (ConnectorShape2) node;
            ConnectorType connectorType = line.connectorType;
            // Any of the five curved variants maps to the curved connector type, for example
            // _ct_curved_3 gives st_curved_connector.
            if (connectorType == ConnectorType._ct_curved || connectorType == ConnectorType._ct_curved_2 || connectorType == ConnectorType._ct_curved_3 || connectorType == ConnectorType._ct_curved_4 || connectorType == ConnectorType._ct_curved_5) {
                type = ShapeType2.st_curved_connector;
            } else if (connectorType == ConnectorType._ct_elbow || connectorType == ConnectorType._ct_bent_2 || connectorType == ConnectorType._ct_bent_3 || connectorType == ConnectorType._ct_bent_4 || connectorType == ConnectorType._ct_bent_5) {
                type = ShapeType2.st_elbow_connector;
            } else {
                type = ShapeType2.st_line;
            }
        } else if (node instanceof EllipseShape) {
            type = ShapeType2.st_ellipse;
        } else if (node instanceof TriangleShape) {
            type = ShapeType2.st_triangle;
        } else if (node instanceof RoundRectShape) {
            type = ShapeType2.st_rectangle;
        } else if (node instanceof PolygonShape) {
            int sides = ((PolygonShape) node).sides;
            if (sides == 4) {
                type = ShapeType2.st_diamond;
            } else if (sides == 5) {
                type = ShapeType2.st_pentagon;
            } else if (sides == 6) {
                type = ShapeType2.st_hexagon;
            } else {
                type = ShapeType2.st_octagon;
            }
        } else if (node instanceof ParallelogramShape) {
            type = ShapeType2.st_parallelogram;
        } else if (node instanceof PictureShape) {
            type = ShapeType2.st_image;
        } else if (node instanceof PathShape) {
            PathShape path = (PathShape) node;
            // A path shape's type is looked up from its owner rather than from the node's own
            // class.
            type = ChartPartConverter.getPresetShape(path.owner);
        }
        return type;
    }

    /**
     * Top-left comes from getTransformedBounds and bottom-right adds the cached size, for example
     * an origin of (10, 20) with size 30 by 5 gives (40, 25).
     */
    public final void fillTransformedBounds(DoubleHolder offsetRx, DoubleHolder offsetRy, DoubleHolder offsetBx, DoubleHolder offsetBy) {
        Offset transformedBounds = getTransformedBounds();
        double w = getCachedWidth();
        double h = getCachedHeight();
        offsetRx.value = transformedBounds.offsetX;
        offsetRy.value = transformedBounds.offsetY;
        offsetBx.value = offsetRx.value + w;
        offsetBy.value = offsetRy.value + h;
        // getTransformedBounds returns a new Offset every time, so the caller owns it and must
        // release it here.
        transformedBounds.release();
    }

    /**
     * computeBounds fills two corner values and a reference parent; the second pair is then mapped
     * through that parent's renderer to a size tw by th, and the new Offset holds ax + tw and ay +
     * th. The caller must release the returned Offset.
     */
    public final Offset getTransformedBounds() {
        DoubleHolder ax = new DoubleHolder(0.0);
        DoubleHolder ay = new DoubleHolder(0.0);
        DoubleHolder bx = new DoubleHolder(0.0);
        DoubleHolder by = new DoubleHolder(0.0);
        Slot2 refParent = new Slot2(null);
        Bits.computeBounds(this, ax, ay, bx, by, refParent);
        DoubleHolder tw = new DoubleHolder(0.0);
        DoubleHolder th = new DoubleHolder(0.0);
        Bits.mapSize(refParent.renderer, bx.value, by.value, tw, th);
        double right = ax.value + tw.value;
        double bottom = ay.value + th.value;
        Offset offset2 = new Offset();
        offset2.setOffset(right, bottom);
        return offset2;
    }

    /**
     * A miss goes through getCachedSize, which fills both dimensions and the cache at once, so a
     * later getCachedWidth call is a cache hit.
     */
    public final double getCachedHeight() {
        if (this.sizeCached) {
            return this.cachedHeight;
        }
        DoubleHolder temp = new DoubleHolder(0.0);
        DoubleHolder height = new DoubleHolder(0.0);
        getCachedSize(temp, height);
        return height.value;
    }

    public final double getCachedWidth() {
        if (this.sizeCached) {
            return this.cachedWidth;
        }
        DoubleHolder width = new DoubleHolder(0.0);
        DoubleHolder temp = new DoubleHolder(0.0);
        getCachedSize(width, temp);
        return width.value;
    }

    public double getEffectiveRotation() {
        // Starts from this node's own angle passed through the transformRotation hook, then folds
        // in each ConnectorShape ancestor in turn.
        double effectiveRotation = transformRotation(this.rotation);
        RefCountedObject current = this.parent;
        while (true) {
            if (current != null && (current instanceof ConnectorShape)) {
                ConnectorShape gp = (ConnectorShape) current;
                double rtmp = gp.transformRotation(gp.rotation);
                // a flipped ancestor mirrors the accumulated rotation once per flipped axis
                if (gp.flipHorizontal || gp.flipVertical) {
                    if (gp.flipHorizontal) {
                        // Worked example: own rotation 30 under an ancestor rotated 90 gives 120
                        // unflipped, 90 - 30 = 60 with one flip, and 90 - 60 = 30 with both flips,
                        // so two flips cancel.
                        effectiveRotation = rtmp - effectiveRotation;
                    }
                    if (gp.flipVertical) {
                        effectiveRotation = rtmp - effectiveRotation;
                    }
                } else {
                    effectiveRotation += rtmp;
                }
                current = gp.parent;
            } else {
                // The walk ends at the first ancestor that is not a ConnectorShape, and only the
                // final sum is normalized.
                return Bits.normalizeAngle(effectiveRotation, true);
            }
        }
    }

    /**
     * Applies XOR along the chain of ConnectorShape ancestors, so an even number of horizontal
     * flips reads as not flipped; the walk stops at the first ancestor of another type.
     */
    public boolean isFlippedHorizontal() {
        boolean foundFlip = this.flipHorizontal;
        RefCountedObject current = this.parent;
        while (current != null) {
            if (!(current instanceof ConnectorShape)) {
                return foundFlip;
            }
            ConnectorShape gp = (ConnectorShape) current;
            if (gp.flipHorizontal) {
                foundFlip = !foundFlip;
            }
            current = gp.parent;
        }
        return foundFlip;
    }

    /**
     * Works the same way as isFlippedHorizontal, using the vertical flags.
     */
    public boolean isFlippedVertical() {
        boolean foundFlip = this.flipVertical;
        RefCountedObject current = this.parent;
        while (current != null) {
            if (!(current instanceof ConnectorShape)) {
                return foundFlip;
            }
            ConnectorShape gp = (ConnectorShape) current;
            if (gp.flipVertical) {
                foundFlip = !foundFlip;
            }
            current = gp.parent;
        }
        return foundFlip;
    }

    public final void setBoundsRaw(double x1, double y1, double x2, double y2) {
        applyBounds(x1, y1, x2, y2);
    }

    /**
     * Keeps the current cached size and moves the top-left corner, for example a 30 by 5 shape
     * moved to (2, 3) gets bounds (2, 3) to (32, 8).
     */
    public final void moveTo(double offsetX2, double offsetY2) {
        setBoundsRaw(offsetX2, offsetY2, offsetX2 + getCachedWidth(), offsetY2 + getCachedHeight());
    }

    /**
     * Keeps the transformed origin and the cached height and replaces only the width.
     */
    public final void setWidth(double width) {
        Offset bounds = getTransformedBounds();
        setBoundsRaw(bounds.offsetX, bounds.offsetY, bounds.offsetX + width, bounds.offsetY + getCachedHeight());
        bounds.release();
    }

    /**
     * Keeps the transformed origin and the cached width and replaces only the height.
     */
    public final void setHeight(double height) {
        Offset bounds = getTransformedBounds();
        setBoundsRaw(bounds.offsetX, bounds.offsetY, bounds.offsetX + getCachedWidth(), bounds.offsetY + height);
        bounds.release();
    }

    /**
     * A miss computes both coordinates through cacheOffset, so the other getter then hits the
     * cache.
     */
    public final double getCachedOffsetX() {
        if (this.offsetCached) {
            return this.cachedX;
        }
        DoubleHolder temp = new DoubleHolder(0.0);
        DoubleHolder x = new DoubleHolder(0.0);
        cacheOffset(x, temp);
        return x.value;
    }

    public final double getCachedOffsetY() {
        if (this.offsetCached) {
            return this.cachedY;
        }
        DoubleHolder x = new DoubleHolder(0.0);
        DoubleHolder y = new DoubleHolder(0.0);
        cacheOffset(x, y);
        return y.value;
    }

    /**
     * The first call fills the holders from computeOffset and stores them; later calls copy the
     * stored values until invalidateCache clears the flag.
     */
    private void cacheOffset(DoubleHolder x, DoubleHolder y) {
        if (!this.offsetCached) {
            computeOffset(x, y);
            this.cachedX = x.value;
            this.cachedY = y.value;
            this.offsetCached = true;
            return;
        }
        x.value = this.cachedX;
        y.value = this.cachedY;
    }

    /**
     * Hook for subclasses; the base leaves both holders at 0, so the cached offset becomes (0, 0).
     */
    public void computeOffset(DoubleHolder x, DoubleHolder y) {
    }

    public final Offset ensureOffset() {
        if (this.offset == null) {
            this.offset = new Offset();
        }
        return this.offset;
    }

    /**
     * The value is stored and the caches are cleared first, and only then are the owners notified,
     * so they see the new offset.
     */
    public void setOffset(double x, double y) {
        setOffsetRaw(x, y);
        propagateUpdate();
    }

    /**
     * The caches are cleared because the cached size and offset may depend on the stored offset.
     */
    public void setOffsetRaw(double x, double y) {
        storeOffset(x, y);
        invalidateCache();
    }

    public void storeOffset(double x, double y) {
        ensureOffset().setOffset(x, y);
    }

    public void setSize(double width, double height) {
        setSizeRaw(width, height);
        propagateUpdate();
    }

    public void setSizeRaw(double width, double height) {
        applySize(width, height);
        invalidateCache();
    }

    /**
     * Hook for subclasses; the base keeps no size, so setSizeRaw only clears the caches here.
     */
    public void applySize(double width, double height) {
    }

    /**
     * The first corner is the stored offset, or 0 when none exists; the second adds the two values
     * cached by cacheOffset, which also fills that cache when it is empty.
     */
    public final void getRawBounds(DoubleHolder r1, DoubleHolder t1, DoubleHolder r2, DoubleHolder t2) {
        DoubleHolder wLeft = new DoubleHolder(0.0);
        DoubleHolder wTop = new DoubleHolder(0.0);
        cacheOffset(wLeft, wTop);
        r1.value = this.offset != null ? this.offset.offsetX : 0.0;
        t1.value = this.offset != null ? this.offset.offsetY : 0.0;
        r2.value = r1.value + wLeft.value;
        t2.value = t1.value + wTop.value;
    }

    public double getWidth() {
        return getCachedWidth();
    }

    public double getHeight() {
        return getCachedHeight();
    }

    /**
     * The smaller of the first and third arguments becomes the x offset and the larger is passed
     * as the width, and the same is done for top and height; a reversed pair also sets the flip.
     * For example left 10 and width 4 give offset x 4, width 10 and a horizontal flip.
     */
    public void setBounds(double left, double top, double width, double height) {
        double t1 = MathUtils.minDouble(left, width);
        double t2 = MathUtils.minDouble(top, height);
        double w = MathUtils.maxDouble(left, width);
        double h = MathUtils.maxDouble(top, height);
        setOffset(t1, t2);
        setSize(w, h);
        // The flip is only ever set to true here and never cleared, so an earlier flip survives a
        // call with ordered arguments.
        if (left > width) {
            setFlipHorizontal(true);
        }
        if (top > height) {
            setFlipVertical(true);
        }
    }

    /**
     * Same mapping as setBounds, using only the raw setters, so no owner is notified.
     */
    public void setBoundsWithoutUpdate(double left, double top, double width, double height) {
        double t1 = MathUtils.minDouble(left, width);
        double t2 = MathUtils.minDouble(top, height);
        double w = MathUtils.maxDouble(left, width);
        double h = MathUtils.maxDouble(top, height);
        setOffsetRaw(t1, t2);
        setSizeRaw(w, h);
        if (left > width) {
            setFlipHorizontalRaw(true);
        }
        if (top > height) {
            setFlipVerticalRaw(true);
        }
    }

    /**
     * Bypasses the cache: computeSize is called with the auto-size override set and the result is
     * not stored.
     */
    public final void fillSize(DoubleHolder w, DoubleHolder h) {
        DoubleHolder width = new DoubleHolder(0.0);
        DoubleHolder height = new DoubleHolder(0.0);
        computeSize(width, height, true);
        w.value = width.value;
        h.value = height.value;
    }

    /**
     * Both dimensions are computed together and cached together, so a single flag guards the pair.
     */
    public final void getCachedSize(DoubleHolder width, DoubleHolder height) {
        if (!this.sizeCached) {
            computeSize(width, height, false);
            this.cachedWidth = width.value;
            this.cachedHeight = height.value;
            this.sizeCached = true;
            return;
        }
        width.value = this.cachedWidth;
        height.value = this.cachedHeight;
    }

    /**
     * Hook for subclasses; the base leaves both holders at 0, so the cached size is 0 by 0.
     */
    public void computeSize(DoubleHolder width, DoubleHolder height, boolean overrideAutoSize) {
    }

    /**
     * trySetBounds is tried first; setBoundsDirect runs only when it returns false.
     */
    public void applyBounds(double x1, double y1, double x2, double y2) {
        if (!Bits.trySetBounds(this, x1, y1, x2, y2)) {
            Bits.setBoundsDirect(this, x1, y1, x2, y2);
        }
    }

    /**
     * Clearing both flags makes the next cached getter call computeSize or computeOffset again.
     */
    public void invalidateCache() {
        this.sizeCached = false;
        this.offsetCached = false;
        // only walk up while the parent still holds a cached offset or size
        if ((this.parent instanceof ShapeNode3) && (((ShapeNode3) this.parent).offsetCached || ((ShapeNode3) this.parent).sizeCached)) {
            ((ShapeNode3) this.parent).invalidateCache();
        }
    }

    /**
     * Identity in the base; getEffectiveRotation applies this hook to the node and to each
     * ConnectorShape ancestor's own angle.
     */
    public double transformRotation(double x) {
        return x;
    }

    /**
     * Recurses up through shape parents until a non-shape owner is reached, which is either
     * refreshed or has its context enabled; parents of any other type, or a missing parent, end
     * the call silently.
     */
    public final void propagateUpdate() {
        if (this.parent != null) {
            if (this.parent instanceof ShapeNode3) {
                ((ShapeNode3) this.parent).propagateUpdate();
            } else if (this.parent instanceof ShapeGeometry) {
                ((ShapeGeometry) this.parent).refresh();
            } else if (this.parent instanceof GroupShape3) {
                GroupShape3 list = (GroupShape3) this.parent;
                list.context.enable();
            } else if (this.parent instanceof LayoutNoneShape) {
                LayoutNoneShape ole = (LayoutNoneShape) this.parent;
                ole.context.enable();
            }
        }
    }

    public void setRotation(double r) {
        storeRotation(r);
        propagateUpdate();
    }

    /**
     * Normalizes the stored angle, with no notification; setRotation adds the propagation.
     */
    public final void storeRotation(double r) {
        this.rotation = Bits.normalizeAngle(r, true);
    }

    public void setFlipHorizontal(boolean flipHorizontal2) {
        setFlipHorizontalRaw(flipHorizontal2);
        propagateUpdate();
    }

    public void setFlipHorizontalRaw(boolean flipHorizontal2) {
        this.flipHorizontal = flipHorizontal2;
    }

    public void setFlipVertical(boolean flipVertical2) {
        setFlipVerticalRaw(flipVertical2);
        propagateUpdate();
    }

    public void setFlipVerticalRaw(boolean flipVertical2) {
        this.flipVertical = flipVertical2;
    }

    /**
     * The watermark is not part of the binary record written by checkCompatible or read by
     * readFrom.
     */
    public final WatermarkType getWatermark() {
        return this.watermark;
    }

    public final void setWatermark(WatermarkType watermark2) {
        this.watermark = watermark2;
    }

    /**
     * True only when the placeholder is a TextSpecInfo, the resolved owner is a VisibleItemBase
     * and the index is not -1.
     */
    public boolean hasPlaceholderIndex() {
        boolean hasIndex = false;
        if (this.placeholder != null && (this.placeholder instanceof TextSpecInfo)) {
            RefCountedObject owner = resolveParent();
            if (owner instanceof VisibleItemBase) {
                hasIndex = ((TextSpecInfo) this.placeholder).index != -1;
            }
        }
        return hasIndex;
    }

    /**
     * Counts bytes in the layout used by readFrom and checkCompatible: 1 for the offset flag, or
     * 17 with the offset, then 8 for rotation and 1 for each flip, giving 11 without an offset and
     * 27 with one.
     */
    public int getRecordSize() {
        int size = 0 + 1;
        if (this.offset != null) {
            size = 17;
        }
        return size + 8 + 1 + 1;
    }

    /**
     * The fields must be read in the order checkCompatible writes them. An offset already held is
     * kept when the flag is false, and the result is true whatever was read.
     */
    public boolean readFrom(BinaryReader reader, LinkedSource formatter) {
        boolean hasOffset = CurrencySymbols.readBoolean(reader);
        if (hasOffset) {
            this.offset = new Offset();
            this.offset.read(reader);
        }
        this.rotation = CurrencySymbols.readDouble(reader);
        this.flipHorizontal = CurrencySymbols.readBoolean(reader);
        this.flipVertical = CurrencySymbols.readBoolean(reader);
        return true;
    }

    /**
     * Writes the readFrom layout in the same order; the && chain stops writing after the first
     * write that reports failure and returns false.
     */
    public boolean checkCompatible(AlignedReader reader, LinkedSource formatter) {
        boolean ok4 = CurrencySymbols.writeBoolean(reader, this.offset != null);
        if (this.offset != null) {
            ok4 = ok4 && this.offset.write(reader);
        }
        boolean ok5 = ok4 && CurrencySymbols.writeDouble(reader, this.rotation);
        boolean ok6 = ok5 && CurrencySymbols.writeBoolean(reader, this.flipHorizontal);
        return ok6 && CurrencySymbols.writeBoolean(reader, this.flipVertical);
    }

    /**
     * The ShapeGeometry hop happens only for the direct parent; shape parents recurse, and the
     * answer comes from the first owner of a known type, or false when there is no parent or the
     * type is unknown.
     */
    public final boolean isFilled(boolean flag) {
        boolean isSelected = false;
        if (this.parent != null) {
            RefCountedObject owner = this.parent;
            if (owner instanceof ShapeGeometry) {
                owner = ((ShapeGeometry) owner).getShapeNode();
            }
            if (owner instanceof ShapeNode3) {
                isSelected = ((ShapeNode3) owner).isFilled(flag);
            } else if (owner instanceof FloatingObject) {
                isSelected = ((FloatingObject) owner).isLocked(flag);
            } else if (owner instanceof ChartRecord) {
                isSelected = ((ChartRecord) owner).setTracking(flag);
            } else if (owner instanceof ShapeContainer2) {
                isSelected = ((ShapeContainer2) owner).readFlag(flag);
            }
        }
        return isSelected;
    }

    /**
     * Skips auto-size GroupShape ancestors. A GroupShape3 reached this way moves this node itself,
     * while a group that is not auto-size forwards the request so that the group moves instead.
     */
    public final void registerWithGroup() {
        RefCountedObject current = this.parent;
        while (true) {
            if (!(current instanceof GroupShape) || !((GroupShape) current).isAutoSize()) break;
            current = ((GroupShape) current).parent;
        }
        if (current instanceof GroupShape3) {
            ((GroupShape3) current).moveForward(this);
        } else if (current instanceof GroupShape) {
            ((GroupShape) current).registerWithGroup();
        }
    }

    /**
     * Same ancestor walk as registerWithGroup, ending in moveBackward or in the group's own
     * unregister call.
     */
    public final void unregisterFromGroup() {
        RefCountedObject current = this.parent;
        while (true) {
            if (!(current instanceof GroupShape) || !((GroupShape) current).isAutoSize()) break;
            current = ((GroupShape) current).parent;
        }
        if (current instanceof GroupShape3) {
            ((GroupShape3) current).moveBackward(this);
        } else if (current instanceof GroupShape) {
            ((GroupShape) current).unregisterFromGroup();
        }
    }

    /**
     * Same ancestor walk as registerWithGroup, ending in moveToFront or in the group's own
     * moveUpInGroup.
     */
    public final void moveUpInGroup() {
        RefCountedObject current = this.parent;
        while (true) {
            if (!(current instanceof GroupShape) || !((GroupShape) current).isAutoSize()) break;
            current = ((GroupShape) current).parent;
        }
        if (current instanceof GroupShape3) {
            ((GroupShape3) current).moveToFront(this);
        } else if (current instanceof GroupShape) {
            ((GroupShape) current).moveUpInGroup();
        }
    }

    /**
     * Same ancestor walk as registerWithGroup, ending in moveToBack or in the group's own
     * moveDownInGroup.
     */
    public final void moveDownInGroup() {
        RefCountedObject current = this.parent;
        while (true) {
            if (!(current instanceof GroupShape) || !((GroupShape) current).isAutoSize()) break;
            current = ((GroupShape) current).parent;
        }
        if (current instanceof GroupShape3) {
            ((GroupShape3) current).moveToBack(this);
        } else if (current instanceof GroupShape) {
            ((GroupShape) current).moveDownInGroup();
        }
    }

    /**
     * True when this node or any shape ancestor is hidden; the walk ends at the first parent that
     * is not a ShapeNode3.
     */
    public final boolean isHiddenInherited() {
        boolean result = this.hidden;
        RefCountedObject current = this.parent;
        if (current instanceof ShapeNode3) {
            result = result || ((ShapeNode3) current).isHiddenInherited();
        }
        return result;
    }
}
