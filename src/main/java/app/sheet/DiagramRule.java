/*
 * Parses one layout rule element. Seven attributes land in TextBuffer3 fields and a "dgm:extLst"
 * child lands in extLst, with every other name passed to PassthroughRecord. parse builds the
 * record and runs the inherited readSeries with ctx, and RuleList calls it once for each rule
 * child.
 */
package app.sheet;

final class DiagramRule extends PassthroughRecord
{
	private TextBuffer3 fact;
	/**
	 * Holds the "for" attribute; the field cannot be named for because that is a Java keyword.
	 */
	private TextBuffer3 forAttr;
	private TextBuffer3 forName;
	private TextBuffer3 max;
	private TextBuffer3 ptType;
	private TextBuffer3 type;
	/**
	 * Holds the "val" attribute.
	 */
	private TextBuffer3 value;
	private ExtensionList extLst;
	private DiagramRule(
		XmlNode node)
	{
		super(node);
		this.fact = null;
		this.forAttr = null;
		this.forName = null;
		this.max = null;
		this.ptType = null;
		this.type = null;
		this.value = null;
		this.extLst = null;
	}
	/**
	 * Frees each set field in declaration order and nulls it, leaving the record as it was
	 * constructed.
	 */
	@Override
	public final void releaseFields()
	{
		if (this.fact != null)
		{
			this.fact.release();
			this.fact = null;
		}
		if (this.forAttr != null)
		{
			this.forAttr.release();
			this.forAttr = null;
		}
		if (this.forName != null)
		{
			this.forName.release();
			this.forName = null;
		}
		if (this.max != null)
		{
			this.max.release();
			this.max = null;
		}
		if (this.ptType != null)
		{
			this.ptType.release();
			this.ptType = null;
		}
		if (this.type != null)
		{
			this.type.release();
			this.type = null;
		}
		if (this.value != null)
		{
			this.value.release();
			this.value = null;
		}
		if (this.extLst != null)
		{
			this.extLst.release();
			this.extLst = null;
		}
	}
	public static DiagramRule parse(
		XmlNode node,
		ValueHolder2 ctx)
	{
		DiagramRule rule =
			new DiagramRule(node);
		rule.readSeries(ctx);
		return rule;
	}
	@Override
	public final boolean readValue(
		TextValue attr,
		ValueHolder2 ctx)
	{
		// An attribute seen twice keeps the later text, because each branch simply reassigns its
		// field.
		boolean assigned = true;
		if (attr.equalsString("fact"))
		{
			this.fact = attr.getText(true);
		}
		else if (attr.equalsString("for"))
		{
			this.forAttr = attr.getText(true);
		}
		else if (attr.equalsString("forName"))
		{
			this.forName = attr.getText(true);
		}
		else if (attr.equalsString("max"))
		{
			this.max = attr.getText(true);
		}
		else if (attr.equalsString("ptType"))
		{
			this.ptType = attr.getText(true);
		}
		else if (attr.equalsString("type"))
		{
			this.type = attr.getText(true);
		}
		else if (attr.equalsString("val"))
		{
			this.value = attr.getText(true);
		}
		else
		{
			assigned = super.readValue(attr, ctx);
		}
		return assigned;
	}
	@Override
	public final boolean readCategory(
		XmlNode node,
		ValueHolder2 ctx)
	{
		boolean assigned = true;
		if (((ShapeProps)node).equalsString("dgm:extLst"))
		{
			this.extLst = ExtensionList.parse(node);
		}
		else
		{
			assigned = super.readCategory(node, ctx);
		}
		return assigned;
	}
}
