/*
 * A document node holding an optional FormulaCell; laying it out inserts nothing.
 */
package app.sheet;

public final class ShapeContainer3 extends BaseShapeNode
{
    
    public FormulaCell shape = null;


    public ShapeContainer3()
    {
        
        shape = null;
    }


    @Override
    public final void dispose() { }


    @Override
    public final app.sheet.DocNode newInstance()
    {
        app.sheet.DocNode node = new app.sheet.ShapeContainer3();

        return node;
    }


    @Override
    public final void buildLayout(app.sheet.Cursor cursor, app.sheet.RefCountedObject item)
    {
        // The passed item is released, so the caller gives up its reference by calling this.
        if (item != null)
        {
            item.release();
        }
    }


    
}
