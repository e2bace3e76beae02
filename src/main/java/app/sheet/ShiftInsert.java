package app.sheet;

/**Shifts all cell formats at or right of 'column' over by 'shift'. */
final class ShiftInsert extends IndexVisitorBase
{
	private int start = 0;
	private int count = 0;


	public ShiftInsert(ObjectMap shifted, int start, int count)
	{
		super(shifted);
		this.start = start;
		this.count = count;
	}

	@Override
	public final void visit(long key, RefCountedObject value)
	{
		CellFormat2 TStyle = (CellFormat2)(value);
		int c = (int)(key & 0xFFFF);
		int r = (int)(key >> 16);

		if (c < this.start) {
			this.visitAt(c, r, TStyle);
			return;
		}
		// Every column at or past start moves. Example: start 2, count 3 moves column 2 to 5 and 4
		// to 7.
		this.visitAt(c + this.count, r, TStyle);
	}
}
