/*
 * Turns the val attribute of an element into one flag: between becomes true unless val is cross,
 * in or out, and the attribute text is released once compared.
 */
package app.sheet;

final class AxisCrossingFlag extends ChartGroupSimple
{
	//Fields
	public boolean between;
	
	//Overrides
	@Override
	public final void releaseChildren()
	{
	}
	
	//Constructors
	private AxisCrossingFlag(XmlNode element) 
	{
		super(element);
		
		this.between = false;
	}
	
	//Methods
	public static AxisCrossingFlag parse(XmlNode element) 
	{
		AxisCrossingFlag result = new AxisCrossingFlag(element);
		ObjectHolder4 holder = new ObjectHolder4();
		element.readAttribute("val", holder);
		
		TextBuffer3 text = holder.takeText();
		// For example val="midCat" sets between to true, while val="in" leaves it false.
		if (!CurrencySymbols.isSameTextAsString(text, "cross") && !CurrencySymbols.isSameTextAsString(text, "in") && !CurrencySymbols.isSameTextAsString(text, "out")) 
		{
			result.between = true;
		}
		if (text != null) 
		{
			text.release();
		}

		return result;
	}
}
