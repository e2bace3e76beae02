package app.sheet;

/**
 * Wraps a w:tblLook element. Flags are read once, on the first toOptions call.
 */
final class TableLook extends RefCountedObject {
    private XmlNode element = null;
    private boolean loaded = false;
    private boolean firstColumn = true;
    private boolean firstRow = true;
    private boolean lastColumn = false;
    private boolean lastRow = false;
    private boolean noHBand = false;
    private boolean noVBand = true;

    public TableLook(XmlNode element) {
        this.element = element;
        loaded = false;
        firstColumn = true;
        firstRow = true;
        lastColumn = false;
        lastRow = false;
        noHBand = false;
        noVBand = true;
    }

    @Override
    public final void dispose() {
    }

    private void load() {
        if (!loaded) {
            loaded = true;
            // A missing attribute takes its bit of w:val, a hex mask (0x0020 first row, 0x0040 last
            // row, 0x0080 first column, 0x0100 last column, 0x0200 no row bands, 0x0400 no column
            // bands); without w:val, first row and column and no column bands.
            TextBuffer3 val = element.getAttribute("w:val");
            int bits = val == null ? 0x04A0 : CurrencySymbols.parseHexInt(val);
            if (val != null)
                val.release();
            firstColumn = element.getFlag("w:firstColumn", (bits & 0x0080) != 0);
            firstRow = element.getFlag("w:firstRow", (bits & 0x0020) != 0);
            lastColumn = element.getFlag("w:lastColumn", (bits & 0x0100) != 0);
            lastRow = element.getFlag("w:lastRow", (bits & 0x0040) != 0);
            noHBand = element.getFlag("w:noHBand", (bits & 0x0200) != 0);
            noVBand = element.getFlag("w:noVBand", (bits & 0x0400) != 0);
        }
    }

    /**
     * Each flag is mapped to a BoolOptions setter by position, and the names differ. For example,
     * firstRow sets Enabled.
     */
    public final BoolOptions toOptions() {
        load();
        BoolOptions options = new BoolOptions();
        options.setVisible(firstColumn);
        options.setEnabled(firstRow);
        options.setPrintable(lastColumn);
        options.setSelectable(lastRow);
        options.setAutoFit(noHBand);
        options.setKeepWithNext(noVBand);
        return options;
    }
}
