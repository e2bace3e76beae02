/*
 * Holds two Timestamp fields plus a row and column for a handler built from a function and its
 * operands.
 */
package app.sheet;

public final class ReferencePair2 extends DelegatingHandler
{	
	public Timestamp left = null;
	public Timestamp right = null;
	public int row = 0;
	public int column = 0;



	public ReferencePair2(SpreadsheetFunction function, NodeArray operands) {
		super(function, operands);
		this.left = null;
		this.right = null;
		this.row = 0;
		this.column = 0;
	}
	
	@Override
	public final void dispose() {
		if (left != null)
			left.release();
		// Clearing the field stops a repeated dispose from releasing it again.
		left = null;
		if (right != null)
			right.release();
		right = null;
	}

}
