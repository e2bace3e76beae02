package app.sheet;

//////////////////////////////////////////////////////////////////////////////////
//  Paragraph properties with support for a list level table.
//  Flag 4 in the property flags marks list properties as set.
//////////////////////////////////////////////////////////////////////////////////
public final class ListParagraphProperties extends ParagraphBullets
{
    /**
     * True when listTable is shared rather than owned as a private copy. The next edit through
     * ensureListTable then copies it first.
     */
    private boolean listOverride = false;
    public ListLevelTable listTable = null;

    //--------------------------------------------------------------------------

    public ListParagraphProperties(FlaggedNode repository)
    {
        super(repository);

        this.listOverride = false;
        this.listTable = null;
    }

    //--------------------------------------------------------------------------

    @Override
    public void onRelease()
    {
        // The table is released and then nulled, so a repeated onRelease does nothing.
        if (this.listTable != null)
        {
            this.listTable.release();
            this.listTable = null;
        }
    }

    //--------------------------------------------------------------------------
    // Access to list properties
    //--------------------------------------------------------------------------

    // List type for the provided level. Uses the list level table when set,
    // otherwise the base implementation.

    @Override
    public ListStyle getBulletType(int level)
    {
        ListStyle listType = ListStyle._pls_none;

        // Without flag 4 the result is always _pls_none, even when a table is set.
        if ((this.flags & 4) != 0)
        {
            listType = (this.listTable != null) ? this.findBulletType(level) : super.getBulletType(level);
        }

        return listType;
    }

    //--------------------------------------------------------------------------

    @Override
    public ListStyle findBulletType(int level)
    {
        ListStyle listType = ListStyle._pls_none;

        // get list type using internal routine (inherit if not set)
        NumberingStyle2 listStyle = this.listTypeAt(level);

        // Both _dlt_none and _dlt_undefined give _pls_none. Every type other than _dlt_bullet
        // counts as numbered.
        if ((listStyle != NumberingStyle2._dlt_none) && (listStyle != NumberingStyle2._dlt_undefined))
        {
            // map list type to internal paragraph list representation
            listType = (listStyle == NumberingStyle2._dlt_bullet) ? ListStyle._pls_bulleted : ListStyle._pls_numbered;
        }

        return listType;
    }

    //--------------------------------------------------------------------------
    // Determine list type for the provided level, inherit from parent if not set
    //--------------------------------------------------------------------------

    public NumberingStyle2 listTypeAt(int level)
    {
        NumberingStyle2 listType = NumberingStyle2._dlt_undefined;

        // check if list properties are set for this paragraph
        if ((this.flags & 4) != 0)
        {
            // get list level style
            ParagraphProperties3 listStyle = this.getBulletStyle(level);

            // determine list type
            listType = ((ListLevel)(listStyle)).listType;
        }

        // Walks up the parent chain until a level type other than _dlt_undefined is found; the
        // root returns _dlt_undefined. Every parent must be a ListParagraphProperties for the cast
        // below.
        ParagraphBullets parent = null;

        // inherit from direct parent if not set
        if ((listType == NumberingStyle2._dlt_undefined) && ((parent = this.getParent()) != null))
        {
            listType = ((ListParagraphProperties)parent).listTypeAt(level);
        }

        // return list type
        return listType;
    }

    //--------------------------------------------------------------------------
    // Get list level entry from list level table (if set)
    //--------------------------------------------------------------------------

    @Override
    public ParagraphProperties3 getBulletStyle(int level)
    {
        // overridden list style (if any)
        ParagraphProperties3 listStyle = null;

        // check if a list level is set on the base properties
        if ((listStyle = super.getBulletStyle(level)) == null)
        {
            // get list level table style (index is level number)
            listStyle = (this.listTable != null) ? this.listTable.getLevel(level) : null;
        }

        // return the resulting list style for the requested level
        return listStyle;
    }

    //--------------------------------------------------------------------------
    // List level table methods
    //--------------------------------------------------------------------------

    private ListLevelTable ensureListTable()
    {
        // create empty level table if not yet set
        if (this.listTable == null)
        {
            // Creating a table also marks the bullet as present and sets flag 4, so getBulletType
            // starts consulting the table.
            this.hasBullet = true;

            this.flags |= 4;

            // create empty list table
            this.listTable = new ListLevelTable(false, false);
        }

        // copy list instance if overridden or dirty
        if (this.listOverride || this.listTable.dirty)
        {
            // Copy-on-write: a shared or dirty table is replaced by a private copy, and this
            // object's reference to the old one is dropped.
            ListLevelTable old = this.listTable;

            // create and save the list copy retaining ownership
            this.listTable = (ListLevelTable)(old.createCopy(this.getBaseObject()));

            if (old != null)
            {
                old.release();
            }

            // reset list override flag
            this.listOverride = false;
        }

        // The returned table stays owned by this object, so callers must not release it.
        return this.listTable;
    }

    //--------------------------------------------------------------------------
    // Set list level table
    //--------------------------------------------------------------------------

    public void setListTable(ListLevelTable listTable, boolean listOverride)
    {
        // The override flag is stored even when the same table is passed again.
        this.listOverride = listOverride;

        // update table reference
        if (listTable != this.listTable)
        {
            // Reached only for a different table, so releasing the old one cannot free the table
            // being installed.
            if (this.listTable != null)
            {
                this.listTable.release();
                this.listTable = null;
            }

            // Takes its own reference; the caller keeps its reference and must still release it.
            this.listTable = (listTable == null) ? null : (ListLevelTable)(listTable.retain());
        }
    }

    //--------------------------------------------------------------------------
    // Store the current level style in the list level table
    //--------------------------------------------------------------------------

    public void applyListTable()
    {
        // do nothing if no level style is set
        if (this.styleProps != null)
        {
            // make sure the list level table is set
            ListLevelTable listTable = this.ensureListTable();

            // write current level style into the table entry
            listTable.setLevel(this.level, (ListLevel)(this.styleProps));
        }
    }

    //--------------------------------------------------------------------------
    // Instance methods
    //--------------------------------------------------------------------------

    @Override
    public void copyTo(ShapeWrapper target)
    {
        super.copyTo(target);

        // Without flag 4 or a table, the target's list fields are left as they were.
        ListParagraphProperties p1 = (ListParagraphProperties)target;

        if (((this.flags & 4) != 0) && (this.listTable != null))
        {
            // A shared table stays shared: the target retains the same object. An owned table is
            // deep-copied so that edits on either side stay separate.
            ListLevelTable oldTable = p1.listTable;
            p1.listTable = (this.listOverride) ? ((this.listTable == null) ? null : (ListLevelTable)(this.listTable.retain())) : (ListLevelTable)(this.listTable.createCopy(this.getBaseObject()));
            if (oldTable != null)
            {
                oldTable.release();
            }
            p1.listOverride = this.listOverride;
        }
    }

    //--------------------------------------------------------------------------
    // Create paragraph properties of the same kind
    //--------------------------------------------------------------------------

    @Override
    public ParagraphBullets lookupParent(ParagraphProperties4 parent)
    {
        return new ListParagraphProperties((FlaggedNode)parent);
    }

    //--------------------------------------------------------------------------
    // List level factory
    //--------------------------------------------------------------------------

    @Override
    public ParagraphProperties3 createBulletStyle()
    {
        return new ListLevel();
    }

    //--------------------------------------------------------------------------

    @Override
    public int getRecordSize(LinkedSource context)
    {
        // invoke base method to retrieve size of base properties data
        int byteCount = 1 + super.getRecordSize(context) + 1;

        // add bullet size if present
        byteCount += (this.hasBullet ? 8 : 0);

        // Must match writeTo: presence byte, base data, bullet status byte, then 8 bytes when a
        // bullet is present. With 20 bytes of base data and a bullet, the size is 1 + 20 + 1 + 8 =
        // 30.
        return byteCount;
    }

    //--------------------------------------------------------------------------

    @Override
    public void readFrom(byte[] src, IntHolder align, LinkedSource context)
    {
        // 0      - list properties present
        // 1-N    - base paragraph properties
        // N+1    - list bullet present
        // N+2... - list style code and list table index (only if bullet present)

        // read presence of the list properties
        boolean hasListBullet = src[align.value++] != 0;

        // read base paragraph fields
        super.readFrom(src, align, context);

        // read bullet if present
        if (hasListBullet)
        {
            // read flag indicating presence of bullet
            this.hasBullet = src[align.value++] != 0;

            // read list style code and list table index
            if (this.hasBullet)
            {
                // read list style for current paragraph level (little endian)
                int listCode = (src[align.value] & 0xff) + ((src[align.value + 1] & 0xff) << 8) + ((src[align.value + 2] & 0xff) << 16) + ((src[align.value + 3] & 0xff) << 24);

                // Four bytes, little endian; the bytes 01 02 00 00 give 513.
                align.value += 4;

                ListStyle listType = ListStyle.fromCode(listCode);

                // index of the list table (little endian)
                int listIndex = (src[align.value] & 0xff) + ((src[align.value + 1] & 0xff) << 8) + ((src[align.value + 2] & 0xff) << 16) + ((src[align.value + 3] & 0xff) << 24);

                align.value += 4;

                // A table is looked up only while context.pending is set and the index is not -1.
                // Otherwise listType is applied instead.
                DocumentEditor source = context.source;

                // get the list table identified by the index
                ReferenceHolder2 listTable = (context != null) && context.pending ? (listIndex != -1) ? source.getColorAt(listIndex) : null : null;

                // use a copy of the stored list table
                if (listTable != null)
                {
                    // create a copy for separate editing
                    ListLevelTable listCopy = (ListLevelTable)(listTable.createCopy(this.getBaseObject()));

                    // update and release copy
                    this.setListTable(listCopy, false);

                    // setListTable took its own reference. The creation reference is dropped here,
                    // leaving this object with the only one.
                    if (listCopy != null)
                    {
                        listCopy.release();
                    }

                    // Returning here skips setBulletType, so the copied table's level types take
                    // precedence over listCode.
                    return;
                }

                // set the list style explicitly
                this.setBulletType(listType);
            }
        }
    }

    //--------------------------------------------------------------------------

    public static void skipListData(byte[] src, IntHolder align)
    {
        // Skips only the trailing list part that follows the base data. A status byte of 0
        // advances by 1; any other value advances by 9.
        int index = align.value;
        int byteCount = 0;

        // read list status byte
        boolean hasBullet = src[index++] != 0;

        // add size of the status byte
        byteCount += 1;

        // add size of list style code and list table index
        if (hasBullet)
        {
            byteCount += 8;
        }

        // update absolute offset
        if (align != null)
        {
            align.value += byteCount;
        }
    }

    //--------------------------------------------------------------------------

    @Override
    public void writeTo(byte[] dst, IntHolder align, LinkedSource context)
    {
        // write list properties presence byte
        dst[align.value++] = 1;

        // write members of the base class
        super.writeTo(dst, align, context);

        // write status of the list bullet
        dst[align.value++] = (byte)(this.hasBullet ? 1 : 0);

        // write list bullet
        if (this.hasBullet)
        {
            // write list style for first paragraph level (little endian)
            ListStyle listType = this.getBulletType(0);

            // Same byte order as readFrom; a code of 513 is written as 01 02 00 00.
            dst[align.value] = (byte)listType.code;
            dst[align.value + 1] = (byte)(listType.code >>> 8 & 0xff);
            dst[align.value + 2] = (byte)(listType.code >>> 16 & 0xff);
            dst[align.value + 3] = (byte)((listType.code & ~0xffffff) >> 24);

            align.value += 4;

            DocumentEditor source = context.source;

            // get list table index
            int listIndex = source.indexOfFont(this.listTable);

            // write list table index (little endian)
            dst[align.value] = (byte)listIndex;
            // An index of -1 is written as FF FF FF FF and read back as -1, which readFrom treats
            // as no table.
            dst[align.value + 1] = (byte)(listIndex >>> 8 & 0xff);
            dst[align.value + 2] = (byte)(listIndex >>> 16 & 0xff);
            dst[align.value + 3] = (byte)((listIndex & ~0xffffff) >> 24);

            align.value += 4;
        }
    }

    //--------------------------------------------------------------------------
}
