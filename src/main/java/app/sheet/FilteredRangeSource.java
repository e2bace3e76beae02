package app.sheet;

final class FilteredRangeSource extends CharacterStyle {
    private TableCell3 source = null;

    public FilteredRangeSource(TableCell3 src) {
        source = src;
    }

    // Cleanup
    @Override
    public final void dispose() {
    }

    @Override
    public final ValueResolver createResolver(boolean lowDamage, boolean skipEmpty) {
        return new FilteredRangeIterator(this, source, lowDamage, skipEmpty);
    }
}
