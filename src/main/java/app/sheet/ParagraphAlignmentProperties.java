package app.sheet;

final class ParagraphAlignmentProperties extends AlignmentFormat {

	/**
	 * Constructor
	 */
	public ParagraphAlignmentProperties() {
	}

	/**
	 * Constructor
	 * 
	 * @param aph Source object
	 */
	public ParagraphAlignmentProperties(AlignmentFormat aph) {
		super(aph);
		// The copy constructor runs afterCopy once the base state has been copied.
		afterCopy();
	}

	/**
	 * Frees the object's memory
	 */
	@Override
	public final void dispose() {
	}

	/**
	 * Sets the horizontal alignment
	 * 
	 * @param ha Horizontal alignment descriptor
	 */
	public final void setAlignment(HorizontalAlignment2 ha) {
		// Indent is kept only for left or right alignment. Any other alignment resets it. Example:
		// indent 3 with center becomes 0.
		if ((indent != 0) && (ha != HorizontalAlignment2._cf_ha_left) && (ha != HorizontalAlignment2._cf_ha_right)) {
			indent = 0;
		}
		horizontalAlign = ha;
	}

	/**
	 * Sets the vertical alignment 
	 * 
	 * @param va Vertical alignment descriptor
	 */
	public final void setVerticalAlignment(VerticalAlignment4 va) {
		verticalAlign = va;
	}

	/**
	 * Indicates word wrap
	 * 
	 * @param wt Boolean
	 */
	public final void setWrapText(boolean wt) {
		wrapText = wt;
	}

	/**
	 * Sets the indent level. An indent stands only with left or right alignment, so a nonzero
	 * indent turns any other alignment into left.
	 * 
	 * @param level Indent level
	 */
	public final void setIndent(int level) {
		if ((level != 0) && (horizontalAlign != HorizontalAlignment2._cf_ha_left) && (horizontalAlign != HorizontalAlignment2._cf_ha_right)) {
			horizontalAlign = HorizontalAlignment2._cf_ha_left;
		}
		indent = level;
	}
}
