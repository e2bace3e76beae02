/*
 * Keeps a reference to a source table, a scale value and a list of ShapeGeometry items it creates
 * and owns. addItem makes each item with this group as its owner and appends it, so indexes follow
 * the order of creation. releaseResources releases every item and then the list. getRoot asks the
 * source table for its parent.
 */
package app.sheet;

public final class ShapeGroup2 extends RefCountedObject
{
    public Table3 source = null;
    public double scale = 0;
    public ObjectList items = null;

    public ShapeGroup2(Table3 source)
    {
        super();

        this.source = source;
        this.scale = 0;

        this.items = CurrencySymbols.newEmptyList();
    }

    @Override
    public final void releaseResources()
    {
        CurrencySymbols.releaseAll(this.items);
        if (this.items != null)
        {
            this.items.release();
            this.items = null;
        }
    }

    /**
     * The fill color is stored in pathWidth and the stroke color in pathHeight, with the two
     * enabled flags beside them.
     */
    public final ShapeGeometry addItem(int fillColor, boolean fillEnabled, int strokeColor, boolean strokeEnabled)
    {
        ShapeGeometry item = new ShapeGeometry(this);

        item.pathWidth = fillColor;
        item.fillEnabled = fillEnabled;

        item.pathHeight = strokeColor;
        item.strokeEnabled = strokeEnabled;

        CurrencySymbols.addItem(this.items, item, false);
        return item;
    }

    public final ShapeGeometry getItem(int index)
    {
        return (ShapeGeometry) CurrencySymbols.itemAt(this.items, index);
    }

    /**
     * Throws NullPointerException when the group was built with a null source.
     */
    public final RefCountedObject getRoot()
    {
        return this.source.resolveParent();
    }
}
