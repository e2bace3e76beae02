/*
 * Holds one optional HeaderFooterDefaultsAtom child. acceptsWith creates and parses it when the
 * body length is positive, getMode returns its value (0 without it), and matchAt runs its
 * rejectsWith against out, returning true when there is no child.
 */
package app.sheet;

final class ChildRecordContainer extends RangeMatcher3
{
	private HeaderFooterDefaultsAtom childRecords = null;

	// ----------------------------------------------------------------------
	
	public ChildRecordContainer()
	{
		childRecords = null;
	}

	@Override
	public final void releaseChildren()
	{
		if (childRecords != null) {
			childRecords.release();
			childRecords = null;
		}
	}

	@Override
	public final boolean acceptsWith(ByteArrayStream stream, IdCounter idCounter)
	{
		ShapeTable shapes = (ShapeTable) idCounter;
		boolean flag = super.acceptsWith(stream, shapes);
		if (flag) {
			secondary.readFrom(stream);
		}

		int mark = stream.position;
		// mark was taken on the line above, so this test is 0 < secondary.length: the child is
		// parsed only when the body length is positive.
		if (stream.position - mark < secondary.length) {
			childRecords = new HeaderFooterDefaultsAtom();
			flag = flag && childRecords.canApply(stream, shapes);
		}
		return flag;
	}

	@Override
	public final int getMode()
	{
		int size = 0;
		if (childRecords != null) {
			size += childRecords.getMode();
		}
		return size;
	}

	@Override
	public final boolean matchAt(BufferStream out, ShapeTable shapes)
	{
		boolean flag = true;
		if (childRecords != null) {
			flag = childRecords.rejectsWith(out, shapes);
		}
		return flag;
	}
}
