/*
 * Parses a line-properties XML element into four attribute strings and up to twelve child nodes,
 * each built by the parser class chosen for its tag. readValue takes attributes by name and
 * readCategory takes child elements by tag, with a: prefixes included. Names that match none of
 * these fall through to the EffectNode handlers, and the handler's result is returned. dispose
 * releases whatever fields were set.
 */
package app.sheet;

final class LineProperties extends EffectNode
{
	/**
	 * Attribute text from algn, cap, cmpd and w in that order; each stays null unless its
	 * attribute is read.
	 */
	private TextBuffer3 align;
	private TextBuffer3 cap;
	public TextBuffer3 compound;
	public TextBuffer3 width;
	
	/**
	 * One child node per recognised tag, null when the element has no such child.
	 */
	private BareEffect bevel;
	private DataStoreHolder customDash;
	private ExtensionList3 extensionList;
	private GradientFill gradientFill;
	private PatternFillProps headEnd;
	private ColorLimitEffect miter;
	public NoEffectProps noFill;
	private PatternFill pattern;
	public NoLineProps prstDash;
	private PlainEffect round;
	public ColorFillEffect solidFill;
	private PassPlainEffect tailEnd;
	
	/**
	 * All fields start null; only the read hooks fill them.
	 */
	private LineProperties(XmlNode original)
	{
		super(original);
		align = null;
		cap = null;
		compound = null;
		width = null;
		
		bevel = null;
		customDash = null;
		extensionList = null;
		gradientFill = null;
		headEnd = null;
		miter = null;
		noFill = null;
		pattern = null;
		prstDash = null;
		round = null;
		solidFill = null;
		tailEnd = null;
	}

	@Override
	public final void dispose()
	{
		// Each field is released and set to null, so a second dispose call finds nothing left to
		// release.
		if (align != null) { align.release(); align = null; }
		if (cap != null) { cap.release(); cap = null; }
		if (compound != null) { compound.release(); compound = null; }
		if (width != null) { width.release(); width = null; }
		if (bevel != null) { bevel.release(); bevel = null; }
		if (customDash != null) { customDash.release(); customDash = null; }
		if (extensionList != null) { extensionList.release(); extensionList = null; }
		if (gradientFill != null) { gradientFill.release(); gradientFill = null; }
		if (headEnd != null) { headEnd.release(); headEnd = null; }
		if (miter != null) { miter.release(); miter = null; }
		if (noFill != null) { noFill.release(); noFill = null; }
		if (pattern != null) { pattern.release(); pattern = null; }
		if (prstDash != null) { prstDash.release(); prstDash = null; }
		if (round != null) { round.release(); round = null; }
		if (solidFill != null) { solidFill.release(); solidFill = null; }
		if (tailEnd != null) { tailEnd.release(); tailEnd = null; }
	}
	
	/**
	 * The constructor is private. This factory always runs readSeries with workRange before returning
	 * the node.
	 */
	public static LineProperties create(XmlNode original, ValueHolder2 workRange)
	{
		LineProperties result = new LineProperties(original);
		result.readSeries(workRange);
		return result;
	}
	
	@Override
	public final boolean readValue(TextValue value, ValueHolder2 originalDom)
	{
		boolean result = false;
		
		// A matched attribute stores its text from getText(true) and reports true.
		if (value.equalsString("algn")) {
			align = value.getText(true);
			result = true;
		}
		else if (value.equalsString("cap")) {
			cap = value.getText(true);
			result = true;
		}
		else if (value.equalsString("cmpd")) {
			compound = value.getText(true);
			result = true;
		}
		else if (value.equalsString("w")) {
			width = value.getText(true);
			result = true;
		}
		else {
			// Unknown attributes go to the base class, and its result is returned as is.
			result = super.readValue(value, originalDom);
		}
		
		return result;
	}
	
	@Override
	public final boolean readCategory(XmlNode category, ValueHolder2 originalDom)
	{
		boolean result = false;

		// Tags are compared with their a: prefix, e.g. a:solidFill builds a ColorFillEffect into
		// solidFill.
		if (category.equalsString("a:bevel")) {
			bevel = BareEffect.parse(category, originalDom);
			result = true;
		}
		else if (category.equalsString("a:custDash")) {
			customDash = DataStoreHolder.parse(category, originalDom);
			result = true;
		}
		else if (category.equalsString("a:extLst")) {
			// ExtensionList3.create is given the same DOM holder and runs readSeries before it
			// returns.
			extensionList = ExtensionList3.create(category, originalDom);
			result = true;
		}
		else if (category.equalsString("a:gradFill")) {
			gradientFill = GradientFill.parse(category, originalDom);
			result = true;
		}
		else if (category.equalsString("a:headEnd")) {
			headEnd = PatternFillProps.parse(category, originalDom);
			result = true;
		}
		else if (category.equalsString("a:miter")) {
			miter = ColorLimitEffect.parse(category, originalDom);
			result = true;
		}
		else if (category.equalsString("a:noFill")) {
			noFill = NoEffectProps.parse(category, originalDom);
			result = true;
		}
		else if (category.equalsString("a:pattFill")) {
			pattern = PatternFill.parse(category, originalDom);
			result = true;
		}
		else if (category.equalsString("a:prstDash")) {
			prstDash = NoLineProps.parse(category, originalDom);
			result = true;
		}
		else if (category.equalsString("a:round")) {
			round = PlainEffect.create(category, originalDom);
			result = true;
		}
		else if (category.equalsString("a:solidFill")) {
			solidFill = ColorFillEffect.create(category, originalDom);
			result = true;
		}
		else if (category.equalsString("a:tailEnd")) {
			tailEnd = PassPlainEffect.create(category, originalDom);
			result = true;
		}
		else {
			// Any other tag is left to EffectNode.readCategory.
			result = super.readCategory(category, originalDom);
		}
		
		return result;
	}
}
