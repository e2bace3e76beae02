/*
 * Turns a run's drawing (a DrawingML `w:drawing` or a VML shape or object, read through the run's
 * ShapeAdapter) into positioned shape objects, either as an inline ChartRecord in the paragraph or
 * as a ShapeNode2 carrying a FloatingObject. The build paths share one order: create the holder,
 * copy placement from the adapter, create the content shape, attach it, then apply z-order,
 * bounds, stroke, image and style, because the later steps read the content back through
 * node.textInfo. Lengths arrive as twips (1440 per inch), EMUs (914400 per inch) or points (72 per
 * inch) and are all stored as inches. Helper objects such as holders, text buffers, root parts and
 * shapes are released by the method that created them once the data has been copied out. Several
 * steps save adapter.element before searching children and put it back afterwards, so the adapter
 * points at the same element for the next reader.
 */
package app.sheet;

/**
 * Converts Word drawing and VML shape nodes into inline and floating drawing objects.
 */
public class AnimationBuilder extends ChartPartConverter {

    /**
     * Fills the picture shape hosted by an inline record from the run's drawing: native size,
     * per-mille scale, bounds from the origin in inches, then crop, image source, opacity and
     * finally the embedded picture bytes. The host must already be a PictureShape, because the
     * cast is unchecked.
     */
    private static void fillFrame(ChartRecord record, Run2 run, LayoutContext context) {
        PictureShape picture;
        BlipFill fill = (picture = (PictureShape) record.controller.host).image;

        IntHolder width = new IntHolder(0);
        IntHolder height = new IntHolder(0);
        run.drawing.readSize(width, height);
        // The unscaled size is kept in twips on the blip fill, narrowed to short.
        fill.width = Bits.toShort(width.value);
        fill.height = Bits.toShort(height.value);

        IntHolder scaledWidth = new IntHolder(0);
        IntHolder scaledHeight = new IntHolder(0);
        run.drawing.readSize(scaledWidth, scaledHeight);
        // Scale is stored in thousandths of the ratio between the second size read and the first.
        // For example, 2880 over 1440 gives 2000, and equal reads give 1000.
        fill.xScale = (char) (int) (scaledWidth.value * 1000.0 / width.value);
        fill.yScale = (char) (int) (scaledHeight.value * 1000.0 / height.value);

        short shortWidth = Bits.toShort(scaledWidth.value);
        // The bounds start at the origin, and the right and bottom are the scaled twip sizes over
        // 1440. For example, 2880 twips gives a right edge of 2.0 inches.
        picture.setBoundsWithoutUpdate(0.0, 0.0, shortWidth / 1440.0, Bits.toShort(scaledHeight.value) / 1440.0);

        applyStyle(picture, run.drawing);
        applyImage(picture, run.drawing, context);
        applyRotation(picture, run.drawing);

        TextBuffer3 embedId;
        // The picture data is loaded only when the drawing names an embed id, and it is resolved
        // through the current section's relationships.
        if ((embedId = run.drawing.getEmbedId()) != null) {
            loadRelationship(fill, embedId, run.part.sections.current(), context);
            if (embedId != null) {
                embedId.release();
            }
        }
    }

    /**
     * Copies the source-rectangle crop from the blip fill onto the picture, and does nothing when
     * the drawing has no blip fill.
     */
    private static void applyStyle(PictureShape picture, ShapeAdapter adapter) {
        XmlNode blipFill = adapter.getBlipFill();
        if (blipFill != null) {
            ChartPartConverter.applySourceRect(picture, blipFill);
        }
    }

    /**
     * Applies the picture element's image source through ChartPartConverter, using a
     * ShapeProperties6 wrapper and a RootPart built from the context's WordDocument. Both are
     * released once applied.
     */
    private static void applyImage(PictureShape picture, ShapeAdapter adapter, LayoutContext context) {
        XmlNode pictureNode = adapter.getPicture();
        if (pictureNode != null) {
            ShapeProperties6 properties = new ShapeProperties6();
            properties.setElement(pictureNode);
            WordDocument document = (WordDocument) context.wordDocument;
            RootPart root = new RootPart(document);
            new TextBuffer3("pic");
            ChartPartConverter.applyImageSource(document, root, picture, properties);
            properties.release();
            root.release();
        }
    }

    /**
     * Sets the picture's opacity from the blip's alpha, and only when the value read differs from
     * 1.0, so a fully opaque blip leaves the shape's existing opacity untouched.
     */
    private static void applyRotation(PictureShape picture, ShapeAdapter adapter) {
        XmlNode blip;
        double opacity;
        if ((blip = adapter.getBlip()) != null && (opacity = ChartPartConverter.readAlphaFix(blip)) != 1.0) {
            picture.setOpacity(opacity);
        }
    }

    /**
     * Takes the relationship set for the section's style document from the context, turns the
     * embed id into a target with resolveTarget, and passes that target on to loadPicture.
     */
    private static void loadRelationship(BlipFill fill, TextBuffer3 embedId, SectionContext section, LayoutContext context) {
        ObjectHolder4 holder = new ObjectHolder4();
        context.getRelationships(section.sectionStyle, holder);
        RelationshipWriter relations = (RelationshipWriter) holder.getObject();
        loadPicture(fill, relations.resolveTarget(embedId), section.sectionStyle, context);
        holder.release();
    }

    /**
     * Records the relation id parsed from the target, then finds the target part in the document's
     * part store and sets the decoded picture on the fill. When no part matches, the fill keeps
     * its earlier picture.
     */
    public static void loadPicture(BlipFill fill, TextBuffer3 target, WordDocument document, LayoutContext context) {
        ObjectHolder4 holder = new ObjectHolder4();
        context.getPartStore(document, holder);
        PartStore store = (PartStore) holder.getObject();
        fill.relationId = ChartPartConverter.parseRelationId(target);
        PartPath parsed;
        PartPath path;
        // A target that does not parse becomes an empty PartPath, so the lookup still runs. The
        // path is resolved against "word/" because relationship targets here are relative to that
        // folder.
        CurrencySymbols.resolveAgainst(path = (parsed = CurrencySymbols.parsePath(target, false)) == null ? new PartPath() : parsed,
                new TextBuffer3("word/"));
        PartEntry entry;
        if ((entry = store.findEntry(path)) != null) {
            Picture picture = ChartPartConverter.readPicture(entry);
            // setPicture is called even when readPicture yields null, so a part that is found but
            // cannot be read clears the fill's picture.
            fill.setPicture(picture);
            if (picture != null) {
                picture.release();
            }
        }
        if (path != null) {
            path.release();
        }
        holder.release();
    }

    /**
     * Stores the record's size in inches in offsetX and offsetY. Without an inline element the
     * adapter's twip size is used, for example 2880 twips gives 2.0. Otherwise the `wp:extent` cx
     * and cy in EMUs are used, for example cx 1828800 gives 2.0. When the inline element has no
     * extent, the record is left unchanged.
     */
    private static void applyExtent(ShapeAdapter adapter, ChartRecord record) {
        XmlNode inline = adapter.getInlineElement();
        if (inline == null) {
            IntHolder width = new IntHolder(0);
            IntHolder height = new IntHolder(0);
            adapter.readSize(width, height);
            short shortWidth = Bits.toShort(width.value);
            short shortHeight = Bits.toShort(height.value);
            double widthInches = shortWidth / 1440.0;
            double heightInches = shortHeight / 1440.0;
            record.offsetX = widthInches;
            record.offsetY = heightInches;
        } else {
            // If cx or cy is missing, toInt is still called on the returned text before the null
            // check, so this path expects both attributes to be present.
            XmlNode extent = inline.findChild("wp:extent", 0);
            if (extent != null) {
                ObjectHolder4 holder = new ObjectHolder4();

                extent.readAttribute("cx", holder);
                TextBuffer3 cx = holder.takeText();
                extent.readAttribute("cy", holder);
                TextBuffer3 cy = holder.takeText();
                double widthInches = cx.toInt() / 914400.0;
                record.offsetX = widthInches;
                double heightInches = cy.toInt() / 914400.0;
                record.offsetY = heightInches;
                if (cx != null) {
                    cx.release();
                }
                if (cy != null) {
                    cy.release();
                }

                holder.release();
            }
        }
    }

    /**
     * Applies theme style references from the adapter's shape properties to a connector-style
     * shape. The two holders receive whatever applyStyleRefs hands back, and all helpers are
     * released afterwards.
     */
    private static void applyShapeContent(ConnectorShape shape, ShapeAdapter adapter, LayoutContext context) {
        WordDocument document = (WordDocument) context.wordDocument;
        RootPart root = new RootPart(document);

        ObjectHolder4 first = new ObjectHolder4();
        ObjectHolder4 second = new ObjectHolder4();

        XmlNode shapeProperties = adapter.getShapeProperties();
        ShapeProperties6 properties = new ShapeProperties6();
        properties.element = shapeProperties;
        ChartPartConverter.applyStyleRefs(document, shape, properties, first, second, root);
        root.release();

        first.release();
        second.release();
        properties.release();
    }

    /**
     * Builds a floating picture node with a "rect" shape. Placement is applied first, then the
     * content is attached, because applyZOrder reads it back through node.textInfo. Stroke, image
     * and style references follow.
     */
    private static void buildShape(ShapeNode2 node, Run2 run, LayoutContext context) {
        node.textInfo = new FloatingObject(node);
        ShapeAdapter adapter = run.drawing;
        applyPositioning(node.textInfo, adapter);

        PictureShape picture = new PictureShape(node.textInfo, new TextBuffer3("rect"));
        node.textInfo.setContent(picture);

        applyZOrder(adapter, node);
        applyBounds(picture, adapter);

        // These holders carry defaults into readStroke: colour 0xff, zero width, solid line, full
        // opacity. They matter only when the stroke comes back true.
        IntHolder color = new IntHolder(0xff);
        DoubleHolder lineWidth = new DoubleHolder(0.0);
        LineStyleHolder lineStyle = new LineStyleHolder(LineStyle3._ls_solid);
        DoubleHolder opacity = new DoubleHolder(1.0);
        TriState stroke = adapter.readStroke(color, lineWidth, lineStyle, opacity);
        // A tri-state stroke: false turns the outline off, true copies every stroke value, and any
        // other result leaves the picture's own stroke settings in place.
        if (stroke == TriState._false) {
            picture.setStrokeEnabled(false);
        } else if (stroke == TriState._true) {
            picture.setStrokeEnabled(true);
            picture.setLineColor(color.value);
            picture.setLineWidth(lineWidth.value);
            picture.setLineStyle(lineStyle.value);
            picture.setLineOpacity(opacity.value);
        }

        XmlNode pictureNode = adapter.getPicture();
        XmlNode objectNode = adapter.getObjectElement();
        if (pictureNode != null || objectNode != null) {
            SectionContext section = run.part.sections.current();
            RelationshipWriter relations = section.sectionStyle.relations;
            // The view's relationships, when present, take the place of the section style's
            // relationships for resolving image ids.
            if (context.view != null && context.view.relationships != null) {
                relations = context.view.relationships;
            }
            // A DrawingML picture element takes priority. The VML object element is read only when
            // there is no picture element.
            if (pictureNode != null) {
                RootPart root = new RootPart(section.sectionStyle);
                ChartPartConverter.readBlipFill(
                        picture,
                        pictureNode,
                        relations,
                        section.sectionStyle.styles,
                        new TextBuffer3("/word"),
                        root);
                root.release();
            } else {
                ChartPartConverter.readVmlImage(
                        picture,
                        objectNode,
                        relations,
                        section.sectionStyle.styles,
                        new TextBuffer3("/word"));
            }
            applyShapeContent((ConnectorShape) picture, adapter, context);
        }

        picture.release();
    }

    /**
     * Sets the picture's bounds and native image size. For a `w:drawing` it reads the `a:xfrm`
     * under the anchor, or under the inline element when there is no anchor. For a VML object it
     * reads the adapter's position and size and the original-size attributes. adapter.element is
     * saved and restored around the drawing lookups.
     */
    private static void applyBounds(PictureShape picture, ShapeAdapter adapter) {
        XmlNode objectNode = adapter.getObjectElement();
        if (objectNode == null) {
            XmlNode savedElement = Bits.elementOf(adapter);
            if (((XmlNamedNode) adapter.element).equalsString("w:drawing")) {
                XmlNode container = adapter.getAnchorElement();
                if (container == null) {
                    container = adapter.getInlineElement();
                }

                XmlNode graphic;
                XmlNode graphicData;
                XmlNode pic;
                XmlNode shapeProperties;
                XmlNode transform;
                // Each level of graphic, graphicData, pic:pic, spPr and xfrm must exist. If any
                // one is missing, the bounds and image size stay as they were.
                if (container != null && (graphic = container.findChildElement(new TextBuffer3("a:graphic"), 0)) != null
                        && (graphicData = graphic.findChildElement(new TextBuffer3("a:graphicData"), 0)) != null
                        && (pic = graphicData.findChildElement(new TextBuffer3("pic:pic"), 0)) != null
                        && (shapeProperties = pic.findChildElement(new TextBuffer3("pic:spPr"), 0)) != null
                        && (transform = shapeProperties.findChild("a:xfrm", 0)) != null) {
                    double left = 0.0;
                    double top = 0.0;
                    double width = 0.0;
                    double height = 0.0;
                    XmlNode offset = transform.findChild("a:off", 0);
                    XmlNode extent = transform.findChild("a:ext", 0);

                    // A missing `a:off` leaves the left and top at 0, and a missing `a:ext` leaves
                    // the size at 0, so the bounds collapse to a point at the offset.
                    if (offset != null) {
                        TextBuffer3 x = offset.getAttribute("x");
                        TextBuffer3 y = offset.getAttribute("y");
                        left = x.toInt() / 914400.0;
                        top = y.toInt() / 914400.0;
                        if (x != null) {
                            x.release();
                        }
                        if (y != null) {
                            y.release();
                        }
                    }
                    if (extent != null) {
                        TextBuffer3 cx = extent.getAttribute("cx");
                        TextBuffer3 cy = extent.getAttribute("cy");
                        width = cx.toInt() / 914400.0;
                        height = cy.toInt() / 914400.0;
                        if (cx != null) {
                            cx.release();
                        }
                        if (cy != null) {
                            cy.release();
                        }
                    }

                    // The bounds are given as left, top, right and bottom in inches. For example,
                    // an offset of 914400 EMUs with a cx of 1828800 gives 1.0 to 3.0.
                    picture.setBoundsWithoutUpdate(left, top, left + width, top + height);

                    // Round the EMU extent before narrowing it
                    short shortWidth = Bits.toShort((int) (width * 914400.0 < 0.0 ? width * 914400.0 - 0.5 : width * 914400.0 + 0.5));
                    short shortHeight = Bits.toShort((int) (height * 914400.0 < 0.0 ? height * 914400.0 - 0.5 : height * 914400.0 + 0.5));
                    picture.image.width = shortWidth;
                    picture.image.height = shortHeight;
                }
            }
            adapter.element = savedElement;
        } else {
            // The first value from readPosition becomes x and the second becomes y. Both it and
            // the size are divided by 914400, so on this path they are read as EMUs.
            IntHolder height = new IntHolder();
            IntHolder top = new IntHolder();
            IntHolder heightSize = new IntHolder();
            IntHolder widthSize = new IntHolder();
            adapter.readPosition(top, height);
            adapter.readSize(widthSize, heightSize);

            double y = height.value / 914400.0;
            double x = top.value / 914400.0;
            double bottom = y + heightSize.value / 914400.0;
            picture.setBoundsWithoutUpdate(x, y, x + widthSize.value / 914400.0, bottom);

            short originalWidth;
            // An original-size attribute that reads as -1 falls back to the adapter's size,
            // narrowed to short. Any other value is cast to short directly.
            if ((originalWidth = (short) objectNode.getIntAttribute("w:dxaOrig")) == -1) {
                originalWidth = Bits.toShort(widthSize.value);
            }
            short originalHeight;
            if ((originalHeight = (short) objectNode.getIntAttribute("w:dyaOrig")) == -1) {
                originalHeight = Bits.toShort(heightSize.value);
            }
            picture.image.width = originalWidth;
            picture.image.height = originalHeight;
        }
    }

    /**
     * Copies placement from the adapter onto the floating object: offsets, alignment and the
     * frames they are relative to, then width and height with their type and frame, then wrapping.
     * Alignments and frames start as invalid and the size types as absolute, so values the adapter
     * does not set keep those defaults.
     */
    private static void applyPositioning(FloatingObject floating, ShapeAdapter adapter) {
        DoubleHolder horizontalOffset = new DoubleHolder(0.0);
        DoubleHolder verticalOffset = new DoubleHolder(0.0);
        HorizontalAlignHolder horizontalAlign = new HorizontalAlignHolder(HorizontalAlign._dha_invalid);
        VerticalAlignHolder verticalAlign = new VerticalAlignHolder(VerticalAlign._dva_invalid);
        HorizontalRelativeHolder horizontalRelative = new HorizontalRelativeHolder(HorizontalRelative._dhrt_invalid);
        VerticalRelativeHolder verticalRelative = new VerticalRelativeHolder(VerticalRelative._dvrt_invalid);
        adapter.readPlacement(horizontalOffset, verticalOffset, horizontalAlign, verticalAlign, horizontalRelative, verticalRelative);
        floating.horizontalOffset = horizontalOffset.value;
        floating.verticalOffset = verticalOffset.value;
        floating.horizontalAlign = horizontalAlign.value;
        floating.verticalAlign = verticalAlign.value;
        floating.horizontalRelativeTo = horizontalRelative.value;
        floating.verticalRelativeTo = verticalRelative.value;

        DoubleHolder width = new DoubleHolder(0.0);
        DoubleHolder height = new DoubleHolder(0.0);
        WidthTypeHolder widthType = new WidthTypeHolder(WidthType._dwt_absolute);
        HeightTypeHolder heightType = new HeightTypeHolder(HeightType._dht_absolute);
        HorizontalRelativeHolder widthRelative = new HorizontalRelativeHolder(HorizontalRelative._dhrt_invalid);
        VerticalRelativeHolder heightRelative = new VerticalRelativeHolder(VerticalRelative._dvrt_invalid);
        adapter.readExtentSettings(width, height, widthType, heightType, widthRelative, heightRelative);
        floating.width = width.value;
        floating.height = height.value;
        floating.widthType = widthType.value;
        floating.heightType = heightType.value;
        floating.widthRelativeTo = widthRelative.value;
        floating.heightRelativeTo = heightRelative.value;

        WrapTypeHolder wrapType = new WrapTypeHolder(WrapType._wt_none);
        WrapTextHolder wrapText = new WrapTextHolder(WrapText._dwtt_none);
        BoolHolder flag = new BoolHolder(false);
        readWrapping(adapter, wrapType, wrapText, flag);
        floating.wrapType = wrapType.value;
        // Only the wrap type and the boolean flag are copied. The flag read by readWrapping goes
        // into layoutInCell.
        floating.layoutInCell = flag.value;
    }

    /**
     * Creates an inline record in the paragraph for the drawing's shape child, or returns null
     * when the drawing has none. Shape types are registered first so that typeName lookups through
     * context.textBuffer can see them.
     */
    private static ChartRecord createInlineShape(ParagraphNode paragraph, Run2 run, LayoutContext context) {
        ChartRecord record = null;
        ShapeAdapter adapter = run.drawing;
        registerShapeTypes(adapter.element, context);
        XmlNode shapeNode = adapter.findShapeChild();
        if (shapeNode != null) {
            TextBuffer3 typeName = null;

            ShapeType2 shapeType = ShapeType2.st_unknown;
            // A group always becomes st_objectgroup. Otherwise a type attribute is mapped to a
            // preset shape, and a missing one gives st_complex_shape.
            if (adapter.isGroup()) {
                shapeType = ShapeType2.st_objectgroup;
            } else {
                typeName = adapter.findAttribute(context.textBuffer);
                if (typeName != null) {
                    shapeType = ChartPartConverter.getPresetShape(typeName);
                } else {
                    shapeType = ShapeType2.st_complex_shape;
                }
            }

            // applyExtent runs right after creation, so the record's size is set before the host's
            // bounds are computed from the twip position and size.
            record = paragraph.createNode(shapeType, typeName, Integer.MAX_VALUE);
            applyExtent(adapter, record);

            Shape host = record.controller.host;

            // Position and size in twips
            IntHolder left = new IntHolder(0);
            IntHolder top = new IntHolder(0);
            adapter.readPosition(left, top);
            IntHolder width = new IntHolder(0);
            IntHolder height = new IntHolder(0);
            adapter.readSize(width, height);
            short shortLeft = Bits.toShort(left.value);
            short shortTop = Bits.toShort(top.value);
            short shortWidth = Bits.toShort(width.value);
            short shortHeight = Bits.toShort(height.value);
            double x1 = shortLeft / 1440.0;
            double y1 = shortTop / 1440.0;
            // The right and bottom edges are summed in short before the division. For example,
            // left 1440 with width 2880 gives x1 = 1.0 and x2 = 3.0.
            double x2 = (short) (shortLeft + shortWidth) / 1440.0;
            double y2 = (short) (shortTop + shortHeight) / 1440.0;
            // A group receives only its raw offset here, and its extent comes from
            // applyGroupBounds. Any other host receives all four edges.
            if (host instanceof GroupShape) {
                GroupShape group = (GroupShape) host;
                group.setOffsetRaw(x1, y1);
                applyGroupBounds(adapter, group);
            } else {
                host.setBoundsWithoutUpdate(x1, y1, x2, y2);
            }

            applyContent(host, run, context);
        }

        return record;
    }

    /**
     * Builds a floating node whose content comes from buildShapeContent. It assigns node.textInfo
     * only after the content is attached, and it sets no z-order.
     */
    private static void buildContentShape(ShapeNode2 node, Run2 run, LayoutContext context) {
        FloatingObject floating = new FloatingObject(node);
        applyPositioning(floating, run.drawing);

        ShapeBase2 content = buildShapeContent(floating, run, context);
        floating.setContent(content);
        if (content != null) {
            content.release();
        }

        node.textInfo = floating;
    }

    /**
     * Same as the content-shape path, but the content comes from convertAnchoredShape. The z-order
     * is applied last, because applyZOrder reads the content back through node.textInfo.
     */
    private static void buildAnchoredShape(ShapeNode2 node, Run2 run, LayoutContext context) {
        FloatingObject floating = new FloatingObject(node);
        ShapeAdapter adapter = run.drawing;
        applyPositioning(floating, adapter);

        CompositeNode content = convertAnchoredShape(floating, run, context);
        floating.setContent(content);
        if (content != null) {
            content.release();
        }

        node.textInfo = floating;
        applyZOrder(adapter, node);
    }

    /**
     * Creates a floating node for the drawing's shape child, or returns null when there is none.
     * The node is taken from paragraph.addTab and given a FloatingObject with placement applied
     * before any content is created.
     */
    private static ShapeNode2 createFloatingShape(ParagraphNode paragraph, Run2 run, LayoutContext context) {
        ShapeNode2 node = null;

        ShapeAdapter adapter = run.drawing;
        registerShapeTypes(adapter.element, context);
        XmlNode shapeNode = adapter.findShapeChild();
        if (shapeNode != null) {
            node = paragraph.addTab();
            node.textInfo = new FloatingObject(node);
            applyPositioning(node.textInfo, adapter);

            Shape shape;
            if (adapter.isGroup()) {
                shape = new GroupShape(node.textInfo, false);
            } else {
                TextBuffer3 typeName = adapter.findAttribute(context.textBuffer);
                ShapeType2 shapeType = typeName == null ? ShapeType2.st_complex_shape : ChartPartConverter.getPresetShape(typeName);
                // The shape created for a preset or complex type is passed through Bits.initialize
                // before it is used.
                Bits.initialize(shape = Shape.createShape(shapeType, typeName, node.textInfo));
            }

            if (shape != null) {
                node.textInfo.setContent(shape);

                // Fill defaults go in before applyShapeProperties, so properties read from the
                // shape override them.
                if (shape instanceof ConnectorShape) {
                    applyFillDefaults((ConnectorShape) shape);
                }
                applyShapeProperties(shape, adapter, context);
                applyZOrder(adapter, node);
                applyContent(shape, run, context);
                // For connector-style shapes, the watermark text is centred and the theme style
                // references are applied after the style from applyContent.
                if (shape instanceof ConnectorShape) {
                    centerWatermarkText((ConnectorShape) shape);
                    applyShapeContent((ConnectorShape) shape, adapter, context);
                }

                if (shape != null) {
                    shape.release();
                }
            }
        }

        return node;
    }

    /**
     * Scans the direct children for `v:shapetype`, adds each one to context.textBuffer, and
     * extracts the number from ids that start with a `_x0000_t` prefix. A positive number is
     * passed to removeRange on the Word document. Other ids, and numbers of zero or less, change
     * nothing beyond the list entry.
     */
    private static void registerShapeTypes(XmlNode node, LayoutContext context) {
        ObjectList children;
        int count = CurrencySymbols.sizeOrZero((ItemCollection) (children = node.children));
        for (int index = 0; index < count; index++) {
            XmlNode child = (XmlNode) CurrencySymbols.itemAt(children, index);
            if (child.equalsString("v:shapetype")) {
                CurrencySymbols.addItem(context.textBuffer, child, true);
                TextBuffer3 id = child.getAttribute("id");
                TextBuffer3 number = null;
                // The longer `_x0000_t_` prefix is tested first, because `_x0000_t` is also its
                // prefix. The offsets 9 and 8 match the two prefix lengths.
                if (0 == CurrencySymbols.indexOfMatch(id, new TextBuffer3("_x0000_t_"))) {
                    number = CurrencySymbols.getSubstringFromEnd(id, 9);
                } else if (0 == CurrencySymbols.indexOfMatch(id, new TextBuffer3("_x0000_t"))) {
                    number = CurrencySymbols.getSubstringFromEnd(id, 8);
                }
                if (number != null) {
                    int shapeId;
                    if ((shapeId = number.toInt()) > 0) {
                        context.wordDocument.removeRange(shapeId);
                    }
                    if (number != null) {
                        number.release();
                    }
                }
                if (id != null) {
                    id.release();
                }
            }
        }
    }

    /**
     * Reads the stacking order and the behind-text flag. A `w:drawing` takes them from the
     * anchor's relativeHeight and behindDoc. A VML shape takes them from the z-index in its style
     * attribute. The result is written to both the content shape and the node. An inline drawing
     * without an anchor keeps z-index 0.
     */
    private static void applyZOrder(ShapeAdapter adapter, ShapeNode2 node) {
        if (adapter.element != null) {
            int zIndex = 0;
            int behind = 0;

            ObjectHolder4 holder = new ObjectHolder4();

            // adapter.element is saved here and restored at the end, so the anchor and style
            // lookups leave the adapter pointing where it started.
            XmlNode savedElement = Bits.elementOf(adapter);
            if (((XmlNamedNode) adapter.element).equalsString("w:drawing")) {
                XmlNode anchor = adapter.getAnchorElement();
                if (anchor != null) {
                    XmlNode anchorAgain = adapter.getAnchorElement();
                    if (anchorAgain != null) {
                        anchorAgain.readAttribute("behindDoc", holder);
                        TextBuffer3 behindDoc = holder.takeText();
                        // Any non-zero behindDoc marks the shape as behind the text.
                        behind = behindDoc.toInt() != 0 ? 1 : 0;
                        if (behindDoc != null) {
                            behindDoc.release();
                        }

                        anchorAgain.readAttribute("relativeHeight", holder);
                        TextBuffer3 relativeHeight = holder.takeText();
                        zIndex = relativeHeight.toInt();
                        if (relativeHeight != null) {
                            relativeHeight.release();
                        }
                    }
                }
            } else {
                XmlNode styleNode = Bits.styleElementOf(adapter);
                if (styleNode != null) {
                    styleNode.readAttribute("style", holder);
                    TextBuffer3 style = holder.takeText();
                    if (style != null) {
                        TextBuffer3 zIndexText;
                        // A z-index of "auto" or no z-index leaves 0. A negative VML z-index means
                        // behind the text and is shifted by Integer.MAX_VALUE, for example -5
                        // becomes 2147483642, which keeps the stored order non-negative.
                        if ((zIndexText = Bits.findStyleProperty(new TextBuffer3("z-index"), style)) != null
                                && !CurrencySymbols.isSameTextAsString(zIndexText, "auto")) {
                            zIndex = zIndexText.toInt();
                            if (zIndex < 0) {
                                behind = 1;
                                zIndex += Integer.MAX_VALUE;
                            }
                        }
                        if (zIndexText != null) {
                            zIndexText.release();
                        }
                        if (style != null) {
                            style.release();
                        }
                    }
                }
            }

            FloatingObject floating = node.textInfo;
            Shape content = floating.getContent();
            content.index = zIndex;
            node.zOrder = zIndex;

            // A shape behind the text has its content marked hidden, and the floating object's
            // layoutInCell flag is set.
            if (behind != 0) {
                content.hidden = true;
                floating.layoutInCell = true;
            }

            holder.release();

            adapter.element = savedElement;
        }
    }

    /**
     * For straight connectors only, it adds a path from the "from" point to the "to" point. Each
     * point is a comma pair of lengths, and a missing pair or coordinate counts as 0.
     */
    private static void applyConnectorPoints(ShapeAdapter adapter, ConnectorShape2 connector) {
        XmlNode styleNode;
        if (adapter.element != null && (styleNode = Bits.styleElementOf(adapter)) != null) {
            if (ConnectorType._ct_straight == connector.connectorType) {
                Path2 path = connector.newChildList();

                double fromX = 0.0;
                double fromY = 0.0;
                double toX = 0.0;
                double toY = 0.0;

                TextBuffer3 from = styleNode.getAttribute("from");
                ObjectList parts = CurrencySymbols.newEmptyList();
                if (from != null) {
                    CurrencySymbols.splitIntoList(from, ',', parts);
                    TextBuffer3 first = (TextBuffer3) CurrencySymbols.itemAt(parts, 0);
                    TextBuffer3 second = (TextBuffer3) CurrencySymbols.itemAt(parts, 1);
                    fromX = (first != null) ? ChartPartConverter.parseLength(first) : 0.0;
                    fromY = (second != null) ? ChartPartConverter.parseLength(second) : 0.0;
                    if (first != null) {
                        first.release();
                    }
                    if (second != null) {
                        second.release();
                    }
                    if (from != null) {
                        from.release();
                    }
                    parts.clear();
                }
                TextBuffer3 to;
                if ((to = styleNode.getAttribute("to")) != null) {
                    CurrencySymbols.splitIntoList(to, ',', parts);
                    TextBuffer3 first = (TextBuffer3) CurrencySymbols.itemAt(parts, 0);
                    TextBuffer3 second = (TextBuffer3) CurrencySymbols.itemAt(parts, 1);
                    toX = (first != null) ? ChartPartConverter.parseLength(first) : 0.0;
                    toY = (second != null) ? ChartPartConverter.parseLength(second) : 0.0;
                    if (to != null) {
                        to.release();
                    }
                }

                // Points to inches
                double x1 = fromX / 72.0;
                double y1 = fromY / 72.0;
                double x2 = toX / 72.0;
                double y2 = toY / 72.0;

                double width = connector.getWidth();
                double height = connector.getHeight();
                // A connector with no size yet gets bounds spanning its two points, shifted by the
                // parent group's offset when its parent is a GroupShape. Its size is then read
                // again.
                if (0.0 == width && 0.0 == height) {
                    double offsetX = 0.0;
                    double offsetY = 0.0;

                    RefCountedObject parent;
                    if ((parent = connector.parent) instanceof GroupShape) {
                        GroupShape group = (GroupShape) parent;
                        Offset offset = group.ensureOffset();
                        offsetX = offset.offsetX;
                        offsetY = offset.offsetY;
                    }

                    connector.setBoundsWithoutUpdate(x1 + offsetX, y1 + offsetY, x2 + offsetX, y2 + offsetY);

                    width = connector.getWidth();
                    height = connector.getHeight();
                }

                // Path coordinates are fractions of the shape's size, and a zero dimension gives
                // 0. For example, from 0,0 to 144,72 points gives 2 by 1 inches, so the line goes
                // from (0,0) to (1,1).
                path.moveTo((0.0 < width ? (x1 / width) : 0.0),
                            (0.0 < height ? (y1 / height) : 0.0));
                path.lineTo((0.0 < width ? (x2 / width) : 0.0),
                            (0.0 < height ? (y2 / height) : 0.0));

                CurrencySymbols.releaseAll(parts);
                if (parts != null) {
                    parts.release();
                }
            }
        }
    }

    /**
     * Applies the VML or DrawingML shape style to the shape, using the section that is current in
     * the run's part.
     */
    private static void applyContent(Shape shape, Run2 run, LayoutContext context) {
        SectionContext section = run.part.sections.current();
        processShapeStyle(shape, run.drawing, section, context);
    }
}
