/*
 * Holds one set of formatting data for a sheet, plus the lists of records attached to it, and
 * answers lookups against them. The indexed getters read list entries by position. getBorderByChar
 * and findRange scan their lists in insertion order and return the first match. Color codes come
 * from a fixed 56-entry palette, built once and shared across instances, or from a custom table in
 * fontData when one is set; getTriplet reads a similar table in borderData. The constructor
 * creates every list empty and copies the protection record, and onRelease releases what the
 * object holds and nulls those fields.
 */
package app.sheet;

public final class ExtendedFormat extends RefCountedObject {



    /**
     * Palette shared by all instances; it stays null until the first color lookup builds it.
     */
    private static int[] colorCache = null;

    public char prefixChar = '\0';
    public FormulaBook fontRecord = null;
    public char fillChar = '\0';
    public int parentIndex = 0;
    public Sheet2 patternRecord = null;
    public ShapeDefaults protectionRecord = null;
    public char alignRecordIndex = '\0';
    public boolean locked = false;
    public ByteBuffer2 tag = null;
    public int rowCount = 0;
    public int columnCount = 0;
    public ObjectList fontMap = null;
    public RecordStub formatRecord = null;
    public ObjectList borderMap = null;
    public ObjectList colorMap = null;
    /**
     * Filled by addBitEntry, which may insert a null placeholder.
     */
    private ObjectList bitMap = null;
    /**
     * Optional custom color table read by getColorCode: a little-endian 16-bit entry count, then
     * four bytes per entry. While it is null the built-in palette is used.
     */
    public byte[] fontData = null;
    public boolean hidden = false;
    /**
     * Records appended by addRange; findRange returns the earliest added match, so insertion order
     * decides which of two overlapping ranges wins.
     */
    public ObjectList rangeMap = null;
    public ObjectList linkMap = null;
    /**
     * Optional table read by getTriplet; when it is null or too short, every lookup reports not
     * found.
     */
    public byte[] borderData = null;
    public ObjectList valueMap = null;
    public ObjectList nameMap = null;
    public byte[] extraData = null;
    public int extraCount = 0;
    private byte[] rawData = null;
    public char ignoredIndex = '\0';

    public ExtendedFormat(FormulaBook fontRecord, ShapeDefaults protectionRecord) {
        this.fillChar = '\u0600'; // 1536
        this.prefixChar = '\u0600'; // 1536
        this.parentIndex = 0;
        this.fontRecord = fontRecord;
        // Stores a copy rather than the caller's object, so onRelease can release it without
        // touching the caller's record; fontRecord is kept exactly as passed.
        this.protectionRecord = (ShapeDefaults) (protectionRecord == null ? null : protectionRecord.copy());
        this.patternRecord = null;
        this.alignRecordIndex = '\u0809'; // 2057
        this.locked = false;
        this.tag = new ByteBuffer2();
        this.rowCount = 0;
        this.columnCount = 0;
        // Every list starts empty rather than null, so sizes and lookups work before anything is
        // added.
        this.fontMap = CurrencySymbols.newEmptyList();
        this.formatRecord = null;
        this.borderMap = CurrencySymbols.newEmptyList();
        this.colorMap = CurrencySymbols.newEmptyList();
        this.bitMap = CurrencySymbols.newEmptyList();
        this.fontData = null;
        this.hidden = false;
        this.rangeMap = CurrencySymbols.newEmptyList();
        this.borderData = null;
        this.linkMap = CurrencySymbols.newEmptyList();
        this.valueMap = CurrencySymbols.newEmptyList();
        this.nameMap = CurrencySymbols.newEmptyList();
        this.extraCount = 0;
        this.extraData = null;
        this.rawData = null;
        this.ignoredIndex = '\uffff'; // 65535
    }

    /**
     * Releases the protection copy, the tag, the format record and each list, then sets each field
     * to null so a repeated call skips it. fontRecord and patternRecord are not released here.
     */
    @Override
    public final void onRelease() {
        if (this.protectionRecord != null) {
            this.protectionRecord.release();
            this.protectionRecord = null;
        }
        if (this.tag != null) {
            this.tag.release();
            this.tag = null;
        }
        this.fontData = null;
        this.borderData = null;
        // Elements are released before their list, since the list is the only way to reach them.
        CurrencySymbols.releaseAll(this.fontMap);
        if (this.fontMap != null) {
            this.fontMap.release();
            this.fontMap = null;
        }
        if (this.formatRecord != null) {
            this.formatRecord.release();
            this.formatRecord = null;
        }
        CurrencySymbols.releaseAll(this.borderMap);
        if (this.borderMap != null) {
            this.borderMap.release();
            this.borderMap = null;
        }
        CurrencySymbols.releaseAll(this.colorMap);
        if (this.colorMap != null) {
            this.colorMap.release();
            this.colorMap = null;
        }
        CurrencySymbols.releaseAll(this.bitMap);
        if (this.bitMap != null) {
            this.bitMap.release();
            this.bitMap = null;
        }
        CurrencySymbols.releaseAll(this.rangeMap);
        if (this.rangeMap != null) {
            this.rangeMap.release();
            this.rangeMap = null;
        }
        CurrencySymbols.releaseAll(this.linkMap);
        if (this.linkMap != null) {
            this.linkMap.release();
            this.linkMap = null;
        }
        CurrencySymbols.releaseAll(this.valueMap);
        if (this.valueMap != null) {
            this.valueMap.release();
            this.valueMap = null;
        }
        CurrencySymbols.releaseAll(this.nameMap);
        if (this.nameMap != null) {
            this.nameMap.release();
            this.nameMap = null;
        }
        if (this.extraData != null) {
            this.extraData = null;
        }
    }

    /**
     * Builds the 56-entry table on the first call and caches it in colorCache. Later calls return
     * that same array, so callers must not write into it.
     */
    private static int[] getColorPalette() {
        int[] iArr;
        if (colorCache != null) {
            iArr = colorCache;
        } else {
            iArr = new int[56];
            iArr[0] = 255;
            iArr[1] = -1;
            iArr[2] = -16776961;
            iArr[3] = 16711935;
            iArr[4] = 65535;
            iArr[5] = -65281;
            iArr[6] = -16711681;
            iArr[7] = 16777215;
            iArr[8] = -2147483393;
            iArr[9] = 8388863;
            iArr[10] = 33023;
            iArr[11] = -2139094785;
            iArr[12] = -2147450625;
            iArr[13] = 8421631;
            iArr[14] = -1061109505;
            iArr[15] = -2139062017;
            iArr[16] = -1717960705;
            iArr[17] = -1724684545;
            iArr[18] = -13057;
            iArr[19] = -855638017;
            iArr[20] = 1711302399;
            iArr[21] = -8355585;
            iArr[22] = 6737151;
            iArr[23] = -858980353;
            iArr[24] = 33023;
            iArr[25] = -16711681;
            iArr[26] = -65281;
            iArr[27] = 16777215;
            iArr[28] = -2147450625;
            iArr[29] = -2147483393;
            iArr[30] = 8421631;
            iArr[31] = 65535;
            iArr[32] = 13434879;
            iArr[33] = -855638017;
            iArr[34] = -855651073;
            iArr[35] = -26113;
            iArr[36] = -1714618369;
            iArr[37] = -6697729;
            iArr[38] = -862322689;
            iArr[39] = -3368449;
            iArr[40] = 862388223;
            iArr[41] = 869059839;
            iArr[42] = -1714683649;
            iArr[43] = -3407617;
            iArr[44] = -6749953;
            iArr[45] = -10092289;
            iArr[46] = 1718000127;
            iArr[47] = -1768515841;
            iArr[48] = 3368703;
            iArr[49] = 865691391;
            iArr[50] = 3342591;
            iArr[51] = 858980607;
            iArr[52] = -1724710657;
            iArr[53] = -1724684545;
            iArr[54] = 859019775;
            iArr[55] = 858993663;
            colorCache = iArr;
        }
        return iArr;
    }

    public final ArrayRef getFontByIndex(char index) {
        return (ArrayRef) CurrencySymbols.itemAt((NodeArray) this.fontMap, index);
    }

    /**
     * Scans borderMap in order and returns the series of the first entry whose rule index equals
     * c. It returns null when none matches or the list is empty; every entry must carry a non-null
     * series.
     */
    public final ColorScaleRecord getBorderByChar(char c) {
        ColorScaleRecord colorScaleRecord = null;
        int sizeOrZero = CurrencySymbols.sizeOrZero((NodeArray) this.borderMap);
        for (int i = 0; i < sizeOrZero; i++) {
            SeriesRef seriesRef = (SeriesRef) CurrencySymbols.itemAtRaw(this.borderMap, i);
            if (seriesRef.series.getRuleIndex() == c) {
                colorScaleRecord = seriesRef.series;
                break;
            }
        }
        return colorScaleRecord;
    }

    public final StringRef getColorByIndex(char index) {
        return (StringRef) CurrencySymbols.itemAt((NodeArray) this.colorMap, index);
    }

    /**
     * Adds option to bitMap and returns the list size before it was added. When the list already
     * holds exactly four entries, a null goes in first, so the option follows it and 5 is
     * returned; with 0 to 3 entries the result is 0 to 3.
     */
    public final int addBitEntry(Options option) {
        int sizeOrZero = CurrencySymbols.sizeOrZero((NodeArray) this.bitMap);
        if (sizeOrZero == 4) {
            CurrencySymbols.addItem(this.bitMap, (RefCountedObject) null, true);
            sizeOrZero++;
        }
        CurrencySymbols.addItem(this.bitMap, option, false);
        return sizeOrZero;
    }

    public final Options getBitByIndex(char index) {
        return (Options) CurrencySymbols.itemAt((NodeArray) this.bitMap, index);
    }

    /**
     * Maps a color index to a packed int. '@' (64) and 'A' (65) give fixed codes, and indexes 0 to
     * 7 come straight from the palette. Higher indexes are shifted down by 8 and read from
     * fontData when it is set, otherwise from the palette. Any out-of-range lookup yields 255.
     * Example: with no fontData, index 10 gives palette[2], while index 70 gives c = 62, past the
     * 56 entries, so 255.
     */
    public final int getColorCode(char index) {
        if (index == '@') {
            return 255;
        }
        if (index == 'A') {
            return -256;
        }
        int[] colorPalette = getColorPalette();
        if (index < '\b') {
            return colorPalette[index];
        }
        char c = (char) (index - 8);
        if (this.fontData == null) {
            // '8' is char 56, the palette length, so c stays inside the table.
            if (c >= '8') {
                return 255;
            }
            return colorPalette[c];
        } else if (this.fontData.length < 2 || c >= ((char) (((this.fontData[0] & 255) + ((this.fontData[1] & 255) << 8)) & 65535)) || 2 + (c << 2) + 4 > this.fontData.length) {
            return 255;
        } else {
            // Custom palette: 16-bit count, then 4-byte entries read as R, G, B and packed as 0xRRGGBBFF
            int i = c << 2;
            int color = (this.fontData[2 + i] & 255) + ((this.fontData[2 + i + 1] & 255) << 8) + ((this.fontData[2 + i + 2] & 255) << 16) + ((this.fontData[2 + i + 3] & 255) << 24);
            // The fourth byte is dropped and the low byte is forced to 255; bytes 0x12, 0x34,
            // 0x56, 0x00 give 0x123456FF.
            return ((color & 255) << 24) | (((color >>> 8) & 255) << 16) | (((color >>> 16) & 255) << 8) | 255;
        }
    }

    /**
     * Same mapping and table checks as getColorCode. bl is cleared first and set true only for '@'
     * and 'A', so callers can tell the two fixed codes apart from palette or table results.
     */
    public final int getColorCodeWithFlag(char index, BoolFlag bl) {
        bl.value = false;
        if (index == '@') {
            bl.value = true;
            return 255;
        } else if (index == 'A') {
            bl.value = true;
            return -256;
        } else {
            int[] colorPalette = getColorPalette();
            if (index < '\b') {
                return colorPalette[index];
            }
            char c = (char) (index - 8);
            if (this.fontData == null) {
                if (c >= '8') {
                    return 255;
                }
                return colorPalette[c];
            } else if (this.fontData.length < 2 || c >= ((char) (((this.fontData[0] & 255) + ((this.fontData[1] & 255) << 8)) & 65535)) || 2 + (c << 2) + 4 > this.fontData.length) {
                return 255;
            } else {
                int i = c << 2;
                int color = (this.fontData[2 + i] & 255) + ((this.fontData[2 + i + 1] & 255) << 8) + ((this.fontData[2 + i + 2] & 255) << 16) + ((this.fontData[2 + i + 3] & 255) << 24);
                return ((color & 255) << 24) | (((color >>> 8) & 255) << 16) | (((color >>> 16) & 255) << 8) | 255;
            }
        }
    }

    /**
     * Delegates to EscherUtil and uses no state of this object.
     */
    public static int getBorderStyleIndex(BorderStyle2 value) {
        return EscherUtil.toBorderIndex(value);
    }

    /**
     * Reads entry index of borderData into col, row and texta and returns true. The outputs are
     * zeroed first, so when index is negative, at or past the stored count, or would overrun the
     * array, they read 0 and false is returned.
     */
    public final boolean getTriplet(int index, CharHolder col, CharHolder row, CharHolder texta) {
        boolean found = false;
        col.value = 0;
        row.value = 0;
        texta.value = 0;
        // Table layout: 16-bit count, then 6-byte entries of three 16-bit little-endian values
        if (this.borderData != null && this.borderData.length >= 2 && index >= 0 && index < ((char) (((this.borderData[0] & 255) + ((this.borderData[1] & 255) << 8)) & 65535)) && 2 + (index * 6) + 6 <= this.borderData.length) {
            // Entries start after the two count bytes, so index 1 covers bytes 8 to 13; each value
            // has its low byte first.
            int i = 2 + (index * 6);
            char first = (char) (((this.borderData[i + 1] & 255) << 8) + (this.borderData[i] & 255));
            char second = (char) (((this.borderData[i + 2 + 1] & 255) << 8) + (this.borderData[i + 2] & 255));
            char third = (char) (((this.borderData[i + 4 + 1] & 255) << 8) + (this.borderData[i + 4] & 255));
            char colValue = first;
            col.value = colValue;
            char rowValue = second;
            row.value = rowValue;
            char textValue = third;
            texta.value = textValue;
            found = true;
        }
        return found;
    }

    /**
     * True when linkMap has a non-null entry at index.
     */
    public final boolean hasLink(char index) {
        boolean found = false;
        if (((TextRunHolder) CurrencySymbols.itemAt((NodeArray) this.linkMap, index)) != null) {
            found = true;
        }
        return found;
    }

    /**
     * Returns the earliest added range whose bounds contain the point, with both ends inclusive,
     * or null. The row bounds are bytes read as 0 to 255, so a typeB of (byte) 0xFF still covers
     * row 255.
     */
    public final PictureRecordData findRange(char col, char row) {
        PictureRecordData pictureRecordData = null;
        int sizeOrZero = CurrencySymbols.sizeOrZero((NodeArray) this.rangeMap);
        for (int i = 0; i < sizeOrZero; i++) {
            PictureRecordData candidate = (PictureRecordData) CurrencySymbols.itemAtRaw(this.rangeMap, i);
            if (candidate.firstChar <= col && col <= candidate.secondChar) {
                if ((candidate.typeA & 0xFF) <= row && row <= (candidate.typeB & 0xFF)) {
                    pictureRecordData = candidate;
                    break;
                }
            }
        }
        return pictureRecordData;
    }

    /**
     * Builds a range record and appends it to rangeMap. flag is both the stored length and the
     * number of bytes copied from data starting at offset 10, so data must hold at least 10 + flag
     * bytes; for example, flag 4 copies data[10..13].
     */
    public final void addRange(char firstChar, char secondChar, byte typeA, byte typeB, byte[] data, int size, char flag, int count) {
        PictureRecordData pictureRecordData = new PictureRecordData();
        pictureRecordData.firstChar = firstChar;
        pictureRecordData.secondChar = secondChar;
        pictureRecordData.typeA = typeA;
        pictureRecordData.typeB = typeB;
        pictureRecordData.flag = flag;
        pictureRecordData.data = new byte[pictureRecordData.flag];
        ArrayUtil.copyBytesAt(pictureRecordData.data, 0, data, 10, pictureRecordData.flag);
        pictureRecordData.count = count;
        CurrencySymbols.addItem(this.rangeMap, pictureRecordData, false);
    }

    /**
     * Removes the first entry that is the same object as pictureRecordData, compared by identity
     * rather than equals; it does nothing when the record is not in the list.
     */
    public final void removeRange(PictureRecordData pictureRecordData) {
        int sizeOrZero = CurrencySymbols.sizeOrZero((NodeArray) this.rangeMap);
        int i = 0;
        int position = 0;
        while (position < sizeOrZero) {
            if (((PictureRecordData) CurrencySymbols.itemAtRaw(this.rangeMap, position)) == pictureRecordData) {
                CurrencySymbols.takeItem(this.rangeMap, i, true);
                return;
            }
            position++;
            i++;
        }
    }

    /**
     * Checks only extraData for null; extraCount plays no part.
     */
    public final boolean hasExtraData() {
        if (this.extraData != null) {
            return true;
        }
        return false;
    }
}
