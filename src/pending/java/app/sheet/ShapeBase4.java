package app.sheet;

class ShapeBase4 extends RefCountedObject
{

    public XmlElement anchor = null;

    /**
     * Stores the element without retaining it, and dispose leaves it alone.
     */
    public ShapeBase4(XmlElement anchor)
    {
        this.anchor = anchor;
    }

    @Override
    public void dispose()
    {
    }

}
