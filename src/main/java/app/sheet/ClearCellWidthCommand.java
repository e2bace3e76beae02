/*
 * Command that captures a cell's shrink-to-fit flag, indent and offset in update. undo clears the
 * cell's layout through resetLayout2, and redo writes the captured values back through
 * setLayoutProps with a leading true.
 */
package app.sheet;

final class ClearCellWidthCommand extends ItemHolder
{
    private boolean widthFlag;
    private int startColumn;
    private double cellWidth;

    public ClearCellWidthCommand(DocumentEditor editor, TableCell3 cell) {
        super(editor, cell, ArrayUtil.mapText(new TextBuffer3("Clear Cell Width")));
        this.widthFlag = false;
        this.startColumn = 0;
        this.cellWidth = 0.0;
        // These start values hold only until update copies the item's own values over them.
        this.widthFlag = true;
        this.startColumn = 0;
        this.cellWidth = 0.0;
    }

    @Override
    public final void dispose() {
    }

    @Override
    public final void update() {
        this.widthFlag = this.item.shrinkToFit;
        this.startColumn = this.item.indentTwips;
        this.cellWidth = this.item.offset;
    }

    @Override
    public final boolean redo(SectionContainer container) {
        this.item.setLayoutProps(true, this.widthFlag, this.startColumn, this.cellWidth);
        return true;
    }

    @Override
    public final boolean undo(SectionContainer container) {
        this.item.resetLayout2();
        return true;
    }
}
