/*
 * A document node that, when laid out, inserts a column break run at the cursor through the root
 * editor's document.
 */
package app.sheet;

public final class BlockContainer2 extends BaseShapeNode
{
    
    public BlockContainer2()
    {
        
    }


    @Override
    public final void dispose() { }


    @Override
    public final app.sheet.DocNode newInstance()
    {
        app.sheet.DocNode node = new app.sheet.BlockContainer2();

        return node;
    }


    @Override
    public final void buildLayout(app.sheet.Cursor cursor, app.sheet.RefCountedObject str)
    {
        app.sheet.DocumentEditor ed = findRoot();
        // The break is in the tree already: only its Word paragraph takes it back.
        ed.document.insertWordRun(cursor, "br", "type", new app.sheet.TextBuffer3("column"));
        // The passed object is released here whether or not it was used, so the caller hands over
        // its reference.
        if (str != null)
        {
            str.release();
        }
    }


    
}
