/*
 * Wraps a WhitespacePadding, delegating binary reading to readFrom and writing to matches, which
 * writes its kind and count bytes.
 */
package app.sheet;

public final class MatcherWrapperB extends ExprNode {
    private WhitespacePadding matcher = new WhitespacePadding();

    public MatcherWrapperB(int i) {
        super(i);
    }

    @Override
    public final void dispose() {
        this.matcher = null;
    }

    @Override
    public final boolean read(BinaryReader binaryReader) {
        return this.matcher.readFrom(binaryReader);
    }

    @Override
    public final boolean write(AlignedReader binaryWriter) {
        return this.matcher.matches(binaryWriter);
    }

    @Override
    public final TextBuffer3 emit(RecordParser ruleInfo, WorksheetCells context, char c, char c2) {
        // On emit the padding is handed to the parser via addModifier, and the returned text is
        // empty.
        ruleInfo.addModifier(this.matcher);
        return CurrencySymbols.getEmptyString();
    }
}
