/*
 * Adds a grouping value to Series; releaseChildren releases it and sets it to null, so a later
 * call skips it.
 */
package app.sheet;

class ChartGroup extends Series 
{
	//Fields
	public StackingFlags grouping;
	
	//Overrides
	@Override
	public void releaseChildren() 
	{
		if (this.grouping != null) 
		{
			this.grouping.release();
			this.grouping = null;
		}
	}
	
	//Constructors
	public ChartGroup(XmlNode element) 
	{
		super(element);
		
		this.grouping = null;
	}
}
