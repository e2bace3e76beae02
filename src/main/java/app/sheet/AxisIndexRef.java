/*
 * Builds an AxisIndexRef from an XML node. The idx attribute, when present, becomes the integer
 * index, and the node's first child is parsed as LiteralText. releaseChildren frees that text and
 * clears the reference.
 */
package app.sheet;

final class AxisIndexRef extends ChartGroupSimple
{
	// Fields
	public int index = 0;
	public LiteralText data = null;

	// Constructor
	private AxisIndexRef(XmlNode owner)
	{
		super(owner);
		index = 0;
		data = null;
	}

	@Override
	public final void releaseChildren()
	{
		if (data != null)
		{
			data.release();
			data = null;
		}
	}

	public static AxisIndexRef parse(XmlNode node, ValueHolder2 holder)
	{
		AxisIndexRef result = new AxisIndexRef(node);

		ObjectHolder4 attr_val = new ObjectHolder4();
		node.readAttribute("idx", attr_val);
		TextBuffer3 val = (TextBuffer3)attr_val.detach();
		if (val != null)
		{
			// A missing idx attribute leaves index at 0.
			result.index = val.toInt();
			val.release();
		}

		result.data = LiteralText.parse(node.getChild(0));

		return result;
	}
}
