/*
 * Translates parsed word-processing properties into layout model objects. writeParagraph turns
 * paragraph properties into indents, spacing, list membership, line spacing, flags, borders,
 * shading, tab stops, alignment and frame settings, and applyProperties merges run formatting into
 * a character style. applySection walks a section's blocks through applyChildren, which converts
 * paragraphs, recurses into style resolvers and tables, and starts a new sheet whenever a
 * paragraph closes a section. applyParagraphLayout then writes page size, margins, borders, break
 * and grid settings onto each finished sheet. Lengths arrive as twips and are divided by 1440 to
 * give inches, and holders and text buffers are released explicitly after their last use.
 */
package app.sheet;

// Converts paragraph, run and section properties into layout objects
public class AnimationBuilder extends BiffRecordBase {

    // writeParagraph: converts ParagraphProperties2 into layout settings
    private static void writeParagraph(Slide slide, WordDocument doc, ParagraphProperties2 paraProps, FlaggedNode layout)
    {
        // Every property read uses one pattern: a BoolFlag starts false and the getter sets it
        // when the value is present. The returned value is applied only when its flag is true, so
        // absent properties leave the layout unchanged.
        BoolFlag isExactLine = new BoolFlag(false);
        short firstLineTwips = paraProps.getFirstLineIndent(isExactLine);

        BoolFlag isBeforeSet = new BoolFlag(false);
        BoolFlag isAfterSet = new BoolFlag(false);
        BoolFlag isGridBeforeSet = new BoolFlag(false);
        BoolFlag isGridAfterSet = new BoolFlag(false);
        // The four spacing values share one guard below, so the spacing object is created only
        // when at least one of them is present.
        short beforeTwips = paraProps.isSpacingBeforeSet(isBeforeSet);
        short afterTwips = paraProps.isSpacingAfterSet(isAfterSet);
        short gridBeforeTwips = paraProps.getSpacingBeforeTwips(isGridBeforeSet);
        short gridAfterTwips = paraProps.getSpacingAfterTwips(isGridAfterSet);

        BoolFlag isNumbered = new BoolFlag(false);
        ObjectHolder4 numberingHolder = new ObjectHolder4();
        // Numbering output lands in numberingHolder, and its value is later read as the list name
        // text. The holder is released whether or not the paragraph is numbered.
        paraProps.readNumberingValue(isNumbered, numberingHolder, doc);

        BoolFlag isLineSpacingSet = new BoolFlag(false);
        BoolFlag isLineRuleSet = new BoolFlag(false);
        int lineSpacingValue = paraProps.getSpacingLineTwips(isLineSpacingSet);
        int lineRuleCode = paraProps.getLineRuleKind(isLineRuleSet);

        BoolFlag isContextSpacingSet = new BoolFlag(false);
        BoolFlag isKeepNextSet = new BoolFlag(false);
        BoolFlag isPageBreakSet = new BoolFlag(false);
        BoolFlag isSnapToGridSet = new BoolFlag(false);
        BoolFlag isKeepLinesSet = new BoolFlag(false);
        BoolFlag isWidowControlSet = new BoolFlag(false);
        BoolFlag isSuppressLinesSet = new BoolFlag(false);
        BoolFlag isSuppressHyphenSet = new BoolFlag(false);
        boolean contextSpacing = paraProps.isContextualSpacing(isContextSpacingSet);
        boolean keepNext = paraProps.isKeepNext(isKeepNextSet);
        boolean pageBreakBefore = paraProps.isPageBreakBefore(isPageBreakSet);
        boolean snapToGrid = paraProps.isSnapToGrid(isSnapToGridSet);
        boolean keepLines = paraProps.isKeepLines(isKeepLinesSet);
        boolean widowControl = paraProps.isWidowControl(isWidowControlSet);
        boolean suppressLineNumbers = paraProps.isSuppressLineNumbers(isSuppressLinesSet);
        boolean suppressHyphens = paraProps.isSuppressAutoHyphens(isSuppressHyphenSet);

        ObjectHolder4 borderTopHolder = new ObjectHolder4();
        ObjectHolder4 borderStartHolder = new ObjectHolder4();
        ObjectHolder4 borderBottomHolder = new ObjectHolder4();
        ObjectHolder4 borderEndHolder = new ObjectHolder4();
        ObjectHolder4 borderInsideHolder = new ObjectHolder4();
        ObjectHolder4 borderOutsideHolder = new ObjectHolder4();
        boolean hasBorders = paraProps.readBorders(borderTopHolder, borderStartHolder, borderBottomHolder,
            borderEndHolder, borderInsideHolder, borderOutsideHolder);

        // Shading defaults are -256 for both colours, true for both auto flags and clear for the
        // pattern. They are used only when readShading reports shading, and it may overwrite any
        // of them.
        IntHolder fillColorHolder = new IntHolder(-256);
        IntHolder patternColorHolder = new IntHolder(-256);
        BoolFlag isAutoFillSet = new BoolFlag(true);
        BoolFlag isAutoPatternSet = new BoolFlag(true);
        PatternHolder patternHolder = new PatternHolder(FillPattern._dspt_clear);
        boolean hasShading = paraProps.readShading(fillColorHolder, patternColorHolder, isAutoFillSet,
            isAutoPatternSet, patternHolder);

        XmlElement tabsElement = paraProps.getTabs();
        TextBuffer3 alignmentValue = paraProps.getJustification();

        // Twips become inches here: 720 twips gives 720 / 1440.0 = 0.5. The short is divided as a
        // double, so fractions are kept.
        if (isExactLine.value) layout.setLeftIndent(firstLineTwips / 1440.0);

        if (isBeforeSet.value || isAfterSet.value || isGridBeforeSet.value || isGridAfterSet.value)
        {
            // Before goes to space-before, after to space-after, the first grid value to line
            // spacing and the second to indent, each in inches. For example, 240 twips becomes
            // about 0.1667.
            ParagraphSpacing spacing = layout.ensureSpacing();
            if (isBeforeSet.value) spacing.setSpaceBefore(beforeTwips / 1440.0);
            if (isAfterSet.value) spacing.setSpaceAfter(afterTwips / 1440.0);
            if (isGridBeforeSet.value) spacing.setLineSpacing(gridBeforeTwips / 1440.0, false);
            if (isGridAfterSet.value) spacing.setIndent(gridAfterTwips / 1440.0, false);
        }

        if (isNumbered.value)
        {
            ListParagraphProperties listProps = (ListParagraphProperties)layout.ensureListProperties();
            TextBuffer3 listName = (TextBuffer3)numberingHolder.value;
            // An empty list name marks the paragraph as not listed. Otherwise the slide's level
            // tables are searched in order, and the first whose comparator format name matches the
            // list name is attached. If none matches, the paragraph is still listed but has no
            // table, and the list index is reset to 0 in both cases.
            if (!CurrencySymbols.isLengthZero(listName))
            {
                listProps.setListed(true);
                NodeArray levels = slide.getLevels();
                // sizeOrZero makes a missing level array count as empty, so the loop is skipped
                // instead of failing.
                int levelCount = CurrencySymbols.sizeOrZero(levels);
                for (int i = 0; i < levelCount; i++)
                {
                    ListLevelTable table = (ListLevelTable)CurrencySymbols.itemAtRaw(levels, i);
                    ComparableItem comparable = table.comparator;
                    FormatComparator comparator = (FormatComparator)comparable;
                    TextBuffer3 levelName = comparator.format.getName();
                    if (CurrencySymbols.isSameText(levelName, listName))
                    {
                        listProps.setListTable(table, true);
                        break;
                    }
                }
                layout.setListIndex(0);
            }
            else
            {
                listProps.setListed(false);
            }
        }

        numberingHolder.release();

        // Line spacing needs both the value and the rule; with only one of them, nothing is
        // written. The rule code is mapped through LineRuleSwitch.cases. Cases 1 and 2 convert
        // twips to points (480 / 20.0 = 24.0) with a true or false flag, and case 3 treats the
        // value as 240ths, so 360 gives 1.5. Any other case leaves the ensured object unset.
        if (isLineSpacingSet.value && isLineRuleSet.value)
        {
            LineSpacingProperty lineSpacing = layout.ensureLineSpacing();
            switch (LineRuleSwitch.cases[lineRuleCode - 1])
            {
                case 1:
                    lineSpacing.setSpacing(lineSpacingValue / 20.0, true);
                    break;
                case 2:
                    lineSpacing.setSpacing(lineSpacingValue / 20.0, false);
                    break;
                case 3:
                    lineSpacing.setSpacing(1.0 * lineSpacingValue / 240.0, 0.0);
                    break;
            }
        }

        // Each boolean is copied to its layout setter only when its flag says the property was
        // present. An explicit false is therefore written, while an absent property keeps the
        // layout's current value.
        if (isContextSpacingSet.value) layout.setSelected(contextSpacing);
        if (isKeepNextSet.value) layout.setVisible(keepNext);
        if (isPageBreakSet.value) layout.resolveBorders(pageBreakBefore);
        if (isSnapToGridSet.value) layout.resolveTabs(snapToGrid);
        if (isKeepLinesSet.value) layout.resolveLineSpacing(keepLines);
        if (isWidowControlSet.value) layout.setWidowControl(widowControl);
        if (isSuppressLinesSet.value) layout.resolveNumbering(suppressLineNumbers);
        if (isSuppressHyphenSet.value) layout.setHovered(suppressHyphens);

        // readBorders reports whether any border was read. Each non-null side becomes a
        // BorderSide2 via createShadowLink on the layout's links and is stored in its own slot,
        // from top to first through outside to sixth. The created side and its source properties
        // are released once stored.
        if (hasBorders)
        {
            ShadowProperties topShadow = (ShadowProperties)borderTopHolder.value;
            ShadowProperties startShadow = (ShadowProperties)borderStartHolder.value;
            ShadowProperties bottomShadow = (ShadowProperties)borderBottomHolder.value;
            ShadowProperties endShadow = (ShadowProperties)borderEndHolder.value;
            ShadowProperties insideShadow = (ShadowProperties)borderInsideHolder.value;
            ShadowProperties outsideShadow = (ShadowProperties)borderOutsideHolder.value;
            if (topShadow != null || startShadow != null || bottomShadow != null || endShadow != null
                || insideShadow != null || outsideShadow != null)
            {
                LinkedShape links = layout.getLinks();
                if (topShadow != null)
                {
                    BorderSide2 side = FormatHelper.createShadowLink(links, topShadow);
                    links.setPrimaryLink(side);
                    side.release();
                    if (topShadow != null) topShadow.release();
                }
                if (startShadow != null)
                {
                    BorderSide2 side = FormatHelper.createShadowLink(links, startShadow);
                    links.setSecondaryLink(side);
                    side.release();
                    if (startShadow != null) startShadow.release();
                }
                if (bottomShadow != null)
                {
                    BorderSide2 side = FormatHelper.createShadowLink(links, bottomShadow);
                    links.setThirdLink(side);
                    side.release();
                    if (bottomShadow != null) bottomShadow.release();
                }
                if (endShadow != null)
                {
                    BorderSide2 side = FormatHelper.createShadowLink(links, endShadow);
                    links.setFourthLink(side);
                    side.release();
                    if (endShadow != null) endShadow.release();
                }
                if (insideShadow != null)
                {
                    BorderSide2 side = FormatHelper.createShadowLink(links, insideShadow);
                    links.setFifthLink(side);
                    side.release();
                    if (insideShadow != null) insideShadow.release();
                }
                if (outsideShadow != null)
                {
                    BorderSide2 side = FormatHelper.createShadowLink(links, outsideShadow);
                    links.setSixthLink(side);
                    side.release();
                    if (outsideShadow != null) outsideShadow.release();
                }
            }
        }

        // The six holders are released on every path, including when no borders were read.
        borderTopHolder.release();
        borderStartHolder.release();
        borderBottomHolder.release();
        borderEndHolder.release();
        borderInsideHolder.release();
        borderOutsideHolder.release();

        if (hasShading)
        {
            // Decoration receives the five shading values exactly as readShading left them,
            // including the defaults for anything it did not set.
            layout.setBorder(new Decoration(fillColorHolder.value, patternColorHolder.value,
                isAutoFillSet.value, isAutoPatternSet.value, patternHolder.value));
        }

        if (tabsElement != null)
        {
            // Each child of the tabs element is one tab stop. Its val, pos and leader attributes
            // are read through one reused holder, with the tabs element's text passed as the
            // reference for every lookup.
            TabStops2 tabStops = layout.ensureTabStops();
            TextBuffer3 reference = tabsElement.getText();
            ObjectHolder4 valueHolder = new ObjectHolder4();
            int count = CurrencySymbols.sizeOrZero((NodeArray)tabsElement.children);
            for (int i = 0; i < count; i++) {
                XmlElement tabElement = (XmlElement)CurrencySymbols.itemAtRaw(tabsElement.children, i);
                tabElement.readStoredData(reference, "val", valueHolder);
                TextBuffer3 alignmentText = valueHolder.takeText();

                tabElement.readStoredData(reference, "pos", valueHolder);
                TextBuffer3 positionText = valueHolder.takeText();

                tabElement.readStoredData(reference, "leader", valueHolder);
                TextBuffer3 leaderText = valueHolder.takeText();

                // The position is cast to short before conversion, so 1440 becomes 1.0 inch and
                // 720 becomes 0.5. Values beyond the short range wrap before the division.
                double position = (short)positionText.toInt() / 1440.0;
                // A missing or unrecognised val keeps the left default. "clear" removes any stop
                // at this position instead of adding one.
                TabStopType stopType = TabStopType._tst_left;
                TabLeaderType leaderType = TabLeaderType._tslt_none;
                boolean clearTab = false;

                if (CurrencySymbols.isSameTextAsString(alignmentText, "left")) {
                    stopType = TabStopType._tst_left;
                } else if (CurrencySymbols.isSameTextAsString(alignmentText, "center")) {
                    stopType = TabStopType._tst_center;
                } else if (CurrencySymbols.isSameTextAsString(alignmentText, "right")) {
                    stopType = TabStopType._tst_right;
                } else if (CurrencySymbols.isSameTextAsString(alignmentText, "decimal")) {
                    stopType = TabStopType._tst_decimal;
                } else if (CurrencySymbols.isSameTextAsString(alignmentText, "bar")) {
                    stopType = TabStopType._tst_bar;
                } else if (CurrencySymbols.isSameTextAsString(alignmentText, "clear")) {
                    clearTab = true;
                }

                // A missing or unrecognised leader leaves the stop with no leader.
                if (leaderText != null) {
                    if (CurrencySymbols.isSameTextAsString(leaderText, "dot")) {
                        leaderType = TabLeaderType._tslt_dots;
                    } else if (CurrencySymbols.isSameTextAsString(leaderText, "hyphen")) {
                        leaderType = TabLeaderType._tslt_dashes;
                    } else if (CurrencySymbols.isSameTextAsString(leaderText, "underscore")) {
                        leaderType = TabLeaderType._tslt_line;
                    }
                }

                // The three texts are released before the stop is added or removed, because only
                // the converted position and enums are used afterwards.
                if (alignmentText != null) alignmentText.release();
                if (positionText != null) positionText.release();
                if (leaderText != null) leaderText.release();

                if (clearTab) {
                    tabStops.removeTabStop(position);
                } else {
                    tabStops.createTabStop(position, stopType, leaderType);
                }
            }
            valueHolder.release();
            // reference is released only after the loop, because every tab element lookup needs
            // it.
            if (reference != null) reference.release();
        }

        if (alignmentValue != null)
        {
            // The justification text is converted by toAlignment and applied only when present.
            Alignment alignment = toAlignment(alignmentValue);
            layout.setTextAlignment(alignment);
        }

        FrameProperties frameProps = paraProps.getFramePr();
        if (frameProps != null)
        {
            // Frame lengths (horizontal and vertical space, x, y, width, height) are converted
            // from twips to inches, and the other frame properties go through their converters.
            // readWidth returns the width rule and writes the width into the holder. If it writes
            // nothing, the holder stays 0 and the width is 0.0.
            FrameLayout frameLayout = new FrameLayout();
            frameLayout.setDropCap(frameProps.getDropCap());
            frameLayout.setHorizontalAnchor(toHorizontalAnchor(frameProps.getHAnchor()));
            frameLayout.setHorizontalSpace(frameProps.getHSpace() / 1440.0);
            frameLayout.setHeightRule(toHeightRule(frameProps.getHRule()));
            frameLayout.setLines(toFrameLines(frameProps.getLines()));
            frameLayout.setVerticalSpace(frameProps.getVSpace() / 1440.0);
            frameLayout.setAnchorLock(frameProps.isAnchorLock());
            frameLayout.setWrap(toWrap(frameProps.getWrap()));
            frameLayout.setX(frameProps.getX() / 1440.0);
            ShortHolder frameWidthHolder = new ShortHolder((short)0);
            frameLayout.setWidthRule(frameProps.readWidth(frameWidthHolder));
            frameLayout.setWidth(frameWidthHolder.value / 1440.0);
            frameLayout.setXAlign(toXAlign(frameProps.getXAlign()));
            frameLayout.setY(frameProps.getY() / 1440.0);
            frameLayout.setYAlign(toYAlign(frameProps.getYAlign()));
            frameLayout.setHeight(frameProps.getHeight() / 1440.0);
            frameLayout.setVerticalAnchor(toVerticalAnchor(frameProps.getVAnchor()));
            // The finished frame layout is stored on the paragraph layout through setBackground.
            layout.setBackground(frameLayout);
        }
    }

    // applyRunProperties: applies run properties from holder
    private static void applyRunProperties(AttrHolder2 canvas, CharacterStyle style)
    {
        // When there are no run properties, the style is left untouched.
        RunProperties3 runProps = canvas.getRunProps();
        if (runProps != null) applyProperties(runProps, style);
    }

    // applyRunProperties: overload for text runs
    private static void applyRunProperties(Run2 run, CharacterStyle style)
    {
        RunProperties3 runProps;
        // A null run and a run part without properties both skip the merge. The assignment inside
        // the condition avoids a second lookup.
        if (run != null && (runProps = run.part.getRunProperties()) != null) applyProperties(runProps, style);
    }

    // applyProperties: merges run property attributes into character style
    private static void applyProperties(RunProperties3 runProps, CharacterStyle style)
    {
        // Values are read through the same presence-flag pattern as in writeParagraph. The font
        // and the two theme flags are copied unconditionally, so a null font is passed to the
        // style as is.
        TextBuffer3 font = runProps.getAsciiFont();
        boolean fill = runProps.minorTheme;
        boolean hAlign = runProps.majorTheme;
        BoolFlag isSizeKnown = new BoolFlag(false);
        double size = runProps.getSize(isSizeKnown);
        BoolFlag isBoldKnown = new BoolFlag(false);
        boolean bold = runProps.isBold(isBoldKnown);
        BoolFlag isItalicKnown = new BoolFlag(false);
        boolean italic = runProps.isItalic(isItalicKnown);
        BoolFlag isUnderlineKnown = new BoolFlag(false);
        int underlineType = runProps.getUnderlineType(isUnderlineKnown);
        TextBuffer3 fillColorText = runProps.getUnderlineColor();
        TextBuffer3 lineColorText = runProps.getColor();
        TextBuffer3 vAlign = runProps.getHighlight();
        BoolFlag isVertAlignKnown = new BoolFlag(false);
        int highlightColor = runProps.getVertAlign(isVertAlignKnown);
        BoolFlag isStrikeKnown = new BoolFlag(false);
        boolean bold2 = runProps.isStrike(isStrikeKnown);
        BoolFlag isDoubleStrikeKnown = new BoolFlag(false);
        boolean strikeThrough = runProps.isDoubleStrike(isDoubleStrikeKnown);
        BoolFlag isCapsKnown = new BoolFlag(false);
        boolean underlined = runProps.isCaps(isCapsKnown);
        BoolFlag isSmallCapsKnown = new BoolFlag(false);
        boolean smallCaps = runProps.isSmallCaps(isSmallCapsKnown);
        BoolFlag isVanishKnown = new BoolFlag(false);
        boolean highlighted = runProps.isVanish(isVanishKnown);
        BoolFlag isBorderKnown = new BoolFlag(false);
        ShadowProperties shading = runProps.getBorder(isBorderKnown);
        style.setAsciiFont(font);
        style.setItalicFlag(fill);
        style.setMajorFlag(hAlign);
        // A known size of zero or below falls back to 11.0. For example, size 0 is written as 11.0
        // and size 12 as 12.0, both with a factor of 1.0.
        if (isSizeKnown.value)
        {
            if (size > 0.0) style.setSize(size, 1.0);
            else style.setSize(11.0, 1.0);
        }

        if (isBoldKnown.value) style.setBold(bold);
        if (isItalicKnown.value) style.setItalic(italic);
        // The underline colour is applied only together with a known underline type; a colour
        // without a type is read but not used.
        if (isUnderlineKnown.value)
        {
            style.setUnderline(toUnderline(underlineType));
            if (fillColorText != null)
            {
                int fillColor = BiffRecordBase.parseColor(fillColorText, 255);
                style.setUnderlineColor(fillColor);
            }
        }

        if (lineColorText != null)
        {
            // The text colour is parsed with 255 as the fallback passed to parseColor.
            int color = BiffRecordBase.parseColor(lineColorText, 255);
            style.setColor(color);
        }

        // A highlight text takes precedence. Only when there is none is the shading fill tried,
        // and it is applied only if applyShading reports a value.
        if (vAlign != null)
        {
            int color = BiffRecordBase.parseColor(vAlign, -256);
            style.setHighlight(color);
        }
        else
        {
            IntHolder fillColor = new IntHolder(-256);
            if (runProps.applyShading(fillColor))
            {
                style.setHighlight(fillColor.value);
            }
        }

        if (isVertAlignKnown.value) style.setVertAlign(toVerticalAlignment(highlightColor));
        if (isStrikeKnown.value) style.setStrike(bold2);
        if (isDoubleStrikeKnown.value) style.setDoubleStrike(strikeThrough);
        if (isCapsKnown.value) style.setCapsFlag(underlined);
        if (isSmallCapsKnown.value) style.setSmallCapsFlag(smallCaps);
        if (isVanishKnown.value) style.setVanish(highlighted);
        // A known border builds a BorderSide2 tied to the style. Its line style comes from the
        // shading style, its colour is parsed with 255 as fallback, and shadow, width and spacing
        // follow. The colour flag and the border are released after setBorder.
        if (isBorderKnown.value)
        {
            BorderSide2 border = new BorderSide2(style);
            border.setLineStyle(FormatHelper.parseColorValue(FormatHelper.toArgb(shading.style)));
            IntFlag borderColorFlag = new IntFlag();
            borderColorFlag.value = BiffRecordBase.parseColor(shading.color, 255);
            border.setBorderColor(borderColorFlag);
            border.setShadow(shading.shadow);
            // border width is given in eighths of a point
            border.setWidth(shading.size, 0.125);
            border.setSpacing(shading.space, 1.0);
            style.setBorder(border);
            borderColorFlag.release();
            border.release();
        }

        // Text buffers are released only after every setter that takes them has run.
        if (font != null) font.release();
        if (fillColorText != null) fillColorText.release();
        if (lineColorText != null) lineColorText.release();
        if (vAlign != null) vAlign.release();
    }

    // applySection: applies the section's blocks to the sheet, then its section properties
    private static void applySection(Sheet sheet, Section section, LayoutContext ctx)
    {
        // The sheet is wrapped in a holder because applyChildren replaces it whenever a paragraph
        // ends a section. detach then yields the last sheet, which receives the section's own
        // properties. In a body with two section breaks, the first two sheets get their
        // paragraphs' properties and the third gets section.getSectionProperties().
        ObjectHolder4 sheetHolder = new ObjectHolder4(sheet);
        applyChildren(sheetHolder, section, ctx, false);
        applyParagraphLayout((Sheet)sheetHolder.detach(), section.getSectionProperties(), ctx);
    }

    // applyToContainer: applies block-level properties to a container
    private static void applyToContainer(TableCell3 cell, BlockContainer container, LayoutContext ctx)
    {
        ObjectHolder4 holder = new ObjectHolder4(cell);
        // Cell children are processed in table context. The holder is released afterwards, so any
        // replacement node placed in it is not kept.
        applyChildren(holder, container, ctx, true);
        holder.release();
    }

    // applyChildren: applies container children and optional table handling
    private static void applyChildren(ObjectHolder4 nodeHolder, BlockContainer container, LayoutContext ctx, boolean isTableContext)
    {
        // node always mirrors nodeHolder.value. Both are updated together after a section break or
        // recursion, so the caller sees the newest node.
        MultiChildNode node = (MultiChildNode)nodeHolder.value;
        int total = container.childCount();
        for (int i = 0; i < total; i++)
        {
            ElementNode2 child = container.getChild(i);
            if (child instanceof Paragraph)
            {
                ParagraphNode paragraph = null;
                ParagraphProperties2 paraProps = ((Paragraph)child).getParagraphProperties();
                // When textData holds field runs, the paragraph is created in the last field's
                // result runs. If textData is empty, or that field has no result runs, it is
                // created in the current node.
                if (!CurrencySymbols.isEmpty((NodeArray)ctx.textData))
                {
                    FieldRun fieldRun = (FieldRun)CurrencySymbols.lastElement(ctx.textData);
                    if (fieldRun.resultRuns != null)
                    {
                        paragraph = fieldRun.resultRuns.createNode(Integer.MAX_VALUE);
                    }
                }

                if (paragraph == null) paragraph = node.createNode(Integer.MAX_VALUE);
                paragraph.setParagraph((Paragraph)child);
                convertParagraph(paragraph, (Paragraph)child, ctx);
                SectionProperties sectProps = paraProps.getSectionProperties();
                // A paragraph carrying section properties ends its section.
                // propagateVisible(false) is called on it, it becomes owner of the current sheet,
                // and that sheet receives the layout. A new sheet is then created from the parent
                // document and written back into the holder, so later children and the caller use
                // it.
                if (sectProps.hasProperties())
                {
                    if (paragraph != null) paragraph.propagateVisible(false);
                    ((Sheet)node).setOwner((Paragraph)child);
                    applyParagraphLayout((Sheet)node, sectProps, ctx);
                    // the section ends here, so continue in a new sheet
                    node = ((Document)node.parent).createNode(Integer.MAX_VALUE);
                    nodeHolder.value = node;
                }
            }
            else if (child instanceof StyleResolver)
            {
                // A style resolver's children are applied through the same holder, so a section
                // break inside it also switches the sheet for the following siblings.
                applyChildren(nodeHolder, ((StyleResolver)child).resolver, ctx, isTableContext);
                node = (MultiChildNode)nodeHolder.value;
            }
            else if (child instanceof WordTable)
            {
                // A table gets a new table node in the current node, and its contents are applied
                // into that node through applyToContainer.
                TableNode tableRef = node.buildDefaultLayout(Integer.MAX_VALUE);
                applyToContainer(tableRef, (WordTable)child, ctx);
            }
        }
    }

    // applyParagraphLayout: writes page layout from section properties
    private static void applyParagraphLayout(Sheet sheet, SectionProperties sectProps, LayoutContext ctx)
    {
        ObjectHolder4 os1 = new ObjectHolder4();
        ObjectHolder4 os2 = new ObjectHolder4();
        // Page width and height arrive as twip texts and are converted with the short cast, so
        // 12240 becomes 8.5 and 15840 becomes 11.0 inches.
        if (sectProps.readSize(os1, os2))
        {
            TextBuffer3 width = os1.takeText();
            TextBuffer3 height = os2.takeText();
            double widthValue = (short)width.toInt() / 1440.0;
            double heightValue = (short)height.toInt() / 1440.0;
            if (width != null) width.release();
            if (height != null) height.release();
            PageSize range = sheet.ensureRange();
            range.first = widthValue;
            range.second = heightValue;
        }
        os1.release();
        os2.release();

        ObjectHolder4 os3 = new ObjectHolder4();
        ObjectHolder4 os4 = new ObjectHolder4();
        ObjectHolder4 os5 = new ObjectHolder4();
        ObjectHolder4 os6 = new ObjectHolder4();
        ObjectHolder4 os7 = new ObjectHolder4();
        ObjectHolder4 os8 = new ObjectHolder4();
        ObjectHolder4 os9 = new ObjectHolder4();
        // Margins are read into seven holders: top, right, bottom, left, then header, footer and
        // gutter. The last three are applied only when non-empty, so an empty header text keeps
        // the sheet's current distance.
        if (sectProps.readMargins(os3, os4, os5, os6, os7, os8, os9))
        {
            TextBuffer3 headerText = os7.takeText();
            TextBuffer3 footerText = os8.takeText();
            TextBuffer3 gutterText = os9.takeText();
            if (!CurrencySymbols.isLengthZero(headerText))
            {
                sheet.headerDistance = (short)headerText.toInt() / 1440.0;
            }
            if (!CurrencySymbols.isLengthZero(footerText))
            {
                sheet.footerDistance = (short)footerText.toInt() / 1440.0;
            }
            if (!CurrencySymbols.isLengthZero(gutterText))
            {
                sheet.gutter = (short)gutterText.toInt() / 1440.0;
            }
            if (headerText != null) headerText.release();
            if (footerText != null) footerText.release();
            if (gutterText != null) gutterText.release();

            TextBuffer3 topText = os3.takeText();
            TextBuffer3 rightText = os4.takeText();
            TextBuffer3 bottomText = os5.takeText();
            TextBuffer3 leftText = os6.takeText();

            // Once readMargins succeeds, the four page margins are converted unconditionally. They
            // are written into the cursor spacing: left as space-before, right as space-after, top
            // as line spacing and bottom as indent. advanceCursor runs after all four writes.
            double left = (short)leftText.toInt() / 1440.0;
            double right = (short)rightText.toInt() / 1440.0;
            double top = (short)topText.toInt() / 1440.0;
            double bottom = (short)bottomText.toInt() / 1440.0;
            if (topText != null) topText.release();
            if (rightText != null) rightText.release();
            if (bottomText != null) bottomText.release();
            if (leftText != null) leftText.release();

            ParagraphSpacing spacing = sheet.getCursor();
            spacing.setSpaceBefore(left);
            spacing.setSpaceAfter(right);
            spacing.setLineSpacing(top, false);
            spacing.setIndent(bottom, false);
            sheet.advanceCursor();
        }

        os3.release();
        os4.release();
        os5.release();
        os6.release();
        os7.release();
        os8.release();
        os9.release();

        // pageWidth is stored as a count clamped to at least 1, so "0" or a negative value becomes
        // 1, while "2" stays 2.
        TextBuffer3 widthText = sectProps.pageWidth;
        if (!CurrencySymbols.isLengthZero(widthText))
        {
            int width = widthText.toInt();
            sheet.count = MathUtils.maxInt(width, 1);
        }

        // The marginTop text gives ratio in inches; for example, 720 gives 0.5.
        widthText = sectProps.marginTop;
        if (!CurrencySymbols.isLengthZero(widthText))
        {
            sheet.ratio = (short)widthText.toInt() / 1440.0;
        }

        widthText = sectProps.marginRight;
        if (!CurrencySymbols.isLengthZero(widthText))
        {
            sheet.dirty = BiffRecordBase.isTrue(widthText);
        }

        // Only "page" and "text" select specific values; any other non-empty text stores DEFAULT.
        widthText = sectProps.marginBottom;
        if (!CurrencySymbols.isLengthZero(widthText))
        {
            int breakType = BorderOffset.DEFAULT;
            if (CurrencySymbols.isEqualToString(widthText, "page")) breakType = BorderOffset.PAGE;
            else if (CurrencySymbols.isEqualToString(widthText, "text")) breakType = BorderOffset.TEXT;
            sheet.index = breakType;
        }

        // "firstPage" and "notFirstPage" select their own values, while "allPages" and any other
        // text store ALL_PAGES.
        widthText = sectProps.marginLeft;
        if (!CurrencySymbols.isLengthZero(widthText))
        {
            int resetType = BorderDisplay.ALL_PAGES;
            if (CurrencySymbols.isEqualToString(widthText, "firstPage")) resetType = BorderDisplay.FIRST_PAGE;
            else if (CurrencySymbols.isEqualToString(widthText, "notFirstPage")) resetType = BorderDisplay.NOT_FIRST_PAGE;
            else if (CurrencySymbols.isEqualToString(widthText, "allPages")) resetType = BorderDisplay.ALL_PAGES;
            sheet.textStyle = resetType;
        }

        ObjectHolder4 os10 = new ObjectHolder4();
        ObjectHolder4 os11 = new ObjectHolder4();
        ObjectHolder4 os12 = new ObjectHolder4();
        ObjectHolder4 os13 = new ObjectHolder4();
        // Page borders follow the paragraph border pattern, with four slots on the sheet. Each
        // created side and its source are released after being set, and the holders are released
        // on every path.
        boolean hasBorder = sectProps.readPageBorders(os10, os11, os12, os13);
        if (hasBorder)
        {
            ShadowProperties border1 = (ShadowProperties)os10.value;
            ShadowProperties border2 = (ShadowProperties)os11.value;
            ShadowProperties border3 = (ShadowProperties)os12.value;
            ShadowProperties border4 = (ShadowProperties)os13.value;
            if (border1 != null)
            {
                BorderSide2 side = FormatHelper.createShadowLink(sheet, border1);
                sheet.setBorderOne(side);
                side.release();
                if (border1 != null) border1.release();
            }
            if (border2 != null)
            {
                BorderSide2 side = FormatHelper.createShadowLink(sheet, border2);
                sheet.setBorderTwo(side);
                side.release();
                if (border2 != null) border2.release();
            }
            if (border3 != null)
            {
                BorderSide2 side = FormatHelper.createShadowLink(sheet, border3);
                sheet.setBorderThree(side);
                side.release();
                if (border3 != null) border3.release();
            }
            if (border4 != null)
            {
                BorderSide2 side = FormatHelper.createShadowLink(sheet, border4);
                sheet.setBorderFour(side);
                side.release();
                if (border4 != null) border4.release();
            }
        }
        os10.release();
        os11.release();
        os12.release();
        os13.release();

        TextBuffer3 breakValue = sectProps.sectionType;
        // An empty section type leaves the sheet's kind unchanged.
        if (!CurrencySymbols.isLengthZero(breakValue))
        {
            SectionBreakType breakType = toSectionBreakType(breakValue);
            sheet.kind = breakType;
        }

        // Headers are applied before the title page setting is copied to hidden.
        applySectionHeaders(sheet, sectProps, ctx);
        TitlePageSetting titlePage = sectProps.isTitlePage();
        sheet.hidden = titlePage;

        ObjectHolder4 os14 = new ObjectHolder4();
        ObjectHolder4 os15 = new ObjectHolder4();
        ObjectHolder4 os16 = new ObjectHolder4();
        ObjectHolder4 os17 = new ObjectHolder4();
        // Of the four document grid values, only the fourth is used; the first three are taken and
        // released. A present fourth value sets gridCount from its integer and marks the sheet
        // locked.
        if (sectProps.readDocGrid(os14, os15, os16, os17))
        {
            TextBuffer3 column = os14.takeText();
            if (column != null) column.release();
            column = os15.takeText();
            if (column != null) column.release();
            column = os16.takeText();
            if (column != null) column.release();
            column = os17.takeText();
            if (column != null)
            {
                sheet.gridCount = column.toInt();
                sheet.locked = true;
                if (column != null) column.release();
            }
        }
        os14.release();
        os15.release();
        os16.release();
        os17.release();

        Metrics metrics = sectProps.docGridNode;
        // docGridNode is passed to setMetrics only when it is present.
        if (metrics != null)
        {
            sheet.setMetrics(metrics);
        }
    }

}
