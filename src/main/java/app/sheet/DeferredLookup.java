package app.sheet;

/**
 * Yields, one per call to resolve, the paragraph properties that wrapped inherits from: those of
 * the style its primary style is based on, then those of its secondary (named) style, then, when
 * built with enclosing set, the default paragraph properties of the editor that holds its node.
 * resolve returns null once every source is used. wrapped itself is never yielded, so a lookup
 * that recurses through the yielded properties climbs the style chain and ends.
 */
class DeferredLookup extends RefCountedObject
{
    private ParagraphProperties4 wrapped = null;
    private boolean enclosing = false;
    private boolean triedPrimary = false;
    private boolean triedSecondary = false;
    private boolean triedOwner = false;

    public DeferredLookup(ParagraphProperties4 w, boolean enclosingFlag)
    {
        super();
        wrapped = w;
        enclosing = enclosingFlag;
        triedPrimary = false;
        triedSecondary = false;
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
        if (result == null && !triedOwner)
        {
            triedOwner = true;
            RefCountedObject owner;
            // The editor defaults are used only for properties that belong to a document node.
            if (enclosing && (owner = wrapped.getChild()) instanceof DocNode)
            {
                DocumentEditor root = ((DocNode) owner).findRoot();
                if (root != null && root.style != wrapped)
                {
                    result = root.style;
                }
            }
        }
        return result;
    }
}
