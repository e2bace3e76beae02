/*
 * Parses a body with one optional StyleTextProp11 child through a lookahead header, then checks
 * the consumed range with hasRange from the body start mark. getMode adds the base class's value,
 * the child's value and getLevel(). matchAt runs the base step, the child and isBlocked in that
 * order, stopping at the first false.
 */
package app.sheet;

final class StyleTextPropContainer extends RangeMatcher3
{
	private StyleTextProp11Container styleTextProp = null;

	// ----------------------------------------------------------------------
	
	public StyleTextPropContainer()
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

		int mark = stream.position;
		RecordHeader2 header = new RecordHeader2();

		if (flag) {
			header.readFrom(stream);
		}
		// Any other first record type leaves styleTextProp null, which getMode and matchAt treat
		// as having no child.
		if (header.recordType == (char) RecordType2.RT_StyleTextProp11Atom.code) {
			styleTextProp = new StyleTextProp11Container();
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
		// The range check runs only if the child, when present, parsed successfully.
		flag = flag && hasRange(stream, shapes, mark, secondary.length);
		return flag;
	}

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
