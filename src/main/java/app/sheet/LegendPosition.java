/*
 * Maps the val attribute of a legend position element onto five booleans, of which parse sets
 * exactly one: b, t, l and r give bottom, top, left and right, and any other value sets isOther.
 */
package app.sheet;

final class LegendPosition extends ChartGroupSimple 
{
	//Fields
	public boolean isBottom;
	public boolean isTop;
	public boolean isLeft;
	public boolean isRight;
	public boolean isOther;
	
	//Overrides
	@Override
	public final void releaseChildren()
	{
	}
	
	//Constructors
	private LegendPosition(XmlNode element)
	{
		super(element);
    
		this.isBottom = false;
		this.isTop = false;
		this.isLeft = false;
		this.isRight = false;
		this.isOther = false;
	}
	
	//Methods
	public static LegendPosition parse(XmlNode element) 
	{
		LegendPosition result = new LegendPosition(element);
		
		ObjectHolder4 holder = new ObjectHolder4();
		element.readAttribute("val", holder);
		TextBuffer3 text = holder.takeText();
		if (CurrencySymbols.isSameTextAsString(text, "b"))
		{
			result.isBottom = true;
		}
		else if (CurrencySymbols.isSameTextAsString(text, "t"))
		{
			result.isTop = true;
		}
		else if (CurrencySymbols.isSameTextAsString(text, "l"))
		{
			result.isLeft = true;
		}
		else if (CurrencySymbols.isSameTextAsString(text, "r"))
		{
			result.isRight = true;
		}
		else
		{
			// For example val="tr" matches none of the four codes and sets only isOther.
			result.isOther = true;
		}
		// The text is released after the comparisons; none of the flags keep a reference to it.
		if (text != null)
		{
			text.release();
		}
	
		return result;
	}
}
