/*
 * Base for cell styles. Its six part getters answer null here and subclasses such as CellFormat3
 * override them. Each derived getter reads one value from a part and falls back to a fixed default
 * when that part is missing. compareProperty picks one of these derived values by a numeric code
 * and compares it between two styles. The fallbacks describe a blank style: general format, 2
 * decimals, minus sign, locale currency, 11 pt, color 255, bottom and general alignment, and
 * unlocked.
 */
package app.sheet;

public class StyleBase extends RefCountedObject {
    /**
     * Nothing to release here; subclasses that hold parts release them in their own dispose.
     */
    @Override
    public void dispose() {
    }

    /**
     * Without an override, every derived getter takes its fallback; for example, getDecimalPlaces
     * gives 2 and getFontSize gives 11.0.
     */
    public NumberFormat6 getNumberFormat() {
        return null;
    }

    public BorderSet3 getBorders() {
        return null;
    }

    public FontRecord4 getFont() {
        return null;
    }

    public AlignmentFormat getAlignment() {
        return null;
    }

    public ToggleState getProtection() {
        return null;
    }

    public ValueStyle getFill() {
        return null;
    }

    /**
     * Codes 0, 3, 24 to 27, negative codes and any code above 32 match no case, so the method
     * answers false for them even when both styles are identical. other must be non-null. A
     * missing part on either side is compared through its fallback, so under code 12 a style with
     * no font and a style with an 11 pt font compare equal.
     */
    public final boolean compareProperty(int property ,
    StyleBase other) {
        boolean isSame = false;

        // property holds the attribute's 1-based code
        switch (property) {
      // A style without a number format counts as _dt_general, so it matches a style whose number
      // format has type general.
      case 1: {
                NumberFormatCategory format0 = this.getFormatType();
                NumberFormatCategory format1 = other.getFormatType();
                isSame = format0 == format1;
                break;
            }

      case 2: {
                TextBuffer3 symbol0 = this.getCurrencySymbol();
                TextBuffer3 symbol1 = other.getCurrencySymbol();
                isSame = symbol0 == symbol1;
                break;
            }

      case 9: {
                TextBuffer3 prefix0 = this.getPrefix();
                TextBuffer3 prefix1 = other.getPrefix();
                isSame = prefix0 == prefix1;
                break;
            }

      // Decimal places: a side without a number format answers 2, so it matches a format set to 2
      // decimals.
      case 4: {
                int decimals0 = this.getDecimalPlaces();
                int decimals1 = other.getDecimalPlaces();
                isSame = decimals0 == decimals1;
                break;
            }

      case 5: {
                boolean grouped0 = this.isGrouped();
                boolean grouped1 = other.isGrouped();
                isSame = grouped0 == grouped1;
                break;
            }

      case 6: {
                NegativeNumberStyle sign0 = this.getSignStyle();
                NegativeNumberStyle sign1 = other.getSignStyle();
                isSame = sign0 == sign1;
                break;
            }

      case 7: {
                CurrencyType locale0 = this.getCurrencyLocale();
                CurrencyType locale1 = other.getCurrencyLocale();
                isSame = locale0 == locale1;
                break;
            }

      case 8: {
                FractionType digit0 = this.getDigitPolicy();
                FractionType digit1 = other.getDigitPolicy();
                isSame = digit0 == digit1;
                break;
            }

      // getFillIndex gives -256 both when the fill is missing and when it holds a gradient. So two
      // gradient fills with different color indexes still match here; code 23 compares the
      // gradients themselves.
      case 22: {
                int fill0 = this.getFillIndex();
                int fill1 = other.getFillIndex();
                isSame = fill0 == fill1;
                break;
            }

      // Both gradients missing counts as a match and exactly one missing as a mismatch.
      // equalsGradient is called only when both exist, so it never gets a null receiver.
      case 23: {
                GradientFill2 pattern0 = this.getFillPattern();
                GradientFill2 pattern1 = other.getFillPattern();
                boolean noPattern0 = pattern0 == null;
                boolean noPattern1 = pattern1 == null;
                if (noPattern0 == noPattern1) {
                    boolean bothMissing = pattern0 == null;
                    if (bothMissing) {
                        isSame = true;
                        break;
                    }

                    boolean samePattern = pattern0.equalsGradient(pattern1);
                    isSame = samePattern;
                    break;
                }

                isSame = false;
                break;
            }

      case 10: {
                int color0 = this.getFontColor();
                int color1 = other.getFontColor();
                isSame = color0 == color1;
                break;
            }

      case 28: {
                VerticalAlignment4 va0 = this.getVerticalAlign();
                VerticalAlignment4 va1 = other.getVerticalAlign();
                isSame = va0 == va1;
                break;
            }

      case 29: {
                HorizontalAlignment2 ha0 = this.getHorizontalAlign();
                HorizontalAlignment2 ha1 = other.getHorizontalAlign();
                isSame = ha0 == ha1;
                break;
            }

      // Names pass through getFontName first, so on either side a name that
      // CurrencySymbols.isLengthZero reports as empty is replaced by the Helvetica fallback before
      // isSameText runs.
      case 11: {
                TextBuffer3 font0 = this.getFontName();
                TextBuffer3 font1 = other.getFontName();
                boolean sameName = CurrencySymbols.isSameText(font0 ,
                        font1);
                isSame = sameName;
                break;
            }

      // Sizes compare exactly as doubles; a side with no font answers 11.0.
      case 12: {
                double size0 = this.getFontSize();
                double size1 = other.getFontSize();
                isSame = size0 == size1;
                break;
            }

      case 13: {
                int family0 = this.getFontFamily();
                int family1 = other.getFontFamily();
                isSame = family0 == family1;
                break;
            }

      case 14: {
                int charset0 = this.getFontCharset();
                int charset1 = other.getFontCharset();
                isSame = charset0 == charset1;
                break;
            }

      case 15: {
                boolean bold0 = this.isFontBold();
                boolean bold1 = other.isFontBold();
                isSame = bold0 == bold1;
                break;
            }

      case 16: {
                boolean italic0 = this.isFontItalic();
                boolean italic1 = other.isFontItalic();
                isSame = italic0 == italic1;
                break;
            }

      case 31: {
                boolean wrap0 = this.isWrapText();
                boolean wrap1 = other.isWrapText();
                isSame = wrap0 == wrap1;
                break;
            }

      case 30: {
                int indent0 = this.getIndent();
                int indent1 = other.getIndent();
                isSame = indent0 == indent1;
                break;
            }

      // Compares isUnlocked, which is true for a style without a protection part, so such a style
      // matches one whose protection reports enabled.
      case 32: {
                boolean unlocked0 = this.isUnlocked();
                boolean unlocked1 = other.isUnlocked();
                isSame = unlocked0 == unlocked1;
                break;
            }

      case 17: {
                UnderlineType ul0 = this.getFontUnderline();
                UnderlineType ul1 = other.getFontUnderline();
                isSame = ul0 == ul1;
                break;
            }

      case 19: {
                FontVerticalAlignment va0 = this.getVertAlign();
                FontVerticalAlignment va1 = other.getVertAlign();
                isSame = va0 == va1;
                break;
            }

      case 18: {
                boolean strike0 = this.isFontStrikeout();
                boolean strike1 = other.isFontStrikeout();
                isSame = strike0 == strike1;
                break;
            }

      case 20: {
                boolean shadow0 = this.isFontShadow();
                boolean shadow1 = other.isFontShadow();
                isSame = shadow0 == shadow1;
                break;
            }

      case 21: {
                boolean outline0 = this.isFontOutline();
                boolean outline1 = other.isFontOutline();
                isSame = outline0 == outline1;
                break;
            }
        }

        boolean result = isSame;
        return result;
    }

    public boolean isProtectedFrom(IconSetHolder scratch ,
    IntHolder reasonCode) {
        return false;
    }

    public SelectionSpec getLink(DoubleHolder outValue) {
        return null;
    }

    public boolean isEditable() {
        return true;
    }

    public boolean isHidden() {
        return true;
    }

    public boolean isVisibleCell() {
        return true;
    }

    /**
     * _dt_general when no number format is set; otherwise the format's own type.
     */
    public final NumberFormatCategory getFormatType() {
        NumberFormat6 numberFormat = this.getNumberFormat();
        NumberFormatCategory result = NumberFormatCategory._dt_general;
        if( numberFormat != null) {
            result = numberFormat.getType();
        }
        return result;
    }

    public final int getDecimalPlaces() {
        NumberFormat6 numberFormat = this.getNumberFormat();
        int result = 2;
        if( numberFormat != null) {
            result = numberFormat.getDecimals();
        }
        return result;
    }

    /**
     * -256 when no number format is set; otherwise whatever the number format's colorIndex returns
     * for the given cell value.
     */
    public final int getCodeIndex(CellValue cell) {
        NumberFormat6 numberFormat = this.getNumberFormat();
        int result = -256;
        if( numberFormat != null) {
            CellValue cellRef = cell;
            result = numberFormat.colorIndex(cellRef);
        }
        return result;
    }

    /**
     * Without a number format, the fallbacks are: no grouping, minus sign style, locale-specific
     * currency and up-to-two-digit fractions.
     */
    public final boolean isGrouped() {
        NumberFormat6 numberFormat = this.getNumberFormat();
        boolean result = false;
        if( numberFormat != null) {
            result = numberFormat.isThousandsSeparator();
        }
        return result;
    }

    public final NegativeNumberStyle getSignStyle() {
        NumberFormat6 numberFormat = this.getNumberFormat();
        NegativeNumberStyle result = NegativeNumberStyle._nfns_minus;
        if( numberFormat != null) {
            result = numberFormat.getNegativeStyle();
        }
        return result;
    }

    public final CurrencyType getCurrencyLocale() {
        NumberFormat6 numberFormat = this.getNumberFormat();
        CurrencyType result = CurrencyType.currency_locale_specific;
        if( numberFormat != null) {
            result = numberFormat.getCurrency();
        }
        return result;
    }

    public final TextBuffer3 getCurrencySymbol() {
        NumberFormat6 numberFormat = this.getNumberFormat();
        TextBuffer3 result = null;
        if( numberFormat != null) {
            TextBuffer3 raw = numberFormat.getPattern();
            result = raw;
        }
        return result;
    }

    /**
     * The private getters here and below are used only by compareProperty, and each answers its
     * fixed fallback when the part is missing.
     */
    private FractionType getDigitPolicy() {
        NumberFormat6 numberFormat = this.getNumberFormat();
        FractionType result = FractionType._ft_up_to_two_digit;
        if( numberFormat != null) {
            result = numberFormat.getFractionType();
        }
        return result;
    }

    private TextBuffer3 getPrefix() {
        NumberFormat6 numberFormat = this.getNumberFormat();
        TextBuffer3 result = null;
        if( numberFormat != null) {
            TextBuffer3 raw = numberFormat.getParsedPattern();
            result = raw;
        }
        return result;
    }

    /**
     * In the fallback case a new TextBuffer3 is built on each call. Otherwise the font's own name
     * buffer is returned itself.
     */
    public final TextBuffer3 getFontName() {
        FontRecord4 font = this.getFont();
        TextBuffer3 result = null;
        if( font != null) {
            TextBuffer3 raw = font.getName();
            result = raw;
        }
        boolean isEmpty = CurrencySymbols.isLengthZero(result);
        if( isEmpty) {
            TextBuffer3 fallback = new TextBuffer3("Helvetica");
            result = fallback;
        }
        return result;
    }

    /**
     * 11.0 here and 255 in getFontColor match FontRecord4's no-argument defaults, so a missing
     * font and a baseline font read the same size and color.
     */
    public final double getFontSize() {
        FontRecord4 font = this.getFont();
        double result = 11.0;
        if( font != null) {
            result = font.getSize();
        }
        return result;
    }

    private int getFontFamily() {
        FontRecord4 font = this.getFont();
        int result = 0;
        if( font != null) {
            result = font.getFamily();
        }
        return result;
    }

    private int getFontCharset() {
        FontRecord4 font = this.getFont();
        int result = 0;
        if( font != null) {
            result = font.getCharset();
        }
        return result;
    }

    public final boolean isFontBold() {
        FontRecord4 font = this.getFont();
        boolean result = false;
        if( font != null) {
            result = font.isBold();
        }
        return result;
    }

    public final boolean isFontItalic() {
        FontRecord4 font = this.getFont();
        boolean result = false;
        if( font != null) {
            result = font.isItalic();
        }
        return result;
    }

    public final UnderlineType getFontUnderline() {
        FontRecord4 font = this.getFont();
        UnderlineType result = UnderlineType._ut_none;
        if( font != null) {
            result = font.getUnderline();
        }
        return result;
    }

    private boolean isFontStrikeout() {
        FontRecord4 font = this.getFont();
        boolean result = false;
        if( font != null) {
            result = font.isStrikeout();
        }
        return result;
    }

    private boolean isFontShadow() {
        FontRecord4 font = this.getFont();
        boolean result = false;
        if( font != null) {
            result = font.isShadow();
        }
        return result;
    }

    private boolean isFontOutline() {
        FontRecord4 font = this.getFont();
        boolean result = false;
        if( font != null) {
            result = font.isOutline();
        }
        return result;
    }

    private FontVerticalAlignment getVertAlign() {
        FontRecord4 font = this.getFont();
        FontVerticalAlignment result = FontVerticalAlignment._fvt_baseline;
        if( font != null) {
            result = font.getVertAlign();
        }
        return result;
    }

    public final int getFontColor() {
        FontRecord4 font = this.getFont();
        int result = 255;
        if( font != null) {
            result = font.getColor();
        }
        return result;
    }

    /**
     * -256 without a fill part; with one, the result of ValueStyle.getIndex4, which is also -256
     * when the fill holds a gradient.
     */
    public final int getFillIndex() {
        ValueStyle fill = this.getFill();
        int result = -256;
        if( fill != null) {
            result = fill.getIndex4();
        }
        return result;
    }

    private GradientFill2 getFillPattern() {
        ValueStyle fill = this.getFill();
        GradientFill2 result = null;
        if( fill != null) {
            GradientFill2 raw = fill.getFill();
            result = raw;
        }
        return result;
    }

    public final BorderSide3 getBorderLeft() {
        BorderSet3 borders = this.getBorders();
        BorderSide3 result = null;
        if( borders != null) {
            BorderSide3 raw = borders.getTop();
            result = raw;
        }
        return result;
    }

    public final BorderSide3 getBorderRight() {
        BorderSet3 borders = this.getBorders();
        BorderSide3 result = null;
        if( borders != null) {
            BorderSide3 raw = borders.getBottom();
            result = raw;
        }
        return result;
    }

    public final BorderSide3 getBorderBottom() {
        BorderSet3 borders = this.getBorders();
        BorderSide3 result = null;
        if( borders != null) {
            BorderSide3 raw = borders.getRight();
            result = raw;
        }
        return result;
    }

    public final BorderSide3 getBorderTop() {
        BorderSet3 borders = this.getBorders();
        BorderSide3 result = null;
        if( borders != null) {
            BorderSide3 raw = borders.getLeft();
            result = raw;
        }
        return result;
    }

    public final HorizontalAlignment2 getHorizontalAlign() {
        AlignmentFormat alignment = this.getAlignment();
        HorizontalAlignment2 result = HorizontalAlignment2._cf_ha_general;
        if( alignment != null) {
            result = alignment.getHorizontalAlign();
        }
        return result;
    }

    /**
     * A missing alignment part reads as bottom vertical, general horizontal, indent 0 and no
     * wrapping.
     */
    public final VerticalAlignment4 getVerticalAlign() {
        AlignmentFormat alignment = this.getAlignment();
        VerticalAlignment4 result = VerticalAlignment4._cf_va_bottom;
        if( alignment != null) {
            result = alignment.getVerticalAlign();
        }
        return result;
    }

    private int getIndent() {
        AlignmentFormat alignment = this.getAlignment();
        int result = 0;
        if( alignment != null) {
            result = alignment.getIndent();
        }
        return result;
    }

    public final boolean isWrapText() {
        AlignmentFormat alignment = this.getAlignment();
        boolean result = false;
        if( alignment != null) {
            result = alignment.isWrapText();
        }
        return result;
    }

    /**
     * No protection part means unlocked (true); otherwise the protection's getEnabled value is
     * returned.
     */
    public final boolean isUnlocked() {
        ToggleState protection = this.getProtection();
        boolean result = true;
        if( protection != null) {
            result = protection.getEnabled();
        }
        return result;
    }
}
