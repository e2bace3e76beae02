/*
 * Wraps a workbook's styles XML as lazily built lists of typed entries: cell formats, style
 * formats, fonts, fills, borders, number formats, named cell styles, differential formats and
 * table styles. Each getter builds its list on first call by wrapping every child element of the
 * matching section, storing that element in the wrapper's extra field, and caches the list until
 * release. Creator methods load the list first, then append a wrapper and a new XML child together
 * and rewrite the section's count attribute, so list positions match child order. Copy methods
 * build a fresh entry through a creator and transfer the source's values, and lookup methods
 * search the cached lists linearly.
 */
package app.sheet;

final class StyleSheet extends StyleSheetBuilder {
    /**
     * Cached wrapper lists, one per styles section; null means not yet loaded, and onRelease sets
     * them back to null.
     */
    private ObjectList cellXfs = null;
    private ObjectList cellStyleXfs = null;
    private ObjectList fonts = null;
    private ObjectList fills = null;
    private ObjectList borders = null;
    private ObjectList numFmts = null;
    private ObjectList cellStyles = null;
    private ObjectList dxfs = null;
    private ObjectList tableStyles = null;

    public StyleSheet(WorkbookPart workbookPart) {
        super(workbookPart);
        cellXfs = null;
        cellStyleXfs = null;
        fonts = null;
        fills = null;
        borders = null;
        numFmts = null;
        cellStyles = null;
        dxfs = null;
        tableStyles = null;
    }

    /**
     * Releases each cached list's entries before the list itself, then nulls the field so a later
     * getter rebuilds the list from the XML instead of handing out released wrappers; fields still
     * null are skipped by the release guards.
     */
    @Override
    public final void onRelease() {
        CurrencySymbols.releaseAll(cellXfs);
        if (cellXfs != null) { cellXfs.release(); cellXfs = null; }
        CurrencySymbols.releaseAll(cellStyleXfs);
        if (cellStyleXfs != null) { cellStyleXfs.release(); cellStyleXfs = null; }
        CurrencySymbols.releaseAll(fonts);
        if (fonts != null) { fonts.release(); fonts = null; }
        CurrencySymbols.releaseAll(fills);
        if (fills != null) { fills.release(); fills = null; }
        CurrencySymbols.releaseAll(borders);
        if (borders != null) { borders.release(); borders = null; }
        CurrencySymbols.releaseAll(numFmts);
        if (numFmts != null) { numFmts.release(); numFmts = null; }
        CurrencySymbols.releaseAll(cellStyles);
        if (cellStyles != null) { cellStyles.release(); cellStyles = null; }
        CurrencySymbols.releaseAll(dxfs);
        if (dxfs != null) { dxfs.release(); dxfs = null; }
        CurrencySymbols.releaseAll(tableStyles);
        if (tableStyles != null) { tableStyles.release(); tableStyles = null; }
    }

    /**
     * Appends a fill both to the cached list and as a new fill element under fills (created when
     * absent), seeded with a patternFill whose type is none. Loading the list first means existing
     * fills are wrapped before the new element exists, so the new wrapper lands at the same
     * position as its element.
     */
    private FillFormat2 newFill() {
        ObjectList list = getFills();
        FillFormat2 fill = new FillFormat2(this);
        CurrencySymbols.addItem(list, fill, false);
        XmlNode node = stylesPart.standaloneAttr.getOrAddChild("fills", false);
        fill.extra = node.createChild("fill", false);
        fill.extra.addChildWithAttr("patternFill", "patternType", new TextBuffer3("none"));
        // The count attribute is rebuilt from the list size after the append, so two loaded fills
        // give a count derived from 3.
        TextBuffer3 countValue = CurrencySymbols.formatIntPair(CurrencySymbols.sizeOf((NodeArray) list), 0);
        node.setAttribute("count", countValue);
        if (countValue != null) countValue.release();
        return fill;
    }

    /**
     * Builds a list of CellXf wrappers over every child of the first element named tagName; it
     * serves both the cellXfs and cellStyleXfs getters. A missing section yields an empty list
     * rather than null, so the getter caches it and does not search again.
     */
    private ObjectList loadList(String tagName) {
        ObjectList list = CurrencySymbols.newEmptyList();
        XmlNode node;
        if ((node = stylesPart.standaloneAttr.findChild(tagName, 0)) != null) {
            XmlNode node2 = node;
            ObjectList children;
            int count = CurrencySymbols.sizeOrZero((NodeArray) (children = node.children));
            for (int i = 0; i < count; i++) {
                XmlNode child = (XmlNode) CurrencySymbols.itemAtRaw(children, i);
                CellXf xf = new CellXf(this);
                CurrencySymbols.addItem(list, xf, false);
                // Each wrapper is bound to its own child element in document order, so index i in
                // the list matches the i-th child.
                xf.extra = child;
            }
        }
        return list;
    }

    /**
     * Later calls return the same cached list, including entries appended by newCellXf or
     * copyCellXf.
     */
    public final ObjectList getCellXfs() {
        if (cellXfs == null) cellXfs = loadList("cellXfs");
        return cellXfs;
    }

    public final ObjectList getCellStyleXfs() {
        if (cellStyleXfs == null) cellStyleXfs = loadList("cellStyleXfs");
        return cellStyleXfs;
    }

    /**
     * Looks up by position in the cached list, not by any attribute; unlike getFont and getFill,
     * ensureInit is not called on the result.
     */
    public final CellXf getCellXf(int i) {
        ObjectList list;
        CellXf xf;
        return xf = (CellXf) CurrencySymbols.itemAt((NodeArray)(list = getCellXfs()), i);
    }

    /**
     * Creates an xf element under cellXfs with numFmtId, fontId, fillId, borderId and xfId all set
     * to 0, appends its wrapper, then refreshes the section's count; the new format sits at the
     * list size minus one.
     */
    public final CellXf newCellXf() {
        ObjectList list = getCellXfs();
        CellXf xf = new CellXf(this);
        CurrencySymbols.addItem(list, xf, false);
        XmlNode node = stylesPart.standaloneAttr.getOrAddChild("cellXfs", false);
        xf.extra = node.createChild("xf", false);
        xf.setNumFmtId(0);
        xf.setFontId(0);
        xf.setFillId(0);
        xf.setBorderId(0);
        xf.setXfId(0);
        TextBuffer3 countValue = CurrencySymbols.formatIntPair(CurrencySymbols.sizeOf((NodeArray) list), 0);
        node.setAttribute("count", countValue);
        if (countValue != null) countValue.release();
        return xf;
    }

    /**
     * Copies into a freshly appended xf, and a null source leaves the copy with newCellXf's zero
     * ids. The five ids and every apply value are copied unconditionally, while hidden, locked,
     * the alignment values, pivotButton and quotePrefix are copied only when the source's
     * isFlagSet check for that bit passes, so otherwise they keep the new entry's state.
     */
    public final CellXf copyCellXf(CellXf xf) {
        CellXf copy = newCellXf();
        if (xf != null) {
            copy.setNumFmtId(xf.getNumFmtId());
            copy.setFontId(xf.getFontId());
            copy.setFillId(xf.getFillId());
            copy.setBorderId(xf.getBorderId());
            copy.setXfId(xf.getXfId());
            copy.setApplyNumberFormat(xf.getApplyNumberFormat());
            copy.setApplyFont(xf.getApplyFont());
            copy.setApplyBorder(xf.getApplyBorder());
            copy.setApplyFill(xf.getApplyFill());
            copy.setApplyProtection(xf.getApplyProtection());
            if (xf.isFlagSet(32)) copy.setHidden(xf.getHidden());
            if (xf.isFlagSet(64)) copy.setLocked(xf.getLocked());
            copy.setApplyAlignment(xf.getApplyAlignment());
            if (xf.isFlagSet(1024)) copy.setJustifyLastLine(xf.isJustifyLastLine());
            if (xf.isFlagSet(4096)) copy.setShrinkToFit(xf.isShrinkToFit());
            if (xf.isFlagSet(65536)) copy.setWrapText(xf.isWrapText());
            if (xf.isFlagSet(16384)) copy.setHorizontalAlign(xf.getHorizontalAlign());
            if (xf.isFlagSet(32768)) copy.setVerticalAlign(xf.getVerticalAlign());
            if (xf.isFlagSet(512)) copy.setIndent(xf.getIndent());
            if (xf.isFlagSet(2048)) copy.setReadingOrder(xf.getReadingOrder());
            if (xf.isFlagSet(8192)) copy.setTextRotation(xf.getTextRotation());
            if (xf.isFlagSet(128)) copy.setPivotButton(xf.getPivotButton());
            if (xf.isFlagSet(256)) copy.setQuotePrefix(xf.isQuotePrefix());
        }
        return copy;
    }

    /**
     * Same lazy pattern as loadList, wrapping each child of fonts in a Font; the list is cached
     * even when the section is absent.
     */
    public final ObjectList getFonts() {
        if (fonts == null) {
            fonts = CurrencySymbols.newEmptyList();
            XmlNode node;
            if ((node = stylesPart.standaloneAttr.findChild("fonts", 0)) != null) {
                XmlNode node2 = node;
                ObjectList children;
                int count = CurrencySymbols.sizeOrZero((NodeArray) (children = node.children));
                for (int i = 0; i < count; i++) {
                    XmlNode child = (XmlNode) CurrencySymbols.itemAtRaw(children, i);
                    Font font = new Font(this);
                    CurrencySymbols.addItem(fonts, font, false);
                    font.extra = child;
                }
            }
        }
        return fonts;
    }

    /**
     * Wraps each child of fills in a FillFormat2 on first call; newFill relies on this list being
     * loaded before it adds an element.
     */
    public final ObjectList getFills() {
        if (fills == null) {
            fills = CurrencySymbols.newEmptyList();
            XmlNode node;
            if ((node = stylesPart.standaloneAttr.findChild("fills", 0)) != null) {
                XmlNode node2 = node;
                ObjectList children;
                int count = CurrencySymbols.sizeOrZero((NodeArray) (children = node.children));
                for (int i = 0; i < count; i++) {
                    XmlNode child = (XmlNode) CurrencySymbols.itemAtRaw(children, i);
                    FillFormat2 fill = new FillFormat2(this);
                    CurrencySymbols.addItem(fills, fill, false);
                    fill.extra = child;
                }
            }
        }
        return fills;
    }

    /**
     * Wraps each numFmt child on first call; getNumFmt and getOrAddNumFmt search this list by id
     * and format code.
     */
    private ObjectList getNumFmts() {
        if (numFmts == null) {
            numFmts = CurrencySymbols.newEmptyList();
            XmlNode node;
            if ((node = stylesPart.standaloneAttr.findChild("numFmts", 0)) != null) {
                XmlNode node2 = node;
                ObjectList children;
                int count = CurrencySymbols.sizeOrZero((NodeArray) (children = node.children));
                for (int i = 0; i < count; i++) {
                    XmlNode child = (XmlNode) CurrencySymbols.itemAtRaw(children, i);
                    NumberFormat4 numFmt = new NumberFormat4(this);
                    CurrencySymbols.addItem(numFmts, numFmt, false);
                    numFmt.extra = child;
                }
            }
        }
        return numFmts;
    }

    /**
     * Wraps each child of borders in a CellBorder on first call; newBorder appends to this cached
     * list.
     */
    public final ObjectList getBorders() {
        if (borders == null) {
            borders = CurrencySymbols.newEmptyList();
            XmlNode node;
            if ((node = stylesPart.standaloneAttr.findChild("borders", 0)) != null) {
                XmlNode node2 = node;
                ObjectList children;
                int count = CurrencySymbols.sizeOrZero((NodeArray) (children = node.children));
                for (int i = 0; i < count; i++) {
                    XmlNode child = (XmlNode) CurrencySymbols.itemAtRaw(children, i);
                    CellBorder border = new CellBorder(this);
                    CurrencySymbols.addItem(borders, border, false);
                    border.extra = child;
                }
            }
        }
        return borders;
    }

    /**
     * Wraps each child of cellStyles in a NamedStyle on first call; getCellStyle searches it by
     * name.
     */
    private ObjectList getCellStyles() {
        if (cellStyles == null) {
            cellStyles = CurrencySymbols.newEmptyList();
            XmlNode node;
            if ((node = stylesPart.standaloneAttr.findChild("cellStyles", 0)) != null) {
                XmlNode node2 = node;
                ObjectList children;
                int count = CurrencySymbols.sizeOrZero((NodeArray) (children = node.children));
                for (int i = 0; i < count; i++) {
                    XmlNode child = (XmlNode) CurrencySymbols.itemAtRaw(children, i);
                    NamedStyle style = new NamedStyle(this);
                    CurrencySymbols.addItem(cellStyles, style, false);
                    style.extra = child;
                }
            }
        }
        return cellStyles;
    }

    /**
     * Wraps each child of dxfs in a CellFormat on first call, in document order, so getDxf indexes
     * match child positions.
     */
    public final ObjectList getDxfs() {
        if (dxfs == null) {
            dxfs = CurrencySymbols.newEmptyList();
            XmlNode node;
            if ((node = stylesPart.standaloneAttr.findChild("dxfs", 0)) != null) {
                XmlNode node2 = node;
                ObjectList children;
                int count = CurrencySymbols.sizeOrZero((NodeArray) (children = node.children));
                for (int i = 0; i < count; i++) {
                    XmlNode child = (XmlNode) CurrencySymbols.itemAtRaw(children, i);
                    CellFormat format = new CellFormat(this);
                    CurrencySymbols.addItem(dxfs, format, false);
                    format.extra = child;
                }
            }
        }
        return dxfs;
    }

    /**
     * Wraps each child of tableStyles on first call; getTableStyle searches it by name.
     */
    private ObjectList getTableStyles() {
        if (tableStyles == null) {
            tableStyles = CurrencySymbols.newEmptyList();
            XmlNode node;
            if ((node = stylesPart.standaloneAttr.findChild("tableStyles", 0)) != null) {
                XmlNode node2 = node;
                ObjectList children;
                int count = CurrencySymbols.sizeOrZero((NodeArray) (children = node.children));
                for (int i = 0; i < count; i++) {
                    XmlNode child = (XmlNode) CurrencySymbols.itemAtRaw(children, i);
                    TableStyle5 style = new TableStyle5(this);
                    CurrencySymbols.addItem(tableStyles, style, false);
                    style.extra = child;
                }
            }
        }
        return tableStyles;
    }

    /**
     * Fetches by position and runs ensureInit on the wrapper before returning it; a null result is
     * returned without that call.
     */
    public final Font getFont(int i) {
        ObjectList list;
        Font font;
        if ((font = (Font) CurrencySymbols.itemAt((NodeArray)(list = getFonts()), i)) != null) {
            font.ensureInit();
        }
        return font;
    }

    /**
     * Matches by the numFmtId each entry reports rather than by position, since getOrAddNumFmt
     * gives new formats their own ids; returns the first match after ensureInit, or null when no
     * entry has that id.
     */
    public final NumberFormat4 getNumFmt(int id) {
        ObjectList list = getNumFmts();
        NumberFormat4 result = null;
        int count = CurrencySymbols.sizeOrZero((NodeArray) list);
        for (int index = 0; index < count; index++) {
            NumberFormat4 numFmt = (NumberFormat4) CurrencySymbols.itemAtRaw(list, index);
            if (id == numFmt.getNumFmtId()) { result = numFmt; break; }
        }
        if (result != null) result.ensureInit();
        return result;
    }

    public final FillFormat2 getFill(int i) {
        ObjectList list;
        FillFormat2 fill;
        if ((fill = (FillFormat2) CurrencySymbols.itemAt((NodeArray)(list = getFills()), i)) != null) {
            fill.ensureInit();
        }
        return fill;
    }

    /**
     * Linear search comparing each entry's name text to the given String; the first match wins,
     * and null is returned when none matches or the section is absent.
     */
    public final NamedStyle getCellStyle(String name) {
        NamedStyle style = null;
        int count = CurrencySymbols.sizeOrZero((NodeArray) getCellStyles());
        for (int i = 0; i < count; i++) {
            NamedStyle style2;
            if (CurrencySymbols.isSameTextAsString((style2 = (NamedStyle) CurrencySymbols.itemAtRaw(getCellStyles(), i)).getName(), name)) {
                style = style2; break;
            }
        }
        return style;
    }

    /**
     * Positional lookup without ensureInit, matching the order of the dxfs children.
     */
    public final CellFormat getDxf(int i) {
        CellFormat dxf;
        return dxf = (CellFormat) CurrencySymbols.itemAt((NodeArray) getDxfs(), i);
    }

    /**
     * Like getCellStyle but compares text buffers and runs ensureInit on the match before
     * returning it; null when no name matches.
     */
    public final TableStyle5 getTableStyle(TextBuffer3 name) {
        TableStyle5 tableStyle = null;
        int count = CurrencySymbols.sizeOrZero((NodeArray) getTableStyles());
        for (int i = 0; i < count; i++) {
            TableStyle5 style = (TableStyle5) CurrencySymbols.itemAtRaw(getTableStyles(), i);
            if (CurrencySymbols.isSameText(name, style.getName())) { tableStyle = style; break; }
        }
        if (tableStyle != null) tableStyle.ensureInit();
        return tableStyle;
    }

    /**
     * Returns the position of the first loaded font that sameAs reports equal to the given one, or
     * -1; positions count from 0 in section order, the same index getFont accepts.
     */
    public final int indexOfFont(Font font) {
        int result = -1;
        ObjectList list;
        int count = CurrencySymbols.sizeOrZero((NodeArray)(list = getFonts()));
        for (int index = 0; index < count; index++) {
            Font existing;
            if ((existing = (Font) CurrencySymbols.itemAtRaw(list, index)).sameAs(font)) { result = index; break; }
        }
        return result;
    }

    /**
     * Same first-match search over fills using matches, returning -1 when none matches.
     */
    public final int indexOfFill(FillFormat2 fill) {
        int result = -1;
        ObjectList list;
        int count = CurrencySymbols.sizeOrZero((NodeArray)(list = getFills()));
        for (int index = 0; index < count; index++) {
            FillFormat2 existing;
            if ((existing = (FillFormat2) CurrencySymbols.itemAtRaw(list, index)).matches(fill)) { result = index; break; }
        }
        return result;
    }

    /**
     * Same first-match search over borders using isSameAs, returning -1 when none matches.
     */
    public final int indexOfBorder(CellBorder border) {
        int result = -1;
        ObjectList list;
        int count = CurrencySymbols.sizeOrZero((NodeArray)(list = getBorders()));
        for (int index = 0; index < count; index++) {
            CellBorder existing;
            if ((existing = (CellBorder) CurrencySymbols.itemAtRaw(list, index)).isSameAs(border)) { result = index; break; }
        }
        return result;
    }

    /**
     * Appends a font element and wrapper the way newFill does; when withDefaults is set the
     * element gets sz 11, theme colour 2, name Calibri, family 2 and scheme minor children, while
     * copyFont passes false so only the source's values appear.
     */
    private Font newFont(boolean withDefaults) {
        ObjectList list = getFonts();
        Font font = new Font(this);
        CurrencySymbols.addItem(list, font, false);
        XmlNode node = stylesPart.standaloneAttr.getOrAddChild("fonts", false);
        font.extra = node.createChild("font", false);
        if (withDefaults) {
            font.extra.addChildWithAttr("sz", "val", new TextBuffer3("11"));
            font.extra.addChildWithAttr("color", "theme", CurrencySymbols.cachedDigitText(2));
            font.extra.addChildWithAttr("name", "val", new TextBuffer3("Calibri"));
            font.extra.addChildWithAttr("family", "val", new TextBuffer3("2"));
            font.extra.addChildWithAttr("scheme", "val", new TextBuffer3("minor"));
        }
        TextBuffer3 countValue = CurrencySymbols.formatIntPair(CurrencySymbols.sizeOf((NodeArray) list), 0);
        node.setAttribute("count", countValue);
        if (countValue != null) countValue.release();
        return font;
    }

    /**
     * Returns the id of an existing number format whose code matches, or creates one. Example:
     * existing ids 164 and 170 with no match leave nextId at 170, so the new format gets 171; with
     * no numFmts entries at all the first new id is 164.
     */
    public final int getOrAddNumFmt(TextBuffer3 formatCode) {
        ObjectList list = getNumFmts();
        int id = 0;
        // new ids go above the largest existing id, never below 164
        int nextId = 163;
        int count = CurrencySymbols.sizeOrZero((NodeArray) list);
        for (int index = 0; index < count; index++) {
            NumberFormat4 numFmt = (NumberFormat4) CurrencySymbols.itemAtRaw(list, index);
            if (CurrencySymbols.isSameText(formatCode, numFmt.getFormatCode())) {
                id = numFmt.getNumFmtId();
                break;
            }
            nextId = MathUtils.maxInt(nextId, numFmt.getNumFmtId());
        }
        // After the scan, id is still 0 when no format code matched, which leads to creating a new
        // entry.
        if (id == 0) {
            id = nextId + 1;
            NumberFormat4 numFmt = new NumberFormat4(this);
            CurrencySymbols.addItem(list, numFmt, false);
            // The numFmts section is created if absent, and its count attribute is refreshed from
            // the list size after the append.
            XmlNode node = stylesPart.standaloneAttr.getOrAddChild("numFmts", false, 0);
            numFmt.extra = node.createChild("numFmt", false);
            numFmt.setNumFmtId(id);
            numFmt.setFormatCode(formatCode);
            TextBuffer3 countValue = CurrencySymbols.formatIntPair(CurrencySymbols.sizeOf((NodeArray) list), 0);
            node.setAttribute("count", countValue);
            if (countValue != null) countValue.release();
        }
        return id;
    }

    /**
     * Starts from a bare font without defaults, then copies size, name, family, scheme and each
     * style value only when the source's hasFlag check for that bit passes. A colour is copied
     * whenever the source has one, into a colour child created on the copy.
     */
    public final Font copyFont(Font font) {
        Font copy = newFont(false);
        if (font.hasFlag(16)) copy.setSize(font.getSize());
        ColorSpec color;
        if ((color = font.getColor()) != null) {
            ColorSpec copyColor;
            (copyColor = copy.getOrCreateColor()).copyFrom(color);
        }
        if (font.hasFlag(8)) copy.setName(font.getName());
        if (font.hasFlag(128)) copy.setFamily(font.getFamily());
        if (font.hasFlag(64)) copy.setScheme(font.getScheme());
        if (font.hasFlag(1)) copy.setBold(font.isBold());
        if (font.hasFlag(2)) copy.setItalic(font.isItalic());
        if (font.hasFlag(4)) copy.setUnderline(font.getUnderline());
        if (font.hasFlag(16384)) copy.setVertAlign(font.getVertAlign());
        if (font.hasFlag(256)) copy.setCharset(font.getCharset());
        if (font.hasFlag(512)) copy.setCondense(font.isCondense());
        if (font.hasFlag(1024)) copy.setExtend(font.isExtend());
        if (font.hasFlag(2048)) copy.setOutline(font.isOutline());
        if (font.hasFlag(4096)) copy.setShadow(font.isShadow());
        if (font.hasFlag(8192)) copy.setStrike(font.isStrike());
        return copy;
    }

    /**
     * The new fill already carries patternFill none from newFill; the pattern type is overwritten
     * only under the source's flag 1, and the foreground and background colours are copied from
     * the source's colour fields under flags 4 and 2.
     */
    public final FillFormat2 copyFill(FillFormat2 fill) {
        FillFormat2 copy = newFill();
        if (fill.hasFlag(4)) {
            ColorSpec color;
            (color = copy.getOrCreateFgColor()).copyFrom(fill.fgColor);
        }
        if (fill.hasFlag(2)) {
            ColorSpec color;
            (color = copy.getOrCreateBgColor()).copyFrom(fill.bgColor);
        }
        if (fill.hasFlag(1)) copy.setPatternType(fill.getPatternType());
        return copy;
    }

    /**
     * Fetches by position and runs ensureInit on a non-null result before returning it.
     */
    public final CellBorder getBorder(int i) {
        ObjectList list;
        CellBorder border;
        if ((border = (CellBorder) CurrencySymbols.itemAt((NodeArray)(list = getBorders()), i)) != null) {
            border.ensureInit();
        }
        return border;
    }

    /**
     * Creates a border element with empty left, right, top, bottom and diagonal children in that
     * order, which copyBorder then fills from its source.
     */
    private CellBorder newBorder() {
        ObjectList list = getBorders();
        CellBorder border = new CellBorder(this);
        CurrencySymbols.addItem(list, border, false);
        XmlNode node = stylesPart.standaloneAttr.getOrAddChild("borders", false);
        border.extra = node.createChild("border", false);
        border.extra.createChild("left", false);
        border.extra.createChild("right", false);
        border.extra.createChild("top", false);
        border.extra.createChild("bottom", false);
        border.extra.createChild("diagonal", false);
        TextBuffer3 countValue = CurrencySymbols.formatIntPair(CurrencySymbols.sizeOf((NodeArray) list), 0);
        node.setAttribute("count", countValue);
        if (countValue != null) countValue.release();
        return border;
    }

    /**
     * Copies the diagonal up and down values, then all five sides with copyFrom. Sides are fetched
     * with the true argument on both source and copy, and every side is copied, unlike the
     * flag-guarded copies for fonts and fills.
     */
    public final CellBorder copyBorder(CellBorder border) {
        CellBorder copy;
        (copy = newBorder()).setDiagonalUp(border.getDiagonalUp());
        copy.setDiagonalDown(border.getDiagonalDown());
        BorderSide leftSide = copy.getLeft(true);
        BorderSide rightSide = copy.getRight(true);
        BorderSide topSide = copy.getTop(true);
        BorderSide bottomSide = copy.getBottom(true);
        BorderSide diagonalSide = copy.getDiagonal(true);
        BorderSide srcLeft = border.getLeft(true);
        BorderSide srcRight = border.getRight(true);
        BorderSide srcTop = border.getTop(true);
        BorderSide srcBottom = border.getBottom(true);
        BorderSide srcDiagonal = border.getDiagonal(true);
        leftSide.copyFrom(srcLeft);
        rightSide.copyFrom(srcRight);
        topSide.copyFrom(srcTop);
        bottomSide.copyFrom(srcBottom);
        diagonalSide.copyFrom(srcDiagonal);
        return copy;
    }
}
