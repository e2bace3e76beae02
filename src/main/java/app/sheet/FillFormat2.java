/*
 * Describes a cell fill, which is either a pattern fill or a gradient fill. A pattern fill has a
 * numeric pattern type and foreground and background colours. init reads the gradientFill and
 * patternFill children of extra and maps each pattern name to a number from 0 to 18.
 * setPatternType maps the number back to the same name and writes it into the patternFill node, so
 * the two tables must stay in step. The getOrCreate colour methods add missing colour nodes.
 * matches compares two fills by gradient, then pattern number, then colours. flags records which
 * of these parts are present.
 */
package app.sheet;

// ================================================================
// class FillFormat2
// ================================================================
final class FillFormat2 extends LazyProperties
{
    /**
     * 0 stands for no pattern, whether the name is "none" or missing. The numbers 1 to 18 follow
     * the order of the names in init and setPatternType, for example solid is 1 and gray125 is 17.
     */
    private int patternType = 0;

    public ColorSpec fgColor = null;
    public ColorSpec bgColor = null;

    /**
     * Holds one bit per part that is present. setFlag and hasFlag are the only methods that read
     * or write it.
     */
    private int flags = 0;
    private static final int flagHasPattern = 0x01;
    private static final int flagHasPatternBgColor = 0x02;
    private static final int flagHasPatternFgColor = 0x04;
    private static final int flagHasGradient = 0x08;

    private GradientFill4 gradientFill = null;

    public FillFormat2(StyleSheet props)
    {
        super(props);
        // Starts from the empty state: pattern 0, no colours, no gradient, no flags.
        reset();
    }

    public FillFormat2(ValueStyle overflowStyle)
    {
        reset();

        // 1 is the number that init and setPatternType both use for solid. The fill built here is
        // therefore a solid pattern.
        this.patternType = 1;
        this.flags |= flagHasPattern;

        this.fgColor = new ColorSpec(null);

        // The foreground colour is set from the style's rgb value. The colour object is built with
        // no backing node.
        this.fgColor.setRgb(overflowStyle.getIndex4());

        this.flags |= flagHasPatternFgColor;

        this.bgColor = new ColorSpec(null);
        this.bgColor.setIndexed(64);

        this.flags |= flagHasPatternBgColor;
    }

    private void reset()
    {
        this.patternType = 0;
        this.fgColor = null;
        this.bgColor = null;
        this.gradientFill = null;
        this.flags = 0;
    }

    @Override
    public final void dispose()
    {
        if (this.fgColor != null)
        {
            this.fgColor.release();
            this.fgColor = null;
        }

        if (this.bgColor != null)
        {
            this.bgColor.release();
            this.bgColor = null;
        }

        if (this.gradientFill != null)
        {
            this.gradientFill.release();
            this.gradientFill = null;
        }
    }

    @Override
    public final void init()
    {
        // Both gradientFill and patternFill children are handled in the same pass. If both are
        // present, the gradient flag and the pattern fields can both end up set.
        int i, n = CurrencySymbols.sizeOrZero(this.extra.children);
        XmlNode subElem;
        for (i = 0; i < n; i++)
        {
            subElem = (XmlNode)CurrencySymbols.itemAtRaw(this.extra.children, i);
            if (subElem.equalsString("gradientFill"))
            {
                setFlag(flagHasGradient, true);
                this.gradientFill = new GradientFill4(subElem);
            }
            else if (subElem.equalsString("patternFill"))
            {
                TextBuffer3 type = subElem.getAttribute("patternType");
                // A missing or empty patternType attribute gives 0 and clears the pattern flag. A
                // name not in the list below leaves patternType at whatever value it already held.
                if (CurrencySymbols.isLengthZero(type))
                {
                    this.patternType = 0;
                    setFlag(flagHasPattern, false);
                }
                else if (CurrencySymbols.isSameTextAsString(type, "none"))
                    this.patternType = 0;
                else if (CurrencySymbols.isSameTextAsString(type, "solid"))
                    this.patternType = 1;
                else if (CurrencySymbols.isSameTextAsString(type, "mediumGray"))
                    this.patternType = 2;
                else if (CurrencySymbols.isSameTextAsString(type, "darkGray"))
                    this.patternType = 3;
                else if (CurrencySymbols.isSameTextAsString(type, "lightGray"))
                    this.patternType = 4;
                else if (CurrencySymbols.isSameTextAsString(type, "darkHorizontal"))
                    this.patternType = 5;
                else if (CurrencySymbols.isSameTextAsString(type, "darkVertical"))
                    this.patternType = 6;
                else if (CurrencySymbols.isSameTextAsString(type, "darkDown"))
                    this.patternType = 7;
                else if (CurrencySymbols.isSameTextAsString(type, "darkUp"))
                    this.patternType = 8;
                else if (CurrencySymbols.isSameTextAsString(type, "darkGrid"))
                    this.patternType = 9;
                else if (CurrencySymbols.isSameTextAsString(type, "darkTrellis"))
                    this.patternType = 10;
                else if (CurrencySymbols.isSameTextAsString(type, "lightHorizontal"))
                    this.patternType = 11;
                else if (CurrencySymbols.isSameTextAsString(type, "lightVertical"))
                    this.patternType = 12;
                else if (CurrencySymbols.isSameTextAsString(type, "lightDown"))
                    this.patternType = 13;
                else if (CurrencySymbols.isSameTextAsString(type, "lightUp"))
                    this.patternType = 14;
                else if (CurrencySymbols.isSameTextAsString(type, "lightGrid"))
                    this.patternType = 15;
                else if (CurrencySymbols.isSameTextAsString(type, "lightTrellis"))
                    this.patternType = 16;
                else if (CurrencySymbols.isSameTextAsString(type, "gray125"))
                    this.patternType = 17;
                else if (CurrencySymbols.isSameTextAsString(type, "gray0625"))
                    this.patternType = 18;

                // Only the number is kept, so the attribute text is released once it has been
                // mapped.
                if (type != null)
                    type.release();

                // The flag follows the result. For example, "darkGrid" gives 9 and sets the flag,
                // while "none" gives 0 and clears it.
                setFlag(flagHasPattern, this.patternType != 0);

                // subElem is reused by the inner loop below. The outer loop reads its next child
                // by index, so overwriting subElem here does not disturb it.
                XmlNode patternFillElem = subElem;

                ObjectList childs = patternFillElem.children;
                int j, m = CurrencySymbols.sizeOrZero(childs);
                // Only the direct fgColor and bgColor children of patternFill are read, and each
                // one sets its matching flag.
                for (j = 0; j < m; j++)
                {
                    subElem = (XmlNode)CurrencySymbols.itemAtRaw(childs, j);
                    if (subElem.equalsString("fgColor"))
                    {
                        setFlag(flagHasPatternFgColor, true);
                        this.fgColor = new ColorSpec(subElem);
                    }
                    else if (subElem.equalsString("bgColor"))
                    {
                        setFlag(flagHasPatternBgColor, true);
                        this.bgColor = new ColorSpec(subElem);
                    }
                }
            }
        }
    }

    public final int getPatternType()
    {
        ensureInit();
        return this.patternType;
    }

    public final void setPatternType(int value)
    {
        ensureInit();

        this.patternType = value;
        // Here the pattern flag is set even when value is 0. init, by contrast, clears the flag
        // for 0.
        setFlag(flagHasPattern, true);

        // The XML is written only when an extra node exists. Otherwise only the field changes.
        if (this.extra != null)
        {
            XmlNode patternFill = this.extra.getOrAddChild("patternFill", false);
            TextBuffer3 type;
            // Numbers map back to the names that init reads. For example, 9 writes darkGrid, which
            // init turns back into 9. Any value outside 1 to 18, including 0, writes "none".
            switch (value)
            {
                case 1:
                    type = new TextBuffer3("solid");
                    break;
                case 2:
                    type = new TextBuffer3("mediumGray");
                    break;
                case 3:
                    type = new TextBuffer3("darkGray");
                    break;
                case 4:
                    type = new TextBuffer3("lightGray");
                    break;
                case 5:
                    type = new TextBuffer3("darkHorizontal");
                    break;
                case 6:
                    type = new TextBuffer3("darkVertical");
                    break;
                case 7:
                    type = new TextBuffer3("darkDown");
                    break;
                case 8:
                    type = new TextBuffer3("darkUp");
                    break;
                case 9:
                    type = new TextBuffer3("darkGrid");
                    break;
                case 10:
                    type = new TextBuffer3("darkTrellis");
                    break;
                case 11:
                    type = new TextBuffer3("lightHorizontal");
                    break;
                case 12:
                    type = new TextBuffer3("lightVertical");
                    break;
                case 13:
                    type = new TextBuffer3("lightDown");
                    break;
                case 14:
                    type = new TextBuffer3("lightUp");
                    break;
                case 15:
                    type = new TextBuffer3("lightGrid");
                    break;
                case 16:
                    type = new TextBuffer3("lightTrellis");
                    break;
                case 17:
                    type = new TextBuffer3("gray125");
                    break;
                case 18:
                    type = new TextBuffer3("gray0625");
                    break;
                default:
                    type = new TextBuffer3("none");
                    break;
            }

            patternFill.setAttribute("patternType", type);
        }
    }

    public final ColorSpec getBgColor()
    {
        ensureInit();
        return this.bgColor;
    }

    public final ColorSpec getFgColor()
    {
        ensureInit();
        return this.fgColor;
    }

    /**
     * Binds to the bgColor node under patternFill, adding either one when it is absent. The result
     * is cached, so later calls return the same object.
     */
    public final ColorSpec getOrCreateBgColor()
    {
        ensureInit();

        if (this.bgColor == null)
        {
            XmlNode bgColor = null;

            // Without an extra node no XML is added, and the ColorSpec is built on a null node.
            if (this.extra != null)
            {
                XmlNode patternFill = this.extra.getOrAddChild("patternFill", false);
                bgColor = patternFill.getOrAddChild("bgColor", false);
            }

            this.bgColor = new ColorSpec(bgColor);
        }

        return this.bgColor;
    }

    /**
     * Binds to the fgColor node under patternFill, adding either one when it is absent. The result
     * is cached, so later calls return the same object.
     */
    public final ColorSpec getOrCreateFgColor()
    {
        ensureInit();

        if (this.fgColor == null)
        {
            XmlNode fgColor = null;

            if (this.extra != null)
            {
                XmlNode patternFill = this.extra.getOrAddChild("patternFill", false);

                fgColor = patternFill.getOrAddChild("fgColor", false);
            }

            this.fgColor = new ColorSpec(fgColor);
        }

        return this.fgColor;
    }

    public final GradientFill4 getGradientFill()
    {
        ensureInit();
        return this.gradientFill;
    }

    /**
     * Compares gradient, pattern number, foreground colour and background colour in that order.
     * Each step runs only while the result is still true. A null argument acts as a fill with
     * pattern 0, no colours and no gradient. For example, a solid fill (pattern 1) compared with
     * null fails at the pattern step because 1 is not 0.
     */
    public final boolean matches(FillFormat2 fillFormat)
    {
        boolean result = true;

        ensureInit();

        ColorSpec vBackColor = null, vForeColor = null;
        int vPatternType = 0;
        boolean hasGradient = false;

        if (fillFormat != null)
        {
            vPatternType = fillFormat.getPatternType();
            vBackColor = fillFormat.getBgColor();
            vForeColor = fillFormat.getFgColor();
            hasGradient = fillFormat.hasFlag(flagHasGradient);
        }

        // If either side has a gradient, both must have one. This side's gradient object must also
        // be non-null and report sameAs the other side's gradient. Otherwise the result is false
        // before patterns are compared.
        if (this.hasFlag(flagHasGradient) || hasGradient)
        {
            if (this.hasFlag(flagHasGradient) && hasGradient && this.gradientFill != null)
                result = this.gradientFill.sameAs(fillFormat.getGradientFill());
            else
                result = false;
        }

        if (result)
        {
            // The field is read directly here, because ensureInit has already run for this object.
            if (this.patternType != vPatternType)
                result = false;
        }

        if (result)
        {
            // When this side has a colour, that colour's matches decides the result against the
            // other side's colour, which may be null. When only the other side has a colour, its
            // matches is called with null. When both are null, the colours count as equal.
            if (this.fgColor != null)
            {
                if (!this.fgColor.matches(vForeColor))
                    result = false;
            }
            else if (vForeColor != null && !vForeColor.matches(this.fgColor))
            {
                result = false;
            }
        }

        if (result)
        {
            if (this.bgColor != null)
            {
                if (!this.bgColor.matches(vBackColor))
                    result = false;
            }
            else if (vBackColor != null && !vBackColor.matches(this.bgColor))
            {
                result = false;
            }
        }

        return result;
    }

    private void setFlag(int flag, boolean val)
    {
        // Clearing masks the bit out and narrows the result to char, which keeps the low 16 bits.
        // All four flags lie within those bits.
        if (val)
            this.flags |= flag;
        else
            this.flags = (char)(this.flags & ~flag);
    }

    /**
     * Returns true if any bit of flag is set in flags. matches uses it to read the other fill's
     * gradient bit.
     */
    public final boolean hasFlag(int flag)
    {
        boolean result = false;

        if ((flag & this.flags) != 0)
            result = true;

        return result;
    }
}
