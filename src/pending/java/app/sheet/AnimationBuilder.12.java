/*
 * Reads animation timing trees to pull out behavior details (target, color, scale, rotation,
 * opacity, motion path, motion geometry and build step), and converts presentations between
 * in-memory shape groups and their stored forms. Loading starts at readPresentation or
 * openPresentation. These take either the compound-file path (verify, extract, then openPackage)
 * or the package path (openPresentationEntry). Both paths end in buildPresentation, which reads
 * the slide size and theme fonts, builds the masters through applyTimeline, and creates every
 * slide before filling each one through applySlide. Saving runs from writePresentation through
 * writeStreams to CompoundFile. Builders switch the presentation's auto-size flag on while they
 * work and restore or clear it afterwards, and each temporary buffer, map and part is released by
 * the method that obtained it.
 */
package app.sheet;

// Static helpers for reading animation time nodes, presentation packages and shape trees.
public class AnimationBuilder extends BiffRecordBase
{
    /**
     * Returns the behavior of the first child whose node type is TL_TNT_Behavior, taking the first
     * non-null kind in the fixed order animate, color, effect, motion, rotation, scale, set,
     * command. Only that first behavior child is examined: if it carries none of these kinds, the
     * result is null even when a later behavior child has one. With no behavior child at all, the
     * result is also null.
     */
    public static TimeBehaviorContainer findBehaviorTarget(
        TimeNodeContainer timeNode
    )
    {
        TimeBehaviorContainer target = null;

        // Find TimeNodeContainer with TL_TNT_Behavior
        TimeNodeContainer behaviorNode = null;
        int childCount = CurrencySymbols.sizeOrZero(timeNode.children4);

        for (int i = 0; i < childCount; i++) {
            // Every child is cast to TimeNodeContainer, so the children list must hold only that
            // type; any other entry throws ClassCastException here.
            TimeNodeContainer child = (TimeNodeContainer)CurrencySymbols.itemAtRaw(timeNode.children4, i);

            if (NodeType.TL_TNT_Behavior == child.nodeAttributes.type) {
                behaviorNode = child;
                // Stopping here fixes the choice to the first behavior child; later ones are never
                // checked.
                break;
            }
        }

        // When TimeNodeContainer with TL_TNT_Behavior was found
        if (behaviorNode != null) {
            // The order of the branches below decides the winner when a node has several kinds
            // set; for example, a node with both colorBehavior and scaleBehavior yields the color
            // one's behavior.
            TimeBehaviorContainer behavior = null;

            // Take the behavior of the first kind that is present
            if (null != behaviorNode.animateBehavior) {
                behavior = behaviorNode.animateBehavior.behavior;
            } else if (null != behaviorNode.colorBehavior) {
                behavior = behaviorNode.colorBehavior.behavior;
            } else if (null != behaviorNode.effectBehavior) {
                behavior = behaviorNode.effectBehavior.behavior;
            } else if (null != behaviorNode.motionBehavior) {
                behavior = behaviorNode.motionBehavior.behavior;
            } else if (null != behaviorNode.rotationBehavior) {
                behavior = behaviorNode.rotationBehavior.behavior;
            } else if (null != behaviorNode.scaleBehavior) {
                behavior = behaviorNode.scaleBehavior.behavior;
            } else if (null != behaviorNode.setBehavior) {
                behavior = behaviorNode.setBehavior.behavior;
            } else if (null != behaviorNode.commandBehavior) {
                behavior = behaviorNode.commandBehavior.behavior;
            }

            target = behavior;
        }

        return target;
    }

    /**
     * Unlike findBehaviorTarget, this keeps scanning past behavior children that lack a color
     * behavior and returns the color of the first one that has it, or null when none does.
     */
    public static TimeColorBehavior findBehaviorSubject(
        TimeNodeContainer timeNode
    )
    {
        TimeColorBehavior subject = null;

        // Find  TimeColorBehavior
        int childCount = CurrencySymbols.sizeOrZero(timeNode.children4);

        for (int i = 0; i < childCount; i++) {
            TimeNodeContainer child = (TimeNodeContainer)CurrencySymbols.itemAtRaw(timeNode.children4, i);
            if (NodeType.TL_TNT_Behavior ==  child.nodeAttributes.type) {
                if (null != child.colorBehavior) {
                    subject = child.colorBehavior.color;
                    break;
                }
            }
        }

        return subject;
    }

    /**
     * Same scan as findBehaviorSubject, but it returns the scale record of the first behavior
     * child that carries a scale behavior, or null if none does.
     */
    public static TimeScaleBehavior findBehaviorTiming(
        TimeNodeContainer timeNode
    )
    {
        TimeScaleBehavior timing = null;

        // Find  TimeScaleBehavior
        int childCount = CurrencySymbols.sizeOrZero(timeNode.children4);

        for (int i = 0; i < childCount; i++) {
            TimeNodeContainer child = (TimeNodeContainer)CurrencySymbols.itemAtRaw(timeNode.children4, i);
            if (NodeType.TL_TNT_Behavior ==  child.nodeAttributes.type) {
                if (null != child.scaleBehavior) {
                    timing = child.scaleBehavior.scale;
                    break;
                }
            }
        }

        return timing;
    }

    /**
     * Same scan again, returning the rotation record of the first behavior child that carries a
     * rotation behavior, or null if none does.
     */
    public static TimeRotationBehavior findBehaviorMotion(
        TimeNodeContainer timeNode
    )
    {
        TimeRotationBehavior motion = null;

        // Find  TimeRotationBehavior
        int childCount = CurrencySymbols.sizeOrZero(timeNode.children4);

        for (int i = 0; i < childCount; i++) {
            TimeNodeContainer child = (TimeNodeContainer)CurrencySymbols.itemAtRaw(timeNode.children4, i);
            if (NodeType.TL_TNT_Behavior ==  child.nodeAttributes.type) {
                if (null != child.rotationBehavior) {
                    motion = child.rotationBehavior.rotation;
                    break;
                }
            }
        }

        return motion;
    }

    /**
     * Reads an opacity value from the effect behavior's property list, whose string variants hold
     * "key:value" text. Returns 0.0 when no behavior child has an effect behavior, when no string
     * splits at a colon, or when the first string that splits has a key other than opacity.
     */
    public static double readOpacity(
        TimeNodeContainer timeNode
    )
    {
        // 0.0 is the result in every case where no opacity entry is found.
        double opacity = 0.0;

        // Find  effectBehavior
        int childCount = CurrencySymbols.sizeOrZero(timeNode.children4);

        for (int i = 0; i < childCount; i++) {
            TimeNodeContainer child = (TimeNodeContainer)CurrencySymbols.itemAtRaw(timeNode.children4, i);

            if (NodeType.TL_TNT_Behavior == child.nodeAttributes.type) {
                if (null != child.effectBehavior) {
                    // Get the opacity value of effectBehavior
                    if (  (null != child.effectBehavior.behavior)
                       && (null != child.effectBehavior.behavior.behaviors)
                    ) {
                        TimeBehaviorList behaviors = child.effectBehavior.behavior.behaviors;

                        int behaviorCount = CurrencySymbols.sizeOrZero(behaviors.behaviors);

                        for (int j = 0; j < behaviorCount; j++) {
                            TimeBehaviorFactory factory = (TimeBehaviorFactory)CurrencySymbols.itemAtRaw(behaviors.behaviors, j);

                            if (  (null != factory.variant)
                               && (factory.variant instanceof TimeStringVariant)
                            ) {
                                TimeStringVariant variant = (TimeStringVariant)factory.variant;

                                // The variant's stored length bounds the text, so characters past
                                // it in the buffer are ignored.
                                TextBuffer3 text =
                                    CurrencySymbols.substring(variant.chars, 0, variant.length);

                                AttrHolder word1 = new AttrHolder();
                                AttrHolder word2 = new AttrHolder();

                                // Splits at the colon into key and value; for example, "opacity:
                                // 0.5" gives key "opacity" and value " 0.5".
                                boolean split =
                                    CurrencySymbols.splitAtChar(text, ':', word1, word2);

                                if (null != text) {
                                    text.release();
                                }

                                ListItem key = (ListItem)word1.getValue();
                                ListItem val = (ListItem)word2.getValue();

                                if (split) {
                                    // The key must match "opacity" exactly, and the value is
                                    // trimmed first so that " 0.5" parses as 0.5.
                                    if (true == CurrencySymbols.isSameTextAsString((TextBuffer3)key, "opacity")) {
                                        CurrencySymbols.trimWhitespace(val);
                                        opacity = val.toDouble();
                                    }
                                }

                                // Key and value are released on both outcomes of the split, each
                                // only when present.
                                if (null != key) {
                                    key.release();
                                }

                                if (null != val) {
                                    val.release();
                                }

                                // The first string that splits ends the search, so with
                                // "visibility:hidden" ahead of "opacity:0.3" the result is 0.0,
                                // not 0.3.
                                if (split) {
                                    return opacity;
                                }
                            }
                        }
                    }

                    // Only the first behavior child with an effect behavior is inspected; the
                    // outer scan stops here even if its list held no usable string.
                    break;
                }
            }
        }

        return opacity;
    }

    /**
     * Derives a build step from the grandchildren of the timing node. Each grandchild contributes
     * its step index plus the delay of its first condition of kind TL_CT_None, and the maximum
     * over all grandchildren is kept. That maximum is then folded: a negative value becomes -1, 0
     * or 1 becomes 0, and larger values pass through. With no grandchildren the result is -1.
     */
    public static int computeBuildStep(
        TimeNodeContainer timeNode
    )
    {
        // Integer.MIN_VALUE marks that nothing has been seen yet, so any real step wins the max.
        int buildStep = Integer.MIN_VALUE;
        int tempStep = Integer.MIN_VALUE;
        int containerCount = CurrencySymbols.sizeOrZero(timeNode.children4);

        for (int i = 0; i < containerCount; i++) {
            TreeNode container = (TreeNode)CurrencySymbols.itemAtRaw(timeNode.children4, i);

            // Children of other TreeNode types are skipped; only TimeNodeContainer children are
            // descended into.
            if (container instanceof TimeNodeContainer) {
                TimeNodeContainer clickContainer = (TimeNodeContainer)container;

                int nodeCount = CurrencySymbols.sizeOrZero(clickContainer.children4);

                for (int j = 0; j < nodeCount; j++) {
                    TimeNodeContainer node = (TimeNodeContainer)CurrencySymbols.itemAtRaw(clickContainer.children4, j);

                    TimeNode attrib = node.nodeAttributes;

                    // tempStep is not reset per node, so a grandchild without a step index reuses
                    // the value left by the previous one, including any delay added there.
                    if (true == attrib.hasStepIndex) {
                        tempStep = attrib.stepIndex;
                    }

                    if (null != node.conditions) {
                        int condCount = CurrencySymbols.sizeOrZero(node.conditions);

                        for (int k = 0; k < condCount; k++) {
                            TimeConditionContainer condition = (TimeConditionContainer)CurrencySymbols.itemAtRaw(node.conditions, k);

                            // Only the first condition of this kind adds its delay; for example,
                            // step index 3 with a delay of 2 gives 5.
                            if (condition.header.kind == (char)TimelineControlType.TL_CT_None.value) {
                                tempStep += condition.timing.delay;
                                break;
                            }
                        }
                    }

                    buildStep = MathHelper.maxInt(buildStep, tempStep);
                }
            }
        }

        // Fold the maximum: 5 stays 5, 1 becomes 0, and an untouched MIN_VALUE becomes -1.
        if (buildStep < 0) {
            buildStep = -1;
        } else if (buildStep <= 1) {
            buildStep = 0;
        }

        return buildStep;
    }

    /**
     * Returns the motion path of the first behavior child that has a motion behavior, parsed from
     * its path string. The result is null when that child lacks the path flag or the path, or when
     * no such child exists.
     */
    public static Path2 findBehaviorText(
        TimeNodeContainer timeNode
    )
    {
        Path2 motionPath = null;
        int childCount = CurrencySymbols.sizeOrZero(timeNode.children4);

        for (int i = 0; i < childCount; i++) {
            TimeNodeContainer child = (TimeNodeContainer)CurrencySymbols.itemAtRaw(timeNode.children4, i);
            if (NodeType.TL_TNT_Behavior == child.nodeAttributes.type) {
                if (null != child.motionBehavior) {
                    TimeMotionBehaviorContainer motionBehavior = child.motionBehavior;
                    if ( true == motionBehavior.atom.hasPath
                      && null != motionBehavior.path
                    ) {
                        TimeStringVariant stringVariant = motionBehavior.path;

                        int varLength = stringVariant.length;

                        // The substring ends one short of the stored length, so the variant's last
                        // character is not passed to the parser.
                        TextBuffer3 varBuffer =
                            CurrencySymbols.substring(stringVariant.chars, 0, varLength - 1);

                        motionPath = BiffRecordBase.parsePathData(varBuffer);

                        if (null != varBuffer) {
                            varBuffer.release();
                        }
                        break;
                    }
                    // Either way the scan ends at the first motion behavior child; later children
                    // are never tried, even when this one has no path.
                    break;
                }
            }
        }

        return motionPath;
    }

    /**
     * Turns a color atom into a packed int. A three-byte value places its bytes in the top three
     * bytes and 0xFF in the lowest, so 0x12, 0x34 and 0x56 give 0x123456FF. A four-byte flags
     * record is treated as a scheme color whose index is the low byte of its flags, resolved
     * against the text block's layout info. Any other atom type, or null, yields 0.
     */
    public static int colorToArgb(
        TextBlockNode textBlock,
        IntValueAtom    colorData
    )
    {
        int argb = 0x00;

        if (colorData instanceof WideIntTriple) {
            WideIntTriple threeBytes = (WideIntTriple)colorData;
            // Each part is masked to its low 8 bits before shifting, so a larger value cannot
            // spill into a neighbouring byte.
            argb = ((char)threeBytes.first & 0xFF) << 24
                 | ((char)threeBytes.second & 0xFF) << 16
                 | ((char)threeBytes.third & 0xFF) << 8
                 | 0xFF;
        } else
        if (colorData instanceof FlagsRecord2) {
            FlagsRecord2 fourBytes = (FlagsRecord2)colorData;
            ColorSchemeAtom layoutInfo = textBlock.getLayoutInfo();
            // The temporary scheme color exists only to feed formatColor and is released right
            // after.
            FourByteAtom schemeClr = new FourByteAtom();
            schemeClr.colorIndex = (byte)fourBytes.flags;

            argb = BiffRecordBase.formatColor(schemeClr, layoutInfo);

            schemeClr.release();
        }

        return argb;
    }

    /**
     * Copies the shape, colors, alpha, arrow style and line width into the selection handle, then
     * registers the handle with the text block's shape holder. textShape must really be a
     * ShapeNode3, or the cast throws ClassCastException.
     */
    public static void setupRenderContext(
        PointState        selectionHandle,
        ShapeExtent       textShape,
        int               fillColor,
        int               alpha,
        int               outlineColor,
        ArrowStyle        motionInfo,
        int               lineWidth,
        TextBlockNode textBlock
    )
    {
        selectionHandle.posX  = (ShapeNode3)textShape;
        selectionHandle.posY  = fillColor;
        selectionHandle.valueX  = alpha;
        selectionHandle.valueY  = outlineColor;
        selectionHandle.kind  = motionInfo;
        selectionHandle.valueZ  = lineWidth;

        ShapeHolder4 createSession = textBlock.handle.getShapeHolder();

        createSession.addShape(selectionHandle);
    }

    /**
     * Copies motion coordinates into the glyph from the first behavior child that has a motion
     * behavior. The start point is copied only when flagged. An end point takes precedence over an
     * offset, so at most one of the two is written. Glyph fields whose flag is off keep their
     * previous values.
     */
    public static void applyBehaviorGeometry(
        TimeNodeContainer timeNode,
        GlyphShape  glyph
    )
    {
        int childCount = CurrencySymbols.sizeOrZero(timeNode.children4);

        for (int i = 0; i < childCount; i++) {
            TimeNodeContainer child = (TimeNodeContainer)CurrencySymbols.itemAtRaw(timeNode.children4, i);
            if (NodeType.TL_TNT_Behavior == child.nodeAttributes.type) {
                if (null != child.motionBehavior) {
                    TimeMotionBehaviorContainer motionBehavior = child.motionBehavior;

                    if (true == motionBehavior.atom.hasStart) {
                        glyph.startX = motionBehavior.atom.startX;
                        glyph.startY = motionBehavior.atom.startY;
                    }

                    if (true == motionBehavior.atom.hasEnd) {
                        glyph.endX = motionBehavior.atom.endX;
                        glyph.endY = motionBehavior.atom.endY;
                    } else if (true == motionBehavior.atom.hasOffset) {
                        glyph.offsetX = motionBehavior.atom.offsetX;
                        glyph.offsetY = motionBehavior.atom.offsetY;
                    }
                    // Only the first motion behavior child is used.
                    break;
                }
            }
        }
    }

    /**
     * Serializes the presentation into a fresh in-memory buffer and returns its data, or null when
     * writing failed. Auto-size is forced on for the write, and the value that setAutoSize
     * returned is put back afterwards.
     */
    public static FormulaEntry writePresentation(
        ShapeGroup3     presentation,
        LoadStatus      ctx,
        ShapeTextBody   properties
    )
    {
        FormulaEntry output = null;

        boolean currentFlag = presentation.setAutoSize(true);

        // 10kb initial size
        OutputBuffer storage = new OutputBuffer(10 * 1024);

        // toData is taken only on success; the buffer itself is released on both outcomes.
        if (true == writeStreams(presentation, storage, ctx, properties)) {
            output = storage.toData();
        }

        storage.release();

        presentation.setAutoSize(currentFlag);

        return output;
    }

    /**
     * Builds the stream list for the presentation and writes it as a compound document into
     * storage. With an empty list nothing is written and false is returned. After a successful
     * write the dirty flag is cleared, unless properties are given with clearModified set to
     * false. The stream list and its entries are released on every path.
     */
    public static boolean writeStreams(
        ShapeGroup3        presentation,
        AlignedReader storage,
        LoadStatus         ctx,
        ShapeTextBody      properties
    )
    {
        boolean result = false;
        ObjectList  streams = BiffRecordBase.buildSectionIndex(presentation, ctx, properties);

        int streamSize = CurrencySymbols.sizeOf(streams);
        ObjectList allStreams = streams;

        if ( 0 < streamSize ) {
            if (true == CompoundFile.writeDocument(storage, 16, null,
                                        TriState._invalid_bool, null, allStreams, ctx)
            ) {
                result = true;
            }

            // For example, null properties and a successful write clear the dirty flag, while
            // properties with clearModified false leave it set.
            if (true == result
             && ( null == properties || true == properties.clearModified)
            ) {
                presentation.setDirty(false);
            }
        }

        CurrencySymbols.releaseAll(allStreams);
        if (null != allStreams) {
            allStreams.release();
        }

        return result;
    }

    /**
     * Turns the records of a body table into slide objects in two passes. The first pass creates a
     * single CaptionedShape for the first record whose anchor maps to a BulletStyleList, using a
     * fixed fallback key when the anchor id is not in the map. The second pass creates a
     * ShapeDecorator linked to that title shape for each record whose anchor maps to a
     * GroupShape3, with no fallback.
     */
    public static void linkSlideObjects(
        ShapeGroup3    slideSet,
        ShapeTable     bodyTable,
        TextBlockNode textBlock,
        ObjectMap  boundsMap
    )
    {
        CaptionedShape titleBody = null;

        // Parse title object
        int recCount = CurrencySymbols.sizeOrZero(bodyTable.records);

        for (int i = 0; i < recCount; i++) {
            ChildRecordRef record = (ChildRecordRef)CurrencySymbols.itemAtRaw(bodyTable.records, i);

            if (record.content instanceof NotesContainerRecord) {
                NotesContainerRecord shape = (NotesContainerRecord)record.content;

                // Find parent object, falling back to the default entry
                ShapeContainer2 shapeBase =
                    (ShapeContainer2)boundsMap.get(shape.anchor.id);

                // The fallback applies only in this pass; the second pass skips records whose
                // anchor id is missing.
                if (null == shapeBase) {
                    shapeBase =
                        (ShapeContainer2)boundsMap.get(- 2 * 0x40000000L);
                }

                // If parent object is a master
                if (shapeBase instanceof BulletStyleList) {
                    // The text block holds a fresh pending-object map while this shape loads and
                    // resolves its style; the map is dropped after the shape is appended.
                    textBlock.pendingObjects = new ObjectMap();

                    BulletStyleList placeholder = (BulletStyleList)shapeBase;

                    SlideWrapper ctx = placeholder.owner;

                    // Create title shape
                    titleBody = new CaptionedShape(slideSet);
                    titleBody.source = (NotesContainerRecord)record.content;
                    titleBody.position = record.position;

                    // For every created shape, in both passes, setTarget, load, resolveStyle and
                    // add run in this order.
                    textBlock.setTarget(titleBody);

                    // Load the record's content
                    ((NotesContainerRecord)record.content).load(textBlock);

                    // Resolve inherited properties
                    BiffRecordBase.resolveStyle(textBlock, slideSet);

                    // Append to owner
                    ctx.add(titleBody);

                    if (null != textBlock.pendingObjects) {
                        textBlock.pendingObjects.release();
                        textBlock.pendingObjects = null;
                    }
                    // Only the first master-anchored record becomes the title shape.
                    break;
                }
            }
        }

        // Parse other objects
        recCount = CurrencySymbols.sizeOrZero(bodyTable.records);

        // Every record is visited again, including the one used for the title; a record gets a
        // decorator only if its anchor maps to a GroupShape3.
        for (int i = 0; i < recCount; i++) {
            ChildRecordRef record = (ChildRecordRef)CurrencySymbols.itemAtRaw(bodyTable.records, i);

            // A new map is set for every record, even one that creates nothing, and is released at
            // the end of the iteration.
            textBlock.pendingObjects = new ObjectMap();

            if (record.content instanceof NotesContainerRecord) {
                NotesContainerRecord shape = (NotesContainerRecord)record.content;

                // Find parent object
                ShapeContainer2 shapeRef =
                    (ShapeContainer2)boundsMap.get(shape.anchor.id);

                // If parent object is GroupShape
                if ( null != shapeRef
                  && shapeRef instanceof GroupShape3
                ) {
                    GroupShape3 source = (GroupShape3)shapeRef;

                    SlideWrapper ctx = source.owner;

                    // Create slide shape
                    ShapeDecorator target =
                        new ShapeDecorator(slideSet);
                    target.source =
                        (NotesContainerRecord)record.content;
                    target.position = record.position;

                    textBlock.setTarget(target);
                    // titleBody may be null here when the first pass found no master-anchored
                    // record.
                    target.titleShape = titleBody;

                    // Load the record's content
                    ((NotesContainerRecord)record.content).load(textBlock);

                    // Resolve inherited properties
                    BiffRecordBase.resolveStyle(textBlock, slideSet);

                    // Append to owner
                    ctx.add(target);

                    // The local reference to the decorator is released once it has been added to
                    // its owner.
                    target.release();
                }
            }

            if (null != textBlock.pendingObjects) {
                textBlock.pendingObjects.release();
                textBlock.pendingObjects = null;
            }
        }

        // titleBody is held until the second pass is done, because every decorator points to it.
        if (null != titleBody) {
            titleBody.release();
        }
    }

    /**
     * Builds a nine-level bullet list covering levels 0 to 8. Every level gets paragraph
     * properties with bullet type none and a fresh default character style. The per-level property
     * objects are released right after putLevel.
     */
    public static ParagraphStyleSet createBulletSettings(
        DocumentEditor workbook
    )
    {
        ParagraphBulletList bulletInfo = new ParagraphBulletList(true, false);

        int minLvl = 0;
        int maxLvl = 8;

        for (int i = minLvl; i <= maxLvl; i++) {
            BulletParagraph2 paraProps = new BulletParagraph2(workbook);
            paraProps.setLevel(i);

            // The bullet settings come from newInstance on the level's paragraph properties and
            // are set to no bullet.
            BulletSettings bulletProps = (BulletSettings)paraProps.newInstance();
            bulletProps.bulletType = BulletType._plt_none;

            CharacterStyle charProps = new CharacterStyle(workbook);

            bulletInfo.putLevel(
                i, charProps, paraProps
            );

            paraProps.release();
            charProps.release();
        }

        return bulletInfo;
    }

    /**
     * Creates an empty presentation. It applies the default masters to a new package, loads master
     * 0 into the presentation items, and adds four layouts: title, title and object, two objects,
     * and blank. Finally it requests shape 0 with the title layout. Auto-size is on during
     * construction and switched off before returning.
     */
    public static ShapeGroup3 buildDefaultPresentation(
    )
    {
        ShapeGroup3 presentation = new ShapeGroup3();
        presentation.setAutoSize(true);

        // Create master builder
        SlideMasterBuilder appearance =
            new SlideMasterBuilder(null);

        presentation.masterBuilder = appearance;

        // Setup default properties
        PresentationPackage design =
            new PresentationPackage();
        presentation.documentPackage = design;
        // The masters must be applied to the package before master 0 is read from
        // design.parts.masters on the lines below.
        MasterDefaults.applyMasters(design);
        BulletStyleList       timeline = presentation.getPresentationItems();
        applyTimeline(timeline, (TimelineHolder)CurrencySymbols.itemAtRaw(design.parts.masters, 0));

        SlideLayout titleSet =
            createLayout(design.parts, timeline, SlideLayoutType.SL_LayoutTitle
            );
        createLayout(design.parts, timeline, SlideLayoutType.SL_LayoutTitleAndObject
        );
        createLayout(design.parts, timeline, SlideLayoutType.SL_LayoutTwoObjects
        );
        createLayout(design.parts, timeline, SlideLayoutType.SL_LayoutBlank
        );

        // The returned reference is released at once; only the effect of getShape on the
        // presentation is kept.
        GroupShape3 title = presentation.getShape(0, titleSet);
        if (null != title) {
            title.release();
        }

        presentation.setAutoSize(false);

        return presentation;
    }

    /**
     * Reads a presentation from in-memory bytes by wrapping them in a stream and handing it to
     * openPresentation. Empty data returns null, and any exception is swallowed, which also gives
     * null.
     */
    public static ShapeGroup3 readPresentation(
        FormulaEntry allStreams,
        LoadStatus   ctx,
        ShapeTextBody    properties
    )
    {
        ShapeGroup3 presentation = null;

        try {
            // Get data size
            int size = CurrencySymbols.lengthOf(allStreams);

            if (size > 0) {
                // Get raw bytes
                byte[] buffer = (byte[])allStreams.getData();

                // Wrap data in a stream
                ByteArrayStream txtStorage =
                    new ByteArrayStream(buffer, size);

                presentation = openPresentation(txtStorage, ctx, properties);

                txtStorage.release();
            }
        } catch (Exception e) {
        }

        return presentation;
    }


    /**
     * Loads a package from data, builds the presentation from it, and attaches a master builder
     * carrying properties plus a duplicate of the package. The result is marked dirty. Returns
     * null when loading fails or an exception is thrown.
     */
    public static ShapeGroup3 openPackage(
        FormulaEntry document,
        ShapeTextBody          properties
    )
    {
        ShapeGroup3 presentation = null;

        try
        {
            // Load document
            PresentationPackage documents =
                new  PresentationPackage();

            if (true == documents.load(document))
            {
                // Create DocumentInfo
                presentation = buildPresentation(documents);

                // Create master builder
                SlideMasterBuilder appearance =
                    new SlideMasterBuilder(properties);

                presentation.masterBuilder = appearance;

                // Setup default properties
                PresentationPackage design =
                    (PresentationPackage)documents.duplicate();
                // The presentation keeps the duplicate because the loaded package is released just
                // below.
                presentation.documentPackage = design;

                // A freshly opened package is marked dirty, whereas a successful save clears the
                // flag.
                presentation.setDirty(true);
            }

            documents.release();

        } catch (Exception e)
        {
        }

        return presentation;
    }

    /**
     * Chooses the reader by content. A stream with the OLE signature goes through the
     * compound-file path, which needs properties with text; anything else is opened directly as a
     * package. Exceptions from either path give null.
     */
    public static ShapeGroup3 openPresentation(
        BinaryReader  ole2Storage,
        LoadStatus    ctx,
        ShapeTextBody    properties
    )
    {
        ShapeGroup3 documentInfo = null;

        try
        {
            if (true == BiffRecordBase.hasOleSignature(ole2Storage))
            {
                // Compound file
                documentInfo =
                          readPresentationFromPackage(ole2Storage, ctx, properties);
            } else
            {
                // Open package document
                documentInfo = openPresentationEntry(
                        ole2Storage, properties
                );
            }
        } catch (Exception e)
        {
        }

        return documentInfo;
    }

    /**
     * Same steps as openPackage, but loading from a stream instead of from in-memory data.
     */
    public static ShapeGroup3 openPresentationEntry(
        BinaryReader ole2Storage,
        ShapeTextBody         properties
    )
    {
        ShapeGroup3 documentInfo = null;

        try
        {
            // Create document
            PresentationPackage document =
                new  PresentationPackage();

            // Load document
            if (true == document.load(ole2Storage))
            {
                // Create DocumentInfo
                documentInfo = buildPresentation(document);

                // Create master builder
                SlideMasterBuilder appearance =
                    new SlideMasterBuilder(properties);

                documentInfo.masterBuilder = appearance;

                // Setup default properties
                PresentationPackage documentData = (PresentationPackage)
                                                   document.duplicate();
                documentInfo.documentPackage = documentData;

                documentInfo.setDirty(true);
            }
            document.release();

        } catch (Exception e)
        {
        }

        return documentInfo;
    }

    /**
     * Opens a compound file that wraps a package. properties must be present with non-empty text;
     * otherwise ctx.errorCode becomes 32768 and null is returned before the stream is touched. The
     * text is used both to verify the compound file and to extract the package, and a failed check
     * sets errorCode 32770. On success, the opened presentation's package keeps a duplicate of the
     * compound document.
     */
    public static ShapeGroup3 readPresentationFromPackage(
        BinaryReader  ole2Storage,
        LoadStatus    ctx,
        ShapeTextBody    properties
    )
    {
        ShapeGroup3 documentInfo = null;

        try
        {
            if (  null == properties
               || true == CurrencySymbols.isLengthZero(properties.getTextValue())
            )
            {
                ctx.errorCode = 32768;
                return documentInfo;
            }

            TextBuffer3 mimeType = properties.getTextValue();

            // Open compound file
            ShapeTree compDoc =
                CompoundFile.openDocument(ole2Storage, ctx);

            if (null != compDoc)
            {
                // Verify document
                if (true == BiffRecordBase.verifyHash(compDoc, mimeType)
                )
                {
                    FormulaEntry allStreams = null;

                    // Extract the package data
                    allStreams =
                        Bits.extractPackage(compDoc, mimeType);

                    // If package data was extracted
                    if ( null != allStreams )
                    {
                        // Open the extracted package
                        documentInfo =
                            openPackage(allStreams, properties
                            );

                        if (null != documentInfo)
                        {
                            // The duplicate is attached only when openPackage succeeded; compDoc
                            // itself is released below whenever it was opened.
                            documentInfo.documentPackage.compoundStorage =
                                (ShapeTree)compDoc.duplicate();
                        }

                        allStreams.release();
                    }
                } else
                {
                    ctx.errorCode = 32770;
                }

                if (null != compDoc)
                {
                    compDoc.release();
                }
            }
        } catch (Exception e)
        {
        }

        return documentInfo;
    }

    /**
     * Builds the presentation model from a loaded package in a fixed order: slide size, theme
     * fonts, then every master (timeline, master preparation, fonts), then master 0 onto the
     * presentation, and finally the slides. Auto-size stays on during the build and is switched
     * off at the end.
     */
    public static ShapeGroup3 buildPresentation(
        PresentationPackage  document
    )
    {
        ShapeGroup3 presentation = new ShapeGroup3();
        presentation.setAutoSize(true);

        // prepare runs before any part is read from document.parts.
        document.prepare();

        // Read slide size
        XmlElement presentationInfo = document.parts.presentationPart.root.findChild("p:sldSz", 0);

        if (null != presentationInfo) {
            AttrHolder temp = new AttrHolder();

            // Extract presentation width
            presentationInfo.getAttribute("cx", temp);
            TextBuffer3 width = temp.getText();

            // Extract presentation height
            presentationInfo.getAttribute("cy", temp);
            TextBuffer3 height = temp.getText();

            // Extract presentation type
            presentationInfo.getAttribute("type", temp);
            TextBuffer3 type = temp.getText();

            // EMUs per inch
            double miniEMU = 914400.0;

            // Apply presentation size
            presentation.slideWidth = width.toInt() / miniEMU;
            // Sizes are converted from EMUs to inches; for example, a cx of 9144000 gives 10.0 and
            // a cy of 6858000 gives 7.5.
            presentation.slideHeight = height.toInt() / miniEMU;

            if (null != width) {
                width.release();
            }

            if (null != height) {
                height.release();
            }

            if (null != type) {
                type.release();
            }

            temp.release();
        }

        // The presentation-wide major and minor fonts come from the theme before the masters are
        // built.
        applyPresentationVersion(presentation, document);

        // Create masters
        int layoutCount = CurrencySymbols.sizeOf(document.parts.masters);

        for (int i = 0; i < layoutCount; i++) {
            // Get template
            TimelineHolder template = document.parts.getMaster(i);

            // Each master gets the BulletStyleList returned by getPresentationItems, then the
            // timeline, preparation and font steps in that order.
            BulletStyleList bulletStyles = presentation.getPresentationItems();
            applyTimeline(bulletStyles, template);
            prepareMaster(bulletStyles);
            applyMasterFonts(bulletStyles);
        }

        // Apply the first master to the presentation
        BulletStyleList styleInfo = presentation.getMaster(0);
        // Only the first master is applied to the presentation itself.
        Bits.applyMaster(styleInfo, presentation);

        // Slides are handled in two passes: all empty slides are created and tied to their parts
        // first, and only then filled, so every slide exists before any slide's shapes are built.
        int slideCount = CurrencySymbols.sizeOf(document.parts.slides);

        // build slide list without shapes
        for (int i = 0; i < slideCount; i++) {
            SlidePart slide = document.parts.getSlide(i);

            // Create empty slide
            GroupShape3 frame = presentation.addSlide();

            frame.part = slide;
        }

        // fill slides by shapes
        for (int i = 0; i < slideCount; i++) {
            GroupShape3 frame = presentation.getSlide(i);

            // Get slide
            SlidePart slide = (SlidePart)frame.part;

            // A slide without a layout gets the default one before its content is applied.
            if (null == frame.layout)
            {
                Bits.assignDefaultLayout(frame);
            }

            applySlide(frame, slide);
        }

        presentation.setAutoSize(false);

        return presentation;
    }

    /**
     * Sets the presentation's major and minor fonts from the package theme, each only when the
     * theme yields a non-empty typeface. The theme is released afterwards.
     */
    public static void applyPresentationVersion(
        ShapeGroup3      presentation,
        PresentationPackage document
    )
    {
        // Get theme part
        PresentationVersionPart theme = document.getTheme();

        // Extract font collection
        if (null != theme)
        {
            TextBuffer3 majorLatin =
                BiffRecordBase.getThemeFontTypeface(new TextBuffer3("major"), theme);

            if (false == CurrencySymbols.isLengthZero(majorLatin))
            {
                presentation.setMajorFont(majorLatin);
            }

            if (null != majorLatin)
            {
                majorLatin.release();
            }

            TextBuffer3 minorLatin =
                BiffRecordBase.getThemeFontTypeface(new TextBuffer3("minor"), theme);

            if (false == CurrencySymbols.isLengthZero(minorLatin))
            {
                presentation.setMinorFont(minorLatin);
            }

            if (null != minorLatin)
            {
                minorLatin.release();
            }
        }

        if (null != theme)
        {
            theme.release();
        }
    }

    /**
     * Loads a master or layout part into a shape container. It records the part, reads the
     * master-shapes flag and part settings, builds the shape tree while collecting named shapes,
     * then applies shape styles using those named shapes. Master styles are applied only when the
     * container is a BulletStyleList and the part is a TimelineHolder.
     */
    public static void applyTimeline(
        ShapeContainer2 timeline,
        BasePart         part
    )
    {
        timeline.part = part;

        // Get relations
        SlideRelationships relations = part.getRelationships();

        if (null != relations)
        {
            relations.release();
        }

        // Read the master-shapes flag
        applyMasterShapesFlag(timeline, part);

        applyPartSettings(timeline, part);

        // Collects named shapes
        NamedObjectMap shapes =
            new NamedObjectMap();

        // Build the shape tree
        buildShapeTree(timeline, part, shapes);

        // Styles run after the tree is built because they take the named-shape map that the tree
        // filled.
        applyShapeStyles(part, timeline, shapes);

        if ( timeline instanceof BulletStyleList
           && part instanceof TimelineHolder
        )
        {
            TimelineHolder template = (TimelineHolder)part;
            applyMasterStyles(template, (BulletStyleList)timeline);
        }

        shapes.release();
    }

    /**
     * Applies the theme fonts of the master's part to the master. It then does the same with the
     * theme of its owner's master when that master is a CaptionedShape. An empty typeface leaves
     * the existing font unchanged.
     */
    public static void applyMasterFonts(
        BulletStyleList     timeline
    )
    {
        // Load theme part
        PresentationVersionPart theme =
            timeline.part.loadTheme();

        // Extract major latin font
        TextBuffer3 majorLatin =
            BiffRecordBase.getThemeFontTypeface(new TextBuffer3("major"), theme);

        if (false == CurrencySymbols.isLengthZero(majorLatin))
        {
            timeline.setMajorFont(majorLatin);
        }

        if (null != majorLatin)
        {
            majorLatin.release();
        }

        // Extract minor latin font
        TextBuffer3 minorLatin =
            BiffRecordBase.getThemeFontTypeface(new TextBuffer3("minor"), theme);

        if (false == CurrencySymbols.isLengthZero(minorLatin))
        {
            timeline.setMinorFont(minorLatin);
        }

        if (null != minorLatin)
        {
            minorLatin.release();
        }

        if (null != theme)
        {
            theme.release();
        }

        // timeline.owner is dereferenced without a check, so every master passed here must have an
        // owner.
        SlideWrapper ctx = timeline.owner;

        // Same for a captioned shape held by the owner
        if ( ctx.master instanceof CaptionedShape)
        {
            CaptionedShape notesInfo = (CaptionedShape)ctx.master;

            // Load theme part
            theme = notesInfo.part.loadTheme();

            // Extract major latin font
            majorLatin =
                BiffRecordBase.getThemeFontTypeface(new TextBuffer3("major"), theme);

            if (false == CurrencySymbols.isLengthZero(majorLatin))
            {
                notesInfo.setMajorFont(majorLatin);
            }

            if (null != majorLatin)
            {
                majorLatin.release();
            }

            // Extract minor latin font
            minorLatin =
                BiffRecordBase.getThemeFontTypeface(new TextBuffer3("minor"), theme);

            if (false == CurrencySymbols.isLengthZero(minorLatin))
            {
                notesInfo.setMinorFont(minorLatin);
            }

            if (null != minorLatin)
            {
                minorLatin.release();
            }

            if (null != theme)
            {
                theme.release();
            }
        }
    }

    /**
     * Fills a slide or other container from its part. For a GroupShape3, the show flag and part
     * settings are applied before the tree is built, and slide properties, shape styles and
     * details after it. Other containers only get the part, the master-shapes flag and the shape
     * tree. part must be a SlidePart whenever shape is a GroupShape3, or the casts throw.
     */
    public static void applySlide(ShapeContainer2 shape, BasePart part)
    {
        // Get relation to template
        shape.part = part;

        // Read the master-shapes flag
        applyMasterShapesFlag(shape, part);

        if (shape instanceof GroupShape3)
        {
            GroupShape3 slide = (GroupShape3)shape;
            SlidePart slideinfo = (SlidePart)part;

            // Prepare slide flags
            applyShowFlag(slide, slideinfo);

            applyPartSettings(slide, slideinfo);
        }

        // Collects named shapes
        NamedObjectMap shapes =
            new NamedObjectMap();

        // Build the shape tree
        buildShapeTree(shape, part, shapes);

        if (shape instanceof GroupShape3)
        {
            // Get template
            SlidePart template = (SlidePart)part;

            // Apply slide-level settings
            XmlElement properties = template.content.root;

            applySlideProperties(properties, (GroupShape3)shape);
            applyShapeStyles(template, (GroupShape3)shape, shapes);

            applySlideDetails(template, (GroupShape3)shape);
        }

        shapes.release();
    }


    /**
     * Sets the slide's hidden flag to the negation of isTrue on the show attribute. When the
     * attribute is absent, or the slide has no content or root, the flag is left as it was.
     */
    public static void applyShowFlag(
        GroupShape3      shape,
        SlidePart slide
    )
    {
        if ( null != slide
           && null != slide.content
           && null != slide.content.root
        )
        {
            TextBuffer3 flag = slide.content.root.getAttributeText("show");

            if (null != flag
            )
            {
                boolean hidden = (!BiffRecordBase.isTrue(flag));
                shape.hidden = hidden;

                if (null != flag)
                {
                    flag.release();
                }
            }
        }
    }

    /**
     * Sets hideMasterShapes to the negation of the showMasterSp attribute, and leaves it unchanged
     * when the attribute is absent or the part has no content. content.root is dereferenced
     * whenever content is present.
     */
    public static void applyMasterShapesFlag(
        ShapeContainer2 shape, BasePart  content
    )
    {
        if (null != content.content)
        {
            TextBuffer3 flag = content.content.root.getAttributeText("showMasterSp");

            if (null != flag)
            {
                boolean hideMasterShapes = (! BiffRecordBase.isTrue(flag));

                shape.hideMasterShapes  = hideMasterShapes;

                if (null != flag)
                {
                    flag.release();
                }
            }
        }
    }

    /**
     * Finds p:cSld and then p:spTree in the part's root, and builds the child shapes into the
     * container's shape list using a shape context that inherits the container's style. If either
     * element is missing, the list is left untouched. Named shapes are added to the caller's map.
     */
    public static void buildShapeTree(
        ShapeContainer2 shape,
        BasePart     master,
        NamedObjectMap  shapes
    )
    {
        // If shape tree was found
        final XmlElement clrInfo = master.content.root.
            findChild("p:cSld", 0);

        if (null != clrInfo)
        {
            XmlElement shapeTree = clrInfo.
                findChild("p:spTree", 0);

            if (null != shapeTree)
            {
                // Prepare shape objects
                ObjectList objects = shape.shapeList.items;

                // Render parent shape settings
                ShapeContext ctx = new ShapeContext(master);
                ctx.setOwnerStyle(shape.styleContext);

                // The bounds object is a scratch value for buildChildShapes and is released right
                // after.
                Bounds sPr = new Bounds();

                BiffRecordBase.buildChildShapes(shapeTree, shape, objects, sPr, ctx, shapes);
                sPr.release();

                // Release shape settings
                ctx.release();
            }
        }
    }

    /**
     * Applies a background fill to the shape from a background element. A bgPr child, looked up
     * with the element's own name, is applied directly. Otherwise the idx of a bgRef child picks a
     * fill style from the shape context. That style is wrapped under a temporary element and
     * applied with the reference's a:schemeClr as the color.
     */
    public static void applyBackground(
        BasePart part,
        ShapeContainer2     shape,
        XmlElement shapeFill
    )
    {
        ShapeContext ctx = new ShapeContext(part);
        ctx.setOwnerStyle(shape.styleContext);
        TextBuffer3 nodeName = shapeFill.
            getName();


        XmlElement fill =
            shapeFill.findChildWithPrefix(nodeName,
                                      "bgPr", 0
            );


        if (null != fill)
        {
            applyShapeFill(part, shape,
                                      fill, null, ctx);
        } else
        {
            // Apply fill by reference
            fill =
                shapeFill.findChildWithPrefix(nodeName,
                                          "bgRef", 0
                );

            if (null != fill)
            {
                // Render reference
                TextBuffer3 style = fill.getAttributeText("idx");
                // The idx value selects which fill style getFillStyle returns.
                int  refType = style.toInt();

                XmlElement effectInfo =
                    BiffRecordBase.getFillStyle(refType, ctx);

                // A duplicate is appended rather than the style element itself; when no style
                // matches, null is appended instead.
                XmlElement clrScheme = new XmlElement(new TextBuffer3("TMP"),false,false);
                clrScheme.appendChild(
                              (XmlElement)(effectInfo == null ? null : effectInfo.duplicate()), true);

                final XmlElement schemeClr = fill.findChild("a:schemeClr", 0);

                // Use the part's relationships while applying the fill
                RelationshipsPart relations =
                    part.getRelationsPart();

                // Relations are set on the context only for this fill and are cleared again right
                // after.
                ctx.setRelations(relations);

                applyShapeFill(part, shape,
                                          clrScheme, schemeClr, ctx);

                // Clear the relationships again
                ctx.setRelations((RelationshipsPart)null);

                if (null != relations)
                {
                    relations.release();
                    relations = null;
                }

                if (null != clrScheme) {
                    clrScheme.release();
                    clrScheme = null;
                }

                if (null != style)
                {
                    style.release();
                    style = null;

                }
            }
        }

        if (null != nodeName)
        {
            nodeName.release();
        }

        // The context created at the top is released on every path.
        ctx.release();

    }
}
