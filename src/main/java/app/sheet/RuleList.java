/*
 * Collects "dgm:rule" children into a list of DiagramRule records in document order, via the
 * readSeries call started from parse. Other children are passed to PassthroughRecord.
 */
package app.sheet;

final class RuleList extends PassthroughRecord
{
	private ObjectList rules;
	private RuleList(
		XmlNode node)
	{
		super(node);
		// Starts empty and stays non-null until releaseFields.
		this.rules = CurrencySymbols.newEmptyList();
	}
	@Override
	public final void releaseFields()
	{
		// Releases the items first, then the list itself.
		CurrencySymbols.releaseAll(this.rules);
		if (this.rules != null)
		{
			this.rules.release();
			this.rules = null;
		}
	}
	
	@Override
	public final boolean readCategory(
		XmlNode node,
		ValueHolder2 ctx)
	{
		boolean assigned = true;
		DiagramRule rule;
		if (((ShapeProps)node).equalsString("dgm:rule"))
		{
			rule =
				DiagramRule.parse(node,
					ctx);
			CurrencySymbols.addItem(this.rules, rule, false);
		}
		else
		{
			assigned =
				super.readCategory(
					node,
					ctx);
		}
		return assigned;
	}
	public static RuleList parse(
		XmlNode node,
		ValueHolder2 ctx)
	{
		RuleList rtn =
			new RuleList(node);
		rtn.readSeries(ctx);
		return rtn;
	}
}
