/*
 * Reads a shape-properties node, keeping only four of its possible children: a gradient fill, a
 * line, a noFill element and a solid fill. Children are checked one by one in document order
 * against nested tag tests, and tags on the skip path or not listed at all are dropped, with no
 * readCategory fallback. The four kept values are owned by this object and freed and cleared by
 * releaseChildren.
 */
package app.sheet;

final class ShapeProperties2
    extends ChartGroupSimple
{

    private ShapeProperties2(XmlNode xmlelement)
    {
        super(xmlelement);
        // All four start null; a node with none of these children leaves every field null.
        solidFill = null;
        gradFill = null;
        ln = null;
        noFill = null;
    }

    @Override
    public final void releaseChildren()
    {
        if (solidFill != null)
        {
            solidFill.release();
            solidFill = null;
        }
        if (gradFill != null)
        {
            gradFill.release();
            gradFill = null;
        }
        if (ln != null)
        {
            ln.release();
            ln = null;
        }
        if (noFill != null)
        {
            noFill.release();
            noFill = null;
        }
    }

    public static ShapeProperties2 parse(XmlNode xmlelement, ValueHolder2 valueholder2)
    {
        ShapeProperties2 shapeproperties2 = new ShapeProperties2(xmlelement);
        ObjectList children = xmlelement.children;
        int j = CurrencySymbols.sizeOrZero((NodeArray) children);
        for (int i = 0; i < j; i++)
        {
            XmlNode xmlelement1 = (XmlNode)CurrencySymbols.itemAtRaw(children, i);
            // only gradFill, ln, noFill and solidFill are kept; other known children are skipped
            if (!((ShapeProps) (xmlelement1)).equalsString("a:blipFill") && !((ShapeProps) (xmlelement1)).equalsString("a:custGeom")
                    && !((ShapeProps) (xmlelement1)).equalsString("a:effectDag") && !((ShapeProps) (xmlelement1)).equalsString("a:effectLst")
                    && !((ShapeProps) (xmlelement1)).equalsString("a:extLst"))
            {
                if (((ShapeProps) (xmlelement1)).equalsString("a:gradFill"))
                {
                    // A second a:gradFill replaces the first, and a gradient and a solid fill can
                    // both be set when both children appear.
                    shapeproperties2.gradFill = GradientFill.parse(xmlelement1, valueholder2);
                } else
                if (!((ShapeProps) (xmlelement1)).equalsString("a:grpFill"))
                {
                    if (((ShapeProps) (xmlelement1)).equalsString("a:ln"))
                    {
                        shapeproperties2.ln = LineProperties.create(xmlelement1, valueholder2);
                    } else
                    if (((ShapeProps) (xmlelement1)).equalsString("a:noFill"))
                    {
                        // The a:noFill element still gets an object, so a non-null noFill marks
                        // its presence.
                        shapeproperties2.noFill = NoEffectProps.parse(xmlelement1, valueholder2);
                    } else
                    if (!((ShapeProps) (xmlelement1)).equalsString("a:pattFill") && !((ShapeProps) (xmlelement1)).equalsString("a:prstGeom")
                            && !((ShapeProps) (xmlelement1)).equalsString("a:scene3d"))
                    {
                        if (((ShapeProps) (xmlelement1)).equalsString("a:solidFill"))
                        {
                            shapeproperties2.solidFill = ColorFillEffect.create(xmlelement1, valueholder2);
                        } else
                        if (!((ShapeProps) (xmlelement1)).equalsString("a:sp3d"))
                        {
                            ((ShapeProps) (xmlelement1)).equalsString("a:xfrm");
                        }
                    }
                }
            }
        }

        // Tags such as a:sp3d and a:xfrm reach the end of the chain with nothing stored, so the
        // result reflects only the four kept fields.
        return shapeproperties2;
    }

    public ColorFillEffect solidFill;
    public GradientFill gradFill;
    public LineProperties ln;
    public NoEffectProps noFill;
}
