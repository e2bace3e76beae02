/*
 * Reads and writes a table cell's w:tcPr element, held in properties. load picks the cnfStyle,
 * width, vertical alignment, shading, vertical merge and margin children out into members. The
 * setters edit the same XML and keep the cached members pointing at it. buildProperties turns the
 * members and the w:tcBorders child into a FrameFormat for layout. TableCell2 assigns properties
 * before it calls ensureLoaded, so load has an element to search.
 */
package app.sheet;

final class CellProperties extends PropertiesBase {
    /**
     * The w:shd node itself; its attributes are parsed only in buildProperties.
     */
    private XmlNode shading = null;
    /**
     * The w:vMerge node, or null when the cell has none.
     */
    public XmlNode verticalMerge = null;
    private TableWidth width = null;
    /**
     * Text of the w:val attribute of w:vAlign, owned here and released in dispose.
     */
    private TextBuffer3 verticalAlign = null;
    private CnfStyle cnfStyle = null;
    private CellMargins margins = null;

    public CellProperties(TableCell2 cell) {
        width = null;
        shading = null;
        verticalMerge = null;
        verticalAlign = null;
        cnfStyle = null;
        margins = null;
    }

    @Override
    public final void dispose() {
        if (width != null) {
            width.release();
            width = null;
        }
        if (verticalAlign != null) {
            verticalAlign.release();
            verticalAlign = null;
        }
        if (cnfStyle != null) {
            cnfStyle.release();
            cnfStyle = null;
        }
        if (margins != null) {
            margins.release();
            margins = null;
        }
    }

    @Override
    public final void releaseMembers() {
    }

    @Override
    public final void load() {
        XmlNode cnfNode;
        // Only the first child of each name is looked at (index 0), so a second w:tcW or w:shd is
        // not read.
        cnfNode = properties.findChild("w:cnfStyle", 0);
        if (cnfNode != null) {
            cnfStyle = new CnfStyle(cnfNode);
        }
        XmlNode widthNode;
        widthNode = properties.findChild("w:tcW", 0);
        if (widthNode != null) {
            width = new TableWidth();
            width.widthNode = widthNode;
        }
        XmlNode alignNode;
        alignNode = properties.findChild("w:vAlign", 0);
        if (alignNode != null) {
            // The text is taken out of the holder with detach and kept as verticalAlign, which
            // dispose releases.
            ObjectHolder4 holder = new ObjectHolder4();
            alignNode.readAttribute("w:val", holder);
            verticalAlign = (TextBuffer3)holder.detach();
        }
        XmlNode shadingNode;
        shadingNode = properties.findChild("w:shd", 0);
        if (shadingNode != null) {
            shading = shadingNode;
        }
        // Assigned without a null check, so a cell without w:vMerge ends with null here.
        verticalMerge = properties.findChild("w:vMerge", 0);
        XmlNode marginsNode;
        marginsNode = properties.findChild("w:tcMar", 0);
        if (marginsNode != null) {
            // CellMargins reads its sides only when one of its getters is first called.
            margins = new CellMargins(marginsNode);
        }
    }

    public final void setShading(int color, int fill, boolean autoColor, boolean autoFill, FillPattern pattern) {
        // getOrAddChild reuses an existing w:shd, so each call overwrites the three attributes
        // instead of adding a second element, and the cached shading node becomes this one.
        shading = properties.getOrAddChild("w:shd", false, 0);
        shading.setAttribute("w:val", Bits.toPatternText(pattern));

        TextBuffer3 colorText;
        // A set auto flag writes the literal text "auto" and ignores the int color; otherwise
        // colorToText turns the color into text.
        if (autoColor) {
            colorText = CurrencySymbols.stringOrEmpty("auto", false);
        } else {
            colorText = ChartPartConverter.colorToText(color);
        }
        shading.setAttribute("w:color", colorText);
        // Only a non-null text is released after it has been written.
        if (colorText != null) {
            colorText.release();
        }

        TextBuffer3 fillText;
        if (autoFill) {
            fillText = CurrencySymbols.stringOrEmpty("auto", false);
        } else {
            fillText = ChartPartConverter.colorToText(fill);
        }
        shading.setAttribute("w:fill", fillText);
        if (fillText != null) {
            fillText.release();
        }
    }

    /**
     * Writes the cell width in twentieths of a point (w:tcW of type dxa), adding the w:tcW element
     * when the cell has none.
     */
    public final void setWidth(int value) {
        // The wrapper is created on first use, so setWidth, setWidthPercent and setAutoWidth share
        // one w:tcW node and later calls rewrite w:w and w:type on it.
        if (width == null) {
            width = new TableWidth();
            width.widthNode = properties.getOrAddChild("w:tcW", false);
        }
        width.widthNode.setIntAttribute("w:w", value);
        TextBuffer3 typeText = new TextBuffer3("dxa");
        width.widthNode.setAttribute("w:type", typeText);
        typeText.release();
    }

    /**
     * Writes the cell width as a fraction of the table width (w:tcW of type pct, in fiftieths of a
     * percent: 0.25 gives 1250).
     */
    public final void setWidthPercent(double ratio) {
        if (width == null) {
            width = new TableWidth();
            width.widthNode = properties.getOrAddChild("w:tcW", false);
        }
        // Rounds half away from zero: ratio 0.33333 gives 1666.65, plus 0.5 is 1667.15, cast to
        // 1667; ratio -0.0003 gives -1.5, minus 0.5 is -2.0, cast to -2.
        double value = ratio * 5000.0;
        width.widthNode.setIntAttribute("w:w", (int) (value < 0.0 ? value - 0.5 : value + 0.5));
        TextBuffer3 typeText = new TextBuffer3("pct");
        width.widthNode.setAttribute("w:type", typeText);
        typeText.release();
    }

    /**
     * Lets the cell take its width from its content (w:tcW of type auto).
     */
    public final void setAutoWidth() {
        if (width == null) {
            width = new TableWidth();
            width.widthNode = properties.getOrAddChild("w:tcW", false);
        }
        // w:w is set to 0 so no earlier dxa or pct amount remains beside the auto type.
        width.widthNode.setIntAttribute("w:w", 0);
        TextBuffer3 typeText = new TextBuffer3("auto");
        width.widthNode.setAttribute("w:type", typeText);
        typeText.release();
    }

    /**
     * Writes how many grid columns the cell spans (w:gridSpan); a span of 1 removes the element.
     */
    public final void setGridSpan(int span) {
        // Any span of 1 or less, 0 and negative values included, removes w:gridSpan.
        if (span > 1) {
            properties.getOrAddChild("w:gridSpan", false).setIntAttribute("w:val", span);
        } else {
            properties.removeChild("w:gridSpan");
        }
    }

    public final void clearShading() {
        // Does nothing when no w:shd was loaded or set; otherwise the node leaves both the XML and
        // the cache.
        if (shading != null) {
            properties.removeChild(shading);
            shading = null;
        }
    }

    /**
     * Reads w:val straight from the XML on each call instead of from the cached CnfStyle, so it
     * sees changes made after load; returns null when the cell has no w:cnfStyle.
     */
    public final TextBuffer3 getCnfStyleValue() {
        TextBuffer3 value = null;
        XmlNode cnfNode = properties.findChild("w:cnfStyle", 0);
        if (cnfNode != null) {
            ObjectHolder4 holder = new ObjectHolder4();
            cnfNode.readAttribute("w:val", holder);
            value = (TextBuffer3) holder.detach();
        }
        return value;
    }

    public final FrameFormat buildProperties() {
        // Loads the members first; every branch below is skipped for an absent child, so a bare
        // w:tcPr yields a format that gets only the vertical alignment.
        ensureLoaded(false);
        FrameFormat format = new FrameFormat();
        if (cnfStyle != null) {
            FlagSet flags = cnfStyle.toFlags();
            format.setFlags(flags);
        }
        if (width != null) {
            format.setFill(width.buildMeasure());
        }
        // verticalAlign is passed on even when the cell has no w:vAlign and it is null.
        format.setVerticalAlignment(Bits.toVerticalAlign(verticalAlign));
        if (margins != null) {
            // The cell margins travel in a BorderSet given to setBorders; a side missing from
            // w:tcMar is left unset.
            BorderSet cellMargins = new BorderSet();
            TableWidth top = margins.getTop();
            if (top != null) {
                cellMargins.setTop(top.buildMeasure());
            }
            TableWidth left = margins.getLeft();
            if (left != null) {
                cellMargins.setLeft(left.buildMeasure());
            }
            TableWidth bottom = margins.getBottom();
            if (bottom != null) {
                cellMargins.setBottom(bottom.buildMeasure());
            }
            TableWidth right = margins.getRight();
            if (right != null) {
                cellMargins.setRight(right.buildMeasure());
            }
            format.setBorders(cellMargins);
        }
        if (shading != null) {
            // The holders start at -256 for both colors, auto true and a clear pattern;
            // readShading fills them from the w:shd attributes, and the Decoration built from
            // their values goes to setMargins.
            IntHolder colorHolder = new IntHolder(-256);
            IntHolder fillHolder = new IntHolder(-256);
            BoolFlag autoColorHolder = new BoolFlag(true);
            BoolFlag autoFillHolder = new BoolFlag(true);
            PatternHolder patternHolder = new PatternHolder(FillPattern._dspt_clear);
            ChartPartConverter.readShading(shading, colorHolder, fillHolder, autoColorHolder, autoFillHolder, patternHolder);
            Decoration decoration = new Decoration(colorHolder.value, fillHolder.value, autoColorHolder.value, autoFillHolder.value, patternHolder.pattern);
            format.setMargins(decoration);
        }
        // The prefix of the w:tcPr element is used for the tcBorders lookups, unlike the fixed w:
        // names above; it is released at the end.
        TextBuffer3 prefix = properties.prefix();
        XmlNode bordersNode = properties.findChild(prefix, "tcBorders", 0);
        if (bordersNode != null) {
            // Each border is read into a ShadowProperties, converted by toBorderSide and stored in
            // a slot: top, left, bottom and right go to the first to fourth links, the diagonals
            // replace tl2br and tr2bl, insideH goes to setLeft and insideV to setRight. The slot
            // names do not follow the sides, so keep the pairs as they are.
            StyledDualLinkNode borders = new StyledDualLinkNode();
            XmlNode topNode;
            topNode = bordersNode.findChild(prefix, "top", 0);
            if (topNode != null) {
                ShadowProperties border = new ShadowProperties(prefix, topNode);
                border.load();
                RunProperties4 side = Bits.toBorderSide(borders, border);
                borders.setFirstLink(side);
                // Once stored, the converted side and the parsed border are released.
                side.release();
                border.release();
            }
            XmlNode leftNode;
            leftNode = bordersNode.findChild(prefix, "left", 0);
            if (leftNode != null) {
                ShadowProperties border = new ShadowProperties(prefix, leftNode);
                border.load();
                RunProperties4 side = Bits.toBorderSide(borders, border);
                borders.setSecondLink(side);
                side.release();
                border.release();
            }
            XmlNode bottomNode;
            bottomNode = bordersNode.findChild(prefix, "bottom", 0);
            if (bottomNode != null) {
                ShadowProperties border = new ShadowProperties(prefix, bottomNode);
                border.load();
                RunProperties4 side = Bits.toBorderSide(borders, border);
                borders.setThirdLink(side);
                side.release();
                border.release();
            }
            XmlNode rightNode;
            rightNode = bordersNode.findChild(prefix, "right", 0);
            if (rightNode != null) {
                ShadowProperties border = new ShadowProperties(prefix, rightNode);
                border.load();
                RunProperties4 side = Bits.toBorderSide(borders, border);
                borders.setFourthLink(side);
                side.release();
                border.release();
            }
            XmlNode tl2brNode;
            tl2brNode = bordersNode.findChild(prefix, "tl2br", 0);
            if (tl2brNode != null) {
                ShadowProperties border = new ShadowProperties(prefix, tl2brNode);
                border.load();
                RunProperties4 side = Bits.toBorderSide(borders, border);
                borders.replaceTl2br(side);
                side.release();
                border.release();
            }
            XmlNode tr2blNode;
            tr2blNode = bordersNode.findChild(prefix, "tr2bl", 0);
            if (tr2blNode != null) {
                ShadowProperties border = new ShadowProperties(prefix, tr2blNode);
                border.load();
                RunProperties4 side = Bits.toBorderSide(borders, border);
                borders.replaceTr2bl(side);
                side.release();
                border.release();
            }
            XmlNode insideHNode;
            insideHNode = bordersNode.findChild(prefix, "insideH", 0);
            if (insideHNode != null) {
                ShadowProperties border = new ShadowProperties(prefix, insideHNode);
                border.load();
                RunProperties4 side = Bits.toBorderSide(borders, border);
                borders.setLeft(side);
                side.release();
                border.release();
            }
            XmlNode insideVNode;
            insideVNode = bordersNode.findChild(prefix, "insideV", 0);
            if (insideVNode != null) {
                ShadowProperties border = new ShadowProperties(prefix, insideVNode);
                border.load();
                RunProperties4 side = Bits.toBorderSide(borders, border);
                borders.setRight(side);
                side.release();
                border.release();
            }
            // The collected borders reach the format through setTextWrap.
            format.setTextWrap(borders);
        }
        if (prefix != null) {
            prefix.release();
        }
        return format;
    }
}
