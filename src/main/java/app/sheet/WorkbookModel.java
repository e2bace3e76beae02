package app.sheet;

/**
 * Workbook data model container managing sheets, styles, and Excel.Globals substream.
 * Provides access to shared workbook-level data.
 */
public final class WorkbookModel extends RefCountedObject {

    private ShapeTree storage;

    public RecordIndex styleTable;
    public ObjectList sheets;
    public Cursor2 stringTable;

    // Cached default row height
    private double defaultRowHeight;
    private double defaultCharWidth;

    public WorkbookModel() {
        this.storage = null;
        this.styleTable = null;
        this.sheets = CurrencySymbols.newEmptyList();
        this.stringTable = new Cursor2();
        this.defaultRowHeight = 0.0;
    }

    @Override
    public final void dispose() {
        if (storage != null) {
            storage.release();
            storage = null;
        }

        if (styleTable != null) {
            styleTable.release();
            styleTable = null;
        }

        CurrencySymbols.releaseAll(sheets);
        if (sheets != null) {
            sheets.release();
            sheets = null;
        }

        if (stringTable != null) {
            stringTable.release();
            stringTable = null;
        }
    }

    /**
     * Get the default row height in points.
     * @return default row height in points
     */
    public double getDefaultRowHeight() {
        // compute and cache value of default row height, lazy computation
        if (defaultRowHeight == 0D) {
            computeDefaultRowHeight();
        }
        return defaultRowHeight;
    }

    /**
     * The width in points of a character of the default font, which column widths count.
     */
    public double getDefaultCharWidth() {
        getDefaultRowHeight();
        return defaultCharWidth;
    }

    /**
     * Compute the default row height and character width from default font metrics.
     */
    private void computeDefaultRowHeight() {
        Measurement tempGraphics = null;
        ValueRecord xfRecord = getCellFormat((char) 0);
        if (xfRecord != null) {
            // get cell font
            StyleRecord4 font = getFontRecord(xfRecord.left.character);
            if (font != null) {
                double emSize = ((short) font.horizontalAlign) / 20D;
                // weight 700 and above counts as bold
                boolean fontBold = font.fillPattern >= 700;
                TextBuffer3 fontName = font.border.createBody();
                tempGraphics = new Measurement(fontName, emSize, fontBold);
                if (fontName != null) {
                    fontName.release();
                    fontName = null;
                }
            }
        }

        DoubleHolder rowHeight = new DoubleHolder(0D);
        DoubleHolder charWidth = new DoubleHolder(0D);
        CurrencySymbols.measure(tempGraphics, charWidth, rowHeight);
        defaultRowHeight = rowHeight.value;
        defaultCharWidth = charWidth.value;

        if (tempGraphics != null) {
            tempGraphics.release();
            tempGraphics = null;
        }
    }

    public final int indexOfVisibleSheet(int nIndex, boolean bCountDiagramms) {
        int ret = Integer.MAX_VALUE;
        int numberWsRecords = CurrencySymbols.sizeOrZero((NodeArray) sheets);

        for (int currentIndex = 0; currentIndex < numberWsRecords; ++currentIndex) {
            WorksheetRecord currentWsRecord = (WorksheetRecord) CurrencySymbols.itemAt(sheets, currentIndex);

            // check the sheet is a worksheet
            if (currentWsRecord instanceof WorksheetCells
                    || (bCountDiagramms && (currentWsRecord instanceof DialogsheetRecord))) {

                if (nIndex-- == 0) {
                    ret = currentIndex; // the absolute index in the list of sheets
                    break;
                }
            }
        }
        return ret;
    }

    public final int countWorksheetsBefore(int index, boolean bCountDiagramms) {
        int sheetIndex = -1;
        int offset = 0;
        int wsCount = CurrencySymbols.sizeOrZero((NodeArray) sheets);

        int i = 0;
        for (; i < wsCount; i++) {
            WorksheetRecord wsRecord = (WorksheetRecord) CurrencySymbols.itemAt(sheets, i);
            if (index-- == 0) {
                if (wsRecord instanceof WorksheetCells) {
                    sheetIndex = offset;
                }
                break;
            } else {
                if (wsRecord instanceof WorksheetCells) {
                    offset++;
                }
            }
        }

        return sheetIndex;
    }

    /**
     * Create the styleTable for a new workbook.
     */
    public final void initWorkbook(ObjectList sheetInfoList) {
        styleTable = new RecordIndex(this);

        // BOF record of the globals substream
        StyleRecord5 bofRecord = new StyleRecord5();
        bofRecord.setSubstreamType(BookPartType._ss_globals);
        styleTable.insertWithMatcher((char) 0x809, bofRecord, Integer.MAX_VALUE);

        styleTable.insertChar((char) 0xe1, (char) 0x4b0, Integer.MAX_VALUE);
        styleTable.insertChar((char) 0xc1, (char) 0, Integer.MAX_VALUE);
        styleTable.insertEmpty((char) 0xe2, Integer.MAX_VALUE);

        addUserNameRecord();

        styleTable.insertChar((char) 0x42, (char) 0x4b0, Integer.MAX_VALUE);
        styleTable.insertChar((char) 0x161, (char) 0, Integer.MAX_VALUE);
        styleTable.insertEmpty((char) 0x1c0, Integer.MAX_VALUE);

        addStateRecord();
        styleTable.insertChar((char) 0x19, (char) 0, Integer.MAX_VALUE);
        styleTable.insertChar((char) 0x12, (char) 0, Integer.MAX_VALUE);
        styleTable.insertChar((char) 0x13, (char) 0, Integer.MAX_VALUE);
        styleTable.insertChar((char) 0x1af, (char) 0, Integer.MAX_VALUE);
        styleTable.insertChar((char) 0x1bc, (char) 0, Integer.MAX_VALUE);

        Pattern18Record wndRecord = new Pattern18Record();
        wndRecord.configure((char) 0x0, (char) 0x0, (char) 0x6400, (char) 0x391c, (char) 0x0, (char) 0x0,
                (char) 0x1, (char) 0x1f4, (char) 0x38);
        styleTable.insertWithMatcher((char) 0x3d, wndRecord, Integer.MAX_VALUE);

        styleTable.insertChar((char) 0x40, (char) 0, Integer.MAX_VALUE);
        styleTable.insertChar((char) 0x8d, (char) 0, Integer.MAX_VALUE);
        styleTable.insertChar((char) 0x22, (char) 0, Integer.MAX_VALUE);
        styleTable.insertChar((char) 0x0e, (char) 1, Integer.MAX_VALUE);
        styleTable.insertChar((char) 0x1b7, (char) 0, Integer.MAX_VALUE);
        styleTable.insertChar((char) 0xda, (char) 0, Integer.MAX_VALUE);

        addFontRecord();

        // Formats
        addNumberFormats();

        // cell properties
        addCellFormats(sheetInfoList);

        addExtendedRecord();

        styleTable.insertChar((char) 0x160, (char) 0, Integer.MAX_VALUE);

        addFlagsRecord();

        styleTable.insertChar((char) 0xff, (char) 8, Integer.MAX_VALUE);
        styleTable.insertEmpty((char) 0xa, Integer.MAX_VALUE);

        styleTable.buildOffsets();
    }

    /**
     * Write UserName record 0x5c
     */
    private void addUserNameRecord() {
        StringBlockRecord stringBlockRecord = new StringBlockRecord();
        stringBlockRecord.initialize(new TextBuffer3("iPhone user"));

        BufferStream stream = new BufferStream(112);
        stringBlockRecord.write(stream);

        // pad the record with spaces to 112 bytes
        for (int i = stream.position; i < 112; i++) {
            CurrencySymbols.writeByte(stream, (byte) ' ');
        }

        byte[] byteData = stream.copyBytes(new IntHolder(0));
        styleTable.insertRaw((char) 0x5c, (char) 112, byteData, Integer.MAX_VALUE);

        stream.release();

        stringBlockRecord.release();
    }

    /**
     * Write record 0x13d with a zero count.
     */
    private void addStateRecord() {
        IntSequence globalWindowRecord = new IntSequence();
        globalWindowRecord.count = 0;
        styleTable.insertWithMatcher((char) 0x13d, globalWindowRecord, Integer.MAX_VALUE);
    }

    /**
     * Write record 0x8c with its fixed four-byte payload.
     */
    private void addFlagsRecord() {
        byte[] fopts = new byte[4];
        fopts[0] = 0x01;
        fopts[1] = 0x00;
        fopts[2] = 0x2c;
        fopts[3] = 0x00;
        styleTable.insertRaw((char) 0x8c, (char) 4, fopts, Integer.MAX_VALUE);
    }

    /** Write the standard Calibri font record 0x31 */
    private void addFontRecord() {
        StyleRecord4 font = new StyleRecord4();
        font.initialize(false, false, false, (char) 220, new TextBuffer3("Calibri"));
        styleTable.insertWithMatcher((char) 0x31, font, Integer.MAX_VALUE);
    }

    /** Write the built-in number format records 0x41e */
    private void addNumberFormats() {

        PairRecord2 formatRecord = new PairRecord2();
        formatRecord.initialize('\u0005', new TextBuffer3("\"\u00a3\"#,##0;\\-\"\u00a3\"#,##0"));
        styleTable.insertWithMatcher((char) 0x41e, formatRecord, Integer.MAX_VALUE);

        formatRecord = new PairRecord2();
        formatRecord.initialize('\u0006', new TextBuffer3("\"\u00a3\"#,##0;[Red]\\-\"\u00a3\"#,##0"));
        styleTable.insertWithMatcher((char) 0x41e, formatRecord, Integer.MAX_VALUE);

        formatRecord = new PairRecord2();
        formatRecord.initialize('\u0007', new TextBuffer3("\"\u00a3\"#,##0.00;\\-\"\u00a3\"#,##0.00"));
        styleTable.insertWithMatcher((char) 0x41e, formatRecord, Integer.MAX_VALUE);

        formatRecord = new PairRecord2();
        formatRecord.initialize('\b', new TextBuffer3("\"\u00a3\"#,##0.00;[Red]\\-\"\u00a3\"#,##0.00"));
        styleTable.insertWithMatcher((char) 0x41e, formatRecord, Integer.MAX_VALUE);

        formatRecord = new PairRecord2();
        formatRecord.initialize(')', new TextBuffer3("_-* #,##0_-;\\-* #,##0_-;_-* \"-\"_-;_-@_-"));
        styleTable.insertWithMatcher((char) 0x41e, formatRecord, Integer.MAX_VALUE);

        formatRecord = new PairRecord2();
        formatRecord.initialize('*', new TextBuffer3("_-\"\u00a3\"* #,##0_-;\\-\"\u00a3\"* #,##0_-;_-\"\u00a3\"* \"-\"_-;_-@_-"));
        styleTable.insertWithMatcher((char) 0x41e, formatRecord, Integer.MAX_VALUE);

        formatRecord = new PairRecord2();
        formatRecord.initialize('+', new TextBuffer3("_-* #,##0.00_-;\\-* #,##0.00_-;_-* \"-\"??_-;_-@_-"));
        styleTable.insertWithMatcher((char) 0x41e, formatRecord, Integer.MAX_VALUE);

        formatRecord = new PairRecord2();
        formatRecord.initialize(',', new TextBuffer3("_-\"\u00a3\"* #,##0.00_-;\\-\"\u00a3\"* #,##0.00_-;_-\"\u00a3\"* \"-\"??_-;_-@_-"));
        styleTable.insertWithMatcher((char) 0x41e, formatRecord, Integer.MAX_VALUE);
    }

    /** Write the default cell format records 0xe0 and list them in cellsWs */
    private void addCellFormats(ObjectList cellsWs) {
        ValueRecord xf = new ValueRecord();
        xf.initialize((char) 0, (char) 0, true, false, true, false, 0xfff);
        ((IndentLevelProps) xf.expression).setLayout(HorizontalAlignment3.ALCGEN, VerticalAlignment5.ALCVBOT, false, FillPattern2.FLSNULL, 0x40, 0x41);
        styleTable.insertWithMatcher((char) 0xe0, xf, Integer.MAX_VALUE);
        CurrencySymbols.addItem(cellsWs, new ArrayRef(0, xf), false);

        xf = new ValueRecord();
        xf.initialize((char) 0, (char) 0, true, false, true, false, 0xfff);
        ((IndentLevelProps) xf.expression).setLayout(HorizontalAlignment3.ALCGEN, VerticalAlignment5.ALCVBOT, false, FillPattern2.FLSNULL, 0x40, 0x41);
        this.styleTable.insertWithMatcher((char) 0xe0, xf, Integer.MAX_VALUE);
        CurrencySymbols.addItem(cellsWs, new ArrayRef(1, xf), false);

        xf = new ValueRecord();
        xf.initialize((char) 0, (char) 0, true, false, true, false, 0xfff);
        ((IndentLevelProps) xf.expression).setLayout(HorizontalAlignment3.ALCGEN, VerticalAlignment5.ALCVBOT, false, FillPattern2.FLSNULL, 0x40, 0x41);
        this.styleTable.insertWithMatcher((char) 0xe0, xf, Integer.MAX_VALUE);
        CurrencySymbols.addItem(cellsWs, new ArrayRef(2, xf), false);

        xf = new ValueRecord();
        xf.initialize((char) 0, (char) 0, true, false, true, false, 0xfff);
        ((IndentLevelProps) xf.expression).setLayout(HorizontalAlignment3.ALCGEN, VerticalAlignment5.ALCVBOT, false, FillPattern2.FLSNULL, 0x40, 0x41);
        this.styleTable.insertWithMatcher((char) 0xe0, xf, Integer.MAX_VALUE);
        CurrencySymbols.addItem(cellsWs, new ArrayRef(3, xf), false);

        xf = new ValueRecord();
        xf.initialize((char) 0, (char) 0, true, false, true, false, 0xfff);
        ((IndentLevelProps) xf.expression).setLayout(HorizontalAlignment3.ALCGEN, VerticalAlignment5.ALCVBOT, false, FillPattern2.FLSNULL, 0x40, 0x41);
        this.styleTable.insertWithMatcher((char) 0xe0, xf, Integer.MAX_VALUE);
        CurrencySymbols.addItem(cellsWs, new ArrayRef(4, xf), false);

        xf = new ValueRecord();
        xf.initialize((char) 0, (char) 0, true, false, true, false, 0xfff);
        ((IndentLevelProps) xf.expression).setLayout(HorizontalAlignment3.ALCGEN, VerticalAlignment5.ALCVBOT, false, FillPattern2.FLSNULL, 0x40, 0x41);
        this.styleTable.insertWithMatcher((char) 0xe0, xf, Integer.MAX_VALUE);
        CurrencySymbols.addItem(cellsWs, new ArrayRef(5, xf), false);

        xf = new ValueRecord();
        xf.initialize((char) 0, (char) 0, true, false, true, false, 0xfff);
        ((IndentLevelProps) xf.expression).setLayout(HorizontalAlignment3.ALCGEN, VerticalAlignment5.ALCVBOT, false, FillPattern2.FLSNULL, 0x40, 0x41);
        this.styleTable.insertWithMatcher((char) 0xe0, xf, Integer.MAX_VALUE);
        CurrencySymbols.addItem(cellsWs, new ArrayRef(6, xf), false);

        xf = new ValueRecord();
        xf.initialize((char) 0, (char) 0, true, false, true, false, 0xfff);
        ((IndentLevelProps) xf.expression).setLayout(HorizontalAlignment3.ALCGEN, VerticalAlignment5.ALCVBOT, false, FillPattern2.FLSNULL, 0x40, 0x41);
        this.styleTable.insertWithMatcher((char) 0xe0, xf, Integer.MAX_VALUE);
        CurrencySymbols.addItem(cellsWs, new ArrayRef(7, xf), false);

        xf = new ValueRecord();
        xf.initialize((char) 0, (char) 0, true, false, true, false, 0xfff);
        ((IndentLevelProps) xf.expression).setLayout(HorizontalAlignment3.ALCGEN, VerticalAlignment5.ALCVBOT, false, FillPattern2.FLSNULL, 0x40, 0x41);
        this.styleTable.insertWithMatcher((char) 0xe0, xf, Integer.MAX_VALUE);
        CurrencySymbols.addItem(cellsWs, new ArrayRef(8, xf), false);

        xf = new ValueRecord();
        xf.initialize((char) 0, (char) 0, true, false, true, false, 0xfff);
        ((IndentLevelProps) xf.expression).setLayout(HorizontalAlignment3.ALCGEN, VerticalAlignment5.ALCVBOT, false, FillPattern2.FLSNULL, 0x40, 0x41);
        this.styleTable.insertWithMatcher((char) 0xe0, xf, Integer.MAX_VALUE);
        CurrencySymbols.addItem(cellsWs, new ArrayRef(9, xf), false);

        xf = new ValueRecord();
        xf.initialize((char) 0, (char) 0, true, false, true, false, 0xfff);
        ((IndentLevelProps) xf.expression).setLayout(HorizontalAlignment3.ALCGEN, VerticalAlignment5.ALCVBOT, false, FillPattern2.FLSNULL, 0x40, 0x41);
        this.styleTable.insertWithMatcher((char) 0xe0, xf, Integer.MAX_VALUE);
        CurrencySymbols.addItem(cellsWs, new ArrayRef(10, xf), false);

        xf = new ValueRecord();
        xf.initialize((char) 0, (char) 0, true, false, true, false, 0xfff);
        ((IndentLevelProps) xf.expression).setLayout(HorizontalAlignment3.ALCGEN, VerticalAlignment5.ALCVBOT, false, FillPattern2.FLSNULL, 0x40, 0x41);
        this.styleTable.insertWithMatcher((char) 0xe0, xf, Integer.MAX_VALUE);
        CurrencySymbols.addItem(cellsWs, new ArrayRef(11, xf), false);

        xf = new ValueRecord();
        xf.initialize((char) 0, (char) 0, true, false, true, false, 0xfff);
        ((IndentLevelProps) xf.expression).setLayout(HorizontalAlignment3.ALCGEN, VerticalAlignment5.ALCVBOT, false, FillPattern2.FLSNULL, 0x40, 0x41);
        this.styleTable.insertWithMatcher((char) 0xe0, xf, Integer.MAX_VALUE);
        CurrencySymbols.addItem(cellsWs, new ArrayRef(12, xf), false);

        xf = new ValueRecord();
        xf.initialize((char) 0, (char) 0, true, false, true, false, 0xfff);
        ((IndentLevelProps) xf.expression).setLayout(HorizontalAlignment3.ALCGEN, VerticalAlignment5.ALCVBOT, false, FillPattern2.FLSNULL, 0x40, 0x41);
        this.styleTable.insertWithMatcher((char) 0xe0, xf, Integer.MAX_VALUE);
        CurrencySymbols.addItem(cellsWs, new ArrayRef(13, xf), false);

        xf = new ValueRecord();
        xf.initialize((char) 0, (char) 0, true, false, true, false, 0xfff);
        ((IndentLevelProps) xf.expression).setLayout(HorizontalAlignment3.ALCGEN, VerticalAlignment5.ALCVBOT, false, FillPattern2.FLSNULL, 0x40, 0x41);
        this.styleTable.insertWithMatcher((char) 0xe0, xf, Integer.MAX_VALUE);
        CurrencySymbols.addItem(cellsWs, new ArrayRef(14, xf), false);

        xf = new ValueRecord();
        xf.initialize((char) 0, (char) 0, true, false, false, false, 0);
        ((FormatFlags2) xf.expression).setLayout(HorizontalAlignment3.ALCGEN, VerticalAlignment5.ALCVBOT, false, FillPattern2.FLSNULL, 0x40, 0x41);
        this.styleTable.insertWithMatcher((char) 0xe0, xf, Integer.MAX_VALUE);
        CurrencySymbols.addItem(cellsWs, new ArrayRef(15, xf), false);

        xf = new ValueRecord();
        xf.initialize((char) 0, (char) 0, true, false, false, false, 0);
        ((FormatFlags2) xf.expression).setLayout(HorizontalAlignment3.ALCGEN, VerticalAlignment5.ALCVBOT, false, FillPattern2.FLSNULL, 0x40, 0x41);
        this.styleTable.insertWithMatcher((char) 0xe0, xf, Integer.MAX_VALUE);
        CurrencySymbols.addItem(cellsWs, new ArrayRef(16, xf), false);
    }

    /** Write record 0x293 with its fixed four-byte payload */
    private void addExtendedRecord() {
        byte[] rgbColors = new byte[4];
        rgbColors[0] = 0x10;
        rgbColors[1] = (byte) 0x80;
        rgbColors[2] = 3;
        rgbColors[3] = (byte) 0xff;
        styleTable.insertRaw((char) 0x293, (char) 4, rgbColors, Integer.MAX_VALUE);
    }

    /** Load */

    public final boolean loadFrom(ShapeTree wbStorage, StringCache3 sstCache) {
        boolean result = false;
        ByteArrayStream contentSubStream = null;

        try {
            // get a reference to Workbook Content Bytes
            PayloadElement contentElement = (PayloadElement) wbStorage.findRecord(new TextBuffer3("\\Workbook"));
            if (contentElement == null) {
                contentElement = (PayloadElement) wbStorage.findRecord(new TextBuffer3("\\Book"));
            }

            if (contentElement != null) {
                contentSubStream = contentElement.toBlob();

                // load records
                result = this.readSheets(contentSubStream);
                if (result) {
                    storage = wbStorage == null ? null : (ShapeTree) wbStorage.retain();
                }
            }
        } catch (Exception ex) {
            result = false;
        }

        if (contentSubStream != null) {
            contentSubStream.release();
        }

        return result;
    }

    /**
     * Read All Sheets
     * @param subStream ByteArrayStream
     * @return True if read successful
     */
    private boolean readSheets(ByteArrayStream subStream) {
        boolean result = false;
        this.styleTable = new RecordIndex(this);
        if (styleTable.readAll(subStream)) {
            ObjectList rkTable = CurrencySymbols.newEmptyList();
            styleTable.collectEntries(rkTable);
            if (!CurrencySymbols.isNullOrEmpty(rkTable)) {
                result = true;

                int subStreamCount = CurrencySymbols.sizeOrZero((NodeArray) rkTable);
                for (int i = 0; i < subStreamCount; i++) {
                    Segment contentSection = (Segment) CurrencySymbols.itemAt(rkTable, i);
                    long nRecordPos = ((FieldSegment) contentSection.codec).getPosition();
                    subStream.position = (int) nRecordPos;

                    switch (((FieldSegment) contentSection.codec).createBody()) {

                        case _st_worksheet:
                            WorksheetCells currentSheet = new WorksheetCells(this);
                            result = currentSheet.readAll(subStream);
                            if (result) {
                                boolean isDialogSheet = false;

                                Segment flagsSection = currentSheet.find((char) 0x81);
                                if (flagsSection != null) {
                                    FlagsRecord8 flagsRec = (FlagsRecord8) flagsSection.codec;
                                    isDialogSheet = flagsRec.isFlagSet((char) 0x10);
                                }

                                // flag 0x10 of record 0x81 marks a dialog sheet
                                if (!isDialogSheet) {

                                    CurrencySymbols.addItem(this.sheets, currentSheet, false);
                                } else {
                                    DialogsheetRecord dialogSheet = new DialogsheetRecord(currentSheet);

                                    currentSheet.release();
                                    currentSheet = null;

                                    CurrencySymbols.addItem(this.sheets, dialogSheet, false);
                                }
                            }
                            break;

                        case _st_macro_sheet: // "macro sheet"
                            MacroSheetRecord macroSheet = new MacroSheetRecord(this);
                            result = macroSheet.readAll(subStream);
                            if (result) {
                                CurrencySymbols.addItem(this.sheets, macroSheet, false);
                            }
                            break;

                        case _st_chart:

                            ChartsheetRecord chartSheet = new ChartsheetRecord(this);
                            result = chartSheet.readAll(subStream);
                            if (result) {
                                CurrencySymbols.addItem(this.sheets, chartSheet, false);
                            }
                            break;

                        default:
                            result = false;
                            break;
                    }

                    if (!result) {
                        break;
                    }
                }
            }

            CurrencySymbols.releaseAll(rkTable);
            if (rkTable != null) {
                rkTable.release();
                rkTable = null;
            }

            if (result) {
                finishLoad();
            }
        }

        return result;
    }

    /**
     * Completes loading of the style table and of every sheet.
     */
    private void finishLoad() {
        this.styleTable.clearPending();

        int sheetCount = CurrencySymbols.sizeOrZero((NodeArray) sheets);
        for (int i = 0; i < sheetCount; ++i) {
            WorksheetRecord sheet = (WorksheetRecord) CurrencySymbols.itemAt(sheets, i);
            sheet.clearPending();
        }
    }

    /**
     * Read bytes content from a substream.
     * @param input BinaryReader
     * @param buffer CharHolder
     * @param dataStream ByteData receiving the bytes read, or null
     * @param length CharHolder receiving the byte count
     * @return True if read successful
     */
    public static boolean readCountedBytes(BinaryReader input, CharHolder buffer, ByteData dataStream, CharHolder length) {
        boolean result = false;
        byte[] content = null;
        length.value = 0;

        if (CurrencySymbols.readCharIntoChecked(input, buffer, true)) {

            if (CurrencySymbols.readCharInto(input, length, true)) {
                result = true;
                if (length.value > 0) {

                    // Read content from input stream
                    content = new byte[length.value];
                    if (!CurrencySymbols.readBytesChecked(input, content, 0, length.value, true)) {
                        content = null;
                        result = false;
                    }
                }
            }
        }

        if (dataStream != null) {
            dataStream.data = content;
        }
        return result;
    }

    /** Sheet manipulation functions ############### */

    public final WorksheetCells addWorksheet(TextBuffer3 sheetName, int sheetPosType) {
        WorksheetCells retVal = null;

        if (sheetPosType > CurrencySymbols.sizeOf((NodeArray) sheets)) {
            sheetPosType = CurrencySymbols.sizeOf((NodeArray) sheets);
        }

        styleTable.insertEntry(SheetType._st_worksheet, sheetName, sheetPosType);

        // add sheet to workbook data model
        WorksheetCells newSheet = new WorksheetCells(this);
        newSheet.deselect();
        retVal = newSheet;
        CurrencySymbols.insertItemAt(sheets, retVal, sheetPosType, false);

        fireSheetInserted(sheetPosType);

        return retVal;
    }

    public final boolean removeSheet(int nSheetIndex) {
        boolean retVal = true;

        int nSheet = CurrencySymbols.sizeOf((NodeArray) this.sheets);
        int nActiveSheetIndex = countLeadingInvisibleSheets();

        styleTable.removeEntry(nSheetIndex);
        CurrencySymbols.takeItem(this.sheets, nSheetIndex, true);

        --nSheet; // remove of the last sheet
        if (nSheetIndex == nActiveSheetIndex) {
            // if the selected sheet was removed set the selected tab to the last
            if (nActiveSheetIndex >= nSheet) {
                --nActiveSheetIndex; // set the selected sheet to the last one
            }
            getSheet(nActiveSheetIndex).setSelected(false);
        }

        fireSheetRemoved(nSheetIndex);

        return retVal;
    }

    public final boolean moveSheet(int oldPos, int newPos) {
        boolean retVal = true;

        int nSheetCount = CurrencySymbols.sizeOf((NodeArray) this.sheets);
        if (newPos >= nSheetCount) {
            newPos = nSheetCount - 1;
        }

        if (oldPos != newPos) {
            // update styleTable
            this.styleTable.moveEntry(oldPos, newPos);

            CurrencySymbols.moveItem(this.sheets, oldPos, newPos);

            fireSheetMoved(oldPos, newPos);
        }

        return retVal;
    }

    public final boolean renameSheet(int nSheetIndex, TextBuffer3 sNewName) {
        boolean retVal = false;

        FieldSegment name = styleTable.getCondition(nSheetIndex);
        if (name != null) {
            TextBuffer3 sOldName = CurrencySymbols.copyOrDefault(name.getText(), false, TriState._invalid_bool);
            name.setText(sNewName);
            // notify sheets
            fireSheetRenamed(nSheetIndex, sOldName, sNewName);

            if (sOldName != null) {
                sOldName.release();
                sOldName = null;
            }
            retVal = true;
        }

        return retVal;
    }

    public final int countLeadingInvisibleSheets() {
        int retVal = 0;

        int count = CurrencySymbols.sizeOrZero((NodeArray) sheets);
        for (int i = 0; i < count; i++) {
            WorksheetRecord sheet = (WorksheetRecord) CurrencySymbols.itemAt(sheets, i);
            if (sheet.isSelected()) {
                break;
            }
            retVal++;
        }
        return retVal;
    }

    public final int indexOfSheet(WorksheetRecord wsRecord) {
        return CurrencySymbols.indexOfItem(sheets, wsRecord);
    }

    public final WorksheetRecord getSheet(int nIndex) {
        return (WorksheetRecord) CurrencySymbols.itemAt(sheets, nIndex);
    }

    public final void copySheetsTo(ObjectList ws) {
        int sheetCount = CurrencySymbols.sizeOrZero((NodeArray) this.sheets);
        for (int i = 0; i < sheetCount; ++i) {
            CurrencySymbols.addItem(ws, (WorksheetRecord) CurrencySymbols.itemAt(sheets, i), true);
        }
    }

    /** Storage access functions ************** */

    public final ShapeTree toStorage() {
        // get reference to appropriate sub-stream
        ShapeTree retStorage = null;

        if (storage == null) {
            // new storage initialization
            storage = CompoundFile.newDocument();
            storage.count = 0x4;
        }

        if (storage != null) {
            BufferStream recContents = new BufferStream(10240);
            boolean isStorageReady = false;
            if (validate(recContents)) {
                isStorageReady = true;
            }

            if (isStorageReady) {
                PayloadElement contentElement = (PayloadElement) storage.findRecord(new TextBuffer3("\\Workbook"));
                if (contentElement == null) {
                    contentElement = storage.newBlock(new TextBuffer3("Workbook"));
                }

                if (contentElement != null) {
                    IntHolder dataSize = new IntHolder(0);
                    byte[] dataStream = recContents.copyBytes(dataSize);
                    contentElement.setPayload(dataStream, dataSize.value, true);

                    retStorage = storage;
                }
            }

            recContents.release();
        }
        return retStorage;
    }

    private boolean validate(AlignedReader pafWrite) {
        boolean result = false;

        if (styleTable.isValid() && styleTable.matchAll(pafWrite)) {
            result = true;

            int sheetCount = CurrencySymbols.sizeOrZero((NodeArray) sheets);
            for (int sheetNumber = 0; sheetNumber < sheetCount; ++sheetNumber) {
                WorksheetRecord sheet = (WorksheetRecord) CurrencySymbols.itemAt(sheets, sheetNumber);
                if (!sheet.isValid() || !sheet.matchAll(pafWrite) || !sheet.accept(pafWrite)) {
                    result = false;
                    break;
                }
            }

            if (result) {
                result = styleTable.accept(pafWrite);
            }
        }
        return result;
    }

    /** Cell access functions ****************** */
    public final int getSheetRowCount(int nSheetIndex) {
        WorksheetRecord wsRecord = (WorksheetRecord) CurrencySymbols.itemAt(sheets, nSheetIndex);
        return wsRecord.firstValue();
    }

    /** Access Workbook specific strings and vars ****** */

    public final int getNameIndex(TextBuffer3 sText) {
        return styleTable.addString(sText);
    }

    public final TextBuffer3 getNameAt(int nIndex) {
        return styleTable.readRecord(nIndex);
    }

    /**
     * Passes the record to the style table and to every sheet.
     */
    public final void broadcastRecord(RangeMatcher2 rec) {

        styleTable.visit(rec);

        int sheetCount = CurrencySymbols.sizeOrZero((NodeArray) sheets);
        for (int i = 0; i < sheetCount; ++i) {
            WorksheetRecord wsRecord = (WorksheetRecord) CurrencySymbols.itemAt(sheets, i);
            wsRecord.visit(rec);
        }
    }

    /**
     * Updates the style table and notifies all sheets of an inserted sheet.
     */
    private void fireSheetInserted(int nSheetIndex) {
        styleTable.shiftUp(nSheetIndex);
        fireRecord(RecordFlags.SHEET_INSERTED, nSheetIndex);
    }

    /**
     * Notifies all sheets of a removed sheet and updates the style table.
     */
    private void fireSheetRemoved(int nSheetIndex) {
        fireRecord(RecordFlags.SHEET_REMOVED, nSheetIndex);
        styleTable.shiftDown(nSheetIndex);
    }

    /**
     * Notifies all sheets of a renamed sheet.
     */
    private void fireSheetRenamed(int nSheetIndex, TextBuffer3 sOldName, TextBuffer3 sNewName) {
        int nFoundRecordIndex;
        if ((nFoundRecordIndex = styleTable.lookupIndex(nSheetIndex, false)) != -1) {
            RangeMatcher2 rec = new RangeMatcher2(RecordFlags.SHEET_RENAMED);
            rec.setOffset(nSheetIndex);
            rec.setAnchor((char) nFoundRecordIndex);
            rec.setPrefix(sOldName);
            rec.setSuffix(sNewName);
            broadcastRecord(rec);
            rec.release();
        }
    }

    /**
     * Updates the style table and notifies all sheets of a moved sheet.
     */
    private void fireSheetMoved(int oldPos, int newPos) {

        styleTable.moveRange(oldPos, newPos);
        fireRecord(RecordFlags.SHEET_MOVED, newPos);
    }

    /**
     * Broadcasts a record of the given kind for the given sheet.
     */
    private void fireRecord(int eid, int nSheetIndex) {
        int nFoundRecordIndex;
        if ((nFoundRecordIndex = styleTable.lookupIndex(nSheetIndex, false)) != -1) {
            RangeMatcher2 rec = new RangeMatcher2(eid);
            rec.setOffset(nSheetIndex);
            rec.setAnchor((char) nFoundRecordIndex);
            broadcastRecord(rec);
            rec.release();
        }
    }

    public final void broadcastEvent(Bounds2 evt) {
        styleTable.walk(evt);

        int count = CurrencySymbols.sizeOrZero((NodeArray) this.sheets);
        for (int i = 0; i < count; ++i) {
            WorksheetRecord wsRecord = (WorksheetRecord) CurrencySymbols.itemAt(sheets, i);
            wsRecord.walk(evt);
        }
    }

    public final ValueRecord getCellFormat(char cellXFIndex) {
        return styleTable.getRule(cellXFIndex);
    }

    private char getColorIndex(ValueRecord xpe, char color, boolean print) {
        return styleTable.addRule(xpe, color, true);
    }

    public final ColorScaleRecord getStyleInfo(char nColorIndex) {
        return styleTable.findBranch(nColorIndex);
    }

    public final StyleRecord4 getFontRecord(char fontIndex) {
        return styleTable.getKey(fontIndex);
    }

    private int findFontIndex(StyleRecord4 font) {
        return styleTable.indexOfKey(font);
    }

    private char addFontIndex(StyleRecord4 font) {
        return styleTable.addKey(font);
    }

    public final TextBuffer3 getStringAt(int index) {
        return styleTable.getWord(index);
    }

    public final TextBuffer3 getCellString(char cellXFIndex, boolean flag) {
        return styleTable.lookupName(cellXFIndex, true);
    }

    public final TextBuffer3 getStringOrDefault(char nFormatId, int nFormatIndex) {
        return styleTable.describeName(nFormatId, nFormatIndex);
    }

    public final boolean lookupName(TextBuffer3 formatStr, CharHolder formatId) {
        return styleTable.findKey(formatStr, formatId);
    }

    public final boolean lookupNameInScope(TextBuffer3 formatStr, CharHolder formatId, IntHolder nIndex) {
        return styleTable.findKeyAt(formatStr, formatId, nIndex);
    }

    private int findNumberFormat(PairRecord2 formatRecord) {
        return styleTable.indexOfShape(formatRecord);
    }

    private void addNumberFormat(PairRecord2 formatRecord) {
        styleTable.addShape(formatRecord);
    }

    public final int applyCellFormat(CellFormat3 aFormatAttr) {
        char xpeColorIndex = (char) -1;

        char charset = (char) aFormatAttr.getParentId();
        if (charset == (char) -1) {
            charset = (char) 0;
        }

        ValueRecord baseXf;
        if ((baseXf = getCellFormat(charset)) != null) {
            ValueRecord xpe = baseXf.createBody();

            xpeColorIndex = getColorIndex(xpe, charset, true);

            NumberFormat6 numberFormat;
            if ((numberFormat = aFormatAttr.getNumberFormat()) != null) {
                if (numberFormat.getType() != NumberFormatCategory._dt_general) {
                    PairRecord2 formatRecord = new PairRecord2();
                    formatRecord.second.initialize(numberFormat.getParsedPattern());

                    int formatId;
                    if ((formatId = findNumberFormat(formatRecord)) != -1) {
                        Segment sec = styleTable.getRecord(formatId);
                        // get format Id from centrized formats
                        PairRecord2 formatRec = (PairRecord2) sec.codec;
                        // set format Id to Cell Format
                        xpe.right.value = formatRec.first.value;
                    } else {
                        // We have to add new Format to Formats
                        CharRecord fid = formatRecord.first;
                        fid.value = this.styleTable.nextId();
                        this.addNumberFormat(formatRecord);
                        // set format Id to Cell Format
                        xpe.right.value = formatRecord.first.value;
                    }
                    formatRecord.release();
                }
            }

            ValueStyle fill;
            if ((fill = aFormatAttr.getFill()) != null) {
                // Solid fill color
                if (fill.getFill() == null) {
                    // Fill Color
                    int color = fill.getIndex4();
                    char newIndex = 0; // default -> no background color

                    FillPattern2 fillPattern = FillPattern2.FLSNULL; // Default -> no pattern

                    // -256 stands for no fill color
                    if (color != -256) {
                        // convert color to color index
                        fillPattern = FillPattern2.FLSSOLID;
                        newIndex = toPaletteIndex(color, true);

                        // set color to Excel Extented Format
                        ExtendedFormatProperty property = ExtendedFormatProperty.xfextForeColor;
                        setCellColor(xpe, xpeColorIndex, (char) property.code, color, true);
                    }
                    // set fill pattern id
                    xpe.expression.floatStyle = fillPattern;
                    xpe.expression.frameX.bitCount = newIndex;
                }
            }

            FontRecord4 properties;
            if ((properties = aFormatAttr.getFont()) != null) {
                StyleRecord4 font;
                if ((font = getFontRecord(baseXf.left.character)) != null) {

                    font = (StyleRecord4) font.createCopy();

                    TextBuffer3 fontName = properties.getName();
                    if (CurrencySymbols.isLengthZero(fontName)) {
                        fontName = new TextBuffer3("Calibri");
                    }
                    font.border.setFromString(fontName);

                    double emSize = properties.getSize();
                    emSize *= 20.0;
                    font.horizontalAlign = (char) (int) (emSize < 0.0 ? emSize - 0.5 : emSize + 0.5);

                    // color
                    int color = properties.getColor();
                    char newIndex = toPaletteIndex(color, true);
                    font.borderTop = newIndex;

                    // set color to Excel Extended Format
                    ExtendedFormatProperty property = ExtendedFormatProperty.xfextTextColor;
                    setCellColor(xpe, xpeColorIndex, (char) property.code, color, false);

                    if (properties.isBold()) {
                        font.fillPattern = 700;
                    } else {
                        font.fillPattern = 400;
                    }

                    font.locked = properties.isItalic();

                    byte underlineStyle = Bits.toUnderlineStyle(properties.getUnderline());
                    font.indent = underlineStyle;

                    font.hidden = properties.isStrikeout();

                    char fontScript = Bits.toFontScript(properties.getVertAlign());
                    font.borderDiagonal = fontScript;

                    font.wrapText = properties.isShadow();

                    font.shrinkToFit = properties.isOutline();

                    int fontFamily = properties.getFamily();
                    font.rotation = (byte) fontFamily;

                    int fontCharset = properties.getCharset();
                    font.flags = (byte) fontCharset;

                    int fontIndex;
                    if ((fontIndex = findFontIndex(font)) == -1) {
                        fontIndex = addFontIndex(font);
                    }
                    xpe.left.character = (char) fontIndex;

                    if (font != null) {
                        font.release();
                        font = null;
                    }
                }
            }

            // Borders
            BorderSet3 borders;
            if ((borders = aFormatAttr.getBorders()) != null) {
                BorderSide3 top;
                if ((top = aFormatAttr.getBorderTop()) == null) {
                    xpe.expression.borderTop = BorderStyle2._BS_NONE;
                } else {
                    xpe.expression.borderTop = Bits.toBorderStyle(top.getStyle());
                }
                if (xpe.expression.borderTop == BorderStyle2._BS_NONE) {
                    xpe.expression.spaceBefore.bitCount = 0; // without color
                } else {
                    int color = top.getColorIndex();
                    char newIndex = toPaletteIndex(color, true);
                    xpe.expression.spaceBefore.bitCount = newIndex;

                    // set color to Excel Extented Format
                    ExtendedFormatProperty property = ExtendedFormatProperty.xfextBorderColorTop;
                    setCellColor(xpe, xpeColorIndex, (char) property.code, color, false);
                }

                BorderSide3 bottom;
                if ((bottom = aFormatAttr.getBorderBottom()) == null) {
                    xpe.expression.borderBottom = BorderStyle2._BS_NONE;
                } else {
                    xpe.expression.borderBottom = Bits.toBorderStyle(bottom.getStyle());
                }
                if (xpe.expression.borderBottom == BorderStyle2._BS_NONE) {
                    xpe.expression.spaceAfter.bitCount = 0; // without color
                } else {
                    int color = bottom.getColorIndex();
                    char newIndex = toPaletteIndex(color, true);
                    xpe.expression.spaceAfter.bitCount = newIndex;

                    // set color to Excel Extented Format
                    ExtendedFormatProperty property = ExtendedFormatProperty.xfextBorderColorBottom;
                    setCellColor(xpe, xpeColorIndex, (char) property.code, color, false);
                }

                BorderSide3 left;
                if ((left = aFormatAttr.getBorderLeft()) == null) {
                    xpe.expression.borderLeft = BorderStyle2._BS_NONE;
                } else {
                    xpe.expression.borderLeft = Bits.toBorderStyle(left.getStyle());
                }
                if (xpe.expression.borderLeft == BorderStyle2._BS_NONE) {
                    xpe.expression.leftIndent.bitCount = 0; // without color
                } else {
                    int color = left.getColorIndex();
                    char newIndex = toPaletteIndex(color, true);
                    xpe.expression.leftIndent.bitCount = newIndex;

                    // set color to Excel Extented Format
                    ExtendedFormatProperty property = ExtendedFormatProperty.xfextBorderColorLeft;
                    setCellColor(xpe, xpeColorIndex, (char) property.code, color, false);
                }

                BorderSide3 right;
                if ((right = aFormatAttr.getBorderRight()) == null) {
                    xpe.expression.borderRight = BorderStyle2._BS_NONE;
                } else {
                    xpe.expression.borderRight = Bits.toBorderStyle(right.getStyle());
                }
                if (xpe.expression.borderRight == BorderStyle2._BS_NONE) {
                    xpe.expression.rightIndent.bitCount = 0; // without color
                } else {
                    int color = right.getColorIndex();
                    char newIndex = toPaletteIndex(color, true);
                    xpe.expression.rightIndent.bitCount = newIndex;

                    // set color to Excel Extented Format
                    ExtendedFormatProperty property = ExtendedFormatProperty.xfextBorderColorRight;
                    setCellColor(xpe, xpeColorIndex, (char) property.code, color, false);
                }
            }

            // Alignment
            AlignmentFormat alignment;
            if ((alignment = aFormatAttr.getAlignment()) != null) {
                HorizontalAlignment3 horiAlign = Bits.toHorizontalAlignment(alignment.getHorizontalAlign());
                xpe.expression.alignment = horiAlign;

                VerticalAlignment5 vertAlign = Bits.toVerticalAlignment(alignment.getVerticalAlign());
                xpe.expression.verticalAlignment = vertAlign;

                xpe.expression.keepTogether = alignment.isWrapText();
                xpe.expression.indentLevel = alignment.getIndent();
            }

            // Protection
            ToggleState protection;
            if ((protection = aFormatAttr.getProtection()) != null) {
                xpe.rowRelative = protection.getEnabled();
                xpe.colRelative = protection.getVisible();
            }

            if (xpe != null) {
                xpe.release();
                xpe = null;
            }
        }
        return xpeColorIndex;
    }

    /** Colour functions */

    /**
     * Returns a palette index for the given color: an exact match if one
     * exists, otherwise the nearest palette color.
     *
     * @param argbRgb value color to search for, packed as 0xRRGGBBAA.
     * @param adjust unused
     * @return index of the passed color in the palette.
     */

    private char toPaletteIndex(int argbRgb, boolean adjust) {
        char paletteIndex = 0;

        CharHolder nIndex = new CharHolder((char) 0);

        if (matchSystemColor(argbRgb, true, nIndex)) {
            paletteIndex = nIndex.value;
        }
        // Color not matched exactly
        else
        {
            findNearestColor(argbRgb, true, nIndex);
            paletteIndex = nIndex.value;
        }
        return paletteIndex;
    }

    /**
     * Looks for an exact match of the colour in the palette.
     *
     * @param argbRgb Parameter colour
     * @param bSearchMap also compare with the fixed first eight palette entries
     * @param iBest receives the palette index on a match
     * @return true if an exact match was found
     */
    private boolean matchSystemColor(int argbRgb, boolean bSearchMap, CharHolder iBest) {
        boolean found = false;
        char nBest = (char) -1;

        // fixed colours of the first eight palette entries
        if (bSearchMap) {
            found = true;
            if (argbRgb == 0x000000ff) {
                nBest = 0x00;
            } else if (argbRgb == 0xffffffff) {
                nBest = 0x01;
            } else if (argbRgb == 0xff0000ff) {
                nBest = 0x02;
            } else if (argbRgb == 0x00ff00ff) {
                nBest = 0x03;
            } else if (argbRgb == 0x0000ffff) {
                nBest = 0x04;
            } else if (argbRgb == 0xffff00ff) {
                nBest = 0x05;
            } else if (argbRgb == 0xff00ffff) {
                nBest = 0x06;
            } else if (argbRgb == 0x00ffffff) {
                nBest = 0x07;
            } else {
                found = false;
            }
        }

        // next search in the stored color map, else in the default palette
        if (!found) {
            Segment secKey = styleTable.find((char) 0x92);
            if (secKey != null) {
                RecordListRecord aColorMap = (RecordListRecord) secKey.codec;
                int nCount = CurrencySymbols.sizeOrZero((NodeArray) aColorMap.items);
                for (int i = 0; i < nCount; ++i) {
                    FourByteRecord paletteRec = (FourByteRecord) CurrencySymbols.itemAt(aColorMap.items, i);
                    if (argbRgb == ((paletteRec.codeA & 0xff) << 24 | (paletteRec.codeB & 0xff) << 16
                            | (paletteRec.codeC & 0xff) << 8 | 0xff)) {
                        // stored colours start at palette index 8
                        found = true;
                        nBest = (char) (i + 8);
                        break;
                    }
                }
            } else // if no ColorMap available, take the default palette
            {
                found = true;
                if (argbRgb == 0x000000ff) {
                    nBest = 0x08;
                } else if (argbRgb == 0xffffffff) {
                    nBest = 0x09;
                } else if (argbRgb == 0xff0000ff) {
                    nBest = 0x0a;
                } else if (argbRgb == 0x00ff00ff) {
                    nBest = 0x0b;
                } else if (argbRgb == 0x0000ffff) {
                    nBest = 0x0c;
                } else if (argbRgb == 0xffff00ff) {
                    nBest = 0x0d;
                } else if (argbRgb == 0xff00ffff) {
                    nBest = 0x0e;
                } else if (argbRgb == 0x00ffffff) {
                    nBest = 0x0f;
                } else if (argbRgb == 0x800000ff) {
                    nBest = 0x10;
                } else if (argbRgb == 0x008000ff) {
                    nBest = 0x11;
                } else if (argbRgb == 0x000080ff) {
                    nBest = 0x12;
                } else if (argbRgb == 0x808000ff) {
                    nBest = 0x13;
                } else if (argbRgb == 0x800080ff) {
                    nBest = 0x14;
                } else if (argbRgb == 0x008080ff) {
                    nBest = 0x15;
                } else if (argbRgb == 0xc0c0c0ff) {
                    nBest = 0x16;
                } else if (argbRgb == 0x808080ff) {
                    nBest = 0x17;
                } else if (argbRgb == 0x9999ffff) {
                    nBest = 0x18;
                } else if (argbRgb == 0x993366ff) {
                    nBest = 0x19;
                } else if (argbRgb == 0xffffccff) {
                    nBest = 0x1a;
                } else if (argbRgb == 0xccffffff) {
                    nBest = 0x1b;
                } else if (argbRgb == 0x660066ff) {
                    nBest = 0x1c;
                } else if (argbRgb == 0xff8080ff) {
                    nBest = 0x1d;
                } else if (argbRgb == 0x0066ccff) {
                    nBest = 0x1e;
                } else if (argbRgb == 0xccccffff) {
                    nBest = 0x1f;
                } else if (argbRgb == 0x000080ff) {
                    nBest = 0x20;
                } else if (argbRgb == 0xff00ffff) {
                    nBest = 0x21;
                } else if (argbRgb == 0xffff00ff) {
                    nBest = 0x22;
                } else if (argbRgb == 0x00ffffff) {
                    nBest = 0x23;
                } else if (argbRgb == 0x800080ff) {
                    nBest = 0x24;
                } else if (argbRgb == 0x800000ff) {
                    nBest = 0x25;
                } else if (argbRgb == 0x008080ff) {
                    nBest = 0x26;
                } else if (argbRgb == 0x0000ffff) {
                    nBest = 0x27;
                } else if (argbRgb == 0x00ccffff) {
                    nBest = 0x28;
                } else if (argbRgb == 0xccffffff) {
                    nBest = 0x29;
                } else if (argbRgb == 0xccffccff) {
                    nBest = 0x2a;
                } else if (argbRgb == 0xffff99ff) {
                    nBest = 0x2b;
                } else if (argbRgb == 0x99ccffff) {
                    nBest = 0x2c;
                } else if (argbRgb == 0xff99ccff) {
                    nBest = 0x2d;
                } else if (argbRgb == 0xcc99ffff) {
                    nBest = 0x2e;
                } else if (argbRgb == 0xffcc99ff) {
                    nBest = 0x2f;
                } else if (argbRgb == 0x3366ffff) {
                    nBest = 0x30;
                } else if (argbRgb == 0x33ccccff) {
                    nBest = 0x31;
                } else if (argbRgb == 0x99cc00ff) {
                    nBest = 0x32;
                } else if (argbRgb == 0xffcc00ff) {
                    nBest = 0x33;
                } else if (argbRgb == 0xff9900ff) {
                    nBest = 0x34;
                } else if (argbRgb == 0xff6600ff) {
                    nBest = 0x35;
                } else if (argbRgb == 0x666699ff) {
                    nBest = 0x36;
                } else if (argbRgb == 0x969696ff) {
                    nBest = 0x37;
                } else if (argbRgb == 0x003366ff) {
                    nBest = 0x38;
                } else if (argbRgb == 0x339966ff) {
                    nBest = 0x39;
                } else if (argbRgb == 0x003300ff) {
                    nBest = 0x3a;
                } else if (argbRgb == 0x333300ff) {
                    nBest = 0x3b;
                } else if (argbRgb == 0x993300ff) {
                    nBest = 0x3c;
                } else if (argbRgb == 0x993366ff) {
                    nBest = 0x3d;
                } else if (argbRgb == 0x333399ff) {
                    nBest = 0x3e;
                } else if (argbRgb == 0x333333ff) {
                    nBest = 0x3f;
                } else {
                    found = false;
                }
            }
        }

        if (found) {
            iBest.value = nBest;
        }

        return found;
    }

    /**
     * Finds the nearest color available and stores its palette index in iBest.
     */

    private void findNearestColor(int argbRgb, boolean bSearchMap, CharHolder iBest) {

        IntHolder nBestDiff = new IntHolder(0xFFFF);

        // fixed colours of the first eight palette entries
        if (bSearchMap) {
            checkColorDistance(argbRgb, 0x000000ff, (char) 0x00, nBestDiff, iBest);
            checkColorDistance(argbRgb, 0xffffffff, (char) 0x01, nBestDiff, iBest);
            checkColorDistance(argbRgb, 0xff0000ff, (char) 0x02, nBestDiff, iBest);
            checkColorDistance(argbRgb, 0x00ff00ff, (char) 0x03, nBestDiff, iBest);
            checkColorDistance(argbRgb, 0x0000ffff, (char) 0x04, nBestDiff, iBest);
            checkColorDistance(argbRgb, 0xffff00ff, (char) 0x05, nBestDiff, iBest);
            checkColorDistance(argbRgb, 0xff00ffff, (char) 0x06, nBestDiff, iBest);
            checkColorDistance(argbRgb, 0x00ffffff, (char) 0x07, nBestDiff, iBest);
        }

        Segment secKey;
        if ((secKey = styleTable.find((char) 0x92)) != null) {
            RecordListRecord aColorMap = (RecordListRecord) secKey.codec;
            int nCount = CurrencySymbols.sizeOrZero((NodeArray) aColorMap.items);
            for (int i = 0; i < nCount; ++i) {
                FourByteRecord paletteRec = (FourByteRecord) CurrencySymbols.itemAt(aColorMap.items, i);
                // stored colours start at palette index 8
                checkColorDistance(argbRgb, (paletteRec.codeA & 0xff) << 24 | (paletteRec.codeB & 0xff) << 16
                        | (paletteRec.codeC & 0xff) << 8 | 0xff, (char) (i + 8), nBestDiff, iBest);
            }

        } else // if no ColorMap available, take the default palette
        {
            checkColorDistance(argbRgb, 0x000000ff, (char) 0x08, nBestDiff, iBest);
            checkColorDistance(argbRgb, 0xffffffff, (char) 0x09, nBestDiff, iBest);
            checkColorDistance(argbRgb, 0xff0000ff, (char) 0x0a, nBestDiff, iBest);
            checkColorDistance(argbRgb, 0x00ff00ff, (char) 0x0b, nBestDiff, iBest);
            checkColorDistance(argbRgb, 0x0000ffff, (char) 0x0c, nBestDiff, iBest);
            checkColorDistance(argbRgb, 0xffff00ff, (char) 0x0d, nBestDiff, iBest);
            checkColorDistance(argbRgb, 0xff00ffff, (char) 0x0e, nBestDiff, iBest);
            checkColorDistance(argbRgb, 0x00ffffff, (char) 0x0f, nBestDiff, iBest);
            checkColorDistance(argbRgb, 0x800000ff, (char) 0x10, nBestDiff, iBest);
            checkColorDistance(argbRgb, 0x008000ff, (char) 0x11, nBestDiff, iBest);
            checkColorDistance(argbRgb, 0x000080ff, (char) 0x12, nBestDiff, iBest);
            checkColorDistance(argbRgb, 0x808000ff, (char) 0x13, nBestDiff, iBest);
            checkColorDistance(argbRgb, 0x800080ff, (char) 0x14, nBestDiff, iBest);
            checkColorDistance(argbRgb, 0x008080ff, (char) 0x15, nBestDiff, iBest);
            checkColorDistance(argbRgb, 0xc0c0c0ff, (char) 0x16, nBestDiff, iBest);
            checkColorDistance(argbRgb, 0x808080ff, (char) 0x17, nBestDiff, iBest);
            checkColorDistance(argbRgb, 0x9999ffff, (char) 0x18, nBestDiff, iBest);
            checkColorDistance(argbRgb, 0x993366ff, (char) 0x19, nBestDiff, iBest);
            checkColorDistance(argbRgb, 0xffffccff, (char) 0x1a, nBestDiff, iBest);
            checkColorDistance(argbRgb, 0xccffffff, (char) 0x1b, nBestDiff, iBest);
            checkColorDistance(argbRgb, 0x660066ff, (char) 0x1c, nBestDiff, iBest);
            checkColorDistance(argbRgb, 0xff8080ff, (char) 0x1d, nBestDiff, iBest);
            checkColorDistance(argbRgb, 0x0066ccff, (char) 0x1e, nBestDiff, iBest);
            checkColorDistance(argbRgb, 0xccccffff, (char) 0x1f, nBestDiff, iBest);
            checkColorDistance(argbRgb, 0x000080ff, (char) 0x20, nBestDiff, iBest);
            checkColorDistance(argbRgb, 0xff00ffff, (char) 0x21, nBestDiff, iBest);
            checkColorDistance(argbRgb, 0xffff00ff, (char) 0x22, nBestDiff, iBest);
            checkColorDistance(argbRgb, 0x00ffffff, (char) 0x23, nBestDiff, iBest);
            checkColorDistance(argbRgb, 0x800080ff, (char) 0x24, nBestDiff, iBest);
            checkColorDistance(argbRgb, 0x800000ff, (char) 0x25, nBestDiff, iBest);
            checkColorDistance(argbRgb, 0x008080ff, (char) 0x26, nBestDiff, iBest);
            checkColorDistance(argbRgb, 0x0000ffff, (char) 0x27, nBestDiff, iBest);
            checkColorDistance(argbRgb, 0x00ccffff, (char) 0x28, nBestDiff, iBest);
            checkColorDistance(argbRgb, 0xccffffff, (char) 0x29, nBestDiff, iBest);
            checkColorDistance(argbRgb, 0xccffccff, (char) 0x2a, nBestDiff, iBest);
            checkColorDistance(argbRgb, 0xffff99ff, (char) 0x2b, nBestDiff, iBest);
            checkColorDistance(argbRgb, 0x99ccffff, (char) 0x2c, nBestDiff, iBest);
            checkColorDistance(argbRgb, 0xff99ccff, (char) 0x2d, nBestDiff, iBest);
            checkColorDistance(argbRgb, 0xcc99ffff, (char) 0x2e, nBestDiff, iBest);
            checkColorDistance(argbRgb, 0xffcc99ff, (char) 0x2f, nBestDiff, iBest);
            checkColorDistance(argbRgb, 0x3366ffff, (char) 0x30, nBestDiff, iBest);
            checkColorDistance(argbRgb, 0x33ccccff, (char) 0x31, nBestDiff, iBest);
            checkColorDistance(argbRgb, 0x99cc00ff, (char) 0x32, nBestDiff, iBest);
            checkColorDistance(argbRgb, 0xffcc00ff, (char) 0x33, nBestDiff, iBest);
            checkColorDistance(argbRgb, 0xff9900ff, (char) 0x34, nBestDiff, iBest);
            checkColorDistance(argbRgb, 0xff6600ff, (char) 0x35, nBestDiff, iBest);
            checkColorDistance(argbRgb, 0x666699ff, (char) 0x36, nBestDiff, iBest);
            checkColorDistance(argbRgb, 0x969696ff, (char) 0x37, nBestDiff, iBest);
            checkColorDistance(argbRgb, 0x003366ff, (char) 0x38, nBestDiff, iBest);
            checkColorDistance(argbRgb, 0x339966ff, (char) 0x39, nBestDiff, iBest);
            checkColorDistance(argbRgb, 0x003300ff, (char) 0x3a, nBestDiff, iBest);
            checkColorDistance(argbRgb, 0x333300ff, (char) 0x3b, nBestDiff, iBest);
            checkColorDistance(argbRgb, 0x993300ff, (char) 0x3c, nBestDiff, iBest);
            checkColorDistance(argbRgb, 0x993366ff, (char) 0x3d, nBestDiff, iBest);
            checkColorDistance(argbRgb, 0x333399ff, (char) 0x3e, nBestDiff, iBest);
            checkColorDistance(argbRgb, 0x333333ff, (char) 0x3f, nBestDiff, iBest);
        }
    }

    /** Compares the color with the current nBestDiff, changes nBest and nBestDiff if smaller than nBestDiff. */
    private static void checkColorDistance(int color, int color2, char nIndex, IntHolder nBestDiff, CharHolder iBest) {
        int nDiff = ((color >>> 24) - (color2 >>> 24)) * ((color >>> 24) - (color2 >>> 24))
                + ((color >>> 16 & 0xff) - (color2 >>> 16 & 0xff)) * ((color >>> 16 & 0xff) - (color2 >>> 16 & 0xff))
                + ((color >>> 8 & 0xff) - (color2 >>> 8 & 0xff)) * ((color >>> 8 & 0xff) - (color2 >>> 8 & 0xff));

        if (nDiff < nBestDiff.value) {
            nBestDiff.value = nDiff;
            if (iBest != null) {
                iBest.value = nIndex;
            }
        }
    }

    /**
     * Stores a color as an extended format property in the style information of the cell format.
     *
     * @param cellFormat the cell format being changed
     * @param propId index of the style information
     * @param propType code of the extended format property
     * @param color the color, packed as 0xRRGGBBAA
     * @param checkGradientTint remove an existing gradient tint property
     */

    private void setCellColor(ValueRecord cellFormat, char propId, char propType, int color, boolean checkGradientTint) {
        ColorScaleRecord styleInfo;

        // get style information
        if ((cellFormat.expression instanceof FormatFlags2) && ((FormatFlags2) cellFormat.expression).flagX) {
            if ((styleInfo = getStyleInfo(propId)) != null) {
                boolean bUpdateStyleInfo = false;
                int nRemoveIndex = -1;

                // check current settings
                int nCount = CurrencySymbols.sizeOrZero((NodeArray) styleInfo.getEntries());
                for (int i = 0; i < nCount; i++) {
                    ExtProperty extProp = (ExtProperty) CurrencySymbols.itemAt(styleInfo.getEntries(), i);
                    // safe remove if needed
                    if (checkGradientTint && extProp.getType() == ExtendedFormatProperty.xfextGradientTint) {
                        nRemoveIndex = i;
                    } else if (extProp.getType() == ExtendedFormatProperty.fromCode(propType)) {
                        TypedValue2 prevTv = (TypedValue2) extProp.createBody();
                        prevTv.setCode((char) ColorType.xclrRGB.code);
                        prevTv.setIndex((short) 0);
                        // stored with the byte order reversed
                        prevTv.setValue((color & 0xff) << 24 | (color >>> 8 & 0xff) << 16
                                | (color >>> 16 & 0xff) << 8 | color >>> 24);
                        bUpdateStyleInfo = true;
                        if (!checkGradientTint) {
                            break;
                        }
                    }
                }
                // remove ExtGradTint if it exists
                if (nRemoveIndex != -1) {
                    CurrencySymbols.takeItem(styleInfo.getEntries(), nRemoveIndex, true);
                    styleInfo.setEntryCount((char) (styleInfo.getEntryCount() - 1));
                }

                // add property if necessary
                if (!bUpdateStyleInfo) {
                    ExtProperty extProp = new ExtProperty();
                    extProp.setType(ExtendedFormatProperty.fromCode(propType));
                    extProp.setValue((char) 0x14);
                    TypedValue2 newTv = new TypedValue2();
                    newTv.setCode((char) ColorType.xclrRGB.code);
                    newTv.setIndex((short) 0);
                    newTv.setValue((color & 0xff) << 24 | (color >>> 8 & 0xff) << 16
                            | (color >>> 16 & 0xff) << 8 | color >>> 24);
                    extProp.setData(newTv);
                    CurrencySymbols.addItem(styleInfo.getEntries(), extProp, false);
                    styleInfo.setEntryCount((char) (styleInfo.getEntryCount() + 1));
                }
            }
        }
    }

    /**
     * This method will return the bytearray which represents this Name
     *
     * @return the encoded bytes of the name
     */
    public final byte[] getNameBytes(TextBuffer3 aName) {
        return styleTable.encodeRecord(aName);
    }
}
