/*
 * Base type for the ext child elements of an extension list. create chooses a subclass from the
 * element's uri attribute. load only records that loading has happened; subclasses check loaded,
 * call super.load, and then parse their own content.
 */
package app.sheet;

// ================================================================
// class Extension
// ================================================================
class Extension extends RefCountedObject
{
    private XmlNode element;

    public final XmlNode getElement()
    {
        return this.element;
    }

    /**
     * Shared with subclasses. They test this flag before parsing so that the children are read at
     * most once.
     */
    public boolean loaded = false;

    public Extension(XmlNode elem)
    {
        this.element = elem;
        this.loaded = false;
    }

    public static Extension create(XmlNode elem)
    {
        Extension ret = null;
        TextValue uri = null;

        // The attribute is fetched and tested in one step. A missing uri, or one that matches
        // neither value below, leaves ret null.
        if ((uri = elem.findAttribute("uri")) != null)
        {
            if (uri.equalsText(new TextBuffer3("{78C0D931-6437-407d-A8EE-F0AAD7539E65}")))
            {
                // conditional formattings
                ret = new ConditionalFormattingExtension(elem);
            }
            else if (uri.equalsText(new TextBuffer3("{B025F937-C7B1-47D3-B67F-A62EFF666E3E}")))
            {
                // This uri selects the subclass that reads an x14:id child.
                ret = new X14IdExtension(elem);
            }
        }

        return ret;
    }

    @Override
    public void dispose()
    {
    }

    public void load()
    {
        if (!this.loaded)
        {
            this.loaded = true;
        }
    }
}
