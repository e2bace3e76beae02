/*
 * Wraps a chart element whose only child of interest is c:spPr. parse hands that child to
 * ShapeProperties2.parse and sends every other child to the inherited readCategory. releaseMembers
 * then frees the single stored part.
 */
package app.sheet;

/*
 * Subclass of ChartGroupSimple. Wraps a single XmlNode.
 */
final class ChartShapeProperties extends ChartGroupSimple
{
    private ShapeProperties2 shapeProperties = null;
    
    private ChartShapeProperties(XmlNode node)
    {
        super(node);
        this.shapeProperties = null;
    }
    
    /**
     * Walks the direct children in order; if c:spPr appears twice, the later result replaces the
     * earlier one.
     */
    public static ChartShapeProperties parse(XmlNode node, ValueHolder2 p)
    {
        ChartShapeProperties tmp = new ChartShapeProperties(node);
        {
            ObjectList child = node.children;
            int i_outerBound = CurrencySymbols.sizeOrZero((NodeArray) child);
            for (int i = 0; i < i_outerBound; i++)
            {
                if (((XmlNode) CurrencySymbols.itemAt(child, i)).equalsString("c:spPr"))
                {
                    tmp.shapeProperties = ShapeProperties2.parse((XmlNode) CurrencySymbols.itemAt(child, i), p);
                }
                else
                {
                    // Children other than c:spPr go to ChartGroupSimple's readCategory with the
                    // same ValueHolder2.
                    tmp.readCategory((XmlNode) CurrencySymbols.itemAt(child, i), p);
                }
            }
        }
        return tmp;
    }
    
    
    /**
     * Releases the shape properties once and nulls the field, so a repeated call does nothing.
     */
    @Override
    public final void releaseMembers()
    {
        if (this.shapeProperties != null)
        {
            this.shapeProperties.release();
            this.shapeProperties = null;
        }
    }
    
}
