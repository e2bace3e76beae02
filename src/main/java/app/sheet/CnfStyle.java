/*
 * Decodes a w:cnfStyle element, which marks the conditional table regions a cell belongs to. load
 * reads the w:val text and twelve on/off attributes once, each defaulting to false, and toFlags
 * copies the flags into a FlagSet. rebuild drops the cache and reads again, so changes made to the
 * element become visible.
 */
package app.sheet;

final class CnfStyle extends RefCountedObject {
    private XmlNode element = null;
    private boolean loaded = false;
    /**
     * The w:val text as read, owned by this object and released in dispose or rebuild.
     */
    private TextBuffer3 value = null;
    private boolean evenHBand = false;
    private boolean evenVBand = false;
    private boolean firstColumn = false;
    private boolean firstRow = false;
    private boolean firstRowFirstColumn = false;
    private boolean firstRowLastColumn = false;
    private boolean lastColumn = false;
    private boolean lastRow = false;
    private boolean lastRowFirstColumn = false;
    private boolean lastRowLastColumn = false;
    private boolean oddHBand = false;
    private boolean oddVBand = false;

    public CnfStyle(XmlNode element) {
        this.element = element;
        loaded = false;
        value = null;
        evenHBand = false;
        evenVBand = false;
        firstColumn = false;
        firstRow = false;
        firstRowFirstColumn = false;
        firstRowLastColumn = false;
        lastColumn = false;
        lastRow = false;
        lastRowFirstColumn = false;
        lastRowLastColumn = false;
        oddHBand = false;
        oddVBand = false;
    }

    @Override
    public final void dispose() {
        if (value != null) {
            value.release();
            value = null;
        }
    }

    private void load() {
        if (!loaded) {
            // loaded is set first, so the element is read once even when it has no attributes;
            // every flag absent from it stays false.
            loaded = true;
            ObjectHolder4 holder = new ObjectHolder4();
            element.readAttribute("w:val", holder);
            value = (TextBuffer3)holder.detach();
            evenHBand = element.getFlag("w:evenHBand", false);
            evenVBand = element.getFlag("w:evenVBand", false);
            firstColumn = element.getFlag("w:firstColumn", false);
            firstRow = element.getFlag("w:firstRow", false);
            firstRowFirstColumn = element.getFlag("w:firstRowFirstColumn", false);
            firstRowLastColumn = element.getFlag("w:firstRowLastColumn", false);
            lastColumn = element.getFlag("w:lastColumn", false);
            lastRow = element.getFlag("w:lastRow", false);
            lastRowFirstColumn = element.getFlag("w:lastRowFirstColumn", false);
            lastRowLastColumn = element.getFlag("w:lastRowLastColumn", false);
            oddHBand = element.getFlag("w:oddHBand", false);
            oddVBand = element.getFlag("w:oddVBand", false);
        }
    }

    /**
     * Reads the value and the flags from the element again, so that later toFlags calls see what
     * the element holds now.
     */
    public final void rebuild() {
        // The old text is released before load replaces it, since load assigns value without
        // releasing what was there.
        if (value != null) {
            value.release();
            value = null;
        }
        // Clearing loaded is what makes load read again; without it load would return at once.
        loaded = false;
        load();
    }

    /**
     * Each flag is mapped to a FlagSet setter by position, and the setter names do not match the
     * attribute names. For example, evenHBand sets AllCaps, firstRow sets Locked and oddVBand sets
     * Strikethrough. Keep the pairs as they are when editing.
     */
    public final FlagSet toFlags() {
        // Each call builds a new FlagSet, filled from the current flags.
        load();
        FlagSet flags = new FlagSet();
        flags.setAllCaps(evenHBand);
        flags.setBordered(evenVBand);
        flags.setHidden(firstColumn);
        flags.setLocked(firstRow);
        flags.setRotated(firstRowFirstColumn);
        flags.setShaded(firstRowLastColumn);
        flags.setWrapped(lastColumn);
        flags.setUnderlined(lastRow);
        flags.setItalic(lastRowFirstColumn);
        flags.setBold(lastRowLastColumn);
        flags.setSmallCaps(oddHBand);
        flags.setStrikethrough(oddVBand);
        return flags;
    }
}
