package app.sheet;

final class FormatRangeIterator extends FrameIterator {
    private boolean started = false;
    private FrameFormat header = null;

    private ObjectList cells = null;
    private int index = 0;

    public FormatRangeIterator(Timeline timeline, int first, int second) {
        super(timeline.model);

        started = false;

        header = timeline.getCell(first, second, true).getFormat();

        cells = CurrencySymbols.newEmptyList();
        timeline.applyBorders(first, second, cells);
        index = 0;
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

    public final BorderSet nextStyle() {
        BorderSet style = null;

        if (!started) {
            started = true;

            if (header != null) {
                style = header.getBorders();
            }
        }

        while (style == null) {
            if (index >= CurrencySymbols.sizeOf(cells)) {
                break;
            }

            FrameSlot item = (FrameSlot) CurrencySymbols.itemAtRaw(cells, index);
            index++;

            TextFrame frame = item.getFrame();
            if (frame != null) {
                style = frame.getBorders();
            }
        }

        while (style == null) {
            TextFrame frame = super.nextFrame();
            if (frame == null) {
                break;
            }

            style = frame.getBorders();
        }

        return style;
    }
}
