/*
 * Holds one retained table cell. On an id remap it swaps in the replacement when the old id is the
 * cell's own, and otherwise passes the remap on to the cell.
 */
package app.sheet;

class ItemHolder extends ActionCommand {
	public TableCell3 item = null;

	public ItemHolder(DocumentEditor doc, TableCell3 item, TextBuffer3 label) {
		super(doc, label);
		this.item = (TableCell3) (item == null ? null : item.retain());
	}

	@Override
	public void dispose() {
		if (this.item != null) {
			this.item.release();
			this.item = null;
		}

	}

	@Override
	public final void apply(int oldIndex, int newIndex, RefCountedObject item, boolean secondary) {
		TableCell3 cell;
		if (oldIndex == (cell = this.item).id) {
			if (this.item != null) {
				this.item.release();
				this.item = null;
			}

			this.item = (TableCell3) (item == null ? null : item.retain());
		} else {
			this.item.notifyRange(oldIndex, newIndex, item, secondary);
		}
	}
}
