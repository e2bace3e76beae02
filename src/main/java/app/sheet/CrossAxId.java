/*
 * Reads the val attribute of a cross-axis element as text, calls toInt on it and then releases the
 * buffer; the node keeps no value beyond what its base holds.
 */
package app.sheet;

final class CrossAxId extends ChartGroupSimple
{
	private CrossAxId(XmlNode elem)
	{
		super(elem);
	}

	@Override
	public final void releaseMembers()
	{
	}

	public static CrossAxId read(XmlNode elem)
	{
		CrossAxId crossAxId = new CrossAxId(elem);
		ObjectHolder4 valHolder = new ObjectHolder4();
		elem.readAttribute("val", valHolder);
		TextBuffer3 textBuffer = (TextBuffer3) valHolder.detach();
		// the value is parsed but not kept
		if (textBuffer != null)
			textBuffer.toInt();
		if (textBuffer != null)
			textBuffer.release();
		return crossAxId;
	}
}
