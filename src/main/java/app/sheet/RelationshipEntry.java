/*
 * One relationship: Id, Type and Target texts plus the XML element written for it; dispose
 * releases and clears the three texts, but not element.
 */
package app.sheet;

final class RelationshipEntry extends RefCountedObject 
{
	public TextBuffer3 id = null;
	public TextBuffer3 type = null;
	public TextBuffer3 target = null;
	public XmlNode element = null;
	
	@Override
	public void dispose() 
	{
		if (id != null) 
		{
			id.release();
			id = null;
		}
		if (type != null) 
		{
			type.release();
			type = null;
		}
		if (target != null) 
		{
			target.release();
			target = null;
		}
	}
	
	public RelationshipEntry() 
	{
		id = null;
		type = null;
		target = null;
		element = null;
	}
}
