package app.sheet;

/**
 * Base of the undoable commands on one floating object (its border, fill, rotation, wrap, arrows
 * and so on). It keeps its own reference to the object, which the subclasses reach as shape and
 * may replace.
 */
class ShapeCommandBase extends ActionCommand {
	public FloatingObject shape = null;

	public ShapeCommandBase(DocumentEditor context, FloatingObject shape, TextBuffer3 name) {
		super(context, name);
		this.shape = shape == null ? null : (FloatingObject) shape.retain();
	}

	/**
	 * A floating object put in anew (an undone deletion or conversion) takes the place of the one
	 * whose serial number was oldId.
	 */
	@Override
	public void apply(int oldId, int newId, RefCountedObject replacement, boolean flag) {
		if (this.shape != null && this.shape.serialNumber == oldId) {
			this.shape.release();
			this.shape = (FloatingObject) (replacement == null ? null : replacement.retain());
		}
	}

	/**
	 * The object is given back here rather than in dispose, which the subclasses override for what
	 * they hold themselves.
	 */
	@Override
	public void onRelease() {
		if (this.shape != null) {
			this.shape.release();
			this.shape = null;
		}
	}
}
