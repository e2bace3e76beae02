package app.sheet;

/**
 * Base of the enhanced metafile records that carry their fields after the record type and size
 * (which OffsetBox reads); each record that extends it reads and measures its own fields after
 * these.
 */
public class PaletteEntryRecord extends OffsetBox {
    public PaletteEntryRecord() {
        super();
    }
}
