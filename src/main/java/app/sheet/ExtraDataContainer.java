/*
 * Holds an optional DocFlagsAtom body. acceptsWith parses it when the header gives a non-zero body
 * length, getMode returns its value (0 when absent), and matchAt runs its rejectsWith against out,
 * returning true without it.
 */
package app.sheet;

final class ExtraDataContainer extends RangeMatcher3
{
	public DocFlagsAtom extraData = null;

	// ----------------------------------------------------------------------
	
	public ExtraDataContainer()
	{
		extraData = null;
	}

	@Override
	public final void releaseChildren()
	{
		if (extraData != null) {
			extraData.release();
			extraData = null;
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

		if (secondary.length > 0) {
			extraData = new DocFlagsAtom();
			// Because of the &&, canApply is skipped when the header read already failed, but the
			// empty atom is still kept for releaseChildren.
			flag = flag && extraData.canApply(stream, shapes);
		}
		return flag;
	}

	@Override
	public final int getMode()
	{
		int size = 0;
		if (extraData != null) {
			size += extraData.getMode();
		}
		return size;
	}

	@Override
	public final boolean matchAt(BufferStream out, ShapeTable shapes)
	{
		boolean flag = true;
		if (extraData != null) {
			flag = extraData.rejectsWith(out, shapes);
		}
		return flag;
	}
}
