package app.sheet;

/**
 * The run formatting that one part of a table style (the header rows, the footer rows or the
 * body) lays over the text of its cells. style.flags says which of the values apply.
 */
public final class TableParagraphFormat {

	/**
	 * The values of the format. flags is a bitmask: 1 bold (alignment), 2 italic (borders), 4
	 * background (tabs), 8 font size (level), 0x10 font name (text), 0x20 colour
	 * (spacing), 0x40 background value (lineSpacing). A value whose bit is clear is not applied.
	 */
	public static final class Style {
		public int flags = 0;
		public boolean alignment = false;
		public boolean borders = false;
		public int tabs = 0;
		public double level = 0.0;
		public String text = null;
		public int spacing = 0;
		public int lineSpacing = 0;
	}

	public final Style style = new Style();

	/**
	 * Copies every value of other into this format.
	 */
	public final void copyFrom(TableParagraphFormat other) {
		this.style.flags = other.style.flags;
		this.style.alignment = other.style.alignment;
		this.style.borders = other.style.borders;
		this.style.tabs = other.style.tabs;
		this.style.level = other.style.level;
		this.style.text = other.style.text;
		this.style.spacing = other.style.spacing;
		this.style.lineSpacing = other.style.lineSpacing;
	}
}
