package app.sheet;

/**A base class that makes it easier to write visitors that rebuild their trees. */
class IndexVisitorBase extends EntryVisitor
{
	private ObjectMap tree = null;


	public IndexVisitorBase(ObjectMap tree)
	{
		this.tree = tree;
	}

	public final void visitAt(int column, int row, CellFormat2 TStyle)
	{
		// Row goes in the upper bits and column in the low 16. Example: row 3, column 5 gives key
		// 196613.
		this.tree.put(row << 16 | column, TStyle);
	}
}
