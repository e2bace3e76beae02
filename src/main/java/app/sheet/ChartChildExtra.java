/*
 * Wraps a chart node; parse builds the instance and lets the inherited readSeries read its
 * children with the given valueholder2.
 */
package app.sheet;

final class ChartChildExtra
    extends ChartGroupSimple
{

    private ChartChildExtra(XmlNode xmlelement)
    {
        super(xmlelement);
    }

    @Override
    public final void releaseChildren()
    {
    }


    public static ChartChildExtra parse(XmlNode xmlelement, ValueHolder2 valueholder2)
    {
        ChartChildExtra chartchildextra = new ChartChildExtra(xmlelement);
        chartchildextra.readSeries(valueholder2);
        return chartchildextra;
    }
}
