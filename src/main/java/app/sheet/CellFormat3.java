/*
 * Holds one cell format made of up to six optional parts (number format, alignment, font, borders,
 * fill and protection), plus a flags word, a parent id and an index. It answers StyleBase's part
 * getters from those parts. The copy constructor builds a new instance of each present part
 * through that part's own copy constructor. dispose releases each part and nulls it, so the object
 * owns what it holds and the getters return null afterwards. format turns a number into text
 * through the number format when one is set, and otherwise through NumberFormat6.formatValue with
 * general defaults.
 */
package app.sheet;

public final class CellFormat3 extends StyleBase {
    /**
     * Each part may stay null; StyleBase's derived getters then fall back to their own defaults
     * for that part.
     */
    private NumberFormat6 numberFormat = null;
    private AlignmentFormat alignment = null;
    private FontRecord4 font = null;
    private BorderSet3 borders = null;
    private ValueStyle fill = null;
    private ToggleState protection = null;
    private int extraFlags = 0;
    /**
     * Position of this format in its owning list; every constructor sets it to -1, and only
     * setIndex changes it.
     */
    private int index = 0;
    /**
     * -1 from the no-argument constructor and from createDefault; otherwise the value the caller
     * passes, which copies keep.
     */
    private int parentId = 0;

    public CellFormat3() {
        this.numberFormat = null;
        this.alignment = null;
        this.font = null;
        this.borders = null;
        this.fill = null;
        this.protection = null;
        // 65535 is the same flags value that createDefault passes.
        this.extraFlags = 65535;
        this.index = -1;
        this.parentId = -1;
    }

    public CellFormat3(int parentId ,
    NumberFormat6 numberFormat ,
    AlignmentFormat alignment ,
    FontRecord4 font ,
    BorderSet3 borders ,
    ValueStyle fill ,
    ToggleState protection ,
    int extraFlags) {
        this.parentId = parentId;
        this.numberFormat = numberFormat;
        this.alignment = alignment;
        this.font = font;
        this.borders = borders;
        this.fill = fill;
        this.protection = protection;
        this.extraFlags = extraFlags;
        this.index = -1;
    }

    /**
     * Null parts stay null. The index is reset to -1 rather than copied, because the copy sits in
     * no list yet, while parentId and extraFlags carry over unchanged.
     */
    public CellFormat3(CellFormat3 other) {
        this.parentId = other.parentId;
        NumberFormat6 otherFormat = other.numberFormat;
        NumberFormat6 clonedFormat = otherFormat != null ? new NumberFormat6(otherFormat) : null;
        this.numberFormat = clonedFormat;
        AlignmentFormat otherAlign = other.alignment;
        AlignmentFormat clonedAlign = otherAlign != null ? new AlignmentFormat(otherAlign) : null;
        this.alignment = clonedAlign;
        FontRecord4 otherFont = other.font;
        FontRecord4 clonedFont = otherFont != null ? new FontRecord4(otherFont) : null;
        this.font = clonedFont;
        BorderSet3 otherBorders = other.borders;
        BorderSet3 clonedBorders = otherBorders != null ? new BorderSet3(otherBorders) : null;
        this.borders = clonedBorders;
        ValueStyle otherFill = other.fill;
        ValueStyle clonedFill = otherFill != null ? new ValueStyle(otherFill) : null;
        this.fill = clonedFill;
        ToggleState otherProtection = other.protection;
        ToggleState clonedProtection = otherProtection != null ? new ToggleState(otherProtection) : null;
        this.protection = clonedProtection;
        this.extraFlags = other.extraFlags;
        this.index = -1;
    }

    /**
     * Each release is followed by nulling the field, so a second call does nothing and no getter
     * hands out a released part.
     */
    @Override
    public final void dispose() {
        if( this.numberFormat != null) {
            this.numberFormat.release();
            this.numberFormat = null;
        }
        if( this.alignment != null) {
            this.alignment.release();
            this.alignment = null;
        }
        if( this.font != null) {
            this.font.release();
            this.font = null;
        }
        if( this.borders != null) {
            this.borders.release();
            this.borders = null;
        }
        if( this.fill != null) {
            this.fill.release();
            this.fill = null;
        }
        if( this.protection != null) {
            this.protection.release();
            this.protection = null;
        }
    }

    /**
     * Only the font is set; every other part is null. So, for example, getDecimalPlaces answers 2
     * and getFormatType answers _dt_general through StyleBase's fallbacks.
     */
    public static CellFormat3 createDefault() {
        FontRecord4 font = FontRecord4.createDefault();
        NumberFormat6 emptyFormat = null;
        AlignmentFormat emptyAlign = null;
        BorderSet3 emptyBorders = null;
        ValueStyle emptyFill = null;
        ToggleState emptyProtection = null;
        int defaultFlags = 65535;
        return new CellFormat3(-1 ,
                emptyFormat ,
                emptyAlign ,
                font ,
                emptyBorders ,
                emptyFill ,
                emptyProtection ,
                defaultFlags);
    }

    /**
     * These getters return the held part itself, not a new object, so a change made through the
     * result changes this format.
     */
    @Override
    public final NumberFormat6 getNumberFormat() {
        return this.numberFormat;
    }

    @Override
    public final AlignmentFormat getAlignment() {
        return this.alignment;
    }

    @Override
    public final FontRecord4 getFont() {
        return this.font;
    }

    @Override
    public final BorderSet3 getBorders() {
        return this.borders;
    }

    @Override
    public final ValueStyle getFill() {
        return this.fill;
    }

    @Override
    public final ToggleState getProtection() {
        return this.protection;
    }

    public final int getExtraFlags() {
        return this.extraFlags;
    }

    public final int getIndex() {
        return this.index;
    }

    /**
     * Takes any value without checks; the constructors start it at -1.
     */
    public final void setIndex(int index) {
        this.index = index;
    }

    public final int getParentId() {
        return this.parentId;
    }

    /**
     * Formats value as a number with no prefix, suffix or forced category. _dt_invalid is turned
     * into _dt_general on the fallback path, and is passed through unchanged when a number format
     * is set.
     */
    public final TextBuffer3 format(TextRunState scratch ,
    double value ,
    boolean localeSpecific) {
        CellType type = CellType._ct_number;
        TextBuffer3 prefix = null;
        TextBuffer3 suffix = null;
        NumberFormatCategory formatType = NumberFormatCategory._dt_invalid;
        return this.formatInternal(scratch ,
                type ,
                value ,
                prefix ,
                formatType ,
                suffix ,
                localeSpecific);
    }

    private TextBuffer3 formatInternal(TextRunState scratch ,
    CellType type ,
    double value ,
    TextBuffer3 prefix ,
    NumberFormatCategory formatType ,
    TextBuffer3 suffix ,
    boolean localeSpecific) {
        TextBuffer3 result = null;
        // With a number format present, that format alone produces the text, and formatType
        // reaches it as given.
        if( this.numberFormat != null) {
            NumberFormatCategory useFormat = formatType;
            NumberFormat6 format = this.numberFormat;
            result = format.format(scratch ,
                    type ,
                    value ,
                    useFormat ,
                    localeSpecific);
        } else {
            // Fallback when there is no number format. For example, a call from format() arrives
            // with _dt_invalid, which becomes _dt_general, with 2 fraction digits, no forced sign
            // and locale-specific currency.
            NumberFormatCategory useFormat = formatType != NumberFormatCategory._dt_invalid ? formatType : NumberFormatCategory._dt_general;
            boolean forceSign = false;
            int fractionDigits = 2;
            CurrencyType currency = CurrencyType.currency_locale_specific;
            result = NumberFormat6.formatValue(scratch ,
                    type ,
                    value ,
                    null ,
                    useFormat ,
                    fractionDigits ,
                    forceSign ,
                    true ,
                    false ,
                    currency ,
                    null ,
                    localeSpecific ,
                    null ,
                    null);
        }
        return result;
    }

    /**
     * Fixed answers for this format: never protected, no link, always editable, not hidden and,
     * unlike StyleBase's default of true, not a visible cell.
     */
    @Override
    public final boolean isProtectedFrom(IconSetHolder scratch ,
    IntHolder outCode) {
        return false;
    }

    @Override
    public final SelectionSpec getLink(DoubleHolder outValue) {
        return null;
    }

    @Override
    public final boolean isEditable() {
        return true;
    }

    @Override
    public final boolean isHidden() {
        return false;
    }

    @Override
    public final boolean isVisibleCell() {
        return false;
    }
}
