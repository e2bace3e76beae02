/*
 * Holds a scaling element that is filled only by the inherited readSeries; it has no members of
 * its own, so releaseMembers is empty.
 */
package app.sheet;

final class Scaling extends ChartGroupSimple
{
	private Scaling(XmlNode elem)
	{
		super(elem);
	}

	@Override
	public final void releaseMembers()
	{
	}

	public static Scaling read(XmlNode elem, ValueHolder2 parentHolder)
	{
		Scaling scaling = new Scaling(elem);
		scaling.readSeries(parentHolder);
		return scaling;
	}
}
