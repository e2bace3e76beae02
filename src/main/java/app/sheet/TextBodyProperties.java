/*
 * Holds text body layout settings (vertical anchor, text direction, centering, autofit mode, four
 * insets and word wrap) for an owning object. Anchor and direction can be set from text tokens,
 * and duplicate makes a copy with the same owner through copyTo. readFrom and writeTo return true
 * without reading or writing, so these settings take no part in that binary path.
 */
package app.sheet;

public final class TextBodyProperties extends Layer {
	private TextVerticalAnchor anchor = TextVerticalAnchor._tvat_top;
	private TextDirection2 direction = TextDirection2._tdt_horizontal;
	private boolean centered = false;
	private TextAutoFit autoFit = TextAutoFit._tat_none;
	private double leftInset = 0.0D;
	private double topInset = 0.0D;
	private double rightInset = 0.0D;
	private double bottomInset = 0.0D;
	private boolean wordWrap = false;

	public TextBodyProperties(RefCountedObject owner) {
		super(owner);
		this.anchor = TextVerticalAnchor._tvat_top;
		this.direction = TextDirection2._tdt_horizontal;
		this.centered = false;
		this.autoFit = TextAutoFit._tat_none;
		// The constructor replaces the zero field defaults with insets of 0.1 left and right and
		// 0.05 top and bottom, and turns word wrap on.
		this.leftInset = 0.1D;
		this.topInset = 0.05D;
		this.rightInset = 0.1D;
		this.bottomInset = 0.05D;
		this.wordWrap = true;
	}

	@Override
	public final void dispose() {
	}

	public final void setAnchor(TextVerticalAnchor anchor) {
		this.anchor = anchor;
	}

	public final void parseAnchor(TextBuffer3 value) {
		// Accepts "b", "ctr" and "t"; any other token leaves the current anchor unchanged.
		if (CurrencySymbols.isEqualToString(value, "b")) {
			this.anchor = TextVerticalAnchor._tvat_bottom;
		} else if (CurrencySymbols.isEqualToString(value, "ctr")) {
			this.anchor = TextVerticalAnchor._tvat_middle;
		} else {
			if (CurrencySymbols.isEqualToString(value, "t")) {
				this.anchor = TextVerticalAnchor._tvat_top;
			}

		}
	}

	public final TextDirection2 getDirection() {
		return this.direction;
	}

	public final void parseDirection(TextBuffer3 value) {
		// Maps seven tokens to directions, with "vert" as 90° clockwise and "vert270" as
		// counterclockwise; an unrecognized token keeps the current direction.
		if (CurrencySymbols.isEqualToString(value, "horz")) {
			this.direction = TextDirection2._tdt_horizontal;
		} else if (CurrencySymbols.isEqualToString(value, "vert")) {
			this.direction = TextDirection2._tdt_90_clockwise;
		} else if (CurrencySymbols.isEqualToString(value, "vert270")) {
			this.direction = TextDirection2._tdt_90_counterclockwise;
		} else if (CurrencySymbols.isEqualToString(value, "wordArtVert")) {
			this.direction = TextDirection2._tdt_stacked;
		} else if (CurrencySymbols.isEqualToString(value, "wordArtVertRtl")) {
			this.direction = TextDirection2._tdt_stacked_rtl;
		} else if (CurrencySymbols.isEqualToString(value, "eaVert")) {
			this.direction = TextDirection2._tdt_east_asian_vertical;
		} else {
			if (CurrencySymbols.isEqualToString(value, "mongolianVert")) {
				this.direction = TextDirection2._tdt_mongolian_vertical;
			}

		}
	}

	public final boolean isCentered() {
		return this.centered;
	}

	public final void setCentered(boolean centered) {
		this.centered = centered;
	}

	public final TextAutoFit getAutoFit() {
		return this.autoFit;
	}

	public final void setAutoFit(TextAutoFit autoFit) {
		this.autoFit = autoFit;
	}

	public final double getLeftInset() {
		return this.leftInset;
	}

	public final void setLeftInset(double leftInset) {
		this.leftInset = leftInset;
	}

	public final double getTopInset() {
		return this.topInset;
	}

	public final void setTopInset(double topInset) {
		this.topInset = topInset;
	}

	public final double getRightInset() {
		return this.rightInset;
	}

	public final void setRightInset(double rightInset) {
		this.rightInset = rightInset;
	}

	public final double getBottomInset() {
		return this.bottomInset;
	}

	public final void setBottomInset(double bottomInset) {
		this.bottomInset = bottomInset;
	}

	public final boolean isWordWrap() {
		return this.wordWrap;
	}

	public final void setWordWrap(boolean wordWrap) {
		this.wordWrap = wordWrap;
	}

	@Override
	public final Layer duplicate() {
		// The copy shares this object's owner, and copyTo then overwrites all nine settings,
		// including the constructor defaults.
		TextBodyProperties copy = new TextBodyProperties(this.owner);
		this.copyTo(copy);
		return copy;
	}

	public final void copyTo(TextBodyProperties target) {
		// Copies all nine setting fields; a setting added to the class but left out of this list
		// is dropped by duplicate.
		target.anchor = this.anchor;
		target.direction = this.direction;
		target.centered = this.centered;
		target.autoFit = this.autoFit;
		target.leftInset = this.leftInset;
		target.topInset = this.topInset;
		target.rightInset = this.rightInset;
		target.bottomInset = this.bottomInset;
		target.wordWrap = this.wordWrap;
	}

	@Override
	public final int getKind() {
		return 0;
	}

	@Override
	public final boolean readFrom(BinaryReader reader, LinkedSource source) {
		// Reports success without consuming anything from the reader.
		return true;
	}

	@Override
	public final boolean writeTo(AlignedReader writer, LinkedSource source) {
		// Reports success without writing anything.
		return true;
	}
}
