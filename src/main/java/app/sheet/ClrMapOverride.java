/*
 * Wraps a color-map override element that is filled only by the inherited readSeries; it has no
 * members of its own, so releaseMembers is empty.
 */
package app.sheet;

final class ClrMapOverride extends ChartGroupSimple
{
	private ClrMapOverride(XmlNode elem)
	{
		super(elem);
	}

	@Override
	public final void releaseMembers()
	{
	}

	public static ClrMapOverride read(XmlNode elem, ValueHolder2 parentHolder)
	{
		ClrMapOverride clrMapOverride = new ClrMapOverride(elem);
		clrMapOverride.readSeries(parentHolder);
		return clrMapOverride;
	}
}
