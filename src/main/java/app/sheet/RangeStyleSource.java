package app.sheet;

final class RangeStyleSource extends TraversableNode {
    private TableCell3 range = null;

    public RangeStyleSource(TableCell3 range) {
        this.range = range;
    }

    @Override
    public final void dispose() {
        // no-op
    }

    @Override
    public final ParagraphProperties4 newInstance() {
        return new RangeStyleSource(null);
    }

    @Override
    public final DeferredLookup newChildIterator(boolean lowDamage) {
        return new RunIterator(this, lowDamage, range);
    }
}
