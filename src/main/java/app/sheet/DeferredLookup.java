package app.sheet;

/**
 * Yields, one per call to resolve, the paragraph properties that wrapped inherits from: those of
 * the style its primary style is based on, then those of its secondary (named) style, then, when
 * built with enclosing set, those of the style of the table that holds its node and the default
 * paragraph properties of the editor that holds its node or its style.
 * resolve returns null once every source is used. wrapped itself is never yielded, so a lookup
 * that recurses through the yielded properties climbs the style chain and ends.
 */
class DeferredLookup extends RefCountedObject
{
    private ParagraphProperties4 wrapped = null;
    private boolean enclosing = false;
    private boolean triedPrimary = false;
    private boolean triedSecondary = false;
    private boolean triedTable = false;
    private boolean triedOwner = false;

    public DeferredLookup(ParagraphProperties4 w, boolean enclosingFlag)
    {
        super();
        wrapped = w;
        enclosing = enclosingFlag;
        triedPrimary = false;
        triedSecondary = false;
        triedTable = false;
        triedOwner = false;
    }

    @Override
    public void dispose()
    {
    }

    // Tries each source once, in order, until one yields properties
    public ParagraphProperties4 resolve()
    {
        ParagraphProperties4 result = null;
        if (!triedPrimary)
        {
            triedPrimary = true;
            ChartFormat format;
            if ((format = wrapped.resolvePrimary()) != null)
            {
                result = format.getParagraphNode();
            }
        }
        if (result == null && !triedSecondary)
        {
            triedSecondary = true;
            ChartFormat format;
            if ((format = wrapped.getSecondary()) != null)
            {
                result = format.getParagraphNode();
            }
        }
        if (result == null && !triedTable)
        {
            triedTable = true;
            RefCountedObject owner;
            Timeline table;
            ChartFormat format;
            // A paragraph in a table takes what its styles leave unset from the table's style.
            if (enclosing && (owner = wrapped.getChild()) instanceof DocNode
                    && (table = ((DocNode) owner).findParentList()) != null && table.model != null
                    && (format = table.model.getSecondary()) != null)
            {
                result = format.getParagraphNode();
            }
        }
        if (result == null && !triedOwner)
        {
            triedOwner = true;
            RefCountedObject owner;
            // The editor defaults are used for properties that belong to a document node, and for
            // those of a style when the defaults name no style (which would lead back to it).
            if (enclosing && ((owner = wrapped.getChild()) instanceof DocNode || owner instanceof ChartFormat))
            {
                DocumentEditor root = owner instanceof DocNode ? ((DocNode) owner).findRoot() : ((ChartFormat) owner).getSlide();
                if (root != null && root.style != wrapped && (owner instanceof DocNode
                        || root.style != null && root.style.getPrimary() == null && root.style.getSecondary() == null))
                {
                    result = root.style;
                }
            }
        }
        return result;
    }
}
