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
            // Defaults for missing attributes: firstColumn and firstRow true, lastColumn and
            // lastRow false.
            firstColumn = element.getFlag("w:firstColumn", true);
            firstRow = element.getFlag("w:firstRow", true);
            lastColumn = element.getFlag("w:lastColumn", false);
            lastRow = element.getFlag("w:lastRow", false);
            // noHBand defaults to true here, although its field starts out false.
            noHBand = element.getFlag("w:noHBand", true);
            noVBand = element.getFlag("w:noVBand", true);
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
