/*
 * Parses the child elements of the node held in extra into separate parts for alignment, border,
 * fill, font and number format. For each recognised child, init builds one part object and sets a
 * bit in flags. The border, fill, font and number format parts share this object's StyleSheet and
 * receive the child node through their own extra field. The alignment part is built directly from
 * its node. Each getter calls ensureInit before returning its field, and dispose releases every
 * part that was built.
 */
package app.sheet;

// ================================================================
// class CellFormat
// ================================================================
final class CellFormat extends LazyProperties
{
    private NullRecord alignment = null;
    private CellBorder border = null;
    private FillFormat2 fill = null;
    private Font font = null;
    private NumberFormat4 numFormat = null;

    /**
     * Bit set made of the FLAG_HAS_* values. init sets one bit for each recognised child element
     * it finds, for example FLAG_HAS_FILL (0x04) when a fill child is present.
     */
    private int flags = 0;
    private static final int FLAG_HAS_ALIGNMENT = 0x01;
    private static final int FLAG_HAS_BORDER = 0x02;
    private static final int FLAG_HAS_FILL = 0x04;
    private static final int FLAG_HAS_FONT = 0x08;
    private static final int FLAG_HAS_NUM_FORMAT = 0x10;

    public CellFormat(StyleSheet props)
    {
        super(props);
        this.alignment = null;
        this.border = null;
        this.fill = null;
        this.font = null;
        this.numFormat = null;
        this.flags = 0;
    }

    @Override
    public final void dispose()
    {
        // Each part is released and then its field is set to null. A second dispose call therefore
        // finds only nulls and releases nothing again.
        if (this.alignment != null)
        {
            this.alignment.release();
            this.alignment = null;
        }

        if (this.border != null)
        {
            this.border.release();
            this.border = null;
        }

        if (this.fill != null)
        {
            this.fill.release();
            this.fill = null;
        }

        if (this.font != null)
        {
            this.font.release();
            this.font = null;
        }

        if (this.numFormat != null)
        {
            this.numFormat.release();
            this.numFormat = null;
        }
    }

    @Override
    public final void init()
    {
        // Children are matched by element name. Any name other than the five handled below is
        // skipped without building anything.
        int i, n = CurrencySymbols.sizeOrZero(extra.children);
        for (i = 0; i < n; i++)
        {
            XmlNode subExtra = (XmlNode)CurrencySymbols.itemAtRaw(extra.children, i);

            if (subExtra.equalsString("alignment"))
            {
                setFlag(FLAG_HAS_ALIGNMENT, true);
                this.alignment = new NullRecord(subExtra);
            }
            else if (subExtra.equalsString("border"))
            {
                setFlag(FLAG_HAS_BORDER, true);
                // The border part gets its node through extra rather than through its constructor.
                // It keeps the shared StyleSheet so that it can read the node through its own init
                // later.
                this.border = new CellBorder((StyleSheet)props);
                this.border.extra = subExtra;
            }
            else if (subExtra.equalsString("fill"))
            {
                setFlag(FLAG_HAS_FILL, true);
                this.fill = new FillFormat2((StyleSheet)props);
                this.fill.extra = subExtra;
            }
            else if (subExtra.equalsString("font"))
            {
                setFlag(FLAG_HAS_FONT, true);
                this.font = new Font((StyleSheet)props);
                this.font.extra = subExtra;
            }
            else if (subExtra.equalsString("numFmt"))
            {
                setFlag(FLAG_HAS_NUM_FORMAT, true);
                this.numFormat = new NumberFormat4((StyleSheet)props);
                this.numFormat.extra = subExtra;
            }
        }
    }

    /**
     * This only ORs the bit into flags and never reads val, so a flag that has been set stays set
     * for the life of the object.
     */
    private void setFlag(int flag, boolean val)
    {
        this.flags |= flag;
    }

    public final CellBorder getBorder()
    {
        // The parts are only filled in by init. ensureInit is therefore called before the field is
        // read, instead of returning whatever the constructor left.
        ensureInit();
        return this.border;
    }

    public final FillFormat2 getFill()
    {
        ensureInit();
        return this.fill;
    }

    public final Font getFont()
    {
        ensureInit();
        return this.font;
    }

    public final NumberFormat4 getNumFormat()
    {
        ensureInit();
        return this.numFormat;
    }
}
