package app.sheet;

/**
 * Each side has an inherited value and an optional editable override, and the getters return the
 * override when it exists. The pairs are leftBorder with top, rightBorder with bottom, topBorder
 * with left, and bottomBorder with right.
 */
final class BorderSet2 extends BorderSet3 {
	private BorderEdge leftBorder = null;
	private BorderEdge rightBorder = null;
	private BorderEdge topBorder = null;
	private BorderEdge bottomBorder = null;

	/**
	 * Constructor
	 */
	public BorderSet2() {
		leftBorder = null;
		rightBorder = null;
		topBorder = null;
		bottomBorder = null;
	}

	/**
	 * Constructor
	 * 
	 * @param fs Source object
	 */
	public BorderSet2(BorderSet3 fs) {
		super(fs);
		afterCopy();
		// Overrides are cleared after copying, so only the inherited sides carry over.
		leftBorder = null;
		rightBorder = null;
		topBorder = null;
		bottomBorder = null;
	}

	/**
	 * Frees the object's memory.
	 */
	@Override
	public final void dispose() {
		if (leftBorder != null) {
			leftBorder.release();
			leftBorder = null;
		}
		if (rightBorder != null) {
			rightBorder.release();
			rightBorder = null;
		}
		if (topBorder != null) {
			topBorder.release();
			topBorder = null;
		}
		if (bottomBorder != null) {
			bottomBorder.release();
			bottomBorder = null;
		}
		super.dispose();
	}

	/**
	 * @return An object implementing the top border
	 */
	@Override
	public final BorderSide3 getTop() {
		// getTop returns the leftBorder override first, falling back to top.
		if (leftBorder != null) {
			return leftBorder;
		}
		return top;
	}

	/**
	 * @return An object implementing the bottom border
	 */
	@Override
	public final BorderSide3 getBottom() {
		if (rightBorder != null) {
			return rightBorder;
		}
		return bottom;
	}

	/**
	 * @return An object implementing the left border
	 */
	@Override
	public final BorderSide3 getLeft() {
		if (topBorder != null) {
			return topBorder;
		}
		return left;
	}

	/**
	 * @return An object implementing the right border
	 */
	@Override
	public final BorderSide3 getRight() {
		if (bottomBorder != null) {
			return bottomBorder;
		}
		return right;
	}

	/**
	 * Returns a new object encapsulating the left border, or returns the
	 * left border if already defined
	 * 
	 * @return The left border
	 */
	public final BorderEdge getOrCreateLeftBorder() {
		if (leftBorder == null) {
			// The override starts as a copy of inherited top. Top is then released, so the
			// override is the only holder.
			leftBorder = (top == null ? new BorderEdge() : new BorderEdge(top));
			if (top != null) {
				top.release();
				top = null;
			}
		}
		return leftBorder;
	}

	/**
	 * Returns a new object encapsulating the right border, or returns the
	 * right border if already defined
	 * 
	 * @return The right border
	 */
	public final BorderEdge getOrCreateRightBorder() {
		if (rightBorder == null) {
			// rightBorder is seeded from bottom, and bottom is then released.
			rightBorder = (bottom == null ? new BorderEdge() : new BorderEdge(bottom));
			if (bottom != null) {
				bottom.release();
				bottom = null;
			}
		}
		return rightBorder;
	}

	/**
	 * Returns a new object encapsulating the top border, or returns the
	 * top border if already defined
	 * 
	 * @return The top border
	 */
	public final BorderEdge getOrCreateTopBorder() {
		if (topBorder == null) {
			// topBorder is seeded from left, and left is then released.
			topBorder = (left == null ? new BorderEdge() : new BorderEdge(left));
			if (left != null) {
				left.release();
				left = null;
			}
		}
		return topBorder;
	}

	/**
	 * Returns a new object encapsulating the bottom border, or returns the
	 * bottom border if already defined
	 * 
	 * @return The bottom border
	 */
	public final BorderEdge getOrCreateBottomBorder() {
		if (bottomBorder == null) {
			// bottomBorder is seeded from right, and right is then released.
			bottomBorder = (right == null ? new BorderEdge() : new BorderEdge(right));
			if (right != null) {
				right.release();
				right = null;
			}
		}
		return bottomBorder;
	}

	/**
	 * Sets the top border
	 * 
	 * @param bs Top border
	 */
	public final void setTop(BorderSide3 bs) {
		// Assigning the same object skips the release. Otherwise a duplicate is stored, so the
		// caller keeps its own instance, and null clears the side.
		if (bs != top) {
			if (top != null) {
				top.release();
				top = null;
			}
			top = ((bs == null ? null : new BorderSide3(bs)));
		}
		// Any leftBorder override is dropped so getTop returns the newly set value.
		if (leftBorder != null) {
			leftBorder.release();
			leftBorder = null;
		}
	}

	/**
	 * Sets the bottom border
	 * 
	 * @param bs Bottom border
	 */
	public final void setBottom(BorderSide3 bs) {
		if (bs != bottom) {
			if (bottom != null) {
				bottom.release();
				bottom = null;
			}
			bottom = ((bs == null ? null : new BorderSide3(bs)));
		}
		// The rightBorder override is dropped so getBottom returns the new bottom.
		if (rightBorder != null) {
			rightBorder.release();
			rightBorder = null;
		}
	}

	/**
	 * Sets the left border
	 * 
	 * @param bs Left border
	 */
	public final void setLeft(BorderSide3 bs) {
		if (bs != left) {
			if (left != null) {
				left.release();
				left = null;
			}
			left = ((bs == null ? null : new BorderSide3(bs)));
		}
		// The topBorder override is dropped so getLeft returns the new left.
		if (topBorder != null) {
			topBorder.release();
			topBorder = null;
		}
	}

	/**
	 * Sets the right border
	 * 
	 * @param bs Right border
	 */
	public final void setRight(BorderSide3 bs) {
		if (bs != right) {
			if (right != null) {
				right.release();
				right = null;
			}
			right = ((bs == null ? null : new BorderSide3(bs)));
		}
		// The bottomBorder override is dropped so getRight returns the new right.
		if (bottomBorder != null) {
			bottomBorder.release();
			bottomBorder = null;
		}
	}
}
