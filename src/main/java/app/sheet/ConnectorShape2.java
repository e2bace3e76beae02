/*
 * A connector line shape that keeps a connector type and an adjustment clamped to 0..1, and picks
 * its geometry preset from that type. Public setters such as onPreview and onScaleX first push the
 * value to the shape's EscherShapeOptions, then store it through the silent onCommit or onScaleY,
 * then call propagateUpdate. The copy and applyChanges paths use the same split. Binary reading
 * and writing use the same field order: type as a short, adjustment as a double, then a presence
 * flag and body for each of strokeState and fillState.
 */
package app.sheet;

public final class ConnectorShape2 extends StrokeFillNode
{
    public ConnectorType connectorType;
    public double adjustment;
    
    public ConnectorShape2(RefCountedObject arr)
    {
    	super(arr, new TextBuffer3("line"));
    	this.connectorType = ConnectorType._ct_straight;
    	this.adjustment = 0.0;
    }
    
    public ConnectorShape2(RefCountedObject arr, ConnectorType typ)
    {
    	super(arr, new TextBuffer3("line"));
    	// The type starts as straight so that onCommit(typ) sees a change for any other type and
    	// applies its preset; a straight typ leaves the constructor's state as it is.
    	this.connectorType = ConnectorType._ct_straight;
    	this.adjustment = 0.0;
    	this.onCommit(typ);
    }

    @Override
    public void dispose()
    {
    }
    
    @Override
    public Path2 getVertexCount()
    {
        NodeArray arr = super.childListOrCreate();
        return (Path2)CurrencySymbols.itemAtRaw(arr, 0);
    }
    
    @Override
    public void applyChanges(ConnectorShape shp, int flag)
    {
        super.applyChanges(shp, flag);
        
        ConnectorShape2 sp = (shp instanceof ConnectorShape2 ? (ConnectorShape2)shp : null);
        if (sp != null)
        {
	        // Bit 0x80000 of flag selects the connector type and bit 0x100000 the adjustment;
	        // either, both or neither may be copied from sp.
	        if ((flag & 0x80000) != 0)
	        	this.onPreview(sp.connectorType);
	        if ((flag & 0x100000) != 0)
	        	this.onScaleX(sp.adjustment);
        }
    }
    
    @Override
    public void onPreview(ConnectorType value)
    {
    	EscherShapeOptions props = this.getTextProps();
    	if (props != null)
    		props.setConnectorStyle(this, value);
        this.onCommit(value);
        this.propagateUpdate();
    }
    
    @Override
    public void onCommit(ConnectorType value)
    {
    	// Only a real change does work: the owner is set to the preset text from
    	// ChartPartConverter, the children are cleared and dirty is set, so buildPath rebuilds the
    	// geometry later.
    	if (this.connectorType != value)
    	{
	        this.connectorType = value;
	        this.applyConnectorType(value);
	    	this.clearChildren();
	        this.dirty = true;
    	}
    }
    
    @Override
    public void onScaleX(double value)
    {
    	EscherShapeOptions props = this.getTextProps();
    	if (props != null)
    		props.setConnectionPoint(this, value);
    	this.onScaleY(value);
    	this.propagateUpdate();
    }
    
    @Override
    public void onScaleY(double value)
    {
        // Clamps to the closed range 0..1, so 1.7 becomes 1.0 and -0.2 becomes 0.0; nothing else
        // is triggered here.
        double at = MathUtils.maxDouble(0.0d, MathUtils.minDouble(1.0d, value));
        if (this.adjustment != at)
        {
        	this.adjustment = at;
        }
    }
    
    private void applyConnectorType(ConnectorType value)
    {
    	TextBuffer3 dt = ChartPartConverter.connectorPresetName(value);
    	this.setOwner(dt);
    }
    
    @Override
    public ShapeNode3 createInstance()
    {
        RefCountedObject arr = this.parent;
        return new ConnectorShape2(arr, this.connectorType);
    }
    
    @Override
    public void copyPropertiesTo(ShapeNode3 oth)
    {
        // The cast throws ClassCastException if oth is not a ConnectorShape2; the notifying
        // setters are used, so the target's options and update chain see the change.
        ConnectorShape2 sp = (ConnectorShape2)oth;
        super.copyPropertiesTo(oth);
        sp.onPreview(this.connectorType);
        sp.onScaleX(this.adjustment);
    }
    
    @Override
    public void copyPropertiesToRaw(ShapeNode3 oth)
    {
        ConnectorShape2 sp = (ConnectorShape2)oth;
        super.copyPropertiesToRaw(oth);
        // The raw copy uses onCommit and onScaleY, so the target's options are not touched and no
        // update is propagated.
        sp.onCommit(this.connectorType);
        sp.onScaleY(this.adjustment);
    }
    
    @Override
    public void buildPath(boolean fast)
    {
    	// A straight connector always builds from a new "line" buffer; every other type builds
    	// from the preset stored in owner by applyConnectorType.
    	if (this.connectorType == ConnectorType._ct_straight)
    	{
	        TextBuffer3 dt = new TextBuffer3("line");
	        this.childList = this.computeGeometry(dt, fast);
    	}
    	else
    	{
	        this.childList = this.computeGeometry(this.owner, fast);
    	}
    }
    
    @Override
    public int getRecordSize()
    {
        int recSize = super.getRecordSize();
        // 2 bytes for the type short, 8 for the adjustment double and 1 for the stroke presence
        // flag; a present ArrowHead adds a fixed 19 bytes, so with both present this adds
        // 2+8+1+19+1+19 = 50 to the base size.
        recSize += 2;
        recSize += 8;
        recSize ++;
        if (this.strokeState != null)
        {
        	recSize += 9 + 2 + 8;
        }
        recSize ++;
        if (this.fillState != null)
        {
        	recSize += 9 + 2 + 8;
        }
        return recSize;
    }
    
    @Override
    public boolean readFrom(BinaryReader reader, LinkedSource store)
    {
        boolean ok = super.readFrom(reader, store);
        // The type is assigned directly rather than through onCommit, so the owner preset and the
        // children are not changed by reading.
        this.connectorType = ConnectorType.fromValue(CurrencySymbols.readShort(reader));
        this.adjustment = CurrencySymbols.readDouble(reader);
        boolean flag = CurrencySymbols.readBoolean(reader);
        if (flag)
        {
        	// The ArrowHead is created whenever its flag is set, but because of the && its
        	// readFrom is skipped once an earlier read has failed.
        	this.strokeState = new ArrowHead(this, true);
        	ok = ok && this.strokeState.readFrom(reader, store);
        }
        flag = CurrencySymbols.readBoolean(reader);
        if (flag)
        {
        	this.fillState = new ArrowHead(this, false);
        	ok = ok && this.fillState.readFrom(reader, store);
        }
        return ok;
    }
    
    @Override
    public boolean checkCompatible(AlignedReader writer, LinkedSource store)
    {
        boolean ok = super.checkCompatible(writer, store);
        // Each write runs only while every earlier one succeeded, and the order matches readFrom
        // exactly.
        if (ok)
        	ok = CurrencySymbols.writeShort(writer, (short)this.connectorType.code);
        if (ok)
        	ok = CurrencySymbols.writeDouble(writer, this.adjustment);
        ok = ok && CurrencySymbols.writeBoolean(writer, this.strokeState != null);
        if (this.strokeState != null)
        	ok = ok && this.strokeState.writeTo(writer, store);
        
        ok = ok && CurrencySymbols.writeBoolean(writer, fillState != null);
        if (fillState != null)
        	ok = ok && fillState.writeTo(writer, store);
        return ok;
    }
}
