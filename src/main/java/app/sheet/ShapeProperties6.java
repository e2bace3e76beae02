package app.sheet;

// Contexts for specific properties
public class ShapeProperties6 extends RefCountedObject
{

    // Parent context, or NULL at the top level
    public ShapeProperties6 parent;

    // Element being rendered; NULL when not mapping to an element
    public XmlNode element;

    // Shape properties element
    public XmlNode spPr;

    // Shape style element
    public XmlNode style;

    // Blip fill element
    public XmlNode blipFill;

    // Additional element; not set by this class
    public XmlNode extra;

	/**
	 * Bit set of _include_ln and _include_ext_lst. With 0, ln and extLst subtrees are skipped when
	 * searching.
	 */
	private int flags;

	private static final int _include_ln   	= 0x0002;   // Also search within ln elements
    private static final int _include_ext_lst   	= 0x0004;   // Also search within extLst elements


    // -- [CREATION] --

    // Blank constructor
    public ShapeProperties6
    ()
    {
        parent = null;
        element = null;
        spPr = null;
        style = null;
        blipFill = null;
        extra = null;
        flags = 0;
    }


    // -- [DISPOSE] --

    @Override
    public void Dispose    // Release held retain-counted nodes
    ()
    {
        // Release held parent context
        if (parent != null) {
            // Only the parent is released. Element, spPr, style and blipFill are not retained by
            // this class.
            parent.release();
            parent = null;
        }
    }


    // -- INITIALIZATION --

    public final void    // Initialization to load attributes
    setElement
    (
        XmlNode  element
    )
    {
        // Passing null leaves spPr, style and blipFill from an earlier call in place.
        this.element = element;

        // Locate shape properties subelement
        if (this.element != null)
        {
            // Child lookups use the element's own qualified name, so they match children in the
            // same namespace.
            TextBuffer3  q = this.element.prefix();

            // Check for shape properties element
            spPr = this.element.findChild(q, "spPr", 0);

            // Check for group shape properties if regular one is not found
            if (spPr == null)
                spPr = this.element.findChild(q, "grpSpPr", 0);

            // Check for shape style element
            style = this.element.findChild(q, "style", 0);

            // Check for blip fill element
            blipFill = this.element.findChild(q, "blipFill", 0);

            if (q != null) q.release();
        }
    }


    // -- PROPERTIES --

    public final XmlNode    // Found element
    getTextBody
    ()
    {
        // Check for environment-qualified text body element
        TextBuffer3  q = element.prefix();
        // Requires a non-null element. The nearest txBody in the chain wins.
        XmlNode  found = element.findChild(q, "txBody", 0);

        // Check in parent context if entry isn't found
        if (parent != null && found == null)
            found = parent.getTextBody();

        if (q != null) q.release();

        return found;
    }


    public final XmlNode    // Found element
    getTextXfrm
    ()
    {
        // Check for environment-qualified text transform element
        TextBuffer3  q = element.prefix();
        XmlNode  found = element.findChild(q, "txXfrm", 0);

        // Check in parent context if entry isn't found
        if (parent != null && found == null)
            found = parent.getTextXfrm();

        if (q != null) q.release();

        return found;
    }


    /**
     * Builds a TextContext chain that mirrors this one. A level without txBody still links to its
     * parent, so lookups pass through it. The caller owns the result, and disposing it releases
     * the parent contexts built here.
     */
    public final TextContext   // Found text context
    getTextContext
    ()
    {
        // Get this and (if available) parent context
        TextContext  context = new TextContext();
        TextContext  parent = null;

        // Get text body from this context
        TextBuffer3  q = element.prefix();
        XmlNode  found = element.findChild(q, "txBody", 0);
        if (q != null) q.release();

        // Get text context from parent if available
        if (this.parent != null) {
            parent = this.parent.getTextContext();
        }

        // Initialize result context from body and parent
        context.init(found, parent);

        return context;
    }


    /**
     * Search order is spPr, then style, then blipFill, then the parent chain. canFill is reset to
     * false first, and set true only when the match came from an ancestor.
     */
    public final XmlNode    // Found element
    findNode
    (
        TextBuffer3  q,
        String  name,
        BoolFlag  canFill
    )
    {
        if (canFill != null) canFill.value = false;

        // Check shape properties first
        XmlNode  found = searchNode(q, name, this.spPr);

        // Check shape style next
        if (found == null)
            found = searchNode(q, name, this.style);

        // Check blip fill
        if (found == null)
            found = searchNode(q, name, blipFill);

        // Look in parent if no result reached and parent is available
        if (found == null && parent != null)
        {
            // Check for item in parent or higher level
            found = parent.findNode(q, name, canFill);

            // Set to TRUE if the result was found in a parent context
            if (found != null) {
                if (canFill != null) { canFill.value = true; }
            }
        }

        return found;
    }


    public final XmlNode    // Found element
    findNodeByName
    (
        TextBuffer3  q,
        String  name
    )
    {
        // The inherited-match flag is not needed by callers of this method.
        BoolFlag  ignored = new BoolFlag(false);

        XmlNode  found = findNode(q, name, ignored);

        return found;
    }


    /**
     * The starting node is matched before any ln/extLst filtering. Filtering applies only to the
     * children that are descended into.
     */
    private XmlNode    // Found element
    searchNode
    (
        TextBuffer3  q,
        String  name,
        XmlNode  node
    )
    {
        XmlNode  found = null;

        if (node != null)
        {
            // Return element if it matches qualified name
            if (((ShapeProps)node).matchesQualified(q, name)) {
                found = node;
            }
            // Otherwise look for qualified name in child nodes
            else {
                for (int n = 0, count = CurrencySymbols.sizeOrZero(node.children);
                    n < count; n++)
                {
                    XmlNode  it = (XmlNode)CurrencySymbols.itemAtRaw(node.children, n);
                    // A node that is not searchable excludes its whole subtree.
                    if (isSearchable(it)) {
                        found = searchNode(q, name, it);
                        if (found != null) break;
                    }
                }
            }
        }

        return found;
    }


    private boolean     // TRUE if node passes search criteria
    isSearchable
    (
        XmlNode  node
    )
    {
        boolean  searchable = true;

        // Line elements are skipped unless their flag is set
        if ((flags & _include_ln) == 0 && hasLine(node)) {
            searchable = false;
        }

        // Extension list elements are skipped unless their flag is set
        else if ((flags & _include_ext_lst) == 0 && hasExtLst(node)) {
            searchable = false;
        }

        return searchable;
    }


    private static boolean    // TRUE if node is line element
    hasLine
    (
        XmlNode  node
    )
    {
        boolean  isMatch = false;

        TextBuffer3  q = node.prefix();

        // Return TRUE if node is line element
        if (((ShapeProps)node).matchesQualified(q, "ln")) {
            isMatch = true;
        }

        if (q != null) q.release();

        return isMatch;
    }


    private static boolean  // TRUE if node is extension list container element
    hasExtLst
    (
        XmlNode  node
    )
    {
        boolean  isMatch = false;

        TextBuffer3  q = node.prefix();

        // Return TRUE if node is extension list container element
        if (((ShapeProps)node).matchesQualified(q, "extLst")) {
            isMatch = true;
        }

        if (q != null) q.release();

        return isMatch;
    }


    /**
     * In each context, tries spPr, style, then blipFill, and stops at the first attribute found.
     * Only the first matching element per source is checked for the attribute.
     */
    public final TextValue    // Found property
    findProperty
    (
        TextBuffer3  q,
        String  name,
        String  attr
    )
    {
        ShapeProperties6  element = this;
        TextValue  found = null;
        while (element != null && found == null)
        {
            // Check shape properties, then shape style
            found = findPropertyIn(q, name, attr, element.spPr);
            if (found == null)
                found = findPropertyIn(q, name, attr, element.style);

            // Check blip fill
            if (found == null)
                found = findPropertyIn(q, name, attr, element.blipFill);

            // Check parent context for entry if not found in this context
            if (found == null)
                element = element.parent;
        }

        return found;
    }


    private TextValue    // Found attribute info entry
    findPropertyIn
    (
        TextBuffer3  q,
        String  name,
        String  attr,
        XmlNode  node
    )
    {
        // Provision for return of found attribute
        TextValue  found = null;

        // Look for node matching qualified name in parent
        XmlNode  parent = searchNode(q, name, node);
        if (parent != null) {
            found = parent.findAttribute(attr);
        }

        return found;
    }


    /**
     * Overwrites the flags of every ancestor. findNode recurses into the parents, which filter
     * with their own flags, so the whole chain searches the same way.
     */
    public final void   // Set flags for current and parent elements
    setFlags
    (
        int  flags
    )
    {
        this.flags = flags;

        // Set flags for parent element if available
        if (parent != null) {
            parent.setFlags(flags);
        }
    }


}
