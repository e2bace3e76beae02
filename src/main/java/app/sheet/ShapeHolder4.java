/*
 * Collects ShapeRecord8 objects in pointList. dispose calls releaseAll on the list, then releases
 * the list itself and clears the field.
 */
package app.sheet;

public final class ShapeHolder4 extends RefCountedObject
{
    public ObjectList pointList = null;

    public ShapeHolder4()
    {
        this.pointList = CurrencySymbols.newEmptyList();
    }

    @Override
    public final void dispose()
    {
        CurrencySymbols.releaseAll(this.pointList);

        if (this.pointList != null)
        {
            this.pointList.release();
            this.pointList = null;
        }
    }

    public final void addShape(ShapeRecord8 pShape)
    {
        CurrencySymbols.addItem(this.pointList, pShape, false);
    }
}
