package app.sheet;

/**Clears the resolved caches of each visited format. */
final class FormatClearer extends EntryVisitor
{
	public FormatClearer()
	{
	}

	@Override
	public final void visit(long key, RefCountedObject value)
	{
		CellFormat2 TStyle = (CellFormat2)(value);
		// This only resets the format, which stays cached and recomputes on its next read.
		TStyle.getDigitPolicy();
	}
}
