/*
 * Wraps an XML node as an effect node with no state of its own: create runs readSeries on the work
 * range, and both read hooks pass straight to the EffectNode versions.
 */
package app.sheet;

final class ColorChoice4 extends EffectNode
{
	private ColorChoice4(XmlNode original)
	{
		super(original);
	}

	@Override
	public final void dispose()
	{
	}
	
	public static ColorChoice4 create(XmlNode original, ValueHolder2 workRange)
	{
		ColorChoice4 result = new ColorChoice4(original);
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
