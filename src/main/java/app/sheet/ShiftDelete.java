package app.sheet;

/**Shifts all cell formats right of 'column' back by 'shift', dropping those in the deleted range. */
final class ShiftDelete extends IndexVisitorBase
{
	private int start = 0;
	private int count = 0;


	public ShiftDelete(ObjectMap shifted, int start, int count)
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
		// Columns in [start, start + count) reach neither call and are left out. Example: start 2,
		// count 3 drops columns 2 to 4 and moves 7 to 4.
		if (c >= this.start + this.count) {
			this.visitAt(c - this.count, r, TStyle);
			return;
		}
	}
}
