package app.sheet;

final class LineFormatProperties extends ValueStyle {

	/**
	 * Constructor
	 */
	public LineFormatProperties() {
	}

	/**
	 * Constructor
	 * 
	 * @param csp Source object
	 */
	public LineFormatProperties(ValueStyle csp) {
		super(csp);
		afterCopy();
	}

	/**
	 * Frees the object's memory.
	 */
	@Override
	public final void dispose() {
	}

	/**
	 * Sets the index and clears the fill
	 * 
	 * @param index2 An index
	 */
	public final void setIndex2(int index2) {
		// Index and fill are exclusive: setting the index drops any fill.
		index3 = index2;
		if (fill != null) {
			fill.release();
			fill = null;
		}
	}

	/**
	 * Sets the border fill
	 * 
	 * @param f A fill object
	 */
	public final void setFill(GradientFill2 f) {
		if (f != fill) {
			if (fill != null) {
				fill.release();
				fill = null;
			}
			// A duplicate is stored, so the caller keeps its own fill. null clears it.
			fill = ((f == null ? null : (GradientFill2) f.duplicate()));
		}
		// index3 becomes -256 on every call, even when f is null or the same fill.
		index3 = -256;
	}

	/**
	 * Sets the border shape
	 * 
	 * @param border A shape object
	 */
	public final void setBorder(AreaReference border) {
		if (border != this.border) {
			if (this.border != null) {
				this.border.release();
				this.border = null;
			}
			// The border is duplicated unless it is the same object. null clears it.
			this.border = ((border == null ? null : (AreaReference) border.newInstance()));
		}
	}
}
