/*
 * Holds a numPr node and three text values read from it: abstractNumId, styleLink and
 * numStyleLink. setNumPr retains the new node, releases the old one and rereads all three through
 * readLinks. setAbstractNumId replaces abstractNumId alone until the next setNumPr. dispose
 * releases every retained field.
 */
package app.sheet;

public final class NumberingStyle extends RefCountedObject
{
    public TextBuffer3 abstractNumId;
    public TextBuffer3 styleLink, numStyleLink;
    public XmlNode numPr;

    @Override
    public final void dispose()
    {
        if (abstractNumId != null)
        {
            abstractNumId.release();
            abstractNumId = null;
        }

        if (styleLink != null)
        {
            styleLink.release();
            styleLink = null;
        }

        if (numStyleLink != null)
        {
            numStyleLink.release();
            numStyleLink = null;
        }

        if (numPr != null)
        {
            numPr.release();
            numPr = null;
        }
    }

    public NumberingStyle()
    {
        this.abstractNumId = null;
        this.styleLink = null;
        this.numStyleLink = null;
        this.numPr = null;
    }


    public final void setAbstractNumId(TextBuffer3 value)
    {
        if (value != abstractNumId)
        {
            if (abstractNumId != null)
            {
                abstractNumId.release();
                abstractNumId = null;
            }
            abstractNumId = (TextBuffer3) (value == null ? null : value.retain());

        }
    }

    public final void setNumPr(XmlNode value)
    {
	    if(value != numPr)
	    {
            if (numPr != null)
            {
                numPr.release();
                numPr = null;
            }
	        numPr = (XmlNode) (value == null ? null : value.retain());
	        // Rereading happens only when the node changes, and it discards any value set earlier
	        // by setAbstractNumId.
	        readLinks();
	    }
    }

    private void readLinks()
    {
        XmlNode n;

        // Old values are released first, so a link absent from the new node ends up null instead
        // of keeping the previous node's value.
        if (abstractNumId != null)
        {
            abstractNumId.release();
            abstractNumId = null;
        }

        if (styleLink != null)
        {
            styleLink.release();
            styleLink = null;
        }

        if (numStyleLink != null)
        {
            numStyleLink.release();
            numStyleLink = null;
        }

        TextBuffer3 wrPrefix = numPr.prefix();


        // abstractNumId is an attribute of numPr itself, while the two links come from the val
        // attribute of the first matching child.
        abstractNumId = numPr.getAttribute(wrPrefix, "abstractNumId");

        n = numPr.findChild(wrPrefix, "styleLink",  0);

        if (n != null)
        {
            styleLink = n.getAttribute(wrPrefix, "val");
        }

        n = numPr.findChild(wrPrefix, "numStyleLink",  0);
        if (n != null)
        {
            numStyleLink = n.getAttribute(wrPrefix, "val");
        }
        // The prefix from numPr.prefix() is released once every lookup that uses it is done.
        if (wrPrefix != null)
            wrPrefix.release();
    }
}
