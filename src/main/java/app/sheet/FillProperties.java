/*
 * Wraps an XML node as an effect node that stores nothing itself: create runs readSeries on the
 * work range, and both read hooks return the EffectNode results unchanged.
 */
package app.sheet;

final class FillProperties extends EffectNode
{
	private FillProperties(XmlNode original)
	{
		super(original);
	}

	@Override
	public final void dispose()
	{
	}
	
	public static FillProperties create(XmlNode original, ValueHolder2 workRange)
	{
		FillProperties result = new FillProperties(original);
		result.readSeries(workRange);
		return result;
	}
	
	@Override
	public final boolean readValue(TextValue value, ValueHolder2 originalDom)
	{
		return super.readValue(value, originalDom);
	}
	
	@Override
	public final boolean readCategory(XmlNode category, ValueHolder2 originalDom)
	{
		return super.readCategory(category, originalDom);
	}

}
