package app.sheet;

final class CharFlagRuleB extends RecordNode
{
    private char lastChar;
    private boolean negated;
    private char kind;
    private AnchorRectB leftRule;
    private CznRecordList rightRule;
    
    
    public CharFlagRuleB() {
        this.lastChar = '\0';
        this.negated = false;
        this.kind = '\0';
        this.leftRule = new AnchorRectB();
        this.rightRule = new CznRecordList();
    }
    
    @Override
    public final void dispose() {
        this.leftRule = null;
        this.rightRule = null;
    }
    
    @Override
    public final boolean readRecordData(final Cursor2 cursor2, final BinaryReader binaryReader, final int n) {
        final char read_char_value = CurrencySymbols.readCharValue(binaryReader);
        this.lastChar = read_char_value;
        final char read_char_value2 = CurrencySymbols.readCharValue(binaryReader);
        final boolean negated = (read_char_value2 & '\u0001') == 0x1;
        this.negated = negated;
        final char c = (char)(read_char_value2 >> 1);
        this.kind = c;
        return this.leftRule.readFrom(binaryReader) && this.rightRule.read(binaryReader);
    }
    
    @Override
    public final int lengthFor(final Cursor2 cursor2) {
        return 4 + this.leftRule.dataLength() + this.rightRule.dataLength();
    }
    
    @Override
    public final boolean writeData(final Cursor2 cursor2, final AlignedReader alignedReader) {
        final char lastChar = this.lastChar;
        final int negated = this.negated ? 1 : 0;
        final boolean write_char_value = CurrencySymbols.writeCharValue(alignedReader, lastChar);
        boolean b2;
        if ((b2 = (write_char_value && CurrencySymbols.writeCharValue(alignedReader, (char)(negated | this.kind << 1))) && this.leftRule.writeTo(alignedReader))) {
            b2 = this.rightRule.readBody(alignedReader);
        }
        return b2;
    }
    
    @Override
    public final boolean acceptsChar(final char c) {
        return c == '\u01b1' && this.childCount() < this.lastChar;
    }
    
    @Override
    public final boolean parseRangeFull(final CharHolder charHolder, final CharHolder charHolder2, final CharHolder charHolder3, final CharHolder charHolder4) {
        return this.leftRule.copyPositions(charHolder, charHolder2, charHolder3, charHolder4);
    }
    
    @Override
    public final boolean acceptEdit(final RangeMatcher2 rangeMatcher2) {
        boolean b2 = true;
        this.pruneFor(rangeMatcher2);
        if (rangeMatcher2.isActive()) {
            b2 = (this.leftRule.acceptEdit(rangeMatcher2) && this.rightRule.acceptEdit(rangeMatcher2));
        }
        return b2;
    }
}
