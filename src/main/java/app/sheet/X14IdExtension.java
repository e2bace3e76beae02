/*
 * Handles an ext element that carries an x14:id child. On the first load it finds that child and
 * keeps its text. getId calls load itself, so the text is read only when first requested. The
 * loaded flag, set by Extension.load, keeps the children from being scanned again. dispose
 * releases the stored text.
 */
package app.sheet;

// ================================================================
// class X14IdExtension
// ================================================================
final class X14IdExtension extends Extension
{
    private TextBuffer3 id = null;

    public X14IdExtension(XmlNode elem)
    {
        super(elem);
        this.id = null;
    }

    @Override
    public final void dispose()
    {
        if (this.id != null)
        {
            this.id.release();
            this.id = null;
        }
    }

    public final TextBuffer3 getId()
    {
        // id stays null until load has scanned the element's children.
        load();
        return this.id;
    }

    @Override
    public final void load()
    {
        if (!this.loaded)
        {
            // super.load sets loaded first, so later getId calls return the stored id without
            // scanning again.
            super.load();

            XmlNode elem = getElement();

            XmlNode subElem;
            ObjectList displayNodes = elem.children;
            int i, n = CurrencySymbols.sizeOrZero(displayNodes);
            for (i = 0; i < n; i++)
            {
                subElem = (XmlNode)CurrencySymbols.itemAtRaw(displayNodes, i);
                if (subElem.equalsString("x14:id"))
                {
                    // If more than one x14:id child exists, the earlier text is released and the
                    // last one in document order is kept.
                    if (this.id != null)
                    {
                        this.id.release();
                        this.id = null;
                    }

                    this.id = subElem.getText(true);
                }
            }
        }
    }
}
