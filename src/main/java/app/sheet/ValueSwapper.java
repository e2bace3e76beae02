/*
 * Saves one raw value per column of the held Timeline and swaps the saved values with the current
 * ones, so a second swap restores the state.
 */
package app.sheet;

class ValueSwapper extends ReplaceShapeCommand {
	private int count = 0;
	private int[] savedValues = null;
	private ObjectList pending = null;

	public ValueSwapper(DocumentEditor doc, Timeline shape, int valueType, TextBuffer3 label) {
		super(doc, shape, label);
		this.count = 0;
		this.savedValues = null;
		this.pending = null;
	}

	@Override
	public void dispose() {
		this.savedValues = null;
		CurrencySymbols.releaseAll((ObjectList) null);
	}

	public final void saveValues() {
		this.savedValues = null;
		this.count = this.shape.getColumnCount();
		if (this.count > 0) {
			this.savedValues = new int[this.count];

			for (int i = 0; i < this.count; ++i) {
				int value = this.shape.getRawValue(i, true);
				this.savedValues[i] = value;
			}
		}

	}

	public final void swapValues(boolean invert) {
		for (int i = 0; i < this.count; ++i) {
			int previous = this.shape.getRawValue(i, true);
			// With a saved 5 and a current 7, the column becomes 5 and 7 is saved. saveValues must
			// run first, and with no columns nothing is swapped.
			this.shape.setRawValue(i, this.savedValues[i], true);
			this.savedValues[i] = previous;
		}

	}
}
