package app.sheet;

/**
 * One token of a formula in its binary (BIFF8 parsed expression) form. The token id is kept as
 * given: a one-byte ptg (bits 5-6 hold the operand class: 0x20 reference, 0x40 value, 0x60 array)
 * or, for the two-byte forms, the ptg in the high byte and its sub-type in the low one. read and
 * write carry the data that follows the id, readAlt and writeAlt the data that the token keeps
 * behind the whole expression. emit renders the token as formula text from the results that the
 * parser has collected so far.
 */
public abstract class ExprNode extends RefCountedObject {
    private int flags = 0;

    public ExprNode(int flags) {
        this.flags = flags;
    }

    /**
     * The token id given to the constructor (1 is tExp, 2 is tTbl).
     */
    public final int getFlags() {
        return this.flags;
    }

    /**
     * The token id base with the operand class of id: mergeFlags(0x2B, 0x45) is 0x4B.
     */
    public static int mergeFlags(int base, int id) {
        return (base & ~0x60) | (id & 0x60);
    }

    /**
     * Adds a relative offset to a cell position, wrapping within mask (0xFFFF for rows, 0xFF for
     * columns), as relative references do.
     */
    public static char wrapChar(char position, short offset, char mask) {
        return (char) ((position + offset) & mask);
    }

    public boolean read(BinaryReader reader) {
        return true;
    }

    public boolean write(AlignedReader writer) {
        return true;
    }

    public boolean readAlt(BinaryReader reader) {
        return true;
    }

    public boolean writeAlt(AlignedReader writer) {
        return true;
    }

    /**
     * Writes the token id (a two-byte id high byte first), then the token's data.
     */
    public final boolean writeWithFlags(AlignedReader writer) {
        boolean ok;
        if (this.flags > 0xFF) {
            ok = CurrencySymbols.writeByte(writer, (byte) (this.flags >>> 8))
                    && CurrencySymbols.writeByte(writer, (byte) this.flags);
        } else {
            ok = CurrencySymbols.writeByte(writer, (byte) this.flags);
        }
        return ok && write(writer);
    }

    public boolean isLeaf() {
        return false;
    }

    /**
     * Lets the token follow an edit of the sheet; false when the cells it refers to are gone, and
     * then invert3 gives the token that takes its place.
     */
    public boolean accept(RangeMatcher2 matcher, char row, char col) {
        return true;
    }

    /**
     * The token that stands in place of this one once accept has failed, retained for the caller.
     */
    public ExprNode invert3() {
        return (ExprNode) this.retain();
    }

    /**
     * The formula text of this token; null when the formula can't be shown as text.
     */
    public abstract TextBuffer3 emit(RecordParser parser, WorksheetCells sheet, char row, char col);

    /**
     * emit's text in a new parse state, or null when emit gives none.
     */
    public final ParseState emitResult(RecordParser parser, WorksheetCells sheet, char row, char col) {
        TextBuffer3 text = emit(parser, sheet, row, col);
        if (text == null) {
            return null;
        }
        ParseState state = new ParseState();
        state.result = text;
        return state;
    }

    /**
     * Joins the last two results of the parser with the operator between them, e.g. "A1" and "2"
     * with "/" give "A1/2". Null when the parser holds fewer than two results.
     */
    protected final TextBuffer3 buildPairChain(RecordParser parser, TextBuffer3 operator) {
        if (CurrencySymbols.sizeOf((NodeArray) parser.pending) < 2) {
            return null;
        }
        TextBuffer3 right = parser.takeResult();
        TextBuffer3 left = parser.takeResult();
        MutableText builder = CurrencySymbols.newEmptyBuilder();
        CurrencySymbols.appendNonNull(builder, left);
        CurrencySymbols.appendNonNull(builder, operator);
        CurrencySymbols.appendNonNull(builder, right);
        if (left != null) {
            left.release();
        }
        if (right != null) {
            right.release();
        }
        return builder;
    }

    /**
     * Puts the last result of the parser between prefix and suffix, e.g. "A1:A3" in "SUM(" and
     * ")". Null when the parser holds no result.
     */
    protected final TextBuffer3 buildChain(RecordParser parser, TextBuffer3 prefix, TextBuffer3 suffix) {
        if (CurrencySymbols.sizeOf((NodeArray) parser.pending) < 1) {
            return null;
        }
        TextBuffer3 inner = parser.takeResult();
        MutableText builder = CurrencySymbols.newEmptyBuilder();
        CurrencySymbols.appendNonNull(builder, prefix);
        CurrencySymbols.appendNonNull(builder, inner);
        CurrencySymbols.appendNonNull(builder, suffix);
        if (inner != null) {
            inner.release();
        }
        return builder;
    }
}
