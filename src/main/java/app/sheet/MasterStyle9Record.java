package app.sheet;

/**
 * RT_TextMasterStyle9Atom record with up to five StyleLevelEntry entries.
 */
final class MasterStyle9Record extends RecordBase {
    private char levelCount = 0;
    private StyleLevelEntry level1 = null;
    private StyleLevelEntry level2 = null;
    private StyleLevelEntry level3 = null;
    private StyleLevelEntry level4 = null;
    private StyleLevelEntry level5 = null;

    public MasterStyle9Record() {
        super((byte) 0, '\0', (char) RecordType2.RT_TextMasterStyle9Atom.code);
        this.levelCount = '\u0000';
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

    @Override // app.sheet.RecordNode
    public boolean acceptsWith(ByteArrayStream byteSlice, IdCounter oleReadWriteObject) {
        boolean result = true;
        ShapeTable destData = (ShapeTable) oleReadWriteObject;
        this.levelCount = CurrencySymbols.readChar(byteSlice);
        if (this.levelCount > 0) {
            this.level1 = new StyleLevelEntry();
            result = this.level1.readRecord(byteSlice, destData);
        }
        if (this.levelCount > 1) {
            this.level2 = new StyleLevelEntry();
            result = result && this.level2.readRecord(byteSlice, destData);
        }
        if (this.levelCount > 2) {
            this.level3 = new StyleLevelEntry();
            result = result && this.level3.readRecord(byteSlice, destData);
        }
        if (this.levelCount > 3) {
            this.level4 = new StyleLevelEntry();
            result = result && this.level4.readRecord(byteSlice, destData);
        }
        if (this.levelCount > 4) {
            this.level5 = new StyleLevelEntry();
            result = result && this.level5.readRecord(byteSlice, destData);
        }
        return result;
    }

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

    @Override // app.sheet.RecordNode
    public boolean isEligibleWith(BufferStream oleDataPacket, IdCounter oleReadWriteObject) {
        ShapeTable sourceData = (ShapeTable) oleReadWriteObject;
        boolean result = CurrencySymbols.writeChar(oleDataPacket, this.levelCount);
        if (this.levelCount > 0) {
            result = result && this.level1.writeRecord(oleDataPacket, sourceData);
        }
        if (this.levelCount > 1) {
            result = result && this.level2.writeRecord(oleDataPacket, sourceData);
        }
        if (this.levelCount > 2) {
            result = result && this.level3.writeRecord(oleDataPacket, sourceData);
        }
        if (this.levelCount > 3) {
            result = result && this.level4.writeRecord(oleDataPacket, sourceData);
        }
        if (this.levelCount > 4) {
            return result && this.level5.writeRecord(oleDataPacket, sourceData);
        }
        return result;
    }
}
