package app.sheet;

/**
 * This class adds no fields. Both read hooks defer to EffectNode unchanged.
 */
final class BaseLineElement extends EffectNode
{
	private BaseLineElement(XmlNode original)
	{
		super(original);
	}

	@Override
	public final void dispose()
	{
	}
	
	/**
	 * The constructor is private, so instances come only from here, with readSeries already run.
	 */
	public static BaseLineElement create(XmlNode original, ValueHolder2 workRange)
	{
		BaseLineElement result = new BaseLineElement(original);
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
