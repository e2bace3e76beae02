/*
 * Keeps one ListLevel per level index in the inherited storage and supports copying and comparing
 * whole tables. createCopy builds a new table holding copies of this table's levels at the same
 * indexes. sameAs compares entries one by one with ListLevel.matchesStyle, while matchesTable
 * compares the inherited child items instead.
 */
package app.sheet;

//////////////////////////////////////////////////////////////////////////////
//  Holds list properties for each list level
//////////////////////////////////////////////////////////////////////////////
public final class ListLevelTable extends ReferenceHolder2
{
    //--------------------------------------------------------------------------

    public ListLevelTable(boolean ready, boolean freeze)
    {
        super(ready, freeze);
    }

    //--------------------------------------------------------------------------

    @Override
    public void onRelease()
    {
    }

    //--------------------------------------------------------------------------
    // Helper methods
    //--------------------------------------------------------------------------

    public ListLevel getLevel(int level)
    {
        ListLevel _value;

        // An index with no entry yields null.
        return (_value = (ListLevel)(CurrencySymbols.itemAtRaw(this.storage, level))) != null ? _value : null;
    }

    //--------------------------------------------------------------------------

    public void setLevel(int level, ListLevel value)
    {
        CurrencySymbols.setItemRaw(this.storage, level, value);
    }

    //--------------------------------------------------------------------------
    // Reference holder methods
    //--------------------------------------------------------------------------

    @Override
    public ReferenceHolder2 createCopy(DocumentEditor source)
    {
        // create list container and own copied entries
        ListLevelTable table2 = new ListLevelTable(this.ready, false);

        // copy all existing list properties
        for (int index = 0, len = CurrencySymbols.sizeOf((NodeArray)this.storage); index < len; ++index)
        {
            ListLevel srcListProps = null;

            // Empty slots are skipped, so the copy leaves the same indexes empty.
            if ((srcListProps = this.getLevel(index)) != null)
            {
                // make a copy of the list level entry
                ListLevel dstListProps = (ListLevel)(srcListProps.copy());

                // set the owner and release child
                table2.setLevel(index, dstListProps);

                if (dstListProps != null)
                {
                    // The loop's own reference from copy() is dropped once the level has been
                    // stored in the new table.
                    dstListProps.release();
                }
            }
        }

        // return the result
        return table2;
    }

    //--------------------------------------------------------------------------

    @Override
    public boolean sameAs(ReferenceHolder2 order1)
    {
        ListLevelTable table = (ListLevelTable)order1;

        int len1 = CurrencySymbols.sizeOf((NodeArray)this.storage);

        // Tables of different lengths differ at once, and the loop stops at the first mismatch.
        boolean same = (len1 == CurrencySymbols.sizeOf((NodeArray)order1.storage));

        for (int index = 0; same && (index < len1); ++index)
        {
            // compare these styles
            ListLevel level1 = this.getLevel(index);
            ListLevel level2 = table.getLevel(index);
            // Two null entries at an index count as equal, while one null and one level do not;
            // two levels are compared with matchesStyle.
            same = ((level1 == null) || (level2 == null)) ? (level1 == level2) : level1.matchesStyle(level2);
        }

        return same;
    }

    //--------------------------------------------------------------------------

    public boolean matchesTable(ReferenceHolder2 obj)
    {
        // A table matches itself; another table does not match when either child is null.
        boolean match = (this == obj);

        ComparableItem fmt1 = this.child;
        // The cast assumes obj is a ListLevelTable.
        ComparableItem fmt2 = ((ListLevelTable)obj).child;

        if ((fmt1 != null) && (fmt2 != null))
        {
            // When both children exist, their comparison replaces the identity result, so even a
            // table compared with itself gives whatever isSameAs returns.
            match = fmt1.isSameAs(fmt2);
        }

        return match;
    }

    //--------------------------------------------------------------------------
}
