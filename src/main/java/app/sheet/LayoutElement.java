/*
 * Base for elements visited during layout: the three visit methods are empty hooks for subclasses
 * to override. The static isBreakingElement decides from the node's type whether a document node
 * is a break point. Table rows, table cells and whole documents always qualify.
 */
package app.sheet;

////////////////////////////////////////////////////////////////////////////////

/**
 * Element visited during layout. The visit methods do nothing by default.
 */

////////////////////////////////////////////////////////////////////////////////

public class LayoutElement extends RefCountedObject
{
    /**
     * The constructor overwrites this false initial value, so a new element starts enabled unless
     * a subclass changes it.
     */
    public boolean enabled = false;

    //--------------------------------------------------------------------------
    // Trivial visit implementations
    //--------------------------------------------------------------------------

    public void visitElement(DocNode element, int distribute, int cellPages)
    {
    }

    //--------------------------------------------------------------------------

    public void visitElementSpan(DocNode element, int distribute, int cellPages, int alloc)
    {
    }

    //--------------------------------------------------------------------------

    public void visitRow(BaseShapeNode row, int rowWidth)
    {
    }

    //--------------------------------------------------------------------------

    public static boolean isBreakingElement(DocNode obj, int message, int pages)
    {
        // For example, with pages = 3 a paragraph breaks at message 0 or 1 but not at 2. With
        // pages = 1 only a negative message qualifies.
        boolean breakElement = false;

        // paragraphs and sheets count only before the last position
        breakElement =
            (obj instanceof TableRow3) ||
            (obj instanceof TableCell3) ||
            ((obj instanceof ParagraphNode) && (message < pages - 1)) ||
            ((obj instanceof Sheet) && (message < pages - 1)) ||
            (obj instanceof Document);

        return breakElement;
    }

    //--------------------------------------------------------------------------

    public LayoutElement()
    {
        this.enabled = true;
    }

    //---------------------------------------------------------------------------
}
