/*
 * A shape with three boolean flags that otherwise acts like its ShapeBase2 base. The flags are
 * copied only by copyPropertiesToRaw; copyPropertiesTo, applyChanges, the record size, readFrom
 * and checkCompatible all defer to the base, so the flags are not counted in the record size, read
 * or written here.
 */
package app.sheet;

final class FlagShape extends ShapeBase2
{
	public boolean flagA;
	public boolean flagB;
	public boolean flagC;
	
    public FlagShape(RefCountedObject arr)
    {
    	super(arr);
    	this.flagA = false;
    	this.flagB = false;
    	this.flagC = false;
    }
    
    @Override
    public void dispose()
    {
    }
    
    @Override
    public void applyChanges(ConnectorShape shp, int flag)
    {
        super.applyChanges(shp, flag);
    }
    
    @Override
    public ShapeNode3 createInstance()
    {
        RefCountedObject arr = this.parent;
        return new FlagShape(arr);
    }
    
    @Override
    public void copyPropertiesTo(ShapeNode3 oth)
    {
        // The cast throws ClassCastException if oth is not a FlagShape before the base copy runs.
        super.copyPropertiesTo((FlagShape)oth);
    }
    
    @Override
    public void copyPropertiesToRaw(ShapeNode3 oth)
    {
    	FlagShape sp = (FlagShape)oth;
    	super.copyPropertiesToRaw(sp);
    	sp.flagA = this.flagA;
    	sp.flagB = this.flagB;
    	sp.flagC = this.flagC;
    }
    
    @Override
    public int getRecordSize()
    {
        return super.getRecordSize();
    }
    
    @Override
    public boolean readFrom(BinaryReader reader, LinkedSource store)
    {
        return super.readFrom(reader, store);
    }
    
    @Override
    public boolean checkCompatible(AlignedReader writer, LinkedSource store)
    {
        return super.checkCompatible(writer, store);
    }
}
