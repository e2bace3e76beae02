/*
 * A text node for comment text that mostly passes through to MultiChildNode, differing in how it
 * finds its document and in reusing a cached text length.
 */
package app.sheet;

final class SubTextRecord extends MultiChildNode
{
    
    public SubTextRecord()
    {
        
    }


    @Override
    public final void dispose() { }


    @Override
    public final int computeLength()
    {
        return super.computeLength();
    }


    @Override
    public final int textLength()
    {
        // The cached length is returned as is while valid; otherwise the super call runs first and
        // the field is then returned.
        if (!textLengthValid)
        {
            super.textLength();
        }

        return textLength;
    }


    @Override
    public final char charAt(int index)
    {
        char result = super.charAt(index);

        return result;
    }


    /**
     * A comment's text belongs to the document that holds the comment (its owner).
     */
    @Override
    public final DocumentEditor findRoot()
    {
        // Uses endCache's root when it holds a DocNode; otherwise falls back to the inherited
        // lookup.
        return (endCache instanceof DocNode) ? ((DocNode) endCache).findRoot() : super.findRoot();
    }


    @Override
    public final app.sheet.DocNode newInstance()
    {
        // Returns a fresh empty record; content is not carried over.
        SubTextRecord node = new app.sheet.SubTextRecord();

        return node;
    }


    @Override
    public final void copyInto(app.sheet.DocNode model, app.sheet.ViewOptions mode)
    {
        super.copyInto(model, mode);
    }


    @Override
    public final int getSize(app.sheet.LinkedSource src)
    {
        int result = super.getSize(src);

        return result;
    }


    @Override
    public final void readFrom(byte[] buf, app.sheet.IntHolder pos, app.sheet.LinkedSource src)
    {
        super.readFrom(buf, pos, src);
    }


    @Override
    public final void writeTo(byte[] buf, app.sheet.IntHolder pos, app.sheet.LinkedSource src)
    {
        super.writeTo(buf, pos, src);
    }


    
}
