/*
 * Reads a numeric reference element: a formula, its cached numbers and an extension list. parse
 * walks the children and keeps the last c:f, c:numCache and c:extLst it meets, while unknown tags
 * go to readCategory. literal builds the same type from a literal-number element, leaving formula
 * and extensions null. releaseChildren releases and nulls each field that is set.
 */
package app.sheet;

final class NumericReference extends ChartGroupSimple 
{
	//Fields
  	private ExtLstElement extensions;
  	public ChartLinkRef formula;
  	public NumericCache numberCache;

	//Overrides
  	@Override
  	public final void releaseChildren() 
  	{
  		if (this.extensions != null) 
  		{
  			this.extensions.release();
  			this.extensions = null;
  		}
  		if (this.formula != null) 
  		{
  			this.formula.release();
  			this.formula = null;
  		}
  		if (this.numberCache != null) 
  		{
  			this.numberCache.release();
  			this.numberCache = null;
  		}
  	}
  	
	//Constructors
  	private NumericReference(XmlNode element) 
  	{
  		super(element);
  		this.extensions = null;
  		this.formula = null;
  		this.numberCache = null;
  	}

  	public static NumericReference parse(XmlNode element, ValueHolder2 context) 
  	{
  		NumericReference result = new NumericReference(element);
  		ObjectList tempList = element.children;
  		int count = CurrencySymbols.sizeOrZero(tempList);
  		for (int index = 0; index < count; index++) 
  		{
  			XmlNode xmlElement = (XmlNode) CurrencySymbols.itemAt(tempList, index);
  			if (xmlElement.equalsString("c:extLst")) 
  			{
  				result.extensions = ExtLstElement.parse(xmlElement, context);
  			}
  			else if (xmlElement.equalsString("c:f")) 
  			{
  				 // The formula is read without the context.
  				 result.formula = ChartLinkRef.parse(xmlElement);
  			}
  			else if (xmlElement.equalsString("c:numCache")) 
  			{
  				// The nested cache is parsed with the same context, so its own children follow
  				// NumericCache's rules.
  				result.numberCache = NumericCache.parse(xmlElement, context);
  			}
  			else 
  			{
  				result.readCategory(xmlElement, context);
  			}
  		}

  		return result;
	}

  	/**
  	 * Literal numbers (c:numLit, which holds what c:numCache holds) as a reference without a
  	 * formula whose cache they are, so that they are read as a reference's cached values.
  	 */
  	public static NumericReference literal(XmlNode element, ValueHolder2 context)
  	{
  		NumericReference result = new NumericReference(element);
  		// The element itself, not a child of it, is passed to NumericCache.parse, so its c:pt and
  		// c:ptCount children become the cache's points and count.
  		result.numberCache = NumericCache.parse(element, context);
  		return result;
  	}
}
