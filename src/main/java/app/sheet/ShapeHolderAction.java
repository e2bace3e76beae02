package app.sheet;

/**
 * Base of the undoable commands on one table row (its height, inserting or removing a cell). It
 * keeps its own reference to the row, which the subclasses reach as holder.
 */
class ShapeHolderAction extends ActionCommand {
	public TableRow3 holder = null;

	public ShapeHolderAction(DocumentEditor context, TableRow3 holder, TextBuffer3 name) {
		super(context, name);
		this.holder = holder == null ? null : (TableRow3) holder.retain();
	}

	/**
	 * The row is given back here rather than in dispose, which the subclasses override for what
	 * they hold themselves.
	 */
	@Override
	public void onRelease() {
		if (this.holder != null) {
			this.holder.release();
			this.holder = null;
		}
	}
}
