/*
 * Ignores the given XML node and holds nothing, so dispose releases nothing.
 */
package app.sheet;

final class NullRecord extends RefCountedObject
{
	public NullRecord(XmlNode source) 
	{
		super();
	}
	
	//overrides
	@Override
	public final void dispose()
	{
	}
}
