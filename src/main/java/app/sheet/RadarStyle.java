/*
 * Maps the val attribute of a radar style node to an integer code: "filled" gives 1, "marker"
 * gives 2, and any other value gives 0. The attribute buffer is released afterwards, and the node
 * has no children to free.
 */
package app.sheet;

final class RadarStyle extends ChartGroupSimple
{
	// Fields
	public int value = 0;

	// Constructor
	private RadarStyle(XmlNode owner)
	{
		super(owner);
		value = 0;
	}

	@Override
	public final void releaseChildren()
	{
	}

	public static RadarStyle parse(XmlNode node)
	{
		RadarStyle result = new RadarStyle(node);

		ObjectHolder4 attr_val = new ObjectHolder4();
		node.readAttribute("val", attr_val);
		TextBuffer3 val = (TextBuffer3)attr_val.detach();
		// The buffer is compared through isSameTextAsString rather than converted to a Java String
		// first.
		if (CurrencySymbols.isSameTextAsString(val, "filled"))
		{
			result.value = 1;
		}
		else if (CurrencySymbols.isSameTextAsString(val, "marker"))
		{
			result.value = 2;
		}
		else
		{
			result.value = 0;
		}

		if (val != null)
			val.release();

		return result;
	}
}
