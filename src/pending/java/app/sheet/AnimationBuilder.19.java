/*
 * Loads one worksheet's parts into an in-memory sheet: the default sizes, per-row and per-column
 * size, visibility and style, cell style indexes, merged regions, dimension, view, print options,
 * tab flags, selection, background picture and drawings. It also decodes cell values, colors and
 * rich-text bodies. Each public reader takes the target sheet and the worksheet part and can be
 * called on its own. readDrawings parses each drawing's anchors and passes them one at a time to
 * readAnchor. readAnchor in turn builds shapes through the inherited readShapes. Most helpers
 * allocate ref-counted values (namespace strings, attribute holders, handlers) and release them
 * before returning.
 */
package app.sheet;

// Readers that load worksheet XML (sheet format, row and column attributes,
// cell styles and values, merges, pictures, drawings, text bodies and colors)
// into the in-memory sheet.
public class AnimationBuilder extends ChartPartConverter
{
    // 0-based index of the last column a worksheet can hold (XFD)
    private static final int LAST_COLUMN_INDEX = 16383;

    /**
     * Builds an ObjectAnchor for one drawing anchor, reads its shape tree into shapes, sizes the
     * first shape to the anchor's box and registers the anchor on the sheet. When the anchor holds
     * none of shape, group, frame, connector or picture, nothing is added to the sheet.
     */
    public static void readAnchor(HyperlinkHandler hyperlinks, Sheet2 sheet, DrawingAnchorBase drawingAnchor, ObjectList shapes) {
        ObjectAnchor anchor = new ObjectAnchor(sheet, drawingAnchor);
        XmlElement element = null;
        // The first non-null of shape, group, frame, connector and picture is used, in that order,
        // so an anchor carrying several only contributes the first.
        if (drawingAnchor.shape != null) {
            element = drawingAnchor.shape.element;
        } else if (drawingAnchor.group != null) {
            element = drawingAnchor.group.element;
        } else if (drawingAnchor.frame != null) {
            element = drawingAnchor.frame.element;
        } else if (drawingAnchor.connector != null) {
            element = drawingAnchor.connector.element;
        } else if (drawingAnchor.picture != null) {
            element = drawingAnchor.picture.element;
        }

        if (element != null) {
            Bounds bounds = new Bounds();
            // The temporary Bounds only serves readShapes and is released right after. The shape
            // later sized is item 0 of the shapes list, not necessarily the last one read.
            ChartPartConverter.readShapes(element, anchor, shapes, bounds, hyperlinks, null);
            bounds.release();
            ShapeNode3 shape = (ShapeNode3) CurrencySymbols.itemAt(shapes, 0, false);
            anchor.setShape(shape);
            double left;
            double top;
            double right;
            double bottom;
            // An absolute anchor stores its box as an offset plus an extent. For example, offset
            // (10, 20) with extent (100, 50) gives left 10, top 20, right 110 and bottom 70. Other
            // anchor types get their edges from the anchor's own getters.
            if (AnchorType.ABSOLUTE == anchor.anchorType) {
                PointD offset = anchor.offset;
                PointD extent = anchor.extent;
                left = offset.x;
                top = offset.y;
                right = left + extent.x;
                bottom = top + extent.y;
            } else {
                left = anchor.getLeft();
                top = anchor.getTop();
                right = anchor.getRight();
                bottom = anchor.getBottom();
            }

            double rotation = shape.rotation;
            double width = right - left;
            double height = bottom - top;
            // A shape turned by about a quarter turn keeps its frame, so width and height trade places
            if (0.0 != rotation && !(0.7853981633974475 > rotation)) {
                // Rotations below the first threshold, or between the second and third, keep their
                // box. For example, rotation 1.5 is at least the first threshold and below the
                // second, so a 100 by 50 box becomes 50 by 100. Rotation 3.0 falls between the
                // second and third thresholds and is left as it is.
                if (2.3561944901923426 > rotation) {
                    double swap = width;
                    width = height;
                    height = swap;
                } else if (!(3.9269908169872374 > rotation) && 5.497787143782133 > rotation) {
                    double swap = width;
                    width = height;
                    height = swap;
                }
            }

            // A group has its child origin reset to zero and is then resized. Other shapes are
            // moved to the anchor's origin, and composite nodes keep their own size instead of
            // taking the anchor's.
            if (shape instanceof GroupShape) {
                GroupShape group = (GroupShape) shape;
                group.setChildOrigin(0.0, 0.0);
                shape.setSize(width, height);
            } else {
                shape.setPosition(0.0, 0.0);
                if (!(shape instanceof CompositeNode)) {
                    shape.setSize(width, height);
                }
            }

            sheet.addAnchor(anchor);
        }
    }

    /**
     * Appends the paragraphs of a DrawingML text body to the first document of the builder.
     * Paragraph and run properties are scaled by paragraphFactor and runFactor. Batch mode is
     * switched on for the whole load and the caller's previous mode is restored at the end. A new
     * hyperlink handler is created for each call and released afterwards.
     */
    public static void readTextBody(TextBodyBuilder builder, WorkbookPart workbook, XmlElement body, XmlElement styleElement, double runFactor, double paragraphFactor) {
        HyperlinkHandler hyperlinks = new HyperlinkHandler(workbook);
        boolean previousMode = builder.setBatchMode(true);
        Sheet document = (Sheet) builder.documents.get(0);
        ObjectList paragraphs = body.children;
        int paragraphCount = CurrencySymbols.count((NodeArray) paragraphs);

        for (int paragraphIndex = 0; paragraphIndex < paragraphCount; ++paragraphIndex) {
            XmlElement paragraphNode = (XmlElement) CurrencySymbols.elementAt(paragraphs, paragraphIndex);
            // Children other than a:p are skipped. Every paragraph is inserted at
            // Integer.MAX_VALUE, which places it after all existing ones, and its space-after is
            // cleared before its own properties are applied.
            if (paragraphNode.isNamed("a:p")) {
                Paragraph3 paragraph = document.insertParagraph(Integer.MAX_VALUE);
                ParagraphProperties4 properties = paragraph.getProperties();
                ParagraphSpacing spacing = properties.getSpacing();
                spacing.setSpaceAfter(0.0, false);
                applyParagraphProperties(workbook, body, paragraphNode, paragraphFactor, properties);
                ObjectList runs = paragraphNode.children;
                int runCount = CurrencySymbols.count((NodeArray) runs);

                for (int runIndex = 0; runIndex < runCount; ++runIndex) {
                    XmlElement runNode = (XmlElement) CurrencySymbols.elementAt(runs, runIndex);
                    // Only a:r and a:fld produce text runs. a:br splits the paragraph, and any
                    // other child is ignored.
                    if (!runNode.isNamed("a:r") && !runNode.isNamed("a:fld")) {
                        if (runNode.isNamed("a:br")) {
                            // A line break ends the current paragraph and starts a new one
                            spacing.setSpaceAfter(0.0, false);
                            // The split happens at the paragraph's end offset, so the text read so
                            // far stays in the old paragraph. The new paragraph's space-before is
                            // cleared, so a break adds no extra spacing on either side.
                            paragraph = paragraph.split(paragraph.getStart() + paragraph.getLength(), (ParagraphRange) null);
                            spacing = paragraph.getProperties().getSpacing();
                            spacing.setSpaceBefore(0.0, false);
                        }
                    } else {
                        TextRun run = paragraph.addRun(Integer.MAX_VALUE);
                        applyRunProperties(workbook, body, paragraphNode, runNode, null, runFactor, styleElement, run.getFormat(), hyperlinks);
                        ObjectList texts = runNode.children;
                        // position counts characters inserted into this run so far, so each a:t
                        // child is appended after the previous one. Two a:t children "ab" and "cd"
                        // are inserted at 0 and 2, giving "abcd".
                        int position = 0;
                        int textCount = CurrencySymbols.count((NodeArray) texts);

                        for (int textIndex = 0; textIndex < textCount; ++textIndex) {
                            XmlElement textNode = (XmlElement) CurrencySymbols.elementAt(texts, textIndex);
                            if (textNode.isNamed("a:t")) {
                                TextBuffer3 text;
                                // The workbook's useRawText setting chooses between the raw and
                                // the normal text of the element.
                                if (workbook.useRawText) {
                                    text = textNode.getRawText(true);
                                } else {
                                    text = textNode.getText(true);
                                }

                                run.insertText(position, text);
                                position += CurrencySymbols.length(text);
                                if (text != null) {
                                    text.release();
                                }
                            }
                        }
                    }
                }
            }
        }

        builder.setBatchMode(previousMode);
        hyperlinks.release();
    }

    /**
     * Converts a Color to a packed integer by its kind. Kind 1 is taken as a direct RGB value,
     * kind 2 resolves a theme index and then applies the tint, and kind 3 looks the index up in
     * the workbook's indexed palette. A null color or any other kind returns the initial value
     * -256.
     */
    public static int resolveColor(Color color, WorkbookPart workbook) {
        int result = -256;
        if (color != null) {
            switch (color.getKind()) {
            case 1:
                result = color.getRgb();
                break;
            case 2: {
                HyperlinkHandler hyperlinks = new HyperlinkHandler(workbook);
                int themeColor = ChartPartConverter.resolveThemeColor(color.getThemeIndex(), hyperlinks, null);
                hyperlinks.release();
                result = EscherUtil.applyTint(themeColor, color.getTint());
                break;
            }
            case 3:
                result = workbook.getIndexedColor(color.getIndex());
                break;
            default:
                break;
            }
        }

        return result;
    }

    /**
     * Sets the sheet's default row height and column width from the sheetFormatPr element, with
     * fallbacks from the part when the values are absent or not positive.
     */
    public static void readSheetFormat(Sheet2 sheet, WorksheetPart2 part) {
        XmlElement node;
        TextBuffer3 ns = new TextBuffer3("http://schemas.openxmlformats.org/spreadsheetml/2006/main");
        ns = (node = part.xml.root).resolveNamespace(ns);
        AttrHolder attrs = new AttrHolder();
        XmlElement sheetFormat = node.findChild(ns, "sheetFormatPr", 0);

        double defaultRowHeight = 0.0;
        double defaultColWidth = 0;
        if (sheetFormat != null) {
            TextBuffer3 attrValue;

            // defaultRowHeight is only honoured when customHeight is true. Otherwise the row
            // height falls back to part.getDefaultRowHeight() further down.
            if (ChartPartConverter.getBoolAttribute(sheetFormat, "customHeight", false)) {
                if (sheetFormat.readAttribute("defaultRowHeight", attrs)) {
                    attrValue = attrs.getValue();
                    defaultRowHeight = attrValue.toDouble();

                    if (attrValue != null) {
                        attrValue.release();
                    }
                }
            }

            if (sheetFormat.readAttribute("defaultColWidth", attrs)) {
                attrValue = attrs.getValue();
                double fontWidth = part.getCharWidth();
                // defaultColWidth is given in characters and is scaled by the part's character
                // width. For example, 9 characters with a width of 7 gives 63.
                defaultColWidth = attrValue.toDouble() * fontWidth;
                if (attrValue != null) {
                    attrValue.release();
                }
            }

            // baseColWidth is consulted only when defaultColWidth was missing or not positive, and
            // it adds 5 after scaling. For example, 8 times 7 plus 5 gives 61.
            if (defaultColWidth <= 0 && sheetFormat.readAttribute("baseColWidth", attrs)) {
                attrValue = attrs.getValue();
                defaultColWidth = attrValue.toDouble() * part.getCharWidth() + 5;
                if (attrValue != null) {
                    attrValue.release();
                }
            }
        }

        if (defaultRowHeight <= 0) {
            defaultRowHeight = part.getDefaultRowHeight();
        }

        sheet.defaultRowHeight = defaultRowHeight;
        // Without any usable width attribute the same formula is used with 8 characters.
        if (defaultColWidth <= 0) {
            defaultColWidth = 8 * part.getCharWidth() + 5;
        }

        sheet.defaultColumnWidth = defaultColWidth;
        if (ns != null) {
            ns.release();
        }
        attrs.release();
    }

    /**
     * Applies each row element's height, hidden flag and row style to the sheet. Null entries in
     * the row list are skipped.
     */
    public static void readRowAttributes(Sheet2 sheet, WorksheetPart2 part) {
        WorkbookPart workbook;
        StyleSheet styleSheet = (StyleSheet) (workbook = part.owner.workbook).styles;
        ObjectList rows;
        int rowCount = CurrencySymbols.count((NodeArray) (rows = part.getRows()));
        for (int rowIndex = 0; rowIndex < rowCount; ++rowIndex) {
            SheetRows row;
            if ((row = (SheetRows) CurrencySymbols.elementAt(rows, rowIndex)) == null) {
                continue;
            }

            XmlElement rowXElem;
            int row_num = row.getRowIndex();
            double height;
            // -1.0 marks an absent ht attribute, so a row without one keeps its default height.
            // customHeight becomes a TriState passed together with the height.
            if ((height = ChartPartConverter.getDoubleAttribute(rowXElem = row.element, "ht", -1.0)) != -1.0) {
                sheet.setSize(row_num, 1, false, height, true,
                        ChartPartConverter.getBoolAttribute(rowXElem, "customHeight", false)
                                ? TriState._true : TriState._false);
            }

            if (ChartPartConverter.getBoolAttribute(rowXElem, "hidden", false)) {
                sheet.setRowHidden(row_num, false, true);
            }

            // A row style index is applied only when customFormat is true and the workbook has a
            // style sheet. A missing s attribute gives index 0.
            if (ChartPartConverter.getBoolAttribute(rowXElem, "customFormat", false)
                    && styleSheet != null) {
                int index = ChartPartConverter.getIntAttribute(rowXElem, "s", 0);
                LayoutEntry layoutEntry;
                (layoutEntry = sheet.getRowFormat(row_num)).setStyleIndex(index);
                if (layoutEntry != null) {
                    layoutEntry.release();
                }
            }
        }
    }

    /**
     * Creates a sheet cell for every cell element in every row and stores its style index from the
     * s attribute. Each cell also gets a RangeFormulaEntry built over a copy of its cell writer,
     * so later value and formula reading can reach the source element.
     */
    public static void readCellStyles(Sheet2 sheet, WorksheetPart2 part) {
        TextBuffer3 ns;
        XmlElement node;
        node = part.xml.root;
        TextBuffer3 value = new TextBuffer3("http://schemas.openxmlformats.org/spreadsheetml/2006/main");
        ns = node.resolveNamespace(value);
        AttrHolder attrHolder = new AttrHolder();
        ErrorOperand error = new ErrorOperand();
        ObjectList rows;
        int rowCount = CurrencySymbols.count((NodeArray) (rows = part.getRows()));
        for (int rowIndex = 0; rowIndex < rowCount; ++rowIndex) {
            SheetRows row;
            if ((row = (SheetRows) CurrencySymbols.elementAt(rows, rowIndex)) == null) {
                continue;
            }

            int rowNum = row.getRowIndex();
            LayoutEntry layoutEntry;
            // The row's format entry is looked up once per row and shared by all cells created in
            // that row, then released after the row's cells are done.
            layoutEntry = sheet.getRowFormat(rowNum);
            ObjectList cells;
            int cellCount = CurrencySymbols.count((NodeArray) (cells = row.getCells()));
            for (int cellIndex = 0; cellIndex < cellCount; ++cellIndex) {
                CellWriter cell = (CellWriter) CurrencySymbols.elementAt(cells, cellIndex);
                XmlElement cellNode = cell.element;
                Cell2 cell2 = sheet.getOrCreateCell(layoutEntry, cell.getColumnIndex(), rowNum,
                        new BoolFlag(false));
                cell2.formulaEntry = new RangeFormulaEntry((SheetCellWriter) sheet.writer, cell2,
                        (CellWriter) (cell == null ? null : cell.copy()));
                cellNode.readAttribute("s", attrHolder);
                TextBuffer3 attrValue = attrHolder.getValue();
                int styleIdx = 0;
                // An absent or empty s attribute leaves the style index at 0.
                if (!CurrencySymbols.isEmpty(attrValue)) {
                    styleIdx = attrValue.toInt();
                }

                cell2.setStyleIndex(styleIdx);

                if (attrValue != null) {
                    attrValue.release();
                }

                if (cell2 != null) {
                    cell2.release();
                }
            }
            if (layoutEntry != null) {
                layoutEntry.release();
            }
        }
        if (ns != null) {
            ns.release();
        }
        error.release();
        attrHolder.release();
    }

    /**
     * Registers every mergeCell ref under mergeCells as a merged region. The region is given as
     * its top-left corner plus the row and column differences between its corners, so a ref whose
     * corners are equal gives spans of zero.
     */
    public static void readMergeCells(Sheet2 sheet, WorksheetPart2 part) {
        TextBuffer3 ns;
        XmlElement root;
        ns = new TextBuffer3("http://schemas.openxmlformats.org/spreadsheetml/2006/main");
        root = part.xml.root;
        ns = root.resolveNamespace(ns);
        AttrHolder attrHolder = new AttrHolder();
        XmlElement mergeCells = root.findChild(ns, "mergeCells", 0);
        if (mergeCells != null) {
            XmlElement child;
            ObjectList children = mergeCells.children;
            // The child count is read again on every pass, and children with other names are
            // ignored.
            for (int childIndex = 0; childIndex < CurrencySymbols
                    .count((NodeArray) children); ++childIndex) {
                if ((child = (XmlElement) CurrencySymbols.elementAt(children, childIndex))
                        .hasName(ns, "mergeCell")) {
                    TextBuffer3 attrValue;
                    child.readAttribute("ref", attrHolder);
                    attrValue = attrHolder.getValue();
                    IntHolder iminrow = new IntHolder(0);
                    IntHolder imincol = new IntHolder(0);
                    IntHolder imaxrow = new IntHolder(0);
                    IntHolder imaxcol = new IntHolder(0);
                    EscherUtil.parseRange(attrValue, iminrow, imincol, imaxrow, imaxcol);
                    sheet.addMergedRegion(iminrow.value, imincol.value,
                            imaxrow.value - iminrow.value, imaxcol.value - imincol.value);
                    if (attrValue != null) {
                        attrValue.release();
                    }
                }
            }
        }
        if (ns != null) {
            ns.release();
        }
        attrHolder.release();
    }

    /**
     * Reads the used range from the part, applies what readDimension returns, and then stores the
     * last row and column indexes it filled in.
     */
    public static void readDimension(Sheet2 sheet, WorksheetPart2 part) {
        IntHolder ilastRowIndex = new IntHolder(0);
        IntHolder ilastColumnIndex = new IntHolder(0);
        sheet.applyDimension(part.readDimension(ilastRowIndex,
                ilastColumnIndex));
        sheet.setDimension(ilastRowIndex.value, ilastColumnIndex.value);
    }

    /**
     * The sheet view from the part is passed to the sheet as it is.
     */
    public static void readSheetView(Sheet2 sheet, WorksheetPart2 part) {
        sheet.setSheetView(part.getSheetView());
    }

    public static void readPrintOptions(Sheet2 sheet, WorksheetPart2 part) {
        sheet.setPrintOptions(part.getPrintOptions());
    }

    /**
     * Copies the tab-selected flag and the tab index read from the part onto the sheet.
     */
    public static void readSheetFlags(Sheet2 sheet, WorksheetPart2 part) {
        IntHolder itabIndex = new IntHolder(0);
        boolean selected = part.readTabSelection(itabIndex);
        sheet.selected = selected;
        sheet.tabIndex = itabIndex.value;
    }

    /**
     * The selection is only applied when the part reports one. The part fills row before column,
     * while setSelection takes the column first in each pair.
     */
    public static void readSelection(Sheet2 sheet, WorksheetPart2 part) {
        IntHolder irow = new IntHolder(0);
        IntHolder icol = new IntHolder(0);
        IntHolder stopRow = new IntHolder(0);
        IntHolder stopCol = new IntHolder(0);
        boolean result;
        result = part.readSelection(irow, icol, stopRow, stopCol);
        if (result) {
            sheet.setSelection(icol.value, irow.value, stopCol.value, stopRow.value,
                    true);
        }
    }

    /**
     * Applies the width, hidden flag and style of each col element to its column range.
     */
    public static void readColumns(Sheet2 sheet, WorksheetPart2 part) {
        XmlElement root;
        TextBuffer3 ns = new TextBuffer3("http://schemas.openxmlformats.org/spreadsheetml/2006/main");
        root = part.xml.root;
        ns = root.resolveNamespace(ns);
        AttrHolder attrHolder = new AttrHolder();
        XmlElement cols = root.findChild(ns, "cols", 0);
        if (cols != null) {
            XmlElement child;
            ObjectList children = cols.children;
            for (int childIndex = 0; childIndex < CurrencySymbols
                    .count((NodeArray) children); ++childIndex) {
                if ((child = (XmlElement) CurrencySymbols.elementAt(children, childIndex))
                        .hasName(ns, "col")) {
                    // Column numbers in the XML are 1-based
                    int min = ChartPartConverter.getIntAttribute(child,
                            "min", 0) - 1;
                    int max = ChartPartConverter.getIntAttribute(child,
                            "max", 0) - 1;
                    // The upper bound is clamped to LAST_COLUMN_INDEX. A range with a missing or
                    // zero min, or with max below min, is skipped. For example, min 2 and max 4
                    // become columns 1 to 3, a count of 3.
                    if (max > LAST_COLUMN_INDEX) {
                        max = LAST_COLUMN_INDEX;
                    }
                    if (min < 0 || max < min) {
                        continue;
                    }
                    // Width is only set when customWidth is true. It is scaled by the character
                    // width, so width 10 with a width of 7 gives 70, and bestFit becomes the
                    // TriState passed to setSize.
                    if (ChartPartConverter.getBoolAttribute(child,
                            "customWidth", false)) {
                        double width = ChartPartConverter.getDoubleAttribute(child,
                                "width", 0.0);
                        boolean bestFit = ChartPartConverter.getBoolAttribute(child,
                                "bestFit", false);
                        sheet.setSize(min, max - min + 1, true, width
                                * part.getCharWidth(), true, bestFit ? TriState._true
                                : TriState._false);
                    }
                    if (ChartPartConverter.getBoolAttribute(child,
                            "hidden", false)) {
                        sheet.setHidden(min, max - min + 1, true, true,
                                true);
                    }
                    TextBuffer3 attrValue;
                    // A style attribute is written to the column format of every column from min
                    // to max inclusive. endCol equals max.
                    if (child.readAttribute("style", attrHolder)) {
                        int ixf = (attrValue = attrHolder.getValue()).toInt();
                        int endCol = min + (max - min);
                        for (int iCol = min; iCol <= endCol; ++iCol) {
                            CellLookupState referencedFormat = sheet
                                    .getColumnFormat(iCol);
                            referencedFormat.setStyleIndex(ixf);
                            if (referencedFormat != null) {
                                referencedFormat.release();
                            }
                        }
                        if (attrValue != null) {
                            attrValue.release();
                        }
                    }
                }
            }
        }
        if (ns != null) {
            ns.release();
        }
        attrHolder.release();
    }

    /**
     * Returns the text to store for one cell and sets cellInfo.cellType for value cells. A formula
     * cell yields its formula with a leading '=' and leaves cellType alone. A cell with no f, v or
     * inline text yields null.
     */
    public static TextBuffer3 readCellValue(WorksheetPart2 part, Sheet2 sheet, CellWriter cellWriter, CellValueInfo cellInfo) {
        TextBuffer3 result = null;
        XmlElement cellNode = cellWriter.element;
        TextBuffer3 ns = cellNode.getNamespace();
        AttrHolder attrs = new AttrHolder();
        XmlElement formulaNode = cellNode.findChild(ns, "f", 0);
        if (formulaNode != null) {
            TextBuffer3 formulaStr = formulaNode.getText(true);
            result = CurrencySymbols.duplicate(formulaStr, true);
            // The formula text is duplicated before the '=' is prepended, so formulaStr itself
            // stays unchanged and is released at the end.
            CurrencySymbols.prepend((TextBase) result, '=');

            if (formulaNode.readAttribute("t", attrs)) {
                TextBuffer3 valueType = attrs.getValue();
                if (CurrencySymbols.textEquals(valueType,
                        "shared")) {
                    int si = ChartPartConverter.getIntAttribute(formulaNode,
                            "si", 0);
                    SheetRows sheetRow = cellWriter.row;

                    int row = sheetRow.getRowIndex();
                    int col = cellWriter.getColumnIndex();
                    // A shared formula without its own text is the master cell's formula moved to this cell
                    if (CurrencySymbols.isEmpty(formulaStr)) {
                        IntHolder master_row = new IntHolder(0);
                        IntHolder master_col = new IntHolder(0);
                        if (part.getSharedFormulaOrigin(si, master_row, master_col)) {
                            int shiftRow = col - master_row.value;
                            int shiftCol = row - master_col.value;
                            Cell2 tmpCell = sheet.getCell(master_row.value,
                                    master_col.value);
                            // The master's formula is shifted on a temporary copy of the master
                            // cell, so the master itself is not modified. The shifted text then
                            // replaces the bare "=" result.
                            Cell2 translatedCell = new Cell2(
                                    sheet, tmpCell, true);
                            Expression e;
                            e = translatedCell.getFormula(false);
                            if (e != null) {
                                ShapeBounds c;
                                c = new ShapeBounds();
                                c.setOperation(EditOperation._st_copy_cells);
                                c.setRowShift(shiftRow);
                                c.setColumnShift(shiftCol);
                                c.setSheet(sheet);
                                e.apply(c);

                                if (result != null) {
                                    result.release();
                                }
                                result = translatedCell.getFormulaText();
                                c.release();
                            }
                            translatedCell.release();
                        }
                    }
                }

                if (valueType != null) {
                    valueType.release();
                }
            }

            if (formulaStr != null) {
                formulaStr.release();
            }
        } else {
            cellNode.readAttribute("t", attrs);
            TextBuffer3 valueType = attrs.getValue();
            // An inline string takes its text from is/t. If either element is missing, the result
            // stays null but the cell is still typed as text.
            if (CurrencySymbols.textEquals(valueType,
                    "inlineStr")) {
                XmlElement inlineStr;
                XmlElement text;
                if ((inlineStr = cellNode.findChild(ns,
                        "is", 0)) != null
                        && (text = inlineStr.findChild(ns, "t", 0)) != null) {
                    result = text.getText(true);
                }
                cellInfo.cellType = CellType._ct_text;
            } else {
                XmlElement value;
                if ((value = cellNode.findChild(ns, "v",
                        0)) != null) {
                    result = value.getText(true);
                    // For shared-string cells the v value is an index into the part's shared
                    // strings, and the looked-up string is normalized. For example, v "3" returns
                    // the normalized fourth shared string.
                    if (CurrencySymbols.textEquals(valueType, "s")) {
                        int index = result.toInt();
                        if (result != null) {
                            result.release();
                        }
                        TextBuffer3 resultsst = part
                                .getSharedString(index);
                        result = EscherUtil.normalize(resultsst);
                        cellInfo.cellType = CellType._ct_text;
                    } else if (CurrencySymbols.textEquals(valueType,
                            "b")) {
                        // Boolean cells are rewritten as the literal text TRUE or FALSE.
                        boolean b = ChartPartConverter.parseBool(result);
                        if (result != null) {
                            result.release();
                        }
                        if (b) {
                            result = CurrencySymbols.createValue("TRUE", false);
                        } else {
                            result = CurrencySymbols.createValue("FALSE", false);
                        }
                        cellInfo.cellType = CellType._ct_logical;
                    } else if (CurrencySymbols.valueEquals(valueType, new TextBuffer3("e"))) {
                        cellInfo.cellType = CellType._ct_error_value;
                    } else if (CurrencySymbols.isEmpty(valueType)
                            || CurrencySymbols.textEquals(valueType, "n")) {
                        cellInfo.cellType = CellType._ct_number;
                    }
                }
            }
            if (valueType != null) {
                valueType.release();
            }
        }
        attrs.release();
        return result;
    }

    /**
     * Reads a spreadsheet color element, with rgb taking precedence over theme and theme over
     * indexed. A theme color gets its tint applied when the tint attribute is present. Without any
     * of these the result is -256. The defaultColor argument is not used by this code.
     */
    public static int readColor(WorkbookPart part, XmlElement xClr, int defaultColor) {
        int dwColor = -256;
        AttrHolder attrs = new AttrHolder();
        TextBuffer3 sVal = null;
        if (xClr.readAttribute("rgb", attrs)) {
            sVal = attrs.getValue();
            dwColor = ChartPartConverter.parseColor(sVal, -256);
        } else if (xClr.readAttribute("theme", attrs)) {
            int themeIdx = (sVal = attrs.getValue())
                    .toInt();
            HyperlinkHandler aghyperlinkList = new HyperlinkHandler(
                    part);
            dwColor = ChartPartConverter.resolveThemeColor(themeIdx,
                    aghyperlinkList, null);
            aghyperlinkList.release();
            // The theme index string is released before sVal is reused for the tint, so only the
            // last value read is left for the final release.
            if (xClr.readAttribute("tint", attrs)) {
                if (sVal != null) {
                    sVal.release();
                }
                double dTint = (sVal = attrs.getValue())
                        .toDouble();
                dwColor = EscherUtil.applyTint(dwColor, dTint);
            }
        } else if (xClr.readAttribute("indexed", attrs)) {
            int indexedColor = (sVal = attrs.getValue()).toInt();
            dwColor = part.getIndexedColor(indexedColor);
        } else {
            xClr.hasAttribute("auto");
        }
        if (sVal != null) {
            sVal.release();
        }
        attrs.release();
        return dwColor;
    }

    /**
     * Loads the worksheet's background picture into a BlipFill. The fill is stored on the sheet
     * only when image data was actually loaded, and it is released otherwise.
     */
    public static void readBackgroundPicture(Sheet2 sheet, WorksheetPart2 part) {
        boolean has_blip = false;
        BlipFill fill = new BlipFill();
        XmlElement bg = part.xml.root.findChild(part.getNamespace(),
                "picture", 0);
        if (bg != null) {
            TextBuffer3 strTemp = bg.getAttributeValue("r:id");
            WorksheetPart targetPart = part.getRelationships();
            TextBuffer3 sTarget = targetPart.getTarget(strTemp);
            fill.imageType = ChartPartConverter
                    .detectImageType(sTarget);
            // The picture is only fetched when the target's image type is recognised.
            if (fill.imageType != ImageType._it_unknown) {
                ZipPackage pkg = part.owner.workbook.zipPackage;
                // Relationship targets are relative to the worksheet folder. Replacing "../" with
                // "xl/" turns a target such as "../media/image1.png" into the package path
                // "xl/media/image1.png".
                TextBuffer3 remoteUri = CurrencySymbols.replace(sTarget,
                        new TextBuffer3("../"), new TextBuffer3("xl/"),
                        true);
                ImageRelation imageRelation;
                if ((imageRelation = pkg.getEntry(remoteUri)) != null) {
                    BlipData blipData;
                    if ((blipData = ChartPartConverter.loadBlip(imageRelation)) != null) {
                        fill.setBlip(blipData);
                        has_blip = true;
                    }
                    if (blipData != null) {
                        blipData.release();
                    }
                }
                if (remoteUri != null) {
                    remoteUri.release();
                }
            }
            if (strTemp != null) {
                strTemp.release();
            }
        }
        if (has_blip) {
            sheet.backgroundFill = fill;
        } else {
            fill.release();
        }
    }

    /**
     * Runs only when the worksheet has relationships. For each drawing child it loads the drawing
     * part, records the part and its relationships on the sheet, and feeds every anchor to
     * readAnchor.
     */
    public static void readDrawings(Sheet2 sheet, WorksheetPart2 part) {
        WorkbookPart workbook;
        WorksheetPart targetPart;
        workbook = part.owner.workbook;
        if ((targetPart = part.getRelationships()) != null) {
            TextBuffer3 ns = new TextBuffer3(
                    "http://schemas.openxmlformats.org/spreadsheetml/2006/main");
            XmlElement node = part.xml.root;
            TextBuffer3 nsUri;
            nsUri = node.resolveNamespace(ns);
            for (int childIndex = 0; childIndex < CurrencySymbols
                    .count((NodeArray) (node = part.xml.root).children); ++childIndex) {
                XmlElement xDrawing = (XmlElement) CurrencySymbols
                        .elementAt(node.children, childIndex);
                if (xDrawing.hasName(nsUri, "drawing")) {
                    AttrHolder attrs = new AttrHolder();
                    xDrawing.readAttribute("r:id", attrs);
                    TextBuffer3 sRelId = (TextBuffer3) attrs.getRawValue();
                    TextBuffer3 sTarget = targetPart.getTarget(sRelId);
                    if (sRelId != null) {
                        sRelId.release();
                    }
                    // The target is rewritten the same way as for the background picture, then
                    // used both to fetch the drawing part and to build the path of that part's own
                    // relationships part.
                    TextBuffer3 remoteUri = CurrencySymbols.replace(sTarget,
                            new TextBuffer3("../"), new TextBuffer3("xl/"),
                            true);
                    Part drawingPart = workbook.getPart(remoteUri);
                    TextBuffer3 ctType = ChartPartConverter
                            .getRelsPath(remoteUri);
                    Part drawingKeyPart = workbook.getPart(ctType);
                    if (ctType != null) {
                        ctType.release();
                    }
                    WorksheetPart keyPart;
                    keyPart = (WorksheetPart) (drawingKeyPart != null ? workbook
                            .getRelationshipsFor(drawingKeyPart) : null);
                    if (drawingKeyPart != null) {
                        drawingKeyPart.release();
                    }
                    ResourcePairList resources = sheet.getDrawingResources();
                    ResourcePair rp;
                    // The resource pair records the drawing part and its relationships on the
                    // sheet's drawing resources, so they stay reachable after the local references
                    // are released.
                    rp = new ResourcePair(drawingPart, keyPart);
                    if (keyPart != null) {
                        keyPart.release();
                    }
                    resources.add(rp);
                    AnchorList anchors;
                    anchors = AnchorList.parse(drawingPart.content, null,
                            true);
                    if (drawingPart != null) {
                        drawingPart.release();
                    }
                    rp.release();
                    ObjectList shapeList;
                    shapeList = CurrencySymbols.newList();
                    HyperlinkHandler hyperlinks;
                    // One hyperlink handler and one shape list are shared by all anchors of a
                    // drawing. The handler's base URI is set to the drawing's path before each
                    // anchor so that its relationship ids resolve against that drawing.
                    hyperlinks = new HyperlinkHandler(workbook);
                    int anchorCount = CurrencySymbols.count((NodeArray) anchors.anchors);
                    for (int anchorIdx = 0; anchorIdx < anchorCount; ++anchorIdx) {
                        DrawingAnchorBase anchor;
                        anchor = (DrawingAnchorBase) CurrencySymbols.elementAt(
                                anchors.anchors, anchorIdx);
                        hyperlinks.baseUri = remoteUri;
                        readAnchor(hyperlinks, sheet, anchor, shapeList);
                    }
                    if (shapeList != null) {
                        shapeList.release();
                    }
                    if (remoteUri != null) {
                        remoteUri.release();
                    }
                    hyperlinks.release();
                    anchors.release();
                }
            }
        }
    }

}
