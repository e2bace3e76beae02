/*
 * Reads, sizes and writes a master style record made of a two-byte level count followed by that
 * many TextDefaults10Data entries, capped at five. A count of n fills level1 to level n, and each
 * of the three methods tests the same count thresholds in the same order, so levelCount must match
 * the levels that are present. onRelease releases every level that was created.
 */
package app.sheet;

/**
 * RT_TextMasterStyle10Atom record with up to five TextDefaults10Data entries.
 */
final class MasterStyle10Record extends RecordBase {
    /**
     * Read from the stream and written back unchanged; a value above 5 still yields only five
     * levels, but is written back as read.
     */
    private char levelCount = '\0';
    private TextDefaults10Data level1 = null;
    private TextDefaults10Data level2 = null;
    private TextDefaults10Data level3 = null;
    private TextDefaults10Data level4 = null;
    private TextDefaults10Data level5 = null;

    public MasterStyle10Record() {
        super((byte) 0, '\0', (char) RecordType2.RT_TextMasterStyle10Atom.code);
        this.levelCount = '\0';
        this.level1 = null;
        this.level2 = null;
        this.level3 = null;
        this.level4 = null;
        this.level5 = null;
    }

    @Override
    public void onRelease() {
        if (this.level1 != null) {
            this.level1.release();
            this.level1 = null;
        }
        if (this.level2 != null) {
            this.level2.release();
            this.level2 = null;
        }
        if (this.level3 != null) {
            this.level3.release();
            this.level3 = null;
        }
        if (this.level4 != null) {
            this.level4.release();
            this.level4 = null;
        }
        if (this.level5 != null) {
            this.level5.release();
            this.level5 = null;
        }
    }

    /**
     * The count comes first, then each level in turn, e.g. a count of 3 reads level1 to level3.
     * level1's result replaces the initial true. If a read fails, the && still creates the later
     * levels but does not read them.
     */
    @Override // app.sheet.RecordNode
    public boolean acceptsWith(ByteArrayStream byteSlice, IdCounter oleReadWriteObject) {
        boolean result = true;
        ShapeTable destData = (ShapeTable) oleReadWriteObject;
        // Any value above zero is accepted; zero leaves every level null and the method returns
        // true.
        this.levelCount = CurrencySymbols.readChar(byteSlice);
        if (this.levelCount > 0) {
            this.level1 = new TextDefaults10Data();
            result = this.level1.read(byteSlice, destData);
        }
        if (this.levelCount > 1) {
            this.level2 = new TextDefaults10Data();
            result = result && this.level2.read(byteSlice, destData);
        }
        if (this.levelCount > 2) {
            this.level3 = new TextDefaults10Data();
            result = result && this.level3.read(byteSlice, destData);
        }
        if (this.levelCount > 3) {
            this.level4 = new TextDefaults10Data();
            result = result && this.level4.read(byteSlice, destData);
        }
        if (this.levelCount > 4) {
            this.level5 = new TextDefaults10Data();
            result = result && this.level5.read(byteSlice, destData);
        }
        return result;
    }

    /**
     * Sums the base size, 2 bytes for the count and the size of each level below levelCount; with
     * a count of 2 this is base + 2 + level1 + level2. A level that is null under the count
     * throws.
     */
    @Override // app.sheet.RecordNode
    public int getMode() {
        int size = super.getMode();
        int total = size + 2;
        if (this.levelCount > 0) {
            total += this.level1.getSize();
        }
        if (this.levelCount > 1) {
            total += this.level2.getSize();
        }
        if (this.levelCount > 2) {
            total += this.level3.getSize();
        }
        if (this.levelCount > 3) {
            total += this.level4.getSize();
        }
        if (this.levelCount > 4) {
            return total + this.level5.getSize();
        }
        return total;
    }

    /**
     * Writes the stored count as it is rather than counting non-null levels, so a caller that adds
     * or removes a level must keep levelCount in step. A failed write skips the writes after it.
     */
    @Override // app.sheet.RecordNode
    public boolean isEligibleWith(BufferStream oleDataPacket, IdCounter oleReadWriteObject) {
        ShapeTable sourceData = (ShapeTable) oleReadWriteObject;
        boolean result = CurrencySymbols.writeChar(oleDataPacket, this.levelCount);
        if (this.levelCount > 0) {
            result = result && this.level1.write(oleDataPacket, sourceData);
        }
        if (this.levelCount > 1) {
            result = result && this.level2.write(oleDataPacket, sourceData);
        }
        if (this.levelCount > 2) {
            result = result && this.level3.write(oleDataPacket, sourceData);
        }
        if (this.levelCount > 3) {
            result = result && this.level4.write(oleDataPacket, sourceData);
        }
        if (this.levelCount > 4) {
            return result && this.level5.write(oleDataPacket, sourceData);
        }
        return result;
    }
}
