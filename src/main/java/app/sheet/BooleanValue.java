/*
 * Reads the val attribute of an XML node into a boolean through ChartPartConverter.isTrue, then
 * releases the attribute buffer; there are no children to free.
 */
package app.sheet;

final class BooleanValue extends ChartGroupSimple
{
	// Fields
	public boolean value = false;

	// Constructor
	private BooleanValue(XmlNode owner)
	{
		super(owner);
		value = false;
	}

	@Override
	public final void releaseChildren()
	{
	}

	public static BooleanValue parse(XmlNode node)
	{
		BooleanValue result = new BooleanValue(node);

		ObjectHolder4 attr_val = new ObjectHolder4();
		node.readAttribute("val", attr_val);
		TextBuffer3 val = (TextBuffer3)attr_val.detach();
		// isTrue is also called when the attribute is absent, so the result then comes from it.
		result.value = ChartPartConverter.isTrue(val);
		if (val != null)
			val.release();

		return result;
	}
}
