/*
 * Function token holding a 16-bit value that EscherUtil.splitName turns into a function name and
 * two counts. emit prints the call through buildFunction using the results waiting on the parser.
 */
package app.sheet;

public final class SingleCharMatcher extends NamedFunctionBuilder {
    private char value = 0;

    public final void setValue(char value) { this.value = value; }

    public SingleCharMatcher(int nodeType) { super(nodeType); }


    @Override
    public final void onRelease() {
    }

    @Override
    public final boolean read(BinaryReader reader) {
        value = CurrencySymbols.readCharValue(reader);
        return true;
    }

    @Override
    public final boolean write(AlignedReader writer) {
        return CurrencySymbols.writeCharValue(writer, value);
    }

    @Override
    public final TextBuffer3 emit(RecordParser parser, WorksheetCells table, char row, char col) {
        TextBuffer3 result = null;
        TextBuffer3 call = null;
        ObjectHolder4 pair = new ObjectHolder4();
        ShortHolder bot = new ShortHolder((short) 0);
        ShortHolder top = new ShortHolder((short) 0);
        // splitName fills the name and both counts; pair is released whether or not it succeeded.
        if (EscherUtil.splitName(value, pair, bot, top)) {
            call = pair.takeText();
        }
        if (null != pair) pair.release();
        // The call prints only when a name was found and bot equals top, and that count becomes
        // the argument count; counts of 1 and 3 give null.
        if (null != call && bot.value == top.value) {
            result = buildFunction(parser, call, bot.value);
        }
        return result;
    }
}
