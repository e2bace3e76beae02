package app.sheet;

final class DataField extends RefCountedObject {
    public int state;
    private WorksheetCells owner = null;
    public char type = '\u0000';
    private TripleWriter blankRecord = null;
    public StyleFlags boolErrRecord = null;
    private IntValueRecord labelSstRecord = null;
    private NumericAtom numberRecord = null;
    private ColorStyleEntry rkRecord = null;
    public Table5 formulaRecord = null;

    public DataField(WorksheetCells newOwner, char newType) {
        this.state = CellKind.BLANK;
        this.owner = newOwner;
        this.type = newType;
        switch (this.type) {
            case '\u0006':
                this.state = CellKind.FORMULA;
                break;
            case 'ý':
                this.state = CellKind.LABEL_SST;
                break;
            case 513:
                this.state = CellKind.BLANK;
                break;
            case 515:
                this.state = CellKind.NUMBER;
                break;
            case 517:
                this.state = CellKind.BOOL_ERR;
                break;
            case 638:
                this.state = CellKind.RK;
                break;
        }
        this.blankRecord = null;
        this.boolErrRecord = null;
        this.labelSstRecord = null;
        this.numberRecord = null;
        this.rkRecord = null;
        this.formulaRecord = null;
    }

    @Override
    public final void onRelease() {
        if (this.blankRecord != null) {
            this.blankRecord.release();
            this.blankRecord = null;
        }
        if (this.boolErrRecord != null) {
            this.boolErrRecord.release();
            this.boolErrRecord = null;
        }
        if (this.labelSstRecord != null) {
            this.labelSstRecord.release();
            this.labelSstRecord = null;
        }
        if (this.numberRecord != null) {
            this.numberRecord.release();
            this.numberRecord = null;
        }
        if (this.rkRecord != null) {
            this.rkRecord.release();
            this.rkRecord = null;
        }
        if (this.formulaRecord != null) {
            this.formulaRecord.release();
            this.formulaRecord = null;
        }
    }

    public final void initTriple(char x, char y, char record) {
        CharTriple triple = null;
        switch (this.type) {
            case '\u0006':
                this.formulaRecord = new Table5();
                triple = this.formulaRecord.state;
                break;
            case 'ý':
                this.labelSstRecord = new IntValueRecord();
                triple = this.labelSstRecord;
                break;
            case 513:
                this.blankRecord = new TripleWriter();
                triple = this.blankRecord;
                break;
            case 515:
                this.numberRecord = new NumericAtom();
                triple = this.numberRecord;
                break;
            case 517:
                this.boolErrRecord = new StyleFlags();
                triple = this.boolErrRecord;
                break;
            case 638:
                this.rkRecord = new ColorStyleEntry();
                triple = this.rkRecord;
                break;
        }
        if (triple != null) {
            triple.setFirst(x);
            triple.setSecond(y);
            triple.setThird(record);
        }
    }

    public final boolean readRecord(WorksheetCells sheet, Cursor2 cr, BinaryReader in, int recLen) {
        boolean result = false;
        switch (this.type) {
            case '\u0006':
                this.formulaRecord = new Table5();
                result = this.formulaRecord.readHeader(sheet, cr, in, recLen);
                break;
            case 'ý':
                this.labelSstRecord = new IntValueRecord();
                result = this.labelSstRecord.readRecordData(cr, in, recLen);
                break;
            case 513:
                this.blankRecord = new TripleWriter();
                result = this.blankRecord.readRecordData(cr, in, recLen);
                break;
            case 515:
                this.numberRecord = new NumericAtom();
                result = this.numberRecord.readRecordData(cr, in, recLen);
                break;
            case 517:
                this.boolErrRecord = new StyleFlags();
                result = this.boolErrRecord.readRecordData(cr, in, recLen);
                break;
            case 638:
                this.rkRecord = new ColorStyleEntry();
                result = this.rkRecord.readRecordData(cr, in, recLen);
                break;
        }
        return result;
    }

    public final void initFromRange(CharRangeTable range, char index) {
        char first = range.createBody();
        char second = (char) (range.getMinChar() + index);
        char third = range.indexes[index];
        this.blankRecord = new TripleWriter();
        this.blankRecord.writeTriplet(first, second, third);
    }

    public final void initFromMapRange(CharRangeMapTable range, char index) {
        char first = range.createBody();
        char second = (char) (range.getMinChar() + index);
        char third = range.indexes[index];
        RkNumber number = range.getCellRange(index);
        this.rkRecord = new ColorStyleEntry();
        this.rkRecord.set(first, second, third, number);
    }

    public final char getSecond() {
        char value = 0;
        switch (this.type) {
            case '\u0006':
                value = this.formulaRecord.state.getSecond();
                break;
            case 'ý':
                value = this.labelSstRecord.getSecond();
                break;
            case 513:
                value = this.blankRecord.getSecond();
                break;
            case 515:
                value = this.numberRecord.getSecond();
                break;
            case 517:
                value = this.boolErrRecord.getSecond();
                break;
            case 638:
                value = this.rkRecord.getSecond();
                break;
        }
        return value;
    }

    public final char getFirst() {
        char value = 0;
        switch (this.type) {
            case '\u0006':
                value = this.formulaRecord.state.getFirst();
                break;
            case 'ý':
                value = this.labelSstRecord.getFirst();
                break;
            case 513:
                value = this.blankRecord.getFirst();
                break;
            case 515:
                value = this.numberRecord.getFirst();
                break;
            case 517:
                value = this.boolErrRecord.getFirst();
                break;
            case 638:
                value = this.rkRecord.getFirst();
                break;
        }
        return value;
    }

    public final void setSecond(char value) {
        switch (this.type) {
            case '\u0006':
                this.formulaRecord.state.setSecond(value);
                return;
            case 'ý':
                this.labelSstRecord.setSecond(value);
                return;
            case 513:
                this.blankRecord.setSecond(value);
                return;
            case 515:
                this.numberRecord.setSecond(value);
                return;
            case 517:
                this.boolErrRecord.setSecond(value);
                return;
            case 638:
                this.rkRecord.setSecond(value);
                return;
            default:
                return;
        }
    }

    public final void setFirst(char value) {
        switch (this.type) {
            case '\u0006':
                this.formulaRecord.state.setFirst(value);
                return;
            case 'ý':
                this.labelSstRecord.setFirst(value);
                return;
            case 513:
                this.blankRecord.setFirst(value);
                return;
            case 515:
                this.numberRecord.setFirst(value);
                return;
            case 517:
                this.boolErrRecord.setFirst(value);
                return;
            case 638:
                this.rkRecord.setFirst(value);
                return;
            default:
                return;
        }
    }

    public final char getThird() {
        char value = 0;
        switch (this.type) {
            case '\u0006':
                value = this.formulaRecord.state.getThird();
                break;
            case 'ý':
                value = this.labelSstRecord.getThird();
                break;
            case 513:
                value = this.blankRecord.getThird();
                break;
            case 515:
                value = this.numberRecord.getThird();
                break;
            case 517:
                value = this.boolErrRecord.getThird();
                break;
            case 638:
                value = this.rkRecord.getThird();
                break;
        }
        return value;
    }

    public final void setThird(char value) {
        switch (this.type) {
            case '\u0006':
                this.formulaRecord.state.setThird(value);
                return;
            case 'ý':
                this.labelSstRecord.setThird(value);
                return;
            case 513:
                this.blankRecord.setThird(value);
                return;
            case 515:
                this.numberRecord.setThird(value);
                return;
            case 517:
                this.boolErrRecord.setThird(value);
                return;
            case 638:
                this.rkRecord.setThird(value);
                return;
            default:
                return;
        }
    }

    public final double getNumberValue() {
        return this.type == '\u0203' ? this.numberRecord.createBody() : this.rkRecord.number.getValue();
    }

    public final void setNumber(double value) {
        setState(CellKind.NUMBER);
        this.numberRecord.setValue(value);
    }

    public final TextBuffer3 getName() {
        return this.owner.owner.getNameAt(this.labelSstRecord.body());
    }

    public final void setText(TextBuffer3 value) {
        setState(CellKind.LABEL_SST);
        this.labelSstRecord.setValue(this.owner.owner.getNameIndex(value));
    }

    public final void setVisibleFlag(boolean visible) {
        setState(CellKind.BOOL_ERR);
        this.boolErrRecord.setVisible(visible);
    }

    public final void setErrorType(BoolErrCode code) {
        setState(CellKind.BOOL_ERR);
        this.boolErrRecord.setType(code);
    }

    public final boolean write(WorksheetCells sheet, Cursor2 cr, AlignedReader out) {
        boolean result = false;
        switch (this.type) {
            case '\u0006':
                result = this.formulaRecord.write(sheet, cr, out);
                break;
            case 'ý':
                result = this.labelSstRecord.writeCharData(this.type, cr, out);
                break;
            case 513:
                result = this.blankRecord.writeCharData(this.type, cr, out);
                break;
            case 515:
                result = this.numberRecord.writeCharData(this.type, cr, out);
                break;
            case 517:
                result = this.boolErrRecord.writeCharData(this.type, cr, out);
                break;
            case 638:
                result = this.rkRecord.writeCharData(this.type, cr, out);
                break;
        }
        return result;
    }

    public final StyleState getValueRef() {
        StyleState result = null;
        if (this.formulaRecord != null) {
            result = this.formulaRecord.build(this.owner);
        }
        return result;
    }

    public final boolean setStyle(StyleState value) {
        setState(CellKind.FORMULA);
        boolean selected = this.formulaRecord.select(this.owner, value);
        if (!selected) {
            setText(value.getCaption());
        }
        return selected;
    }

    public final int getCount() {
        int count = 0;
        if (this.formulaRecord != null) {
            count = this.formulaRecord.version;
        }
        return count;
    }

    public final void clearValue() {
        if (this.formulaRecord != null) {
            this.formulaRecord.reset();
        }
    }

    public final void setState(int newState) {
        if (newState != this.state) {
            this.state = newState;
            char first = getFirst();
            char second = getSecond();
            char third = getThird();
            if (this.blankRecord != null) {
                this.blankRecord.release();
                this.blankRecord = null;
            }
            if (this.boolErrRecord != null) {
                this.boolErrRecord.release();
                this.boolErrRecord = null;
            }
            if (this.labelSstRecord != null) {
                this.labelSstRecord.release();
                this.labelSstRecord = null;
            }
            if (this.numberRecord != null) {
                this.numberRecord.release();
                this.numberRecord = null;
            }
            if (this.rkRecord != null) {
                this.rkRecord.release();
                this.rkRecord = null;
            }
            if (this.formulaRecord != null) {
                this.formulaRecord.release();
                this.formulaRecord = null;
            }
            // Map the new cell kind to its record type.
            switch (RecordTypeMap2.switchMap[newState - 1]) {
                case 1:
                    this.type = (char) 513;
                    break;
                case 2:
                    this.type = (char) 517;
                    break;
                case 3:
                    this.type = (char) 253;
                    break;
                case 4:
                    this.type = (char) 515;
                    break;
                case 5:
                    this.type = (char) 638;
                    break;
                case 6:
                    this.type = '\u0006';
                    break;
            }
            initTriple(first, second, third);
        }
    }
}
