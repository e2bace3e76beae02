/*
 * Reads a manual layout element: position x and y, width and height, and the modes for x and y.
 * parse hands the children to the inherited readSeries, and this class overrides readCategory to
 * claim its own tags. readCategory returns true for each tag it recognizes, including c:hMode,
 * c:layoutTarget and c:wMode, which are accepted without storing anything, and otherwise returns
 * whatever the superclass decides. A repeated tag replaces the earlier value.
 */
package app.sheet;

final class ManualLayout extends ChartGroupSimple 
{
	//Fields
	private ExtLstElement extensions;
	public ChartExtension height;
	public ChartEmptyElement layoutTarget;
	public ChartEmptyNode heightMode;
	public WidthValue width;
	public WidthModeValue widthMode;
	public XValue x;
	public XModeValue xMode;
	public YValue y;
	public YModeValue yMode;
	
	//Overrides
	@Override
	public final void releaseChildren()
	{
		if (this.extensions != null)
		{
			this.extensions.release();
			this.extensions = null;
		}
		if (this.height != null)
		{
			this.height.release();
			this.height = null;
		}
		if (this.width != null)
		{
			this.width.release();
			this.width = null;
		}
		if (this.x != null)
		{
			this.x.release();
			this.x = null;
		}
		if (this.xMode != null)
		{
			this.xMode.release();
			this.xMode = null;
		}
		if (this.y != null)
		{
			this.y.release();
			this.y = null;
		}
		if (this.yMode != null)
		{
			this.yMode.release();
			this.yMode = null;
		}
	}
	
	//Constructors
	private ManualLayout(XmlNode element)
	{
		super(element);
    
		this.extensions = null;
		this.height = null;
		this.layoutTarget = null;
		this.heightMode = null;
		this.width = null;
		this.widthMode = null;
		this.x = null;
		this.xMode = null;
		this.y = null;
		this.yMode = null;
	}

	//Methods
	public static ManualLayout parse(XmlNode element, ValueHolder2 context) 
	{
		ManualLayout result = new ManualLayout(element);
		// All child handling happens through readSeries and the readCategory override below; parse
		// reads no children itself.
		result.readSeries(context);
	
		return result;
	}

	/**
	 * Returns true for each of the ten tags listed here; any other tag's result comes from the
	 * superclass.
	 */
	@Override
	public final boolean readCategory(XmlNode element, ValueHolder2 context) 
	{
		boolean handled;
		if (element.equalsString("c:extLst"))
		{
			this.extensions = ExtLstElement.parse(element, context);
			handled = true;
		}
		else if (element.equalsString("c:h"))
		{
			// Height is parsed with ChartExtension.parse, while width, x and y use their own value
			// readers.
			this.height = ChartExtension.parse(element, context);
			handled = true;
		}
		else if (element.equalsString("c:hMode"))
		{
			// accepted but not stored
			handled = true;
		}
		else if (element.equalsString("c:layoutTarget"))
		{
			// c:layoutTarget is claimed as handled but not parsed, so layoutTarget stays null.
			handled = true;
		}
		else if (element.equalsString("c:w"))
		{
			this.width = WidthValue.parse(element, context);
			handled = true;
		}
		else if (element.equalsString("c:wMode"))
		{
			// Like c:hMode, c:wMode is reported as handled without being read, so widthMode stays
			// null.
			handled = true;
		}
		else if (element.equalsString("c:x"))
		{
			this.x = XValue.parse(element, context);
			handled = true;
		}
		else if (element.equalsString("c:xMode"))
		{
			this.xMode = XModeValue.parse(element, context);
			handled = true;
		}
		else if (element.equalsString("c:y"))
		{
			this.y = YValue.parse(element, context);
			handled = true;
		}
		else if (element.equalsString("c:yMode"))
		{
			this.yMode = YModeValue.parse(element, context);
			handled = true;
		}
		else  
		{
			// A tag not listed above is left to the superclass, whose answer becomes this method's
			// result.
			handled = super.readCategory(element, context);
		}

		return handled;
	}
}
