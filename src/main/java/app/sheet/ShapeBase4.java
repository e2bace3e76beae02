/*
 * Base for drawing shapes that keeps the XML anchor node given at construction.
 */
package app.sheet;

class ShapeBase4 extends RefCountedObject
{

    public XmlNode anchor = null;

    public ShapeBase4(XmlNode anchor)
    {
        this.anchor = anchor;
    }

    @Override
    public void dispose()
    {
    }

}
