package app.sheet;

// Context of a text body, chained to its parent contexts
public final class TextContext extends RefCountedObject
{

    // Parent context, or NULL if this is the top level
    private TextContext parent;

    // Element where this context is attached
    private XmlNode element;


    // -- [CREATION] --

    // Blank constructor
    public TextContext
    ()
    {
        parent = null;
        element = null;
    }


    // -- INITIALIZATION --

    @Override
    public final void Dispose    // Release held retain-counted nodes
    ()
    {
        // Release held parent context
        if (parent != null) {
            // Only the parent is released. The element is never retained here, so it is not
            // released.
            parent.release();
            parent = null;
        }
    }


    /**
     * The parent is stored without a retain, and Dispose releases it, so the reference passed in
     * becomes owned by this context.
     */
    public final void    // Initialization to load attributes
    init
    (
        XmlNode  element,
        TextContext  parent
    )
    {
        this.parent = parent;
        this.element = element;
    }


    // -- PROPERTIES --

    public final XmlNode    // Found element
    findElement
    (
        TextBuffer3  q,
        String  name
    )
    {
        // Check own context entry for property
        XmlNode  found = searchElement(q, name, element);

        // Check parent context for entry if not found in this context
        if (found == null && parent != null)
            found = parent.findElement(q, name);

        return found;
    }

    /**
     * Depth-first, pre-order search. The node itself is tested before its children, and a matching
     * node's children are not searched. The first match in document order wins.
     */
    private XmlNode    // Found element
    searchElement
    (
        TextBuffer3  q,
        String  name,
        XmlNode  parent
    )
    {
        XmlNode  found 	= null;

        if (parent != null)
        {
            // Check if element name matches per qualified name
            if (((ShapeProps)parent).matchesQualified(q, name)) {
                found = parent;
            }
            // Otherwise check children
            else {
                // The loop condition stops at the first child subtree that yields a match.
                for (int n = 0, count = CurrencySymbols.sizeOrZero(parent.children);
                    (found == null) && (n < count); n++)
                {
                    XmlNode  it = (XmlNode)CurrencySymbols.itemAtRaw(parent.children, n);
                    found = searchElement(q, name, it);
                }
            }
        }

        return found;
    }


    /**
     * Searches the context chain from nearest to outermost. In each context, only the first
     * matching element is checked for the attribute. If that element lacks the attribute, the
     * search moves to the parent context.
     */
    public final TextValue    // Found attribute info entry
    findProperty
    (
        TextBuffer3  q,
        String  name,
        String  attr
    )
    {
        TextContext  context = this;
        TextValue  found 	= null;
        while (context != null && found == null)
        {
            // Check own context entry for property
            found = findPropertyIn(q, name, attr, context.element);

            // Check parent context for entry if not found in this context
            if (found == null) {
                context = context.parent;
            }
        }

        return found;
    }

    private TextValue    // Found attribute info entry
    findPropertyIn
    (
        TextBuffer3  q,
        String  name,
        String  attr,
        XmlNode  parent
    )
    {
        TextValue  found = null;

        // Look for node matching qualified name in parent
        XmlNode  prop = searchElement(q, name, parent);
        if (prop != null) {
            found = prop.findAttribute(attr);
        }

        return found;
    }


}
