package app.sheet;

final class CharFlagRule extends RecordNode
{
    private char lastChar;
    private boolean negated;
    private char kind;
    private AnchorRectB leftRule;
    private CznRecordList rightRule;
    
    public final char getLastChar() {
        return this.lastChar;
    }
    
    public final AnchorRectB createBody() {
        return this.leftRule;
    }
    
    public CharFlagRule() {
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
    
    public final boolean readFrom(final BinaryReader binaryReader) {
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
    public final int dataLength() {
        return 4 + this.leftRule.dataLength() + this.rightRule.dataLength();
    }
    
    public final boolean writeTo(final AlignedReader alignedReader) {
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
    public final boolean acceptEdit(final RangeMatcher2 rangeMatcher2) {
        final boolean b = this.leftRule.acceptEdit(rangeMatcher2);
        if (b) {
            this.rightRule.acceptEdit(rangeMatcher2);
        }
        return b;
    }
}
