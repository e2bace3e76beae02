/*
 * Holds the formatting of one list level as a kind of ParagraphProperties3 that can be copied,
 * compared and asked for its bullet type, text and character properties. The level owns its
 * reference-counted members: each setter retains the new object and releases the old, and
 * onRelease releases whatever remains. copyTo and matchesStyle assume their argument is a
 * ListLevel, while isCompatibleWith checks the type first. Several setters also set a bit in the
 * inherited flags, recording that the value was set explicitly rather than left at its default.
 */
package app.sheet;

//////////////////////////////////////////////////////////////////////////////////
//  List level properties.
//////////////////////////////////////////////////////////////////////////////////
public final class ListLevel extends ParagraphProperties3
{
    /**
     * Starts as undefined, which ListParagraphProperties.listTypeAt treats as not set, asking the
     * parent paragraph instead.
     */
    public NumberingStyle2 listType = NumberingStyle2._dlt_undefined;
    /**
     * This is an owned reference: onRelease releases it, and setLevelFormat replaces it, retaining
     * the new text.
     */
    public TextBuffer3 lvlFormat = null;
    /**
     * Character properties used for the number; copyTo fills the target's field from
     * getParentWrapper() of this object instead of assigning the same instance.
     */
    private CharacterStyle numberingInfo = null;
    public ParagraphAlignment alignment = ParagraphAlignment._na_left;
    public boolean legalNumbering = false;
    /**
     * getIndentLevel returns this value, so callers that read the indent level get the start
     * value.
     */
    public int startAt = 0;
    private TabSpaceKind suffix = TabSpaceKind._ns_tab;
    /** The picture drawn as the bullet of a picture-bullet level, or null. */
    private Cell bulletPicture = null;

    //--------------------------------------------------------------------------

    public ListLevel()
    {
        // The constructor repeats the field initializers; bulletPicture is left to its
        // initializer.
        this.listType = NumberingStyle2._dlt_undefined;
        this.lvlFormat = null;
        this.numberingInfo = null;
        this.alignment = ParagraphAlignment._na_left;
        this.legalNumbering = false;
        this.startAt = 0;
        this.suffix = TabSpaceKind._ns_tab;
    }

    //--------------------------------------------------------------------------

    @Override
    public void onRelease()
    {
        // Each owned reference is released and then nulled, so a second call finds nothing left to
        // release.
        if (this.lvlFormat != null)
        {
            this.lvlFormat.release();
            this.lvlFormat = null;
        }

        if (this.numberingInfo != null)
        {
            this.numberingInfo.release();
            this.numberingInfo = null;
        }

        if (this.bulletPicture != null)
        {
            this.bulletPicture.release();
            this.bulletPicture = null;
        }
    }

    //--------------------------------------------------------------------------

    @Override
    public ParagraphProperties3 newInstance()
    {
        return new ListLevel();
    }

    //--------------------------------------------------------------------------

    @Override
    public void copyTo(ParagraphProperties3 target)
    {
        // The base copy runs first; the cast below throws ClassCastException if the target is not
        // a ListLevel.
        super.copyTo(target);

        ListLevel level = (ListLevel)target;

        level.listType = this.listType;

        // copy the level format text
        level.lvlFormat = CurrencySymbols.copyOrDefault(this.lvlFormat, false, TriState._invalid_bool);

        level.alignment = this.alignment;
        level.legalNumbering = this.legalNumbering;
        level.startAt = this.startAt;
        level.suffix = this.suffix;
        // The picture goes through the setter, so the target retains it and releases any picture
        // it held; both levels then refer to the same Cell.
        level.setBulletPicture(this.bulletPicture);

        // copy numbering character properties
        if (this.numberingInfo != null)
        {
            // When this level has no numbering properties, the target keeps whatever it already
            // had.
            level.numberingInfo = (CharacterStyle)(this.numberingInfo.getParentWrapper());

            ((ShapeWrapper)(level.numberingInfo)).setChild((RefCountedObject)null);
        }
    }

    //--------------------------------------------------------------------------

    @Override
    public boolean matchesStyle(ParagraphProperties3 desc)
    {
        boolean same = true;

        // invoke method of the base class
        same = super.matchesStyle(desc);

        // The cast assumes desc is a ListLevel; unlike isCompatibleWith, no type check comes
        // first.
        ListLevel level = (ListLevel)desc;

        // compare each property
        same = (same && ((this.listType == level.listType)));
        same = (same && CurrencySymbols.isSameText(this.lvlFormat, level.lvlFormat));
        same = (same && ((this.alignment == level.alignment)));
        same = (same && ((this.legalNumbering == level.legalNumbering)));
        same = (same && ((this.startAt == level.startAt)));
        same = (same && ((this.suffix == level.suffix)));
        // Both levels must have numbering properties or both must lack them. Each presence test
        // becomes 0 or 1 for the comparison, so the isSameStyle call that follows runs only when
        // both are non-null.
        same = (same && (((this.numberingInfo != null) ? 1 : 0) == ((level.numberingInfo != null) ? 1 : 0)));

        // compare numbering character properties
        same = (same && ((this.numberingInfo != null) ? this.numberingInfo.isSameStyle(level.numberingInfo) : true));

        return same;
    }

    //--------------------------------------------------------------------------

    @Override
    public boolean isCompatibleWith(ParagraphProperties3 desc)
    {
        // A descriptor that is not a ListLevel is never compatible. Two ListLevels are compatible
        // when their list types match, however much else differs.
        boolean compatible = false;

        // compare only list styles
        if (desc instanceof ListLevel)
        {
            ListLevel p = (ListLevel)desc;

            compatible = ((this.listType == p.listType));
        }

        // return the result
        return compatible;
    }

    //--------------------------------------------------------------------------
    // List access methods
    //--------------------------------------------------------------------------

    @Override
    public ListStyle getBulletType()
    {
        // Example: none gives none and bullet gives bulleted, while every other value, including
        // undefined, gives numbered.
        ListStyle type = ListStyle._pls_none;

        // select code for the provided type
        if (this.listType == NumberingStyle2._dlt_none)
        {
            type = ListStyle._pls_none;
        }
        else
        if (this.listType == NumberingStyle2._dlt_bullet)
        {
            type = ListStyle._pls_bulleted;
        }
        else
        {
            type = ListStyle._pls_numbered;
        }

        // return style code
        return type;
    }

    //--------------------------------------------------------------------------
    // Access to level formatting string
    //--------------------------------------------------------------------------

    @Override
    public TextBuffer3 getBulletText()
    {
        // The owned reference is returned without retaining it, so the level remains its owner.
        return this.lvlFormat;
    }

    //--------------------------------------------------------------------------

    public void setLevelFormat(TextBuffer3 value)
    {
        // replace only when a different object is given
        if (value != this.lvlFormat)
        {
            // Passing the current object changes nothing, which avoids releasing the text before
            // it could be retained again.
            if (this.lvlFormat != null)
            {
                this.lvlFormat.release();
                this.lvlFormat = null;
            }

            // null clears the format; any other value makes the level hold its own retained
            // reference.
            this.lvlFormat = (value == null) ? null : (TextBuffer3)(value.retain());
        }
    }

    //--------------------------------------------------------------------------
    // Access to bullet font
    //--------------------------------------------------------------------------

    @Override
    public CharacterStyle getBulletProperty(CharacterStyle cop_out)
    {
        // create result list properties
        CharacterStyle listFonts;

        // With cop_out given, the result is built on cop_out's parent wrapper and filled from
        // numberingInfo. Without it, numberingInfo's wrapper is used, or a fresh CharacterStyle
        // when there are no numbering properties.
        if (cop_out != null)
        {
            listFonts = (CharacterStyle)(cop_out.getParentWrapper());

            // copy list fonts
            if (this.numberingInfo != null)
            {
                listFonts.copyFrom(this.numberingInfo, false);
            }
        }
        else
        if (this.numberingInfo != null)
        {
            listFonts = (CharacterStyle)(this.numberingInfo.getParentWrapper());
        }
        else
        {
            listFonts = new CharacterStyle();
        }

        // copy underline
        if ((this.numberingInfo == null) || (this.numberingInfo.underline == UnderlineStyle._dus_none))
        {
            // Underline is forced off when there are no numbering properties or they have no
            // underline; otherwise the result's underline is left as it is.
            listFonts.setUnderline(UnderlineStyle._dus_none);
        }

        return listFonts;
    }

    //--------------------------------------------------------------------------
    // Access to numbering character properties
    //--------------------------------------------------------------------------

    public void setNumberingInfo(CharacterStyle value)
    {
        // replace only when a different object is given
        if (value != this.numberingInfo)
        {
            if (this.numberingInfo != null)
            {
                this.numberingInfo.release();
                this.numberingInfo = null;
            }

            // value must be non-null here, because retain is called on it without a check.
            this.numberingInfo = (CharacterStyle)(value.retain());
        }
    }

    //--------------------------------------------------------------------------

    @Override
    public ParagraphAlignment getAlignment()
    {
        return this.alignment;
    }

    //--------------------------------------------------------------------------

    public void setAlignment(ParagraphAlignment value)
    {
        // mark alignment as set
        this.flags |= 8;

        this.alignment = value;
    }

    //--------------------------------------------------------------------------

    @Override
    public boolean hasExtraProperty()
    {
        // Legal numbering is what this level reports as the base class's extra property.
        return this.legalNumbering;
    }

    //--------------------------------------------------------------------------

    public void setLegalNumbering(boolean value)
    {
        // mark legal numbering as set
        this.flags |= 0x10;

        this.legalNumbering = value;
    }

    //--------------------------------------------------------------------------

    @Override
    public int getIndentLevel()
    {
        return this.startAt;
    }

    //--------------------------------------------------------------------------

    public void setStartAt(int value)
    {
        // mark start value as set
        this.flags |= 0x20;

        this.startAt = value;
    }

    //--------------------------------------------------------------------------

    @Override
    public TabSpaceKind getTabType()
    {
        return this.suffix;
    }

    //--------------------------------------------------------------------------

    public Cell getBulletPicture()
    {
        return this.bulletPicture;
    }

    /**
     * The level keeps its own reference to the picture; null removes it.
     */
    public void setBulletPicture(Cell value)
    {
        // Passing the picture already held changes nothing, so it is not released while still in
        // use.
        if (value != this.bulletPicture)
        {
            if (this.bulletPicture != null)
            {
                this.bulletPicture.release();
            }
            // null removes the picture; any other Cell is retained by this level.
            this.bulletPicture = (value == null) ? null : (Cell) value.retain();
        }
    }

    //--------------------------------------------------------------------------

    public void setSuffix(TabSpaceKind value)
    {
        // mark suffix as set
        this.flags |= 0x40;

        this.suffix = value;
    }

    //--------------------------------------------------------------------------
}
