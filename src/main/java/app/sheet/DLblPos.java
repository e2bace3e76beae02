/*
 * Holds a data-label position element that is filled only by the inherited readSeries; it has no
 * members of its own, so releaseMembers is empty.
 */
package app.sheet;

final class DLblPos extends ChartGroupSimple
{
	private DLblPos(XmlNode elem)
	{
		super(elem);
	}

	@Override
	public final void releaseMembers()
	{
	}

	public static DLblPos read(XmlNode elem, ValueHolder2 parentHolder)
	{
		DLblPos dLblPos = new DLblPos(elem);
		dLblPos.readSeries(parentHolder);
		return dLblPos;
	}
}
