/*
 * Effect node with no state of its own; create runs readSeries on the work range, readValue passes
 * every attribute to the base class, and child elements use the inherited readCategory.
 */
package app.sheet;

final class LineSpacing extends EffectNode
{
	private LineSpacing(XmlNode original)
	{
		super(original);
	}

	@Override
	public final void dispose()
	{
	}
	
	public static LineSpacing create(XmlNode original, ValueHolder2 workRange)
	{
		LineSpacing result = new LineSpacing(original);
		result.readSeries(workRange);
		return result;
	}
	
	@Override
	public final boolean readValue(TextValue value, ValueHolder2 originalDom)
	{
		return super.readValue(value, originalDom);
	}
}
