/*
 * Handles an ext element whose uri selects conditional formatting. On the first load it scans the
 * wrapped element's children for x14:conditionalFormattings and wraps that node in a list object.
 * getConditionalFormattings calls load itself, so the list is built only when first asked for. The
 * loaded flag, set by Extension.load, keeps later calls from scanning again.
 */
package app.sheet;

// ================================================================
// class ConditionalFormattingExtension
// ================================================================
final class ConditionalFormattingExtension extends Extension
{
    private X14ConditionalFormattingList conditionalFormattings = null;

    public ConditionalFormattingExtension(XmlNode elem)
    {
        super(elem);
        this.conditionalFormattings = null;
    }

    @Override
    public final void dispose()
    {
        if (this.conditionalFormattings != null)
        {
            this.conditionalFormattings.release();
            this.conditionalFormattings = null;
        }
    }

    public final X14ConditionalFormattingList getConditionalFormattings()
    {
        // Without this call the field would still be null, because only load assigns it.
        load();
        return this.conditionalFormattings;
    }

    @Override
    public final void load()
    {
        if (!this.loaded)
        {
            // Calling super.load first sets loaded. Any later load call then skips the scan.
            super.load();

            XmlNode elem = getElement();

            XmlNode subElem;
            ObjectList displayNodes = elem.children;
            int i, n = CurrencySymbols.sizeOrZero(displayNodes);
            for (i = 0; i < n; i++)
            {
                subElem = (XmlNode)CurrencySymbols.itemAtRaw(displayNodes, i);
                if (subElem.equalsString("x14:conditionalFormattings"))
                {
                    // If several matching children exist, each one replaces the last. The earlier
                    // list is released, so the final match in document order is what remains.
                    if (this.conditionalFormattings != null)
                    {
                        this.conditionalFormattings.release();
                        this.conditionalFormattings = null;
                    }

                    this.conditionalFormattings = new X14ConditionalFormattingList(subElem);
                }
            }
        }
    }
}
