/*
 * Effect node with no state; create runs readSeries on the work range, and the only hook it
 * overrides, readCategory, passes straight to the base class.
 */
package app.sheet;

final class EffectList extends EffectNode
{
	private EffectList(XmlNode original)
	{
		super(original);
	}

	@Override
	public final void dispose()
	{
	}
	
	public static EffectList create(XmlNode original, ValueHolder2 workRange)
	{
		EffectList result = new EffectList(original);
		result.readSeries(workRange);
		return result;
	}
	
	@Override
	public final boolean readCategory(XmlNode category, ValueHolder2 originalDom)
	{
		return super.readCategory(category, originalDom);
	}

}
