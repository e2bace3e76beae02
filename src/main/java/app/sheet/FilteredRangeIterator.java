package app.sheet;

final class FilteredRangeIterator extends ValueResolver {
    private TableCell3 range = null;
    private boolean exhausted = false;

    private ObjectList cells = null;
    private int index = 0;

    public FilteredRangeIterator(FilteredRangeSource owner, TableCell3 range, boolean lowDamage, boolean skipEmpty) {
        super(owner, lowDamage, skipEmpty);

        this.range = range;
        exhausted = false;

        cells = CurrencySymbols.newEmptyList();

        index = 0;

        TableRow3 row = (TableRow3)range.parent;
        if (row != null) {
            Timeline table = range.getTable();
            if (table != null) {
                int rowIndex = range.getRowIndex();
                int column = range.column;
                table.applyBorders(rowIndex, column, cells);
            }
        }
    }

    // Cleanup
    @Override
    public final void dispose() {
        CurrencySymbols.releaseAll(cells);

        if (cells != null) {
            cells.release();
            cells = null;
        }
    }

    // Iterator
    @Override
    public final CharacterStyle resolve(BoolFlag flag) {
        CharacterStyle node = null;
        flag.value = false;

        while (index < CurrencySymbols.sizeOf(cells)) {
            FrameSlot item = (FrameSlot) CurrencySymbols.itemAtRaw(cells, index);
            index++;

            node = item.getAnchor();
            if (node != null) {
                break;
            }
        }

        if (node == null) {
            if (!exhausted) {
                exhausted = true;
                if (range != null) {
                    node = range.getBaseCharacterStyle();
                }
            }
        }

        return node;
    }
}
