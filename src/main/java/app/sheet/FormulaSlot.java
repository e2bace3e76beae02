package app.sheet;

/**
 * A small slot holding an enabled flag, a kind code and a formula text.
 */
final class FormulaSlot extends RefCountedObject {
	/**
	 * Boolean toggle used by consumers.
	 */
	private boolean enabled = true;

	/**
	 * Kind code describing how the slot is used.
	 */
	private int kind = ThemeColorIds.DEFAULT;

	/**
	 * Formula text.
	 */
	private TextBuffer3 formula = new TextBuffer3("");

	/**
	 * Returns the enabled flag.
	 */
	public final boolean isEnabled() { return enabled; }

	public final void setEnabled(boolean value) { enabled = value; }

	/**
	 * Returns the slot kind code.
	 */
	public final int getKind() { return kind; }

	/**
	 * Sets the slot kind code.
	 */
	public final void setKind(int value) { kind = value; }

	/**
	 * Returns the stored formula text.
	 */
	public final TextBuffer3 getFormula() { return formula; }

	/**
	 * Copies {@code value} into this slot.
	 *
	 * <p>Releases the old value (if present), then copies the incoming text.
	 */
	public final void setFormula(TextBuffer3 value) {
		// The old text is released before its copy is replaced.
		if (formula != null) {
			formula.release();
			formula = null;
		}

		// Stores a copy, so the caller keeps ownership of value.
		formula = CurrencySymbols.copyOrDefault(value, true, TriState._invalid_bool);
	}

	public FormulaSlot() {
		super();
	}

	@Override
	public final void dispose()
	{
		// Nulled after release so a second dispose does nothing.
		if (formula != null) {
			formula.release();
			formula = null;
		}
	}

}
