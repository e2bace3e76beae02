package app.sheet;

/**
 * A function category of the function picker: its id (FunctionCategory) and its shown name
 * (FormulaBook.addCategories).
 */
public final class IndexedNode3 extends RefCountedObject {

	public final int index;

	/** The category's name; owned by the node. */
	public TextBuffer3 operand;

	/**
	 * The node takes over the caller's reference to name.
	 */
	public IndexedNode3(int index, TextBuffer3 name) {
		this.index = index;
		this.operand = name;
	}

	@Override
	public final void dispose() {
		if (this.operand != null) {
			this.operand.release();
			this.operand = null;
		}
	}
}
