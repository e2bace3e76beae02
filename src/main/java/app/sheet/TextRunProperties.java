package app.sheet;

final class TextRunProperties extends FontRecord4 {

	/**
	 * Constructor
	 */
	public TextRunProperties() {
	}

	/**
	 * Constructor
	 * 
	 * @param crp A source object
	 */
	public TextRunProperties(FontRecord4 crp) {
		super(crp);
		afterCopy();
	}

	/**
	 * Frees the object's memory 
	 */
	@Override
	public final void dispose() {
	}

	/**
	 * Sets the name of the font
	 * 
	 * @param tb A font name.
	 */
	public final void setText(TextBuffer3 tb) {
		if (name != null) {
			name.release();
			name = null;
		}
		// The previous name is released before the copy is stored.
		name = (CurrencySymbols.copyOrDefault(tb, false, TriState._invalid_bool));
		// A new name clears both fontSchemeSet and familySet.
		fontSchemeSet = false;
		familySet = false;
	}

	/**
	 * Sets the font size. 
	 * 
	 * @param size Font size in points 
	 */
	public final void setSize(double size) {
		// Stored as given, with no range check.
		this.size = size;
	}

	/**
	 * Indicates if the font bold
	 */
	public final void setBold(boolean b) {
		bold = b;
	}

	/**
	 * Indicates if the font is italic
	 */
	public final void setItalic(boolean italic) {
		this.italic = italic;
	}

	/**
	 * Sets the type of underlining
	 * 
	 * @param underline Type of underlining
	 */
	public final void setUnderlineType(UnderlineType underline) {
		this.underline = underline;
	}

	/**
	 * Indicates if the text is struck through
	 */
	public final void setUnderline(boolean u) {
		// This sets strikeout, not underline. The underline style is set through setUnderlineType.
		strikeout = u;
	}

	/**
	 * Sets the index of the foreground color
	 * 
	 * @param idx Index of the color in a palette
	 */
	public final void setColorIndex(int idx) {
		color = idx;
	}
}
