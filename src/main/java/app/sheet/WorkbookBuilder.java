/*
 * Builds the in-memory parts of a minimal spreadsheet package and converts parsed
 * conditional-format and style objects into the program's own state holders. populateWorkbook
 * drives the first half: it fills a WorkbookPart with content types, package relationships, a
 * stylesheet, a workbook document and the workbook-to-styles relationship, each made by a private
 * helper that appends elements to an XML tree. The second half is a set of static code tables and
 * readers; readCfFormat calls the border, fill, gradient and font readers, and every color passes
 * through readValueOptions. Where a code table exists in both directions, the two switches share
 * one numbering, so a change to one side must be mirrored in the other.
 */
package app.sheet;

public final class WorkbookBuilder extends ChartPartConverter {
    /**
     * Fills every part field of workbookPart in place, overwriting whatever it held. The sheets
     * part gets its owner on the same line that creates it, before createWorkbookXml fills it, and
     * linkStylesPart runs last, after the stylesPart exists.
     */
    public static void populateWorkbook(final WorkbookPart workbookPart, final boolean createEmptySheet) {
        workbookPart.zipPackage = new ZipPackage();
        workbookPart.contentTypes = createContentTypes(workbookPart);
        workbookPart.rootRels = createRelationships();
        // The StyleSheet wrapper keeps a reference to workbookPart, and its own stylesPart field
        // then receives the XML tree built by createStyles.
        workbookPart.stylesPart = new StyleSheet(workbookPart);
        workbookPart.stylesPart.stylesPart = createStyles();
        (workbookPart.sheets = new WorkbookXmlPart()).owner = workbookPart;
        createWorkbookXml(workbookPart.sheets, false);
        linkStylesPart(workbookPart);
    }

    /**
     * Builds the content-types part of the package: a Types root with Default entries for the rels
     * and xml extensions, plus Override entries that give workbook.xml and styles.xml their
     * spreadsheet-specific content types instead of the generic application/xml default.
     */
    private static ContentTypeOverride createContentTypes(final WorkbookPart workbookPart) {
        final ContentTypeOverride contentTypeOverride = new ContentTypeOverride(workbookPart);
        contentTypeOverride.partNameEntry = new ContentOverride();
        // Part names here are absolute package paths that start with a slash, unlike relationship
        // targets, which are resolved relative to their source.
        contentTypeOverride.partNameEntry.partName = CurrencySymbols.copyOrDefault(new TextBuffer3("/xl/workbook.xml"), false, TriState._invalid_bool);
        contentTypeOverride.partNameEntry.contentType = CurrencySymbols.copyOrDefault(new TextBuffer3("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet.main+xml"), false, TriState._invalid_bool);
        contentTypeOverride.primaryOverride = new ContentOverride();
        contentTypeOverride.primaryOverride.partName = CurrencySymbols.copyOrDefault(new TextBuffer3("/xl/styles.xml"), false, TriState._invalid_bool);
        contentTypeOverride.primaryOverride.contentType = CurrencySymbols.copyOrDefault(new TextBuffer3("application/vnd.openxmlformats-officedocument.spreadsheetml.styles+xml"), false, TriState._invalid_bool);
        // writeXmlDeclaration fills the declaration attributes first; the root element is then
        // named Types and given the content-types namespace.
        contentTypeOverride.xmlDocument = new XmlDeclaration();
        writeXmlDeclaration(contentTypeOverride.xmlDocument.encodingAttr);
        ((ShapeProps) contentTypeOverride.xmlDocument.standaloneAttr).setHandle(new TextBuffer3("Types"));
        contentTypeOverride.xmlDocument.standaloneAttr.setAttribute("xmlns", new TextBuffer3("http://schemas.openxmlformats.org/package/2006/content-types"));
        final XmlNode relsDefault = contentTypeOverride.xmlDocument.standaloneAttr.createChild("Default", false);
        relsDefault.setAttribute("Extension", new TextBuffer3("rels"));
        relsDefault.setAttribute("ContentType", new TextBuffer3("application/vnd.openxmlformats-package.relationships+xml"));
        final XmlNode xmlDefault = contentTypeOverride.xmlDocument.standaloneAttr.createChild("Default", false);
        xmlDefault.setAttribute("Extension", new TextBuffer3("xml"));
        xmlDefault.setAttribute("ContentType", new TextBuffer3("application/xml"));
        // The two overrides are handed to writeOverride only after both Default children exist, so
        // they come after the Default elements in the tree.
        contentTypeOverride.writeOverride(contentTypeOverride.partNameEntry);
        contentTypeOverride.writeOverride(contentTypeOverride.primaryOverride);
        return contentTypeOverride;
    }

    /**
     * Creates the package-level relationships part with a single entry, rId1, which marks
     * xl/workbook.xml as the main office document; this is how a reader of the package finds the
     * workbook.
     */
    private static RelationshipsPart createRelationships() {
        final RelationshipsPart relationshipsPart = new RelationshipsPart();
        // Called before relationshipsPart.part is read on the next line; its return value is not
        // used here.
        relationshipsPart.getPart();
        final XmlNode relationship = relationshipsPart.part.standaloneAttr.createChild("Relationship", false);
        relationship.setAttribute("Id", new TextBuffer3("rId1"));
        relationship.setAttribute("Type", new TextBuffer3("http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument"));
        // The target has no leading slash because package relationship targets are resolved
        // relative to the package root.
        relationship.setAttribute("Target", new TextBuffer3("xl/workbook.xml"));
        return relationshipsPart;
    }

    /**
     * Builds a minimal stylesheet: one font, two fills, one border, one base cell style format,
     * three cell formats, one named cell style and empty dxfs and tableStyles lists. Cells refer
     * to cellXfs entries by position, so the order of the three xf children decides which index
     * means general, date or percent formatting.
     */
    private static XmlDeclaration createStyles() {
        final XmlDeclaration styles = new XmlDeclaration();
        writeXmlDeclaration(styles.encodingAttr);
        ((ShapeProps) styles.standaloneAttr).setHandle(new TextBuffer3("styleSheet"));
        styles.standaloneAttr.setAttribute("xmlns", new TextBuffer3("http://schemas.openxmlformats.org/spreadsheetml/2006/main"));
        // In SpreadsheetML each count attribute states the number of children in its list, so
        // adding or removing a child means updating that list's count as well.
        final XmlNode fonts = styles.standaloneAttr.addChildWithAttr("fonts", "count", CurrencySymbols.cachedDigitText(2));
        final XmlNode font = fonts.createChild("font", false);
        font.addChildWithAttr("sz", "val", new TextBuffer3("11"));
        font.addChildWithAttr("color", "theme", CurrencySymbols.cachedDigitText(2));
        font.addChildWithAttr("name", "val", new TextBuffer3("Calibri"));
        font.addChildWithAttr("family", "val", new TextBuffer3("2"));
        font.addChildWithAttr("scheme", "val", new TextBuffer3("minor"));
        // Two fills follow, the none pattern first and gray125 second.
        final XmlNode fills = styles.standaloneAttr.addChildWithAttr("fills", "count", new TextBuffer3("2"));
        fills.createChild("fill", false).addChildWithAttr("patternFill", "patternType", new TextBuffer3("none"));
        fills.createChild("fill", false).addChildWithAttr("patternFill", "patternType", new TextBuffer3("gray125"));
        // Every side is an empty element, giving a single border that draws no lines.
        final XmlNode border = styles.standaloneAttr.addChildWithAttr("borders", "count", CurrencySymbols.cachedDigitText(2)).createChild("border", false);
        border.createChild("left", false);
        border.createChild("right", false);
        border.createChild("top", false);
        border.createChild("bottom", false);
        border.createChild("diagonal", false);
        // The base cell style format; each xf in cellXfs points back to it through xfId.
        final XmlNode cellStyleXf = styles.standaloneAttr.addChildWithAttr("cellStyleXfs", "count", CurrencySymbols.cachedDigitText(2)).addChildWithAttr("xf", "numFmtId", CurrencySymbols.cachedDigitText(1));
        cellStyleXf.setAttribute("fontId", CurrencySymbols.cachedDigitText(1));
        cellStyleXf.setAttribute("fillId", CurrencySymbols.cachedDigitText(1));
        cellStyleXf.setAttribute("borderId", CurrencySymbols.cachedDigitText(1));
        // The count "3" matches the three xf children added below, in the order general, date,
        // percent.
        final XmlNode cellXfs = styles.standaloneAttr.addChildWithAttr("cellXfs", "count", new TextBuffer3("3"));
        final XmlNode generalXf = cellXfs.addChildWithAttr("xf", "numFmtId", CurrencySymbols.cachedDigitText(1));
        generalXf.setAttribute("fontId", CurrencySymbols.cachedDigitText(1));
        generalXf.setAttribute("fillId", CurrencySymbols.cachedDigitText(1));
        generalXf.setAttribute("borderId", CurrencySymbols.cachedDigitText(1));
        generalXf.setAttribute("xfId", CurrencySymbols.cachedDigitText(1));
        // Differs from generalXf only in numFmtId and the added applyNumberFormat attribute;
        // percentXf below follows the same pattern with its own numFmtId.
        final XmlNode dateXf = cellXfs.addChildWithAttr("xf", "numFmtId", new TextBuffer3("14"));
        dateXf.setAttribute("fontId", CurrencySymbols.cachedDigitText(1));
        dateXf.setAttribute("fillId", CurrencySymbols.cachedDigitText(1));
        dateXf.setAttribute("borderId", CurrencySymbols.cachedDigitText(1));
        dateXf.setAttribute("xfId", CurrencySymbols.cachedDigitText(1));
        dateXf.setAttribute("applyNumberFormat", CurrencySymbols.cachedDigitText(2));
        final XmlNode percentXf = cellXfs.addChildWithAttr("xf", "numFmtId", new TextBuffer3("9"));
        percentXf.setAttribute("fontId", CurrencySymbols.cachedDigitText(1));
        percentXf.setAttribute("fillId", CurrencySymbols.cachedDigitText(1));
        percentXf.setAttribute("borderId", CurrencySymbols.cachedDigitText(1));
        percentXf.setAttribute("xfId", CurrencySymbols.cachedDigitText(1));
        percentXf.setAttribute("applyNumberFormat", CurrencySymbols.cachedDigitText(2));
        // The single Normal cell style is tied to the base cell style format through xfId.
        final XmlNode cellStyle = styles.standaloneAttr.addChildWithAttr("cellStyles", "count", CurrencySymbols.cachedDigitText(2)).createChild("cellStyle", false);
        cellStyle.setAttribute("name", new TextBuffer3("Normal"));
        cellStyle.setAttribute("xfId", CurrencySymbols.cachedDigitText(1));
        cellStyle.setAttribute("builtinId", CurrencySymbols.cachedDigitText(1));
        styles.standaloneAttr.addChildWithAttr("dxfs", "count", CurrencySymbols.cachedDigitText(1));
        final XmlNode tableStyles = styles.standaloneAttr.addChildWithAttr("tableStyles", "count", CurrencySymbols.cachedDigitText(1));
        tableStyles.setAttribute("defaultTableStyle", new TextBuffer3("TableStyleMedium9"));
        tableStyles.setAttribute("defaultPivotStyle", new TextBuffer3("PivotStyleLight16"));
        return styles;
    }

    /**
     * Writes the workbook document with fileVersion, workbookPr, bookViews, sheets and calcPr
     * appended in that order, since SpreadsheetML defines the workbook children as an ordered
     * sequence. With addDefaultSheet false the sheets element stays empty; with true it holds one
     * Sheet1 entry bound to relationship rId1.
     */
    private static void createWorkbookXml(final WorkbookXmlPart workbookXmlPart, final boolean addDefaultSheet) {
        workbookXmlPart.document = new XmlDeclaration();
        writeXmlDeclaration(workbookXmlPart.document.encodingAttr);
        ((ShapeProps) workbookXmlPart.document.standaloneAttr).setHandle(new TextBuffer3("workbook"));
        // The default namespace covers the workbook elements, and the r prefix is declared so an
        // r:id attribute on a sheet entry resolves to the relationships namespace.
        workbookXmlPart.document.standaloneAttr.setAttribute("xmlns", new TextBuffer3("http://schemas.openxmlformats.org/spreadsheetml/2006/main"));
        workbookXmlPart.document.standaloneAttr.setAttribute("xmlns:r", new TextBuffer3("http://schemas.openxmlformats.org/officeDocument/2006/relationships"));
        final XmlNode fileVersion = workbookXmlPart.document.standaloneAttr.createChild("fileVersion", false);
        fileVersion.setAttribute("appName", new TextBuffer3("xl"));
        fileVersion.setAttribute("lastEdited", new TextBuffer3("4"));
        fileVersion.setAttribute("lowestEdited", new TextBuffer3("4"));
        fileVersion.setAttribute("rupBuild", new TextBuffer3("4506"));
        workbookXmlPart.document.standaloneAttr.addChildWithAttr("workbookPr", "defaultThemeVersion", new TextBuffer3("124226"));
        final XmlNode workbookView = workbookXmlPart.document.standaloneAttr.createChild("bookViews", false).createChild("workbookView", false);
        workbookView.setAttribute("xWindow", new TextBuffer3("240"));
        workbookView.setAttribute("yWindow", new TextBuffer3("240"));
        workbookView.setAttribute("windowWidth", new TextBuffer3("25360"));
        workbookView.setAttribute("windowHeight", new TextBuffer3("18780"));
        // Created whether or not a sheet is added, so the sheets element is present in both cases.
        final XmlNode sheets = workbookXmlPart.document.standaloneAttr.createChild("sheets", false);
        if (addDefaultSheet) {
            final XmlNode sheet = sheets.addChildWithAttr("sheet", "name", new TextBuffer3("Sheet1"));
            sheet.setAttribute("sheetId", CurrencySymbols.cachedDigitText(2));
            sheet.setAttribute("r:id", new TextBuffer3("rId1"));
        }
        workbookXmlPart.document.standaloneAttr.addChildWithAttr("calcPr", "calcId", new TextBuffer3("125725"));
    }

    /**
     * Creates the relationships part held in workbookRels and registers styles.xml in it, so the
     * stylesheet can be located from the part that owns these relationships; the target is
     * relative to that part. The returned id text is released when non-null, since nothing here
     * uses it.
     */
    private static void linkStylesPart(final WorkbookPart workbookPart) {
        workbookPart.workbookRels = new WorksheetPart();
        // Called before addRelationship, the same order createRelationships uses before touching
        // its part; the return value is ignored.
        workbookPart.workbookRels.getPart();
        final RelationshipsPart relationships = workbookPart.workbookRels;
        final TextBuffer3 relationshipType = new TextBuffer3("http://schemas.openxmlformats.org/officeDocument/2006/relationships/styles");
        final TextBuffer3 target = new TextBuffer3("styles.xml");
        final TextBuffer3 relationshipId = relationships.addRelationship(relationshipType, target, 1);
        if (relationshipId != null) {
            relationshipId.release();
        }
    }

    /**
     * Returns a single cell reference when both corners are the same cell, and otherwise the start
     * reference, a colon and the end reference. Only full equality collapses the range: (3,1,3,4)
     * shares its row but differs in column, so it still yields the joined form.
     */
    public static TextBuffer3 cellRange(final int startRow, final int startColumn, final int endRow, final int endColumn) {
        if (startRow != endRow || startColumn != endColumn) {
            final TextBuffer3 startRef = Bits.pointText(startRow, startColumn, false, false);
            final TextBuffer3 endRef = Bits.pointText(endRow, endColumn, false, false);
            final TextBuffer3 range = CurrencySymbols.newBuilder(startRef, true);
            CurrencySymbols.appendChar((MutableText) range, ':');
            CurrencySymbols.appendNonNull((MutableText) range, endRef);
            // Both corner texts are released once they have been appended; only range leaves the
            // method.
            if (startRef != null) {
                startRef.release();
            }
            if (endRef != null) {
                endRef.release();
            }
            return range;
        }
        return Bits.pointText(startRow, startColumn, false, false);
    }

    /**
     * Translates codes 1 to 13 into a reordering of the same values, for example 1 gives 9, 5
     * gives 6 and 13 gives 1; 0, negatives and anything above 13 give 0. readColorSpec applies it
     * to a border side's styleIndex.
     */
    public static int mapBuiltinFormat(final int code) {
        switch (code) {
            default: {
                return 0;
            }
            case 1: {
                return 9;
            }
            case 2: {
                return 11;
            }
            case 3: {
                return 3;
            }
            case 4: {
                return 4;
            }
            case 5: {
                return 6;
            }
            case 6: {
                return 7;
            }
            case 7: {
                return 2;
            }
            case 8: {
                return 10;
            }
            case 9: {
                return 12;
            }
            case 10: {
                return 8;
            }
            case 11: {
                return 13;
            }
            case 12: {
                return 5;
            }
            case 13: {
                return 1;
            }
        }
    }

    /**
     * Decodes underline codes 1 to 4; any other code, including 0, means no underline.
     * underlineToCode is its inverse, so both switches must keep the same numbering.
     */
    private static UnderlineType toUnderlineType(final int code) {
        switch (code) {
            default: {
                return UnderlineType._ut_none;
            }
            case 1: {
                return UnderlineType._ut_double;
            }
            case 2: {
                return UnderlineType._ut_double_accounting;
            }
            case 3: {
                return UnderlineType._ut_single;
            }
            case 4: {
                return UnderlineType._ut_single_accounting;
            }
        }
    }

    /**
     * Inverse of toUnderlineType: _ut_single gives 3, and toUnderlineType(3) gives _ut_single
     * back. Any constant not listed, including _ut_none, gives 0. A null argument throws, since a
     * switch on a null enum fails.
     */
    public static int underlineToCode(final UnderlineType underlineType) {
        switch (underlineType) {
            default: {
                return 0;
            }
            case _ut_double: {
                return 1;
            }
            case _ut_double_accounting: {
                return 2;
            }
            case _ut_single: {
                return 3;
            }
            case _ut_single_accounting: {
                return 4;
            }
        }
    }

    /**
     * 1 is subscript, 2 is superscript, and every other code falls back to baseline;
     * verticalAlignToCode reverses it with the same numbers.
     */
    public static FontVerticalAlignment toVerticalAlign(final int code) {
        switch (code) {
            default: {
                return FontVerticalAlignment._fvt_baseline;
            }
            case 1: {
                return FontVerticalAlignment._fvt_subscript;
            }
            case 2: {
                return FontVerticalAlignment._fvt_superscript;
            }
        }
    }

    /**
     * Baseline and any unlisted constant give 0, which toVerticalAlign maps back to baseline, so
     * the round trip holds for all three listed alignments. A null argument throws.
     */
    public static int verticalAlignToCode(final FontVerticalAlignment fontVerticalAlignment) {
        switch (fontVerticalAlignment) {
            default: {
                return 0;
            }
            case _fvt_subscript: {
                return 1;
            }
            case _fvt_superscript: {
                return 2;
            }
        }
    }

    /**
     * Codes 1 to 18 pick rule types in the alphabetical order of their constant names; 0 and any
     * other value give _cfrt_none.
     */
    public static CondFormatRuleType toCfRuleType(final int code) {
        switch (code) {
            default: {
                return CondFormatRuleType._cfrt_none;
            }
            case 1: {
                return CondFormatRuleType._cfrt_aboveaverage;
            }
            case 2: {
                return CondFormatRuleType._cfrt_beginswith;
            }
            case 3: {
                return CondFormatRuleType._cfrt_cellis;
            }
            case 4: {
                return CondFormatRuleType._cfrt_colorscale;
            }
            case 5: {
                return CondFormatRuleType._cfrt_containsblanks;
            }
            case 6: {
                return CondFormatRuleType._cfrt_containserrors;
            }
            case 7: {
                return CondFormatRuleType._cfrt_containstext;
            }
            case 8: {
                return CondFormatRuleType._cfrt_databar;
            }
            case 9: {
                return CondFormatRuleType._cfrt_duplicatevalues;
            }
            case 10: {
                return CondFormatRuleType._cfrt_endswith;
            }
            case 11: {
                return CondFormatRuleType._cfrt_expression;
            }
            case 12: {
                return CondFormatRuleType._cfrt_iconset;
            }
            case 13: {
                return CondFormatRuleType._cfrt_notcontainsblanks;
            }
            case 14: {
                return CondFormatRuleType._cfrt_notcontainserrors;
            }
            case 15: {
                return CondFormatRuleType._cfrt_notcontainstext;
            }
            case 16: {
                return CondFormatRuleType._cfrt_timeperiod;
            }
            case 17: {
                return CondFormatRuleType._cfrt_top10;
            }
            case 18: {
                return CondFormatRuleType._cfrt_uniquevalues;
            }
        }
    }

    /**
     * Shares its numbering with readIconSetCode: the code returned for an iconSet name selects the
     * matching constant here, so "4Rating" gives 12 and 12 gives _ist_4rating. 0 and out-of-range
     * codes give _ist_noicons.
     */
    public static IconSetType toIconSetType(final int code) {
        switch (code) {
            default: {
                return IconSetType._ist_noicons;
            }
            case 1: {
                return IconSetType._ist_3arrows;
            }
            case 2: {
                return IconSetType._ist_3arrowsgray;
            }
            case 3: {
                return IconSetType._ist_3flags;
            }
            case 4: {
                return IconSetType._ist_3trafficlights1;
            }
            case 5: {
                return IconSetType._ist_3trafficlights2;
            }
            case 6: {
                return IconSetType._ist_3signs;
            }
            case 7: {
                return IconSetType._ist_3symbols;
            }
            case 8: {
                return IconSetType._ist_3symbols2;
            }
            case 9: {
                return IconSetType._ist_4arrows;
            }
            case 10: {
                return IconSetType._ist_4arrowsgray;
            }
            case 11: {
                return IconSetType._ist_4redtoblack;
            }
            case 12: {
                return IconSetType._ist_4rating;
            }
            case 13: {
                return IconSetType._ist_4trafficlights;
            }
            case 14: {
                return IconSetType._ist_5arrows;
            }
            case 15: {
                return IconSetType._ist_5arrowsgray;
            }
            case 16: {
                return IconSetType._ist_5rating;
            }
            case 17: {
                return IconSetType._ist_5quarters;
            }
            case 18: {
                return IconSetType._ist_3stars;
            }
            case 19: {
                return IconSetType._ist_3triangles;
            }
            case 20: {
                return IconSetType._ist_5boxes;
            }
        }
    }

    /**
     * Returns the code toIconSetType expects for the iconSet attribute. A missing attribute and an
     * unrecognised name both return 4, the same code as "3TrafficLights1", so such rules decode to
     * that icon set; only an explicit "NoIcons" yields 0. Names are tested one after another and
     * the first match wins, so "5Boxes" gives 20, which decodes to _ist_5boxes.
     */
    public static int readIconSetCode(final XmlNode xmlElement) {
        final TextValue attribute = xmlElement.findAttribute("iconSet");
        if (attribute == null) {
            return 4;
        }
        if (attribute.equalsText(new TextBuffer3("3Arrows"))) {
            return 1;
        }
        if (attribute.equalsText(new TextBuffer3("3ArrowsGray"))) {
            return 2;
        }
        if (attribute.equalsText(new TextBuffer3("3Flags"))) {
            return 3;
        }
        if (attribute.equalsText(new TextBuffer3("3TrafficLights1"))) {
            return 4;
        }
        if (attribute.equalsText(new TextBuffer3("3TrafficLights2"))) {
            return 5;
        }
        if (attribute.equalsText(new TextBuffer3("3Signs"))) {
            return 6;
        }
        if (attribute.equalsText(new TextBuffer3("3Symbols"))) {
            return 7;
        }
        if (attribute.equalsText(new TextBuffer3("3Symbols2"))) {
            return 8;
        }
        if (attribute.equalsText(new TextBuffer3("4Arrows"))) {
            return 9;
        }
        if (attribute.equalsText(new TextBuffer3("4ArrowsGray"))) {
            return 10;
        }
        if (attribute.equalsText(new TextBuffer3("4RedToBlack"))) {
            return 11;
        }
        if (attribute.equalsText(new TextBuffer3("4Rating"))) {
            return 12;
        }
        if (attribute.equalsText(new TextBuffer3("4TrafficLights"))) {
            return 13;
        }
        if (attribute.equalsText(new TextBuffer3("5Arrows"))) {
            return 14;
        }
        if (attribute.equalsText(new TextBuffer3("5ArrowsGray"))) {
            return 15;
        }
        if (attribute.equalsText(new TextBuffer3("5Rating"))) {
            return 16;
        }
        if (attribute.equalsText(new TextBuffer3("5Quarters"))) {
            return 17;
        }
        if (attribute.equalsText(new TextBuffer3("3Stars"))) {
            return 18;
        }
        if (attribute.equalsText(new TextBuffer3("3Triangles"))) {
            return 19;
        }
        if (attribute.equalsText(new TextBuffer3("5Boxes"))) {
            return 20;
        }
        if (attribute.equalsText(new TextBuffer3("NoIcons"))) {
            return 0;
        }
        return 4;
    }

    /**
     * 0 and every code outside 1 to 8 give DEFAULT.
     */
    public static int themeColorIndex(final int code) {
        switch (code) {
            default: {
                return ThemeColorIds.DEFAULT;
            }
            case 1: {
                return ThemeColorIds.NUMBER;
            }
            case 2: {
                return ThemeColorIds.MIN;
            }
            case 3: {
                return ThemeColorIds.MAX;
            }
            case 4: {
                return ThemeColorIds.PERCENT;
            }
            case 5: {
                return ThemeColorIds.PERCENTILE;
            }
            case 6: {
                return ThemeColorIds.FORMULA;
            }
            case 7: {
                return ThemeColorIds.AUTO_MIN;
            }
            case 8: {
                return ThemeColorIds.AUTO_MAX;
            }
        }
    }

    /**
     * Only 1 and 2 have their own entries. Every other code, including 0, gives DEFAULT.
     */
    public static int patternIndex(final int code) {
        switch (code) {
            default: {
                return PatternIds.DEFAULT;
            }
            case 1: {
                return PatternIds.MIDDLE;
            }
            case 2: {
                return PatternIds.NONE;
            }
        }
    }

    /**
     * There is no case for 1, so 0, 1 and every unlisted code fall to the default
     * _cfrot_beginswith; codes 2 to 12 follow the alphabetical order of the operator names.
     */
    public static CondFormatRuleOperator toCfOperator(final int code) {
        switch (code) {
            default: {
                return CondFormatRuleOperator._cfrot_beginswith;
            }
            case 2: {
                return CondFormatRuleOperator._cfrot_between;
            }
            case 3: {
                return CondFormatRuleOperator._cfrot_containstext;
            }
            case 4: {
                return CondFormatRuleOperator._cfrot_endswith;
            }
            case 5: {
                return CondFormatRuleOperator._cfrot_equal;
            }
            case 6: {
                return CondFormatRuleOperator._cfrot_greaterthan;
            }
            case 7: {
                return CondFormatRuleOperator._cfrot_greaterthanorequal;
            }
            case 8: {
                return CondFormatRuleOperator._cfrot_lessthan;
            }
            case 9: {
                return CondFormatRuleOperator._cfrot_lessthanorequal;
            }
            case 10: {
                return CondFormatRuleOperator._cfrot_notbetween;
            }
            case 11: {
                return CondFormatRuleOperator._cfrot_notcontains;
            }
            case 12: {
                return CondFormatRuleOperator._cfrot_notequal;
            }
        }
    }

    /**
     * As in toCfOperator, there is no case 1: it and every code outside 2 to 10 give
     * _cfrtpt_last7days, the name that would come first in the alphabetical order the other cases
     * follow.
     */
    public static CondFormatTimePeriod toTimePeriod(final int code) {
        switch (code) {
            default: {
                return CondFormatTimePeriod._cfrtpt_last7days;
            }
            case 2: {
                return CondFormatTimePeriod._cfrtpt_lastmonth;
            }
            case 3: {
                return CondFormatTimePeriod._cfrtpt_lastweek;
            }
            case 4: {
                return CondFormatTimePeriod._cfrtpt_nextmonth;
            }
            case 5: {
                return CondFormatTimePeriod._cfrtpt_nextweek;
            }
            case 6: {
                return CondFormatTimePeriod._cfrtpt_thismonth;
            }
            case 7: {
                return CondFormatTimePeriod._cfrtpt_thisweek;
            }
            case 8: {
                return CondFormatTimePeriod._cfrtpt_today;
            }
            case 9: {
                return CondFormatTimePeriod._cfrtpt_tomorrow;
            }
            case 10: {
                return CondFormatTimePeriod._cfrtpt_yesterday;
            }
        }
    }

    /**
     * Converts a parsed color into a ColorRef2, releasing previous first so callers can pass the
     * value they are about to overwrite. A null colorSpec returns null without releasing previous.
     * Only one source is kept, tested in the order rgb (flag 8), theme (flag 16), indexed (flag
     * 4), then auto (flag 2); a spec flagged both 8 and 16 yields kind 1 with its rgb, and theme
     * stays 0.
     */
    public static ColorRef2 readValueOptions(final ColorRef2 previous, final ColorSpec colorSpec) {
        if (colorSpec == null) {
            return null;
        }
        if (previous != null && previous != null) {
            previous.release();
        }
        // 1 = rgb, 2 = theme, 3 = indexed, 0 = auto or unset
        int kind = 0;
        boolean auto = false;
        int indexed = 0;
        // This default stays in place for every kind except 1, so ColorRef2 always receives a
        // value in the rgb slot.
        int rgb = -256;
        int theme = 0;
        double tint = 0.0;
        if (colorSpec.hasFlag(8)) {
            kind = 1;
            rgb = colorSpec.getRgb();
        }
        else if (colorSpec.hasFlag(16)) {
            kind = 2;
            theme = colorSpec.getTheme();
            // Tint is read only for theme colors and only when flag 32 is set; otherwise it stays
            // 0.0.
            if (colorSpec.hasFlag(32)) {
                tint = colorSpec.getTint();
            }
        }
        else if (colorSpec.hasFlag(4)) {
            kind = 3;
            indexed = colorSpec.getIndexed();
        }
        else if (colorSpec.hasFlag(2)) {
            // With only the auto flag, kind stays 0 and the auto value carries the meaning; a spec
            // with none of the four flags gives kind 0 with auto false.
            auto = colorSpec.getAuto();
        }
        return new ColorRef2(kind, auto, indexed, rgb, theme, tint);
    }

    /**
     * Returns null for a missing side, so readCfFormat stores null in that slot. Otherwise the
     * level comes from mapBuiltinFormat on the side's styleIndex, for example styleIndex 2 gives
     * level 11, and the block holds the side's color.
     */
    private static ListState readColorSpec(final BorderSide borderSide) {
        ListState listState = null;
        if (borderSide != null) {
            (listState = new ListState()).setLevel(mapBuiltinFormat(borderSide.styleIndex));
            // getBlock() is passed in so readValueOptions releases whatever a new ListState holds
            // there before the color replaces it.
            listState.setBlock(readValueOptions(listState.getBlock(), borderSide.colorSpec));
        }
        return listState;
    }

    /**
     * Copies a gradient fill into a GeometryState: bottom, degree, left, right and top go to value
     * slots A to E in that order, and the stops become two parallel collections. Null input gives
     * null.
     */
    public static GeometryState readColorScaleRule(final GradientFill4 gradientFill) {
        GeometryState state;
        NodeArray stops;
        ObjectList colors;
        int count;
        int i;
        GradientStop3 stop;
        if (gradientFill == null) {
            state = null;
        }
        else {
            state = new GeometryState();
            state.setValueA(gradientFill.getBottom());
            state.setValueB(gradientFill.getDegree());
            state.setValueC(gradientFill.getLeft());
            state.setValueD(gradientFill.getRight());
            state.setValueE(gradientFill.getTop());
            // Type 0 sets steps 0 and type 1 sets steps 1; any other type leaves steps at whatever
            // a new GeometryState starts with.
            switch (gradientFill.getType()) {
                case 0: {
                    state.setSteps(0);
                    break;
                }
                case 1: {
                    state.setSteps(1);
                    break;
                }
            }
            stops = gradientFill.getStops();
            final int stopCount = CurrencySymbols.sizeOrZero(stops);
            // With no stops, samples and buffer are never set. Otherwise samples[i] holds the
            // position of stop i and colors receives its color at the same index; for a stop whose
            // color is null, readValueOptions returns null and that null is what addItem receives.
            if (stopCount > 0) {
                final double[] samples = new double[stopCount];
                colors = CurrencySymbols.newEmptyList();
                count = CurrencySymbols.sizeOrZero(stops);
                for (i = 0; i < count; ++i) {
                    stop = (GradientStop3)CurrencySymbols.itemAt(stops, i);
                    samples[i] = stop.getPosition();
                    CurrencySymbols.addItem(colors, readValueOptions(null, stop.getColor()), false);
                }
                state.setSamples(samples);
                state.setBuffer(colors);
            }
        }
        return state;
    }

    /**
     * Copies the font attributes that are present into a FlagState2 and records which ones in a
     * compact mask. The font's flag bits differ from the mask bits: strike is font flag 8192 but
     * mask 0x4, and color is flag 32 but mask 0x10. A bold font with a color gives mask 0x11. Null
     * input gives null.
     */
    public static FlagState2 readFontSpec(final Font font) {
        FlagState2 flagState;
        // records which attributes were present in the source font
        int mask;
        if (font == null) {
            flagState = null;
        }
        else {
            flagState = new FlagState2();
            mask = 0;
            font.init();
            if (font.hasFlag(1)) {
                flagState.setFlagA(font.isBold());
                mask |= 0x1;
            }
            if (font.hasFlag(2)) {
                flagState.setFlagB(font.isItalic());
                mask |= 0x2;
            }
            if (font.hasFlag(8192)) {
                flagState.setFlagC(font.isStrike());
                mask |= 0x4;
            }
            if (font.hasFlag(4)) {
                // Underline arrives as an integer code and is decoded through toUnderlineType, so
                // codes outside 1 to 4 become no underline.
                flagState.setMode(toUnderlineType(font.getUnderline()));
                mask |= 0x8;
            }
            if (font.hasFlag(2048)) {
                flagState.setFlagD(font.isOutline());
                mask |= 0x20;
            }
            if (font.hasFlag(4096)) {
                flagState.setFlagE(font.isShadow());
                mask |= 0x40;
            }
            if (font.hasFlag(32)) {
                flagState.setListener(readValueOptions(flagState.getListener(), font.getColor()));
                mask |= 0x10;
            }
            // Setters for attributes absent from the font are never called, so only the bits set
            // in the mask correspond to values copied from the font.
            flagState.setCount(mask);
        }
        return flagState;
    }

    /**
     * Gathers the border, fill, font and number format of a cell format into one ComponentSet. A
     * null cellFormat throws, since getBorder is called on it directly. An absent border, fill or
     * number format leaves its setter uncalled, while the font slot is always set, to null when
     * getFont returns null.
     */
    public static ComponentSet readCfFormat(final CellFormat cellFormat) {
        final ComponentSet set = new ComponentSet();
        final CellBorder border = cellFormat.getBorder();
        if (border != null) {
            final HandleSlots handles = new HandleSlots();
            // The six sides go into the primary to senary slots in the order left, right, top,
            // bottom, horizontal, vertical; a side whose getter returns null leaves null in its
            // slot.
            handles.setPrimary(readColorSpec(border.getLeft(true)));
            handles.setSecondary(readColorSpec(border.getRight(true)));
            handles.setTertiary(readColorSpec(border.getTop(true)));
            handles.setQuaternary(readColorSpec(border.getBottom(true)));
            handles.setQuinary(readColorSpec(border.getHorizontal(true)));
            handles.setSenary(readColorSpec(border.getVertical(true)));
            set.setHandles(handles);
        }
        final FillFormat2 fill = cellFormat.getFill();
        if (fill != null) {
            // The background color goes to the second block, the foreground color to the third and
            // the gradient to the first, which is null when getGradientFill returns null.
            final ParagraphState layout = new ParagraphState();
            final ColorSpec bgColor = fill.getBgColor();
            if (bgColor != null) {
                layout.setSecondBlock(readValueOptions(layout.getSecondBlock(), bgColor));
            }
            final ColorSpec fgColor = fill.getFgColor();
            if (fgColor != null) {
                layout.setThirdBlock(readValueOptions(layout.getThirdBlock(), fgColor));
            }
            layout.setFirstBlock(readColorScaleRule(fill.getGradientFill()));
            set.setLayout(layout);
        }
        set.setFlags(readFontSpec(cellFormat.getFont()));
        // Only the format code text is kept from the number format.
        final NumberFormat4 numFormat = cellFormat.getNumFormat();
        if (numFormat != null) {
            final StringSlot text = new StringSlot();
            text.setValue(numFormat.getFormatCode());
            set.setText(text);
        }
        return set;
    }
}
