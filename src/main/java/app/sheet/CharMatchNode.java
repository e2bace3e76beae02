/*
 * Models a 3-D cell reference token: a sheet-reference index plus the cell state. read and write
 * handle the index before the cell. accept reacts to sheet edits according to the matcher's mode.
 * invert3 keeps the index in the error token it returns, and emit builds the text from the
 * workbook's string for that index, "!" and the cell.
 */
package app.sheet;

/**
 * The 3-D cell reference token (ptgRef3d): the index of the sheet reference (a char), then the
 * cell. Its text is the sheet's name, "!" and the cell.
 */
public final class CharMatchNode extends ExprNode
{
    private char target = 0;
    private SingleCellState state = new SingleCellState();

    public CharMatchNode(int mode)
    {
        super(mode);
    }

    @Override
    public final void dispose()
    {
        if (this.state != null) {
            this.state.release();
            this.state = null;
        }
    }

    public final void setCh(char target)
    {
        this.target = target;
    }

    public final SingleCellState getCharClass()
    {
        return this.state;
    }

    @Override
    public final boolean read(BinaryReader reader)
    {
        this.target = CurrencySymbols.readCharValue(reader);
        return this.state.readFrom(reader);
    }

    @Override
    public final boolean write(AlignedReader writer)
    {
        return CurrencySymbols.writeCharValue(writer, this.target) && this.state.writeTo(writer);
    }

    @Override
    public final boolean accept(RangeMatcher2 matcher, char column, char row)
    {
        boolean flag = true;
        // sameTarget is true only when the matcher's anchor equals this token's index, so a shift
        // or rename touches only references to that sheet.
        boolean sameTarget = matcher.getAnchor() == this.target;
        switch (matcher.getIndex()) {
            case RecordFlags.SHIFT:
                if (sameTarget) {
                    // An active matcher gets the formula's column and row through acceptEditAt; an
                    // inactive one goes through acceptEdit.
                    flag = matcher.isActive() ? this.state.acceptEditAt(matcher, column, row) : this.state.acceptEdit(matcher);
                }
                break;
            case RecordFlags.SHEET_REMOVED:
                // Returns false when the removed sheet is this one, and true for any other.
                flag = !sameTarget;
                break;
            case RecordFlags.SHEET_RENAMED:
                if (sameTarget)
                    matcher.setModified(true);
                break;
            case RecordFlags.SHEET_INSERTED:
            case RecordFlags.SHEET_MOVED:
                // Inserting or moving any sheet marks the matcher modified, whatever the index.
                matcher.setModified(true);
        }
        return flag;
    }

    @Override
    public final ExprNode invert3()
    {
        // A reference whose cell is gone becomes a 3-D reference error token (ptgRefErr3d).
        DeletedSheetRefNode node = new DeletedSheetRefNode(mergeFlags(0x3C, getFlags()));
        node.setTarget(this.target);
        return node;
    }

    @Override
    public final TextBuffer3 emit(RecordParser parser, WorksheetCells sheet, char column, char row)
    {
        WorkbookModel workbook = sheet.owner;
        TextBuffer3 text = workbook.getCellString(this.target, true);
        MutableText builder;
        if (text == null) {
            // When the workbook has no string for the index, Bits string 23 stands in, and no "!"
            // is added before the cell.
            builder = CurrencySymbols.newBuilder(Bits.getString(23), false);
        } else {
            builder = CurrencySymbols.newBuilder(text, false);
            // The workbook's string is released once copied into the builder, so text can be
            // reused for the cell body.
            text.release();
            CurrencySymbols.appendNonNull(builder = builder == null ? new MutableText() : builder, new TextBuffer3("!"));
        }
        text = this.state.createBody();
        CurrencySymbols.appendNonNull(builder = builder == null ? new MutableText() : builder, text);
        if (text != null) {
            text.release();
        }
        return builder;
    }
}
