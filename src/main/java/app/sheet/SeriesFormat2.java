/*
 * Parses a series format node in one ordered pass, storing extensions in primary, picture options
 * in secondary, shape properties in legend and thickness in axes, all fields inherited from
 * SeriesRecordSet.
 */
package app.sheet;

final class SeriesFormat2
    extends SeriesRecordSet
{

    private SeriesFormat2(XmlNode xmlelement)
    {
        super(xmlelement);
    }

    @Override
    public final void releaseChildren()
    {
    }

    public static SeriesFormat2 parse(XmlNode xmlelement, ValueHolder2 valueholder2)
    {
        SeriesFormat2 seriesformat2 = new SeriesFormat2(xmlelement);
        ObjectList children = xmlelement.children;
        int j = CurrencySymbols.sizeOrZero((NodeArray) children);
        for (int i = 0; i < j; i++)
        {
            XmlNode xmlelement1 = (XmlNode)CurrencySymbols.itemAtRaw(children, i);
            // The target field names differ from the tags, so adding or moving a tag means
            // following this mapping rather than the field names.
            if (((ShapeProps) (xmlelement1)).equalsString("c:extLst"))
            {
                seriesformat2.primary = ExtLstElement.parse(xmlelement1, valueholder2);
            } else
            if (((ShapeProps) (xmlelement1)).equalsString("c:pictureOptions"))
            {
                seriesformat2.secondary = ListElement.parse(xmlelement1, valueholder2);
            } else
            if (((ShapeProps) (xmlelement1)).equalsString("c:spPr"))
            {
                seriesformat2.legend = ShapeProperties2.parse(xmlelement1, valueholder2);
            } else
            if (((ShapeProps) (xmlelement1)).equalsString("c:thickness"))
            {
                seriesformat2.axes = VisibleFlag.parse(xmlelement1);
            } else
            {
                // Tags outside these four go to readCategory; a repeated tag overwrites its field.
                seriesformat2.readCategory(xmlelement1, valueholder2);
            }
        }

        return seriesformat2;
    }
}
