/*
 * Effect node with no fields of its own; its readCategory passes every child to EffectNode
 * unchanged. LineProperties builds one through create for an a:extLst child.
 */
package app.sheet;

final class ExtensionList3 extends EffectNode
{
	private ExtensionList3(XmlNode original)
	{
		super(original);
	}

	@Override
	public final void dispose()
	{
	}
	
	/**
	 * The constructor is private. This factory always runs readSeries with workRange.
	 */
	public static ExtensionList3 create(XmlNode original, ValueHolder2 workRange)
	{
		ExtensionList3 result = new ExtensionList3(original);
		result.readSeries(workRange);
		return result;
	}
	
	@Override
	public final boolean readCategory(XmlNode category, ValueHolder2 originalDom)
	{
		return super.readCategory(category, originalDom);
	}

}
