/*
 * Holds one side of a cell border as a style index and a colour, either translated from a
 * BorderSide3 description or read from and written to the XML node in attributes. readStyle parses
 * the node, writeStyle and copyFrom write into it, matches compares two sides, and dispose
 * releases the colour.
 */
package app.sheet;

final class BorderSide extends RefCountedObject
{
	public BorderSide()
	{
		this.reset();
	}

	/**
	 * Translates the description's style code to the index that readStyle and writeStyle use; for
	 * example code 2 becomes 7, which writeStyle names medium, and any unlisted code becomes 13,
	 * thin. attributes stays null here and must be set before readStyle, writeStyle or copyFrom,
	 * which dereference it.
	 */
	public BorderSide(BorderSide3 description)
	{
		this.reset();

		switch (description.getStyle())
		{
			case 0:
				this.styleIndex = 0;
				break;
			case 2:
				this.styleIndex = 7;
				break;
			case 3:
				this.styleIndex = 3;
				break;
			case 4:
				this.styleIndex = 4;
				break;
			case 5:
				this.styleIndex = 12;
				break;
			case 6:
				this.styleIndex = 5;
				break;
			case 7:
				this.styleIndex = 6;
				break;
			case 8:
				this.styleIndex = 10;
				break;
			case 9:
				this.styleIndex = 1;
				break;
			case 10:
				this.styleIndex = 8;
				break;
			case 11:
				this.styleIndex = 2;
				break;
			case 12:
				this.styleIndex = 9;
				break;
			case 13:
				this.styleIndex = 11;
				break;
			default:
				this.styleIndex = 13;
				break;
		}

		// This colour has no node; it is either automatic or set from the description's colour
		// index.
		this.colorSpec = new ColorSpec(null);
		if (description.isAuto())
		{
			this.colorSpec.setAuto(true);
		}
		else
		{
			this.colorSpec.setRgb(description.getColorIndex());
		}
	}
	
	private void reset()
	{
		this.attributes = null;
		this.styleIndex = 0;
		this.colorSpec = null;
	}

	//overrides
	@Override
	public final void dispose()
	{
		if (this.colorSpec != null)
		{
			this.colorSpec.release();
			this.colorSpec = null;
		}
	}

	/**
	 * Requires attributes to be set. An empty style gives 0, no border, and a name not in the list
	 * leaves styleIndex as it was. A missing color child gives an automatic colour.
	 */
	public final void readStyle() {
		XmlNode e;
		TextBuffer3 name;
		name = this.attributes.getAttribute("style");
		if (CurrencySymbols.isLengthZero(name)) //default is no border
		{
			this.styleIndex = 0;
		}
		else if (CurrencySymbols.isSameTextAsString(name, "dashDot"))
		{
			this.styleIndex = 1;
		}
		else if (CurrencySymbols.isSameTextAsString(name, "dashDotDot"))
		{
			this.styleIndex = 2;
		}
		else if (CurrencySymbols.isSameTextAsString(name, "dashed"))
		{
			this.styleIndex = 3;
		}
		else if (CurrencySymbols.isSameTextAsString(name, "dotted"))
		{
			this.styleIndex = 4;
		}
		else if (CurrencySymbols.isSameTextAsString(name, "double"))
		{
			this.styleIndex = 5;
		}
		else if (CurrencySymbols.isSameTextAsString(name, "hair"))
		{
			this.styleIndex = 6;
		}
		else if (CurrencySymbols.isSameTextAsString(name, "medium"))
		{
			this.styleIndex = 7;
		}
		else if (CurrencySymbols.isSameTextAsString(name, "mediumDashDot"))
		{
			this.styleIndex = 8;
		}
		else if (CurrencySymbols.isSameTextAsString(name, "mediumDashDotDot"))
		{
			this.styleIndex = 9;
		}
		else if (CurrencySymbols.isSameTextAsString(name, "mediumDashed"))
		{
			this.styleIndex = 10;
		}
		else if (CurrencySymbols.isSameTextAsString(name, "none"))
		{
			this.styleIndex = 0;
		}
		else if (CurrencySymbols.isSameTextAsString(name, "slantDashDot"))
		{
			this.styleIndex = 11;
		}
		else if (CurrencySymbols.isSameTextAsString(name, "thick"))
		{
			this.styleIndex = 12;
		}
		else if (CurrencySymbols.isSameTextAsString(name, "thin"))
		{
			this.styleIndex = 13;
		}
		if (name != null)
		{
			name.release();
		}
		e = this.attributes.findChild("color", 0);
		if (e != null)
		{
			this.colorSpec = new ColorSpec(e);
		}
		else
		{
			this.colorSpec = new ColorSpec(null);
			this.colorSpec.setAuto(true);
		}
	}

	/**
	 * Uses the same name table as readStyle, so style 7 writes medium. Any value outside 1 to 13,
	 * including 0, passes a null value to setAttribute, and styleIndex takes the given number
	 * either way.
	 */
	private void writeStyle(int style) {
		TextBuffer3 value;
		TextBuffer3 empty;
		empty = null;
		switch (style)
		{
			case 1:
				value = new TextBuffer3("dashDot");
				break;
			case 2:
				value = new TextBuffer3("dashDotDot");
				break;
			case 3:
				value = new TextBuffer3("dashed");
				break;
			case 4:
				value = new TextBuffer3("dotted");
				break;
			case 5:
				value = new TextBuffer3("double");
				break;
			case 6:
				value = new TextBuffer3("hair");
				break;
			case 7:
				value = new TextBuffer3("medium");
				break;
			case 8:
				value = new TextBuffer3("mediumDashDot");
				break;
			case 9:
				value = new TextBuffer3("mediumDashDotDot");
				break;
			case 10:
				value = new TextBuffer3("mediumDashed");
				break;
			case 11:
				value = new TextBuffer3("slantDashDot");
				break;
			case 12:
				value = new TextBuffer3("thick");
				break;
			case 13:
				value = new TextBuffer3("thin");
				break;
			default:
				value = empty;
				break;
		}
		this.styleIndex = style;
		this.attributes.setAttribute("style", value);
	}

	/**
	 * A null border counts as style 0 with no colour. Different styles never match, and two style
	 * 0 sides match whatever their colours. Otherwise the colour test runs on whichever colour is
	 * non-null, passing the other, which may be null.
	 */
	public final boolean matches(BorderSide border) {
		boolean b;
		int bi;
		ColorSpec color;
		b = true;
		if (border != null)
		{
			bi = border.styleIndex;
			color = border.colorSpec;
		}
		else
		{
			bi = 0;
			color = null;
		}
		if (bi != this.styleIndex)
		{
			b = false;
		}
		else if (this.styleIndex != 0)
		{
			if ((this.colorSpec != null) || (color != null))
			{
				if (this.colorSpec != null)
				{
					b = b && this.colorSpec.matches(color);
				}
				else
				{
					if (color != null)
					{
						b = b && color.matches(this.colorSpec);
					}
				}
			}
		}
		return b;
	}

	/**
	 * A null border leaves this side unchanged. The colour is rebuilt on this node's color child,
	 * which is added if absent, only when the source has a colour; otherwise the current colour
	 * stays.
	 */
	public final void copyFrom(BorderSide border) {
		XmlNode node;
		if (border != null)
		{
			this.writeStyle(border.styleIndex);
			if (border.colorSpec != null)
			{
				node = this.attributes.getOrAddChild("color", false);
				if (this.colorSpec != null)
				{
					this.colorSpec.release();
					this.colorSpec = null;
				}
				this.colorSpec = new ColorSpec(node);
				this.colorSpec.copyFrom(border.colorSpec);
			}
		}
	}

	public XmlNode attributes;
	//0 means no border
	public int styleIndex;
	public ColorSpec colorSpec;

}
