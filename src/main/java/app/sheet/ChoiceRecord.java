/*
 * Wrapper record that picks its child type from the header instance: 0 creates
 * InteractiveInfoRecord, 1 creates InteractiveInfoRecordAlt, and any other value does not match.
 */
package app.sheet;

final class ChoiceRecord
extends WrapperRecord
{
	public ChoiceRecord()
	{
	}
	@Override
	public boolean matches(ByteArrayStream rdr, ShapeTable rss)
	{
		boolean match = false;
		if (props.instance == (char) 0) {
			child = new InteractiveInfoRecord();
			match = true;
		} else if (props.instance == (char) 1) {
			child = new InteractiveInfoRecordAlt();
			match = true;
		}
		return match;
	}
}
