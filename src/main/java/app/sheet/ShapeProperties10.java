package app.sheet;

/**
 * This class adds no fields. Attribute and child reads both defer to EffectNode unchanged.
 */
final class ShapeProperties10 extends EffectNode
{
	private ShapeProperties10(XmlNode original)
	{
		super(original);
	}

	@Override
	public final void dispose()
	{
	}
	
	/**
	 * The constructor is private, so every instance comes from here with readSeries already applied to
	 * workRange.
	 */
	public static ShapeProperties10 create(XmlNode original, ValueHolder2 workRange)
	{
		ShapeProperties10 result = new ShapeProperties10(original);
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
