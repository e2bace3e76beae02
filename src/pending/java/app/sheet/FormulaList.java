/*
 * Holds a list of FormulaItem records and reads or writes them back to back from a byte stream;
 * dispose releases the items and then the list itself.
 */
package app.sheet;

public final class FormulaList extends RefCountedObject {

	public ObjectList items = null;

	@Override
	public final void dispose()
	{
		CurrencySymbols.releaseAll(items);
		if (items != null) {
			items.release();
			items = null;
		}
	}

	public final boolean readItems(ByteArrayStream byte_stream, int length)
	{
		boolean result;

		ObjectList items;


		result = true;

		items = this.items;

		int start_position; start_position = byte_stream.position;
		// Reading stops once length bytes past the start position have been consumed or an item
		// read fails; the item being read is added to the list even when its read fails.
		for (;;) {
			boolean _t_614;
			if (!result || !((byte_stream.position - start_position < length))) break;

			FormulaItem formula_item;

			formula_item = new FormulaItem();

			result = ((_t_614 = result) == true) ? formula_item.readFrom(byte_stream) : _t_614;
			CurrencySymbols.addItem(items, formula_item, false);
		}

		return result;
	}

	public final boolean writeItems(BufferStream byte_stream)
	{
		int result_size;
		int i;

		ObjectList items;
		FormulaItem formula_item;
		boolean result;

		items = this.items;
		result_size = CurrencySymbols.sizeOrZero((NodeArray) (items));
		result = true;

		// After the first failed write, writeTo is no longer called, but the loop still walks the
		// remaining indexes.
		for (i = 0; i < result_size; i++)
		{
			boolean _t_615;
			formula_item = (FormulaItem) CurrencySymbols.getItem(items, i);
			result = ((_t_615 = result) == true) ? formula_item.writeTo(byte_stream) : _t_615;
		}

		return result;
	}

	public FormulaList() {
		items = null;

		items = CurrencySymbols.newEmptyList();
	}
}
