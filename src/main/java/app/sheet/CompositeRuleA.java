/*
 * A record node made of a CompoundCell followed by a CharFlagRule, read, sized and written in that
 * same order so the two stay back to back in the stream. The CharFlagRule's first stored char caps
 * how many children this node accepts, and that rule's AnchorRectB supplies the positions for
 * parseRangeFull.
 */
package app.sheet;

final class CompositeRuleA extends RecordNode
{
    private CompoundCell leftRule;
    private CharFlagRule rightRule;
    
    
    public CompositeRuleA() {
        this.leftRule = new CompoundCell();
        this.rightRule = new CharFlagRule();
    }
    
    @Override
    public final void dispose() {
        this.leftRule = null;
        this.rightRule = null;
    }
    
    @Override
    public final boolean readRecordData(final Cursor2 cursor2, final BinaryReader binaryReader, final int n) {
        return this.leftRule.readFrom(binaryReader) && this.rightRule.readFrom(binaryReader);
    }
    
    @Override
    public final int lengthFor(final Cursor2 cursor2) {
        return this.leftRule.dataLength() + this.rightRule.dataLength();
    }
    
    @Override
    public final boolean writeData(final Cursor2 cursor2, final AlignedReader alignedReader) {
        return this.leftRule.checkMatch(alignedReader) && this.rightRule.writeTo(alignedReader);
    }
    
    @Override
    public final boolean acceptsChar(final char c) {
        // Example: if the rule read a first char of 3, a child with this char is accepted while
        // childCount is 0, 1 or 2 and refused from 3 on.
        return c == '\u087a' && this.childCount() < this.rightRule.getLastChar();
    }
    
    @Override
    public final boolean parseRangeFull(final CharHolder charHolder, final CharHolder charHolder2, final CharHolder charHolder3, final CharHolder charHolder4) {
        return this.rightRule.createBody().copyPositions(charHolder, charHolder2, charHolder3, charHolder4);
    }
    
    @Override
    public final boolean acceptEdit(final RangeMatcher2 rangeMatcher2) {
        boolean b2 = true;
        this.pruneFor(rangeMatcher2);
        if (rangeMatcher2.isActive()) {
            // The && short-circuits, so the right rule only sees the edit when the left rule
            // accepts it; an inactive matcher after pruning returns true without either.
            b2 = (this.leftRule.acceptEdit(rangeMatcher2) && this.rightRule.acceptEdit(rangeMatcher2));
        }
        return b2;
    }
}
