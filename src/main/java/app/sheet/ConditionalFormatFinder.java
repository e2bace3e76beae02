package app.sheet;

final class ConditionalFormatFinder extends RefCountedObject {
    private ObjectList rows = null;
    private int index = 0;

    public boolean colBand = false;
    public boolean rowBand = false;

    public ConditionalFormatFinder(Timeline timeline, int first, int second) {
        rows = CurrencySymbols.newEmptyList();
        timeline.applyBorders(first, second, rows);
        index = 0;

        colBand = false;
        rowBand = false;
    }

    // Cleanup
    @Override
    public final void dispose() {
        CurrencySymbols.releaseAll(rows);

        if (rows != null) {
            rows.release();
            rows = null;
        }
    }

    // Iterator
    public final StyledDualLinkNode nextMatch() {
        StyledDualLinkNode match = null;

        while (index < CurrencySymbols.sizeOf(rows)) {
            FrameSlot item = (FrameSlot) CurrencySymbols.itemAtRaw(rows, index);
            index++;

            FrameFormat format = item.getProperties();
            if (format != null) {
                StyledDualLinkNode wrap = format.getTextWrap();
                if (wrap != null) {
                    match = wrap;
                    colBand = false;
                    rowBand = false;

                    switch (item.getContent()) {
                        case _dtcf_first_row:
                        case _dtcf_last_row:
                        case _dtcf_even_h_band:
                        case _dtcf_odd_h_band:
                            rowBand = true;
                            break;
                        case _dtcf_first_col:
                        case _dtcf_last_col:
                        case _dtcf_even_v_band:
                        case _dtcf_odd_v_band:
                            colBand = true;
                            break;
                        default:
                            break;
                    }

                    break;
                }
            }
        }

        return match;
    }
}
