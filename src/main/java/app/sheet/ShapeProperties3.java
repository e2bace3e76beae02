/*
 * Parses shape properties by walking the node's attributes and children directly rather than
 * through readSeries. Only "bwMode" is taken from the attributes. Each of fifteen recognised
 * "a:"-prefixed children is handed to its own factory with ctx, and the result is kept in a
 * matching field. Names that match nothing are not stored and never reach PassthroughRecord, and
 * releaseFields frees whatever was set.
 */
package app.sheet;

final class ShapeProperties3 extends PassthroughRecord
{
	private TextBuffer3 bwMode;
	/**
	 * The fields other than bwMode, extLst and solidFill are typed SeriesDataHolder, so each of
	 * their factories' results is held under that common type.
	 */
	private SeriesDataHolder blipFill;
	private SeriesDataHolder custGeom;
	private SeriesDataHolder effectDag;
	private SeriesDataHolder effectLst;
	private ExtensionList3 extLst;
	private SeriesDataHolder gradFill;
	private SeriesDataHolder grpFill;
	private SeriesDataHolder ln;
	private SeriesDataHolder noFill;
	private SeriesDataHolder pattFill;
	private SeriesDataHolder prstGeom;
	private SeriesDataHolder scene3d;
	private ColorFillEffect solidFill;
	private SeriesDataHolder sp3d;
	private SeriesDataHolder xfrm;
	private ShapeProperties3(XmlNode node)
	{
		super(node);
		this.bwMode = null;
		this.blipFill = null;
		this.custGeom = null;
		this.effectDag = null;
		this.effectLst = null;
		this.extLst = null;
		this.gradFill = null;
		this.grpFill = null;
		this.ln = null;
		this.noFill = null;
		this.pattFill = null;
		this.prstGeom = null;
		this.scene3d = null;
		this.solidFill = null;
		this.sp3d = null;
		this.xfrm = null;
	}
	/**
	 * Each of the sixteen fields is released only when set, and is then nulled.
	 */
	@Override
	public final void releaseFields()
	{
		if (this.bwMode != null)
		{
			this.bwMode.release();
			this.bwMode = null;
		}
		if (this.blipFill != null)
		{
			this.blipFill.release();
			this.blipFill = null;
		}
		if (this.custGeom != null)
		{
			this.custGeom.release();
			this.custGeom = null;
		}
		if (this.effectDag != null)
		{
			this.effectDag.release();
			this.effectDag = null;
		}
		if (this.effectLst != null)
		{
			this.effectLst.release();
			this.effectLst = null;
		}
		if (this.extLst != null)
		{
			this.extLst.release();
			this.extLst = null;
		}
		if (this.gradFill != null)
		{
			this.gradFill.release();
			this.gradFill = null;
		}
		if (this.grpFill != null)
		{
			this.grpFill.release();
			this.grpFill = null;
		}
		if (this.ln != null)
		{
			this.ln.release();
			this.ln = null;
		}
		if (this.noFill != null)
		{
			this.noFill.release();
			this.noFill = null;
		}
		if (this.pattFill != null)
		{
			this.pattFill.release();
			this.pattFill = null;
		}
		if (this.prstGeom != null)
		{
			this.prstGeom.release();
			this.prstGeom = null;
		}
		if (this.scene3d != null)
		{
			this.scene3d.release();
			this.scene3d = null;
		}
		if (this.solidFill != null)
		{
			this.solidFill.release();
			this.solidFill = null;
		}
		if (this.sp3d != null)
		{
			this.sp3d.release();
			this.sp3d = null;
		}
		if (this.xfrm != null)
		{
			this.xfrm.release();
			this.xfrm = null;
		}
	}
	/**
	 * Unlike most classes here, parse never calls readSeries, and this class overrides neither
	 * readValue nor readCategory. Attributes and children other than those matched below are not
	 * recorded by this method.
	 */
	public static ShapeProperties3 parse(
		XmlNode node,
		ValueHolder2 ctx)
	{
		ShapeProperties3 rtn =
			new ShapeProperties3(node);
		TextValue attr;
		XmlNode que_ = node;
		// The count is taken once before the loop, and the list is only read by index inside it.
		int c_ = CurrencySymbols.size((NodeArray)que_.attributes);
		for (int i_ = 0; i_ < c_; i_++)
		{
			attr = (TextValue)CurrencySymbols.itemAt(que_.attributes, i_);
			// A second "bwMode" attribute replaces the first in the field.
			if (attr.equalsString("bwMode"))
			{
				rtn.bwMode = attr.getText(true);
			}
		}
		XmlNode elem;
		XmlNode que2_ = node;
		// c_ is reused for the child count because the attribute loop has finished.
		c_ = CurrencySymbols.size((NodeArray)que2_.children);
		for (int i_ = 0; i_ < c_; i_++)
		{
			elem = (XmlNode)CurrencySymbols.itemAt(que2_.children, i_);
			// Each child is cast to ShapeProps to compare its name. Later duplicates overwrite
			// earlier fields, so with two "a:ln" children only the second LineProperties result
			// remains.
			if (((ShapeProps)elem).equalsString("a:blipFill"))
			{
				rtn.blipFill = BlipFill.parse(elem, ctx);
			}
			else if (((ShapeProps)elem).equalsString("a:custGeom"))
			{
				rtn.custGeom = PassthroughEffect.create(elem, ctx);
			}
			else if (((ShapeProps)elem).equalsString("a:effectDag"))
			{
				rtn.effectDag = ExtensionContainer.parse(elem, ctx);
			}
			else if (((ShapeProps)elem).equalsString("a:effectLst"))
			{
				rtn.effectLst = EffectContainer.parse(elem, ctx);
			}
			else if (((ShapeProps)elem).equalsString("a:extLst"))
			{
				rtn.extLst = ExtensionList3.create(elem, ctx);
			}
			else if (((ShapeProps)elem).equalsString("a:gradFill"))
			{
				rtn.gradFill = GradientFill.parse(elem, ctx);
			}
			else if (((ShapeProps)elem).equalsString("a:grpFill"))
			{
				rtn.grpFill = SolidFillProps.parse(elem, ctx);
			}
			else if (((ShapeProps)elem).equalsString("a:ln"))
			{
				rtn.ln = LineProperties.create(elem, ctx);
			}
			else if (((ShapeProps)elem).equalsString("a:noFill"))
			{
				rtn.noFill = NoEffectProps.parse(elem, ctx);
			}
			else if (((ShapeProps)elem).equalsString("a:pattFill"))
			{
				rtn.pattFill = PatternFill.parse(elem, ctx);
			}
			else if (((ShapeProps)elem).equalsString("a:prstGeom"))
			{
				rtn.prstGeom = PassthroughEffect2.create(elem, ctx);
			}
			else if (((ShapeProps)elem).equalsString("a:scene3d"))
			{
				rtn.scene3d = Scene3D.parse(elem, ctx);
			}
			else if (((ShapeProps)elem).equalsString("a:solidFill"))
			{
				rtn.solidFill = ColorFillEffect.create(elem, ctx);
			}
			else if (((ShapeProps)elem).equalsString("a:sp3d"))
			{
				rtn.sp3d = Shape3D.create(elem, ctx);
			}
			else if (((ShapeProps)elem).equalsString("a:xfrm"))
			{
				rtn.xfrm = GroupTransformPlain.create(elem, ctx);
			}
		}
		return rtn;
	}
}
