/*
 * A formula node that pairs a target value with a RangeState. read and write handle target first
 * and then the state, so both orders must stay the same. accept reacts to edits according to
 * whether the matcher's anchor equals target. invert3 yields an ExtendedBorder that keeps only the
 * target. emit renders the target's cell string, "!", and then the range body.
 */
package app.sheet;

public final class ConditionalText extends ExprNode
{
    private char target = 0;
    private RangeState state = new RangeState();

    public final void setTarget(char target)
    {
        this.target = target;
    }

    public final RangeState getState()
    {
        return state;
    }

    public ConditionalText(int mode)
    {
        super(mode);
    }

    @Override
    public final void dispose()
    {
        // The state is dropped, not released, so no other method may be called after dispose,
        // because each one uses state.
        this.state = null;
    }

    @Override
    public final boolean read(BinaryReader reader)
    {
        // The order target then state must match write, or a stored node would read back with its
        // fields shifted.
        this.target = CurrencySymbols.readCharValue(reader);
        return state.readFrom(reader);
    }

    @Override
    public final boolean write(AlignedReader writer)
    {
        return (CurrencySymbols.writeCharValue(writer, this.target)) && (this.state.writeTo(writer));
    }

    @Override
    public final boolean accept(RangeMatcher2 matcher, char column, char row)
    {
        boolean flag = true;
        boolean sameTarget = matcher.getAnchor() == this.target;
        // Per edit: a shift changes the range only for the same target, a removed sheet fails for the
        // same target, a renamed one flags only the same target, an inserted or moved one always
        // flags.
        switch (matcher.getIndex()) {
            case RecordFlags.SHIFT: 
                if (sameTarget) {
                    // An active matcher gets the cell position (column, row) along with the edit;
                    // an inactive one is checked without it.
                    flag = matcher.isActive() ? this.state.acceptEditAt(matcher, column, row) : this.state.acceptEdit(matcher);
                }

                break;
            case RecordFlags.SHEET_REMOVED: 
                flag = !sameTarget;
                break;
            case RecordFlags.SHEET_RENAMED: 
                if (sameTarget)
                    matcher.setModified(true);
                break;
            case RecordFlags.SHEET_INSERTED: 
            case RecordFlags.SHEET_MOVED: 
                matcher.setModified(true);
        }

        return flag;
    }

    @Override
    public final ExprNode invert3()
    {
        // The new node's flags merge kind 61 with this node's flags, and only target is carried
        // over, so the range state is lost.
        ExtendedBorder parts = new ExtendedBorder(mergeFlags(61, getFlags()));
        parts.setLeft(this.target);
        return parts;
    }

    @Override
    public final TextBuffer3 emit(RecordParser row, WorksheetCells sheet, char column, char row1)
    {
        WorkbookModel workbook = sheet.owner;
        TextBuffer3 text = workbook.getCellString(this.target, true);
        MutableText builder;
        if (text == null) {
            // When target has no cell string, the text from Bits.getString(23) begins the result
            // and no "!" is added.
            builder = CurrencySymbols.newBuilder(Bits.getString(23), false);
        } else {
            builder = CurrencySymbols.newBuilder(text, false);
            if (text != null) {
                text.release();
            }
            // If newBuilder returned null, an empty MutableText replaces it, so the append always
            // has a builder to write into.
            CurrencySymbols.appendNonNull(builder = builder == null ? new MutableText() : builder, new TextBuffer3("!"));
        }
        // The range body comes last, so a cell string Sheet2 and a body A1:B3 give Sheet2!A1:B3.
        text = this.state.createBody();
        CurrencySymbols.appendNonNull(builder = builder == null ? new MutableText() : builder, text);
        if (text != null) {
            text.release();
        }

        return builder;
    }
}
