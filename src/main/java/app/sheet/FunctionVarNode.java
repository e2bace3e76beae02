package app.sheet;

/**
 * The token of a call of a function that takes a varying number of arguments (ptgFuncVar, 0x22):
 * the argument count (one byte; bit 7 is the prompt flag) and the function number (two bytes; bit
 * 15 marks a command-equivalent function). Its text is the function's name with the arguments that
 * the parser holds.
 */
public final class FunctionVarNode extends NamedFunctionBuilder {
    private byte argCount = 0;
    private char value = 0;

    public FunctionVarNode(int nodeType) { super(nodeType); }

    public final void setArgCount(int argCount) { this.argCount = (byte) argCount; }

    public final void setValue(char value) { this.value = value; }

    @Override
    public final void onRelease() {
    }

    @Override
    public final boolean read(BinaryReader reader) {
        argCount = CurrencySymbols.readByte(reader);
        value = CurrencySymbols.readCharValue(reader);
        return true;
    }

    @Override
    public final boolean write(AlignedReader writer) {
        return CurrencySymbols.writeByte(writer, argCount)
                && CurrencySymbols.writeCharValue(writer, value);
    }

    @Override
    public final TextBuffer3 emit(RecordParser parser, WorksheetCells table, char row, char col) {
        TextBuffer3 result = null;
        TextBuffer3 call = null;
        ObjectHolder4 pair = new ObjectHolder4();
        ShortHolder bot = new ShortHolder((short) 0);
        ShortHolder top = new ShortHolder((short) 0);
        if (EscherUtil.splitName(value, pair, bot, top)) {
            call = pair.takeText();
        }
        pair.release();
        if (null != call) {
            result = buildFunction(parser, call, argCount & 0x7F);
            call.release();
        }
        return result;
    }
}
