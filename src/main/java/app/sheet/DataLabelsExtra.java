/*
 * Wraps a data-label node; parse constructs it and lets the inherited readSeries process the
 * children, forwarding valueholder2 unchanged.
 */
package app.sheet;

final class DataLabelsExtra
    extends ChartGroupSimple
{

    private DataLabelsExtra(XmlNode xmlelement)
    {
        super(xmlelement);
    }

    @Override
    public final void releaseChildren()
    {
    }


    public static DataLabelsExtra parse(XmlNode xmlelement, ValueHolder2 valueholder2)
    {
        DataLabelsExtra datalabelsextra = new DataLabelsExtra(xmlelement);
        datalabelsextra.readSeries(valueholder2);
        return datalabelsextra;
    }
}
