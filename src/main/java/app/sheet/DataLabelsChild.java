/*
 * Data-label node wrapper: parse constructs it and delegates reading of the node's children to the
 * inherited readSeries with valueholder2.
 */
package app.sheet;

final class DataLabelsChild
    extends ChartGroupSimple
{

    private DataLabelsChild(XmlNode xmlelement)
    {
        super(xmlelement);
    }

    @Override
    public final void releaseChildren()
    {
    }


    public static DataLabelsChild parse(XmlNode xmlelement, ValueHolder2 valueholder2)
    {
        DataLabelsChild datalabelschild = new DataLabelsChild(xmlelement);
        datalabelschild.readSeries(valueholder2);
        return datalabelschild;
    }
}
