package app.sheet;

public final class PresentationBuilder extends ChartPartConverter {

    /**
     * Returns top unless a rule below changes it: readBodyAnchor may set the anchor from the
     * layout shape's properties, and only when it reports nothing and a slide shape is given does
     * a "ctrTitle" type under the layout shape's TxBody property switch the result to middle. So a
     * center title with no anchor of its own sits in the middle, and any other shape with no
     * anchor stays at the top.
     */
    public static Fill resolveTitleAnchor(BasePart slidePart,
                                          ShapeProperties6 layoutShape,
                                          XmlNode slideShape) {
        // The holder starts at top so that this is the answer when no step below writes to it.
        TextAnchorHolder placeholder = new TextAnchorHolder(Fill._etat_top);
        // A true result means the layout shape supplied an anchor; it then stands and the type
        // check below is skipped.
        boolean applied = applyPlaceholderFlag(layoutShape, placeholder);
        if (!applied && slideShape != null) {
            // Looks up the type value under the layout shape's TxBody property; when there is none
            // the default is kept.
            TextValue type = layoutShape.findProperty(new TextBuffer3("p"), "TxBody", "type");
            if (type != null) {
                TextBuffer3 value = type.getText(true);
                if (value != null) {
                    // A center title is anchored in the middle of its box, unlike an ordinary
                    // title, which keeps the top anchor.
                    if (CurrencySymbols.isSameTextAsString(value, "ctrTitle")) placeholder.value = Fill._etat_middle;
                    // The text taken from the property is released once compared, whether or not
                    // it matched.
                    if (value != null) value.release();
                    value = null;
                }
            }
        }
        return placeholder.value;
    }

    /**
     * Passes straight to ChartPartConverter.readBodyAnchor, which fills the holder; its boolean
     * result tells resolveTitleAnchor whether to try the type check.
     */
    private static boolean applyPlaceholderFlag(ShapeProperties6 layoutShape, TextAnchorHolder placeholder) {
        return ChartPartConverter.readBodyAnchor(layoutShape, placeholder);
    }

    /**
     * Returns the left inset that readLeftInset leaves in the holder, which starts at 0.1. That
     * default is the 91440 EMU lIns that addPlaceholderShape writes on master bodies, read in
     * inches: 91440 / 914400 = 0.1.
     */
    public static double getLeftInset(BasePart slidePart, TextContext titlePr, XmlNode slideShape) {
        DoubleHolder value = new DoubleHolder(0.1);
        // readLeftInset returns false when titlePr gives no left inset; only then is the slide
        // shape's type attribute read.
        if (!applyLeftInset(titlePr, value)) {
            TextBuffer3 text = null;
            ObjectHolder4 holder = new ObjectHolder4();
            // The holder owns the attribute text until takeText hands it out; the text is released
            // right after the comparison.
            if (slideShape != null && slideShape.readAttribute("type", holder) && (text = holder.takeText()) != null) {
                CurrencySymbols.isSameTextAsString(text, "ctrTitle");
                if (text != null) text.release();
                text = null;
            }
            // The holder is released on every path through the fallback, including when the shape
            // has no type attribute.
            holder.release();
        }
        return value.value;
    }

    private static boolean applyLeftInset(TextContext titlePr, DoubleHolder value) {
        return ChartPartConverter.readLeftInset(titlePr, value);
    }

    /**
     * Same lookup as getLeftInset for the right side through readRightInset; the 0.1 default
     * matches the 91440 EMU rIns written on master bodies.
     */
    public static double getRightInset(BasePart slidePart, TextContext titlePr, XmlNode slideShape) {
        DoubleHolder value = new DoubleHolder(0.1);
        if (!applyRightInset(titlePr, value)) {
            TextBuffer3 text = null;
            ObjectHolder4 holder = new ObjectHolder4();
            if (slideShape != null && slideShape.readAttribute("type", holder) && (text = holder.takeText()) != null) {
                CurrencySymbols.isSameTextAsString(text, "ctrTitle");
                if (text != null) text.release();
                text = null;
            }
            // Released whether or not a type attribute was found, as in getLeftInset.
            holder.release();
        }
        return value.value;
    }

    private static boolean applyRightInset(TextContext titlePr, DoubleHolder value) {
        return ChartPartConverter.readRightInset(titlePr, value);
    }

    /**
     * Top inset through readTopInset, starting at 0.05, which is the 45720 EMU tIns of master
     * bodies divided by 914400 EMUs per inch.
     */
    public static double getTopInset(BasePart slidePart, TextContext titlePr, XmlNode slideShape) {
        DoubleHolder value = new DoubleHolder(0.05);
        if (!applyTopInset(titlePr, value)) {
            TextBuffer3 text = null;
            ObjectHolder4 holder = new ObjectHolder4();
            if (slideShape != null && slideShape.readAttribute("type", holder) && (text = holder.takeText()) != null) {
                CurrencySymbols.isSameTextAsString(text, "ctrTitle");
                if (text != null) text.release();
                text = null;
            }
            // Released on every path through the fallback.
            holder.release();
        }
        return value.value;
    }

    private static boolean applyTopInset(TextContext titlePr, DoubleHolder value) {
        return ChartPartConverter.readTopInset(titlePr, value);
    }

    /**
     * Bottom inset through readBottomInset with the same 0.05 default as the top, matching the
     * 45720 EMU bIns.
     */
    public static double getBottomInset(BasePart slidePart, TextContext titlePr, XmlNode slideShape) {
        DoubleHolder value = new DoubleHolder(0.05);
        if (!applyBottomInset(titlePr, value)) {
            TextBuffer3 text = null;
            ObjectHolder4 holder = new ObjectHolder4();
            if (slideShape != null && slideShape.readAttribute("type", holder) && (text = holder.takeText()) != null) {
                CurrencySymbols.isSameTextAsString(text, "ctrTitle");
                if (text != null) text.release();
                text = null;
            }
            // Released on every path through the fallback.
            holder.release();
        }
        return value.value;
    }

    private static boolean applyBottomInset(TextContext titlePr, DoubleHolder value) {
        return ChartPartConverter.readBottomInset(titlePr, value);
    }

    /**
     * Runs the whole inheritance walk of applyScaleAcross and keeps only the font scale; 1.0,
     * meaning unscaled, is returned when no part in the chain gives autofit scales. The line
     * spacing holder exists only because the walk fills both values.
     */
    public static double getFontScale(BasePart slidePart, XmlNode titlePr, XmlNode slideShape) {
        DoubleHolder fontScale = new DoubleHolder(1.0);
        DoubleHolder lineSpacing = new DoubleHolder(0.0);
        applyScaleAcross(slidePart, titlePr, slideShape, fontScale, lineSpacing);
        return fontScale.value;
    }

    /**
     * Same walk as getFontScale, keeping the line spacing reduction instead, which stays 0.0 when
     * nothing is found. A caller that needs both values walks the chain once for each.
     */
    public static double getLineSpacingScale(BasePart slidePart, XmlNode titlePr, XmlNode slideShape) {
        DoubleHolder fontScale = new DoubleHolder(1.0);
        DoubleHolder lineSpacing = new DoubleHolder(0.0);
        applyScaleAcross(slidePart, titlePr, slideShape, fontScale, lineSpacing);
        return lineSpacing.value;
    }

    /**
     * Reads autofit scales from the given text body first; only if readAutofitScales reports none
     * does the search move to the matching shape in the parent part. With applyScaleInChildren
     * this recurses one parent part per step and stops at the first part that gives scales, or
     * when a link in the chain is absent.
     */
    private static boolean applyScaleAcross(BasePart slidePart, XmlNode titlePr, XmlNode slideShape, DoubleHolder fontScale, DoubleHolder lineSpacing) {
        boolean applied = ChartPartConverter.readAutofitScales(titlePr, fontScale, lineSpacing);
        if (!applied) applied = applyScaleInChildren(slidePart, slideShape, fontScale, lineSpacing);
        return applied;
    }

    /**
     * Finds the shape in slidePart's parent that corresponds to slideShape and repeats the scale
     * lookup on that shape's p:txBody, with the parent as the new starting part. Returns false
     * when slideShape is null, the part has no parent, findShape matches nothing, or the matching
     * shape has no text body.
     */
    private static boolean applyScaleInChildren(BasePart slidePart, XmlNode slideShape, DoubleHolder fontScale, DoubleHolder lineSpacing) {
        boolean applied = false;
        if (slideShape != null) {
            BasePart layoutPart = slidePart.getParent();
            if (layoutPart != null) {
                // The original slide shape is passed down at every level, so each ancestor is
                // searched for the shape matching it, not the shape found one level below.
                XmlNode shape = layoutPart.findShape(slideShape);
                if (shape != null) {
                    XmlNode txBody = shape.findChild("p:txBody", 0);
                    if (txBody != null) applied = applyScaleAcross(layoutPart, txBody, slideShape, fontScale, lineSpacing);
                }
                // The parent returned by getParent is released only after the recursive call has
                // finished with it; the holders already carry any result.
                if (layoutPart != null) layoutPart.release();
                layoutPart = null;
            }
        }
        return applied;
    }

    /**
     * Parses shape and its text body in the context of slidePart into a new ShapeReader and hands
     * it out through paragraphs.value; the caller receives the only reference made here.
     */
    public static void copyShapeBinding(BasePart slidePart, XmlNode shape, XmlNode txBody, ObjectHolder4 paragraphs) {
        ShapeReader source = new ShapeReader();
        source.parseShape(slidePart, shape, txBody);
        paragraphs.value = source;
    }

    /**
     * Picks the master text style a shape's text starts from. A notes master uses its
     * p:notesStyle. Otherwise, within the part's p:txStyles: title and ctrTitle placeholders take
     * titleStyle; a footer placeholder takes the presentation's p:defaultTextStyle; a shape
     * without p:ph takes otherStyle; other placeholders take bodyStyle, except that a placeholder
     * without text whose type is absent, dt or sldNum takes otherStyle. Returns null when the part
     * has no p:txStyles.
     */
    public static XmlNode findTextStyle(BasePart part, ShapeTextBoxInfo shapeInfo) {
        XmlNode textStyle = null;
        // Text from the root's prefix(), passed with every child name looked up below and released
        // at the end.
        TextBuffer3 tag = part.cachedPart.standaloneAttr.prefix();
        if (part instanceof NotesMasterPart) {
            textStyle = part.cachedPart.standaloneAttr.findChild(tag, "notesStyle", 0);
        } else {
            XmlNode textStyles = part.cachedPart.standaloneAttr.findChild(tag, "txStyles", 0);
            if (textStyles != null) {
                // placeholder is the shape's p:ph when it has one; its type attribute decides most
                // branches below.
                XmlNode placeholder = shapeInfo.getPlaceholder();
                boolean isTextBox = shapeInfo.isTextBox();
                TextBuffer3 placeholderType = placeholder != null ? placeholder.getAttribute("type") : null;
                int mode = 0;
                // A footer placeholder takes mode 1 and goes to the fallback branch. For every
                // other shape, a p:txBody makes it count as a text box even when isTextBox says
                // otherwise.
                if (placeholder != null && CurrencySymbols.isSameTextAsString(placeholderType, "ftr")) mode = 1;
                else if (!isTextBox && shapeInfo.shape != null && shapeInfo.shape.findChild("p:txBody", 0) != null) isTextBox = true;
                // Worked cases: a "body" placeholder gives bodyStyle; a "dt" placeholder without
                // p:txBody gives otherStyle, but with one gives bodyStyle; a shape with no p:ph
                // ends in otherStyle on either branch, here when it has no text and below when it
                // has.
                if (mode == 0 && (placeholder != null || !isTextBox)) {
                    if (!CurrencySymbols.isSameTextAsString(placeholderType, "title") && !CurrencySymbols.isSameTextAsString(placeholderType, "ctrTitle")) {
                        if (!isTextBox && (placeholderType == null || CurrencySymbols.isSameTextAsString(placeholderType, "ftr") || CurrencySymbols.isSameTextAsString(placeholderType, "sldNum") || CurrencySymbols.isSameTextAsString(placeholderType, "dt"))) textStyle = textStyles.findChild(tag, "otherStyle", 0);
                        else textStyle = textStyles.findChild(tag, "bodyStyle", 0);
                    }
                    else { textStyle = textStyles.findChild(tag, "titleStyle", 0); }
                } else {
                    // A text shape without p:ph takes otherStyle; a footer placeholder leaves null
                    // here and moves on to the presentation-wide default.
                    if (placeholder == null) textStyle = textStyles.findChild(tag, "otherStyle", 0);
                    // The p:defaultTextStyle of presentation.xml, reached through the part's
                    // document, when otherStyle is absent or the shape is a footer placeholder.
                    if (textStyle == null) textStyle = part.document.presentation.document.standaloneAttr.findChild(tag, "defaultTextStyle", 0);
                }
                if (placeholderType != null) placeholderType.release();
                placeholderType = null;
            }
        }
        if (tag != null) tag.release();
        tag = null;
        return textStyle;
    }

    /**
     * Builds from scratch the XML of a notes master: a declaration marked standalone, a
     * p:notesMaster root, a background reference, a shape tree with header, date, slide image,
     * notes body, footer and slide number placeholders, a color map and nine notes text levels.
     * The root's children are added in the order p:cSld, p:clrMap, p:notesStyle, the order the
     * PresentationML schema gives. The document is only returned; nothing is registered in a
     * package or the content types here.
     */
    public static XmlDeclaration createNotesMasterDoc() {
        XmlDeclaration document = new XmlDeclaration();
        XmlNode blockElement = document.encodingAttr;
        TextBuffer3 value = new TextBuffer3("xml");
        // The declaration element is named "xml" directly here, while the other parts go through
        // initDeclaration; version and encoding come from the declaration's own fields.
        blockElement.handle = CurrencySymbols.copyOrDefault(value, false, TriState._invalid_bool);
        value = null;
        document.encodingAttr.setAttribute("version", document.version);
        document.encodingAttr.setAttribute("encoding", document.encoding);
        document.encodingAttr.setAttribute("standalone", new TextBuffer3("yes"));
        ((ShapeProps) document.standaloneAttr).setHandle(new TextBuffer3("p:notesMaster"));
        // The root declares the DrawingML (a), relationships (r) and PresentationML (p) namespaces
        // that its descendants use.
        document.standaloneAttr.setAttribute("xmlns:a", new TextBuffer3("http://schemas.openxmlformats.org/drawingml/2006/main"));
        document.standaloneAttr.setAttribute("xmlns:r", new TextBuffer3("http://schemas.openxmlformats.org/officeDocument/2006/relationships"));
        document.standaloneAttr.setAttribute("xmlns:p", new TextBuffer3("http://schemas.openxmlformats.org/presentationml/2006/main"));
        XmlNode cSld = document.standaloneAttr.createChild(new TextBuffer3("p:cSld"), false);
        XmlNode bg = cSld.createChild(new TextBuffer3("p:bg"), false);
        // The background reference needs a color child; bg1 maps through p:clrMap to lt1, as
        // addColorMap writes it.
        XmlNode bgRef = bg.addChildWithAttr(new TextBuffer3("p:bgRef"), new TextBuffer3("idx"), new TextBuffer3("1001"));
        bgRef.addChildWithAttr(new TextBuffer3("a:schemeClr"), new TextBuffer3("val"), new TextBuffer3("bg1"));
        XmlNode spTree = cSld.createChild(new TextBuffer3("p:spTree"), false);
        // Group properties of the shape tree, the same elements that addGroupNonVisualProps and
        // addGroupTransformProps write for the slide master and layouts.
        XmlNode nvGrpSpPr = spTree.createChild(new TextBuffer3("p:nvGrpSpPr"), false);
        XmlNode cNvPr = nvGrpSpPr.createChild(new TextBuffer3("p:cNvPr"), false);
        cNvPr.setAttribute("id", CurrencySymbols.cachedDigitText(2));
        cNvPr.setAttribute("name", CurrencySymbols.cachedDigitText(0));
        nvGrpSpPr.createChild(new TextBuffer3("p:cNvGrpSpPr"), false);
        nvGrpSpPr.createChild(new TextBuffer3("p:nvPr"), false);
        XmlNode grpSpPr = spTree.createChild(new TextBuffer3("p:grpSpPr"), false);
        XmlNode xfrm = grpSpPr.createChild(new TextBuffer3("a:xfrm"), false);
        XmlNode off = xfrm.createChild(new TextBuffer3("a:off"), false);
        off.setAttribute("x", CurrencySymbols.cachedDigitText(1));
        off.setAttribute("y", CurrencySymbols.cachedDigitText(1));
        XmlNode ext = xfrm.createChild(new TextBuffer3("a:ext"), false);
        ext.setAttribute("cx", CurrencySymbols.cachedDigitText(1));
        ext.setAttribute("cy", CurrencySymbols.cachedDigitText(1));
        XmlNode chOff = xfrm.createChild(new TextBuffer3("a:chOff"), false);
        chOff.setAttribute("x", CurrencySymbols.cachedDigitText(1));
        chOff.setAttribute("y", CurrencySymbols.cachedDigitText(1));
        XmlNode chExt = xfrm.createChild(new TextBuffer3("a:chExt"), false);
        chExt.setAttribute("cx", CurrencySymbols.cachedDigitText(1));
        chExt.setAttribute("cy", CurrencySymbols.cachedDigitText(1));
        // Placeholders in shape-tree order, with cNvPr ids running from 2 to 7.
        addHeaderPlaceholder(spTree);
        addMasterDatePlaceholder(spTree);
        addSlideImagePlaceholder(spTree);
        addNotesBodyPlaceholder(spTree);
        addNotesFooterPlaceholder(spTree);
        addNotesSlideNumberPlaceholder(spTree);
        // The color map follows p:cSld, as in the slide master.
        addColorMap(document.standaloneAttr);
        XmlNode notesStyle = document.standaloneAttr.createChild(new TextBuffer3("p:notesStyle"), false);
        // Nine left-aligned levels at 12 pt (sz 1200 in hundredths of a point), the left margin
        // growing by 457200 EMU, half an inch, per level: level 9 sits at 8 × 457200 = 3657600. No
        // spacing or bullets are written.
        addStyleLevel(notesStyle, 1, new TextBuffer3("0"), null, new TextBuffer3("l"), false, null, null, new TextBuffer3("1200"));
        addStyleLevel(notesStyle, 2, new TextBuffer3("457200"), null, new TextBuffer3("l"), false, null, null, new TextBuffer3("1200"));
        addStyleLevel(notesStyle, 3, new TextBuffer3("914400"), null, new TextBuffer3("l"), false, null, null, new TextBuffer3("1200"));
        addStyleLevel(notesStyle, 4, new TextBuffer3("1371600"), null, new TextBuffer3("l"), false, null, null, new TextBuffer3("1200"));
        addStyleLevel(notesStyle, 5, new TextBuffer3("1828800"), null, new TextBuffer3("l"), false, null, null, new TextBuffer3("1200"));
        addStyleLevel(notesStyle, 6, new TextBuffer3("2286000"), null, new TextBuffer3("l"), false, null, null, new TextBuffer3("1200"));
        addStyleLevel(notesStyle, 7, new TextBuffer3("2743200"), null, new TextBuffer3("l"), false, null, null, new TextBuffer3("1200"));
        addStyleLevel(notesStyle, 8, new TextBuffer3("3200400"), null, new TextBuffer3("l"), false, null, null, new TextBuffer3("1200"));
        addStyleLevel(notesStyle, 9, new TextBuffer3("3657600"), null, new TextBuffer3("l"), false, null, null, new TextBuffer3("1200"));
        return document;
    }

    /**
     * Returns the presentation's notes master, loading it from the package on first use. When none
     * is cached, the slide's relationship of type notesMaster gives a target relative to the
     * slide, which becomes a package path and is loaded; the new NotesMasterPart is cached in
     * notesMasterParts, so later calls take the else branch. No document is built here: the result
     * is null when the slide has no such relationship or loadPart returns null.
     */
    public static NotesMasterPart getOrCreateNotesMaster(BasePart slidePart, PresentationData presentation) {
        NotesMasterPart notesMaster = null;
        // An empty list means no notes master has been loaded yet for this presentation.
        if (0 == CurrencySymbols.sizeOf((NodeArray) presentation.notesMasterParts)) {
            SlideRelationships slideRelations = slidePart.getRelations();
            TextBuffer3 target = slideRelations.getTargetByType(new TextBuffer3("http://schemas.openxmlformats.org/officeDocument/2006/relationships/notesMaster"));
            if (slideRelations != null) slideRelations.release();
            slideRelations = null;
            if (target != null) {
                MutableText targetPath = CurrencySymbols.newBuilder(target, false);
                // Relative target to package path: "../notesMasters/notesMaster1.xml" becomes
                // "/ppt/notesMasters/notesMaster1.xml", which holds for a slide part one folder
                // below /ppt/.
                CurrencySymbols.replaceText(targetPath, new TextBuffer3("../"), new TextBuffer3("/ppt/"), true);
                XmlDeclaration document = presentation.owner.loadPart(targetPath);
                if (document != null) {
                    notesMaster = new NotesMasterPart(presentation.owner);
                    notesMaster.partName = targetPath;
                    // The loaded document becomes the part's cached XML, which findTextStyle and
                    // getClrMapTagNode read later.
                    notesMaster.cachedPart = document;
                    CurrencySymbols.addItem(presentation.notesMasterParts, notesMaster, true);
                }
            }
        }
        else {
            NotesMasterPart notesMasterPart = (NotesMasterPart) CurrencySymbols.itemAtRaw(presentation.notesMasterParts, 0);
            // The cached part is retained before it is returned, so the caller releases its own
            // reference.
            notesMaster = (NotesMasterPart) (notesMasterPart == null ? null : notesMasterPart.retain());
        }
        return notesMaster;
    }

    /**
     * Decides whether two p:ph elements name the same placeholder, as when pairing a slide shape
     * with its layout shape. Types match when equal, when one is absent and the other is "body",
     * or when one is "title" and the other "ctrTitle". For matched types other than dt, ftr and
     * sldNum, checkIdx also requires equal idx values when both sides have one. Example: no type
     * with idx 1 against body with idx 1 matches; the same with idx 2 fails under checkIdx; two dt
     * placeholders with idx 2 and 10 match regardless.
     */
    public static boolean matchesPlaceholder(XmlNode firstType, XmlNode secondNode,
                                             boolean checkIdx) {
        boolean matches = false;
        // One holder serves all four attribute reads; each value is taken out with takeText right
        // after its read.
        ObjectHolder4 holder = new ObjectHolder4();
        firstType.readAttribute("type", holder);
        TextBuffer3 firstTypeRef = holder.takeText();
        secondNode.readAttribute("type", holder);
        TextBuffer3 secondType = holder.takeText();
        if (CurrencySymbols.isSameText(firstTypeRef, secondType)) matches = true;
        else if (firstTypeRef == null && CurrencySymbols.isSameTextAsString(secondType, "body")) matches = true;
        else if (secondType == null && CurrencySymbols.isSameTextAsString(firstTypeRef, "body")) matches = true;
        else if (CurrencySymbols.isSameTextAsString(firstTypeRef, "title") && CurrencySymbols.isSameTextAsString(secondType, "ctrTitle")) matches = true;
        else if (CurrencySymbols.isSameTextAsString(firstTypeRef, "ctrTitle") && CurrencySymbols.isSameTextAsString(secondType, "title")) matches = true;
        // Date, footer and slide number placeholders match on type alone, so their differing
        // master and layout idx values (2 and 10 for dates, as addDatePlaceholder writes them) do
        // not break the pairing.
        if (matches && (!CurrencySymbols.isSameTextAsString(firstTypeRef, "dt") && !CurrencySymbols.isSameTextAsString(firstTypeRef, "ftr") && !CurrencySymbols.isSameTextAsString(firstTypeRef, "sldNum"))) {
            firstType.readAttribute("idx", holder);
            TextBuffer3 firstIdx = holder.takeText();
            secondNode.readAttribute("idx", holder);
            TextBuffer3 secondIdx = holder.takeText();
            // An idx absent on either side leaves the type match standing.
            if (checkIdx && firstIdx != null && secondIdx != null) matches = CurrencySymbols.isSameText(firstIdx, secondIdx);
            if (firstIdx != null) firstIdx.release();
            firstIdx = null;
            if (secondIdx != null) secondIdx.release();
            secondIdx = null;
        }
        if (firstTypeRef != null) firstTypeRef.release();
        firstTypeRef = null;
        if (secondType != null) secondType.release();
        secondType = null;
        holder.release();
        return matches;
    }

    /**
     * Adds the theme part /ppt/theme/theme{themeIndex+1}.xml unless presentationPackage.parts
     * already holds more than themeIndex entries: it writes a content type override, builds an
     * a:theme document named "Office Theme" filled by applyThemeFormats, and appends a ShapeFormat
     * for it. Only index 0 is linked from presentation.xml; other indexes get no presentation
     * relationship and pass three fixed identifiers to applyThemeFormats. Parts are appended, so
     * the part for index N sits at list position N only when indexes arrive in order, as
     * attachThemeRelation ensures by passing the current count.
     */
    public static void ensureThemePart(int themeIndex, PresentationPackage presentationPackage) {
        // Example: during initPresentationParts the list is empty, 0 <= 0 holds and theme1.xml is
        // made; another call with 0 then finds one entry and does nothing.
        if (CurrencySymbols.sizeOf((NodeArray) presentationPackage.parts) <= themeIndex) {
            ContentOverride relationship = new ContentOverride();
            CurrencySymbols.addItem(presentationPackage.contentTypes.overrides, relationship, true);
            // Example: themeIndex 1 gives "/ppt/theme/theme2.xml".
            TextBuffer3 partName = TextBuffer3.formatOf(new TextBuffer3("/ppt/theme/theme%d.xml"), new Object[] {themeIndex + 1});
            relationship.partName = CurrencySymbols.copyOrDefault(partName, false, TriState._invalid_bool);
            partName = null;
            TextBuffer3 contentType = new TextBuffer3("application/vnd.openxmlformats-officedocument.theme+xml");
            relationship.contentType = CurrencySymbols.copyOrDefault(contentType, false, TriState._invalid_bool);
            contentType = null;
            // The override is written into the Types document at once; the ContentOverride itself
            // also stays in the overrides list.
            presentationPackage.contentTypes.writeOverride(relationship);
            XmlDeclaration theme1 = new XmlDeclaration();
            ChartPartConverter.initDeclaration(theme1.encodingAttr);
            ((ShapeProps) theme1.standaloneAttr).setHandle(new TextBuffer3("a:theme"));
            theme1.standaloneAttr.setAttribute("xmlns:a", new TextBuffer3("http://schemas.openxmlformats.org/drawingml/2006/main"));
            theme1.standaloneAttr.setAttribute("name", new TextBuffer3("Office Theme"));
            if (themeIndex != 0) {
                TextBuffer3 parent2Color = new TextBuffer3("{05A4C25C-085E-4340-85A3-A5531E510DB2}");
                TextBuffer3 accent1 = new TextBuffer3("{4A3C46E8-61CC-4603-A589-7422A47A8E4A}");
                TextBuffer3 accent2 = new TextBuffer3("{62F939B6-93AF-4DB8-9C6B-D6C7DFDC589F}");
                ChartPartConverter.applyThemeFormats(parent2Color, accent1, accent2, theme1);
            } else {
                // Only the first theme is referenced by the presentation, with a target relative
                // to /ppt/presentation.xml.
                TextBuffer3 relId = TextBuffer3.formatOf(new TextBuffer3("theme/theme%d.xml"), new Object[] {themeIndex + 1});
                TextBuffer3 text2 = presentationPackage.presentationRels.addRelationship(new TextBuffer3("http://schemas.openxmlformats.org/officeDocument/2006/relationships/theme"), relId, 5);
                if (text2 != null) text2.release();
                text2 = null;
                ChartPartConverter.applyThemeFormats(null, null, null, theme1);
            }
            // The override and the document are released once the ShapeFormat has been built from
            // them; the ShapeFormat is what the parts list keeps.
            ShapeFormat part = new ShapeFormat(theme1, relationship);
            relationship.release();
            relationship = null;
            theme1.release();
            theme1 = null;
            CurrencySymbols.addItem(presentationPackage.parts, part, false);
        }
    }

    /**
     * Gives a notes part a theme of its own: the index is the current number of entries in
     * presentationPackage.parts, so ensureThemePart always adds one, and the notes part gets a
     * relationship to it plus a direct reference in themePart. Example: after
     * initPresentationParts the list holds theme1.xml, the count is 1, theme2.xml is created, the
     * target is "../theme/theme2.xml" and themePart is getPart(1).
     */
    public static void attachThemeRelation(BasePart notesPart, PresentationPackage presentationPackage) {
        int index = CurrencySymbols.sizeOf((NodeArray) presentationPackage.parts);
        ensureThemePart(index, presentationPackage);
        // The target is relative to the notes part's folder, one level below /ppt.
        TextBuffer3 targetPath = TextBuffer3.formatOf(new TextBuffer3("../theme/theme%d.xml"), new Object[] {index + 1});
        TextBuffer3 relText = notesPart.relations.addRelationship(new TextBuffer3("http://schemas.openxmlformats.org/officeDocument/2006/relationships/theme"), targetPath, 2);
        if (relText != null) relText.release();
        relText = null;
        // getPart(index) is the entry ensureThemePart has just appended at that position.
        notesPart.themePart = presentationPackage.getPart(index);
    }

    /**
     * Fills a title slide layout's p:cSld: its name, a shape tree with a center title and subtitle
     * that carry their own frames, then date, footer and slide number placeholders without frames,
     * and a p14:creationId extension at the end. The shape ids run from 2 to 6.
     */
    private static void applyTitleSlideLayout(XmlNode layoutNode) {
        TextBuffer3 name = new TextBuffer3("Layout_TitleSlide");
        layoutNode.setAttribute("name", CurrencySymbols.trimCopy(name));
        name = null;
        // The name attribute goes on the node passed in, which createLayoutDocument gives as
        // p:cSld.
        XmlNode spTree = layoutNode.createChild(new TextBuffer3("p:spTree"), false);
        addGroupNonVisualProps(spTree);
        addGroupTransformProps(spTree);
        // Title frame in EMUs: 685800 is 0.75 in from the left and 7772400 is 8.5 in wide, so 0.75
        // in is left on each side of the 10 in slide (685800 + 7772400 + 685800 = 9144000).
        addTitlePlaceholder(spTree, new TextBuffer3("ctrTitle"), new TextBuffer3("685800"), new TextBuffer3("2130425"), new TextBuffer3("7772400"), new TextBuffer3("1470025"));
        // The subtitle is a subTitle body with its own frame; subtitle set to true gives it
        // centered, bullet-free, tinted levels and no size list.
        addBodyPlaceholder(spTree, new TextBuffer3("3"), new TextBuffer3("Subtitle 2"), new TextBuffer3("subTitle"), null, CurrencySymbols.cachedDigitText(2), new TextBuffer3("1371600"), new TextBuffer3("3886200"), new TextBuffer3("6400800"), new TextBuffer3("1752600"), true, true);
        // Layout date, footer and number are built with master false: idx 10, 11 and 12, no frame
        // and no geometry; matchesPlaceholder pairs them with the master's by type alone.
        addDatePlaceholder(spTree, new TextBuffer3("4"), new TextBuffer3("Date Placeholder 3"), new TextBuffer3("{E3A87306-A728-7F4B-8374-8283E3CC20E6}"), false);
        addFooterPlaceholder(spTree, new TextBuffer3("5"), new TextBuffer3("Footer Placeholder 4"), false);
        addSlideNumberPlaceholder(spTree, new TextBuffer3("6"), new TextBuffer3("Slide Number Placeholder 5"), new TextBuffer3("{CB51F3D4-57E8-F04C-B7B9-2D75F0E87B43}"), false);
        XmlNode extLst = layoutNode.createChild(new TextBuffer3("p:extLst"), false);
        XmlNode ext = extLst.createChild(new TextBuffer3("p:ext"), false);
        ext.setAttribute("uri", new TextBuffer3("{BB962C8B-B14F-4D97-AF65-F5344CB8AC3E}"));
        XmlNode creationId = ext.createChild(new TextBuffer3("p14:creationId"), false);
        creationId.setAttribute("xmlns:p14", new TextBuffer3("http://schemas.microsoft.com/office/powerpoint/2010/main"));
        creationId.setAttribute("val", new TextBuffer3("457036347"));
    }

    /**
     * Title and content layout: a plain title and one content body, neither with a frame, so both
     * keep the master's placement. The body has no type, which matchesPlaceholder treats as body,
     * and takes the larger size list with 32 pt at level one.
     */
    private static void applyTitleContentLayout(XmlNode layoutNode) {
        TextBuffer3 name = new TextBuffer3("Layout_TitleAndContent");
        layoutNode.setAttribute("name", CurrencySymbols.trimCopy(name));
        name = null;
        XmlNode spTree = layoutNode.createChild(new TextBuffer3("p:spTree"), false);
        addGroupNonVisualProps(spTree);
        addGroupTransformProps(spTree);
        addTitlePlaceholder(spTree, new TextBuffer3("title"), null, null, null, null);
        // largeText is true and subtitle false, so the body gets the five level prompts after its
        // size list.
        addBodyPlaceholder(spTree, new TextBuffer3("3"), new TextBuffer3("Content Placeholder 2"), null, null, CurrencySymbols.cachedDigitText(2), null, null, null, null, false, true);
        addDatePlaceholder(spTree, new TextBuffer3("4"), new TextBuffer3("Date Placeholder 3"), new TextBuffer3("{E3A87306-A728-7F4B-8374-8283E3CC20E6}"), false);
        addFooterPlaceholder(spTree, new TextBuffer3("5"), new TextBuffer3("Footer Placeholder 4"), false);
        addSlideNumberPlaceholder(spTree, new TextBuffer3("6"), new TextBuffer3("Slide Number Placeholder 5"), new TextBuffer3("{CB51F3D4-57E8-F04C-B7B9-2D75F0E87B43}"), false);
        XmlNode extLst = layoutNode.createChild(new TextBuffer3("p:extLst"), false);
        XmlNode ext = extLst.createChild(new TextBuffer3("p:ext"), false);
        ext.setAttribute("uri", new TextBuffer3("{BB962C8B-B14F-4D97-AF65-F5344CB8AC3E}"));
        XmlNode creationId = ext.createChild(new TextBuffer3("p14:creationId"), false);
        creationId.setAttribute("xmlns:p14", new TextBuffer3("http://schemas.microsoft.com/office/powerpoint/2010/main"));
        creationId.setAttribute("val", new TextBuffer3("3363950715"));
    }

    /**
     * Two content layout: a title without a frame and two half-size bodies with different idx
     * values, so each can pair with its own slide placeholder; both take the smaller size list
     * with 28 pt at level one.
     */
    private static void applyTwoContentLayout(XmlNode layoutNode) {
        TextBuffer3 name = new TextBuffer3("Layout_TwoContent");
        layoutNode.setAttribute("name", CurrencySymbols.trimCopy(name));
        name = null;
        XmlNode spTree = layoutNode.createChild(new TextBuffer3("p:spTree"), false);
        addGroupNonVisualProps(spTree);
        addGroupTransformProps(spTree);
        addTitlePlaceholder(spTree, new TextBuffer3("title"), null, null, null, null);
        // Left body at 457200 (0.5 in) and right body at 4648200, both 4038600 wide: the left ends
        // at 4495800, leaving a 152400 EMU (1/6 in) gap, and the right ends at 8686800, 0.5 in
        // from the 9144000 slide edge.
        addBodyPlaceholder(spTree, new TextBuffer3("3"), new TextBuffer3("Content Placeholder 2"), null, new TextBuffer3("half"), CurrencySymbols.cachedDigitText(2), new TextBuffer3("457200"), new TextBuffer3("1600200"), new TextBuffer3("4038600"), new TextBuffer3("4525963"), false, false);
        addBodyPlaceholder(spTree, new TextBuffer3("4"), new TextBuffer3("Content Placeholder 3"), null, new TextBuffer3("half"), new TextBuffer3("2"), new TextBuffer3("4648200"), new TextBuffer3("1600200"), new TextBuffer3("4038600"), new TextBuffer3("4525963"), false, false);
        // With one more placeholder than the other layouts, the date, footer and number take ids 5
        // to 7.
        addDatePlaceholder(spTree, new TextBuffer3("5"), new TextBuffer3("Date Placeholder 4"), new TextBuffer3("{E3A87306-A728-7F4B-8374-8283E3CC20E6}"), false);
        addFooterPlaceholder(spTree, new TextBuffer3("6"), new TextBuffer3("Footer Placeholder 5"), false);
        addSlideNumberPlaceholder(spTree, new TextBuffer3("7"), new TextBuffer3("Slide Number Placeholder 6"), new TextBuffer3("{CB51F3D4-57E8-F04C-B7B9-2D75F0E87B43}"), false);
        XmlNode extLst = layoutNode.createChild(new TextBuffer3("p:extLst"), false);
        XmlNode ext = extLst.createChild(new TextBuffer3("p:ext"), false);
        ext.setAttribute("uri", new TextBuffer3("{BB962C8B-B14F-4D97-AF65-F5344CB8AC3E}"));
        XmlNode creationId = ext.createChild(new TextBuffer3("p14:creationId"), false);
        creationId.setAttribute("xmlns:p14", new TextBuffer3("http://schemas.microsoft.com/office/powerpoint/2010/main"));
        creationId.setAttribute("val", new TextBuffer3("1509879859"));
    }

    /**
     * Blank layout: no title or body, only the date, footer and slide number placeholders with ids
     * 2 to 4. createLayoutDocument uses it for every layout type it does not list.
     */
    private static void applyBlankLayout(XmlNode layoutNode) {
        TextBuffer3 name = new TextBuffer3("Layout_Blank");
        layoutNode.setAttribute("name", CurrencySymbols.trimCopy(name));
        name = null;
        XmlNode spTree = layoutNode.createChild(new TextBuffer3("p:spTree"), false);
        addGroupNonVisualProps(spTree);
        addGroupTransformProps(spTree);
        addDatePlaceholder(spTree, new TextBuffer3("2"), new TextBuffer3("Date Placeholder 1"), new TextBuffer3("{E3A87306-A728-7F4B-8374-8283E3CC20E6}"), false);
        addFooterPlaceholder(spTree, new TextBuffer3("3"), new TextBuffer3("Footer Placeholder 2"), false);
        addSlideNumberPlaceholder(spTree, new TextBuffer3("4"), new TextBuffer3("Slide Number Placeholder 3"), new TextBuffer3("{CB51F3D4-57E8-F04C-B7B9-2D75F0E87B43}"), false);
        XmlNode extLst = layoutNode.createChild(new TextBuffer3("p:extLst"), false);
        XmlNode ext = extLst.createChild(new TextBuffer3("p:ext"), false);
        ext.setAttribute("uri", new TextBuffer3("{BB962C8B-B14F-4D97-AF65-F5344CB8AC3E}"));
        XmlNode creationId = ext.createChild(new TextBuffer3("p14:creationId"), false);
        creationId.setAttribute("xmlns:p14", new TextBuffer3("http://schemas.microsoft.com/office/powerpoint/2010/main"));
        creationId.setAttribute("val", new TextBuffer3("3035974749"));
    }

    /**
     * Sets up a new, empty package. The order matters: contentTypes must exist before the slide
     * master and theme write their overrides, presentationRels before the master, properties,
     * theme and table styles add relationships to it, and presentation.xml before
     * createSlideMasterPart looks up its p:sldMasterIdLst.
     */
    public static void initPresentationParts(PresentationPackage presentationPackage) {
        // A fresh zip container; writeImageMedia adds media entries to it later.
        presentationPackage.zipPackage = new ZipPackage();
        presentationPackage.contentTypes = createContentTypes(presentationPackage);
        presentationPackage.rootRels = createRootRelationships();
        createRelationsPart(presentationPackage);
        createPresentationXml(presentationPackage);
        // The master's link to ../theme/theme1.xml is written here, while the part it names is
        // made by ensureThemePart(0) a few steps later.
        createSlideMasterPart(presentationPackage);
        createPresentationProps(presentationPackage);
        createViewProps(presentationPackage);
        // Theme 1 is also the theme that presentation.xml links to.
        ensureThemePart(0, presentationPackage);
        createTableStyles(presentationPackage);
    }

    /**
     * Builds the package's content types document (root Types): defaults by extension for rels,
     * xml, jpeg and png, and overrides for presentation.xml, presProps.xml, viewProps.xml and
     * tableStyles.xml. The four overrides are kept in fields of PresentationParts as well as
     * written into the document. GIF images get their default later from addPictureShape.
     */
    private static PresentationParts createContentTypes(PresentationPackage presentationPackage) {
        PresentationParts types = new PresentationParts(presentationPackage);
        types.presentationRel = new ContentOverride();
        TextBuffer3 partName = new TextBuffer3("/ppt/presentation.xml");
        types.presentationRel.partName = CurrencySymbols.copyOrDefault(partName, false, TriState._invalid_bool);
        partName = null;
        TextBuffer3 contentType = new TextBuffer3("application/vnd.openxmlformats-officedocument.presentationml.presentation.main+xml");
        types.presentationRel.contentType = CurrencySymbols.copyOrDefault(contentType, false, TriState._invalid_bool);
        contentType = null;
        types.presPropsRel = new ContentOverride();
        partName = new TextBuffer3("/ppt/presProps.xml");
        types.presPropsRel.partName = CurrencySymbols.copyOrDefault(partName, false, TriState._invalid_bool);
        partName = null;
        contentType = new TextBuffer3("application/vnd.openxmlformats-officedocument.presentationml.presProps+xml");
        types.presPropsRel.contentType = CurrencySymbols.copyOrDefault(contentType, false, TriState._invalid_bool);
        contentType = null;
        types.viewPropsRel = new ContentOverride();
        partName = new TextBuffer3("/ppt/viewProps.xml");
        types.viewPropsRel.partName = CurrencySymbols.copyOrDefault(partName, false, TriState._invalid_bool);
        partName = null;
        contentType = new TextBuffer3("application/vnd.openxmlformats-officedocument.presentationml.viewProps+xml");
        types.viewPropsRel.contentType = CurrencySymbols.copyOrDefault(contentType, false, TriState._invalid_bool);
        contentType = null;
        types.tableStylesRel = new ContentOverride();
        partName = new TextBuffer3("/ppt/tableStyles.xml");
        types.tableStylesRel.partName = CurrencySymbols.copyOrDefault(partName, false, TriState._invalid_bool);
        partName = null;
        contentType = new TextBuffer3("application/vnd.openxmlformats-officedocument.presentationml.tableStyles+xml");
        types.tableStylesRel.contentType = CurrencySymbols.copyOrDefault(contentType, false, TriState._invalid_bool);
        contentType = null;
        // The Types document must exist before writeOverride below adds Override elements to it.
        types.xmlDocument = new XmlDeclaration();
        ChartPartConverter.initDeclaration(types.xmlDocument.encodingAttr);
        ((ShapeProps) types.xmlDocument.standaloneAttr).setHandle(new TextBuffer3("Types"));
        types.xmlDocument.standaloneAttr.setAttribute("xmlns", new TextBuffer3("http://schemas.openxmlformats.org/package/2006/content-types"));
        // Defaults apply by file extension and overrides by part name; an override takes
        // precedence for its own part.
        types.addDefault(new TextBuffer3("rels"), new TextBuffer3("application/vnd.openxmlformats-package.relationships+xml"));
        types.addDefault(new TextBuffer3("xml"), new TextBuffer3("application/xml"));
        types.addDefault(new TextBuffer3("jpeg"), new TextBuffer3("image/jpeg"));
        types.addDefault(new TextBuffer3("png"), new TextBuffer3("image/png"));
        types.writeOverride(types.presentationRel);
        types.writeOverride(types.presPropsRel);
        types.writeOverride(types.viewPropsRel);
        types.writeOverride(types.tableStylesRel);
        return types;
    }

    /**
     * Builds the package-level relationships with one entry, rId1, of type officeDocument pointing
     * at ppt/presentation.xml; the target has no leading slash because it is relative to the
     * package root.
     */
    private static RelationshipsPart createRootRelationships() {
        RelationshipsPart rootRels = new RelationshipsPart();
        rootRels.getPart();
        XmlNode node = rootRels.part.standaloneAttr.createChild("Relationship", false);
        TextBuffer3 value = new TextBuffer3("rId1");
        node.setAttribute("Id", value);
        value = null;
        value = new TextBuffer3("http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument");
        node.setAttribute("Type", value);
        value = null;
        value = new TextBuffer3("ppt/presentation.xml");
        node.setAttribute("Target", value);
        value = null;
        return rootRels;
    }

    /**
     * Creates presentation.xml as PresentationData owned by the package. The slide master and
     * slide id lists start empty and are created here so that createSlideMasterPart can find
     * p:sldMasterIdLst. The slide is 9144000 × 6858000 EMU, that is 10 × 7.5 in, the 4:3 size that
     * screen4x3 names.
     */
    public static void createPresentationXml(PresentationPackage presentationPackage) {
        presentationPackage.presentation = new PresentationData();
        presentationPackage.presentation.owner = presentationPackage;
        presentationPackage.presentation.document = new XmlDeclaration();
        ChartPartConverter.initDeclaration(presentationPackage.presentation.document.encodingAttr);
        ((ShapeProps) presentationPackage.presentation.document.standaloneAttr).setHandle(new TextBuffer3("p:presentation"));
        presentationPackage.presentation.document.standaloneAttr.setAttribute("xmlns:a", new TextBuffer3("http://schemas.openxmlformats.org/drawingml/2006/main"));
        presentationPackage.presentation.document.standaloneAttr.setAttribute("xmlns:r", new TextBuffer3("http://schemas.openxmlformats.org/officeDocument/2006/relationships"));
        presentationPackage.presentation.document.standaloneAttr.setAttribute("xmlns:p", new TextBuffer3("http://schemas.openxmlformats.org/presentationml/2006/main"));
        presentationPackage.presentation.document.standaloneAttr.setAttribute("saveSubsetFonts", CurrencySymbols.cachedDigitText(2));
        presentationPackage.presentation.document.standaloneAttr.createChild("p:sldMasterIdLst", false);
        presentationPackage.presentation.document.standaloneAttr.createChild("p:sldIdLst", false);
        XmlNode sldSz = presentationPackage.presentation.document.standaloneAttr.createChild("p:sldSz", false);
        sldSz.setAttribute("cx", new TextBuffer3("9144000"));
        sldSz.setAttribute("cy", new TextBuffer3("6858000"));
        sldSz.setAttribute("type", new TextBuffer3("screen4x3"));
        // The notes page is 6858000 × 9144000, the slide size turned upright: 7.5 × 10 in.
        XmlNode notesSz = presentationPackage.presentation.document.standaloneAttr.createChild("p:notesSz", false);
        notesSz.setAttribute("cx", new TextBuffer3("6858000"));
        notesSz.setAttribute("cy", new TextBuffer3("9144000"));
        // Default text style for text outside any master style: nine levels, each 457200 EMU (0.5
        // in) further in, all 18 pt in minor theme fonts, as addDefaultTextLevel writes them.
        XmlNode defaultTextStyle = presentationPackage.presentation.document.standaloneAttr.createChild("p:defaultTextStyle", false);
        XmlNode defPPr = defaultTextStyle.createChild("a:defPPr", false);
        XmlNode defRPr = defPPr.createChild("a:defRPr", false);
        defRPr.setAttribute("lang", new TextBuffer3("en-US"));
        addDefaultTextLevel(defaultTextStyle, 1, CurrencySymbols.cachedDigitText(1));
        addDefaultTextLevel(defaultTextStyle, 2, new TextBuffer3("457200"));
        addDefaultTextLevel(defaultTextStyle, 3, new TextBuffer3("914400"));
        addDefaultTextLevel(defaultTextStyle, 4, new TextBuffer3("1371600"));
        addDefaultTextLevel(defaultTextStyle, 5, new TextBuffer3("1828800"));
        addDefaultTextLevel(defaultTextStyle, 6, new TextBuffer3("2286000"));
        addDefaultTextLevel(defaultTextStyle, 7, new TextBuffer3("2743200"));
        addDefaultTextLevel(defaultTextStyle, 8, new TextBuffer3("3200400"));
        addDefaultTextLevel(defaultTextStyle, 9, new TextBuffer3("3657600"));
    }

    /**
     * presProps.xml is an empty p:presentationPr with its namespaces; only the relationship from
     * presentation.xml is added, as its content type override comes from createContentTypes.
     */
    private static void createPresentationProps(PresentationPackage presentationPackage) {
        presentationPackage.presProps = new XmlDeclaration();
        ChartPartConverter.initDeclaration(presentationPackage.presProps.encodingAttr);
        ((ShapeProps) presentationPackage.presProps.standaloneAttr).setHandle(new TextBuffer3("p:presentationPr"));
        presentationPackage.presProps.standaloneAttr.setAttribute("xmlns:p", new TextBuffer3("http://schemas.openxmlformats.org/presentationml/2006/main"));
        presentationPackage.presProps.standaloneAttr.setAttribute("xmlns:r", new TextBuffer3("http://schemas.openxmlformats.org/officeDocument/2006/relationships"));
        presentationPackage.presProps.standaloneAttr.setAttribute("xmlns:a", new TextBuffer3("http://schemas.openxmlformats.org/drawingml/2006/main"));
        TextBuffer3 relId = presentationPackage.presentationRels.addRelationship(new TextBuffer3("http://schemas.openxmlformats.org/officeDocument/2006/relationships/presProps"), new TextBuffer3("presProps.xml"), 3);
        if (relId != null) relId.release();
        relId = null;
    }

    /**
     * viewProps.xml with a normal view, a slide view at 66% zoom (n 66 over d 100) with an origin
     * and two guides, a notes view at 100%, and grid spacing. Its content type override comes from
     * createContentTypes, and a relationship from presentation.xml is added at the end.
     */
    private static void createViewProps(PresentationPackage presentationPackage) {
        presentationPackage.viewProps = new XmlDeclaration();
        ChartPartConverter.initDeclaration(presentationPackage.viewProps.encodingAttr);
        ((ShapeProps) presentationPackage.viewProps.standaloneAttr).setHandle(new TextBuffer3("p:viewPr"));
        presentationPackage.viewProps.standaloneAttr.setAttribute("xmlns:p", new TextBuffer3("http://schemas.openxmlformats.org/presentationml/2006/main"));
        presentationPackage.viewProps.standaloneAttr.setAttribute("xmlns:r", new TextBuffer3("http://schemas.openxmlformats.org/officeDocument/2006/relationships"));
        presentationPackage.viewProps.standaloneAttr.setAttribute("xmlns:a", new TextBuffer3("http://schemas.openxmlformats.org/drawingml/2006/main"));
        XmlNode normalViewPr = presentationPackage.viewProps.standaloneAttr.createChild("p:normalViewPr", false);
        XmlNode restoredLeft = normalViewPr.createChild("p:restoredLeft", false);
        restoredLeft.setAttribute("sz", new TextBuffer3("15620"));
        XmlNode restoredTop = normalViewPr.createChild("p:restoredTop", false);
        restoredTop.setAttribute("sz", new TextBuffer3("94660"));
        XmlNode slideViewPr = presentationPackage.viewProps.standaloneAttr.createChild("p:slideViewPr", false);
        XmlNode cSldViewPr = slideViewPr.createChild("p:cSldViewPr", false);
        XmlNode cViewPr = cSldViewPr.createChild("p:cViewPr", false);
        cViewPr.setAttribute("varScale", CurrencySymbols.cachedDigitText(2));
        XmlNode scale = cViewPr.createChild("p:scale", false);
        XmlNode sx = scale.createChild("a:sx", false);
        sx.setAttribute("n", new TextBuffer3("66"));
        sx.setAttribute("d", new TextBuffer3("100"));
        XmlNode sy = scale.createChild("a:sy", false);
        sy.setAttribute("n", new TextBuffer3("66"));
        sy.setAttribute("d", new TextBuffer3("100"));
        XmlNode origin = cViewPr.createChild("p:origin", false);
        origin.setAttribute("x", new TextBuffer3("-1242"));
        origin.setAttribute("y", new TextBuffer3("-96"));
        XmlNode guideLst = cSldViewPr.createChild("p:guideLst", false);
        XmlNode guide = guideLst.createChild("p:guide", false);
        guide.setAttribute("orient", new TextBuffer3("horz"));
        guide.setAttribute("pos", new TextBuffer3("2160"));
        guide = guideLst.createChild("p:guide", false);
        guide.setAttribute("pos", new TextBuffer3("2880"));
        // Notes view at 100% zoom: n and d are both 100 on each axis.
        XmlNode notesTextViewPr = presentationPackage.viewProps.standaloneAttr.createChild("p:notesTextViewPr", false);
        XmlNode cViewPrNotes = notesTextViewPr.createChild("p:cViewPr", false);
        XmlNode notesScale = cViewPrNotes.createChild("p:scale", false);
        XmlNode notesSx = notesScale.createChild("a:sx", false);
        notesSx.setAttribute("n", new TextBuffer3("100"));
        notesSx.setAttribute("d", new TextBuffer3("100"));
        XmlNode notesSy = notesScale.createChild("a:sy", false);
        notesSy.setAttribute("n", new TextBuffer3("100"));
        notesSy.setAttribute("d", new TextBuffer3("100"));
        XmlNode notesOrigin = cViewPrNotes.createChild("p:origin", false);
        notesOrigin.setAttribute("x", CurrencySymbols.cachedDigitText(1));
        notesOrigin.setAttribute("y", CurrencySymbols.cachedDigitText(1));
        XmlNode gridSpacing = presentationPackage.viewProps.standaloneAttr.createChild("p:gridSpacing", false);
        gridSpacing.setAttribute("cx", new TextBuffer3("73736200"));
        gridSpacing.setAttribute("cy", new TextBuffer3("73736200"));
        TextBuffer3 relation = presentationPackage.presentationRels.addRelationship(new TextBuffer3("http://schemas.openxmlformats.org/officeDocument/2006/relationships/viewProps"), new TextBuffer3("viewProps.xml"), 4);
        if (relation != null) relation.release();
        relation = null;
    }

    /**
     * tableStyles.xml holds an empty a:tblStyleLst whose def attribute names the default table
     * style by identifier; a relationship from presentation.xml links it in.
     */
    private static void createTableStyles(PresentationPackage presentationPackage) {
        presentationPackage.tableStyles = new XmlDeclaration();
        ChartPartConverter.initDeclaration(presentationPackage.tableStyles.encodingAttr);
        ((ShapeProps) presentationPackage.tableStyles.standaloneAttr).setHandle(new TextBuffer3("a:tblStyleLst"));
        presentationPackage.tableStyles.standaloneAttr.setAttribute("xmlns:a", new TextBuffer3("http://schemas.openxmlformats.org/drawingml/2006/main"));
        presentationPackage.tableStyles.standaloneAttr.setAttribute("def", new TextBuffer3("{5C22544A-7EE6-4342-B048-85BDC9FD1C3A}"));
        TextBuffer3 relId = presentationPackage.presentationRels.addRelationship(new TextBuffer3("http://schemas.openxmlformats.org/officeDocument/2006/relationships/tableStyles"), new TextBuffer3("tableStyles.xml"), 6);
        if (relId != null) relId.release();
        relId = null;
    }

    /**
     * Registers and builds the single slide master, /ppt/slideMasters/slideMaster1.xml: a content
     * type override also kept in slideMasters, a relationship from presentation.xml, and a
     * p:sldMasterId carrying that relationship id. The TimelineHolder parsed from that entry is
     * appended to presentation.timelines and gets empty relationships, the XML from
     * writeSlideMasterXml and the theme link from attachMasterParts. The part name is fixed, and
     * createSlideLayout links every layout to that same path.
     */
    private static TimelineHolder createSlideMasterPart(PresentationPackage presentationPackage) {
        TextBuffer3 partName = new TextBuffer3("/ppt/slideMasters/slideMaster1.xml");
        ContentOverride relationship = new ContentOverride();
        relationship.partName = CurrencySymbols.copyOrDefault(partName, false, TriState._invalid_bool);
        TextBuffer3 contentType = new TextBuffer3("application/vnd.openxmlformats-officedocument.presentationml.slideMaster+xml");
        relationship.contentType = CurrencySymbols.copyOrDefault(contentType, false, TriState._invalid_bool);
        contentType = null;
        presentationPackage.contentTypes.writeOverride(relationship);
        // Kept in slideMasters as well, next to the slideLayouts list that createSlideLayout
        // fills.
        CurrencySymbols.addItem(((PresentationParts) presentationPackage.contentTypes).slideMasters, relationship, false);
        TextBuffer3 relId = presentationPackage.presentationRels.addRelationship(new TextBuffer3("http://schemas.openxmlformats.org/officeDocument/2006/relationships/slideMaster"), new TextBuffer3("slideMasters/slideMaster1.xml"), 1);
        // Requires createPresentationXml to have run first, as it creates this list.
        XmlNode sldMasterIdLst = presentationPackage.presentation.document.standaloneAttr.findChild("p:sldMasterIdLst", 0);
        XmlNode sldMasterId = sldMasterIdLst.createChild("p:sldMasterId", false);
        // 2147483648 is 2^31, the lowest id the PresentationML schema allows for a slide master;
        // createSlideLayout numbers layouts from one above it.
        sldMasterId.setAttribute("id", new TextBuffer3("2147483648"));
        sldMasterId.setAttribute("r:id", relId);
        TimelineHolder part = new TimelineHolder(presentationPackage);
        part.parse(sldMasterId);
        // Retained because the part keeps this text after the method returns.
        part.partName = (TextBuffer3) partName.retain();
        CurrencySymbols.addItem(presentationPackage.presentation.timelines, part, false);
        // Empty relationship list of the master; attachMasterParts and createSlideLayout add
        // entries to it.
        part.relations = new SlideRelationships();
        part.relations.getPart();
        part.cachedPart = new XmlDeclaration();
        // cachedPart is filled in place by writeSlideMasterXml.
        writeSlideMasterXml(part.cachedPart);
        attachMasterParts(part, presentationPackage);
        // The relationship id has been set on p:sldMasterId and is released only after that use.
        if (relId != null) relId.release();
        relId = null;
        return part;
    }

    /**
     * Links the master to the first theme, ../theme/theme1.xml. The theme part is added later by
     * ensureThemePart; getThemePart finds it by this target.
     */
    private static void attachMasterParts(TimelineHolder master, PresentationPackage presentationPackage) {
        TextBuffer3 relId = master.relations.addRelationship(new TextBuffer3("http://schemas.openxmlformats.org/officeDocument/2006/relationships/theme"), new TextBuffer3("../theme/theme1.xml"), 1);
        if (relId != null) relId.release();
    }

    /**
     * Writes the slide master: background, shape tree, color map, an empty p:sldLayoutIdLst for
     * createSlideLayout to fill, and p:txStyles with title, body and other styles. Every level
     * style goes through addStyleLevel and so uses the major theme fonts.
     */
    private static void writeSlideMasterXml(XmlDeclaration document) {
        ChartPartConverter.initDeclaration(document.encodingAttr);
        ((ShapeProps) document.standaloneAttr).setHandle(new TextBuffer3("p:sldMaster"));
        document.standaloneAttr.setAttribute("xmlns:p", new TextBuffer3("http://schemas.openxmlformats.org/presentationml/2006/main"));
        document.standaloneAttr.setAttribute("xmlns:r", new TextBuffer3("http://schemas.openxmlformats.org/officeDocument/2006/relationships"));
        document.standaloneAttr.setAttribute("xmlns:a", new TextBuffer3("http://schemas.openxmlformats.org/drawingml/2006/main"));
        XmlNode cSld = document.standaloneAttr.createChild("p:cSld", false);
        XmlNode bg = cSld.createChild("p:bg", false);
        // Background reference in scheme color bg1, as on the notes master.
        XmlNode bgRef = bg.addChildWithAttr("p:bgRef", "idx", new TextBuffer3("1001"));
        bgRef.addChildWithAttr("a:schemeClr", "val", new TextBuffer3("bg1"));
        XmlNode spTree = cSld.createChild("p:spTree", false);
        addGroupNonVisualProps(spTree);
        addGroupTransformProps(spTree);
        // Title frame 457200, 274638 with size 8229600 × 1143000 EMU: 0.5 in margins left and
        // right on the 10 in slide (457200 + 8229600 = 8686800 = 9144000 − 457200) and 1.25 in
        // tall.
        addMasterTitlePlaceholder(spTree, new TextBuffer3("457200"), new TextBuffer3("274638"), new TextBuffer3("8229600"), new TextBuffer3("1143000"), true);
        // The body placeholder's frame is fixed inside addMasterBodyPlaceholder.
        addMasterBodyPlaceholder(spTree, new TextBuffer3("Text Placeholder 2"), CurrencySymbols.cachedDigitText(2), true);
        // Master date, footer and number sit in a row along the bottom at y 6356350, each 365125
        // tall, with idx 2, 3 and 4. The footer spans 3124200 to 6019800, centered on the slide's
        // middle at 4572000, and the number ends at 8686800, 0.5 in from the right edge.
        addDatePlaceholder(spTree, new TextBuffer3("4"), new TextBuffer3("Date Placeholder 3"), new TextBuffer3("{05AFC4E2-1404-4724-9F2D-AFC210598E09}"), true);
        addFooterPlaceholder(spTree, new TextBuffer3("5"), new TextBuffer3("Footer Placeholder 4"), true);
        addSlideNumberPlaceholder(spTree, new TextBuffer3("6"), new TextBuffer3("Slide Number Placeholder 5"), new TextBuffer3("{2EEF4014-8FCD-43CF-B90E-F962D7342557}"), true);
        addColorMap(document.standaloneAttr);
        // Left empty; each createSlideLayout call appends one p:sldLayoutId.
        document.standaloneAttr.createChild("p:sldLayoutIdLst", false);
        XmlNode txStyles = document.standaloneAttr.createChild("p:txStyles", false);
        XmlNode titleStyle = txStyles.createChild("p:titleStyle", false);
        // Title level: centered, 44 pt (4400 hundredths of a point), with space before and, as no
        // character is given, a:buNone.
        addStyleLevel(titleStyle, 1, null, null, new TextBuffer3("ctr"), true, CurrencySymbols.cachedDigitText(1), null, new TextBuffer3("4400"));
        XmlNode bodyStyle = txStyles.createChild("p:bodyStyle", false);
        // Body levels use hanging indents: level 1 has marL 342900 and indent −342900, so the
        // bullet starts at 0 and the text at 342900 EMU, 0.375 in. Sizes fall 32, 28, 24, 20 pt
        // and stay at 20 pt, and spcPct 20000 is 20% of a line in thousandths of a percent.
        addStyleLevel(bodyStyle, 1, new TextBuffer3("342900"), new TextBuffer3("-342900"), new TextBuffer3("l"), true, new TextBuffer3("20000"), new TextBuffer3("•"), new TextBuffer3("3200"));
        addStyleLevel(bodyStyle, 2, new TextBuffer3("742950"), new TextBuffer3("-285750"), new TextBuffer3("l"), true, new TextBuffer3("20000"), new TextBuffer3("-"), new TextBuffer3("2800"));
        addStyleLevel(bodyStyle, 3, new TextBuffer3("1143000"), new TextBuffer3("-228600"), new TextBuffer3("l"), true, new TextBuffer3("20000"), new TextBuffer3("•"), new TextBuffer3("2400"));
        addStyleLevel(bodyStyle, 4, new TextBuffer3("1600200"), new TextBuffer3("-228600"), new TextBuffer3("l"), true, new TextBuffer3("20000"), new TextBuffer3("-"), new TextBuffer3("2000"));
        addStyleLevel(bodyStyle, 5, new TextBuffer3("2057400"), new TextBuffer3("-228600"), new TextBuffer3("l"), true, new TextBuffer3("20000"), new TextBuffer3("»"), new TextBuffer3("2000"));
        addStyleLevel(bodyStyle, 6, new TextBuffer3("2514600"), new TextBuffer3("-228600"), new TextBuffer3("l"), true, new TextBuffer3("20000"), new TextBuffer3("•"), new TextBuffer3("2000"));
        addStyleLevel(bodyStyle, 7, new TextBuffer3("2971800"), new TextBuffer3("-228600"), new TextBuffer3("l"), true, new TextBuffer3("20000"), new TextBuffer3("•"), new TextBuffer3("2000"));
        addStyleLevel(bodyStyle, 8, new TextBuffer3("3429000"), new TextBuffer3("-228600"), new TextBuffer3("l"), true, new TextBuffer3("20000"), new TextBuffer3("•"), new TextBuffer3("2000"));
        addStyleLevel(bodyStyle, 9, new TextBuffer3("3886200"), new TextBuffer3("-228600"), new TextBuffer3("l"), true, new TextBuffer3("20000"), new TextBuffer3("•"), new TextBuffer3("2000"));
        // otherStyle starts with an a:defPPr carrying only the language, then nine 18 pt
        // left-aligned levels 457200 EMU apart, without bullets or spacing.
        XmlNode otherStyle = txStyles.createChild("p:otherStyle", false);
        XmlNode otherDefPPr = otherStyle.createChild("a:defPPr", false);
        otherDefPPr.addChildWithAttr("a:defRPr", "lang", new TextBuffer3("en-US"));
        addStyleLevel(otherStyle, 1, CurrencySymbols.cachedDigitText(1), null, new TextBuffer3("l"), false, null, null, new TextBuffer3("1800"));
        addStyleLevel(otherStyle, 2, new TextBuffer3("457200"), null, new TextBuffer3("l"), false, null, null, new TextBuffer3("1800"));
        addStyleLevel(otherStyle, 3, new TextBuffer3("914400"), null, new TextBuffer3("l"), false, null, null, new TextBuffer3("1800"));
        addStyleLevel(otherStyle, 4, new TextBuffer3("1371600"), null, new TextBuffer3("l"), false, null, null, new TextBuffer3("1800"));
        addStyleLevel(otherStyle, 5, new TextBuffer3("1828800"), null, new TextBuffer3("l"), false, null, null, new TextBuffer3("1800"));
        addStyleLevel(otherStyle, 6, new TextBuffer3("2286000"), null, new TextBuffer3("l"), false, null, null, new TextBuffer3("1800"));
        addStyleLevel(otherStyle, 7, new TextBuffer3("2743200"), null, new TextBuffer3("l"), false, null, null, new TextBuffer3("1800"));
        addStyleLevel(otherStyle, 8, new TextBuffer3("3200400"), null, new TextBuffer3("l"), false, null, null, new TextBuffer3("1800"));
        addStyleLevel(otherStyle, 9, new TextBuffer3("3657600"), null, new TextBuffer3("l"), false, null, null, new TextBuffer3("1800"));
    }

    /**
     * Non-visual group properties that start every p:spTree built here; the tree itself is the
     * group, with a fixed id and name shared by the master and all layouts.
     */
    private static void addGroupNonVisualProps(XmlNode shapeTree) {
        XmlNode nvGrpSpPr = shapeTree.createChild("p:nvGrpSpPr", false);
        XmlNode cNvPr = nvGrpSpPr.createChild("p:cNvPr", false);
        cNvPr.setAttribute("id", CurrencySymbols.cachedDigitText(2));
        cNvPr.setAttribute("name", CurrencySymbols.cachedDigitText(0));
        nvGrpSpPr.createChild("p:cNvGrpSpPr", false);
        nvGrpSpPr.createChild("p:nvPr", false);
    }

    /**
     * Group transform of the shape tree, written in the order off, ext, chOff, chExt that the
     * DrawingML schema requires inside a:xfrm.
     */
    private static void addGroupTransformProps(XmlNode shapeTree) {
        XmlNode grpSpPr = shapeTree.createChild("p:grpSpPr", false);
        XmlNode xfrm = grpSpPr.createChild("a:xfrm", false);
        XmlNode off = xfrm.createChild("a:off", false);
        off.setAttribute("x", CurrencySymbols.cachedDigitText(1));
        off.setAttribute("y", CurrencySymbols.cachedDigitText(1));
        XmlNode ext = xfrm.createChild("a:ext", false);
        ext.setAttribute("cx", CurrencySymbols.cachedDigitText(1));
        ext.setAttribute("cy", CurrencySymbols.cachedDigitText(1));
        XmlNode chOff = xfrm.createChild("a:chOff", false);
        chOff.setAttribute("x", CurrencySymbols.cachedDigitText(1));
        chOff.setAttribute("y", CurrencySymbols.cachedDigitText(1));
        XmlNode chExt = xfrm.createChild("a:chExt", false);
        chExt.setAttribute("cx", CurrencySymbols.cachedDigitText(1));
        chExt.setAttribute("cy", CurrencySymbols.cachedDigitText(1));
    }

    /**
     * Master title: a title placeholder with id 2 and the given frame, rectangle geometry, a
     * centered anchor and normAutofit, then one prompt paragraph. No align is passed, so
     * addPlaceholderShape leaves its a:lstStyle empty.
     */
    private static void addMasterTitlePlaceholder(XmlNode shapeTree, TextBuffer3 x, TextBuffer3 y, TextBuffer3 cx, TextBuffer3 cy, boolean master) {
        TextBuffer3 name = new TextBuffer3("Title Placeholder 1");
        TextBuffer3 type = new TextBuffer3("title");
        XmlNode sp = addPlaceholderShape(shapeTree, true, new TextBuffer3("2"), name, type, null, null, x, y, cx, cy, true, true, null, true);
        name = null;
        type = null;
        // sp holds the p:txBody returned by addPlaceholderShape, so the paragraph goes into the
        // text body after a:lstStyle.
        XmlNode p = sp.createChild("a:p", false);
        XmlNode r = p.createChild("a:r", false);
        XmlNode rPr = r.createChild("a:rPr", false);
        rPr.setAttribute("lang", new TextBuffer3("en-US"));
        rPr.setAttribute("smtClean", CurrencySymbols.cachedDigitText(1));
        XmlNode t = r.createChild("a:t", false);
        t.setNamespace(new TextBuffer3("Click to edit Master title style"));
        p.addChildWithAttr("a:endParaRPr", "lang", new TextBuffer3("en-GB"));
    }

    /**
     * Layout title with id 2: the type comes from the caller ("title" or "ctrTitle"), the frame
     * only when all four coordinates are given, and geometry and body properties are left to the
     * master. The title slide layout passes a frame; the content layouts pass none.
     */
    private static void addTitlePlaceholder(XmlNode shapeTree, TextBuffer3 type, TextBuffer3 x, TextBuffer3 y, TextBuffer3 cx, TextBuffer3 cy) {
        TextBuffer3 name = new TextBuffer3("Title 1");
        XmlNode sp = addPlaceholderShape(shapeTree, false, new TextBuffer3("2"), name, type, null, null, x, y, cx, cy, false, false, null, true);
        XmlNode p = sp.createChild(new TextBuffer3("a:p"), false);
        XmlNode r = p.createChild(new TextBuffer3("a:r"), false);
        XmlNode rPr = r.createChild(new TextBuffer3("a:rPr"), false);
        rPr.setAttribute("lang", new TextBuffer3("en-US"));
        rPr.setAttribute("smtClean", CurrencySymbols.cachedDigitText(1));
        XmlNode t = r.createChild(new TextBuffer3("a:t"), false);
        t.setNamespace(new TextBuffer3("Click to edit Master title style"));
        p.addChildWithAttr(new TextBuffer3("a:endParaRPr"), new TextBuffer3("lang"), new TextBuffer3("en-GB"));
    }

    /**
     * Master body, id 3, type body, framed at 457200, 1600200 with size 8229600 × 4525963: it ends
     * at 6126163, above the footer row at 6356350. It gets normAutofit without a centered anchor,
     * and five prompt paragraphs for list levels one to five.
     */
    private static void addMasterBodyPlaceholder(XmlNode shapeTree, TextBuffer3 name, TextBuffer3 idx, boolean master) {
        TextBuffer3 type = new TextBuffer3("body");
        TextBuffer3 x = new TextBuffer3("457200");
        TextBuffer3 y = new TextBuffer3("1600200");
        TextBuffer3 cx = new TextBuffer3("8229600");
        TextBuffer3 cy = new TextBuffer3("4525963");
        XmlNode sp = addPlaceholderShape(shapeTree, true, new TextBuffer3("3"), name, type, null, idx, x, y, cx, cy, false, true, null, true);
        // DrawingML lvl is zero-based, so the third to fifth paragraphs carry lvl 2, 3 and 4; only
        // the last one ends with an a:endParaRPr.
        addTextParagraph(sp, CurrencySymbols.cachedDigitText(1), new TextBuffer3("Click to edit Master text styles"), false, null);
        addTextParagraph(sp, CurrencySymbols.cachedDigitText(2), new TextBuffer3("Second level"), false, null);
        addTextParagraph(sp, new TextBuffer3("2"), new TextBuffer3("Third level"), false, null);
        addTextParagraph(sp, new TextBuffer3("3"), new TextBuffer3("Fourth level"), false, null);
        addTextParagraph(sp, new TextBuffer3("4"), new TextBuffer3("Fifth level"), true, null);
    }

    /**
     * Layout body placeholder built by addPlaceholderShape without master details, then styled one
     * of two ways: a subtitle gets nine centered, bullet-free, tinted list levels and a single
     * prompt paragraph; any other body gets nine font sizes, larger or smaller by largeText, and
     * the five level prompts. id, name, type, sz, idx and frame pass through unchanged, so a null
     * coordinate leaves the shape without a:xfrm.
     */
    private static void addBodyPlaceholder(XmlNode shapeTree, TextBuffer3 id, TextBuffer3 name, TextBuffer3 type,
                                           TextBuffer3 size, TextBuffer3 idx, TextBuffer3 x, TextBuffer3 y,
                                           TextBuffer3 cx, TextBuffer3 cy, boolean subtitle, boolean largeText) {
        XmlNode sp = addPlaceholderShape(shapeTree, false, id, name, type, size, idx, x, y, cx, cy, false, true, null, true);
        // The empty a:lstStyle that addPlaceholderShape created, as master is false here.
        XmlNode lstStyle = sp.findChild(new TextBuffer3("a:lstStyle"), 0);
        if (subtitle) {
            addListStyleLevel(lstStyle, 1, CurrencySymbols.cachedDigitText(1), null, true);
            addListStyleLevel(lstStyle, 2, CurrencySymbols.cachedDigitText(1), null, true);
            addListStyleLevel(lstStyle, 3, CurrencySymbols.cachedDigitText(1), null, true);
            addListStyleLevel(lstStyle, 4, CurrencySymbols.cachedDigitText(1), null, true);
            addListStyleLevel(lstStyle, 5, CurrencySymbols.cachedDigitText(1), null, true);
            addListStyleLevel(lstStyle, 6, CurrencySymbols.cachedDigitText(1), null, true);
            addListStyleLevel(lstStyle, 7, CurrencySymbols.cachedDigitText(1), null, true);
            addListStyleLevel(lstStyle, 8, CurrencySymbols.cachedDigitText(1), null, true);
            addListStyleLevel(lstStyle, 9, CurrencySymbols.cachedDigitText(1), null, true);
            addTextParagraph(sp, null, new TextBuffer3("Click to edit Master subtitle style"), true, null);
            // Returns early, so the subtitle gets neither a size list nor the level prompts.
            return;
        }
        if (largeText) {
            // Sizes in hundredths of a point: 32, 28, 24, 20, then 18 pt from level five to nine.
            addListStyleSizes(sp, new TextBuffer3("3200"), new TextBuffer3("2800"), new TextBuffer3("2400"), new TextBuffer3("2000"), new TextBuffer3("1800"), new TextBuffer3("1800"), new TextBuffer3("1800"), new TextBuffer3("1800"), new TextBuffer3("1800"));
        } else {
            // Smaller set for half-width bodies: 28, 24, 20, then 18 pt from level four on.
            addListStyleSizes(sp, new TextBuffer3("2800"), new TextBuffer3("2400"), new TextBuffer3("2000"), new TextBuffer3("1800"), new TextBuffer3("1800"), new TextBuffer3("1800"), new TextBuffer3("1800"), new TextBuffer3("1800"), new TextBuffer3("1800"));
        }
        addTextParagraph(sp, CurrencySymbols.cachedDigitText(1), new TextBuffer3("Click to edit Master text styles"), false, null);
        addTextParagraph(sp, CurrencySymbols.cachedDigitText(2), new TextBuffer3("Second level"), false, null);
        addTextParagraph(sp, new TextBuffer3("2"), new TextBuffer3("Third level"), false, null);
        addTextParagraph(sp, new TextBuffer3("3"), new TextBuffer3("Fourth level"), false, null);
        addTextParagraph(sp, new TextBuffer3("4"), new TextBuffer3("Fifth level"), true, null);
    }

    /**
     * Adds nine a:lvlNpPr elements to the text body's a:lstStyle that set only a:defRPr sz,
     * leaving margins, alignment and color to inheritance. txBody must already hold an a:lstStyle,
     * as addPlaceholderShape makes one.
     */
    private static void addListStyleSizes(XmlNode txBody, TextBuffer3 size1, TextBuffer3 size2, TextBuffer3 size3,
                                          TextBuffer3 size4, TextBuffer3 size5, TextBuffer3 size6,
                                          TextBuffer3 size7, TextBuffer3 size8, TextBuffer3 size9) {
        XmlNode lstStyle = txBody.findChild(new TextBuffer3("a:lstStyle"), 0);
        addListStyleLevel(lstStyle, 1, null, size1, false);
        addListStyleLevel(lstStyle, 2, null, size2, false);
        addListStyleLevel(lstStyle, 3, null, size3, false);
        addListStyleLevel(lstStyle, 4, null, size4, false);
        addListStyleLevel(lstStyle, 5, null, size5, false);
        addListStyleLevel(lstStyle, 6, null, size6, false);
        addListStyleLevel(lstStyle, 7, null, size7, false);
        addListStyleLevel(lstStyle, 8, null, size8, false);
        addListStyleLevel(lstStyle, 9, null, size9, false);
    }

    /**
     * Date placeholder for a master or a layout. With master true it has idx 2, a frame at the
     * bottom left (457200, 6356350, 2133600 × 365125), rectangle geometry, a centered anchor and a
     * left-aligned, tinted 12 pt first level; with master false it has idx 10 and no frame or body
     * properties. Either way its paragraph holds a datetimeFigureOut field with the caller's field
     * id.
     */
    private static void addDatePlaceholder(XmlNode shapeTree, TextBuffer3 id, TextBuffer3 name, TextBuffer3 fieldId, boolean master) {
        TextBuffer3 idx = master ? new TextBuffer3("2") : new TextBuffer3("10");
        TextBuffer3 x = master ? new TextBuffer3("457200") : null;
        TextBuffer3 y = master ? new TextBuffer3("6356350") : null;
        TextBuffer3 cx = master ? new TextBuffer3("2133600") : null;
        TextBuffer3 cy = master ? new TextBuffer3("365125") : null;
        XmlNode sp = addPlaceholderShape(shapeTree, master, id, name, new TextBuffer3("dt"), new TextBuffer3("half"), idx, x, y, cx, cy, true, false, new TextBuffer3("l"), true);
        XmlNode p = sp.createChild("a:p", false);
        XmlNode fld = p.createChild("a:fld", false);
        // The field id comes from the caller, so the master and the layouts each pass their own,
        // as writeSlideMasterXml and the layout builders do.
        fld.setAttribute("id", fieldId);
        fld.setAttribute("type", new TextBuffer3("datetimeFigureOut"));
        XmlNode rPr = fld.createChild("a:rPr", false);
        rPr.setAttribute("lang", new TextBuffer3("en-GB"));
        rPr.setAttribute("smtClean", CurrencySymbols.cachedDigitText(1));
        fld.createChild("a:pPr", false);
        XmlNode t = fld.createChild("a:t", false);
        t.setNamespace(new TextBuffer3("01/01/12"));
        p.addChildWithAttr("a:endParaRPr", "lang", new TextBuffer3("en-GB"));
    }

    /**
     * Footer placeholder: idx 3 on a master, with the frame 3124200, 6356350, 2895600 × 365125 and
     * centered, tinted 12 pt text; idx 11 on a layout, with no frame. It holds only an empty
     * paragraph.
     */
    private static void addFooterPlaceholder(XmlNode shapeTree, TextBuffer3 id, TextBuffer3 name, boolean master) {
        TextBuffer3 idx = master ? new TextBuffer3("3") : new TextBuffer3("11");
        TextBuffer3 x = master ? new TextBuffer3("3124200") : null;
        TextBuffer3 y = master ? new TextBuffer3("6356350") : null;
        TextBuffer3 cx = master ? new TextBuffer3("2895600") : null;
        TextBuffer3 cy = master ? new TextBuffer3("365125") : null;
        XmlNode sp = addPlaceholderShape(shapeTree, master, id, name, new TextBuffer3("ftr"), new TextBuffer3("quarter"), idx, x, y, cx, cy, true, false, new TextBuffer3("ctr"), true);
        XmlNode p = sp.createChild("a:p", false);
        p.addChildWithAttr("a:endParaRPr", "lang", new TextBuffer3("en-GB"));
    }

    /**
     * Slide number placeholder: idx 4 on a master, right-aligned at 6553200, 6356350, 2133600 ×
     * 365125; idx 12 on a layout. Its paragraph holds a slidenum field whose text is "<#>".
     */
    private static void addSlideNumberPlaceholder(XmlNode shapeTree, TextBuffer3 id, TextBuffer3 name, TextBuffer3 fieldId, boolean master) {
        TextBuffer3 idx = master ? new TextBuffer3("4") : new TextBuffer3("12");
        TextBuffer3 x = master ? new TextBuffer3("6553200") : null;
        TextBuffer3 y = master ? new TextBuffer3("6356350") : null;
        TextBuffer3 cx = master ? new TextBuffer3("2133600") : null;
        TextBuffer3 cy = master ? new TextBuffer3("365125") : null;
        XmlNode sp = addPlaceholderShape(shapeTree, master, id, name, new TextBuffer3("sldNum"), new TextBuffer3("quarter"), idx, x, y, cx, cy, true, false, new TextBuffer3("r"), true);
        XmlNode p = sp.createChild("a:p", false);
        XmlNode fld = p.createChild("a:fld", false);
        fld.setAttribute("id", fieldId);
        fld.setAttribute("type", new TextBuffer3("slidenum"));
        XmlNode rPr = fld.createChild("a:rPr", false);
        rPr.setAttribute("lang", new TextBuffer3("en-GB"));
        rPr.setAttribute("smtClean", CurrencySymbols.cachedDigitText(1));
        fld.createChild("a:pPr", false);
        XmlNode t = fld.createChild("a:t", false);
        t.setNamespace(new TextBuffer3("<#>"));
        p.addChildWithAttr("a:endParaRPr", "lang", new TextBuffer3("en-GB"));
    }

    /**
     * Notes master header at the top left, 2971800 × 457200 EMU (3.25 × 0.5 in), with no idx, no
     * anchor or autofit, and left-aligned 12 pt text without a tint.
     */
    private static void addHeaderPlaceholder(XmlNode shapeTree) {
        TextBuffer3 id = new TextBuffer3("2");
        TextBuffer3 name = new TextBuffer3("Header Placeholder 1");
        TextBuffer3 type = new TextBuffer3("hdr");
        TextBuffer3 size = new TextBuffer3("quarter");
        TextBuffer3 x = new TextBuffer3("0");
        TextBuffer3 y = new TextBuffer3("0");
        TextBuffer3 cx = new TextBuffer3("2971800");
        TextBuffer3 cy = new TextBuffer3("457200");
        TextBuffer3 align = new TextBuffer3("l");
        TextBuffer3 lang = new TextBuffer3("en-GB");
        XmlNode sp = addPlaceholderShape(shapeTree, true, id, name, type, size, null, x, y, cx, cy, false, false, align, false);
        XmlNode p = sp.createChild(new TextBuffer3("a:p"), false);
        p.addChildWithAttr(new TextBuffer3("a:endParaRPr"), new TextBuffer3("lang"), lang);
    }

    /**
     * Notes master date at the top right with idx 1: starting at 3884613 and 2971800 wide, it ends
     * at 6856413, inside the 6858000 EMU notes width set in createPresentationXml. Its field has
     * an empty a:t.
     */
    private static void addMasterDatePlaceholder(XmlNode shapeTree) {
        TextBuffer3 idx = new TextBuffer3("1");
        TextBuffer3 x = new TextBuffer3("3884613");
        TextBuffer3 y = new TextBuffer3("0");
        TextBuffer3 cx = new TextBuffer3("2971800");
        TextBuffer3 cy = new TextBuffer3("457200");
        XmlNode sp = addPlaceholderShape(shapeTree, true, new TextBuffer3("3"), new TextBuffer3("Date Placeholder 2"), new TextBuffer3("dt"), null, idx, x, y, cx, cy, false, false, new TextBuffer3("r"), false);
        XmlNode p = sp.createChild(new TextBuffer3("a:p"), false);
        XmlNode fld = p.createChild(new TextBuffer3("a:fld"), false);
        fld.setAttribute("id", new TextBuffer3("{43F3D5DB-3C65-4AD5-8BDE-51B8E0630213}"));
        fld.setAttribute("type", new TextBuffer3("datetimeFigureOut"));
        XmlNode rPr = fld.createChild(new TextBuffer3("a:rPr"), false);
        rPr.setAttribute("lang", new TextBuffer3("en-GB"));
        rPr.setAttribute("smtClean", CurrencySymbols.cachedDigitText(1));
        fld.createChild(new TextBuffer3("a:t"), false);
        p.addChildWithAttr(new TextBuffer3("a:endParaRPr"), new TextBuffer3("lang"), new TextBuffer3("en-GB"));
    }

    /**
     * The notes page's slide image is built by hand rather than through addPlaceholderShape,
     * because it needs rotation and aspect locks, an explicit a:noFill and a 12700 EMU (1 pt)
     * black outline. Its 4572000 × 3429000 frame is exactly half the 9144000 × 6858000 slide, so
     * it keeps the slide's 4:3 ratio.
     */
    private static void addSlideImagePlaceholder(XmlNode shapeTree) {
        TextBuffer3 id = new TextBuffer3("4");
        TextBuffer3 name = new TextBuffer3("Slide Image Placeholder 3");
        TextBuffer3 type = new TextBuffer3("sldImg");
        TextBuffer3 idx = new TextBuffer3("2");
        // x 1143000 centers the image on the 6858000 EMU notes width: (6858000 − 4572000) / 2 =
        // 1143000.
        TextBuffer3 x = new TextBuffer3("1143000");
        TextBuffer3 y = new TextBuffer3("685800");
        TextBuffer3 cx = new TextBuffer3("4572000");
        TextBuffer3 cy = new TextBuffer3("3429000");
        XmlNode sp = shapeTree.createChild(new TextBuffer3("p:sp"), false);
        XmlNode nvSpPr = sp.createChild(new TextBuffer3("p:nvSpPr"), false);
        XmlNode cNvPr = nvSpPr.createChild(new TextBuffer3("p:cNvPr"), false);
        cNvPr.setAttribute("id", id);
        cNvPr.setAttribute("name", name);
        XmlNode cNvSpPr = nvSpPr.createChild(new TextBuffer3("p:cNvSpPr"), false);
        XmlNode spLocks = cNvSpPr.addChildWithAttr(new TextBuffer3("a:spLocks"), new TextBuffer3("noGrp"), CurrencySymbols.cachedDigitText(2));
        spLocks.setAttribute("noRot", new TextBuffer3("1"));
        spLocks.setAttribute("noChangeAspect", new TextBuffer3("1"));
        XmlNode nvPr = nvSpPr.createChild(new TextBuffer3("p:nvPr"), false);
        XmlNode ph = nvPr.addChildWithAttr(new TextBuffer3("p:ph"), new TextBuffer3("type"), type);
        ph.setAttribute("idx", idx);
        XmlNode spPr = sp.createChild(new TextBuffer3("p:spPr"), false);
        XmlNode xfrm = spPr.createChild(new TextBuffer3("a:xfrm"), false);
        XmlNode off = xfrm.createChild(new TextBuffer3("a:off"), false);
        off.setAttribute("x", x);
        off.setAttribute("y", y);
        XmlNode ext = xfrm.createChild(new TextBuffer3("a:ext"), false);
        ext.setAttribute("cx", cx);
        ext.setAttribute("cy", cy);
        XmlNode prstGeom = spPr.addChildWithAttr(new TextBuffer3("a:prstGeom"), new TextBuffer3("prst"), new TextBuffer3("rect"));
        prstGeom.createChild(new TextBuffer3("a:avLst"), false);
        spPr.createChild(new TextBuffer3("a:noFill"), false);
        XmlNode ln = spPr.addChildWithAttr(new TextBuffer3("a:ln"), new TextBuffer3("w"), new TextBuffer3("12700"));
        XmlNode solidFill = ln.createChild(new TextBuffer3("a:solidFill"), false);
        solidFill.addChildWithAttr(new TextBuffer3("a:prstClr"), new TextBuffer3("val"), new TextBuffer3("black"));
        XmlNode txBody = sp.createChild(new TextBuffer3("p:txBody"), false);
        XmlNode bodyPr = txBody.createChild(new TextBuffer3("a:bodyPr"), false);
        bodyPr.setAttribute("vert", new TextBuffer3("horz"));
        bodyPr.setAttribute("lIns", new TextBuffer3("91440"));
        bodyPr.setAttribute("tIns", new TextBuffer3("45720"));
        bodyPr.setAttribute("rIns", new TextBuffer3("91440"));
        bodyPr.setAttribute("bIns", new TextBuffer3("45720"));
        bodyPr.setAttribute("rtlCol", CurrencySymbols.cachedDigitText(1));
        bodyPr.setAttribute("anchor", new TextBuffer3("ctr"));
        txBody.createChild(new TextBuffer3("a:lstStyle"), false);
        XmlNode p = txBody.createChild(new TextBuffer3("a:p"), false);
        p.addChildWithAttr(new TextBuffer3("a:endParaRPr"), new TextBuffer3("lang"), new TextBuffer3("en-GB"));
    }

    /**
     * Notes text body, idx 3, at 685800, 4343400 with size 5486400 × 4114800: 0.75 in margins on
     * the 7.5 in notes width, starting 228600 EMU (0.25 in) below the slide image, which ends at
     * 685800 + 3429000 = 4114800.
     */
    private static void addNotesBodyPlaceholder(XmlNode shapeTree) {
        XmlNode sp = addPlaceholderShape(shapeTree, true, new TextBuffer3("5"), new TextBuffer3("Notes Placeholder 4"), new TextBuffer3("body"), new TextBuffer3("quarter"), new TextBuffer3("3"), new TextBuffer3("685800"), new TextBuffer3("4343400"), new TextBuffer3("5486400"), new TextBuffer3("4114800"), false, true, null, true);
        addTextParagraph(sp, CurrencySymbols.cachedDigitText(1), new TextBuffer3("Click to edit Master text styles"), false, null);
        addTextParagraph(sp, CurrencySymbols.cachedDigitText(2), new TextBuffer3("Second level"), false, null);
        addTextParagraph(sp, new TextBuffer3("2"), new TextBuffer3("Third level"), false, null);
        addTextParagraph(sp, new TextBuffer3("3"), new TextBuffer3("Fourth level"), false, null);
        addTextParagraph(sp, new TextBuffer3("4"), new TextBuffer3("Fifth level"), true, null);
    }

    /**
     * Notes footer, idx 4, at the bottom left: y 8685213 plus height 457200 is 9142413, inside the
     * 9144000 EMU notes height. Left-aligned and not tinted.
     */
    private static void addNotesFooterPlaceholder(XmlNode shapeTree) {
        XmlNode sp = addPlaceholderShape(shapeTree, true, new TextBuffer3("6"), new TextBuffer3("Footer Placeholder 5"), new TextBuffer3("ftr"), new TextBuffer3("quarter"), new TextBuffer3("4"), new TextBuffer3("0"), new TextBuffer3("8685213"), new TextBuffer3("2971800"), new TextBuffer3("457200"), false, false, new TextBuffer3("l"), false);
        XmlNode p = sp.createChild(new TextBuffer3("a:p"), false);
        p.addChildWithAttr(new TextBuffer3("a:endParaRPr"), new TextBuffer3("lang"), new TextBuffer3("en-GB"));
    }

    /**
     * Notes slide number, idx 5, in the bottom right at the footer's height, holding a slidenum
     * field; its field has a:rPr and a:t but no a:pPr.
     */
    private static void addNotesSlideNumberPlaceholder(XmlNode shapeTree) {
        XmlNode sp = addPlaceholderShape(shapeTree, true, new TextBuffer3("7"), new TextBuffer3("Slide Number Placeholder 6"), new TextBuffer3("sldNum"), new TextBuffer3("quarter"), new TextBuffer3("5"), new TextBuffer3("3884613"), new TextBuffer3("8685213"), new TextBuffer3("2971800"), new TextBuffer3("457200"), false, false, new TextBuffer3("r"), false);
        XmlNode p = sp.createChild(new TextBuffer3("a:p"), false);
        XmlNode fld = p.createChild(new TextBuffer3("a:fld"), false);
        fld.setAttribute("id", new TextBuffer3("{EDB10A8C-B7D2-4859-8ED9-DEFFCD669897}"));
        fld.setAttribute("type", new TextBuffer3("slidenum"));
        XmlNode rPr = fld.createChild(new TextBuffer3("a:rPr"), false);
        rPr.setAttribute("lang", new TextBuffer3("en-GB"));
        rPr.setAttribute("smtClean", CurrencySymbols.cachedDigitText(1));
        XmlNode t = fld.createChild(new TextBuffer3("a:t"), false);
        t.setNamespace(new TextBuffer3("<#>"));
        p.addChildWithAttr(new TextBuffer3("a:endParaRPr"), new TextBuffer3("lang"), new TextBuffer3("en-GB"));
    }

    /**
     * Adds a:lvl{level}pPr to a list style. A marL also sets the first-line indent, centers the
     * level and turns bullets off, the subtitle styling; fontSize sets a:defRPr sz; tinted colors
     * the text tx1 with a:tint 75000, 75% in thousandths of a percent.
     */
    private static void addListStyleLevel(XmlNode lstStyle, int level, TextBuffer3 marL, TextBuffer3 fontSize, boolean tinted) {
        // formatIndex puts the level into the tag: level 3 gives "a:lvl3pPr".
        TextBuffer3 tag = CurrencySymbols.formatIndex(new TextBuffer3("a:lvl%dpPr"), level);
        XmlNode levelNode = lstStyle.createChild(tag, false);
        if (tag != null) tag.release();
        if (marL != null) {
            levelNode.setAttribute("marL", marL);
            levelNode.setAttribute("indent", CurrencySymbols.cachedDigitText(1));
            levelNode.setAttribute("algn", new TextBuffer3("ctr"));
            levelNode.createChild("a:buNone", false);
        }
        XmlNode defRPr = levelNode.createChild("a:defRPr", false);
        if (fontSize != null) {
            defRPr.setAttribute("sz", fontSize);
        }
        if (tinted) {
            XmlNode solidFill = defRPr.createChild(new TextBuffer3("a:solidFill"), false);
            XmlNode schemeClr = solidFill.addChildWithAttr(new TextBuffer3("a:schemeClr"), new TextBuffer3("val"), new TextBuffer3("tx1"));
            schemeClr.addChildWithAttr(new TextBuffer3("a:tint"), new TextBuffer3("val"), new TextBuffer3("75000"));
        }
    }

    /**
     * Maps the color roles onto theme colors: backgrounds 1 and 2 to light 1 and 2, texts 1 and 2
     * to dark 1 and 2, and accents and hyperlinks to themselves. Used by the slide master and the
     * notes master; layouts built here carry a:masterClrMapping instead.
     */
    private static void addColorMap(XmlNode root) {
        XmlNode clrMap = root.createChild(new TextBuffer3("p:clrMap"), false);
        clrMap.setAttribute("bg1", new TextBuffer3("lt1"));
        clrMap.setAttribute("tx1", new TextBuffer3("dk1"));
        clrMap.setAttribute("bg2", new TextBuffer3("lt2"));
        clrMap.setAttribute("tx2", new TextBuffer3("dk2"));
        clrMap.setAttribute("accent1", new TextBuffer3("accent1"));
        clrMap.setAttribute("accent2", new TextBuffer3("accent2"));
        clrMap.setAttribute("accent3", new TextBuffer3("accent3"));
        clrMap.setAttribute("accent4", new TextBuffer3("accent4"));
        clrMap.setAttribute("accent5", new TextBuffer3("accent5"));
        clrMap.setAttribute("accent6", new TextBuffer3("accent6"));
        clrMap.setAttribute("hlink", new TextBuffer3("hlink"));
        clrMap.setAttribute("folHlink", new TextBuffer3("folHlink"));
    }

    /**
     * Finds the color mapping that applies to a part. A TimelineHolder, as createSlideMasterPart
     * makes for the master, and a notes master use their own p:clrMap; a layout (SlideMasterPart)
     * or a slide's layout is checked for a:overrideClrMapping under p:clrMapOvr, then its master's
     * p:clrMap; a notes slide uses its master's. A layout from createLayoutDocument holds
     * a:masterClrMapping, so the master's map is returned. Every part reference taken here is
     * released before returning.
     */
    public static XmlNode getClrMapTagNode(BasePart part) {
        SlideMasterPart layoutPart = null;
        BasePart masterPart = null;
        if (part instanceof TimelineHolder) {
            masterPart = (BasePart) (part == null ? null : part.retain());
        } else {
            if (part instanceof SlideMasterPart) {
                layoutPart = (SlideMasterPart) (part == null ? null : part.retain());
            } else if (part instanceof SlidePart) {
                // The layout from getLayout is released at the end along with the retained
                // references.
                layoutPart = ((SlidePart) part).getLayout();
            } else if (part instanceof NotesMasterPart) {
                masterPart = (NotesMasterPart) (part == null ? null : part.retain());
            } else if (part instanceof NotesPart) {
                masterPart = ((NotesPart) part).getMaster();
            }
            // A layout, or a slide through its layout, reaches the master only here.
            if (masterPart == null && layoutPart != null) {
                masterPart = layoutPart.getMaster();
            }
        }
        XmlNode clrMap = null;
        XmlNode clrMapOvr;
        if (layoutPart != null && (clrMapOvr = layoutPart.cachedPart.standaloneAttr.findChild(new TextBuffer3("p:clrMapOvr"), 0)) != null) {
            clrMap = clrMapOvr.findChild(new TextBuffer3("a:overrideClrMapping"), 0);
        }
        if (clrMap == null && masterPart != null) {
            clrMap = masterPart.cachedPart.standaloneAttr.findChild("p:clrMap", 0);
        }
        if (layoutPart != null) layoutPart.release();
        if (masterPart != null) masterPart.release();
        return clrMap;
    }

    /**
     * Adds a new layout to master and returns it. Layout number N is the count of p:sldLayoutId
     * entries plus one and its id the last entry's id plus one; it is registered as
     * /ppt/slideLayouts/slideLayoutN.xml with a content type override, a relationship from the
     * master, a p:sldLayoutId in the master and an entry in master.sequence. Example: with two
     * layouts, the last with id 2147483650, the new one is slideLayout3.xml with id 2147483651.
     */
    public static SlideMasterPart createSlideLayout(SlideLayoutType layoutType, PresentationPackage presentationPackage, TimelineHolder master) {
        int layoutNumber = 1;
        // writeSlideMasterXml created this list, so masters built here have it.
        XmlNode layoutIdList = master.cachedPart.standaloneAttr.findChild("p:sldLayoutIdLst", 0);
        ObjectList children;
        TextBuffer3 layoutId;
        // A null children list takes the first-layout branch.
        if ((children = layoutIdList.children) != null) {
            int count = CurrencySymbols.sizeOf((NodeArray) children);
            layoutNumber = count + 1;
            // The last p:sldLayoutId holds the highest id so far, since each new one is appended
            // with the next value.
            XmlNode lastLayoutId = (XmlNode) CurrencySymbols.itemAtRaw(children, count - 1);
            ObjectHolder4 holder = new ObjectHolder4();
            lastLayoutId.readAttribute("id", holder);
            TextBuffer3 lastId = holder.takeText();
            // Read as a long, since ids near 2^31 exceed the int range.
            long lastIdValue = lastId.toLong();
            if (lastId != null) lastId.release();
            holder.release();
            layoutId = new TextBuffer3().format(new TextBuffer3("%d"), new Object[] {lastIdValue + 1L});
        } else {
            // First layout of the master: one above the master's 2147483648.
            layoutId = CurrencySymbols.fromString("2147483649", false);
        }
        TextBuffer3 partName = CurrencySymbols.formatPath("/ppt/slideLayouts/slideLayout%d.xml", layoutNumber);
        ContentOverride override = new ContentOverride();
        // The same partName text is used by the override and, retained, by the layout part.
        override.partName = partName;
        override.contentType = CurrencySymbols.copyOrDefault(new TextBuffer3("application/vnd.openxmlformats-officedocument.presentationml.slideLayout+xml"), false, TriState._invalid_bool);
        // Written into the Types document and also kept in slideLayouts.
        presentationPackage.contentTypes.writeOverride(override);
        CurrencySymbols.addItem(((PresentationParts) presentationPackage.contentTypes).slideLayouts, override, false);
        TextBuffer3 target = CurrencySymbols.formatPath("../slideLayouts/slideLayout%d.xml", layoutNumber);
        // Target relative to /ppt/slideMasters/, the master's folder.
        TextBuffer3 relId = master.relations.addRelationship(new TextBuffer3("http://schemas.openxmlformats.org/officeDocument/2006/relationships/slideLayout"), target, 1);
        if (target != null) target.release();
        XmlNode layoutIdNode = layoutIdList.createChild(new TextBuffer3("p:sldLayoutId"), false);
        layoutIdNode.setAttribute("id", layoutId);
        // r:id ties the p:sldLayoutId to the relationship just added to the master.
        layoutIdNode.setAttribute("r:id", relId);
        SlideMasterPart layoutPart = new SlideMasterPart(presentationPackage);
        // Parsed from the new p:sldLayoutId, as the master was from its p:sldMasterId.
        layoutPart.parse(layoutIdNode);
        layoutPart.partName = (TextBuffer3) (partName == null ? null : partName.retain());
        layoutPart.master = master;
        CurrencySymbols.addItem(master.sequence, layoutPart, false);
        layoutPart.relations = new SlideRelationships();
        layoutPart.relations.getPart();
        // Each layout links back to the single master path that createSlideMasterPart uses.
        TextBuffer3 masterRel = layoutPart.relations.addRelationship(new TextBuffer3("http://schemas.openxmlformats.org/officeDocument/2006/relationships/slideMaster"), new TextBuffer3("../slideMasters/slideMaster1.xml"), 1);
        if (masterRel != null) masterRel.release();
        layoutPart.cachedPart = createLayoutDocument(layoutType);
        // layoutId and relId have been set as attributes and are released afterwards; partName is
        // not, as the override and the part keep it.
        if (layoutId != null) layoutId.release();
        if (relId != null) relId.release();
        return layoutPart;
    }

    // Zero-based layout index taken from the number in the "slideLayouts/slideLayoutN.xml" part name.
    public static int getLayoutNumber(SlideMasterPart layoutPart) {
        // Example: "/ppt/slideLayouts/slideLayout3.xml" gives tail "3.xml", digits "3" and the
        // result 2; a name without the prefix gives 0, the same as the first layout.
        int number = 0;
        TextBuffer3 prefix = new TextBuffer3("slideLayouts/slideLayout");
        int start = CurrencySymbols.indexOfText(layoutPart.partName, prefix);
        if (-1 != start) {
            int numberStart = start + CurrencySymbols.lengthOf(prefix);
            MutableText tail = CurrencySymbols.substringFrom(layoutPart.partName, numberStart);
            // Cut at the first dot so only the digits before ".xml" are parsed.
            int dot = CurrencySymbols.indexOfChar((TextBuffer3) tail, '.');
            MutableText digits = CurrencySymbols.truncate(tail, dot);
            number = digits.toInt() - 1;
            if (digits != null) digits.release();
            if (tail != null) tail.release();
        }
        return number;
    }

    /**
     * Builds the p:sldLayout document of a new layout: the type attribute and the p:cSld content
     * follow layoutType, with title, obj, twoObj and blank each paired with the builder of the
     * same kind, and any other type falling back to blank. It ends with p:clrMapOvr holding
     * a:masterClrMapping, so the layout keeps the master's color map, as getClrMapTagNode reads
     * it.
     */
    private static XmlDeclaration createLayoutDocument(SlideLayoutType layoutType) {
        XmlDeclaration document = new XmlDeclaration();
        ChartPartConverter.initDeclaration(document.encodingAttr);
        ((ShapeProps) document.standaloneAttr).setHandle(new TextBuffer3("p:sldLayout"));
        document.standaloneAttr.setAttribute("xmlns:p", new TextBuffer3("http://schemas.openxmlformats.org/presentationml/2006/main"));
        document.standaloneAttr.setAttribute("xmlns:r", new TextBuffer3("http://schemas.openxmlformats.org/officeDocument/2006/relationships"));
        document.standaloneAttr.setAttribute("xmlns:a", new TextBuffer3("http://schemas.openxmlformats.org/drawingml/2006/main"));
        TextBuffer3 type;
        // Layout types map to the PresentationML names title, obj, twoObj and blank.
        if (SlideLayoutType.SL_LayoutTitle == layoutType) {
            type = new TextBuffer3("title");
        } else if (SlideLayoutType.SL_LayoutTitleAndObject == layoutType) {
            type = new TextBuffer3("obj");
        } else if (SlideLayoutType.SL_LayoutTwoObjects == layoutType) {
            type = new TextBuffer3("twoObj");
        } else if (SlideLayoutType.SL_LayoutBlank == layoutType) {
            type = new TextBuffer3("blank");
        } else {
            type = new TextBuffer3("blank");
        }
        document.standaloneAttr.setAttribute("type", type);
        document.standaloneAttr.setAttribute("preserve", CurrencySymbols.cachedDigitText(2));
        XmlNode cSld = document.standaloneAttr.createChild(new TextBuffer3("p:cSld"), false);
        // The same branches as above select the shape builder, so type attribute and content
        // always agree.
        if (SlideLayoutType.SL_LayoutTitle == layoutType) {
            applyTitleSlideLayout(cSld);
        } else if (SlideLayoutType.SL_LayoutTitleAndObject == layoutType) {
            applyTitleContentLayout(cSld);
        } else if (SlideLayoutType.SL_LayoutTwoObjects == layoutType) {
            applyTwoContentLayout(cSld);
        } else {
            applyBlankLayout(cSld);
        }
        // The color map override follows p:cSld in the layout element.
        XmlNode clrMapOvr = document.standaloneAttr.createChild(new TextBuffer3("p:clrMapOvr"), false);
        clrMapOvr.createChild(new TextBuffer3("a:masterClrMapping"), false);
        return document;
    }

    /**
     * Adds one a:lvl{level}pPr to a master text style. marL and indent are written only when
     * given; alignment, a 914400 EMU (1 in) default tab and the line-break and punctuation flags
     * always. With spacingAndBullets, space before as a percentage and either an Arial bullet
     * character or a:buNone follow; then a:defRPr with the size, kerning from 12 pt (kern 1200),
     * color tx1 and the major theme fonts +mj-lt, +mj-ea and +mj-cs.
     */
    private static void addStyleLevel(XmlNode style, int level,
                                      TextBuffer3 marL, TextBuffer3 indent, TextBuffer3 align,
                                      boolean spacingAndBullets, TextBuffer3 spaceBefore, TextBuffer3 bulletChar,
                                      TextBuffer3 fontSize) {
        TextBuffer3 tag = CurrencySymbols.formatIndex(new TextBuffer3("a:lvl%dpPr"), level);
        XmlNode levelNode = style.createChild(tag, false);
        if (tag != null) tag.release();
        // A null marL or indent leaves the attribute off, so the value is inherited; the title
        // level passes neither.
        if (marL != null) {
            levelNode.setAttribute("marL", marL);
        }
        if (indent != null) {
            levelNode.setAttribute("indent", indent);
        }
        // align is always written, so each caller passes one.
        levelNode.setAttribute("algn", align);
        levelNode.setAttribute("defTabSz", new TextBuffer3("914400"));
        levelNode.setAttribute("rtl", CurrencySymbols.cachedDigitText(1));
        levelNode.setAttribute("eaLnBrk", CurrencySymbols.cachedDigitText(2));
        levelNode.setAttribute("latinLnBrk", CurrencySymbols.cachedDigitText(1));
        levelNode.setAttribute("hangingPunct", CurrencySymbols.cachedDigitText(2));
        // The children are made in the order the DrawingML schema lists them: spacing, bullet
        // font, bullet, then run properties.
        if (spacingAndBullets) {
            XmlNode spcBef = levelNode.createChild("a:spcBef", false);
            spcBef.addChildWithAttr("a:spcPct", "val", spaceBefore);
            // A bullet character needs its font first: a:buFont precedes a:buChar.
            if (bulletChar != null) {
                XmlNode buFont = levelNode.createChild("a:buFont", false);
                buFont.setAttribute("typeface", new TextBuffer3("Arial"));
                buFont.setAttribute("pitchFamily", new TextBuffer3("34"));
                buFont.setAttribute("charset", CurrencySymbols.cachedDigitText(1));
                levelNode.addChildWithAttr("a:buChar", "char", bulletChar);
            } else {
                levelNode.createChild("a:buNone", false);
            }
        }
        XmlNode defRPr = levelNode.createChild("a:defRPr", false);
        defRPr.setAttribute("sz", fontSize);
        defRPr.setAttribute("kern", new TextBuffer3("1200"));
        XmlNode solidFill = defRPr.createChild("a:solidFill", false);
        solidFill.addChildWithAttr("a:schemeClr", "val", new TextBuffer3("tx1"));
        defRPr.addChildWithAttr("a:latin", "typeface", new TextBuffer3("+mj-lt"));
        defRPr.addChildWithAttr("a:ea", "typeface", new TextBuffer3("+mj-ea"));
        defRPr.addChildWithAttr("a:cs", "typeface", new TextBuffer3("+mj-cs"));
    }

    // Builds a p:sp placeholder and returns its p:txBody.
    private static XmlNode addPlaceholderShape(XmlNode shapeTree, boolean master, TextBuffer3 id,
                                                  TextBuffer3 name, TextBuffer3 type,
                                                  TextBuffer3 size, TextBuffer3 idx,
                                                  TextBuffer3 x, TextBuffer3 y,
                                                  TextBuffer3 cx, TextBuffer3 cy,
                                                  boolean anchorCenter, boolean normAutofit,
                                                  TextBuffer3 align, boolean tinted) {
        // Parameters set only what they are given: type, sz and idx of p:ph each when non-null,
        // and the frame only when all four coordinates are non-null. master adds what a master
        // placeholder defines outright: rectangle geometry, body insets of 91440 and 45720 EMU
        // (0.1 and 0.05 in), the optional centered anchor and normAutofit, and with an align a 12
        // pt first list level, tinted to 75% when asked. Without master, p:spPr and a:bodyPr stay
        // empty and all of this is inherited.
        XmlNode sp = shapeTree.createChild("p:sp", false);
        XmlNode nvSpPr = sp.createChild("p:nvSpPr", false);
        XmlNode cNvPr = nvSpPr.createChild("p:cNvPr", false);
        cNvPr.setAttribute("id", id);
        cNvPr.setAttribute("name", name);
        XmlNode cNvSpPr = nvSpPr.createChild("p:cNvSpPr", false);
        // a:spLocks noGrp is set on every placeholder made here.
        cNvSpPr.addChildWithAttr("a:spLocks", "noGrp", CurrencySymbols.cachedDigitText(2));
        XmlNode nvPr = nvSpPr.createChild("p:nvPr", false);
        XmlNode ph = nvPr.createChild("p:ph", false);
        if (type != null) {
            ph.setAttribute("type", type);
        }
        if (size != null) {
            ph.setAttribute("sz", size);
        }
        if (idx != null) {
            ph.setAttribute("idx", idx);
        }
        XmlNode spPr = sp.createChild("p:spPr", false);
        // A partial frame writes no a:xfrm, so the placeholder keeps the frame it inherits.
        if (x != null && y != null && cx != null && cy != null) {
            XmlNode xfrm = spPr.createChild("a:xfrm", false);
            XmlNode off = xfrm.createChild("a:off", false);
            off.setAttribute("x", x);
            off.setAttribute("y", y);
            XmlNode ext = xfrm.createChild("a:ext", false);
            ext.setAttribute("cx", cx);
            ext.setAttribute("cy", cy);
        }
        // Geometry only on masters; layouts and slides inherit it.
        if (master) {
            XmlNode prstGeom = spPr.addChildWithAttr("a:prstGeom", "prst", new TextBuffer3("rect"));
            prstGeom.createChild("a:avLst", false);
        }
        XmlNode txBody = sp.createChild("p:txBody", false);
        XmlNode bodyPr = txBody.createChild("a:bodyPr", false);
        if (master) {
            bodyPr.setAttribute("vert", new TextBuffer3("horz"));
            bodyPr.setAttribute("lIns", new TextBuffer3("91440"));
            bodyPr.setAttribute("tIns", new TextBuffer3("45720"));
            bodyPr.setAttribute("rIns", new TextBuffer3("91440"));
            bodyPr.setAttribute("bIns", new TextBuffer3("45720"));
            bodyPr.setAttribute("rtlCol", CurrencySymbols.cachedDigitText(1));
            if (anchorCenter) {
                bodyPr.setAttribute("anchor", new TextBuffer3("ctr"));
            }
            if (normAutofit) {
                bodyPr.createChild("a:normAutofit", false);
            }
        }
        XmlNode lstStyle = txBody.createChild("a:lstStyle", false);
        if (master && align != null) {
            XmlNode lvl1pPr = lstStyle.addChildWithAttr("a:lvl1pPr", "algn", align);
            XmlNode defRPr = lvl1pPr.addChildWithAttr("a:defRPr", "sz", new TextBuffer3("1200"));
            if (tinted) {
                XmlNode solidFill = defRPr.createChild(new TextBuffer3("a:solidFill"), false);
                XmlNode schemeClr = solidFill.addChildWithAttr(new TextBuffer3("a:schemeClr"), new TextBuffer3("val"), new TextBuffer3("tx1"));
                schemeClr.addChildWithAttr(new TextBuffer3("a:tint"), new TextBuffer3("val"), new TextBuffer3("75000"));
            }
        }
        // Callers add paragraphs to this text body, after a:lstStyle.
        return txBody;
    }

    /**
     * Appends an a:p holding one run in language en-US. level sets a:pPr lvl when given;
     * endParagraph adds an a:endParaRPr in en-GB after the run. The text reaches the a:t element
     * through setNamespace.
     */
    private static void addTextParagraph(XmlNode txBody, TextBuffer3 level, TextBuffer3 text, boolean endParagraph, TextBuffer3 extra) {
        XmlNode p = txBody.createChild("a:p", false);
        if (level != null) {
            p.addChildWithAttr("a:pPr", "lvl", level);
        }
        XmlNode r = p.createChild("a:r", false);
        XmlNode rPr = r.createChild("a:rPr", false);
        rPr.setAttribute("lang", new TextBuffer3("en-US"));
        rPr.setAttribute("smtClean", CurrencySymbols.cachedDigitText(1));
        XmlNode t = r.createChild("a:t", false);
        t.setNamespace(text);
        if (endParagraph) {
            p.addChildWithAttr("a:endParaRPr", "lang", new TextBuffer3("en-GB"));
        }
    }

    /**
     * One level of the presentation's p:defaultTextStyle: left-aligned at the given margin, 18 pt
     * with kerning from 12 pt, color tx1 and the minor theme fonts +mn-lt, +mn-ea and +mn-cs,
     * where the master's level styles use the major ones.
     */
    private static void addDefaultTextLevel(XmlNode defaultTextStyle, int level, TextBuffer3 marL) {
        TextBuffer3 tag = CurrencySymbols.formatIndex(new TextBuffer3("a:lvl%dpPr"), level);
        XmlNode levelNode = defaultTextStyle.createChild(tag, false);
        if (tag != null) tag.release();
        levelNode.setAttribute("marL", marL);
        levelNode.setAttribute("algn", new TextBuffer3("l"));
        levelNode.setAttribute("defTabSz", new TextBuffer3("914400"));
        levelNode.setAttribute("rtl", CurrencySymbols.cachedDigitText(1));
        levelNode.setAttribute("eaLnBrk", CurrencySymbols.cachedDigitText(2));
        levelNode.setAttribute("latinLnBrk", CurrencySymbols.cachedDigitText(1));
        levelNode.setAttribute("hangingPunct", CurrencySymbols.cachedDigitText(2));
        XmlNode defRPr = levelNode.createChild("a:defRPr", false);
        defRPr.setAttribute("sz", new TextBuffer3("1800"));
        defRPr.setAttribute("kern", new TextBuffer3("1200"));
        XmlNode solidFill = defRPr.createChild("a:solidFill", false);
        XmlNode schemeClr = solidFill.createChild("a:schemeClr", false);
        schemeClr.setAttribute("val", new TextBuffer3("tx1"));
        XmlNode latin = defRPr.createChild("a:latin", false);
        latin.setAttribute("typeface", new TextBuffer3("+mn-lt"));
        XmlNode ea = defRPr.createChild("a:ea", false);
        ea.setAttribute("typeface", new TextBuffer3("+mn-ea"));
        XmlNode cs = defRPr.createChild("a:cs", false);
        cs.setAttribute("typeface", new TextBuffer3("+mn-cs"));
    }

    /**
     * Creates the relationships of presentation.xml; every later addRelationship on
     * presentationRels during initPresentationParts depends on it.
     */
    private static void createRelationsPart(PresentationPackage presentationPackage) {
        presentationPackage.presentationRels = new SlideRelationships();
        presentationPackage.presentationRels.getPart();
    }

    /**
     * Returns the shape's a:solidFill under p:spPr, creating either element when absent;
     * setFillColor removes the other fills before calling it.
     */
    private static XmlNode getSolidFillNode(XmlNode shape) {
        XmlNode spPr = shape.getOrAddChild("p:spPr", false);
        return spPr.getOrAddChild("a:solidFill", false, 2);
    }

    /**
     * Writes show as the inverse of hidden, so hidden true marks the slide as not shown.
     */
    public static void setShowFlag(BasePart b, boolean hidden) {
        TextBuffer3 value = ChartPartConverter.boolText(!hidden);
        b.cachedPart.standaloneAttr.setAttribute("show", value);
    }

    /**
     * showMasterSp, written as the inverse of hide, controls whether shapes of the master and
     * layout are drawn on this part.
     */
    public static void setShowMasterShapes(BasePart b, boolean hide) {
        TextBuffer3 value = ChartPartConverter.boolText(!hide);
        b.cachedPart.standaloneAttr.setAttribute("showMasterSp", value);
    }

    /**
     * Removes p:bg so the part takes its background from its layout or master; p:cSld must exist.
     */
    public static void clearBackground(BasePart b) {
        XmlNode cSld = b.cachedPart.standaloneAttr.findChild("p:cSld", 0);
        cSld.removeChild("p:bg");
    }

    /**
     * Sets a solid background color: p:bg is found or inserted at position 0 of p:cSld, ahead of
     * p:spTree as the schema orders them, and p:bgPr gets a solid fill whose srgbClr text comes
     * from rgbText.
     */
    public static void setBackgroundColor2(BasePart b, int rgb) {
        XmlNode cSld = b.cachedPart.standaloneAttr.findChild("p:cSld", 0);
        XmlNode bg = cSld.getOrAddChild("p:bg", false, 0);
        XmlNode bgPr = bg.getOrAddChild("p:bgPr", false);
        XmlNode solidFill = bgPr.getOrAddChild("a:solidFill", false);
        XmlNode srgbClr = solidFill.getOrAddChild("a:srgbClr", false);
        TextBuffer3 color = ChartPartConverter.rgbText(rgb);
        srgbClr.setAttribute("val", color);
        if (color != null) color.release();
        // a:effectLst comes last because p:bgPr needs an effect list after its fill.
        bgPr.getOrAddChild("a:effectLst", false);
    }

    /**
     * Sets a stretched picture background: the image is stored as a media file with an image
     * relationship from this part, any solid or gradient fill in p:bgPr is removed, and an
     * a:blipFill on that relationship takes their place, followed by the effect list.
     */
    public static void setBackgroundImage(BasePart b, Cell image) {
        ObjectHolder4 mediaPath = new ObjectHolder4();
        TextBuffer3 relId = storeImageRelation(b, image, mediaPath);
        // detach hands over the media path that storeImageRelation left in the holder; the path is
        // released once the bytes are written.
        TextBuffer3 path = (TextBuffer3) mediaPath.detach();
        writeImageMedia(b, path, image);
        if (path != null) path.release();
        XmlNode cSld = b.cachedPart.standaloneAttr.findChild("p:cSld", 0);
        XmlNode bg = cSld.getOrAddChild("p:bg", false, 0);
        XmlNode bgPr = bg.getOrAddChild("p:bgPr", false);
        // A background has one fill, so the picture fill replaces solid and gradient fills.
        bgPr.removeChild("a:solidFill");
        bgPr.removeChild("a:gradFill");
        XmlNode blipFill = bgPr.getOrAddChild("a:blipFill", false);
        blipFill.setAttribute("dpi", CurrencySymbols.cachedDigitText(1));
        blipFill.setAttribute("rotWithShape", CurrencySymbols.cachedDigitText(2));
        XmlNode blip = blipFill.getOrAddChild("a:blip", false);
        blip.setAttribute("r:embed", relId);
        blip.setAttribute("cstate", new TextBuffer3("print"));
        blip.getOrAddChild("a:lum", false);
        blipFill.getOrAddChild("a:srcRect", false);
        XmlNode stretch = blipFill.getOrAddChild("a:stretch", false);
        XmlNode fillRect = stretch.getOrAddChild("a:fillRect", false);
        // fillRect l and r are in thousandths of a percent: −12000 stretches the image 12% of the
        // width past both the left and the right edge.
        fillRect.setAttribute("l", new TextBuffer3("-12000"));
        fillRect.setAttribute("r", new TextBuffer3("-12000"));
        bgPr.getOrAddChild("a:effectLst", false);
        if (relId != null) relId.release();
    }

    /**
     * Writes the image bytes into the zip at "ppt/" plus the media path. Example: with a path
     * "media/image3.png", storeImageRelation targets "../media/image3.png" from a slide and the
     * zip entry is "ppt/media/image3.png", the same file.
     */
    private static void writeImageMedia(BasePart b, TextBuffer3 layoutPath, Cell image) {
        MutableText builder = CurrencySymbols.newBuilder(layoutPath, true);
        MutableText entryName = builder == null ? new MutableText() : builder;
        CurrencySymbols.prependText(entryName, new TextBuffer3("ppt/"));
        ByteBlock2 data = image.payload;
        // byteLength gives the number of payload bytes to write.
        PresentationPackage.writeBytes(entryName, data.getData(), CurrencySymbols.byteLength(data), b.document.zipPackage.entries, false);
        if (entryName != null) entryName.release();
    }

    /**
     * Reserves the next image index of the document, forms the media path from the image type's
     * path format, and adds an image relationship whose target is "../" plus that path, relative
     * to the part's folder one level below /ppt. Returns the new relationship id for r:embed; a
     * type with no path format leaves the media path null.
     */
    private static TextBuffer3 storeImageRelation(BasePart b, Cell image, ObjectHolder4 existingRId) {
        TextBuffer3 mediaPath = null;
        // The index is taken even when the type has no path format.
        int imageIndex = b.document.nextImageIndex();
        TextBuffer3 pathFormat;
        if ((pathFormat = ChartPartConverter.imagePathFormat(image.type)) != null) {
            mediaPath = CurrencySymbols.formatIndex(pathFormat, imageIndex);
        }
        SlideRelationships relations = b.getRelations();
        MutableText builder = CurrencySymbols.newBuilder(mediaPath, true);
        MutableText target = builder == null ? new MutableText() : builder;
        CurrencySymbols.prependText(target, new TextBuffer3("../"));
        TextBuffer3 relId = relations.addRelationship(new TextBuffer3("http://schemas.openxmlformats.org/officeDocument/2006/relationships/image"), target, 1);
        if (relations != null) relations.release();
        if (target != null) target.release();
        // The media path is handed out through the holder, not released here. Callers take it with
        // detach and release it after writing the media.
        existingRId.value = mediaPath;
        return relId;
    }

    /**
     * Preset geometry wrappers around addShapeNode: corners are in inches, and the frame runs from
     * (x1, y1) to (x2, y2).
     */
    public static XmlNode addLineShape(BasePart b, double x1, double y1, double x2, double y2) {
        return addShapeNode(b, new TextBuffer3("line"), x1, y1, x2, y2);
    }

    /**
     * Same as addLineShape with the "rect" preset.
     */
    public static XmlNode addRectShape(BasePart b, double x1, double y1, double x2, double y2) {
        return addShapeNode(b, new TextBuffer3("rect"), x1, y1, x2, y2);
    }

    /**
     * A rectangle that is a placeholder of the slide's layout: its p:ph takes the type (that
     * toPlaceholderType reads back; none for an object) and the index.
     */
    public static XmlNode addPlaceholderRect(BasePart b, double x1, double y1, double x2, double y2, PlaceholderType type, int index) {
        // Built as a plain rectangle first; the p:ph then goes under the p:nvPr of its first
        // child, the p:nvSpPr that addShapeNode creates.
        XmlNode sp = addShapeNode(b, new TextBuffer3("rect"), x1, y1, x2, y2);
        XmlNode ph = ((XmlNode) CurrencySymbols.itemAtRaw(sp.children, 0)).findChild("p:nvPr", 0).createChild("p:ph", false);
        String name = null;
        switch (type) {
            case _st_title: name = "title"; break;
            case _st_body: name = "body"; break;
            case _st_center_title: name = "ctrTitle"; break;
            // Center body and subtitle both become subTitle; slide number and master slide number
            // both become sldNum.
            case _st_center_body:
            case _st_sub_title: name = "subTitle"; break;
            case _st_master_date: name = "dt"; break;
            case _st_slide_number:
            case _st_master_slide_number: name = "sldNum"; break;
            case _st_master_footer: name = "ftr"; break;
            case _st_graph: name = "chart"; break;
            case _st_table: name = "tbl"; break;
            case _st_clip_art: name = "clipArt"; break;
            case _st_org_chart: name = "dgm"; break;
            case _st_media: name = "media"; break;
            case _st_picture: name = "pic"; break;
            default: break;
        }
        if (name != null) {
            ph.setAttribute("type", new TextBuffer3(name));
        }
        // idx is written whatever the type.
        ph.setAttribute("idx", CurrencySymbols.intText(index, 0));
        return sp;
    }

    /**
     * rightAngled chooses the rtTriangle preset, otherwise the triangle preset.
     */
    public static XmlNode addTriangleShape(BasePart b, double x1, double y1, double x2, double y2, boolean rightAngled) {
        return addShapeNode(b, rightAngled ? new TextBuffer3("rtTriangle") : new TextBuffer3("triangle"), x1, y1, x2, y2);
    }

    /**
     * Ellipse preset filling the frame between the two corners.
     */
    public static XmlNode addEllipseShape(BasePart b, double x1, double y1, double x2, double y2) {
        return addShapeNode(b, new TextBuffer3("ellipse"), x1, y1, x2, y2);
    }

    /**
     * Only 4, 5, 6 and 8 sides have a preset (diamond, pentagon, hexagon, octagon); for any other
     * count, such as 3 or 7, no shape is added and null is returned.
     */
    public static XmlNode addPolygonShape(BasePart b, double x1, double y1, double x2, double y2, int sides) {
        XmlNode shape = null;
        TextBuffer3 geometry = null;
        switch (sides) {
            case 4:
                geometry = new TextBuffer3("diamond");
                break;
            case 5:
                geometry = new TextBuffer3("pentagon");
                break;
            case 6:
                geometry = new TextBuffer3("hexagon");
                break;
            case 8:
                geometry = new TextBuffer3("octagon");
                break;
            default:
                break;
        }
        if (geometry != null) {
            shape = addShapeNode(b, geometry, x1, y1, x2, y2);
        }
        return shape;
    }

    /**
     * Adds a shape of the given preset with a solid outline 1 pt wide (12700 EMU, as setLineStyle
     * converts it) at alpha 1.0; a null preset adds nothing and returns null.
     */
    public static XmlNode addFilledShape(BasePart b, double x1, double y1, double x2, double y2, TextBuffer3 geom) {
        XmlNode shape = null;
        if (geom != null) {
            shape = addShapeNode(b, geom, x1, y1, x2, y2);
            setLineStyle(shape, LineStyle3._ls_solid, 1.0);
            setLineColor(shape, 255, 1.0);
        }
        return shape;
    }

    /**
     * Adds a picture: the image is stored and written as for backgrounds, then a p:pic gets the
     * next shape id but at least 200, alt text from imageLayer.text when not empty, an aspect
     * lock, a stretched a:blipFill on the new relationship, the frame from the two corners and
     * rectangle geometry. PNG, JPEG and GIF also get a content type default for their extension.
     */
    public static XmlNode addPictureShape(BasePart b, double x1, double y1, double x2, double y2, Cell imageLayer) {
        ObjectHolder4 mediaPath = new ObjectHolder4();
        TextBuffer3 relId = storeImageRelation(b, imageLayer, mediaPath);
        TextBuffer3 path = (TextBuffer3) mediaPath.detach();
        writeImageMedia(b, path, imageLayer);
        if (path != null) path.release();
        XmlNode cSld = b.cachedPart.standaloneAttr.findChild("p:cSld", 0);
        XmlNode spTree = cSld.findChild("p:spTree", 0);
        XmlNode pic = spTree.createChild("p:pic", false);
        XmlNode nvPicPr = pic.createChild("p:nvPicPr", false);
        XmlNode cNvPr = nvPicPr.createChild("p:cNvPr", false);
        // Example: a tree whose highest id is 12 gives id 200; one whose highest is 250 gives 251.
        TextBuffer3 id = CurrencySymbols.intText(Math.max(200, maxShapeId(spTree) + 1), 0);
        cNvPr.setAttribute("id", id);
        cNvPr.setAttribute("name", new TextBuffer3("Content Placeholder"));
        if (!CurrencySymbols.isEmpty(imageLayer.text)) {
            cNvPr.setAttribute("descr", imageLayer.text);
        }
        if (id != null) id.release();
        XmlNode cNvPicPr = nvPicPr.createChild("p:cNvPicPr", false);
        XmlNode picLocks = cNvPicPr.createChild("a:picLocks", false);
        picLocks.setAttribute("noChangeAspect", CurrencySymbols.cachedDigitText(2));
        nvPicPr.createChild("p:nvPr", false);
        XmlNode blipFill = pic.createChild("p:blipFill", false);
        XmlNode blip = blipFill.createChild("a:blip", false);
        blip.setAttribute("r:embed", relId);
        blip.setAttribute("cstate", new TextBuffer3("print"));
        XmlNode stretch = blipFill.createChild("a:stretch", false);
        stretch.createChild("a:fillRect", false);
        XmlNode spPr = pic.createChild("p:spPr", false);
        // setShapeFrame finds the p:spPr just created and inserts a:xfrm at its front, so it
        // precedes the a:prstGeom added next.
        setShapeFrame(pic, x1, y1, x2 - x1, y2 - y1);
        XmlNode prstGeom = spPr.addChildWithAttr("a:prstGeom", "prst", new TextBuffer3("rect"));
        prstGeom.createChild("a:avLst", false);
        TextBuffer3 extension = null;
        TextBuffer3 mimeType = null;
        switch (imageLayer.type) {
            case _it_png:
                extension = new TextBuffer3("png");
                mimeType = new TextBuffer3("image/png");
                break;
            case _it_jpeg:
                extension = new TextBuffer3("jpeg");
                mimeType = new TextBuffer3("image/jpeg");
                break;
            case _it_gif:
                extension = new TextBuffer3("gif");
                mimeType = new TextBuffer3("image/gif");
                break;
            default:
                break;
        }
        // Other image types add no default.
        if (!CurrencySymbols.isEmpty(extension)) {
            b.document.contentTypes.addDefault(extension, mimeType);
        }
        if (relId != null) relId.release();
        return pic;
    }

    /**
     * Gives a new slide the placeholders of its layout, as a slide made on that layout starts:
     * for each p:sp of the layout with a p:ph other than a date, footer or slide number, an empty
     * p:sp with the same p:ph type and idx, whose frame and text styles come from the layout.
     */
    public static void addLayoutPlaceholders(BasePart slide, BasePart layout) {
        // An absent layout, layout document, p:cSld or p:spTree adds nothing.
        XmlNode layoutCSld = (layout == null || layout.cachedPart == null) ? null : layout.cachedPart.standaloneAttr.findChild("p:cSld", 0);
        XmlNode layoutTree = (layoutCSld == null) ? null : layoutCSld.findChild("p:spTree", 0);
        if (layoutTree == null) {
            return;
        }
        // The slide must already have p:cSld/p:spTree; new shapes are appended after its existing
        // ones.
        XmlNode spTree = slide.cachedPart.standaloneAttr.findChild("p:cSld", 0).findChild("p:spTree", 0);
        int count = CurrencySymbols.sizeOrZero(layoutTree.children);
        for (int i = 0; i < count; i++) {
            XmlNode child = (XmlNode) CurrencySymbols.itemAtRaw(layoutTree.children, i);
            // Only p:sp children with a p:ph become slide placeholders; pictures, groups and plain
            // shapes of the layout are skipped.
            XmlNode placeholder = child.equalsString("p:sp") ? ChartPartConverter.findPlaceholder(child) : null;
            if (placeholder == null) {
                continue;
            }
            TextBuffer3 type = placeholder.getAttribute("type");
            if (CurrencySymbols.isSameTextAsString(type, "dt") || CurrencySymbols.isSameTextAsString(type, "ftr")
                    || CurrencySymbols.isSameTextAsString(type, "sldNum")) {
                // type is non-null on this path, as it matched one of the three names; it is
                // released before skipping.
                type.release();
                continue;
            }
            XmlNode sp = spTree.createChild("p:sp", false);
            XmlNode nvSpPr = sp.createChild("p:nvSpPr", false);
            XmlNode cNvPr = nvSpPr.createChild("p:cNvPr", false);
            // The highest id is recomputed after each append, so placeholders get consecutive ids:
            // with ids up to 4 on the slide, three new ones get 5, 6 and 7.
            TextBuffer3 id = CurrencySymbols.intText(maxShapeId(spTree) + 1, 0);
            cNvPr.setAttribute("id", id);
            id.release();
            XmlNode layoutInfo = ((XmlNode) CurrencySymbols.itemAtRaw(child.children, 0)).findChild("p:cNvPr", 0);
            // The name comes from the layout shape's p:cNvPr; an empty name is written when it has
            // none.
            TextBuffer3 name = (layoutInfo == null) ? null : layoutInfo.getAttribute("name");
            cNvPr.setAttribute("name", (name == null) ? new TextBuffer3("") : name);
            if (name != null) name.release();
            nvSpPr.createChild("p:cNvSpPr", false);
            XmlNode ph = nvSpPr.createChild("p:nvPr", false).createChild("p:ph", false);
            if (type != null) {
                ph.setAttribute("type", type);
                type.release();
            }
            TextBuffer3 idx = placeholder.getAttribute("idx");
            if (idx != null) {
                ph.setAttribute("idx", idx);
                idx.release();
            }
            // p:spPr, a:bodyPr and a:lstStyle stay empty so frame and text styles are inherited;
            // the single empty a:p gives the text body its paragraph.
            sp.createChild("p:spPr", false);
            XmlNode txBody = sp.createChild("p:txBody", false);
            txBody.createChild("a:bodyPr", false);
            txBody.createChild("a:lstStyle", false);
            txBody.createChild("a:p", false);
        }
    }

    /**
     * Gives the shapes of a duplicated slide the p:ph of the shapes that they copy, pairing the
     * shapes of the two shape trees in order, so that placeholders stay placeholders.
     */
    public static void copyPlaceholders(BasePart source, BasePart copy) {
        // Both parts must have p:cSld/p:spTree.
        XmlNode sourceTree = source.cachedPart.standaloneAttr.findChild("p:cSld", 0).findChild("p:spTree", 0);
        XmlNode copyTree = copy.cachedPart.standaloneAttr.findChild("p:cSld", 0).findChild("p:spTree", 0);
        int count = CurrencySymbols.sizeOrZero(sourceTree.children);
        // next walks the copy's children once across the whole loop, so the k-th shape of the
        // source pairs with the k-th shape of the copy, with non-shape children on both sides
        // passed over.
        int next = 0;
        for (int i = 0; i < count; i++) {
            XmlNode shape = (XmlNode) CurrencySymbols.itemAtRaw(sourceTree.children, i);
            if (!isShapeElement(shape)) {
                continue;
            }
            XmlNode copied = null;
            while (copied == null && next < CurrencySymbols.sizeOrZero(copyTree.children)) {
                XmlNode candidate = (XmlNode) CurrencySymbols.itemAtRaw(copyTree.children, next++);
                copied = isShapeElement(candidate) ? candidate : null;
            }
            XmlNode placeholder = ChartPartConverter.findPlaceholder(shape);
            XmlNode nonVisual = (copied == null) ? null : (XmlNode) CurrencySymbols.itemAtRaw(copied.children, 0);
            XmlNode properties = (nonVisual == null) ? null : nonVisual.findChild("p:nvPr", 0);
            // Skips source shapes that are not placeholders, copies that ran out or lack p:nvPr,
            // and copies that already have a p:ph, which are left as they are.
            if (placeholder == null || properties == null || properties.findChild("p:ph", 0) != null) {
                continue;
            }
            // p:ph is inserted as the first child of p:nvPr, where the schema places it.
            XmlNode ph = properties.createChild("p:ph", false, 0);
            // Only these four attributes are carried over, each when the source has it.
            String[] names = { "type", "orient", "sz", "idx" };
            for (String name : names) {
                TextBuffer3 value = placeholder.getAttribute(name);
                if (value != null) {
                    ph.setAttribute(name, value);
                    value.release();
                }
            }
        }
    }

    /**
     * The five kinds of shape-tree child that take part in pairing; findShapeIndex counts a set of
     * four, without p:graphicFrame.
     */
    private static boolean isShapeElement(XmlNode node) {
        return node.equalsString("p:sp") || node.equalsString("p:pic") || node.equalsString("p:grpSp")
                || node.equalsString("p:cxnSp") || node.equalsString("p:graphicFrame");
    }

    // The highest p:cNvPr id under node, so that a new shape takes the next one; 0 when none.
    private static int maxShapeId(XmlNode node) {
        // Walks the whole subtree, so ids inside groups count too: ids 1 and 2 at the top and 9
        // inside a group give 9. Each id is read as a long and cast to int.
        int max = 0;
        if (node.equalsString("p:cNvPr")) {
            TextBuffer3 id = node.getAttribute("id");
            if (id != null) {
                max = (int) id.toLong();
                id.release();
            }
        }
        int count = CurrencySymbols.sizeOrZero(node.children);
        for (int i = 0; i < count; i++) {
            Object child = CurrencySymbols.itemAtRaw(node.children, i);
            if (child instanceof XmlNode) {
                max = Math.max(max, maxShapeId((XmlNode) child));
            }
        }
        return max;
    }

    // Gives copy the click link of shape: the same action, and a relationship in to's part with
    // the type, target and target mode of shape's relationship in from's part.
    public static void copyShapeLink(BasePart from, XmlNode shape, BasePart to, XmlNode copy) {
        // The first child of each shape is its non-visual properties element; a source without
        // p:cNvPr or without a:hlinkClick has no link, so nothing is copied.
        XmlNode link = ((XmlNode) CurrencySymbols.itemAtRaw(shape.children, 0)).findChild("p:cNvPr", 0);
        if (link == null || (link = link.findChild("a:hlinkClick", 0)) == null) {
            return;
        }
        // The copy must have a p:cNvPr under its first child; the new a:hlinkClick is appended
        // there.
        XmlNode copied = ((XmlNode) CurrencySymbols.itemAtRaw(copy.children, 0)).findChild("p:cNvPr", 0).createChild("a:hlinkClick", false);
        TextBuffer3 action = link.getAttribute("action");
        TextBuffer3 rId = link.getAttribute("r:id");
        if (action != null) {
            copied.setAttribute("action", action);
            action.release();
        }
        SlideRelationships relations = from.getRelations();
        SlideRelationships copyRelations = to.getRelations();
        // Searches the source relationships for the link's r:id; when none matches, as for a link
        // with only an action, the copy keeps just the action.
        int count = CurrencySymbols.sizeOrZero(relations.relationships);
        for (int i = 0; i < count; i++) {
            RelationshipEntry entry = (RelationshipEntry) CurrencySymbols.itemAtRaw(relations.relationships, i);
            if (CurrencySymbols.isSameText(entry.id, rId)) {
                // The TargetMode, such as External for a web address, is set on the last entry of
                // the copy's list, taken to be the one addRelationship has just added.
                TextBuffer3 id = copyRelations.addRelationship(entry.type, entry.target, 1);
                TextBuffer3 mode = entry.element.getAttribute("TargetMode");
                if (mode != null) {
                    ((RelationshipEntry) CurrencySymbols.itemAtRaw(copyRelations.relationships, CurrencySymbols.sizeOrZero(copyRelations.relationships) - 1)).element.setAttribute("TargetMode", mode);
                    mode.release();
                }
                copied.setAttribute("r:id", id);
                id.release();
                break;
            }
        }
        if (rId != null) rId.release();
        // Both relationship objects came from getRelations and are released here.
        relations.release();
        copyRelations.release();
    }

    /**
     * Appends a p:sp with the preset geometry type: the id is one above the highest in the tree
     * but at least 201, the name "Shape", and the frame comes from the two corners in inches.
     * Example: corners (1, 1) and (3, 2) give offset 914400, 914400 and extent 1828800 × 914400
     * EMU. Corners given right to left give a negative width, written as it is.
     */
    private static XmlNode addShapeNode(BasePart b, TextBuffer3 type, double x1, double y1, double x2, double y2) {
        XmlNode cSld = b.cachedPart.standaloneAttr.findChild("p:cSld", 0);
        XmlNode spTree = cSld.findChild("p:spTree", 0);
        XmlNode sp = spTree.createChild("p:sp", false);
        XmlNode nvSpPr = sp.createChild("p:nvSpPr", false);
        XmlNode cNvPr = nvSpPr.createChild("p:cNvPr", false);
        TextBuffer3 id = CurrencySymbols.intText(Math.max(201, maxShapeId(spTree) + 1), 0);
        cNvPr.setAttribute("id", id);
        cNvPr.setAttribute("name", new TextBuffer3("Shape"));
        if (id != null) id.release();
        nvSpPr.createChild("p:cNvSpPr", false);
        nvSpPr.createChild("p:nvPr", false);
        XmlNode spPr = sp.createChild("p:spPr", false);
        // setShapeFrame puts a:xfrm at the front of p:spPr, ahead of the a:prstGeom created below.
        setShapeFrame(sp, x1, y1, x2 - x1, y2 - y1);
        XmlNode prstGeom = spPr.createChild("a:prstGeom", false);
        prstGeom.setAttribute("prst", type);
        prstGeom.createChild("a:avLst", false);
        return sp;
    }

    /** Adds an empty group (p:grpSp) with the next shape id to the end of a slide's shape tree. */
    public static XmlNode addGroupShape(BasePart b) {
        XmlNode spTree = b.cachedPart.standaloneAttr.findChild("p:cSld", 0).findChild("p:spTree", 0);
        XmlNode group = spTree.createChild("p:grpSp", false);
        XmlNode nvGrpSpPr = group.createChild("p:nvGrpSpPr", false);
        XmlNode cNvPr = nvGrpSpPr.createChild("p:cNvPr", false);
        // Ids start at 201 at least, as for addShapeNode; p:grpSpPr is left empty for
        // setGroupFrame and setChildFrame to fill.
        TextBuffer3 id = CurrencySymbols.intText(Math.max(201, maxShapeId(spTree) + 1), 0);
        cNvPr.setAttribute("id", id);
        cNvPr.setAttribute("name", new TextBuffer3("Group"));
        if (id != null) id.release();
        nvGrpSpPr.createChild("p:cNvGrpSpPr", false);
        nvGrpSpPr.createChild("p:nvPr", false);
        group.createChild("p:grpSpPr", false);
        return group;
    }

    /** Moves shape from a slide's shape tree to the end of group, an element of that tree. */
    public static void addToGroup(BasePart b, XmlNode group, XmlNode shape) {
        // detachChild takes the shape out of the tree's list before addChild appends it to group;
        // the shape must be a direct child of the shape tree.
        XmlNode spTree = b.cachedPart.standaloneAttr.findChild("p:cSld", 0).findChild("p:spTree", 0);
        group.addChild(spTree.detachChild(shape), true);
    }

    /**
     * Takes z out of the part's shape tree with removeChild.
     */
    public static void appendShape(BasePart b, XmlNode z) {
        XmlNode cSld = b.cachedPart.standaloneAttr.findChild("p:cSld", 0);
        XmlNode spTree = cSld.findChild("p:spTree", 0);
        spTree.removeChild(z);
    }

    /**
     * Moves z within the shape tree to the child index of the position-th drawable child, counting
     * only p:sp, p:cxnSp, p:grpSp and p:pic as findShapeIndex does; a position past the last such
     * child gives the child count. Example: in [nvGrpSpPr, grpSpPr, sp, sp, pic], position 1 maps
     * to index 3 and position 5 to the count 5.
     */
    public static void insertShapeAt(BasePart b, XmlNode z, int position) {
        XmlNode cSld = b.cachedPart.standaloneAttr.findChild("p:cSld", 0);
        XmlNode spTree = cSld.findChild("p:spTree", 0);
        int from = CurrencySymbols.indexOfItem(spTree.children, z);
        int to;
        if ((to = findShapeIndex(spTree, position)) == -1) {
            to = CurrencySymbols.sizeOf((NodeArray) spTree.children);
        }
        // moveItem takes the child from its current index to the computed one.
        CurrencySymbols.moveItem(spTree.children, from, to);
    }

    // Maps a position among drawable children (sp, cxnSp, grpSp, pic) to its child index, or -1.
    private static int findShapeIndex(XmlNode spTree, int position) {
        int notFound = -1;
        int shapeCount = 0;
        int count = CurrencySymbols.countOf((NodeArray) spTree.children);
        for (int i = 0; i < count; i++) {
            XmlNode child = (XmlNode) CurrencySymbols.itemAtRaw(spTree.children, i);
            boolean isShape = ((ShapeProps) child).equalsString("p:sp");
            boolean isConnector = ((ShapeProps) child).equalsString("p:cxnSp");
            boolean isGroup = ((ShapeProps) child).equalsString("p:grpSp");
            boolean isPicture = ((ShapeProps) child).equalsString("p:pic");
            // Non-drawable children such as the group properties are passed over without being
            // counted.
            if (isShape || isConnector || isGroup || isPicture) {
                if (shapeCount == position) {
                    return i;
                }
                shapeCount++;
            }
        }
        return notFound;
    }

    /**
     * Sets the vertical anchor of a shape's text: middle kinds give ctr, bottom kinds b, and top
     * or any other kind t; the three centered kinds also set anchorCtr true, the others false.
     * Example: _etat_bottom_centered writes anchor b with anchorCtr true.
     */
    public static void setTextAnchor(XmlNode shape, Fill anchor) {
        XmlNode txBody = shape.getOrAddChild("p:txBody", false);
        // a:p is made first and a:bodyPr then inserted at position 0, so a new text body gets
        // a:bodyPr ahead of its paragraph, as the schema orders them.
        txBody.getOrAddChild("a:p", false, 0);
        XmlNode bodyPr = txBody.getOrAddChild("a:bodyPr", false, 0);
        TextBuffer3 anchorValue;
        switch (anchor) {
            case _etat_middle:
            case _etat_middle_centered:
                anchorValue = new TextBuffer3("ctr");
                break;
            case _etat_bottom:
            case _etat_bottom_centered:
                anchorValue = new TextBuffer3("b");
                break;
            default:
                anchorValue = new TextBuffer3("t");
                break;
        }
        boolean centered = anchor == Fill._etat_top_centered || anchor == Fill._etat_middle_centered
                || anchor == Fill._etat_bottom_centered;
        TextBuffer3 anchorCenter = ChartPartConverter.boolText(centered);
        bodyPr.setAttribute("anchor", anchorValue);
        bodyPr.setAttribute("anchorCtr", anchorCenter);
    }

    public static void setShapeFrame(XmlNode shape, double x, double y, double cx, double cy) {
        XmlNode xfrm;
        // A graphic frame keeps its transform in p:xfrm directly, a group in a:xfrm under
        // p:grpSpPr. Every other shape keeps it in a:xfrm under p:spPr.
        if (((ShapeProps) shape).equalsString("p:graphicFrame")) {
            xfrm = shape.getOrAddChild("p:xfrm", false, 0);
        } else if (((ShapeProps) shape).equalsString("p:grpSp")) {
            xfrm = shape.getOrAddChild("p:grpSpPr", false).getOrAddChild("a:xfrm", false, 0);
        } else {
            XmlNode spPr = shape.getOrAddChild("p:spPr", false);
            xfrm = spPr.getOrAddChild("a:xfrm", false, 0);
        }
        if (xfrm != null) {
            writeTransform(xfrm, x, y, cx, cy);
        }
    }

    /**
     * Same as the p:grpSp branch of setShapeFrame: the group's offset and extent in inches,
     * converted by writeTransform.
     */
    public static void setGroupFrame(XmlNode group, double x, double y, double cx, double cy) {
        XmlNode grpSpPr = group.getOrAddChild("p:grpSpPr", false);
        XmlNode xfrm = grpSpPr.getOrAddChild("a:xfrm", false, 0);
        writeTransform(xfrm, x, y, cx, cy);
    }

    // Inches to EMUs (72 points per inch, 12700 EMUs per point), rounded half away from zero.
    private static void writeTransform(XmlNode xfrm, double x, double y, double cx, double cy) {
        // Example: 1.5 in is 1.5 × 72 × 12700 = 1371600 EMU. Adding 0.5 with the value's sign
        // before the int cast, which truncates toward zero, turns 2.5 EMU into 3 and −2.5 into −3.
        // Values beyond the int range, about 2348 in, clamp at the int limits by Java's
        // double-to-int rules.
        XmlNode off = xfrm.getOrAddChild("a:off", false);
        TextBuffer3 xText = CurrencySymbols.intText((int) (x * 72.0 * 12700.0 < 0.0 ? x * 72.0 * 12700.0 - 0.5 : x * 72.0 * 12700.0 + 0.5), 0);
        off.setAttribute("x", xText);
        if (xText != null) xText.release();
        TextBuffer3 yText = CurrencySymbols.intText((int) (y * 72.0 * 12700.0 < 0.0 ? y * 72.0 * 12700.0 - 0.5 : y * 72.0 * 12700.0 + 0.5), 0);
        off.setAttribute("y", yText);
        if (yText != null) yText.release();
        XmlNode ext = xfrm.getOrAddChild("a:ext", false);
        TextBuffer3 cxText = CurrencySymbols.intText((int) (cx * 72.0 * 12700.0 < 0.0 ? cx * 72.0 * 12700.0 - 0.5 : cx * 72.0 * 12700.0 + 0.5), 0);
        ext.setAttribute("cx", cxText);
        if (cxText != null) cxText.release();
        TextBuffer3 cyText = CurrencySymbols.intText((int) (cy * 72.0 * 12700.0 < 0.0 ? cy * 72.0 * 12700.0 - 0.5 : cy * 72.0 * 12700.0 + 0.5), 0);
        ext.setAttribute("cy", cyText);
        if (cyText != null) cyText.release();
    }

    /**
     * Removes solid, gradient and picture fills from p:spPr and adds a:noFill, so the shape is
     * drawn unfilled.
     */
    public static void clearShapeFill(XmlNode shape) {
        XmlNode spPr = shape.getOrAddChild("p:spPr", false);
        spPr.removeChild("a:solidFill");
        spPr.removeChild("a:gradFill");
        spPr.removeChild("a:blipFill");
        shape.findChild("p:style", 0);
        spPr.getOrAddChild("a:noFill", false);
    }

    /**
     * Gives the shape a solid fill in rgb at opacity alpha; p:spPr is created when absent.
     */
    public static void setFillColor(XmlNode shape, int rgb, double alpha) {
        // A shape has one fill: the one it had gives way to the solid fill.
        XmlNode spPr = shape.getOrAddChild("p:spPr", false);
        spPr.removeChild("a:noFill");
        spPr.removeChild("a:gradFill");
        spPr.removeChild("a:blipFill");
        XmlNode solidFill = getSolidFillNode(shape);
        // a:solidFill holds a single color, so a scheme color left there is removed before the
        // srgbClr is set.
        solidFill.removeChild("a:schemeClr");
        XmlNode srgbClr = solidFill.getOrAddChild("a:srgbClr", false);
        TextBuffer3 color = ChartPartConverter.rgbText(rgb);
        srgbClr.setAttribute("val", color);
        if (color != null) color.release();
        // The opacity is an a:alpha child of the color; alphaText gives its val text.
        XmlNode alphaNode = srgbClr.getOrAddChild("a:alpha", false);
        TextBuffer3 alphaValue = ChartPartConverter.alphaText(alpha);
        alphaNode.setAttribute("val", alphaValue);
        if (alphaValue != null) alphaValue.release();
        shape.findChild("p:style", 0);
    }

    /**
     * Sets the opacity of a picture's image through a:alphaModFix amt on its a:blip; a picture
     * without p:blipFill or a:blip is left unchanged.
     */
    public static void setImageAlpha(XmlNode picture, double alpha) {
        XmlNode blipFill;
        XmlNode blip;
        if ((blipFill = picture.findChild("p:blipFill", 0)) != null && (blip = blipFill.findChild("a:blip", 0)) != null) {
            XmlNode alphaModFix = blip.getOrAddChild("a:alphaModFix", false);
            TextBuffer3 amount = ChartPartConverter.alphaText(alpha);
            alphaModFix.setAttribute("amt", amount);
            if (amount != null) amount.release();
        }
    }

    /**
     * Returns p:spPr's a:ln, adding it at the highest position index when absent so it follows the
     * fill and geometry already there.
     */
    private static XmlNode getLineNode(XmlNode shape) {
        XmlNode spPr = shape.getOrAddChild("p:spPr", false);
        return spPr.getOrAddChild("a:ln", false, Integer.MAX_VALUE);
    }

    /**
     * Turns the outline off: a solid line fill is removed and a:noFill inserted as the first child
     * of a:ln, where the line fill goes.
     */
    public static void clearLineFill(XmlNode shape) {
        XmlNode ln = getLineNode(shape);
        ln.removeChild("a:solidFill");
        ln.getOrAddChild("a:noFill", false, 0);
    }

    /**
     * Writes the outline width in points as EMUs (12700 per point, rounded as in writeTransform:
     * 1.0 gives 12700, 0.75 gives 9525) and the dash preset; _ls_solid and any style not listed
     * give solid.
     */
    public static void setLineStyle(XmlNode shape, LineStyle3 style, double width) {
        XmlNode ln = getLineNode(shape);
        TextBuffer3 widthText = CurrencySymbols.intText((int) (width * 12700.0 < 0.0 ? width * 12700.0 - 0.5 : width * 12700.0 + 0.5), 0);
        ln.setAttribute("w", widthText);
        if (widthText != null) widthText.release();
        // a:prstDash is found, or added at the end of a:ln.
        XmlNode prstDash = ln.getOrAddChild("a:prstDash", false, Integer.MAX_VALUE);
        TextBuffer3 dash = new TextBuffer3("solid");
        switch (style) {
            case _ls_dotted:
                dash = new TextBuffer3("dot");
                break;
            case _ls_dashed:
                dash = new TextBuffer3("dash");
                break;
            case _ls_dashed_long:
                dash = new TextBuffer3("lgDash");
                break;
            case _ls_dotted_round:
                dash = new TextBuffer3("sysDot");
                break;
            default:
                break;
        }
        prstDash.setAttribute("val", dash);
    }

    /**
     * Makes the outline solid in rgb at alpha: a:noFill goes, a:solidFill is inserted first in
     * a:ln, and any scheme color in it gives way to an srgbClr with an a:alpha child.
     */
    public static void setLineColor(XmlNode shape, int rgb, double alpha) {
        XmlNode ln = getLineNode(shape);
        ln.removeChild("a:noFill");
        XmlNode solidFill = ln.getOrAddChild("a:solidFill", false, 0);
        solidFill.removeChild("a:schemeClr");
        XmlNode srgbClr = solidFill.getOrAddChild("a:srgbClr", false);
        TextBuffer3 color = ChartPartConverter.rgbText(rgb);
        srgbClr.setAttribute("val", color);
        if (color != null) color.release();
        XmlNode alphaNode = srgbClr.getOrAddChild("a:alpha", false);
        TextBuffer3 alphaValue = ChartPartConverter.alphaText(alpha);
        alphaNode.setAttribute("val", alphaValue);
        if (alphaValue != null) alphaValue.release();
        shape.findChild("p:style", 0);
    }

    /**
     * Arrowhead at the start of the line, through setLineEnd.
     */
    public static void setHeadEnd(XmlNode shape, ArrowType type, double wClass, double lenClass) {
        setLineEnd(shape, "a:headEnd", type, wClass, lenClass);
    }

    /**
     * Arrowhead at the end of the line, through setLineEnd.
     */
    public static void setTailEnd(XmlNode shape, ArrowType type, double wClass, double lenClass) {
        setLineEnd(shape, "a:tailEnd", type, wClass, lenClass);
    }

    /**
     * _as_none removes the element named by tag; any other type finds or creates it and writes
     * type, width and length, whose texts come from arrowTypeText and arrowSizeText.
     */
    private static void setLineEnd(XmlNode shape, String tag, ArrowType type, double wClass, double lenClass) {
        XmlNode ln = getLineNode(shape);
        if (type != ArrowType._as_none) {
            XmlNode end;
            if ((end = ln.findChild(tag, 0)) == null) {
                if (CurrencySymbols.isSameTextAsString(new TextBuffer3("a:headEnd"), tag)) {
                    end = ln.createChildAt("a:headEnd", 0, InsertPosition.DEFAULT);
                } else {
                    end = ln.createChildAt("a:tailEnd", 0, InsertPosition.DEFAULT);
                }
            }
            end.setAttribute("type", arrowTypeText(type));
            end.setAttribute("w", arrowSizeText(wClass));
            end.setAttribute("len", arrowSizeText(lenClass));
            return;
        }
        ln.removeChild(tag);
    }

    /**
     * Sets the child frame of a group (a:chOff and a:chExt of its transform), in inches.
     */
    public static void setChildFrame(XmlNode group, double x, double y, double cx, double cy) {
        XmlNode grpSpPr = group.getOrAddChild("p:grpSpPr", false);
        XmlNode xfrm = grpSpPr.getOrAddChild("a:xfrm", false, 0);
        // a:off and a:ext come first in the transform, so they are made before the child frame.
        xfrm.getOrAddChild("a:off", false);
        xfrm.getOrAddChild("a:ext", false);
        // Child offset and extent use the same inch units as the frame, converted by
        // setEmuAttribute.
        XmlNode chOff = xfrm.getOrAddChild("a:chOff", false);
        setEmuAttribute(chOff, "x", x);
        setEmuAttribute(chOff, "y", y);
        XmlNode chExt = xfrm.getOrAddChild("a:chExt", false);
        setEmuAttribute(chExt, "cx", cx);
        setEmuAttribute(chExt, "cy", cy);
    }

    // Inches to EMUs, rounded half away from zero as in writeTransform.
    private static void setEmuAttribute(XmlNode node, String name, double inches) {
        // Example: 0.5 in gives 457200 EMU.
        double emu = inches * 72.0 * 12700.0;
        TextBuffer3 text = CurrencySymbols.intText((int) (emu < 0.0 ? emu - 0.5 : emu + 0.5), 0);
        node.setAttribute(name, text);
        if (text != null) text.release();
    }

    /**
     * Sets the one adjust value ("adj") of a preset shape such as a triangle, as a fraction of
     * its range.
     */
    public static void setEffectOffset(XmlNode shape, double adjVal) {
        // p:spPr and a:prstGeom are created when absent; any earlier adjust values are dropped
        // before the new one is written.
        XmlNode prstGeom = shape.getOrAddChild("p:spPr", false).getOrAddChild("a:prstGeom", false);
        writeGuide(resetAdjustList(prstGeom), "adj", adjVal);
    }

    // A preset adjust value is stored in 1/100000 of its range: <a:gd name="adj" fmla="val N"/>.
    private static void writeGuide(XmlNode avLst, String name, double value) {
        // Example: 0.25 becomes "val 25000" and 0.125 becomes "val 12500".
        XmlNode gd = avLst.createChild("a:gd", false);
        gd.setAttribute("name", new TextBuffer3(name));
        gd.setAttribute("fmla", new TextBuffer3("val " + Math.round(value * 100000.0)));
    }

    // Replaces the adjust value list of a preset geometry with an empty one.
    private static XmlNode resetAdjustList(XmlNode prstGeom) {
        // An empty list leaves every adjust value at the preset's default.
        prstGeom.removeChild("a:avLst");
        return prstGeom.createChild("a:avLst", false);
    }

    // The corner of a rounded rectangle: its "adj" value, a fraction of the shorter side.
    private static void writeCornerRadius(XmlNode shape, double adjVal) {
        XmlNode prstGeom = shape.getOrAddChild("p:spPr", false).getOrAddChild("a:prstGeom", false);
        writeGuide(resetAdjustList(prstGeom), "adj", adjVal);
    }

    /**
     * Empties the adjust list, creating p:spPr and a:prstGeom when absent.
     */
    private static void clearAdjustValues(XmlNode shape) {
        resetAdjustList(shape.getOrAddChild("p:spPr", false).getOrAddChild("a:prstGeom", false));
    }

    /**
     * Empties the adjust list like clearAdjustValues, but only finds p:spPr and a:prstGeom, so
     * both must exist.
     */
    private static void clearLineAdjustValues(XmlNode shape) {
        resetAdjustList(shape.findChild("p:spPr", 0).findChild("a:prstGeom", 0));
    }

    // The first adjust value ("adj1") of a connector preset: where its middle segment lies.
    private static void writeAdjustValue(XmlNode shape, double adjVal) {
        // p:spPr and a:prstGeom must already exist; only the adjust list is replaced.
        XmlNode prstGeom = shape.findChild("p:spPr", 0).findChild("a:prstGeom", 0);
        writeGuide(resetAdjustList(prstGeom), "adj1", adjVal);
    }

    /**
     * Writes adjVal as the corner value through writeCornerRadius without changing the preset.
     */
    public static void setEffectSize(XmlNode shape, double adjVal) {
        writeCornerRadius(shape, adjVal);
    }

    /**
     * Switches the preset to roundRect and sets its corner: 0.1 writes "val 10000".
     */
    public static void setRoundRectGeometry(XmlNode shape, double adjVal) {
        XmlNode spPr = shape.getOrAddChild("p:spPr", false);
        XmlNode prstGeom = spPr.getOrAddChild("a:prstGeom", false);
        prstGeom.setAttribute("prst", new TextBuffer3("roundRect"));
        writeCornerRadius(shape, adjVal);
    }

    /**
     * Back to a plain rectangle with default adjust values.
     */
    public static void clearEffect(XmlNode shape) {
        XmlNode spPr = shape.getOrAddChild("p:spPr", false);
        XmlNode prstGeom = spPr.getOrAddChild("a:prstGeom", false);
        prstGeom.setAttribute("prst", new TextBuffer3("rect"));
        clearAdjustValues(shape);
    }

    /**
     * Marks or unmarks the shape as a text box through txBox on p:cNvSpPr, creating both elements
     * when absent.
     */
    public static void setNodeOption(XmlNode shape, boolean textBox) {
        XmlNode nvSpPr = shape.getOrAddChild("p:nvSpPr", false);
        nvSpPr.getOrAddChild("p:cNvSpPr", false).setAttribute("txBox", ChartPartConverter.boolText(textBox));
    }

    /**
     * Turns a shape into the line preset with default adjust values; p:spPr and a:prstGeom must
     * exist.
     */
    public static void setStraightConnector(XmlNode shape) {
        XmlNode spPr = shape.findChild("p:spPr", 0);
        XmlNode prstGeom = spPr.findChild("a:prstGeom", 0);
        prstGeom.setAttribute("prst", new TextBuffer3("line"));
        clearLineAdjustValues(shape);
    }

    /**
     * Sets the preset to type and its first adjust value adj1 from adjVal; the shape must already
     * have geometry, as addShapeNode gives it.
     */
    public static void setGeometry(XmlNode shape, TextBuffer3 type, double adjVal) {
        XmlNode spPr = shape.findChild("p:spPr", 0);
        XmlNode prstGeom = spPr.findChild("a:prstGeom", 0);
        prstGeom.setAttribute("prst", type);
        writeAdjustValue(shape, adjVal);
    }

    /**
     * Writes rotation and flips on a:xfrm under p:spPr, creating it at the front when absent; the
     * rot text comes from angleText.
     */
    public static void setTransformFlags(XmlNode shape, double angle, boolean flipH, boolean flipV) {
        XmlNode spPr = shape.getOrAddChild("p:spPr", false);
        XmlNode xfrm = spPr.getOrAddChild("a:xfrm", false, 0);
        TextBuffer3 rotation = ChartPartConverter.angleText(angle);
        xfrm.setAttribute("rot", rotation);
        if (rotation != null) rotation.release();
        xfrm.setAttribute("flipH", ChartPartConverter.boolText(flipH));
        xfrm.setAttribute("flipV", ChartPartConverter.boolText(flipV));
    }

    /**
     * Shared "p:clrMap" tag text, made on the first getClrMapTag call.
     */
    private static TextBuffer3 clrMapTag = null;

    /**
     * Returns the same cached text on every call; it is retained once when created, so the cache
     * holds a reference of its own.
     */
    public static TextBuffer3 getClrMapTag(int nodeId) {
        if (PresentationBuilder.clrMapTag == null && (PresentationBuilder.clrMapTag = new TextBuffer3("p:clrMap")) != null) PresentationBuilder.clrMapTag.retain();
        return PresentationBuilder.clrMapTag;
    }
}
