package app.sheet;

final class RowCellIterator extends FrameIterator {
    private ObjectList cells = null;
    private int index2 = 0;

    public RowCellIterator(Timeline timeline, int first, int second) {
        super(timeline.model);

        iVisited = true;
        cells = CurrencySymbols.newEmptyList();
        timeline.applyBorders(first, second, cells);
        index2 = 0;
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

    // Navigation
    public final Decoration nextCell() {
        Decoration decoration = null;

        while (index2 < CurrencySymbols.sizeOf(cells)) {
            FrameSlot item = (FrameSlot) CurrencySymbols.itemAtRaw(cells, index2);
            index2++;

            FrameFormat format = item.getProperties();
            if (format != null) {
                Decoration margins = format.getMargins();
                if (margins != null) {
                    decoration = margins;
                    break;
                }
            }
        }

        while (decoration == null) {
            TextFrame frame = super.nextFrame();
            if (frame == null) {
                break;
            }

            decoration = frame.getMargins();
            if (decoration == null) {
                ChartFormat chartFormat = frame.getPrimary();
                if (chartFormat != null) {
                    FrameFormat lineFormat = chartFormat.getFrameFormat();
                    if (lineFormat != null) {
                        decoration = lineFormat.getMargins();
                    }
                }
            }
        }

        return decoration;
    }
}
