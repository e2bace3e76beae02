package app.sheet;

/**
 * A function as the function picker lists it: its id, its name and its description
 * (FormulaBook.addFunctionsOf).
 */
public final class FunctionNode extends RefCountedObject {

	public final FormulaFunction functionId;

	/** The function's name; owned by the node. */
	public TextBuffer3 operand;

	/** The function's description; the node holds its own reference. */
	public TextBuffer3 description;

	/**
	 * The node takes over the caller's reference to name and retains description.
	 */
	public FunctionNode(FormulaFunction functionId, TextBuffer3 name, TextBuffer3 description) {
		this.functionId = functionId;
		this.operand = name;
		this.description = (description == null) ? null : (TextBuffer3) description.retain();
	}

	@Override
	public final void dispose() {
		if (this.operand != null) {
			this.operand.release();
			this.operand = null;
		}
		if (this.description != null) {
			this.description.release();
			this.description = null;
		}
	}
}
