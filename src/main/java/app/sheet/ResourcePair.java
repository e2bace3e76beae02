/*
 * Holds retained references to an XML declaration and a worksheet part, either of which may be
 * null, and releases both when disposed.
 */
package app.sheet;

final class ResourcePair extends RefCountedObject
{
    @Override
    public final void dispose()
    {
        if(primary != null)
        {
            primary.release();
            primary = null;
        }
        if(secondary != null)
        {
            secondary.release();
            secondary = null;
        }
    }

    public ResourcePair(XmlDeclaration declaration, WorksheetPart part)
    {
        // Because these are retained here, the caller keeps its own references and must release
        // them separately.
        primary = (XmlDeclaration)(declaration == null ? null : declaration.retain());
        secondary = (WorksheetPart)(part == null ? null : part.retain());
    }

    private XmlDeclaration primary = null;
    private WorksheetPart secondary = null;
}
