package app.sheet;

/**
 * Walks the cell borders of the table style's conditional slots that apply to one cell, most
 * specific first. After each step, horizontalInside and verticalInside tell whether the current
 * region spans several cells in that direction, so that its inside lines apply on interior edges:
 * a row region (first or last row, row band) joins the cells of a row, a column region (first or
 * last column, column band) the cells of a column, a corner region only its own cell.
 */
final class BorderSpecIterator extends RefCountedObject {
    public boolean horizontalInside = false;
    public boolean verticalInside = false;

    private ObjectList slots = null;
    private int index = 0;

    public BorderSpecIterator(Timeline timeline, int row, int column) {
        horizontalInside = false;
        verticalInside = false;
        slots = CurrencySymbols.newEmptyList();
        timeline.applyBorders(row, column, slots);
        index = 0;
    }

    // Cleanup
    @Override
    public final void dispose() {
        CurrencySymbols.releaseAll(slots);
        if (slots != null) {
            slots.release();
            slots = null;
        }
    }

    // Navigation: returns null once every slot is used up; slots without cell borders are skipped.
    public final DualLinkNode next() {
        DualLinkNode borders = null;

        while (borders == null && index < CurrencySymbols.sizeOf(slots)) {
            FrameSlot slot = (FrameSlot) CurrencySymbols.itemAtRaw(slots, index);
            index++;

            FrameFormat format = slot.getProperties();
            if (format == null) {
                continue;
            }
            borders = format.getTextWrap();
            if (borders != null) {
                switch (slot.getContent()) {
                    case _dtcf_first_row:
                    case _dtcf_last_row:
                    case _dtcf_odd_h_band:
                    case _dtcf_even_h_band:
                        horizontalInside = false;
                        verticalInside = true;
                        break;
                    case _dtcf_first_col:
                    case _dtcf_last_col:
                    case _dtcf_odd_v_band:
                    case _dtcf_even_v_band:
                        horizontalInside = true;
                        verticalInside = false;
                        break;
                    default:
                        horizontalInside = false;
                        verticalInside = false;
                        break;
                }
            }
        }

        return borders;
    }
}
