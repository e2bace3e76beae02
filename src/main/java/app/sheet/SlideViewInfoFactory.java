/*
 * Picks the child record from the header's instance value: 0 gives a SlideViewInfo, and any other
 * value gives a SlideViewInfoContainer. matches always returns true.
 */
package app.sheet;

final class SlideViewInfoFactory extends WrapperRecord
{
	public SlideViewInfoFactory() { super(); }
	
	public final boolean matches(ByteArrayStream stream, ShapeTable table)
	{
		if (this.props.instance == 0)
		{
			this.child = new SlideViewInfo();
		}
		
		else
		{
			this.child = new SlideViewInfoContainer();
		}
		
		return true;
	}
}
/* end class SlideViewInfoFactory */
