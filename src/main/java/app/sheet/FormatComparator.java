/*
 * Decides whether two list-level overrides are equivalent. Names are compared first; if they
 * differ, the numbering ids are compared, and a shared id counts only when neither side has a
 * level override.
 */
package app.sheet;

public final class FormatComparator extends ComparableItem
{
    @Override
    public final void dispose()
    {
    }

    @Override
    public final boolean isSameAs(ComparableItem ao)
    {
        // The cast assumes the other item is also a FormatComparator.
        FormatComparator other = (FormatComparator)ao;
        boolean flag = CurrencySymbols.isSameText(format.getName(), other.format.getName());
        if(!flag)
        {
            flag = CurrencySymbols.isSameText(format.getNumId(), other.format.getNumId());
            // A matching numbering id does not count when either side overrides its levels.
            if(flag && (format.hasLevelOverride() || other.format.hasLevelOverride()))
                flag = false;
        }
        return flag;
    }

    public FormatComparator(ListLevelOverride format)
    {
        this.format = format;
        origin = null;
    }

    public ListLevelOverride format = null;
    public NumberingStyle origin = null;
}
