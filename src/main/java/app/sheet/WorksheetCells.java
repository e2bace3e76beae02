package app.sheet;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

final class WorksheetCells extends WorksheetRecord {

    public ObjectList colRanges; // type<CharFormat>
    public ObjectList rows;      // type<CharRangeSet>
    private boolean skipRecords;
    private boolean dimensionsWritten;
    private ObjectList mergedRanges;
    private double cachedCharWidth;

    public WorksheetCells(WorkbookModel aOwner) {
        super(aOwner, XlsSheetType._xls_worksheet);
        skipRecords = false;
        dimensionsWritten = false;
        colRanges = CurrencySymbols.newEmptyList();
        rows = CurrencySymbols.newEmptyList();
        mergedRanges = null;
        cachedCharWidth = 0.0;
    }

    @Override
    public final void releaseFields() {
        CurrencySymbols.releaseAll(colRanges);
        if (colRanges != null) {
            colRanges.release();
            colRanges = null;
        }
        CurrencySymbols.releaseAll(rows);
        if (rows != null) {
            rows.release();
            rows = null;
        }
        CurrencySymbols.releaseAll(mergedRanges);
        if (mergedRanges != null) {
            mergedRanges.release();
            mergedRanges = null;
        }
    }

    private DataField getOrCreateCell(int aRow, int aCol) {
        CharRangeSet loc_row = null;
        DataField loc_cell = null;
        loc_row = getOrCreateRow((char) aCol);
        loc_cell = loc_row.findEntry((char) aRow);
        if (loc_cell == null) {
            loc_cell = new DataField(this, '\u0201');
            loc_cell.initTriple(
                    (char) aCol,
                    (char) aRow,
                    loc_row.tokenBuffer.getLayoutIndex()
            );
            loc_row.insertEntry(loc_cell);
        }
        return loc_cell;
    }

    @Override
    public final boolean tryInsert(char aType, char aSize, int aTotalSize, ByteArrayStream aBuffer) {
        boolean success = true;
        switch (aType) {
            case '\u0006':
            case '\u0206':
            case '\u0406':
                return readCell('\u0006', aSize, aBuffer);
            case '^':
            case '\u00d7':
                aBuffer.skipBytes(aSize);
                return success;
            case '}':
                return readCellRangeColumn(aSize, aBuffer);
            case '\u00bd':
                return readSharedFormula(aSize, aBuffer);
            case '\u00be':
                return readArrayFormula(aSize, aBuffer);
            case '\u00fd':
            case '\u0201':
            case '\u0203':
            case '\u0205':
            case '\u027e':
                if (!skipRecords) {
                    return readCell(aType, aSize, aBuffer);
                }
                break;
            case '\u0208':
                return readRow(aSize, aBuffer);
            case '\u1065':
                // later cell records are handed to the base class
                skipRecords = true;
                break;
            default:
                break;
        }
        success = super.tryInsert(aType, aSize, aTotalSize, aBuffer);
        return success;
    }

    @Override
    public final boolean matchRecord(Segment aImpl, Cursor2 aHead, AlignedReader aBuffer) {
        boolean success = true;
        success = super.matchRecord(aImpl, aHead, aBuffer);
        if (success) {
            switch (aImpl.type) {
                case 'U':
                    success = writeColumns(aHead, aBuffer);
                    break;
                case '\u0200':
                    if (!dimensionsWritten) {
                        success = writeCellBlocks(aHead, aBuffer);
                        dimensionsWritten = true;
                    }
                    break;
                default:
                    break;
            }
        }
        return success;
    }

    private boolean readCellRangeColumn(char aSize, BinaryReader aBuffer) {
        boolean success = false;
        CellFormatRecord2 loc_info = new CellFormatRecord2();
        int loc_end = aBuffer.getPosition() + (int) aSize;
        success = loc_info.readRecordData(getTemplate(), aBuffer, aSize);
        if (success) {
            char current_row = loc_info.getRowStart();
            char last_row = loc_info.createBody();
            if (current_row == last_row) {
                CharFormat loc_slot = null;
                loc_slot = new CharFormat();
                loc_slot.text = loc_info;
                CurrencySymbols.addItem(colRanges, loc_slot, false);
                loc_slot = null;
            } else {
                loc_info.setColStart(current_row);
                CharFormat loc_slot = null;
                loc_slot = new CharFormat();
                loc_slot.text = loc_info;
                CurrencySymbols.addItem(colRanges, loc_slot, false);
                loc_slot = null;
                for (int i = (int) current_row + 1; i <= (int) last_row; i++) {
                    CellFormatRecord2 loc_clone = null;
                    loc_clone = (CellFormatRecord2) loc_info.createCopy();
                    loc_clone.setRowStart((char) i);
                    loc_clone.setColStart((char) i);
                    CharFormat loc_entry = null;
                    loc_entry = new CharFormat();
                    loc_entry.text = loc_clone;
                    CurrencySymbols.addItem(colRanges, loc_entry, false);
                    loc_entry = null;
                }
            }
        } else {
            loc_info.release();
        }
        if (aBuffer.getPosition() != loc_end) {
            aBuffer.seek((long) loc_end);
        }
        return success;
    }

    private boolean writeColumns(Cursor2 aHead, AlignedReader aBuffer) {
        boolean success = true;
        int i = 0;
        int count = CurrencySymbols.sizeOrZero(colRanges);
        for (i = 0; i < count; i++) {
            CharFormat loc_entry = null;
            CellFormatRecord2 loc_cfg = null;
            loc_entry = (CharFormat) CurrencySymbols.itemAtRaw(colRanges, i);
            loc_cfg = loc_entry.text;
            success = loc_cfg.writeCharData('}', aHead, aBuffer);
            if (!success) {
                break;
            }
        }
        return success;
    }

    private boolean readRow(char aSize, BinaryReader aBuffer) {
        boolean success = false;
        CharRangeSet loc_rs = null;
        loc_rs = new CharRangeSet();
        success = loc_rs.readBuffer(getTemplate(), aBuffer, aSize);
        if (success) {
            insertRow(loc_rs);
            loc_rs = null;
        } else {
            loc_rs.release();
            loc_rs = null;
        }
        return success;
    }

    // rows are written in blocks of 32, each block followed by a record of its row offsets
    private boolean writeCellBlocks(Cursor2 aHead, AlignedReader aBuffer) {
        boolean success = true;
        IntHolder min_row = new IntHolder(0);
        IntHolder max_row = new IntHolder(0);
        CharHolder min_col = new CharHolder('\u0000');
        CharHolder max_col = new CharHolder('\u0000');
        boolean loc_found = false;
        loc_found = computeBounds(min_row, max_row, min_col, max_col);
        if (loc_found) {
            IntHolder loc_first_row = min_row;
            IntHolder loc_last_row = max_row;
            byte[] loc_offsets = new byte[68];
            ObjectList batch_rows = null;
            int loc_offset = 0;
            int block_count = 0;
            block_count = ((loc_last_row.value + 1) - loc_first_row.value + 0x20 - 1) / 0x20;
            int[] loc_row_block = new int[block_count];
            int row_watermark = 0;
            int b_first = 0;
            for (b_first = loc_first_row.value; success && b_first <= loc_last_row.value; b_first += 0x20) {
                int b_last = 0;
                int j = 0;
                CharRangeSet loc_rs = null;
                b_last = b_first - 1 + 0x20;
                if (b_last > loc_last_row.value) {
                    b_last = loc_last_row.value;
                }
                batch_rows = CurrencySymbols.newEmptyList();
                for (j = b_first; success && j <= b_last; j++) {
                    loc_rs = findRow((char) j);
                    if (loc_rs != null) {
                        CurrencySymbols.addItem(batch_rows, loc_rs, true);
                    }
                }
                if (!CurrencySymbols.isNullOrEmpty(batch_rows)) {
                    int batch_start_pos = 0;
                    int batch_end_pos = 0;
                    int loc_count = 0;
                    int loc_tot = 0;
                    int row_end_pos = 0;
                    batch_start_pos = aBuffer.getPosition();
                    loc_count = CurrencySymbols.sizeOrZero(batch_rows);
                    for (j = 0; j < loc_count; j++) {
                        loc_rs = (CharRangeSet) CurrencySymbols.itemAtRaw(batch_rows, j);
                        success = loc_rs.writeBuffer(aHead, aBuffer);
                        if (!success) {
                            break;
                        }
                        if (j == 0) {
                            batch_end_pos = aBuffer.getPosition();
                        }
                    }
                    loc_tot = 4;
                    loc_count = CurrencySymbols.sizeOrZero(batch_rows);
                    for (j = 0; j < loc_count; j++) {
                        loc_rs = (CharRangeSet) CurrencySymbols.itemAtRaw(batch_rows, j);
                        row_end_pos = aBuffer.getPosition();
                        loc_offsets[loc_tot] = (byte) (short) (row_end_pos - batch_end_pos);
                        loc_offsets[1 + loc_tot] = (byte) ((short) (row_end_pos - batch_end_pos) >>> 8 & 0xFF);
                        batch_end_pos = row_end_pos;
                        loc_tot += 0x2;
                        success = loc_rs.writeEntries(this, aHead, aBuffer);
                        if (!success) {
                            break;
                        }
                    }
                    loc_row_block[row_watermark] = aBuffer.getPosition();
                    row_watermark++;
                    loc_offset = aBuffer.getPosition() - batch_start_pos;
                    loc_offsets[0] = (byte) (loc_offset);
                    loc_offsets[1] = (byte) ((loc_offset) >> 8 & 0xFF);
                    loc_offsets[2] = (byte) ((loc_offset) >> 16 & 0xFF);
                    loc_offsets[3] = (byte) (((loc_offset) & 0xFF000000) >> 24);
                    success = success && CurrencySymbols.writeChar(aBuffer, '\u00d7') && CurrencySymbols.writeChar(aBuffer, (char) loc_tot) && CurrencySymbols.writeBytes(aBuffer, loc_offsets, 0, loc_tot);
                } else {
                    loc_row_block[row_watermark] = aBuffer.getPosition();
                    row_watermark++;
                    success = success && CurrencySymbols.writeChar(aBuffer, '\u00d7') && CurrencySymbols.writeChar(aBuffer, '\u0004') && CurrencySymbols.writeInt(aBuffer, 0);
                }
                CurrencySymbols.releaseAll(batch_rows);
                if (batch_rows != null) {
                    batch_rows.release();
                    batch_rows = null;
                }
            }
            Segment loc_rec = null;
            loc_rec = find('\u020b');
            if (loc_rec != null) {
                int loc_start = 0;
                loc_start = loc_rec.getOffset(true);
                success = success && BitmapRecord.isSequenceAt(aBuffer, loc_start, loc_row_block, block_count);
            }
        }
        return success;
    }

    private boolean readCell(char aType, char aSize, BinaryReader aBuffer) {
        boolean success = false;
        DataField loc_entry = null;
        loc_entry = new DataField(this, aType);
        success = loc_entry.readRecord(this, getTemplate(), aBuffer, aSize);
        if (success) {
            insertCell(loc_entry);
            loc_entry = null;
        } else {
            loc_entry.release();
            loc_entry = null;
        }
        return success;
    }

    private boolean readArrayFormula(char aSize, BinaryReader aBuffer) {
        boolean success = false;
        CharRangeTable loc_af = null;
        loc_af = new CharRangeTable();
        success = loc_af.readRecordData(getTemplate(), aBuffer, aSize);
        if (success) {
            char loc_first = loc_af.getMinChar();
            char loc_last = loc_af.getMaxChar();
            for (int i = 0; i <= (int) loc_last - (int) loc_first; i++) {
                DataField loc_entry = null;
                loc_entry = new DataField(this, '\u0201');
                loc_entry.initFromRange(loc_af, (char) i);
                insertCell(loc_entry);
                loc_entry = null;
            }
        }
        loc_af.release();
        loc_af = null;
        return success;
    }

    private boolean readSharedFormula(char aSize, BinaryReader aBuffer) {
        boolean success = false;
        CharRangeMapTable loc_sf = null;
        loc_sf = new CharRangeMapTable();
        success = loc_sf.readRecordData(getTemplate(), aBuffer, aSize);
        if (success) {
            char loc_first = loc_sf.getMinChar();
            char loc_last = loc_sf.getMaxChar();
            for (int i = 0; i <= (int) loc_last - (int) loc_first; i++) {
                DataField loc_entry = null;
                loc_entry = new DataField(this, '\u027e');
                loc_entry.initFromMapRange(loc_sf, (char) i);
                insertCell(loc_entry);
                loc_entry = null;
            }
        }
        loc_sf.release();
        loc_sf = null;
        return success;
    }

    public final boolean readMergedRange(Cursor2 aHead, BinaryReader aBuffer) {
        boolean success = false;
        LazyRangeRecord loc_lrr = null;
        loc_lrr = new LazyRangeRecord();
        success = loc_lrr.readData(aHead, aBuffer);
        if (success) {
            if (mergedRanges == null) {
                mergedRanges = CurrencySymbols.newEmptyList();
            }
            CurrencySymbols.addItem(mergedRanges, loc_lrr, true);
        }
        loc_lrr.release();
        loc_lrr = null;
        return success;
    }

    public final LazyRangeRecord findMergedRange(char aX, char aY) {
        LazyRangeRecord result = null;
        int loc_total = 0;
        if (mergedRanges != null) {
            loc_total = CurrencySymbols.sizeOrZero(mergedRanges);
            for (int i = 0; i < loc_total; i++) {
                LazyRangeRecord loc_bcr = null;
                loc_bcr = (LazyRangeRecord) CurrencySymbols.itemAtRaw(mergedRanges, i);
                if (loc_bcr.inRange(aX, aY)) {
                    result = loc_bcr;
                    break;
                }
            }
        }
        return result;
    }

    private CharRangeSet findRow(char aRow) {
        CharRangeSet result = null;
        result = (CharRangeSet) CurrencySymbols.itemAt(rows, aRow);
        return result;
    }

    public final StyleState getCellFormat(int aRow, int aCol) {
        StyleState result = null;
        DataField loc_entry = null;
        loc_entry = getCell(aRow, aCol);
        if (loc_entry != null) {
            result = loc_entry.getValueRef();
        }
        return result;
    }

    public final DataField setCellFormat(int aRow, int aCol, StyleState aValue) {
        DataField result = null;
        result = getOrCreateCell(aRow, aCol);
        result.setStyle(aValue);
        return result;
    }

    public final void removeMergedRange(int aRow, int aCol) {
        if (mergedRanges != null) {
            int loc_total = CurrencySymbols.sizeOf(mergedRanges);
            for (int i = 0; i < loc_total; i++) {
                LazyRangeRecord loc_lrr = null;
                loc_lrr = (LazyRangeRecord) CurrencySymbols.itemAtRaw(mergedRanges, i);
                if (loc_lrr.inRange((char) aRow, (char) aCol)) {
                    CurrencySymbols.removeObject(mergedRanges, loc_lrr, true);
                    break;
                }
            }
        }
    }

    private CharFormat findCharFormat(int aCol) {
        CharFormat result = null;
        int total = 0;
        total = CurrencySymbols.sizeOrZero(colRanges);
        CharFormat loc_range = null;
        for (int i = 0; i < total; i++) {
            loc_range = (CharFormat) CurrencySymbols.itemAtRaw(colRanges, i);
            char key = loc_range.text.getRowStart();
            if (key == aCol) {
                result = loc_range;
                break;
            } else if (key > aCol) {
                break;
            }
        }
        return result;
    }

    private CharFormat getOrCreateColumn(int aCol) {
        CharFormat result = null;
        result = findCharFormat(aCol);
        if (result == null) {
            result = new CharFormat();
            CellFormatRecord2 loc_cfg = null;
            loc_cfg = new CellFormatRecord2();
            loc_cfg.setRowStart((char) aCol);
            loc_cfg.setColStart((char) aCol);
            loc_cfg.setFlags('\u0800');
            result.text = loc_cfg;
            int i = 0;
            int loc_size = 0;
            int loc_index = 0;
            loc_size = CurrencySymbols.sizeOrZero(colRanges);
            for (i = 0; i < loc_size; i++) {
                CharFormat loc_entry = null;
                loc_entry = (CharFormat) CurrencySymbols.itemAtRaw(colRanges, i);
                char loc_key = loc_entry.text.getRowStart();
                if (loc_key > aCol) {
                    break;
                }
                loc_index += 1;
            }
            CurrencySymbols.insertItemAt(colRanges, result, loc_index, false);
        }
        return result;
    }

    public final DataField getCell(int aRow, int aCol) {
        DataField result = null;
        CharRangeSet loc_rs = null;
        loc_rs = findRow((char) aCol);
        if (loc_rs != null) {
            result = loc_rs.findEntry((char) aRow);
        }
        return result;
    }

    private DataField peekCell(int aRow, int aCol) {
        DataField result = null;
        CharRangeSet loc_rs = null;
        loc_rs = findRow((char) aCol);
        if (loc_rs != null) {
            result = loc_rs.findEntry((char) aRow);
        }
        return result;
    }

    private CharRangeSet getOrCreateRow(char aRow) {
        CharRangeSet result = null;
        result = findRow(aRow);
        if (result == null) {
            result = new CharRangeSet();
            result.ensureBuffer();
            result.addCharToAll(aRow);
            insertRow(result);
        }
        return result;
    }

    private void insertRow(CharRangeSet aRow) {
        char loc_index = aRow.tokenBuffer.createBody();
        CurrencySymbols.insertItem(rows, loc_index, aRow);
        aRow.release();
    }

    private void insertCell(DataField aEntry) {
        CharRangeSet loc_rs = null;
        loc_rs = getOrCreateRow(aEntry.getFirst());
        loc_rs.insertEntry(aEntry);
    }

    public final void deselect() {
        StyleRecord5 loc_rec5 = null;
        loc_rec5 = new StyleRecord5();
        loc_rec5.setSubstreamType(BookPartType._ss_worksheet);
        insertWithMatcher('\u0809', loc_rec5, Integer.MAX_VALUE);
        loc_rec5 = null;
        BitmapRecord loc_rec6 = null;
        loc_rec6 = new BitmapRecord();
        loc_rec6.createBody();
        insertWithMatcher('\u020b', loc_rec6, Integer.MAX_VALUE);
        loc_rec6 = null;
        char loc_rk = '\r';
        insertChar(loc_rk, (char) 0x0001, Integer.MAX_VALUE);
        loc_rk = '\f';
        insertChar(loc_rk, 'd', Integer.MAX_VALUE);
        loc_rk = '\u000f';
        insertChar(loc_rk, (char) 0x0001, Integer.MAX_VALUE);
        loc_rk = '\u0011';
        insertChar(loc_rk, '\u0000', Integer.MAX_VALUE);
        loc_rk = '\u0010';
        insertDouble(loc_rk, 0.001, Integer.MAX_VALUE);
        loc_rk = '_';
        insertChar(loc_rk, (char) 0x0001, Integer.MAX_VALUE);
        loc_rk = '*';
        insertChar(loc_rk, '\u0000', Integer.MAX_VALUE);
        loc_rk = '+';
        insertChar(loc_rk, '\u0000', Integer.MAX_VALUE);
        loc_rk = '\u0082';
        insertChar(loc_rk, (char) 0x0001, Integer.MAX_VALUE);
        setPrintOptions();
        setDefaultRowHeight(15.0);
        loc_rk = '\u0081';
        FlagsRecord8 loc_rec8 = null;
        loc_rec8 = new FlagsRecord8();
        loc_rec8.flags = (char) 0x04C1;
        insertWithMatcher(loc_rk, loc_rec8, Integer.MAX_VALUE);
        loc_rk = '\u0014';
        insertEmpty(loc_rk, Integer.MAX_VALUE);
        loc_rk = '\u0015';
        insertEmpty(loc_rk, Integer.MAX_VALUE);
        loc_rk = '\u0083';
        insertChar(loc_rk, '\u0000', Integer.MAX_VALUE);
        loc_rk = '\u0084';
        insertChar(loc_rk, '\u0000', Integer.MAX_VALUE);
        setSheetProperties();
        setDefaultColWidth(65.0);
        CharSpec loc_rec3 = null;
        loc_rec3 = new CharSpec();
        loc_rec3.reset();
        insertWithMatcher('\u0200', loc_rec3, Integer.MAX_VALUE);
        loc_rec3 = null;
        setWindowView();
        initPageSetup();
        setSelectionPane();
        setWindowOptions();
        loc_rk = '\n';
        insertEmpty(loc_rk, Integer.MAX_VALUE);
    }

    private void setDefaultColWidth(double aWidth) {
        char loc_width = (char) (int) (aWidth / getCharWidth());
        insertChar('U', loc_width, Integer.MAX_VALUE);
    }

    private void setDefaultRowHeight(double aHeight) {
        byte[] loc_data = new byte[4];
        loc_data[0] = (byte) 0;
        loc_data[1] = (byte) 0;
        loc_data[2] = (byte) 44;
        loc_data[3] = (byte) 1;
        insertRaw('\u0225', '\u0004', loc_data, Integer.MAX_VALUE);
        loc_data = null;
    }

    private void setPrintOptions() {
        byte[] loc_data = new byte[8];
        ArrayUtil.clearBytes(loc_data, 0, 8);
        insertRaw('\u0080', '\b', loc_data, Integer.MAX_VALUE);
        loc_data = null;
    }

    private void initPageSetup() {
        PrintSetupRecord loc_rec = null;
        loc_rec = new PrintSetupRecord();
        loc_rec.paperSize = (char) 0;
        loc_rec.scale = (char) 0;
        loc_rec.header.value = (char) 0;
        loc_rec.footer.value = (char) 0;
        loc_rec.orientation = RevisionCorner.REVTPNNTOPLEFT;
        insertWithMatcher('A', loc_rec, Integer.MAX_VALUE);
    }

    private void setWindowOptions() {
        byte[] loc_data = new byte[6];
        loc_data[0] = (byte) 0;
        loc_data[1] = (byte) 0;
        loc_data[2] = (byte) 55;
        loc_data[3] = (byte) (55 >>> 8);
        loc_data[4] = (byte) 0;
        loc_data[5] = (byte) (0 >>> 8);
        insertRaw('\u00ef', '\u0006', loc_data, Integer.MAX_VALUE);
        loc_data = null;
    }

    private void setSelectionPane() {
        TextBodyRecord loc_rec = null;
        AnchorRectC loc_range = null;
        loc_rec = new TextBodyRecord();
        loc_rec.setKind((byte) 0x3);
        loc_range = new AnchorRectC();
        CurrencySymbols.addItem(loc_rec.getChildren(), loc_range, false);
        loc_range = null;
        insertWithMatcher('\u001d', loc_rec, Integer.MAX_VALUE);
    }

    private void setSheetProperties() {
        byte[] loc_data = new byte[34];
        loc_data[0] = (byte) 0;
        loc_data[1] = (byte) 0;
        loc_data[2] = (byte) 0xFF;
        loc_data[3] = (byte) (0xFF >>> 8);
        loc_data[4] = (byte) 0;
        loc_data[5] = (byte) 0;
        loc_data[6] = (byte) 0x1;
        loc_data[7] = (byte) (1 >>> 8);
        loc_data[8] = (byte) 0x1;
        loc_data[9] = (byte) (1 >>> 8);
        loc_data[10] = (byte) 0x4;
        loc_data[11] = (byte) (4 >>> 8);
        loc_data[12] = (byte) 0;
        loc_data[13] = (byte) 0;
        loc_data[14] = (byte) 0;
        loc_data[15] = (byte) 0;
        ByteBuffer.wrap(loc_data, 16, 8).order(ByteOrder.LITTLE_ENDIAN).putDouble(0.5);
        ByteBuffer.wrap(loc_data, 24, 8).order(ByteOrder.LITTLE_ENDIAN).putDouble(0.5);
        loc_data[32] = (byte) 0x1;
        loc_data[33] = (byte) (1 >>> 8);
        insertRaw('\u00a1', '"', loc_data, Integer.MAX_VALUE);
        loc_data = null;
    }

    private void setWindowView() {
        FlaggedCharRecord loc_rec = null;
        loc_rec = new FlaggedCharRecord();
        loc_rec.configure((char) 0x0,
                (char) 0x0,
                (char) 0x40,
                (char) 0x0,
                (char) 0x0,
                (char) 0xB6
        );
        insertWithMatcher('\u023e', loc_rec, Integer.MAX_VALUE);
        loc_rec = null;
    }

    private boolean computeBounds(IntHolder aStartRow, IntHolder aEndRow, CharHolder aStartCol, CharHolder aEndCol) {
        boolean success = false;
        char loc_min = '\0';
        char loc_max = '\0';
        int w = 0;
        int top_row = 0;
        CharHolder left = aStartCol;
        CharHolder right = aEndCol;
        loc_min = (char) 0xffff;
        loc_max = (char) 0;
        w = 0;
        top_row = 0;
        if (!CurrencySymbols.isNullOrEmpty(rows)) {
            aStartRow.value = Integer.MAX_VALUE;
            aEndRow.value = 0;
            left.value = loc_min;
            right.value = loc_max;
            boolean loc_has_sparsity = false;
            int i = 0;
            int loc_total = 0;
            loc_total = CurrencySymbols.sizeOrZero(rows);
            for (i = 0; i < loc_total; i++) {
                CharRangeSet loc_rs = null;
                loc_rs = (CharRangeSet) CurrencySymbols.itemAtRaw(rows, i);
                if (loc_rs != null) {
                    success = true;
                    CharHolder i_top = new CharHolder('\u0000');
                    CharHolder i_bottom = new CharHolder('\u0000');
                    char cur_extent = 0;
                    cur_extent = loc_rs.tokenBuffer.createBody();
                    if (cur_extent < aStartRow.value) {
                        aStartRow.value = cur_extent;
                    }
                    if (cur_extent > aEndRow.value) {
                        aEndRow.value = cur_extent;
                    }
                    loc_has_sparsity = loc_rs.getBounds(i_top, i_bottom);
                    if (loc_has_sparsity) {
                        w = 1;
                        if (i_top.value < left.value) {
                            left.value = i_top.value;
                        }
                        if (i_bottom.value > right.value) {
                            right.value = i_bottom.value;
                        }
                    }
                }
            }
            if (w == 0) {
                top_row = 0;
                left.value = (char) top_row;
                top_row = 0;
                right.value = (char) top_row;
            }
        }
        if (!success) {
            top_row = 0;
            aStartRow.value = top_row;
            top_row = 0;
            aEndRow.value = top_row;
            top_row = 0;
            left.value = (char) top_row;
            top_row = 0;
            right.value = (char) top_row;
        }
        return success;
    }

    @Override
    public final boolean isValid() {
        boolean success = false;
        success = super.isValid();
        if (success) {
            dimensionsWritten = false;
            IntHolder start_row = new IntHolder(0);
            IntHolder end_row = new IntHolder(0);
            CharHolder start_col = new CharHolder('\u0000');
            CharHolder end_col = new CharHolder('\u0000');
            if (computeBounds(start_row, end_row, start_col, end_col)) {
                end_row.value++;
                end_col.value++;
            }
            Segment loc_entry = null;
            loc_entry = find('\u020b');
            if (loc_entry != null) {
                BitmapRecord loc_rec = (BitmapRecord) loc_entry.codec;
                loc_rec.setFirstBit(start_row.value);
                loc_rec.setLastBit(end_row.value);
            }
            loc_entry = find('\u0200');
            if (loc_entry != null) {
                CharSpec loc_rec2 = (CharSpec) loc_entry.codec;
                loc_rec2.setStart(start_row.value);
                loc_rec2.setEnd(end_row.value);
                loc_rec2.setLeader(start_col.value);
                loc_rec2.setFill(end_col.value);
            }
            resetFormulaFlags();
        }
        return success;
    }

    private void resetFormulaFlags() {
        int i = 0;
        int total = 0;
        if (mergedRanges != null) {
            total = CurrencySymbols.sizeOrZero(mergedRanges);
            for (i = 0; i < total; i++) {
                LazyRangeRecord loc_lrr = null;
                loc_lrr = (LazyRangeRecord) CurrencySymbols.itemAtRaw(mergedRanges, i);
                loc_lrr.setEnabled(false);
                loc_lrr.setByteF((byte) 0);
            }
            int col = 0;
            total = CurrencySymbols.sizeOrZero(rows);
            for (i = 0; i < total; i++) {
                CharRangeSet loc_rs = null;
                loc_rs = (CharRangeSet) CurrencySymbols.itemAtRaw(rows, i);
                if (loc_rs != null) {
                    int col_total = 0;
                    DataField loc_entry = null;
                    col_total = CurrencySymbols.sizeOrZero(loc_rs.entries);
                    for (col = 0; col < col_total; col++) {
                        loc_entry = (DataField) CurrencySymbols.itemAtRaw(loc_rs.entries, col);
                        if (loc_entry.type == '\u0006') {
                            Table5 loc_formula = loc_entry.formulaRecord;
                            if (loc_formula.state.hasAttribute('\b')) {
                                char loc_x = '\0';
                                char loc_y = '\0';
                                LazyRangeRecord loc_lrr = null;
                                loc_x = loc_entry.getSecond();
                                loc_y = loc_entry.getFirst();
                                loc_lrr = findMergedRange(loc_x, loc_y);
                                if (loc_lrr != null) {
                                    int loc_usage = 0;
                                    loc_usage = loc_lrr.getByteF();
                                    loc_lrr.setByteF((byte) (loc_usage + 0x1));
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final boolean accept(AlignedReader aBuffer) {
        boolean success = false;
        Segment loc_rec = null;
        success = super.accept(aBuffer);
        if (success) {
            loc_rec = find('\u020b');
            if (loc_rec != null) {
                int loc_offset = 0;
                int loc_end = 0;
                Segment loc_width = null;
                loc_width = find('U');
                if (loc_width != null) {
                    loc_offset = loc_width.getOffset(false);
                }
                loc_end = loc_rec.getOffset(true);
                success = BitmapRecord.isValueAt(aBuffer, loc_end, loc_offset);
            }
        }
        return success;
    }

    public final void addRecord(TextBuffer3 aTitle) {
        int sheet_index = 0;
        sheet_index = owner.indexOfSheet(this);
        owner.renameSheet(sheet_index, aTitle);
    }

    public final boolean insertRows(char aIndex, char aNum) {
        boolean success = false;
        shiftRows(aIndex, (short) aNum);
        shiftColumnsInto('\u0000', aIndex, (char) 0xFFFF, (char) 0xFFFF, 0x0, aNum);
        success = true;
        return success;
    }

    public final boolean deleteRows(char aIndex, char aNum) {
        boolean success = false;
        int loc_count = 0;
        clearColumns(aIndex, aNum);
        shiftRows(aIndex, (short) -aNum);
        loc_count = (int) (char) (aIndex + aNum);
        shiftColumnsInto('\u0000', (char) loc_count, (char) 0xFFFF, (char) 0xFFFF, 0x0, -aNum);
        success = true;
        return success;
    }

    public final boolean insertColumns(char aIndex, char aNum) {
        boolean success = false;
        shiftColumns(aIndex, (short) aNum);
        shiftColumnsInto(aIndex, '\u0000', (char) 0xFFFF, (char) 0xFFFF, aNum, 0x0);
        success = true;
        return success;
    }

    public final boolean deleteColumns(char aIndex, char aNum) {
        boolean success = false;
        int loc_count = 0;
        clearRows(aIndex, aNum);
        shiftColumns(aIndex, (short) -aNum);
        loc_count = (int) (char) (aIndex + aNum);
        shiftColumnsInto((char) loc_count, '\u0000', (char) 0xFFFF, (char) 0xFFFF, -aNum, 0x0);
        success = true;
        return success;
    }

    private void clearColumns(char aIndex, char aNum) {
        int loc_total = 0;
        loc_total = CurrencySymbols.sizeOf(rows);
        if (aIndex < loc_total) {
            for (char i = 0; i < aNum; i++) {
                int loc_position = 0;
                loc_position = aIndex + i;
                CurrencySymbols.insertItem(rows, loc_position, null);
            }
        }
    }

    public final void clearRows(char aIndex, char aNum) {
        int i = 0;
        int total = 0;
        total = CurrencySymbols.sizeOf(colRanges);
        for (i = total - 1; i >= 0; i--) {
            CharFormat loc_entry = null;
            CellFormatRecord2 loc_cfg = null;
            loc_entry = (CharFormat) CurrencySymbols.itemAtRaw(colRanges, i);
            loc_cfg = loc_entry.text;
            char loc_key = loc_cfg.getRowStart();
            if (aIndex <= loc_key && loc_key < aIndex + aNum) {
                if (loc_cfg.createBody() >= aIndex + aNum) {
                    loc_cfg.setRowStart((char) (aIndex + aNum));
                } else {
                    CurrencySymbols.takeItem(colRanges, i, true);
                }
            }
        }
        total = CurrencySymbols.sizeOrZero(rows);
        for (i = 0; i < total; i++) {
            CharRangeSet loc_rs = null;
            loc_rs = (CharRangeSet) CurrencySymbols.itemAtRaw(rows, i);
            if (loc_rs != null) {
                loc_rs.removeRange(aIndex, aNum);
            }
        }
    }

    private void shiftRows(char aIndex, short aNum) {
        int i = 0;
        int total = 0;
        total = CurrencySymbols.sizeOf(rows);
        if (total > 0) {
            if ((int) aNum > 0) {
                for (i = total - 1; i >= (int) aIndex; i--) {
                    CharRangeSet loc_rs = null;
                    loc_rs = (CharRangeSet) CurrencySymbols.itemAtRaw(rows, i);
                    CurrencySymbols.insertItem(rows, i + (int) aNum, loc_rs);
                    if (loc_rs != null) {
                        loc_rs.addCharToAll((char) (i + (int) aNum));
                        CurrencySymbols.insertItem(rows, i, null);
                    }
                }
            } else {
                for (i = (int) aIndex - (int) aNum; i < total; i++) {
                    CharRangeSet loc_rs = null;
                    loc_rs = (CharRangeSet) CurrencySymbols.itemAtRaw(rows, i);
                    CurrencySymbols.insertItem(rows, i + (int) aNum, loc_rs);
                    if (loc_rs != null) {
                        loc_rs.addCharToAll((char) (i + (int) aNum));
                        CurrencySymbols.insertItem(rows, i, null);
                    }
                }
            }
        }
    }

    private void shiftColumns(char aIndex, short aNum) {
        int i = 0;
        int total = 0;
        total = CurrencySymbols.sizeOf(colRanges);
        for (i = total - 1; i >= 0; i--) {
            CharFormat loc_entry = null;
            CellFormatRecord2 loc_cfg = null;
            loc_entry = (CharFormat) CurrencySymbols.itemAtRaw(colRanges, i);
            loc_cfg = loc_entry.text;
            if (loc_cfg.getRowStart() >= aIndex) {
                loc_cfg.setRowStart((char) (loc_cfg.getRowStart() + (int) aNum));
            }
            if (loc_cfg.createBody() >= aIndex) {
                loc_cfg.setColStart((char) (loc_cfg.createBody() + (int) aNum));
            }
            // columns pushed past the last one are dropped
            if (loc_cfg.getRowStart() >= '\u0100'
                    || loc_cfg.createBody() >= '\u0100') {
                CurrencySymbols.takeItem(colRanges, i, true);
            }
        }
        total = CurrencySymbols.sizeOrZero(rows);
        for (i = 0; i < total; i++) {
            CharRangeSet loc_rs = null;
            loc_rs = (CharRangeSet) CurrencySymbols.itemAtRaw(rows, i);
            if (loc_rs != null) {
                loc_rs.shiftEntries(aIndex, aNum);
            }
        }
    }

    private void shiftColumnsInto(char aMinX, char aMinY, char aMaxX, char aMaxY, int aDX, int aDY) {
        RangeMatcher2 loc_matcher = null;
        int loc_offset = 0;
        int loc_index = 0;
        loc_offset = typeCode();
        loc_index = findOwnIndex();
        loc_matcher = new RangeMatcher2(RecordFlags.SHIFT);
        loc_matcher.setOffset(loc_offset);
        loc_matcher.setAnchor((char) loc_index);
        loc_matcher.setMinX(aMinX);
        loc_matcher.setMinY(aMinY);
        loc_matcher.setMaxX(aMaxX);
        loc_matcher.setMaxY(aMaxY);
        loc_matcher.setDx(aDX);
        loc_matcher.setDy(aDY);
        owner.broadcastRecord(loc_matcher);
        loc_matcher.release();
        loc_matcher = null;
    }

    @Override
    public final void visit(RangeMatcher2 aTarget) {
        super.visit(aTarget);
        int i = 0;
        int total = 0;
        total = CurrencySymbols.sizeOrZero(rows);
        for (i = 0; i < total; i++) {
            CharRangeSet loc_rs = null;
            loc_rs = (CharRangeSet) CurrencySymbols.itemAtRaw(rows, i);
            if (loc_rs != null) {
                int col = 0;
                int col_total = 0;
                DataField loc_entry = null;
                col_total = CurrencySymbols.sizeOrZero(loc_rs.entries);
                for (col = 0; col < col_total; col++) {
                    loc_entry = (DataField) CurrencySymbols.itemAtRaw(loc_rs.entries, col);
                    if (loc_entry.type == '\u0006') {
                        loc_entry.formulaRecord.apply(aTarget);
                    }
                }
            }
        }
        total = CurrencySymbols.sizeOrZero(mergedRanges);
        for (i = 0; i < total; i++) {
            LazyRangeRecord loc_lrr = null;
            loc_lrr = (LazyRangeRecord) CurrencySymbols.itemAtRaw(mergedRanges, i);
            loc_lrr.acceptEdit(aTarget);
            char loc_top = '\u0000';
            char loc_bottom = '\u0000';
            byte loc_left = 0;
            byte loc_right = 0;
            loc_top = loc_lrr.getFirstChar();
            loc_bottom = loc_lrr.getSecondChar();
            loc_left = loc_lrr.getByteC();
            loc_right = loc_lrr.getByteD();
            if (!aTarget.isModified() && !aTarget.overlapsRange((char) loc_left, loc_top, (char) loc_right, loc_bottom) && !aTarget.intersectsRect((char) loc_left, loc_top, (char) loc_right, loc_bottom)) {
                continue;
            }
            for (char j_index = loc_top; j_index <= loc_bottom; j_index++) {
                for (char inner = (char) loc_left; inner <= loc_right; inner++) {
                    DataField loc_cell = null;
                    loc_cell = getCell((int) inner, (int) j_index);
                    if (loc_cell != null) {
                        loc_cell.clearValue();
                    }
                }
            }
        }
        if (aTarget.isActive()) {
            adjustRange(aTarget);
        }
    }

    private void adjustRange(RangeMatcher2 aRange) {
        IntHolder loc_start_col = new IntHolder(0);
        IntHolder loc_end_col = new IntHolder(0);
        IntHolder loc_start_row = new IntHolder(0);
        IntHolder loc_end_row = new IntHolder(0);
        if (findRange(loc_start_col, loc_end_col, loc_start_row, loc_end_row)) {
            int loc_dx = 0;
            int loc_dy = 0;
            loc_dx = aRange.getDx();
            loc_dy = aRange.getDy();
            if (loc_dx != 0 && loc_start_col.value != 0) {
                char loc_index = aRange.getMinX();
                if (loc_dx > 0) {
                    if (loc_index < loc_start_row.value) {
                        loc_start_row.value = loc_start_row.value + loc_dx;
                    }
                    if (loc_index < loc_start_col.value) {
                        loc_start_col.value = loc_start_col.value + loc_dx;
                    }
                } else if (loc_dx < 0) {
                    if (loc_index < loc_start_row.value) {
                        if (loc_start_row.value > -loc_dx) {
                            loc_start_row.value = loc_start_row.value + loc_dx;
                        } else {
                            loc_start_row.value = 0;
                        }
                    } else if ((char) (loc_index + loc_dx) < loc_start_row.value) {
                        loc_start_row.value = (char) (loc_index + loc_dx);
                    }
                    if (loc_index < loc_start_col.value) {
                        if (loc_start_col.value > -loc_dx) {
                            loc_start_col.value = loc_start_col.value + loc_dx;
                        } else {
                            loc_start_col.value = 0;
                        }
                    } else if ((char) (loc_index + loc_dx) < loc_start_col.value) {
                        loc_start_col.value = (char) (loc_index + loc_dx);
                    }
                }
                if (loc_start_col.value == 0) {
                    loc_start_col.value = 1;
                }
            }
            if (loc_dy != 0 && loc_end_col.value != 0) {
                char loc_index = aRange.getMinY();
                if (loc_dy > 0) {
                    if (loc_index < loc_end_row.value) {
                        loc_end_row.value = loc_end_row.value + loc_dy;
                    }
                    if (loc_index < loc_end_col.value) {
                        loc_end_col.value = loc_end_col.value + loc_dy;
                    }
                } else if (loc_dy < 0) {
                    if (loc_index < loc_end_row.value) {
                        if (loc_end_row.value > -loc_dy) {
                            loc_end_row.value = loc_end_row.value + loc_dy;
                        } else {
                            loc_end_row.value = 0;
                        }
                    } else if ((char) (loc_index + loc_dy) < loc_end_row.value) {
                        loc_end_row.value = (char) (loc_index + loc_dy);
                    }
                    if (loc_index < loc_end_col.value) {
                        if (loc_end_col.value > -loc_dy) {
                            loc_end_col.value = loc_end_col.value + loc_dy;
                        } else {
                            loc_end_col.value = 0;
                        }
                    } else if ((char) (loc_index + loc_dy) < loc_end_col.value) {
                        loc_end_col.value = (char) (loc_index + loc_dy);
                    }
                }
                if (loc_end_col.value == 0) {
                    loc_end_col.value = 1;
                }
            }
            setAutoFilter(loc_start_col.value, loc_end_col.value, loc_start_row.value, loc_end_row.value);
        }
    }

    public final DataField setCellNumber(int aRow, int aCol, double aValue) {
        DataField result = null;
        result = getOrCreateCell(aRow, aCol);
        result.setNumber(aValue);
        return result;
    }

    public final DataField setCellText(int aRow, int aCol, TextBuffer3 aText) {
        DataField result = null;
        result = getOrCreateCell(aRow, aCol);
        result.setText(aText);
        return result;
    }

    public final DataField setCellError(int aRow, int aCol, BoolErrCode aError) {
        DataField result = null;
        result = getOrCreateCell(aRow, aCol);
        result.setErrorType(aError);
        return result;
    }

    public final DataField setCellBoolean(int aRow, int aCol, boolean aValue) {
        DataField result = null;
        result = getOrCreateCell(aRow, aCol);
        result.setVisibleFlag(aValue);
        return result;
    }

    public final DataField clearCell(int aRow, int aCol) {
        DataField result = null;
        result = getCell(aRow, aCol);
        if (result != null) {
            result.setState(CellKind.BLANK);
        }
        return result;
    }

    public final void setCellFlags(int aRow, int aCol, char aMask) {
        DataField loc_entry = null;
        loc_entry = getOrCreateCell(aRow, aCol);
        loc_entry.setThird(aMask);
    }

    public final void setColumnFlags(int aRow, char aFlags) {
        CharFormat loc_entry = null;
        loc_entry = getOrCreateColumn(aRow);
        loc_entry.setChar(aFlags);
    }

    public final void setRowFlags(int aRow, char aFlags) {
        CharRangeSet loc_rs = null;
        loc_rs = getOrCreateRow((char) aRow);
        loc_rs.addChar(aFlags);
    }

    public final void setRowFormat(int aRow, int aCount, short aHeight, TriState aHidden) {
        int loc_last = 0;
        for (loc_last = 0; loc_last < aCount; loc_last++) {
            CharRangeSet loc_rs = null;
            loc_rs = getOrCreateRow((char) (aRow + loc_last));
            loc_rs.setValue(aHeight, aHidden);
        }
    }

    public final void setRowsHidden(int aRow, int aCount, boolean aHidden) {
        int loc_last = 0;
        for (loc_last = 0; loc_last < aCount; loc_last++) {
            CharRangeSet loc_rs = null;
            loc_rs = getOrCreateRow((char) (aRow + loc_last));
            loc_rs.setBool(aHidden);
        }
    }

    public final void setColumnsWidth(int aRow, int aCount, short aWidth, TriState aHidden) {
        char c_width = (char) (int) (aWidth / 20.0 / getCharWidth() * 256.0);
        int loc_last = 0;
        for (loc_last = 0; loc_last < aCount; loc_last++) {
            CharFormat loc_entry = null;
            loc_entry = getOrCreateColumn(aRow + loc_last);
            loc_entry.setCharWithFlag(c_width, aHidden);
        }
    }

    public final void setColumnsHidden(int aRow, int aCount, boolean aHidden) {
        int loc_last = 0;
        for (loc_last = 0; loc_last < aCount; loc_last++) {
            CharFormat loc_entry = null;
            loc_entry = getOrCreateColumn(aRow + loc_last);
            boolean is_default;
            is_default = false;
            if (!aHidden
                    && loc_entry.text.isFlagSet('\u0001')
                    && loc_entry.text.getRowEnd() == '\000') {
                if (loc_entry.text.getColEnd() != '\000' && loc_entry.text.getColEnd() != 0x0F) {
                    loc_entry.setCharWithFlag((char) 0x0800, TriState._true);
                } else {
                    // a shown column with default width and style needs no entry
                    int loc_total = 0;
                    loc_total = CurrencySymbols.sizeOrZero(colRanges);
                    int col = 0;
                    CharFormat loc_col = null;
                    for (col = 0; col < loc_total; col++) {
                        loc_col = (CharFormat) CurrencySymbols.itemAtRaw(colRanges, col);
                        if (loc_col == loc_entry) {
                            colRanges.removeAt(col);
                            if (loc_col != null) {
                                loc_col.release();
                                loc_col = null;
                            }
                            is_default = true;
                            break;
                        }
                    }
                }
            }
            if (!is_default) {
                loc_entry.setBold(aHidden);
            }
        }
    }

    private boolean findRange(IntHolder aRow1, IntHolder aCol1, IntHolder aRow2, IntHolder aCol2) {
        boolean loc_found = false;
        int loc_h_result = 0;
        int loc_v_result = 0;
        char h_prev = '\0';
        char v_prev = '\0';
        PrintSetupRecord loc_rec = null;
        FlaggedCharRecord loc_cfg = null;
        loc_cfg = getSheetProps();
        if (loc_cfg != null && loc_cfg.hasFlag((char) 0x0008)) {
            Segment loc_print = null;
            loc_print = find('A');
            if (loc_print != null) {
                loc_rec = (PrintSetupRecord) loc_print.codec;
                h_prev = loc_cfg.getSecondChar();
                v_prev = loc_cfg.createBody();
                loc_h_result = (int) loc_rec.paperSize + (int) h_prev;
                loc_v_result = (int) loc_rec.scale + (int) v_prev;
            }
        }
        aRow1.value = loc_h_result;
        aCol1.value = loc_v_result;
        aRow2.value = h_prev;
        aCol2.value = v_prev;
        if (loc_h_result != 0 || loc_v_result != 0) {
            loc_found = true;
        }
        return loc_found;
    }

    public final void deactivate() {
        FlaggedCharRecord loc_cfg = null;
        loc_cfg = getSheetProps();
        loc_cfg.setFlag((char) 0x0008, false);
        loc_cfg.setFlag((char) 0x0100, false);
        loc_cfg.setSecondChar('\u0000');
        loc_cfg.setFirstChar('\u0000');
        int loc_index = 0;
        loc_index = indexOf('A');
        if (loc_index != -1) {
            removeAt(loc_index);
        }
        loc_index = indexOf('\u001d');
        while (loc_index != -1) {
            Segment loc_entry = null;
            TextBodyRecord loc_rec = null;
            loc_entry = getRecord(loc_index);
            loc_rec = (TextBodyRecord) loc_entry.codec;
            if (loc_rec.getKind() != RevisionCorner.REVTPNNTOPLEFT.code) {
                removeAt(loc_index--);
            }
            loc_index = indexOfNext('\u001d', loc_index + 1, 0x7FFFFFFF);
        }
    }

    public final void setAutoFilter(int aRow1, int aCol1, int aRow2, int aCol2) {
        FlaggedCharRecord loc_cfg = null;
        loc_cfg = getSheetProps();
        loc_cfg.setFlag((char) 0x0008, true);
        loc_cfg.setFlag((char) 0x0100, true);
        loc_cfg.setSecondChar((char) aRow2);
        loc_cfg.setFirstChar((char) aCol2);
        Segment loc_impl = null;
        PrintSetupRecord loc_rec = null;
        loc_impl = find('A');
        if (loc_impl != null) {
            loc_rec = (PrintSetupRecord) loc_impl.codec;
        } else {
            loc_impl = new Segment();
            loc_rec = new PrintSetupRecord();
            loc_impl.setCodec('A', loc_rec);
            int loc_index = 0;
            loc_index = findFirstRecordIndex();
            CurrencySymbols.insertItemAt(records, loc_impl, loc_index, false);
        }
        loc_rec.paperSize = (char) (aRow1 - aRow2);
        loc_rec.scale = (char) (aCol1 - aCol2);
        loc_rec.footer.value = (char) aRow1;
        loc_rec.header.value = (char) aCol1;
        loc_rec.orientation = RevisionCorner.REVTPNNBOTRIGHT;
        if (aRow1 != 0 && aCol1 == 0) {
            loc_rec.orientation = RevisionCorner.REVTPNNTOPRIGHT;
        } else if (aRow1 == 0 && aCol1 != 0) {
            loc_rec.orientation = RevisionCorner.REVTPNNBOTLEFT;
        }
    }

    private ObjectList collectAutoFilters() {
        ObjectList result = null;
        int i = 0;
        int loc_total = 0;
        Segment loc_entry = null;
        result = CurrencySymbols.newEmptyList();
        loc_total = CurrencySymbols.sizeOrZero(records);
        for (i = 0; i < loc_total; i++) {
            loc_entry = (Segment) CurrencySymbols.itemAtRaw(records, i);
            if (loc_entry.type == '\u00e5') {
                CurrencySymbols.addItem(result, loc_entry, false);
            }
        }
        return result;
    }

    public final void removeAutoFilters() {
        int loc_total = 0;
        loc_total = CurrencySymbols.sizeOf(records);
        int i = 0;
        boolean loc_found = false;
        Segment loc_entry = null;
        loc_found = false;
        for (i = loc_total; --i >= 0;) {
            loc_entry = (Segment) CurrencySymbols.itemAtRaw(records, i);
            if (loc_entry.type == '\u00e5') {
                CurrencySymbols.takeItem(records, i, true);
                loc_found = true;
            } else if (loc_found) {
                break;
            }
        }
    }

    public final void addAutoFilter(int aRow1, int aCol1, int aRow2, int aCol2) {
        Segment loc_entry = null;
        FormulaListRecord loc_item = null;
        ObjectList available = collectAutoFilters();
        loc_entry = (Segment) CurrencySymbols.lastElement(available);
        if (loc_entry != null) {
            loc_item = (FormulaListRecord) loc_entry.codec;
            if (CurrencySymbols.sizeOf(loc_item.items) == 1026) {
                loc_entry = null;
            }
        }
        if (loc_entry == null) {
            loc_item = new FormulaListRecord();
            int loc_index = 0;
            loc_index = findFirstColumnIndex();
            insertWithMatcher('\u00e5', loc_item, loc_index);
        }
        AnchorRectA loc_range = null;
        loc_range = new AnchorRectA();
        CurrencySymbols.addItem(loc_item.items, loc_range, false);
        loc_range.startX.value = (char) aCol1;
        loc_range.startY.value = (char) aCol2;
        loc_range.endX.value = (char) aRow1;
        loc_range.endY.value = (char) aRow2;
        if (available != null) {
            available.release();
            available = null;
        }
    }

    private double getCharWidth() {
        if (cachedCharWidth == 0.0) {
            computeCharWidth();
        }
        return cachedCharWidth;
    }

    private void computeCharWidth() {
        Measurement loc_metric = null;
        ValueRecord loc_entry = null;
        StyleRecord4 loc_rec = null;
        loc_entry = owner.getCellFormat('\000');
        if (loc_entry != null) {
            char loc_face = 0;
            loc_face = loc_entry.left.character;
            loc_rec = owner.getFontRecord(loc_face);
            if (loc_rec != null) {
                double loc_size = 0.0;
                loc_size = (short) loc_rec.horizontalAlign / 20.0;
                boolean loc_bold = false;
                loc_bold = (int) loc_rec.fillPattern >= 700;
                TextBuffer3 loc_name = null;
                loc_name = loc_rec.border.createBody();
                loc_metric = new Measurement(loc_name, loc_size, loc_bold);
                if (loc_name != null) {
                    loc_name.release();
                    loc_name = null;
                }
            }
        }
        DoubleHolder loc_width = new DoubleHolder(0.0);
        CurrencySymbols.measure(loc_metric, loc_width, new DoubleHolder(0.0));
        cachedCharWidth = loc_width.value;
        if (loc_metric != null) {
            loc_metric.release();
            loc_metric = null;
        }
    }

    private int findFirstRecordIndex() {
        int result = 0;
        boolean found_layout = false;
        found_layout = false;
        int i = 0;
        int loc_total = 0;
        Segment loc_entry = null;
        char loc_type = '\0';
        loc_total = CurrencySymbols.sizeOrZero(records);
        for (i = 0; i < loc_total; i++) {
            loc_entry = (Segment) CurrencySymbols.itemAtRaw(records, i);
            loc_type = loc_entry.type;
            if (found_layout) {
                if (loc_type == '\u001d'
                        || loc_type != '\u089c' && (loc_type == '\u01aa'
                        || loc_type == '\u013f'
                        || loc_type == '\u0099'
                        || loc_type == '\u00e5'
                        || loc_type == '\u015f'
                        || loc_type == '\u01ad'
                        || loc_type == '\u00ef'
                        || loc_type == '\u01b0'
                        || loc_type == '\u0879'
                        || loc_type == '\u087b'
                        || loc_type == '\u01b8'
                        || loc_type == '\u01b2'
                        || loc_type == '\u01ba'
                        || loc_type == '\u0801'
                        || loc_type == '\u086c'
                        || loc_type == '\u0862'
                        || loc_type == '\u0867'
                        || loc_type == '\u0871'
                        || loc_type == '\u089c'
                        || loc_type == '\n')) {
                    result = i;
                    break;
                }
            } else {
                if (loc_type == '\u023e') {
                    found_layout = true;
                    continue;
                }
                if (loc_type != '\u089c' && (loc_type == '\u01aa'
                        || loc_type == '\u013f'
                        || loc_type == '\u0099'
                        || loc_type == '\u00e5'
                        || loc_type == '\u015f'
                        || loc_type == '\u01ad'
                        || loc_type == '\u00ef'
                        || loc_type == '\u01b0'
                        || loc_type == '\u0879'
                        || loc_type == '\u087b'
                        || loc_type == '\u01b8'
                        || loc_type == '\u01b2'
                        || loc_type == '\u01ba'
                        || loc_type == '\u0801'
                        || loc_type == '\u086c'
                        || loc_type == '\u0862'
                        || loc_type == '\u0867'
                        || loc_type == '\u0871'
                        || loc_type == '\u089c'
                        || loc_type == '\n')) {
                    result = i;
                    break;
                }
            }
        }
        return result;
    }

    private int findFirstColumnIndex() {
        int result = 0;
        int loc_total = 0;
        int i = 0;
        char loc_type = '\0';
        Segment loc_entry = null;
        loc_total = CurrencySymbols.sizeOrZero(records);
        for (i = 0; i < loc_total; i++) {
            loc_entry = (Segment) CurrencySymbols.itemAtRaw(records, i);
            loc_type = loc_entry.type;
            if (loc_type == '\u015f'
                    || loc_type == '\u01ad'
                    || loc_type == '\u00ef'
                    || loc_type == '\u01b0'
                    || loc_type == '\u0879'
                    || loc_type == '\u087b'
                    || loc_type == '\u01b8'
                    || loc_type == '\u01b2'
                    || loc_type == '\u01ba'
                    || loc_type == '\u0801'
                    || loc_type == '\u086c'
                    || loc_type == '\u0862'
                    || loc_type == '\u0867'
                    || loc_type == '\u0871'
                    || loc_type == '\u089c'
                    || loc_type == '\n'
            ) {
                result = i;
                break;
            }
        }
        return result;
    }

    private TextBodyRecord getSelectionRecord() {
        TextBodyRecord result = null;
        char loc_type = '\0';
        int i = 0;
        int loc_total = 0;
        Segment loc_entry = null;
        loc_total = CurrencySymbols.sizeOrZero(records);
        for (i = 0; i < loc_total; i++) {
            loc_entry = (Segment) CurrencySymbols.itemAtRaw(records, i);
            loc_type = loc_entry.type;
            if (loc_type == '\u001d'
                    && loc_entry.codec instanceof TextBodyRecord) {
                return (TextBodyRecord) loc_entry.codec;
            }
        }
        return result;
    }

    public final void setSelectionRanges(RangeCollection aRanges) {
        TextBodyRecord loc_rec = null;
        AnchorRectC loc_src = null;
        AnchorRectC loc_range = null;
        boolean loc_found = false;
        int i = 0;
        int loc_total = 0;
        loc_rec = getSelectionRecord();
        if (loc_rec != null) {
            CurrencySymbols.releaseAll(loc_rec.getChildren());
            loc_found = false;
            loc_total = CurrencySymbols.sizeOrZero(aRanges.ranges);
            for (i = 0; i < loc_total; i++) {
                CellRangeRef loc_cr = null;
                loc_cr = aRanges.getRange(i);
                loc_range = new AnchorRectC();
                if (loc_cr.kind == CellSelectionType._cst_single_cell
                        || loc_cr.kind == CellSelectionType._cst_range) {
                    loc_range.startX.value = (char) loc_cr.top;
                    loc_range.startY.value = (char) loc_cr.bottom;
                    loc_range.endX.code = (char) loc_cr.left;
                    loc_range.endY.code = (char) loc_cr.right;
                } else if (loc_cr.kind == CellSelectionType._cst_row) {
                    loc_range.startX.value = (char) loc_cr.top;
                    loc_range.startY.value = (char) loc_cr.bottom;
                    loc_range.endX.code = '\u0000';
                    loc_range.endY.code = (char) 0xFF;
                } else if (loc_cr.kind == CellSelectionType._cst_column) {
                    loc_range.startX.value = '\u0000';
                    loc_range.startY.value = (char) 0xFFFF;
                    loc_range.endX.code = (char) loc_cr.left;
                    loc_range.endY.code = (char) loc_cr.right;
                } else if (loc_cr.kind == CellSelectionType._cst_all) {
                    loc_range.startX.value = '\u0000';
                    loc_range.startY.value = (char) 0xFFFF;
                    loc_range.endX.code = '\u0000';
                    loc_range.endY.code = (char) 0xFF;
                }
                CurrencySymbols.addItem(loc_rec.getChildren(), loc_range, false);
                if (loc_rec.getHeader().value >= loc_range.startX.value
                        && loc_rec.getHeader().value <= loc_range.startY.value
                        && loc_rec.getAtom().value >= loc_range.endX.code
                        && loc_rec.getAtom().value <= loc_range.endY.code) {
                    loc_found = true;
                    loc_rec.setCount((short) i);
                }
                loc_range = null;
                loc_cr = null;
            }
            if (!loc_found && CurrencySymbols.sizeOrZero(loc_rec.getChildren()) > 0) {
                loc_src = (AnchorRectC) CurrencySymbols.itemAtRaw(loc_rec.getChildren(), CurrencySymbols.sizeOrZero(loc_rec.getChildren()) - 1);
                loc_rec.setCount((short) (CurrencySymbols.sizeOrZero(loc_rec.getChildren()) - 1));
                loc_rec.getHeader().value = loc_src.startX.value;
                loc_rec.getAtom().value = loc_src.endX.code;
            }
        }
    }

    public final void setActiveCell(int aRow, int aCol) {
        TextBodyRecord loc_rec = null;
        loc_rec = getSelectionRecord();
        if (loc_rec != null) {
            int i = 0;
            boolean found = false;
            AnchorRectC loc_range = null;
            loc_rec.getHeader().value = (char) aCol;
            loc_rec.getAtom().value = (char) aRow;
            found = false;
            for (i = CurrencySymbols.sizeOrZero(loc_rec.getChildren()) - 1; i >= 0; i--) {
                loc_range = (AnchorRectC) CurrencySymbols.itemAtRaw(loc_rec.getChildren(), i);
                if (loc_rec.getHeader().value >= loc_range.startX.value
                        && loc_rec.getHeader().value <= loc_range.startY.value
                        && loc_rec.getAtom().value >= loc_range.endX.code
                        && loc_rec.getAtom().value <= loc_range.endY.code) {
                    found = true;
                    loc_rec.setCount((short) i);
                    break;
                }
            }
            if (!found) {
                loc_rec.setCount((short) CurrencySymbols.sizeOrZero(loc_rec.getChildren()));
                loc_range = new AnchorRectC();
                loc_range.startX.value = loc_rec.getHeader().value;
                loc_range.startY.value = loc_rec.getHeader().value;
                loc_range.endX.code = loc_rec.getAtom().value;
                loc_range.endY.code = loc_rec.getAtom().value;
                CurrencySymbols.addItem(loc_rec.getChildren(), loc_range, false);
            }
        }
    }

    @Override
    public final int resolveFormat(int aLeft, int aTop, int aRight, int aBottom) {
        int result = Constants.NONE;
        int i = 0;
        int total = 0;
        CharRangeSet loc_row = null;
        total = CurrencySymbols.sizeOrZero(rows);
        for (i = 0; i < total; i++) {
            loc_row = (CharRangeSet) CurrencySymbols.itemAtRaw(rows, i);
            if (loc_row != null) {
                int col = 0;
                int col_total = 0;
                DataField loc_entry = null;
                ObjectList loc_slots = loc_row.entries;
                col_total = CurrencySymbols.sizeOrZero(loc_slots);
                for (col = 0; col < col_total; col++) {
                    loc_entry = (DataField) CurrencySymbols.itemAtRaw(loc_slots, col);
                    if (loc_entry.state == CellKind.FORMULA) {
                        Table5 loc_formula = loc_entry.formulaRecord;
                        int loc_type = 0;
                        loc_type = loc_formula.getKind();
                        if (loc_type == Defaults2.ARRAY
                                || loc_type == Defaults2.DATA_TABLE) {
                            CharHolder segment_left = new CharHolder('\u0000');
                            CharHolder segment_right = new CharHolder('\u0000');
                            CharHolder segment_top = new CharHolder('\u0000');
                            CharHolder segment_bottom = new CharHolder('\u0000');
                            loc_formula.getBounds(segment_left, segment_right, segment_top, segment_bottom);
                            if (segment_left.value <= aRight
                                    && segment_top.value >= aLeft
                                    && segment_right.value <= aBottom
                                    && segment_bottom.value >= aTop) {
                                if (loc_type == Defaults2.ARRAY) {
                                    result = Constants.ARRAY;
                                } else {
                                    result = Constants.TABLE;
                                }
                                break;
                            }
                        }
                    }
                }
            }
            if (result != Constants.NONE) {
                break;
            }
        }
        if (result == Constants.NONE) {
            result = super.resolveFormat(aLeft, aTop, aRight, aBottom);
        }
        return result;
    }

    @Override
    public final int resolveFormatB(int aLeft, int aTop, int aRight, int aBottom) {
        int result = Constants.NONE;
        int i = 0;
        int total = 0;
        CharRangeSet loc_row = null;
        total = CurrencySymbols.sizeOrZero(rows);
        for (i = 0; i < total; i++) {
            loc_row = (CharRangeSet) CurrencySymbols.itemAtRaw(rows, i);
            if (loc_row != null) {
                int col = 0;
                int col_total = 0;
                DataField loc_entry = null;
                ObjectList loc_slots = loc_row.entries;
                col_total = CurrencySymbols.sizeOrZero(loc_slots);
                for (col = 0; col < col_total; col++) {
                    loc_entry = (DataField) CurrencySymbols.itemAtRaw(loc_slots, col);
                    if (loc_entry.state == CellKind.FORMULA) {
                        Table5 loc_formula = loc_entry.formulaRecord;
                        int loc_type = 0;
                        loc_type = loc_formula.getKind();
                        if (loc_type == Defaults2.ARRAY
                                || loc_type == Defaults2.DATA_TABLE) {
                            CharHolder segment_left = new CharHolder('\u0000');
                            CharHolder segment_right = new CharHolder('\u0000');
                            CharHolder segment_top = new CharHolder('\u0000');
                            CharHolder segment_bottom = new CharHolder('\u0000');
                            loc_formula.getBounds(segment_left, segment_right, segment_top, segment_bottom);
                            // ranges lying wholly inside are not a conflict
                            if (segment_left.value >= aLeft
                                    && segment_top.value <= aRight
                                    && segment_right.value >= aTop
                                    && segment_bottom.value <= aBottom) {
                                continue;
                            }
                            if (segment_left.value <= aRight
                                    && segment_top.value >= aLeft
                                    && segment_right.value <= aBottom
                                    && segment_bottom.value >= aTop) {
                                if (loc_type == Defaults2.ARRAY) {
                                    result = Constants.ARRAY;
                                } else {
                                    result = Constants.TABLE;
                                }
                                break;
                            }
                        }
                    }
                }
            }
            if (result != Constants.NONE) {
                break;
            }
        }
        if (result == Constants.NONE) {
            result = super.resolveFormatB(aLeft, aTop, aRight, aBottom);
        }
        return result;
    }

    @Override
    public final int resolveSize(int aLeft, int aRight) {
        int result = Constants.NONE;
        int i = 0;
        int total = 0;
        CharRangeSet loc_row = null;
        total = CurrencySymbols.sizeOrZero(rows);
        for (i = 0; i < total; i++) {
            loc_row = (CharRangeSet) CurrencySymbols.itemAtRaw(rows, i);
            if (loc_row != null) {
                int col = 0;
                int col_total = 0;
                DataField loc_entry = null;
                ObjectList loc_slots = loc_row.entries;
                col_total = CurrencySymbols.sizeOrZero(loc_slots);
                for (col = 0; col < col_total; col++) {
                    loc_entry = (DataField) CurrencySymbols.itemAtRaw(loc_slots, col);
                    if (loc_entry.state == CellKind.FORMULA) {
                        Table5 loc_formula = loc_entry.formulaRecord;
                        int loc_type = 0;
                        loc_type = loc_formula.getKind();
                        if (loc_type == Defaults2.ARRAY
                                || loc_type == Defaults2.DATA_TABLE) {
                            CharHolder segment_left = new CharHolder('\u0000');
                            CharHolder segment_right = new CharHolder('\u0000');
                            CharHolder segment_top = new CharHolder('\u0000');
                            CharHolder segment_bottom = new CharHolder('\u0000');
                            loc_formula.getBounds(segment_left, segment_right, segment_top, segment_bottom);
                            if (segment_left.value < aLeft
                                    && aLeft <= segment_top.value) {
                                if (loc_type == Defaults2.ARRAY) {
                                    result = Constants.ARRAY;
                                } else {
                                    result = Constants.TABLE;
                                }
                                break;
                            }
                        }
                    }
                }
            }
            if (result != Constants.NONE) {
                break;
            }
        }
        if (result == Constants.NONE) {
            result = super.resolveSize(aLeft, aRight);
        }
        return result;
    }

    @Override
    public final int resolveSizeB(int aLeft, int aRight) {
        int result = Constants.NONE;
        int i = 0;
        int total = 0;
        CharRangeSet loc_row = null;
        total = CurrencySymbols.sizeOrZero(rows);
        for (i = 0; i < total; i++) {
            loc_row = (CharRangeSet) CurrencySymbols.itemAtRaw(rows, i);
            if (loc_row != null) {
                int col = 0;
                int col_total = 0;
                DataField loc_entry = null;
                ObjectList loc_slots = loc_row.entries;
                col_total = CurrencySymbols.sizeOrZero(loc_slots);
                for (col = 0; col < col_total; col++) {
                    loc_entry = (DataField) CurrencySymbols.itemAtRaw(loc_slots, col);
                    if (loc_entry.state == CellKind.FORMULA) {
                        Table5 loc_formula = loc_entry.formulaRecord;
                        int loc_type = 0;
                        loc_type = loc_formula.getKind();
                        if (loc_type == Defaults2.ARRAY
                                || loc_type == Defaults2.DATA_TABLE) {
                            CharHolder segment_left = new CharHolder('\u0000');
                            CharHolder segment_right = new CharHolder('\u0000');
                            CharHolder segment_top = new CharHolder('\u0000');
                            CharHolder segment_bottom = new CharHolder('\u0000');
                            loc_formula.getBounds(segment_left, segment_right, segment_top, segment_bottom);
                            if (segment_right.value < aLeft
                                    && aLeft <= segment_bottom.value) {
                                if (loc_type == Defaults2.ARRAY) {
                                    result = Constants.ARRAY;
                                } else {
                                    result = Constants.TABLE;
                                }
                                break;
                            }
                        }
                    }
                }
            }
            if (result != Constants.NONE) {
                break;
            }
        }
        if (result == Constants.NONE) {
            result = super.resolveSizeB(aLeft, aRight);
        }
        return result;
    }

    public final void broadcastBounds(int aLeft, int aTop, int aRight, int aBottom) {
        int loc_typecode = 0;
        Bounds2 loc_event = null;
        loc_typecode = typeCode();
        findOwnIndex();
        loc_event = new Bounds2();
        loc_event.setIndex(loc_typecode);
        loc_event.setLeft((char) aLeft);
        loc_event.setTop((char) aTop);
        loc_event.setRight((char) aRight);
        loc_event.setBottom((char) aBottom);
        owner.broadcastEvent(loc_event);
        loc_event.release();
        loc_event = null;
    }

    public final void moveRange(int aLeft, int aTop, int aRight, int aBottom, int aNewLeft, int aNewTop) {
        shiftColumnsInto((char) aLeft, (char) aTop,
                (char) (aLeft + aRight - 1),
                (char) (aTop + aBottom - 1),
                aNewLeft - aLeft,
                aNewTop - aTop
        );
    }

    public final void sortRows(int[] aSource, int aColStart, int aRowStart, int aColEnd, int aRowEnd) {
        ObjectList available = null;
        int loc_typecode = 0;
        int loc_owner = 0;
        DataField loc_entry = null;
        Table5 loc_formula = null;
        int loc_total = 0;
        int col_index = 0;
        int i = 0;
        int match_row = 0;
        int row_delta = 0;
        CharRangeSet loc_rs = null;
        RangeMatcher2 loc_matcher = null;
        loc_typecode = typeCode();
        loc_owner = findOwnIndex();
        loc_matcher = new RangeMatcher2(RecordFlags.SHIFT);
        loc_matcher.setOffset(loc_typecode);
        loc_matcher.setAnchor((char) loc_owner);
        loc_matcher.setMinX('\u0000');
        loc_matcher.setMinY('\u0000');
        loc_matcher.setMaxX('\u00FF');
        loc_matcher.setMaxY((char) 0xFFFF);
        loc_matcher.setDx(0);
        loc_matcher.setActive(true);
        loc_matcher.markDone(true);
        loc_total = aRowEnd - aRowStart + 1;
        for (col_index = aColStart; col_index <= aColEnd; col_index++) {
            available = CurrencySymbols.newEmptyList();
            for (i = 0; i < loc_total; i++) {
                match_row = aSource[i];
                loc_entry = peekCell(col_index, match_row);
                CurrencySymbols.addItem(available, loc_entry, true);
                if (loc_entry != null) {
                    if (loc_entry.state == CellKind.FORMULA) {
                        row_delta = aRowStart + i - match_row;
                        if (row_delta != 0) {
                            loc_formula = loc_entry.formulaRecord;
                            loc_matcher.setDy(row_delta);
                            loc_formula.apply(loc_matcher);
                        }
                    }
                }
            }
            for (i = 0; i < loc_total; i++) {
                loc_entry = (DataField) CurrencySymbols.itemAt(available, i);
                if (loc_entry != null) {
                    loc_rs = getOrCreateRow((char) (aRowStart + i));
                    loc_entry.setFirst((char) (aRowStart + i));
                    loc_rs.insertEntry(loc_entry);
                }
                loc_entry = null;
                loc_rs = null;
            }
            CurrencySymbols.releaseAll(available);
            if (available != null) {
                available.release();
                available = null;
            }
        }
        loc_matcher.release();
        loc_matcher = null;
    }

    public final void sortColumns(int[] aSource, int aColStart, int aRowStart, int aColEnd, int aRowEnd) {
        ObjectList available = null;
        int loc_typecode = 0;
        int loc_owner = 0;
        DataField loc_entry = null;
        Table5 loc_formula = null;
        int row = 0;
        int col_total = 0;
        int i = 0;
        int loc_src = 0;
        int loc_dx = 0;
        CharRangeSet loc_rs = null;
        RangeMatcher2 loc_matcher = null;
        loc_typecode = typeCode();
        loc_owner = findOwnIndex();
        loc_matcher = new RangeMatcher2(RecordFlags.SHIFT);
        loc_matcher.setOffset(loc_typecode);
        loc_matcher.setAnchor((char) loc_owner);
        loc_matcher.setMinX('\u0000');
        loc_matcher.setMinY('\u0000');
        loc_matcher.setMaxX('\u00FF');
        loc_matcher.setMaxY((char) 0xFFFF);
        loc_matcher.setDy(0);
        loc_matcher.setActive(true);
        loc_matcher.markDone(true);
        col_total = aColEnd - aColStart + 1;
        for (row = aRowStart; row <= aRowEnd; row++) {
            available = CurrencySymbols.newEmptyList();
            for (i = 0; i < col_total; i++) {
                loc_src = aSource[i];
                loc_entry = peekCell(loc_src, row);
                CurrencySymbols.addItem(available, loc_entry, true);
                if (loc_entry != null) {
                    if (loc_entry.state == CellKind.FORMULA) {
                        loc_dx = aColStart + i - loc_src;
                        if (loc_dx != 0) {
                            loc_formula = loc_entry.formulaRecord;
                            loc_matcher.setDx(loc_dx);
                            loc_formula.apply(loc_matcher);
                        }
                    }
                }
            }
            for (i = 0; i < col_total; i++) {
                loc_entry = (DataField) CurrencySymbols.itemAt(available, i);
                if (loc_entry != null) {
                    loc_rs = getOrCreateRow((char) row);
                    loc_entry.setSecond((char) (aColStart + i));
                    loc_rs.insertEntry(loc_entry);
                }
                loc_entry = null;
                loc_rs = null;
            }
            CurrencySymbols.releaseAll(available);
            if (available != null) {
                available.release();
                available = null;
            }
        }
        loc_matcher.release();
        loc_matcher = null;
    }
}
