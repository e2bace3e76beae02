package app.sheet;

/**
 * The "___PPT10" binary tag of a text: wraps at most one StyleTextProp10Container. It is read only
 * when the first child header has type RT_StyleTextProp10Atom; other child records are kept as
 * they were read.
 */
final class TrailingDataContainer extends RangeMatcher3
{
	private StyleTextProp10Container styleTextProp = null;

	// ----------------------------------------------------------------------
	
	public TrailingDataContainer()
	{
		styleTextProp = null;
	}

	@Override
	public final void releaseChildren()
	{
		if (styleTextProp != null) {
			styleTextProp.release();
			styleTextProp = null;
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

		// The mark is taken after this container's own header, so hasRange below measures only
		// child bytes.
		int mark = stream.position;
		RecordHeader2 header = new RecordHeader2();

		if (flag) {
			header.readFrom(stream);
		}
		if (header.recordType == (char) RecordType2.RT_StyleTextProp10Atom.code) {
			styleTextProp = new StyleTextProp10Container();
			styleTextProp.setHeader(header);
			if (flag && styleTextProp.acceptsWith(stream, shapes)) {
				header.readFrom(stream);
			}
			else {
				flag = false;
			}
		}

		// step back over the header of the record that was not consumed
		stream.alignTo(8);
		header.release();
		flag = flag && hasRange(stream, shapes, mark, secondary.length);
		return flag;
	}

	/**
	 * Includes super's size and getLevel(). matchAt mirrors this with super.matchAt and isBlocked.
	 */
	@Override
	public final int getMode()
	{
		int size = super.getMode();
		if (styleTextProp != null) {
			size += styleTextProp.getMode();
		}
		size += getLevel();
		return size;
	}

	@Override
	public final boolean matchAt(BufferStream out, ShapeTable shapes)
	{
		boolean flag = super.matchAt(out, shapes);
		if (styleTextProp != null) {
			flag = flag && styleTextProp.rejectsWith(out, shapes);
		}
		flag = flag && isBlocked(out, shapes);
		return flag;
	}
}
