/*
 * Node wrapper whose parse creates the object and hands child reading to the inherited readSeries,
 * passing valueholder2 through.
 */
package app.sheet;

final class ChartChild
    extends ChartGroupSimple
{

    private ChartChild(XmlNode xmlelement)
    {
        super(xmlelement);
    }

    @Override
    public final void releaseChildren()
    {
    }


    public static ChartChild parse(XmlNode xmlelement, ValueHolder2 valueholder2)
    {
        ChartChild chartchild = new ChartChild(xmlelement);
        chartchild.readSeries(valueholder2);
        return chartchild;
    }
}
