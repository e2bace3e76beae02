/*
 * Reads, writes and prints the constant array of an array formula. read fills cells with one list
 * per column index, each holding one typed cell value per row index. match writes the counts and
 * cells back in the same order, and createBody joins the printed cell values into text enclosed in
 * braces. The two stored counts are one less than the real sizes, because every loop runs up to
 * and including them. onRelease passes the nested cell values to releaseNested, then releases and
 * clears the outer list.
 */
package app.sheet;

final class ArrayFormula
        extends RecordNode {
    /**
     * Highest row index, not the row count: a value of 1 means two rows per chain.
     */
    public byte rowCount = 0;
    /**
     * Highest column index; like rowCount, it is one less than the number of chains.
     */
    public char colCount = 0;
    public ObjectList cells = null;

    public ArrayFormula() {
        super();
        rowCount = 0;
        colCount = 0;
        cells = null;
    }

    @Override
    public final void onRelease() {
        CurrencySymbols.releaseNested(cells);
        if (null != cells) {
            cells.release();
            cells = null;
        }
    }

    public final boolean read(BinaryReader reader) {
        boolean ok = true;
        this.rowCount = CurrencySymbols.readByte(reader);
        this.colCount = CurrencySymbols.readCharValue(reader);
        this.cells = CurrencySymbols.newEmptyList();
        char x;
        // With colCount 2 and rowCount 1, this reads three chains of two cells each, so six type
        // tags and values in all.
        for (int i = 0; ok && i <= colCount; i++) {
            ObjectList cellChain = CurrencySymbols.newEmptyList();
            // The chain joins cells before it is filled, so a read that stops early still leaves
            // the partial chain in the list.
            CurrencySymbols.addItem(this.cells, (RefCountedObject) cellChain, false);
            x = 0;
            for (; ok && x <= this.rowCount; x++) {
                byte cellType = CurrencySymbols.readByte(reader);
                PropertyBase property = null;
                // the type tag selects the kind of cell value that follows
                switch (cellType) {
                    case 0:
                        property = new IntPairProperty();
                        break;
                    case 1:
                        property = new DoubleValueProperty();
                        break;
                    case 2:
                        property = new StringProperty();
                        break;
                    case 4:
                        property = new BooleanValueProperty();
                        break;
                    case 16:
                        property = new ByteCharIntProperty();
                        break;
                    default:
                        // An unknown tag clears ok, which ends both loops, and read returns false.
                        ok = false;
                        break;
                }
                if (ok) {
                    // The value is added to the chain even when readFrom fails; the cleared ok
                    // then stops any further reading.
                    ok = property.readFrom(reader);
                    CurrencySymbols.addItem(cellChain, property, true);
                    // The local reference is dropped once the chain has been given the cell.
                    if (null != property) property.release();
                }
            }
        }
        return ok;
    }

    public final boolean match(AlignedReader writer) {
        // Both counts are written first, then every cell column by column, stopping at the first
        // failed write.
        boolean ok = CurrencySymbols.writeByte(writer, this.rowCount) && CurrencySymbols.writeCharValue(writer, colCount);
        char y = '\0';
        for (int x = 0; ok && x <= this.colCount; x++) {
            ObjectList row = (ObjectList) CurrencySymbols.itemAt((NodeArray) cells, x);
            for (y = '\0'; ok && y <= this.rowCount; y++) {
                PropertyBase property = (PropertyBase) CurrencySymbols.itemAt((NodeArray) row, y);
                ok = property.matches(writer);
            }
        }
        return ok;
    }

    public final TextBuffer3 createBody() {
        boolean ok = true;
        MutableText builder = CurrencySymbols.newEmptyBuilder();
        TextBuffer3 comma = new TextBuffer3(",");
        TextBuffer3 semicolon = new TextBuffer3(";");
        char x = '\0';
        int y;
        // Semicolons separate the column chains and commas separate the cells within one, so two
        // chains holding 1,2 and 3,4 print as {1,2;3,4}.
        for (y = 0; ok && y <= colCount; y++) {
            if (y > 0) {
                CurrencySymbols.appendNonNull(builder, semicolon);
            }
            ObjectList row = (ObjectList) CurrencySymbols.itemAt((NodeArray) cells, y);
            for (x = 0; ok && x <= rowCount; x++) {
                if (x > 0) {
                    CurrencySymbols.appendNonNull(builder, comma);
                }
                PropertyBase property = (PropertyBase) CurrencySymbols.itemAt((NodeArray) row, x);
                TextBuffer3 cellText = property.toValueString();
                // A single cell that cannot print itself makes the whole body fail.
                if (null == cellText) {
                    ok = false;
                } else {
                    CurrencySymbols.appendNonNull(builder, cellText);
                    if (null != cellText) cellText.release();
                }
            }
        }
        // On success the opening brace goes in through appendAtZero and the closing one is
        // appended; on failure the builder is released and null is returned.
        if (ok) {
            CurrencySymbols.appendAtZero(builder, new TextBuffer3("{"));
            CurrencySymbols.appendNonNull(builder, new TextBuffer3("}"));
        } else {
            builder.release();
            builder = null;
        }
        return builder;
    }
}
