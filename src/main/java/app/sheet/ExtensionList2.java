/*
 * Wraps an element and exposes its ext children as Extension objects. The Extension objects are
 * built on the first getExtensions call and kept afterwards. dispose releases each stored
 * extension and then the list that holds them.
 */
package app.sheet;

// ================================================================
// class ExtensionList2
// ================================================================
final class ExtensionList2 extends RefCountedObject
{
    private XmlNode element;
    private boolean loaded = false;
    private ObjectList extensions = null;

    public ExtensionList2(XmlNode elem)
    {
        this.element = elem;
        this.loaded = false;
        // The list is created empty here, so it already exists before any loading happens.
        this.extensions = CurrencySymbols.newEmptyList();
    }

    @Override
    public final void dispose()
    {
        // The items are released first, then the list itself.
        CurrencySymbols.releaseAll(this.extensions);

        if (this.extensions != null)
        {
            this.extensions.release();
            this.extensions = null;
        }
    }

    public final NodeArray getExtensions()
    {
        loadExtensions();
        return this.extensions;
    }

    private void loadExtensions()
    {
        if (!this.loaded)
        {
            // loaded is set before the loop, so this element's children are scanned at most once,
            // even if the loop adds nothing.
            this.loaded = true;

            ExtensionList2 exts = this;

            int i, n = CurrencySymbols.sizeOrZero(this.element.children);
            for (i = 0; i < n; i++)
            {
                XmlNode subElem = (XmlNode)CurrencySymbols.itemAtRaw(this.element.children, i);
                if (subElem.equalsString("ext"))
                {
                    // Whatever create returns is added in document order. Children named other
                    // than ext are never passed to create.
                    Extension ext = Extension.create(subElem);
                    CurrencySymbols.addItem(exts.extensions, ext, false);
                }
            }
        }
    }
}
