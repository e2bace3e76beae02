package app.sheet;

final class BorderEdge extends BorderSide3 {

	/**
	 * Constructor
	 */
	public BorderEdge() {
	}

	/**
	 * Constructor
	 * 
	 * @param bs Source object
	 */
	public BorderEdge(BorderSide3 bs) {
		super(bs);
	}

	/**
	 * Frees the object's memory
	 */
	@Override
	public final void dispose() {
	}

	/**
	 * Sets the border style
	 * 
	 * @param v Style mask
	 */
	public final void setValue(int v) {
		style = v;
	}

	/**
	 * Sets the automatic border color; the argument is ignored
	 * 
	 * @param b Boolean
	 */
	public final void setAutoFlag(boolean b) {
		// The argument is ignored, and auto is always set to true.
		auto = true;
	}

	/**
	 * Sets the border color
	 * 
	 * @param cl Color
	 */
	public final void setOffset(int cl) {
		color = cl;
		// An explicit color turns automatic color off.
		auto = false;
	}
}
