/*
 * Holds a list of XML nodes and answers lookups by scanning them in list order, returning the
 * first hit: a child by name, a child matching one of up to four strings, an attribute value, or
 * an attribute index. The constructor creates the list, add inserts into it, and Dispose releases
 * it and clears the field.
 */
package app.sheet;

// List of elements searched in order
class ElementList extends RefCountedObject
{

    // Input list of elements
    public ObjectList elements;

    // -- [CREATION] --

    // Blank constructor
    public ElementList()
    {
        // The list is created here, so add works straight after construction.
        elements = new ObjectList();
    }

    @Override
    public void Dispose()
    {
        // Runs while elements still refers to the list, because the block below sets the field to
        // null.
        CurrencySymbols.releaseAll(elements);

    	// Release held list of elements
        if (elements != null) {
            elements.release();
            // Clearing the field makes a second Dispose skip the release.
            elements = null;
        }
    }

    // -- EVALUATION --

    public final void   // Add item to list
    add
    (
        XmlNode  element
    )
    {
        CurrencySymbols.addItem(this.elements, element, true);
    }


    public final XmlNode    // Found element
		findByName
    (
        String  name
    )
    {
        // Loop over elements until a node is found
        XmlNode  found = null;
        // The condition stops the scan at the first non-null result; with two elements where only
        // the second has the child, n=0 yields null and n=1 returns the match.
        for (int n = 0, count = CurrencySymbols.sizeOrZero(this.elements);
            (found == null) && (n < count); n++)
        {
            XmlNode  it = (XmlNode)CurrencySymbols.itemAtRaw(this.elements, n);
            found = it.findChild(name, 0);
        }

        return found;
    }

    /**
     * For each element, each direct child is cast to ShapeProps and tested against soughtString
     * first, then against whichever of the other three strings are non-null; the first child that
     * matches any of them is returned.
     */
    public final XmlNode findByNames(String soughtString, String soughtString2, String soughtString3, String soughtString4) {
        XmlNode result = null;
        int len = CurrencySymbols.sizeOrZero(this.elements);
        for (int i = 0; i < len; i++) {
            XmlNode elt = (XmlNode) CurrencySymbols.itemAtRaw(this.elements, i);

            // This loop runs at most once, because the update sets childElts to null; it only
            // skips elements whose children field is null.
            for (ObjectList childElts = elt.children; childElts != null; childElts = null) {
                int childrenSize = CurrencySymbols.sizeOrZero(childElts);
                for (int j = 0; j < childrenSize; j++) {
                    XmlNode child = (XmlNode) CurrencySymbols.itemAtRaw(childElts, j);
                    if (((ShapeProps) child).equalsString(soughtString)) {
                        result = child;
                        // The break leaves only the inner loop; the check after it stops the outer
                        // loop.
                        break;
                    }
                    if (soughtString2 != null && ((ShapeProps) child).equalsString(soughtString2)) {
                        result = child;
                        break;
                    }
                    if (soughtString3 != null && ((ShapeProps) child).equalsString(soughtString3)) {
                        result = child;
                        break;
                    }
                    if (soughtString4 != null && ((ShapeProps) child).equalsString(soughtString4)) {
                        result = child;
                        break;
                    }
                }
            }
            if (result != null) {
                break;
            }
        }
        return result;
    }

    public final TextBuffer3    // Found value
		findValue
    (
        String  name
    )
    {
        // Loop over elements until a value is found
        TextBuffer3  found = null;
        // Returns the attribute value from the first element that has a non-null one for name.
        for (int n = 0, count = CurrencySymbols.sizeOrZero(this.elements);
            (found == null) && (n < count); n++)
        {
            XmlNode  it = (XmlNode)CurrencySymbols.itemAtRaw(this.elements, n);
            found = it.getAttribute(name);
        }

        return found;
    }

    /**
     * Returns the index reported by the first element that knows the name,
     * or -1 if none does.
     */
    public final int findIndexOfName(String name) {
        // Stays -1 when the list is empty.
        int idx = -1;
        int len = CurrencySymbols.sizeOrZero(this.elements);
        for (int i = 0; i < len; i++) {
            XmlNode elt = (XmlNode) CurrencySymbols.itemAtRaw(this.elements, i);
            // idx is overwritten on each pass, so -1 comes back when no element reports an index.
            idx = elt.indexOfAttr(name);
            if (idx != -1) {
                break;
            }
        }

        return idx;
    }
}
