/*
 * Holds one cell format whose values live as attributes and child elements of the XML node extra,
 * inherited from LazyProperties. init parses that node into typed fields: ids, apply states,
 * protection and alignment settings. It records each value it finds as a bit in flags. Getters
 * call ensureInit before returning a field. Setters write both the field and the XML, so the two
 * stay in step, and most of them also set the matching flag bit. Id setters pair the id with its
 * apply attribute through setAttribute, while protection and alignment values go on child nodes
 * fetched with getOrAddChild.
 */
package app.sheet;

final class CellXf
extends LazyProperties {
    /**
     * Each constant is a distinct power of two, so several can be OR-ed into flags. A set bit
     * means the value was read from the XML or assigned through a setter. For example, flags 0b101
     * means borderId and fontId are known.
     */
    private static final int _validMask_borderId = 1, _validMask_fillId = 2
    , _validMask_fontId = 4, _validMask_numFmtId = 8, _validMask_xfId = 16
    , _validMask_hidden = 32, _validMask_locked = 64, _validMask_pivotButton = 128
    , _validMask_quotePrefix = 256, _validMask_indent = 512
    , _validMask_justifyLastLine = 1024, _validMask_readingOrder = 2048
    , _validMask_shrinkToFit = 4096, _validMask_textRotation = 8192
    , _validMask_horizontalAlign = 16384, _validMask_verticalAlign = 32768, _validMask_wrapText = 65536;

    private int borderId;
    /**
     * The TriState apply fields use _invalid_bool to mean the attribute is absent, which keeps it
     * apart from an explicit true or false.
     */
    private TriState applyBorder;
    private int fillId;
    private TriState applyFill;
    private int fontId;
    private TriState applyFont;
    private int numFmtId;
    private TriState applyNumberFormat;
    private int xfId;
    private TriState applyProtection;
    private TriState hidden;
    private TriState locked;
    private boolean pivotButton;
    private boolean quotePrefix;
    private TriState applyAlignment;
    private int indent;
    private boolean justifyLastLine;
    private int readingOrder;
    private boolean shrinkToFit;
    private int textRotation;
    private int horizontalAlign;
    private int verticalAlign;
    private boolean wrapText;
    /**
     * Bitmask of the _validMask_ constants. It starts at 0 and changes only through setFlag.
     */
    private int flags;

    /**
     * Starts every value in its unset state. verticalAlign starts at 2, the code init assigns for
     * "bottom" or an empty value, and horizontalAlign starts at 0, the code for "general".
     */
    public CellXf(StyleSheet styleSheet)
    {
        super(styleSheet);
        borderId = 0;
        applyBorder = TriState._invalid_bool;
        fillId = 0;
        applyFill = TriState._invalid_bool;
        fontId = 0;
        applyFont = TriState._invalid_bool;
        numFmtId = 0;
        applyNumberFormat = TriState._invalid_bool;
        xfId = 0;
        applyProtection = TriState._invalid_bool;
        hidden = TriState._invalid_bool;
        locked = TriState._invalid_bool;
        pivotButton = false;
        quotePrefix = false;
        applyAlignment = TriState._invalid_bool;
        indent = 0;
        justifyLastLine = false;
        readingOrder = 0;
        shrinkToFit = false;
        textRotation = 0;
        horizontalAlign = 0;
        verticalAlign = 2;
        wrapText = false;
        flags = 0;
    }

    /**
     * No field here holds anything that needs freeing, so release does nothing.
     */
    @Override
    public final void onRelease()
    {
    }

    /**
     * Sets or clears only the given bits. For example, flags 0b0110 with setFlag(2, false) becomes
     * 0b0100.
     */
    private void setFlag(int flag, boolean on) {
        if (on)
            flags |= flag;
        else
            flags = flags & ~flag;
    }

    /**
     * Returns true if any bit of mask is set. A mask that combines several constants therefore
     * tests for at least one of them, not all.
     */
    public final boolean isFlagSet(int mask) {
        boolean result = false;
        if ((mask & flags) != 0)
            result = true;
        return result;
    }

    /**
     * Reads each property from extra in turn. Each non-null buffer from getAttribute is released
     * right after its value is taken. A property absent from the XML keeps its constructor value,
     * and its flag bit stays clear.
     */
    @Override
    public final void init()
    {
        TextBuffer3 val;
        // The apply states are read as TriState so that a missing attribute stays distinguishable
        // from an explicit "false".
        applyBorder = ChartPartConverter.getBoolAttrState(extra, "applyBorder");
        if ((val = extra.getAttribute("borderId")) != null) {
            borderId = val.toInt();
            setFlag(_validMask_borderId, true);
        }
        // val is reassigned by every lookup below, so each release has to follow its own lookup
        // before the next one overwrites the reference.
        if (val != null)
            val.release();
        applyFill = ChartPartConverter.getBoolAttrState(extra, "applyFill");
        if ((val = extra.getAttribute("fillId")) != null) {
            fillId = val.toInt();
            setFlag(_validMask_fillId, true);
        }
        if (val != null)
            val.release();
        applyFont = ChartPartConverter.getBoolAttrState(extra, "applyFont");
        if ((val = extra.getAttribute("fontId")) != null) {
            fontId = val.toInt();
            setFlag(_validMask_fontId, true);
        }
        if (val != null)
            val.release();
        applyNumberFormat = ChartPartConverter.getBoolAttrState(extra, "applyNumberFormat");
        if ((val = extra.getAttribute("numFmtId")) != null) {
            numFmtId = val.toInt();
            setFlag(_validMask_numFmtId, true);
        }
        if (val != null)
            val.release();
        // xfId has no apply partner attribute, so only the id and its flag are read.
        if ((val = extra.getAttribute("xfId")) != null) {
            xfId = val.toInt();
            setFlag(_validMask_xfId, true);
        }
        if (val != null)
            val.release();
        applyProtection = ChartPartConverter.getBoolAttrState(extra, "applyProtection");
        XmlNode el;
        // hidden and locked sit on a protection child. Without that child, both stay _invalid_bool
        // and their flags stay clear.
        if ((el = extra.findChild("protection", 0)) != null) {
            if ((val = el.getAttribute("hidden")) != null) {
                hidden = ChartPartConverter.isTrue(val) ? TriState._true : TriState._false;
                setFlag(_validMask_hidden, true);
            }
            if (val != null)
                val.release();
            if ((val = el.getAttribute("locked")) != null) {
                locked = ChartPartConverter.isTrue(val) ? TriState._true : TriState._false;
                setFlag(_validMask_locked, true);
            }
            if (val != null)
                val.release();
        }
        // pivotButton and quotePrefix are stored as plain booleans. Their TriState only decides
        // whether the flag is set, so an explicit "false" still marks the value as present.
        TriState pbFlag = ChartPartConverter.getBoolAttrState(extra, "pivotButton");
        pivotButton = pbFlag == TriState._true;
        if (pbFlag != TriState._invalid_bool)
            setFlag(_validMask_pivotButton, true);
        TriState qpFlag = ChartPartConverter.getBoolAttrState(extra, "quotePrefix");
        quotePrefix = qpFlag == TriState._true;
        if (qpFlag != TriState._invalid_bool)
            setFlag(_validMask_quotePrefix, true);
        applyAlignment = ChartPartConverter.getBoolAttrState(extra, "applyAlignment");
        // Alignment values come from an alignment child. Each flag bit is set whenever its
        // attribute exists, even if the text matches none of the names below.
        if ((el = extra.findChild("alignment",0)) != null) {
            if ((val = el.getAttribute("horizontal")) != null) setFlag(_validMask_horizontalAlign, true);
            // Horizontal text maps to codes 0 to 7 in this order: general, left, center, right,
            // fill, justify, centerContinuous, distributed. For example, "right" gives 3. Text
            // that matches nothing leaves horizontalAlign unchanged.
            if (CurrencySymbols.isLengthZero(val) || CurrencySymbols.isSameTextAsString(val,"general")) horizontalAlign = 0;
            else if (CurrencySymbols.isSameTextAsString(val,"left")) horizontalAlign = 1;
            else if (CurrencySymbols.isSameTextAsString(val,"center")) horizontalAlign = 2;
            else if (CurrencySymbols.isSameTextAsString(val,"right")) horizontalAlign = 3;
            else if (CurrencySymbols.isSameTextAsString(val,"fill")) horizontalAlign = 4;
            else if (CurrencySymbols.isSameTextAsString(val,"justify")) horizontalAlign = 5;
            else if (CurrencySymbols.isSameTextAsString(val,"centerContinuous")) horizontalAlign = 6;
            else if (CurrencySymbols.isSameTextAsString(val,"distributed")) horizontalAlign = 7;
            if (val != null)
                val.release();
            if ((val = el.getAttribute("vertical")) != null) setFlag(_validMask_verticalAlign, true);
            // Vertical codes do not follow list order: top is 0, center is 1, bottom or empty is
            // 2, justify is 3 and distributed is 4. setVerticalAlign writes the same pairs back.
            if (CurrencySymbols.isSameTextAsString(val,"top")) verticalAlign = 0;
            else if (CurrencySymbols.isSameTextAsString(val,"center")) verticalAlign = 1;
            else if (CurrencySymbols.isLengthZero(val) || CurrencySymbols.isSameTextAsString(val,"bottom")) verticalAlign = 2;
            else if (CurrencySymbols.isSameTextAsString(val,"distributed")) verticalAlign = 4;
            else if (CurrencySymbols.isSameTextAsString(val,"justify")) verticalAlign = 3;
            if (val != null)
                val.release();
            // indent and readingOrder are converted with toInt, and their flags are set only when
            // the attribute exists.
            if ((val = el.getAttribute("indent")) != null) {
                indent = val.toInt();
                setFlag(_validMask_indent, true);
            }
            if (val != null)
                val.release();
            if ((val = el.getAttribute("justifyLastLine")) != null) {
                justifyLastLine = ChartPartConverter.isTrue(val);
                setFlag(_validMask_justifyLastLine, true);
            }
            if (val != null)
                val.release();
            if ((val = el.getAttribute("readingOrder")) != null) {
                readingOrder = val.toInt();
                setFlag(_validMask_readingOrder, true);
            }
            if (val != null)
                val.release();
            if ((val = el.getAttribute("shrinkToFit")) != null) {
                shrinkToFit = ChartPartConverter.isTrue(val);
                setFlag(_validMask_shrinkToFit, true);
            }
            if (val != null)
                val.release();
            // textRotation is first taken from getIntAttr with 0 as its default argument. It is
            // then reread with toInt when the attribute exists, and only that case sets its flag.
            textRotation = ChartPartConverter.getIntAttr(el, "textRotation", 0);
            if ((val = el.getAttribute("textRotation")) != null) {
                textRotation = val.toInt();
                setFlag(_validMask_textRotation, true);
            }
            if (val != null)
                val.release();
            if ((val = el.getAttribute("wrapText")) != null) {
                wrapText = ChartPartConverter.isTrue(val);
                setFlag(_validMask_wrapText, true);
            }
            if (val != null)
                val.release();
        }
    }

    /**
     * Shared by the id setters. A value of 0 or below writes the id as 0 and removes the apply
     * attribute, while a positive value writes the id and sets apply to true. For example, value 5
     * gives id "5" with apply true, and value -1 gives id "0" with no apply attribute.
     */
    private void setAttribute(String applyName, String idName, int value)
    {
        ensureInit();
        if (value <= 0) {
            ChartPartConverter.setIntAttr(extra, idName, 0);
            extra.removeAttribute(applyName);
        }
        else {
            ChartPartConverter.setIntAttr(extra, idName, value);
            ChartPartConverter.setBoolAttr(extra, applyName, true);
        }
    }

    /**
     * Each getter calls ensureInit before returning its field, the same step the setters that
     * depend on parsed state take first.
     */
    public final TriState getApplyBorder()
    {
        ensureInit();
        return applyBorder;
    }

    /**
     * _invalid_bool sends a null buffer for applyBorder, while true or false are written as a
     * boolean attribute. The cached field is updated last to match. setApplyFill, setApplyFont,
     * setApplyNumberFormat, setApplyAlignment and setApplyProtection follow the same scheme.
     */
    public final void setApplyBorder(TriState value)
    {
        if (TriState._invalid_bool == value)
            extra.setAttribute("applyBorder", (TextBuffer3) null);
        else {
            boolean isTrue = value == TriState._true;
            ChartPartConverter.setBoolAttr(extra, "applyBorder", isTrue);
        }

        applyBorder = value;
    }

    public final TriState getApplyFill()
    {
        ensureInit();
        return applyFill;
    }

    public final void setApplyFill(TriState value)
    {
        if (TriState._invalid_bool == value)
            extra.setAttribute("applyFill", (TextBuffer3) null);
        else {
            boolean isTrue = value == TriState._true;
            ChartPartConverter.setBoolAttr(extra, "applyFill", isTrue);
        }

        applyFill = value;
    }

    public final TriState getApplyFont()
    {
        ensureInit();
        return applyFont;
    }

    public final void setApplyFont(TriState value)
    {
        if (TriState._invalid_bool == value)
            extra.setAttribute("applyFont", (TextBuffer3) null);
        else {
            boolean isTrue = value == TriState._true;
            ChartPartConverter.setBoolAttr(extra, "applyFont", isTrue);
        }

        applyFont = value;
    }

    public final TriState getApplyNumberFormat()
    {
        ensureInit();
        return applyNumberFormat;
    }

    public final void setApplyNumberFormat(TriState value)
    {
        if (TriState._invalid_bool == value)
            extra.setAttribute("applyNumberFormat", (TextBuffer3) null);
        else {
            boolean isTrue = value == TriState._true;
            ChartPartConverter.setBoolAttr(extra, "applyNumberFormat", isTrue);
        }

        applyNumberFormat = value;
    }

    public final TriState getApplyAlignment()
    {
        ensureInit();
        return applyAlignment;
    }

    public final void setApplyAlignment(TriState value)
    {
        if (TriState._invalid_bool == value)
            extra.setAttribute("applyAlignment", (TextBuffer3) null);
        else {
            boolean isTrue = value == TriState._true;
            ChartPartConverter.setBoolAttr(extra, "applyAlignment", isTrue);
        }

        applyAlignment = value;
    }

    public final TriState getApplyProtection()
    {
        ensureInit();
        return applyProtection;
    }

    public final void setApplyProtection(TriState value)
    {
        if (TriState._invalid_bool == value)
            extra.setAttribute("applyProtection", (TextBuffer3) null);
        else {
            boolean isTrue = value == TriState._true;
            ChartPartConverter.setBoolAttr(extra, "applyProtection", isTrue);
        }

        applyProtection = value;
    }

    public final int getBorderId()
    {
        ensureInit();
        return borderId;
    }

    /**
     * Keeps applyBorder in line with what setAttribute wrote: _true for a positive id and
     * _invalid_bool otherwise. The flag is set even when the id is 0.
     */
    public final void setBorderId(int borderId)
    {
        setAttribute("applyBorder", "borderId", borderId);
        this.borderId = borderId;
        applyBorder = borderId > 0 ? TriState._true : TriState._invalid_bool;
        setFlag(_validMask_borderId, true);
    }

    public final int getFillId()
    {
        ensureInit();
        return fillId;
    }

    /**
     * Same scheme as setBorderId, pairing fillId with applyFill.
     */
    public final void setFillId(int fillId)
    {
        setAttribute("applyFill", "fillId", fillId);
        this.fillId = fillId;
        applyFill = fillId > 0 ? TriState._true : TriState._invalid_bool;
        setFlag(_validMask_fillId, true);
    }

    public final int getFontId()
    {
        ensureInit();
        return fontId;
    }

    /**
     * Same scheme as setBorderId, pairing fontId with applyFont.
     */
    public final void setFontId(int fontId)
    {
        setAttribute("applyFont", "fontId", fontId);
        this.fontId = fontId;
        applyFont = fontId > 0 ? TriState._true : TriState._invalid_bool;
        setFlag(_validMask_fontId, true);
    }

    public final int getNumFmtId()
    {
        ensureInit();
        return numFmtId;
    }

    /**
     * applyNumberFormat follows the id: _true for ids above 0 and _invalid_bool for 0 or below,
     * matching what setAttribute left in the XML.
     */
    public final void setNumFmtId(int numFmtId)
    {
        setAttribute("applyNumberFormat", "numFmtId", numFmtId);
        this.numFmtId = numFmtId;
        applyNumberFormat = numFmtId > 0 ? TriState._true : TriState._invalid_bool;
        setFlag(_validMask_numFmtId, true);
    }

    public final int getXfId()
    {
        ensureInit();
        return xfId;
    }

    /**
     * Unlike the other ids, xfId has no apply attribute and is written as given, including 0 or a
     * negative value.
     */
    public final void setXfId(int xfId)
    {
        ensureInit();
        ChartPartConverter.setIntAttr(extra, "xfId", xfId);
        setFlag(_validMask_xfId, true);
        this.xfId = xfId;
    }

    public final TriState getHidden()
    {
        ensureInit();
        return hidden;
    }

    /**
     * The protection child is fetched first, and the rest depends on the value. _invalid_bool
     * sends a null hidden buffer, clears the flag and returns early. _false removes the attribute.
     * _true writes hidden="true" and also sets applyProtection to _true.
     */
    public final void setHidden(TriState hidden)
    {
        ensureInit();
        this.hidden = hidden;
        XmlNode protEl = extra.getOrAddChild("protection", false);
        if (TriState._invalid_bool == hidden) {
            protEl.setAttribute("hidden", (TextBuffer3) null);
            setFlag(_validMask_hidden, false);
            return;
        }
        else if (hidden == TriState._false)
            protEl.removeAttribute("hidden");
        else {
            ChartPartConverter.setBoolAttr(protEl, "hidden", true);
            setApplyProtection(TriState._true);
        }

        setFlag(_validMask_hidden, true);
    }

    public final TriState getLocked()
    {
        ensureInit();
        return locked;
    }

    /**
     * Mirrors setHidden with the roles reversed: _true removes the locked attribute, while _false
     * writes locked="false". Unlike setHidden, it never touches applyProtection.
     */
    public final void setLocked(TriState locked)
    {
        ensureInit();
        this.locked = locked;
        XmlNode prot = extra.getOrAddChild("protection", false);
        if (TriState._invalid_bool == locked) {
            prot.setAttribute("locked", (TextBuffer3) null);
            setFlag(_validMask_locked, false);
            return;
        }

        if (locked == TriState._true)
            prot.removeAttribute("locked");
        else
            ChartPartConverter.setBoolAttr(prot, "locked", false);
        setFlag(_validMask_locked, true);
    }

    public final boolean getPivotButton()
    {
        ensureInit();
        return pivotButton;
    }

    /**
     * The attribute is written for false as well, so after this call the XML always carries an
     * explicit value and the flag is set.
     */
    public final void setPivotButton(boolean pivotButton)
    {
        ensureInit();
        this.pivotButton = pivotButton;
        ChartPartConverter.setBoolAttr(extra, "pivotButton", this.pivotButton);
        setFlag(_validMask_pivotButton, true);
    }

    /**
     * Like setPivotButton, this writes quotePrefix explicitly for both true and false.
     */
    public final void setQuotePrefix(boolean quotePrefix)
    {
        ensureInit();
        this.quotePrefix = quotePrefix;
        ChartPartConverter.setBoolAttr(extra, "quotePrefix", this.quotePrefix);
        setFlag(_validMask_quotePrefix, true);
    }

    public final boolean isQuotePrefix()
    {
        ensureInit();
        return quotePrefix;
    }

    public final int getIndent()
    {
        ensureInit();
        return indent;
    }

    /**
     * Only a positive indent is written to the alignment child, and 0 or a negative value removes
     * the attribute. The field still keeps the given number, and the flag is set either way.
     */
    public final void setIndent(int indent)
    {
        ensureInit();
        this.indent = indent;
        XmlNode align = extra.getOrAddChild("alignment", false);
        if (indent > 0)
            ChartPartConverter.setIntAttr(align, "indent", indent);
        else
            align.removeAttribute("indent");

        setFlag(_validMask_indent, true);
    }

    public final boolean isJustifyLastLine()
    {
        ensureInit();
        return justifyLastLine;
    }

    /**
     * Writes justifyLastLine for both true and false, creating the alignment child if needed.
     */
    public final void setJustifyLastLine(boolean justifyLastLine)
    {
        ensureInit();
        this.justifyLastLine = justifyLastLine;
        XmlNode align = extra.getOrAddChild("alignment", false);
        ChartPartConverter.setBoolAttr(align, "justifyLastLine", justifyLastLine);
        setFlag(_validMask_justifyLastLine, true);
    }

    public final int getReadingOrder()
    {
        ensureInit();
        return readingOrder;
    }

    /**
     * readingOrder is written as given, with no range check, so 0 appears as an explicit
     * attribute.
     */
    public final void setReadingOrder(int readingOrder)
    {
        ensureInit();
        this.readingOrder = readingOrder;
        XmlNode align = extra.getOrAddChild("alignment", false);
        ChartPartConverter.setIntAttr(align, "readingOrder", readingOrder);
        setFlag(_validMask_readingOrder, true);
    }

    public final boolean isShrinkToFit()
    {
        ensureInit();
        return shrinkToFit;
    }

    public final void setShrinkToFit(boolean shrinkToFit)
    {
        ensureInit();
        this.shrinkToFit = shrinkToFit;
        XmlNode align = extra.getOrAddChild("alignment", false);
        ChartPartConverter.setBoolAttr(align, "shrinkToFit", shrinkToFit);
        setFlag(_validMask_shrinkToFit, true);
    }

    public final int getTextRotation()
    {
        ensureInit();
        return textRotation;
    }

    /**
     * textRotation is written unconditionally, including 0, unlike indent.
     */
    public final void setTextRotation(int textRotation)
    {
        ensureInit();
        this.textRotation = textRotation;
        XmlNode align = extra.getOrAddChild("alignment", false);
        ChartPartConverter.setIntAttr(align, "textRotation", textRotation);
        setFlag(_validMask_textRotation, true);
    }

    public final int getHorizontalAlign()
    {
        ensureInit();
        return horizontalAlign;
    }

    /**
     * Inverse of the horizontal mapping in init for codes 1 to 7. Code 0 and any code outside 1..7
     * leave val null, which is passed to setAttribute as is. The field keeps the raw code in every
     * case.
     */
    public final void setHorizontalAlign(int horizontal)
    {
        ensureInit();
        horizontalAlign = horizontal;
        XmlNode align = extra.getOrAddChild("alignment", false);
        TextBuffer3 val = null;
        switch (horizontal) {
            case 1:
                val = new TextBuffer3("left");
                break;
            case 2:
                val = new TextBuffer3("center");
                break;
            case 3:
                val = new TextBuffer3("right");
                break;
            case 4:
                val = new TextBuffer3("fill");
                break;
            case 5:
                val = new TextBuffer3("justify");
                break;
            case 6:
                val = new TextBuffer3("centerContinuous");
                break;
            case 7:
                val = new TextBuffer3("distributed");
        }

        align.setAttribute("horizontal", val);
        setFlag(_validMask_horizontalAlign, true);
    }

    public final int getVerticalAlign()
    {
        ensureInit();
        return verticalAlign;
    }

    /**
     * Only codes 0, 1, 3 and 4 are turned into text. Code 2, the bottom default, and any unlisted
     * code pass a null buffer, while the field keeps the raw code.
     */
    public final void setVerticalAlign(int vertical)
    {
        ensureInit();
        verticalAlign = vertical;
        XmlNode align = extra.getOrAddChild("alignment", false);
        TextBuffer3 val = null;
        switch (vertical) {
            case 0:
                val = new TextBuffer3("top");
                break;
            case 1:
                val = new TextBuffer3("center");
                break;
            case 3:
                val = new TextBuffer3("justify");
                break;
            case 4:
                val = new TextBuffer3("distributed");
        }

        align.setAttribute("vertical", val);
        setFlag(_validMask_verticalAlign, true);
    }

    public final boolean isWrapText()
    {
        ensureInit();
        return wrapText;
    }

    /**
     * true writes wrapText="true", while false removes the attribute instead of writing "false".
     */
    public final void setWrapText(boolean wrap)
    {
        ensureInit();
        wrapText = wrap;
        XmlNode align = extra.getOrAddChild("alignment", false);
        if (wrap)
            ChartPartConverter.setBoolAttr(align, "wrapText", true);
        else
            align.removeAttribute("wrapText");
        setFlag(_validMask_wrapText, true);
    }

    /**
     * Derives applyAlignment from the alignment child: _invalid_bool when Bits.isChildEmpty
     * reports the child empty, _true otherwise. The alignment setters never change applyAlignment
     * themselves, so this is how the two are brought in line.
     */
    public final void refreshApplyAlignment()
    {
        if (Bits.isChildEmpty(extra, "alignment"))
            setApplyAlignment(TriState._invalid_bool);
        else
            setApplyAlignment(TriState._true);
    }

    /**
     * Same rule for the protection child and applyProtection. Only setHidden(_true) sets
     * applyProtection on its own; other protection changes rely on this method.
     */
    public final void refreshApplyProtection()
    {
        if (Bits.isChildEmpty(extra, "protection"))
            setApplyProtection(TriState._invalid_bool);
        else
            setApplyProtection(TriState._true);
    }
}
