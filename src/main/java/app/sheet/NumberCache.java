/*
 * Holds a numeric cache: parse defers to the inherited readSeries, and the overridden readCategory
 * claims c:extLst, c:pt and c:ptCount, returning true once a tag is stored and passing other tags
 * to the superclass. Points collect in a list the constructor creates empty, so addItem has a list
 * to append to.
 */
package app.sheet;

final class NumberCache
    extends ChartGroupSimple
{

    private NumberCache(XmlNode xmlelement)
    {
        super(xmlelement);
        extLst = null;
        points = CurrencySymbols.newEmptyList();
        pointCount = null;
    }

    @Override
    public final void releaseChildren()
    {
        if (extLst != null)
        {
            extLst.release();
            extLst = null;
        }
        // Each point is released before the list itself, then the list reference is cleared so a
        // repeated call skips it.
        CurrencySymbols.releaseAll(points);
        if (points != null)
        {
            points.release();
            points = null;
        }
        if (pointCount != null)
        {
            pointCount.release();
            pointCount = null;
        }
    }

    public static NumberCache parse(XmlNode xmlelement, ValueHolder2 valueholder2)
    {
        NumberCache numbercache = new NumberCache(xmlelement);
        numbercache.readSeries(valueholder2);
        return numbercache;
    }

    @Override
    public final boolean readCategory(XmlNode xmlelement, ValueHolder2 valueholder2)
    {
        if (((ShapeProps) (xmlelement)).equalsString("c:extLst"))
        {
            extLst = ExtLstElement.parse(xmlelement, valueholder2);
            return true;
        }
        if (((ShapeProps) (xmlelement)).equalsString("c:pt"))
        {
            // Each c:pt is added in order, so the first point in the document sits at index 0.
            CurrencySymbols.addItem(points, AxisIndexRef.parse(xmlelement, valueholder2), false);
            return true;
        }
        if (((ShapeProps) (xmlelement)).equalsString("c:ptCount"))
        {
            pointCount = CountValue.parse(xmlelement);
            return true;
        } else
        {
            return super.readCategory(xmlelement, valueholder2);
        }
    }

    private ExtLstElement extLst;
    private ObjectList points;
    private CountValue pointCount;
}
