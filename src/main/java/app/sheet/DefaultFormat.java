package app.sheet;

/**
 * A table row's format, built from its row properties: the row's alignment (w:jc of w:trPr).
 * Holds no retained objects, so m() has nothing to clear.
 */
public final class DefaultFormat extends RefCountedObject
{

    @Override
    public final void m()
    {

    }
    
    public TextAlignment alignment = TextAlignment._dtat_unset;

    public DefaultFormat()
    {
    }

    /**
     * Sets the alignment from a w:jc keyword: "left" and "start" give left, "center" centre,
     * "right" and "end" right; null or any other text leaves it unset.
     */
    public final void applyJustification(TextBuffer3 jc)
    {
        if (CurrencySymbols.isSameTextAsString(jc, "left") || CurrencySymbols.isSameTextAsString(jc, "start"))
            alignment = TextAlignment._dtat_left;
        else if (CurrencySymbols.isSameTextAsString(jc, "center"))
            alignment = TextAlignment._dtat_center;
        else if (CurrencySymbols.isSameTextAsString(jc, "right") || CurrencySymbols.isSameTextAsString(jc, "end"))
            alignment = TextAlignment._dtat_right;
    }
}
