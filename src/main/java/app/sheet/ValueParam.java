/*
 * Reads the "val" attribute of a node into value by looping over the attributes directly. It takes
 * no ctx and does not examine children. releaseFields frees that text and nulls it.
 */
package app.sheet;

final class ValueParam extends PassthroughRecord
{
	private TextBuffer3 value;
	private ValueParam(XmlNode node)
	{
		super(node);
		this.value = null;
	}
	@Override
	public final void releaseFields()
	{
		if (this.value != null)
		{
			this.value.release();
			this.value = null;
		}
	}

	public static ValueParam parse(XmlNode node)
	{
		ValueParam param =
			new ValueParam(node);
		TextValue attr;
		XmlNode que_ = node;
		int c_ = CurrencySymbols.size((NodeArray)que_.attributes);
		for (int i_ = 0; i_ < c_; i_++)
		{
			attr = (TextValue)CurrencySymbols.itemAt(que_.attributes, i_);
			// A repeated "val" replaces the earlier text; if the attribute is absent, value stays
			// null.
			if (attr.equalsString("val"))
			{
				param.value = attr.getText(true);
			}
		}
		return param;
	}
}
