/*
 * Line formatting held by a connector shape: visibility, colour, width, line style, cap type,
 * opacity and a lazily created shadow FillFormat. Each setter that has an owner pushes the new
 * value to the owner's EscherShapeOptions, usually calls propagateUpdate and then stores the value
 * locally. The colour is kept with its low byte forced to 255. readFrom and writeTo use the same
 * order: visible, colour int, width, line style short and opacity; capType and shadow are not part
 * of that record.
 */
package app.sheet;

public final class ShapeStyle extends RefCountedObject
{
	private ConnectorShape owner;
	public boolean visible;
	private int colorArgb;
	public double width;
	public LineStyle3 lineStyle;
	public CompoundLineType capType;
	public double opacity;
	public FillFormat shadow;
	
	public ShapeStyle(ConnectorShape owner)
	{
		this.owner = owner;
		this.visible = false;
		// With 0xFF the top three bytes are zero, so packColor yields 0x000000FF.
		this.colorArgb = 0xFF;
		this.width = 0.75;
		this.lineStyle = LineStyle3._ls_solid;
		this.capType = CompoundLineType._clt_single;
		this.opacity = 1.0;
		this.shadow = null;
	}
	
	@Override
	public void dispose()
	{
		if (this.shadow != null)
		{
			this.shadow.release();
			this.shadow = null;
		}
	}
	
	public void setVisible(boolean value)
	{
		ShapeStyle style = this;
		if (style.owner != null)
		{
			ConnectorShape shp = style.owner;
			EscherShapeOptions props = shp.getTextProps();
			if (props != null)
				props.setBooleanProperty(shp, value);
			shp.propagateUpdate();
		}
		style.visible = value;
	}
	
	public int getColorArgb()
	{
		// The packed form with its low byte set to 255 is what EscherUtil.decodeColor decodes.
		return EscherUtil.decodeColor(this.packColor());
	}
	
	public int packColor()
	{
		 // Keeps the top three bytes and forces the low byte to 255, so 0x11223344 packs to
		 // 0x112233FF; the char cast and second mask do not change the value.
		 int r = (char)(this.colorArgb >>> 24 & 0xFF) & 255;
		 int g = (char)(this.colorArgb >>> 16 & 0xFF) & 255;
		 int b = (char)(this.colorArgb >>> 8 & 0xFF) & 255;
		 int a = 255;
		 return r << 24 | g << 16 | b << 8 | a;
	}
	
	public void setColorArgb(int value)
	{
		// The options receive the caller's value while the field stores the encoded value passed
		// through storeColor.
		int stored = EscherUtil.encodeColor(value);
		if (this.owner != null)
		{
			ConnectorShape shp = this.owner;
			EscherShapeOptions props = shp.getTextProps();
			if (props != null)
				props.setIntPropertyAlt(shp, value);
			shp.propagateUpdate();
		}
		this.storeColor(stored);
	}

	public void storeColor(int value)
	{
		int r = (char)(value >>> 24 & 0xFF) & 255;
		int g = (char)(value >>> 16 & 0xFF) & 255;
		int b = (char)(value >>> 8 & 0xFF) & 255;
		int a = 255;
		// Same packing as packColor: for 0xAABBCC00 the stored value is 0xAABBCCFF.
		value = r << 24 | g << 16 | b << 8 | a;
		this.colorArgb = value;
	}
	
	public void setWidth(double value)
	{
		if (this.owner != null)
		{
			ConnectorShape shp = this.owner;
			EscherShapeOptions props = shp.getTextProps();
			if (props != null)
				props.setDoublePropertyAlt(shp, value);
		}
		this.width = value;
	}
	
	public void setLineStyle(LineStyle3 value)
	{
		ShapeStyle style = this;
		if (style.owner != null)
		{
			ConnectorShape shp = style.owner;
			EscherShapeOptions props = shp.getTextProps();
			if (props != null)
				props.setLineStyle(shp, value);
			shp.propagateUpdate();
		}
		style.lineStyle = value;
	}
	
	public void setOpacity(double value)
	{
		if (this.owner != null)
		{
			ConnectorShape shp = this.owner;
			EscherShapeOptions props = shp.getTextProps();
			if (props != null)
				props.setLineOpacity(shp, value);
			shp.propagateUpdate();
		}
		this.opacity = value;
	}
	
	public boolean readFrom(BinaryReader reader)
	{
		{
			this.visible = CurrencySymbols.readBoolean(reader);
			// The colour is stored as read, without storeColor, so its low byte keeps whatever
			// value was written; packColor still forces it to 255 when read back.
			this.colorArgb = CurrencySymbols.readIntThird(reader);
			this.width = CurrencySymbols.readDouble(reader);
			this.lineStyle = LineStyle3.fromValue(CurrencySymbols.readShort(reader));
			this.opacity = CurrencySymbols.readDouble(reader);
		}
		// Returns true no matter what the reads yield.
		return true;
	}
	
	public boolean writeTo(AlignedReader writer)
	{
		boolean ret;
		ret = CurrencySymbols.writeBoolean(writer, this.visible);
		if (ret)
			ret = CurrencySymbols.writeIntThird(writer, this.colorArgb);
		if (ret)
			ret = CurrencySymbols.writeDouble(writer, this.width);
		if (ret)
			ret = CurrencySymbols.writeShort(writer, (short)this.lineStyle.code);
		if (ret)
			ret = CurrencySymbols.writeDouble(writer, this.opacity);
		return ret;
	}
	
	public FillFormat getShadow()
	{
		// Created on first use with this style as its owner and kept until dispose releases it.
		if (this.shadow == null)
		{
			this.shadow = new FillFormat(this);
		}
		return this.shadow;
	}
}
