/*
 * Reads a chart legend element into seven optional parts: extension list, layout, legend entry,
 * position, overlay flag, shape properties and text properties. parse walks the children once in
 * document order, sends each known tag to its type's parser and stores the result, so a repeated
 * tag keeps only the last one read. Unknown children go to the inherited readCategory.
 * releaseChildren releases each part that is set and then nulls it, so calling it twice releases
 * nothing twice.
 */
package app.sheet;

final class ChartLegend extends ChartGroupSimple 
{
	//Fields
	private ExtLstElement extensions;
	public ChartManualLayoutHolder layout;
	/**
	 * Holds a single LegendEntry: each c:legendEntry child replaces the one read before it.
	 */
	private LegendEntry legendEntries;
	public LegendPosition legendPosition;
	/**
	 * Filled from the c:overlay child by Bubble3d.parse, which takes no context.
	 */
	public Bubble3d overlay;
	private ShapeProperties2 shapeProperties;
	public TextBody textProperties;
	
	//Overrides
	@Override
	public final void releaseChildren()
	{
		if (this.extensions != null)
		{
			this.extensions.release();
			this.extensions = null;
		}
		if (this.layout != null)
		{
			this.layout.release();
			this.layout = null;
		}
		if (this.legendEntries != null)
		{
			this.legendEntries.release();
			this.legendEntries = null;
		}
		if (this.legendPosition != null)
		{
			this.legendPosition.release();
			this.legendPosition = null;
		}
		if (this.overlay != null)
		{
			this.overlay.release();
			this.overlay = null;
		}
		if (this.shapeProperties != null)
		{
			this.shapeProperties.release();
			this.shapeProperties = null;
		}
		if (this.textProperties != null)
		{
			this.textProperties.release();
			this.textProperties = null;
		}
	}
	
	//Constructors
	private ChartLegend(XmlNode element)
	{
		super(element);
		
		this.extensions = null;
		this.layout = null;
		this.legendEntries = null;
		this.legendPosition = null;
		this.overlay = null;
		this.shapeProperties = null;
		this.textProperties = null;
    }
	
	//Methods
	public static ChartLegend parse(XmlNode element, ValueHolder2 context)
	{
		ChartLegend result = new ChartLegend(element);
		ObjectList list = element.children;
		int count = CurrencySymbols.sizeOrZero(list);
		for (int index = 0; index < count; index++)
		{
			// Every entry in children is cast straight to XmlNode, so the list must hold only
			// elements.
			XmlNode child = (XmlNode)CurrencySymbols.itemAt(list, index);
			if (child.equalsString("c:extLst"))
			{
				result.extensions = ExtLstElement.parse(child, context);
			}
			else if (child.equalsString("c:layout"))
			{
				result.layout = ChartManualLayoutHolder.parse(child, context);
			}
			else if (child.equalsString("c:legendEntry"))
			{
				result.legendEntries = LegendEntry.parse(child, context);
			}
			else if (child.equalsString("c:legendPos"))
			{
				// The position is read from the child's attributes alone, so no context is passed.
				result.legendPosition = LegendPosition.parse(child);
			}
			else if (child.equalsString("c:overlay"))
			{
				result.overlay = Bubble3d.parse(child);
			}
			else if (child.equalsString("c:spPr"))
			{
				result.shapeProperties = ShapeProperties2.parse(child, context);
			}
			else if (child.equalsString("c:txPr"))
			{
				result.textProperties = TextBody.parse(child, context);
			}
			else
			{
				// The boolean from readCategory is not used, so an unrecognized child is neither
				// reported nor stops the loop.
				result.readCategory(child, context);
			}
		}

		return result;
	}
}
