/*
 * Growable list over NodeArray's items array. It keeps its own element count in size, separate
 * from the array capacity that super.size() reports. add grows the array when it is full. insert
 * and removeAt shift elements to open or close a gap. Slots that are vacated are set to null.
 */
package app.sheet;

public final class ObjectList extends NodeArray
{
    private int size = 0; // 当前自身长度

    public static ObjectList create()
    {
        ObjectList pList = new ObjectList();
        pList.trim();
        return pList;
    }

    public ObjectList()
    {
        this.size = 0;
    }

    public final ObjectList reset()
    {
        super.trim(); // 调父

        return this;
    }

    public final ObjectList withCapacity(int nLength)
    {
        super.trim(); // 调父

        if (nLength > 0)
        {
            // withCapacity replaces items with a fresh array of nLength slots; a zero or negative
            // nLength keeps whatever trim left.
            this.items = new Object[nLength];
        } // End of if ...

        return this;
    }

    @Override
    public final int size()
    {
        return this.size;
    }

    public final void add(RefCountedObject pItem)
    {
        // 0 ensureCapacity(): prepare enough space for one additional element
        {
            ObjectList pthis = this;
            // The parent's size is used here as the current capacity of items.
            int nCapacity = super.size();

            // 1 if size exceed capacity, extend it (reallocate and copy)
            if (pthis.size == nCapacity)
            {
                // Capacity doubles with a floor of 10: 0 becomes 10, 10 becomes 20 and 20 becomes
                // 40.
                Object[] ppNewItems = new Object[MathUtils.maxInt(10, nCapacity << 1)];

                if (pthis.size > 0)
                {
                    System.arraycopy(pthis.items, 0, ppNewItems, 0, pthis.size);
                } // End of if ...

                pthis.items = ppNewItems;
            } // End of if ...
        } // End of ensureCapacity

        // 1 insert element
        items[this.size++] = pItem;
    }

    public final void removeAt(int nPos)
    {
        // Later elements move down one slot. removeAt(1) on four items copies slots 2 and 3 into 1
        // and 2, then nulls slot 3. Removing the last element copies nothing.
        if (nPos < this.size - 1)
        {
            System.arraycopy(this.items, nPos + 1, this.items, nPos, this.size - 1 - nPos);
        }

        this.items[--this.size] = null;
    }

    public final void set(int nPos, RefCountedObject pItem)
    {
        // set replaces the slot in place and leaves size unchanged.
        this.items[nPos] = pItem;
    }

    public final void clearAll()
    {
        // Elements are nulled from the end while the array keeps its capacity.
        while (this.size > 0)
        {
            this.items[--this.size] = null;
        } // End of while ...
    }

    public final void insert(RefCountedObject pItem, int nPos)
    {
        // 0 加长一格
        this.add((RefCountedObject) null);

        // 1 在此点加新元素
        for (int j = this.size - 1; j > nPos; j--)
        {
            this.items[j] = this.items[j - 1];
        }

        this.items[nPos] = pItem;
    }

    @Override
    public final NodeArray trim()
    {
        // Both trim overrides return this after the parent trim so calls can be chained.
        super.trim(); // 调父

        return this;
    }

    @Override
    public final RefCountedObject trimView()
    {
        super.trim(); // 调父

        return this;
    }
}
