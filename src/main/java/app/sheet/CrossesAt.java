/*
 * Holds a crosses-at element that is filled only by the inherited readSeries; it owns no members,
 * so releaseMembers is empty.
 */
package app.sheet;

final class CrossesAt extends ChartGroupSimple
{
	private CrossesAt(XmlNode elem)
	{
		super(elem);
	}

	@Override
	public final void releaseMembers()
	{
	}

	public static CrossesAt read(XmlNode elem, ValueHolder2 parentHolder)
	{
		CrossesAt crossesAt = new CrossesAt(elem);
		crossesAt.readSeries(parentHolder);
		return crossesAt;
	}
}
