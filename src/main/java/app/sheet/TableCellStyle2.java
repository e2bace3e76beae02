package app.sheet;

final class TableCellStyle2 extends RecordNode {
    private char topBorder;
    private char leftBorder;
    private byte verticalAlign;
    private byte horizontalAlign;
    private char shadingPattern;
    private short indentLevel;
    private char textDirection;
    private short rightBorder;
    private char flags= '\0';

    public final char getTopBorder() {
        return this.topBorder;
    }

    public final void setTopBorder(char topBorder) {
        this.topBorder = topBorder;
    }

    public final char getLeftBorder() {
        return this.leftBorder;
    }

    public final void setLeftBorder(char leftBorder) {
        this.leftBorder = leftBorder;
    }

    public final byte getVerticalAlign() {
        return this.verticalAlign;
    }

    public final void setVerticalAlign(byte verticalAlign) {
        this.verticalAlign = verticalAlign;
    }

    public final byte getHorizontalAlign() {
        return this.horizontalAlign;
    }

    public final void setHorizontalAlign(byte horizontalAlign) {
        this.horizontalAlign = horizontalAlign;
    }

    public final char getShadingPattern() {
        return this.shadingPattern;
    }

    public final void setShadingPattern(char shadingPattern) {
        this.shadingPattern = shadingPattern;
    }

    public final short getIndentLevel() {
        return this.indentLevel;
    }

    public final void setIndentLevel(short indentLevel) {
        this.indentLevel = indentLevel;
    }

    public final char getTextDirection() {
        return this.textDirection;
    }

    public final void setTextDirection(char textDirection) {
        this.textDirection = textDirection;
    }

    public final short getRightBorder() {
        return this.rightBorder;
    }

    public final void setRightBorder(short rightBorder) {
        this.rightBorder = rightBorder;
    }

    public TableCellStyle2() {
        this.topBorder = '\u0000';
        this.leftBorder = '\u0000';
        this.verticalAlign = 0;
        this.horizontalAlign = 0;
        this.shadingPattern = '\u0000';
        this.indentLevel = 0;
        this.textDirection = '\u0000';
        this.rightBorder = 0;
        this.flags = 0;
    }

    @Override
    public final void dispose() {
    }

    @Override
    public final boolean readRecordData(Cursor2 cursor, BinaryReader input, int length) {
        this.topBorder = CurrencySymbols.readCharValue(input);
        this.leftBorder = CurrencySymbols.readCharValue(input);
        this.verticalAlign = CurrencySymbols.readByte(input);
        this.horizontalAlign = CurrencySymbols.readByte(input);
        flags = CurrencySymbols.readCharSecond(input);
        this.shadingPattern = CurrencySymbols.readCharValue(input);
        this.indentLevel = CurrencySymbols.readShort(input);
        this.textDirection = CurrencySymbols.readCharValue(input);
        this.rightBorder = CurrencySymbols.readShort(input);
        return true;
    }

    @Override
    public final int lengthFor(Cursor2 cursor) {
        return 16;
    }

    @Override
    public final boolean writeData(Cursor2 cursor, AlignedReader output) {
        boolean success = CurrencySymbols.writeCharValue(output, this.topBorder);
        int proceed;
        if (success) {
            success = CurrencySymbols.writeCharValue(output, this.leftBorder);
            proceed = success ? 1 : 0;
        } else {
            proceed = 0;
        }

        if (proceed != 0) {
            success = CurrencySymbols.writeByte(output, this.verticalAlign);
            proceed = success ? 1 : 0;
        } else {
            proceed = 0;
        }

        if (proceed != 0) {
            success = CurrencySymbols.writeByte(output, this.horizontalAlign);
            proceed = success ? 1 : 0;
        } else {
            proceed = 0;
        }

        if (proceed != 0) {
            success = CurrencySymbols.writeCharSecond(output, (char) (flags | 1));
            proceed = success ? 1 : 0;
        } else {
            proceed = 0;
        }

        if (proceed != 0) {
            success = CurrencySymbols.writeCharValue(output, this.shadingPattern);
            proceed = success ? 1 : 0;
        } else {
            proceed = 0;
        }

        if (proceed != 0) {
            success = CurrencySymbols.writeShort(output, this.indentLevel);
            proceed = success ? 1 : 0;
        } else {
            proceed = 0;
        }

        if (proceed != 0) {
            success = CurrencySymbols.writeCharValue(output, this.textDirection);
            proceed = success ? 1 : 0;
        } else {
            proceed = 0;
        }

        if (proceed != 0) {
            success = CurrencySymbols.writeShort(output, this.rightBorder);
        }

        return success;
    }

    public final boolean hasFlag(char flag) {
        return (this.flags & flag) == flag;
    }

    public final void addFlag(char flag, boolean add) {
        if (add) {
            this.flags = (char) (this.flags | flag);
        } else {
            this.flags = (char) (this.flags & ~flag);
        }
    }
}
