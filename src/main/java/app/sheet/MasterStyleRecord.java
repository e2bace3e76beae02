package app.sheet;

/**
 * RT_TextMasterStyleAtom record. Contains up to five StyleRun entries.
 */
final class MasterStyleRecord extends RecordBase {
    public char runCount = '\u0000';
    public StyleRun run1 = null;
    public StyleRun run2 = null;
    public StyleRun run3 = null;
    public StyleRun run4 = null;
    public StyleRun run5 = null;

    public MasterStyleRecord() {
        super((byte) 0, '\0', (char) RecordType2.RT_TextMasterStyleAtom.code);
        this.runCount = '\u0000';
        this.run1 = null;
        this.run2 = null;
        this.run3 = null;
        this.run4 = null;
        this.run5 = null;
    }

    @Override
    public void onRelease() {
        if (this.run1 != null) {
            this.run1.release();
            this.run1 = null;
        }
        if (this.run2 != null) {
            this.run2.release();
            this.run2 = null;
        }
        if (this.run3 != null) {
            this.run3.release();
            this.run3 = null;
        }
        if (this.run4 != null) {
            this.run4.release();
            this.run4 = null;
        }
        if (this.run5 != null) {
            this.run5.release();
            this.run5 = null;
        }
    }

    @Override // app.sheet.RecordNode
    public boolean acceptsWith(ByteArrayStream byteSlice, IdCounter oleReadWriteObject) {
        boolean result = true;
        ShapeTable destData = (ShapeTable) oleReadWriteObject;
        this.runCount = CurrencySymbols.readChar(byteSlice);
        if (this.runCount > 0) {
            destData.anchor = this;
            this.run1 = new StyleRun();
            result = this.run1.readRecord(byteSlice, destData);
            if (this.runCount > 1) {
                this.run2 = new StyleRun();
                result = result && this.run2.readRecord(byteSlice, destData);
                if (this.runCount > 2) {
                    this.run3 = new StyleRun();
                    result = result && this.run3.readRecord(byteSlice, destData);
                    if (this.runCount > 3) {
                        this.run4 = new StyleRun();
                        result = result && this.run4.readRecord(byteSlice, destData);
                        if (this.runCount > 4) {
                            this.run5 = new StyleRun();
                            result = result && this.run5.readRecord(byteSlice, destData);
                        }
                    }
                }
            }
        }
        return result;
    }

    @Override // app.sheet.RecordNode
    public int getMode() {
        int size = super.getMode();
        int total = size + 2;
        if (this.run1 != null) {
            int withRun1 = total + this.run1.getSize();
            if (this.run2 != null) {
                int withRun2 = withRun1 + this.run2.getSize();
                if (this.run3 != null) {
                    int withRun3 = withRun2 + this.run3.getSize();
                    if (this.run4 != null) {
                        int withRun4 = withRun3 + this.run4.getSize();
                        if (this.run5 != null) {
                            return withRun4 + this.run5.getSize();
                        }
                        return withRun4;
                    }
                    return withRun3;
                }
                return withRun2;
            }
            return withRun1;
        }
        return total;
    }

    @Override // app.sheet.RecordNode
    public boolean isEligibleWith(BufferStream oleDataPacket, IdCounter oleReadWriteObject) {
        ShapeTable sourceData = (ShapeTable) oleReadWriteObject;
        this.runCount = '\u0000';
        if (this.run1 != null) {
            this.runCount = (char) (this.runCount + 1);
            if (this.run2 != null) {
                this.runCount = (char) (this.runCount + 1);
                if (this.run3 != null) {
                    this.runCount = (char) (this.runCount + 1);
                    if (this.run4 != null) {
                        this.runCount = (char) (this.runCount + 1);
                        if (this.run5 != null) {
                            this.runCount = (char) (this.runCount + 1);
                        }
                    }
                }
            }
        }
        boolean result = CurrencySymbols.writeChar(oleDataPacket, this.runCount);
        sourceData.anchor = this;
        if (this.run1 != null) {
            result = result && this.run1.writeRecord(oleDataPacket, sourceData);
            if (this.run2 != null) {
                result = result && this.run2.writeRecord(oleDataPacket, sourceData);
                if (this.run3 != null) {
                    result = result && this.run3.writeRecord(oleDataPacket, sourceData);
                    if (this.run4 != null) {
                        result = result && this.run4.writeRecord(oleDataPacket, sourceData);
                        if (this.run5 != null) {
                            return result && this.run5.writeRecord(oleDataPacket, sourceData);
                        }
                        return result;
                    }
                    return result;
                }
                return result;
            }
            return result;
        }
        return result;
    }

    public StyleRun getRun(int n) {
        StyleRun result = null;
        if (n < this.runCount) {
            switch (n) {
                case 0:
                    result = this.run1;
                    break;
                case 1:
                    result = this.run2;
                    break;
                case 2:
                    result = this.run3;
                    break;
                case 3:
                    result = this.run4;
                    break;
                case 4:
                    result = this.run5;
                    break;
            }
        }
        return result;
    }
}
