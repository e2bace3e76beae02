/*
 * Shape effect that owns a reference to a WordDocument. The reference starts as null, and
 * onRelease releases it and clears the field, so a second release finds nothing to release.
 */
package app.sheet;

///////////////////////////////////////////////////////////////////////////////////
//  Shape effect owning a paragraph list reference
///////////////////////////////////////////////////////////////////////////////////
public final class ListOverrideHolder extends ShapeEffect
{
    public WordDocument paragraphList = null;

    //--------------------------------------------------------------------------

    public ListOverrideHolder(DocumentEditor source)
    {
        super(source);

        this.paragraphList = null;
    }

    //--------------------------------------------------------------------------

    @Override
    public void onRelease()
    {
        if (this.paragraphList != null)
        {
            this.paragraphList.release();
            this.paragraphList = null;
        }
    }

    //--------------------------------------------------------------------------
}
