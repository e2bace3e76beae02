package app.sheet;

/**
 * One occurrence of a shape's text in the document text: the table and cell that hold it (both
 * null when the occurrence lies before the first cell holder), its offset (relative to the cell's
 * holder when a table is set, else absolute) and its length in characters.
 */
public final class GeometryRun extends RefCountedObject {
    public DocumentEditor table;
    public ParagraphNode cell;
    public int offset;
    public int length;

    public GeometryRun(DocumentEditor table, ParagraphNode cell, int offset, int length) {
        this.table = table;
        this.cell = cell;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public void onRelease() {
        this.table = null;
        this.cell = null;
    }
}
