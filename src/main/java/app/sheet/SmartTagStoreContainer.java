/*
 * Parses a body holding up to two optional children, a smart tag store followed by outline text
 * props, using a one-header lookahead: each step consumes its record and reads the next header.
 * getMode sums whichever children exist, and matchAt runs their rejectsWith in the same order. No
 * body mark or hasRange check is used, and the base class's getMode and matchAt are not called.
 */
package app.sheet;

final class SmartTagStoreContainer extends RangeMatcher3
{
	private SmartTagStore11Container smartTagStore = null;
	private OutlineTextProps11Container outlineTextProps = null;

	// ----------------------------------------------------------------------
	
	public SmartTagStoreContainer()
	{
		smartTagStore = null;
		outlineTextProps = null;
	}

	@Override
	public final void releaseChildren()
	{
		if (smartTagStore != null) {
			smartTagStore.release();
			smartTagStore = null;
		}

		if (outlineTextProps != null) {
			outlineTextProps.release();
			outlineTextProps = null;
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

		RecordHeader2 header = new RecordHeader2();

		if (flag) {
			header.readFrom(stream);
		}
		if (header.recordType == (char) RecordType2.RT_SmartTagStore11Container.code) {
			smartTagStore = new SmartTagStore11Container();
			smartTagStore.setHeader(header);
			if (flag && smartTagStore.acceptsWith(stream, shapes)) {
				header.readFrom(stream);
			}
			else {
				flag = false;
			}
		}

		// Checked only after the smart tag store step, so a smart tag store placed after the
		// outline text props is not recognised.
		if (header.recordType == (char) RecordType2.RT_OutlineTextProps11.code) {
			outlineTextProps = new OutlineTextProps11Container();
			outlineTextProps.setHeader(header);
			if (flag && outlineTextProps.acceptsWith(stream, shapes)) {
				header.readFrom(stream);
			}
			else {
				flag = false;
			}
		}

		// step back over the header of the record that was not consumed
		stream.alignTo(8);
		header.release();
		return flag;
	}

	@Override
	public final int getMode()
	{
		int size = 0;
		if (smartTagStore != null) {
			size += smartTagStore.getMode();
		}
		if (outlineTextProps != null) {
			size += outlineTextProps.getMode();
		}
		return size;
	}

	@Override
	public final boolean matchAt(BufferStream out, ShapeTable shapes)
	{
		boolean flag = true;
		if (smartTagStore != null) {
			// Plain assignment works here because flag is still true at this point.
			flag = smartTagStore.rejectsWith(out, shapes);
		}
		if (outlineTextProps != null) {
			flag = flag && outlineTextProps.rejectsWith(out, shapes);
		}
		return flag;
	}
}
