package app.sheet;

class TextBlockNode extends ShapeVisitorBase {
    public DocumentContainer cachedStyles;
    public ObjectList handle;
    public SlideRecordBase pendingRef;
    public NotesContainerRecord lastSource;
    public ShapeContainer2 currentNode;
    public ObjectMap pendingObjects;
    public int counter;

    public TextBlockNode(SlideMasterBuilder builder) {
        super(builder);
        this.cachedStyles = null;
        this.handle = CurrencySymbols.newEmptyList();
        this.pendingRef = null;
        this.lastSource = null;
        this.currentNode = null;
        this.pendingObjects = null;
        this.counter = 0;
    }

    @Override
    public void release() {
        CurrencySymbols.releaseAll(this.handle);
        ObjectList list = this.handle;
        if (list != null) {
            list.release();
            this.handle = null;
        }
        ShapeContainer2 node = this.currentNode;
        if (node != null) {
            node.release();
            this.currentNode = null;
        }
        ObjectMap map = this.pendingObjects;
        if (map != null) {
            map.release();
            this.pendingObjects = null;
        }
    }

    @Override
    public final boolean readChild(RefCountedObject context, byte[] data, IntHolder color) {
        boolean handled = super.readChild(context, data, color);
        if (!handled) {
            MediaEntry file;
            file = ((SlideMasterBuilder) this.builder).media;
            handled = loadPictureFrom(context, data, color, file);
        }
        return handled;
    }

    @Override
    public final void setAdjustValue(ConnectorShape path, int modifier, double factorX) {
        if (path instanceof PathShape) {
            PathShape shape;
            shape = (PathShape) path;
            if (shape.useAdjustMap) {
                int handleIdx;
                handleIdx = ChartPartConverter.mapArrowHandleIndex(shape, ChartPartConverter.normalizeGuideCount(shape, modifier));
                shape.setAdjustment(handleIdx, ChartPartConverter.computeArrowHandle(shape, handleIdx, ChartPartConverter.scaleAdjustment(shape, handleIdx, factorX)));
            }
        }
    }

    /**
     * Takes the placeholder of the shape built last from its client data (the OfficeArtClientData
     * of a PowerPoint shape), so that the shape is known as a placeholder while its properties
     * and text are read.
     */
    public final void setClientData(PassThroughRecord clientData) {
        ConnectorShape shape;
        shape = getShape();
        if (shape != null && clientData instanceof SlideRecordContainer) {
            shape.placeholder = ((SlideRecordContainer) clientData).placeholderAtom;
            if (shape.placeholder != null) {
                ((SlideRecordContainer) clientData).placeholderAtom.visitChildren(this);
            }
        }
    }

    /**
     * Finishes the text box of the shape whose container the walk leaves: its text frame, made
     * while the text was read after the drawing properties, takes the anchoring of the text
     * (anchorText, 0x0087) from the shape's properties.
     */
    public final void finishTextBox() {
        ConnectorShape shape;
        PropertyEntry entry;
        shape = getShape();
        if (shape != null && shape.parentGroup != null && shape.parentGroup.properties != null) {
            entry = shape.parentGroup.properties.findChild('\u0087');
            if (entry != null) {
                LayoutNode3 layout;
                layout = shape.setHidden(false);
                if (layout != null) {
                    layout.assignAlignment(Fill.fromCode(entry.size));
                    layout.release();
                }
            }
        }
    }

    /**
     * Reads the background shape (fBackground) of the drawing being read, which is no shape of
     * the node: a master, or a slide, title master or notes page that does not follow its master's
     * background, takes its fill as its own (solid in the shape's fill colour, empty when the
     * shape is not filled, or the picture of its fill), as a PPTX slide takes its p:bg.
     */
    public final void readBackground(GroupRecord3 properties) {
        ShapeContainer2 node = resolveNode();
        if (node == null || node.slideAtom instanceof SlideRecord && node.slideAtom.slideProps.header.followMasterBackground
                || node.slideAtom == null && node.shapeInfo != null && node.shapeInfo.notesAtom.payload.followMasterBackground) {
            return;
        }
        FillFormat fill = node.resetFill();
        fill.storeFillType(FillType2._ft_solid);
        if (properties == null) {
            return;
        }
        PropertyEntry entry;
        if ((entry = properties.findChild('\u0181')) != null) {
            ColorProperty color = new ColorProperty();
            color.readFrom(entry);
            fill.storeColor(toRgba(color));
            color.release();
        }
        if ((entry = properties.findChild('\u0182')) != null) {
            fill.alpha = entry.size / 65536.0;
        }
        if ((entry = properties.findChild('\u01bf')) != null && (entry.size & (1 << 20)) != 0 && (entry.size & (1 << 4)) == 0) {
            // fillStyleBooleanProperties: fFilled in use and clear
            fill.storeFillType(FillType2._ft_empty);
        }
        // fillBlip, when fillType is a texture or a picture
        MediaEntry media = ((SlideMasterBuilder) this.builder).media;
        ShapeRecord5 blip;
        if ((entry = properties.findChild('\u0180')) != null && (entry.size == 2 || entry.size == 3) && media != null
                && (entry = properties.findChild('\u0186')) != null && (blip = media.getPicture(this.builder, entry.size)) != null) {
            Cell picture = ShapeUtil.toPictureShape(blip);
            fill.storeImage(picture);
            picture.release();
        }
    }

    @Override
    public final boolean tryPaint(ShapeNode3 node, ShapeRecord5 record) {
        boolean handled;
        ShapeContainer2 container;
        handled = super.tryPaint(node, record);
        if (!handled) {
            container = resolveNode();
            if (container != null) {
                Cell picture;
                FillFormat fill;
                picture = ShapeUtil.toPictureShape(record);
                fill = container.getInheritedFill();
                fill.storeImage(picture);
                picture.release();
                handled = true;
            }
        }
        return handled;
    }

    @Override
    public final int toRgba(ColorProperty property) {
        ColorSchemeAtom scheme;
        scheme = getLayoutInfo();
        return ChartPartConverter.resolveColor(property, scheme.colors);
    }

    private TextAlignment2 buildLineStyle(TextType type) {
        boolean placeholderAligned;
        TextAlignHolder holder;
        ConnectorShape shape;
        MainMasterContainer master;
        placeholderAligned = false;
        holder = new TextAlignHolder(TextAlignment3.Tx_ALIGNCenter);
        int textAnchor;
        textAnchor = 0;
        shape = getShape();
        if (shape != null && shape.placeholder != null && shape.placeholder instanceof TextSpecInfo) {
            if (((TextSpecInfo) shape.placeholder).index != -1) {
                master = getBlock();
                if (master != null) {
                    if (resolveFontAt(master, type, textAnchor, holder)) {
                        placeholderAligned = true;
                    }
                }
            }
        }
        if (!placeholderAligned) {
            ChartPartConverter.setAlignment(type, holder);
        }
        return ChartPartConverter.toVmlAlign(holder.align);
    }

    public final void writeText(TextType type, BulletParagraph paragraph, TextBuffer3 text) {
        Sheet section;
        ParagraphNode node;
        TextAlignment2 alignment;
        ParagraphProperties4 listInfo;
        TextRunRecord3 run;
        section = paragraph.getBlock(0);
        node = (ParagraphNode) section.childAt(Integer.MAX_VALUE);
        alignment = buildLineStyle(type);
        listInfo = node.getListInfo();
        listInfo.setAlignment(alignment);
        run = ChartPartConverter.createRun(type, node, null, this);
        int txtLen;
        txtLen = CurrencySymbols.lengthOrZero(text);
        char prev;
        int i;
        prev = '\u0000';
        i = 0;
        // CR, LF and CRLF each become a single line separator
        while (i < txtLen) {
            char ch;
            ch = CurrencySymbols.charAtOrNul(text, i);
            if (ch == '\r') {
                ((TextRunBase) run).setCharacter('\u2028');
            } else if (ch == '\n') {
                if (prev != '\r') {
                    ((TextRunBase) run).setCharacter('\u2028');
                }
            } else {
                ((TextRunBase) run).setCharacter(ch);
            }
            prev = ch;
            i++;
        }
    }

    @Override
    public final void paintText(LayoutNode3 layout, TextBuffer3 text) {
        BulletParagraph paragraph;
        boolean savedReplace;
        paragraph = layout.ensureContent();
        savedReplace = paragraph.setEnabled(true);
        writeText(TextType.Tx_TYPE_OTHER, paragraph, text);
        paragraph.setEnabled(savedReplace);
    }

    public final ShapeContainer2 resolveNode() {
        ShapeContainer2 node;
        ShapeVisitor visitor;
        TextBlockNode parent;
        node = this.currentNode;
        if (node == null && this.child != null) {
            visitor = (ShapeVisitor) this.child;
            if (visitor.owner != null) {
                parent = (TextBlockNode) visitor.owner;
                node = parent.resolveNode();
            }
        }
        return node;
    }

    public final void setCurrentNode(ShapeContainer2 node) {
        ShapeContainer2 previous;
        previous = this.currentNode;
        if (previous != node) {
            if (previous != null) {
                previous.release();
                this.currentNode = null;
            }
            this.currentNode = (ShapeContainer2) (node == null ? null : node.retain());
        }
    }

    public final int nextIndex() {
        int i;
        ShapeVisitor visitor;
        TextBlockNode parent;
        i = this.counter;
        this.counter = i + 1;
        if (this.current == null && this.child != null) {
            visitor = (ShapeVisitor) this.child;
            if (visitor.owner != null) {
                --this.counter;
                parent = (TextBlockNode) visitor.owner;
                i = parent.nextIndex();
            }
        }
        return i;
    }

    public final MainMasterContainer getBlock() {
        MainMasterContainer master;
        ShapeContainer2 node;
        master = null;
        node = resolveNode();
        if (node != null) {
            master = findBlock(node);
        }
        return master;
    }

    private MainMasterContainer findBlock(ShapeContainer2 node) {
        MainMasterContainer master;
        master = null;
        if (node.slideAtom != null && node.slideAtom instanceof MainMasterContainer) {
            master = (MainMasterContainer) node.slideAtom;
        } else if (node.parent != null) {
            master = findBlock(node.parent);
        }
        return master;
    }

    public final DocumentContainer getStyles() {
        DocumentContainer styles;
        ObjectHolder2 descendant;
        styles = this.cachedStyles;
        if (styles == null) {
            descendant = this.child;
            while (styles == null && descendant != null) {
                if (descendant instanceof TextBlockNode) {
                    TextBlockNode block;
                    block = (TextBlockNode) descendant;
                    styles = block.getStyles();
                }
                descendant = descendant.child;
            }
            // A drawing's shapes are read by a visitor that its slide's node hands out.
            if (styles == null && this.child instanceof ShapeVisitor && ((ShapeVisitor) this.child).owner instanceof TextBlockNode) {
                styles = ((TextBlockNode) ((ShapeVisitor) this.child).owner).getStyles();
            }
        }
        return styles;
    }

    public final ColorSchemeAtom getLayoutInfo() {
        ShapeContainer2 node;
        node = resolveNode();
        return computeLayoutInfo(node);
    }

    private ColorSchemeAtom computeLayoutInfo(ShapeContainer2 node) {
        ColorSchemeAtom scheme;
        scheme = null;
        if (node.slideAtom != null) {
            scheme = node.slideAtom.slideLayout;
            if (node.slideAtom.slideProps.header.showMasterObjects && node.parent != null) {
                if (node.parent instanceof LayoutNoneShape) {
                    if (node.parent.slideAtom != null) {
                        scheme = computeLayoutInfo(node.parent);
                    } else {
                        scheme = computeLayoutInfo(node.parent.parent);
                    }
                } else {
                    scheme = computeLayoutInfo(node.parent);
                }
            }
        } else if (node.shapeInfo != null) {
            scheme = node.shapeInfo.colorSchemeAtom;
            if (node.shapeInfo.notesAtom.payload.showMasterObjects && node.parent != null) {
                scheme = computeLayoutInfo(node.parent);
            }
        }
        return scheme;
    }

    private boolean isQuoteNode() {
        ShapeContainer2 node;
        boolean result;
        result = false;
        node = resolveNode();
        if (node != null) {
            result = node instanceof VisibleItemBase;
        }
        return result;
    }

    private boolean hasFrame() {
        ConnectorShape shape;
        boolean result;
        result = false;
        shape = getShape();
        if (shape != null) {
            if (shape.parentGroup instanceof ShapeNodeRecord) {
                if (((ShapeNodeRecord) shape.parentGroup).clientData != null) {
                    result = true;
                }
            }
        }
        return result;
    }

    public final ReferenceHolder2 buildFrames() {
        ReferenceHolder2 frames;
        MainMasterContainer master;
        MasterStyleRecord style;
        int j;
        StyleRun run;
        DocumentContainer styles;
        frames = null;
        if (hasFrame()) {
            master = getBlock();
            if (master != null) {
                style = master.findTextStyle(TextType.Tx_TYPE_BODY);
                if (style != null && style.runCount > '\u0000') {
                    frames = new ParagraphBulletList(true, false);
                    j = 0;
                    while (j < (int) style.runCount) {
                        run = style.getRun(j);
                        appendParagraph(run, (ParagraphBulletList) frames, j);
                        j++;
                    }
                }
            }
        }
        if (frames == null) {
            styles = getStyles();
            if (!isQuoteNode()) {
                if (styles.masterSlides.paragraphFormats != null && styles.masterSlides.paragraphFormats.props.mask.fontRefFlag) {
                }
            } else if (styles.masterSlides.listTable.runCount > '\u0000') {
                frames = new ParagraphBulletList(true, false);
                j = 0;
                while (j < (int) styles.masterSlides.listTable.runCount) {
                    run = styles.masterSlides.listTable.getRun(j);
                    appendParagraph(run, (ParagraphBulletList) frames, j);
                    j++;
                }
            }
        }
        return frames;
    }

    private static void appendParagraph(StyleRun run, ParagraphBulletList list, int paraIndex) {
        ParagraphFormat props;
        ParagraphMask m;
        BulletParagraph2 paragraph;
        CharacterStyle style;
        ParagraphSpacing spacing;
        BulletSettings bullet;
        style = new CharacterStyle();
        paragraph = new BulletParagraph2();
        props = run.props;
        m = props.mask;
        if (m.leftMarginFlag || m.spaceBeforeFlag || m.spaceAfterFlag) {
            spacing = paragraph.ensureSpacing();
            if (m.leftMarginFlag) {
                spacing.setSpaceBefore((double) props.leftMargin[0] / 576.0);
            }
            // positive values are percentages, others are absolute amounts
            if (m.spaceBeforeFlag) {
                short s = props.spaceBefore[0];
                if (ChartPartConverter.isPositive(s)) {
                    double v = (double) props.spaceBefore[0] / 100.0D;
                    spacing.setLineSpacing(v, true);
                } else {
                    double v = (double) (0 - props.spaceBefore[0]) / 576.0D;
                    spacing.setLineSpacing(v, false);
                }
            }
            if (m.spaceAfterFlag) {
                short s = props.spaceAfter[0];
                if (ChartPartConverter.isPositive(s)) {
                    double v = (double) props.spaceAfter[0] / 100.0D;
                    spacing.setIndent(v, true);
                } else {
                    double v = (double) (0 - props.spaceAfter[0]) / 576.0D;
                    spacing.setIndent(v, false);
                }
            }
        }
        if (m.indentFlag) {
            paragraph.setIndent((double) props.indent[0] / 576.0);
        }
        if (m.bulletFlag1) {
            bullet = (BulletSettings) paragraph.getStyleLevelProps();
            if (m.bulletCharFlag) {
                char[] arr;
                arr = new char[1];
                arr[0] = (char) props.bulletChar[0];
                bullet.setBulletText(TextBuffer3.fromChars(arr, 1));
            }
        }
        list.insertEntry(paraIndex, style, paragraph);
        style.release();
        paragraph.release();
    }

    public final boolean resolveFont(StyleRunSpan paragraphRun, TextType type, TextAlignHolder out) {
        boolean resolved;
        char para;
        MainMasterContainer master;
        DocumentContainer styles;
        StyleRun run;
        resolved = false;
        para = paragraphRun.flags;
        if (paragraphRun.props.mask.fontRefFlag) {
            out.align = paragraphRun.props.fontRef[0];
            resolved = true;
        } else {
            if (hasFrame()) {
                master = getBlock();
                if (master != null) {
                    resolved = resolveFontAt(master, type, paragraphRun.flags, out);
                }
            }
            if (!resolved) {
                styles = getStyles();
                if (!isQuoteNode()) {
                    if (styles.masterSlides.paragraphFormats != null && styles.masterSlides.paragraphFormats.props.mask.fontRefFlag) {
                        out.align = styles.masterSlides.paragraphFormats.props.fontRef[0];
                        resolved = true;
                    }
                } else if (para < (int) styles.masterSlides.listTable.runCount) {
                    run = styles.masterSlides.listTable.getRun(para);
                    if (run != null) {
                        if (run.props.mask.fontRefFlag) {
                            out.align = run.props.fontRef[0];
                            resolved = true;
                        }
                    }
                }
                if (!resolved) {
                    resolved = ChartPartConverter.setAlignment(type, out);
                }
            }
        }
        return resolved;
    }

    // Centred and partial bodies fall back to the body style, the centre title to the title,
    // anything else to the next lower level.
    private boolean resolveFontAt(MainMasterContainer master, TextType type, int para, TextAlignHolder out) {
        boolean resolved;
        MasterStyleRecord textStyle;
        StyleRun run;
        resolved = false;
        textStyle = master.findTextStyle(type);
        if (textStyle != null) {
            run = textStyle.getRun(para);
            if (run != null) {
                if (run.props.mask.fontRefFlag) {
                    if (out != null) {
                        out.align = run.props.fontRef[0];
                    }
                    resolved = true;
                }
            }
        }
        if (!resolved) {
            if (type != TextType.Tx_TYPE_CENTERBODY) {
                if (type != TextType.Tx_TYPE_HALFBODY) {
                    if (type != TextType.Tx_TYPE_QUARTERBODY) {
                        if (type == TextType.Tx_TYPE_CENTERTITLE) {
                            resolved = resolveFontAt(master, TextType.Tx_TYPE_TITLE, para, out);
                        } else if (para > 0) {
                            resolved = resolveFontAt(master, type, para - 1, out);
                        }
                    } else {
                        resolved = resolveFontAt(master, TextType.Tx_TYPE_BODY, para, out);
                    }
                } else {
                    resolved = resolveFontAt(master, TextType.Tx_TYPE_BODY, para, out);
                }
            } else {
                resolved = resolveFontAt(master, TextType.Tx_TYPE_BODY, para, out);
            }
        }
        return resolved;
    }

    public final boolean resolveBold(StyleRunSpan paragraphRun, TextType type, BoolFlag out) {
        boolean resolved;
        char para;
        MainMasterContainer master;
        DocumentContainer styles;
        StyleRun run;
        resolved = false;
        para = paragraphRun.flags;
        if (paragraphRun.props.mask.bulletFlag1) {
            out.value = paragraphRun.props.bullet.flag1;
            resolved = true;
        } else {
            if (hasFrame()) {
                master = getBlock();
                if (master != null) {
                    resolved = resolveBoldAt(master, paragraphRun, type, paragraphRun.flags, out);
                }
            }
            if (!resolved) {
                styles = getStyles();
                if (!isQuoteNode()) {
                    if (styles.masterSlides.paragraphFormats != null && styles.masterSlides.paragraphFormats.props.mask.bulletFlag1) {
                        out.value = styles.masterSlides.paragraphFormats.props.bullet.flag1;
                        resolved = true;
                    }
                } else if (para < (int) styles.masterSlides.listTable.runCount) {
                    run = styles.masterSlides.listTable.getRun(para);
                    if (run != null) {
                        if (run.props.mask.bulletFlag1) {
                            out.value = run.props.bullet.flag1;
                            resolved = true;
                        }
                    }
                }
                if (!resolved) {
                    out.value = ChartPartConverter.isBodyType(type);
                    resolved = true;
                }
            }
        }
        return resolved;
    }

    private boolean resolveBoldAt(MainMasterContainer master, StyleRunSpan paragraphRun, TextType type, int para, BoolFlag out) {
        boolean resolved;
        MasterStyleRecord textStyle;
        StyleRun run;
        resolved = false;
        textStyle = master.findTextStyle(type);
        if (textStyle != null) {
            run = textStyle.getRun(para);
            if (run != null) {
                if (run.props.mask.bulletFlag1) {
                    if (out != null) {
                        out.value = run.props.bullet.flag1;
                    }
                    resolved = true;
                }
            }
        }
        if (!resolved) {
            if (type != TextType.Tx_TYPE_CENTERBODY) {
                if (type != TextType.Tx_TYPE_HALFBODY) {
                    if (type != TextType.Tx_TYPE_QUARTERBODY) {
                        if (type == TextType.Tx_TYPE_CENTERTITLE) {
                            resolved = resolveBoldAt(master, paragraphRun, TextType.Tx_TYPE_TITLE, para, out);
                        } else if (para > 0) {
                            resolved = resolveBoldAt(master, paragraphRun, type, para - 1, out);
                        }
                    } else {
                        resolved = resolveBoldAt(master, paragraphRun, TextType.Tx_TYPE_BODY, para, out);
                    }
                } else {
                    resolved = resolveBoldAt(master, paragraphRun, TextType.Tx_TYPE_BODY, para, out);
                }
            } else {
                resolved = resolveBoldAt(master, paragraphRun, TextType.Tx_TYPE_BODY, para, out);
            }
        }
        return resolved;
    }

    public final boolean resolveSpacing(StyleRunSpan paragraphRun, TextType type, ShortHolder out) {
        boolean resolved;
        char para;
        MainMasterContainer master;
        DocumentContainer styles;
        StyleRun run;
        resolved = false;
        para = paragraphRun.flags;
        if (paragraphRun.props.mask.lineSpacingFlag) {
            out.value = paragraphRun.props.lineSpacing[0];
            resolved = true;
        } else {
            if (hasFrame()) {
                master = getBlock();
                if (master != null) {
                    resolved = resolveSpacingAt(master, paragraphRun, type, paragraphRun.flags, out);
                }
            }
            if (!resolved) {
                styles = getStyles();
                if (!isQuoteNode()) {
                    if (styles.masterSlides.paragraphFormats != null && styles.masterSlides.paragraphFormats.props.mask.lineSpacingFlag) {
                        out.value = styles.masterSlides.paragraphFormats.props.lineSpacing[0];
                        resolved = true;
                    }
                } else if (para < (int) styles.masterSlides.listTable.runCount) {
                    run = styles.masterSlides.listTable.getRun(para);
                    if (run != null) {
                        if (run.props.mask.lineSpacingFlag) {
                            out.value = run.props.lineSpacing[0];
                            resolved = true;
                        }
                    }
                }
                if (!resolved) {
                    resolved = ChartPartConverter.defaultLineSpacing(type, out);
                }
            }
        }
        return resolved;
    }

    private boolean resolveSpacingAt(MainMasterContainer master, StyleRunSpan paragraphRun, TextType type, int para, ShortHolder out) {
        boolean resolved;
        MasterStyleRecord textStyle;
        StyleRun run;
        resolved = false;
        textStyle = master.findTextStyle(type);
        if (textStyle != null) {
            run = textStyle.getRun(para);
            if (run != null) {
                if (run.props.mask.lineSpacingFlag) {
                    if (out != null) {
                        out.value = run.props.lineSpacing[0];
                    }
                    resolved = true;
                }
            }
        }
        if (!resolved) {
            if (type != TextType.Tx_TYPE_CENTERBODY) {
                if (type != TextType.Tx_TYPE_HALFBODY) {
                    if (type != TextType.Tx_TYPE_QUARTERBODY) {
                        if (type == TextType.Tx_TYPE_CENTERTITLE) {
                            resolved = resolveSpacingAt(master, paragraphRun, TextType.Tx_TYPE_TITLE, para, out);
                        } else if (para > 0) {
                            resolved = resolveSpacingAt(master, paragraphRun, type, para - 1, out);
                        }
                    } else {
                        resolved = resolveSpacingAt(master, paragraphRun, TextType.Tx_TYPE_BODY, para, out);
                    }
                } else {
                    resolved = resolveSpacingAt(master, paragraphRun, TextType.Tx_TYPE_BODY, para, out);
                }
            } else {
                resolved = resolveSpacingAt(master, paragraphRun, TextType.Tx_TYPE_BODY, para, out);
            }
        }
        return resolved;
    }

    public final boolean resolveIndent(StyleRunSpan paragraphRun, TextType type, ShortHolder out) {
        boolean resolved;
        char para;
        MainMasterContainer master;
        DocumentContainer styles;
        StyleRun run;
        resolved = false;
        para = paragraphRun.flags;
        if (paragraphRun.props.mask.spaceBeforeFlag) {
            out.value = paragraphRun.props.spaceBefore[0];
            resolved = true;
        } else {
            if (hasFrame()) {
                master = getBlock();
                if (master != null) {
                    resolved = resolveIndentAt(master, paragraphRun, type, paragraphRun.flags, out);
                }
            }
            if (!resolved) {
                styles = getStyles();
                if (!isQuoteNode()) {
                    if (styles.masterSlides.paragraphFormats != null && styles.masterSlides.paragraphFormats.props.mask.spaceBeforeFlag) {
                        out.value = styles.masterSlides.paragraphFormats.props.spaceBefore[0];
                        resolved = true;
                    }
                } else if (para < (int) styles.masterSlides.listTable.runCount) {
                    run = styles.masterSlides.listTable.getRun(para);
                    if (run != null) {
                        if (run.props.mask.spaceBeforeFlag) {
                            out.value = run.props.spaceBefore[0];
                            resolved = true;
                        }
                    }
                }
                if (!resolved) {
                    resolved = ChartPartConverter.defaultSpaceBefore(type, out);
                }
            }
        }
        return resolved;
    }

    private boolean resolveIndentAt(MainMasterContainer master, StyleRunSpan paragraphRun, TextType type, int para, ShortHolder out) {
        boolean resolved;
        MasterStyleRecord textStyle;
        StyleRun run;
        resolved = false;
        textStyle = master.findTextStyle(type);
        if (textStyle != null) {
            run = textStyle.getRun(para);
            if (run != null) {
                if (run.props.mask.spaceBeforeFlag) {
                    if (out != null) {
                        out.value = run.props.spaceBefore[0];
                    }
                    resolved = true;
                }
            }
        }
        if (!resolved) {
            if (type != TextType.Tx_TYPE_CENTERBODY) {
                if (type != TextType.Tx_TYPE_HALFBODY) {
                    if (type != TextType.Tx_TYPE_QUARTERBODY) {
                        if (type == TextType.Tx_TYPE_CENTERTITLE) {
                            resolved = resolveIndentAt(master, paragraphRun, TextType.Tx_TYPE_TITLE, para, out);
                        } else if (para > 0) {
                            resolved = resolveIndentAt(master, paragraphRun, type, para - 1, out);
                        }
                    } else {
                        resolved = resolveIndentAt(master, paragraphRun, TextType.Tx_TYPE_BODY, para, out);
                    }
                } else {
                    resolved = resolveIndentAt(master, paragraphRun, TextType.Tx_TYPE_BODY, para, out);
                }
            } else {
                resolved = resolveIndentAt(master, paragraphRun, TextType.Tx_TYPE_BODY, para, out);
            }
        }
        return resolved;
    }

    public final boolean resolveSpacingAfter(StyleRunSpan paragraphRun, TextType type, ShortHolder out) {
        boolean resolved;
        char para;
        MainMasterContainer master;
        DocumentContainer styles;
        StyleRun run;
        resolved = false;
        para = paragraphRun.flags;
        if (paragraphRun.props.mask.spaceAfterFlag) {
            out.value = paragraphRun.props.spaceAfter[0];
            resolved = true;
        } else {
            if (hasFrame()) {
                master = getBlock();
                if (master != null) {
                    resolved = resolveSpacingAfterAt(master, paragraphRun, type, paragraphRun.flags, out);
                }
            }
            if (!resolved) {
                styles = getStyles();
                if (!isQuoteNode()) {
                    if (styles.masterSlides.paragraphFormats != null && styles.masterSlides.paragraphFormats.props.mask.spaceAfterFlag) {
                        out.value = styles.masterSlides.paragraphFormats.props.spaceAfter[0];
                        resolved = true;
                    }
                } else if (para < (int) styles.masterSlides.listTable.runCount) {
                    run = styles.masterSlides.listTable.getRun(para);
                    if (run != null) {
                        if (run.props.mask.spaceAfterFlag) {
                            out.value = run.props.spaceAfter[0];
                            resolved = true;
                        }
                    }
                }
                if (!resolved) {
                    resolved = ChartPartConverter.defaultSpaceAfter(type, out);
                }
            }
        }
        return resolved;
    }

    private boolean resolveSpacingAfterAt(MainMasterContainer master, StyleRunSpan paragraphRun, TextType type, int para, ShortHolder out) {
        boolean resolved;
        MasterStyleRecord textStyle;
        StyleRun run;
        resolved = false;
        textStyle = master.findTextStyle(type);
        if (textStyle != null) {
            run = textStyle.getRun(para);
            if (run != null) {
                if (run.props.mask.spaceAfterFlag) {
                    if (out != null) {
                        out.value = run.props.spaceAfter[0];
                    }
                    resolved = true;
                }
            }
        }
        if (!resolved) {
            if (type != TextType.Tx_TYPE_CENTERBODY) {
                if (type != TextType.Tx_TYPE_HALFBODY) {
                    if (type != TextType.Tx_TYPE_QUARTERBODY) {
                        if (type == TextType.Tx_TYPE_CENTERTITLE) {
                            resolved = resolveSpacingAfterAt(master, paragraphRun, TextType.Tx_TYPE_TITLE, para, out);
                        } else if (para > 0) {
                            resolved = resolveSpacingAfterAt(master, paragraphRun, type, para - 1, out);
                        }
                    } else {
                        resolved = resolveSpacingAfterAt(master, paragraphRun, TextType.Tx_TYPE_BODY, para, out);
                    }
                } else {
                    resolved = resolveSpacingAfterAt(master, paragraphRun, TextType.Tx_TYPE_BODY, para, out);
                }
            } else {
                resolved = resolveSpacingAfterAt(master, paragraphRun, TextType.Tx_TYPE_BODY, para, out);
            }
        }
        return resolved;
    }

    /**
     * The left margin of a paragraph, or with indent where its first line (its bullet) stands,
     * in master units (576 an inch): its own, else its master's text style's for its level.
     */
    public final boolean resolveWidth(StyleRunSpan paragraphRun, TextType type, boolean indent, ShortHolder out) {
        boolean resolved;
        char para;
        MainMasterContainer master;
        DocumentContainer styles;
        StyleRun run;
        short[] margin;
        resolved = false;
        para = paragraphRun.flags;
        if ((margin = marginOf(paragraphRun.props, indent)) != null) {
            out.value = margin[0];
            resolved = true;
        } else {
            if (hasFrame()) {
                master = getBlock();
                if (master != null) {
                    resolved = resolveWidthAt(master, paragraphRun, type, paragraphRun.flags, indent, out);
                }
            }
            if (!resolved) {
                styles = getStyles();
                if (!isQuoteNode()) {
                    if (styles.masterSlides.paragraphFormats != null && (margin = marginOf(styles.masterSlides.paragraphFormats.props, indent)) != null) {
                        out.value = margin[0];
                        resolved = true;
                    }
                } else if (para < (int) styles.masterSlides.listTable.runCount) {
                    run = styles.masterSlides.listTable.getRun(para);
                    if (run != null) {
                        if ((margin = marginOf(run.props, indent)) != null) {
                            out.value = margin[0];
                            resolved = true;
                        }
                    }
                }
                if (!resolved) {
                    // where no style sets it, the first line stands at the frame's edge
                    out.value = 0;
                    resolved = indent || ChartPartConverter.defaultLeftMargin(type, out);
                }
            }
        }
        return resolved;
    }

    private boolean resolveWidthAt(MainMasterContainer master, StyleRunSpan paragraphRun, TextType type, int para, boolean indent, ShortHolder out) {
        boolean resolved;
        MasterStyleRecord textStyle;
        StyleRun run;
        short[] margin;
        resolved = false;
        textStyle = master.findTextStyle(type);
        if (textStyle != null) {
            run = textStyle.getRun(para);
            if (run != null) {
                if ((margin = marginOf(run.props, indent)) != null) {
                    if (out != null) {
                        out.value = margin[0];
                    }
                    resolved = true;
                }
            }
        }
        if (!resolved) {
            if (type != TextType.Tx_TYPE_CENTERBODY) {
                if (type != TextType.Tx_TYPE_HALFBODY) {
                    if (type != TextType.Tx_TYPE_QUARTERBODY) {
                        if (type == TextType.Tx_TYPE_CENTERTITLE) {
                            resolved = resolveWidthAt(master, paragraphRun, TextType.Tx_TYPE_TITLE, para, indent, out);
                        } else if (para > 0) {
                            resolved = resolveWidthAt(master, paragraphRun, type, para - 1, indent, out);
                        }
                    } else {
                        resolved = resolveWidthAt(master, paragraphRun, TextType.Tx_TYPE_BODY, para, indent, out);
                    }
                } else {
                    resolved = resolveWidthAt(master, paragraphRun, TextType.Tx_TYPE_BODY, para, indent, out);
                }
            } else {
                resolved = resolveWidthAt(master, paragraphRun, TextType.Tx_TYPE_BODY, para, indent, out);
            }
        }
        return resolved;
    }

    /** The left margin of props, or with indent its first line's indent, where props sets it; else null. */
    private static short[] marginOf(ParagraphFormat props, boolean indent) {
        return indent ? (props.mask.indentFlag ? props.indent : null) : (props.mask.leftMarginFlag ? props.leftMargin : null);
    }

    private boolean resolveFlag(int para, TextFormatPropertyData ruler, TextType type, BoolFlag out) {
        boolean resolved;
        MainMasterContainer master;
        DocumentContainer styles;
        StyleRun run;
        resolved = false;
        if (ruler != null) {
            if (ruler.data.header.italic) {
                out.value = ruler.data.styleRun.hiddenFormula;
                resolved = true;
            }
        }
        if (!resolved) {
            master = getBlock();
            if (master != null) {
                resolved = resolveFlagAt(master, para, ruler, type, out);
            }
            if (!resolved) {
                styles = getStyles();
                if (!isQuoteNode()) {
                    if (styles.masterSlides.charFormats != null && styles.masterSlides.charFormats.data.header.italic) {
                        out.value = styles.masterSlides.charFormats.data.styleRun.hiddenFormula;
                        resolved = true;
                    }
                } else if (para < (int) styles.masterSlides.listTable.runCount) {
                    run = styles.masterSlides.listTable.getRun(para);
                    if (run != null) {
                        if (run.extra.header.italic) {
                            out.value = run.extra.styleRun.hiddenFormula;
                            resolved = true;
                        }
                    }
                }
                if (!resolved) {
                    out.value = false;
                    resolved = true;
                }
            }
        }
        return resolved;
    }

    private boolean resolveFlagAt(MainMasterContainer master, int para, TextFormatPropertyData ruler, TextType type, BoolFlag out) {
        boolean resolved;
        MasterStyleRecord textStyle;
        StyleRun run;
        resolved = false;
        textStyle = master.findTextStyle(type);
        if (textStyle != null) {
            run = textStyle.getRun(para);
            if (run != null) {
                if (run.extra.header.italic) {
                    if (out != null) {
                        out.value = run.extra.styleRun.hiddenFormula;
                    }
                    resolved = true;
                }
            }
        }
        if (!resolved) {
            if (type != TextType.Tx_TYPE_CENTERBODY) {
                if (type != TextType.Tx_TYPE_HALFBODY) {
                    if (type != TextType.Tx_TYPE_QUARTERBODY) {
                        if (type == TextType.Tx_TYPE_CENTERTITLE) {
                            resolved = resolveFlagAt(master, para, ruler, TextType.Tx_TYPE_TITLE, out);
                        } else if (para > 0) {
                            resolved = resolveFlagAt(master, para - 1, ruler, type, out);
                        }
                    } else {
                        resolved = resolveFlagAt(master, para, ruler, TextType.Tx_TYPE_BODY, out);
                    }
                } else {
                    resolved = resolveFlagAt(master, para, ruler, TextType.Tx_TYPE_BODY, out);
                }
            } else {
                resolved = resolveFlagAt(master, para, ruler, TextType.Tx_TYPE_BODY, out);
            }
        }
        return resolved;
    }

    private boolean resolveFlagB(int para, TextFormatPropertyData ruler, TextType type, BoolFlag out) {
        boolean resolved;
        MainMasterContainer master;
        DocumentContainer styles;
        StyleRun run;
        resolved = false;
        if (ruler != null) {
            if (ruler.data.header.underline) {
                out.value = ruler.data.styleRun.printable;
                resolved = true;
            }
        }
        if (!resolved) {
            master = getBlock();
            if (master != null) {
                resolved = resolveFlagBAt(master, para, ruler, type, out);
            }
            if (!resolved) {
                styles = getStyles();
                if (!isQuoteNode()) {
                    if (styles.masterSlides.charFormats != null && styles.masterSlides.charFormats.data.header.underline) {
                        out.value = styles.masterSlides.charFormats.data.styleRun.printable;
                        resolved = true;
                    }
                } else if (para < (int) styles.masterSlides.listTable.runCount) {
                    run = styles.masterSlides.listTable.getRun(para);
                    if (run != null) {
                        if (run.extra.header.underline) {
                            out.value = run.extra.styleRun.printable;
                            resolved = true;
                        }
                    }
                }
                if (!resolved) {
                    out.value = false;
                    resolved = true;
                }
            }
        }
        return resolved;
    }

    private boolean resolveFlagBAt(MainMasterContainer master, int para, TextFormatPropertyData ruler, TextType type, BoolFlag out) {
        boolean resolved;
        MasterStyleRecord textStyle;
        StyleRun run;
        resolved = false;
        textStyle = master.findTextStyle(type);
        if (textStyle != null) {
            run = textStyle.getRun(para);
            if (run != null) {
                if (run.extra.header.underline) {
                    if (out != null) {
                        out.value = run.extra.styleRun.printable;
                    }
                    resolved = true;
                }
            }
        }
        if (!resolved) {
            if (type != TextType.Tx_TYPE_CENTERBODY) {
                if (type != TextType.Tx_TYPE_HALFBODY) {
                    if (type != TextType.Tx_TYPE_QUARTERBODY) {
                        if (type == TextType.Tx_TYPE_CENTERTITLE) {
                            resolved = resolveFlagBAt(master, para, ruler, TextType.Tx_TYPE_TITLE, out);
                        } else if (para > 0) {
                            resolved = resolveFlagBAt(master, para - 1, ruler, type, out);
                        }
                    } else {
                        resolved = resolveFlagBAt(master, para, ruler, TextType.Tx_TYPE_BODY, out);
                    }
                } else {
                    resolved = resolveFlagBAt(master, para, ruler, TextType.Tx_TYPE_BODY, out);
                }
            } else {
                resolved = resolveFlagBAt(master, para, ruler, TextType.Tx_TYPE_BODY, out);
            }
        }
        return resolved;
    }

    private boolean resolveFlagC(int para, TextFormatPropertyData ruler, TextType type, BoolFlag out) {
        boolean resolved;
        MainMasterContainer master;
        DocumentContainer styles;
        StyleRun run;
        resolved = false;
        if (ruler != null) {
            if (ruler.data.header.bold) {
                out.value = ruler.data.styleRun.locked;
                resolved = true;
            }
        }
        if (!resolved) {
            master = getBlock();
            if (master != null) {
                resolved = resolveFlagCAt(master, para, ruler, type, out);
            }
            if (!resolved) {
                styles = getStyles();
                if (!isQuoteNode()) {
                    if (styles.masterSlides.charFormats != null && styles.masterSlides.charFormats.data.header.bold) {
                        out.value = styles.masterSlides.charFormats.data.styleRun.locked;
                        resolved = true;
                    }
                } else if (para < (int) styles.masterSlides.listTable.runCount) {
                    run = styles.masterSlides.listTable.getRun(para);
                    if (run != null) {
                        if (run.extra.header.bold) {
                            out.value = run.extra.styleRun.locked;
                            resolved = true;
                        }
                    }
                }
                if (!resolved) {
                    out.value = false;
                    resolved = true;
                }
            }
        }
        return resolved;
    }

    private boolean resolveFlagCAt(MainMasterContainer master, int para, TextFormatPropertyData ruler, TextType type, BoolFlag out) {
        boolean resolved;
        MasterStyleRecord textStyle;
        StyleRun run;
        resolved = false;
        textStyle = master.findTextStyle(type);
        if (textStyle != null) {
            run = textStyle.getRun(para);
            if (run != null) {
                if (run.extra.header.bold) {
                    if (out != null) {
                        out.value = run.extra.styleRun.locked;
                    }
                    resolved = true;
                }
            }
        }
        if (!resolved) {
            if (type != TextType.Tx_TYPE_CENTERBODY) {
                if (type != TextType.Tx_TYPE_HALFBODY) {
                    if (type != TextType.Tx_TYPE_QUARTERBODY) {
                        if (type == TextType.Tx_TYPE_CENTERTITLE) {
                            resolved = resolveFlagCAt(master, para, ruler, TextType.Tx_TYPE_TITLE, out);
                        } else if (para > 0) {
                            resolved = resolveFlagCAt(master, para - 1, ruler, type, out);
                        }
                    } else {
                        resolved = resolveFlagCAt(master, para, ruler, TextType.Tx_TYPE_BODY, out);
                    }
                } else {
                    resolved = resolveFlagCAt(master, para, ruler, TextType.Tx_TYPE_BODY, out);
                }
            } else {
                resolved = resolveFlagCAt(master, para, ruler, TextType.Tx_TYPE_BODY, out);
            }
        }
        return resolved;
    }

    private boolean resolveShort(int para, TextFormatPropertyData ruler, TextType type, ShortHolder out) {
        boolean resolved;
        MainMasterContainer master;
        DocumentContainer styles;
        StyleRun run;
        resolved = false;
        if (ruler != null) {
            if (ruler.data.header.justified) {
                out.value = ruler.data.shortValues[0];
                resolved = true;
            }
        }
        if (!resolved) {
            master = getBlock();
            if (master != null) {
                resolved = resolveShortAt(master, para, ruler, type, out);
            }
            if (!resolved) {
                styles = getStyles();
                if (!isQuoteNode()) {
                    if (styles.masterSlides.charFormats != null && styles.masterSlides.charFormats.data.header.justified) {
                        out.value = styles.masterSlides.charFormats.data.shortValues[0];
                        resolved = true;
                    }
                } else if (para < (int) styles.masterSlides.listTable.runCount) {
                    run = styles.masterSlides.listTable.getRun(para);
                    if (run != null) {
                        if (run.extra.header.justified) {
                            out.value = run.extra.shortValues[0];
                            resolved = true;
                        }
                    }
                }
                if (!resolved) {
                    resolved = ChartPartConverter.defaultFontSize(type, out);
                }
            }
        }
        return resolved;
    }

    private boolean resolveShortAt(MainMasterContainer master, int para, TextFormatPropertyData ruler, TextType type, ShortHolder out) {
        boolean resolved;
        MasterStyleRecord textStyle;
        StyleRun run;
        resolved = false;
        textStyle = master.findTextStyle(type);
        if (textStyle != null) {
            run = textStyle.getRun(para);
            if (run != null) {
                if (run.extra.header.justified) {
                    if (out != null) {
                        out.value = run.extra.shortValues[0];
                    }
                    resolved = true;
                }
            }
        }
        if (!resolved) {
            if (type != TextType.Tx_TYPE_CENTERBODY) {
                if (type != TextType.Tx_TYPE_HALFBODY) {
                    if (type != TextType.Tx_TYPE_QUARTERBODY) {
                        if (type == TextType.Tx_TYPE_CENTERTITLE) {
                            resolved = resolveShortAt(master, para, ruler, TextType.Tx_TYPE_TITLE, out);
                        } else if (para > 0) {
                            resolved = resolveShortAt(master, para - 1, ruler, type, out);
                        }
                    } else {
                        resolved = resolveShortAt(master, para, ruler, TextType.Tx_TYPE_BODY, out);
                    }
                } else {
                    resolved = resolveShortAt(master, para, ruler, TextType.Tx_TYPE_BODY, out);
                }
            } else {
                resolved = resolveShortAt(master, para, ruler, TextType.Tx_TYPE_BODY, out);
            }
        }
        return resolved;
    }

    private boolean resolveColor(int para, TextFormatPropertyData ruler, TextType type, IntHolder out) {
        boolean resolved;
        ColorSchemeAtom scheme;
        MainMasterContainer master;
        DocumentContainer styles;
        StyleRun run;
        resolved = false;
        scheme = getLayoutInfo();
        if (ruler != null) {
            if (ruler.data.header.distributed) {
                out.value = ChartPartConverter.formatColor(ruler.data.byteQuad, scheme);
                resolved = true;
            }
        }
        if (!resolved) {
            master = getBlock();
            if (master != null) {
                resolved = resolveColorAt(master, para, ruler, type, out);
            }
            if (!resolved) {
                styles = getStyles();
                if (!isQuoteNode()) {
                    if (styles.masterSlides.charFormats != null && styles.masterSlides.charFormats.data.header.distributed) {
                        out.value = ChartPartConverter.formatColor(styles.masterSlides.charFormats.data.byteQuad, scheme);
                        resolved = true;
                    }
                } else if (para < (int) styles.masterSlides.listTable.runCount) {
                    run = styles.masterSlides.listTable.getRun(para);
                    if (run != null) {
                        if (run.extra.header.distributed) {
                            out.value = ChartPartConverter.formatColor(run.extra.byteQuad, scheme);
                            resolved = true;
                        }
                    }
                }
                if (!resolved) {
                    out.value = 255;
                    resolved = true;
                }
            }
        }
        return resolved;
    }

    private boolean resolveColorAt(MainMasterContainer master, int para, TextFormatPropertyData ruler, TextType type, IntHolder out) {
        boolean resolved;
        MasterStyleRecord textStyle;
        ColorSchemeAtom scheme;
        StyleRun run;
        resolved = false;
        textStyle = master.findTextStyle(type);
        if (textStyle != null) {
            run = textStyle.getRun(para);
            if (run != null) {
                if (run.extra.header.distributed) {
                    scheme = getLayoutInfo();
                    if (out != null) {
                        out.value = ChartPartConverter.formatColor(run.extra.byteQuad, scheme);
                    }
                    resolved = true;
                }
            }
        }
        if (!resolved) {
            if (type != TextType.Tx_TYPE_CENTERBODY) {
                if (type != TextType.Tx_TYPE_HALFBODY) {
                    if (type != TextType.Tx_TYPE_QUARTERBODY) {
                        if (type == TextType.Tx_TYPE_CENTERTITLE) {
                            resolved = resolveColorAt(master, para, ruler, TextType.Tx_TYPE_TITLE, out);
                        } else if (para > 0) {
                            resolved = resolveColorAt(master, para - 1, ruler, type, out);
                        }
                    } else {
                        resolved = resolveColorAt(master, para, ruler, TextType.Tx_TYPE_BODY, out);
                    }
                } else {
                    resolved = resolveColorAt(master, para, ruler, TextType.Tx_TYPE_BODY, out);
                }
            } else {
                resolved = resolveColorAt(master, para, ruler, TextType.Tx_TYPE_BODY, out);
            }
        }
        return resolved;
    }

    private boolean resolveTypeface(int para, TextFormatPropertyData ruler, TextType type, ObjectHolder4 out) {
        boolean resolved;
        DocumentContainer styles;
        MainMasterContainer master;
        TriState expected;
        resolved = false;
        styles = getStyles();
        if (ruler != null) {
            if (ruler.data.header.shrinkToFit) {
                out.value = ChartPartConverter.getThemeFontTypeface(styles, ruler.data.primaryChars[0]);
                resolved = true;
            }
        }
        if (!resolved) {
            master = getBlock();
            if (master != null) {
                resolved = resolveTypefaceAt(master, para, ruler, type, out);
            }
            if (!resolved) {
                if (!isQuoteNode()) {
                    if (styles.masterSlides.charFormats != null && styles.masterSlides.charFormats.data.header.shrinkToFit) {
                        out.value = ChartPartConverter.getThemeFontTypeface(styles, styles.masterSlides.charFormats.data.primaryChars[0]);
                        resolved = true;
                    }
                } else if (para < (int) styles.masterSlides.listTable.runCount) {
                    StyleRun run;
                    run = styles.masterSlides.listTable.getRun(para);
                    if (run != null) {
                        if (run.extra.header.shrinkToFit) {
                            out.value = ChartPartConverter.getThemeFontTypeface(styles, run.extra.primaryChars[0]);
                            resolved = true;
                        }
                    }
                }
                if (!resolved) {
                    expected = TriState._invalid_bool;
                    out.value = CurrencySymbols.stringOrEmpty("Calibri", false);
                    resolved = true;
                }
            }
        }
        return resolved;
    }

    private boolean resolveTypefaceAt(MainMasterContainer master, int para, TextFormatPropertyData ruler, TextType type, ObjectHolder4 out) {
        boolean resolved;
        MasterStyleRecord textStyle;
        DocumentContainer styles;
        StyleRun run;
        resolved = false;
        textStyle = master.findTextStyle(type);
        if (textStyle != null) {
            run = textStyle.getRun(para);
            if (run != null) {
                if (run.extra.header.shrinkToFit) {
                    styles = getStyles();
                    out.value = ChartPartConverter.getThemeFontTypeface(styles, run.extra.primaryChars[0]);
                    resolved = true;
                }
            }
        }
        if (!resolved) {
            if (type != TextType.Tx_TYPE_CENTERBODY) {
                if (type != TextType.Tx_TYPE_HALFBODY) {
                    if (type != TextType.Tx_TYPE_QUARTERBODY) {
                        if (type == TextType.Tx_TYPE_CENTERTITLE) {
                            resolved = resolveTypefaceAt(master, para, ruler, TextType.Tx_TYPE_TITLE, out);
                        } else if (para > 0) {
                            resolved = resolveTypefaceAt(master, para - 1, ruler, type, out);
                        }
                    } else {
                        resolved = resolveTypefaceAt(master, para, ruler, TextType.Tx_TYPE_BODY, out);
                    }
                } else {
                    resolved = resolveTypefaceAt(master, para, ruler, TextType.Tx_TYPE_BODY, out);
                }
            } else {
                resolved = resolveTypefaceAt(master, para, ruler, TextType.Tx_TYPE_BODY, out);
            }
        }
        return resolved;
    }

    public final void applyRunStyle(TextType type, TextRunRecord3 run, int para, TextFormatPropertyData ruler) {
        CharacterStyle style;
        BoolFlag italic;
        BoolFlag underline;
        BoolFlag bold;
        IntHolder color;
        ShortHolder size;
        ObjectHolder4 font;
        TextBuffer3 name;
        style = new CharacterStyle();
        italic = new BoolFlag(false);
        if (resolveFlag(para, ruler, type, italic)) {
            style.setItalic(italic.value);
        }
        underline = new BoolFlag(false);
        if (resolveFlagB(para, ruler, type, underline)) {
            style.setUnderlineFlag(underline.value);
        }
        bold = new BoolFlag(false);
        if (resolveFlagC(para, ruler, type, bold)) {
            style.setBold(bold.value);
        }
        color = new IntHolder(-256);
        if (resolveColor(para, ruler, type, color)) {
            style.setColor(color.value);
        }
        size = new ShortHolder((short) 0);
        if (resolveShort(para, ruler, type, size)) {
            style.setSizeAndScale(size.value, 1.0D);
        }
        font = new ObjectHolder4();
        if (resolveTypeface(para, ruler, type, font)) {
            name = font.takeText();
            style.setFontRef(name);
            if (name != null) {
                name.release();
            }
        }
        font.release();
        run.applyRuler(style, false);
        style.release();
    }
}
