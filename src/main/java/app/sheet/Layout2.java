/*
 * Holds a layout element that is filled only by the inherited readSeries; it has no members of its
 * own, so releaseMembers is empty.
 */
package app.sheet;

final class Layout2 extends ChartGroupSimple
{
	private Layout2(XmlNode elem)
	{
		super(elem);
	}

	@Override
	public final void releaseMembers()
	{
	}

	public static Layout2 read(XmlNode elem, ValueHolder2 parentHolder)
	{
		Layout2 layout2 = new Layout2(elem);
		layout2.readSeries(parentHolder);
		return layout2;
	}
}
