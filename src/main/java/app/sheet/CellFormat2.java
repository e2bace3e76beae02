/*
 * Resolves the effective style of one sheet position by layering differential format data, read
 * through a LazyCellFormat, and sheet-index replacements over a base CellFormat3. The border,
 * font, fill and number format getters each compute their result once, store it in a cache field
 * and set a matching Done flag. Later calls return the cache or fall back to the base style.
 * getDigitPolicy releases those caches and clears the flags, and setBaseStyle, setCell and
 * getPrefix call it so the next reads merge again. Alignment and protection pass straight through
 * to the base style, while the icon set, data bar and show-value queries read only the
 * differential data.
 */
package app.sheet;

/** Effective cell format with table-style overlays. */
public final class CellFormat2 extends StyleBase {
    private Sheet2 sheet = null;
    private int row = 0;
    private int column = 0;
    /**
     * Style the overrides are layered on and the fallback of the getters; the border, font, number
     * format, fill, alignment and protection getters dereference it without a null check.
     */
    private CellFormat3 baseStyle = null;
    /**
     * Differential format data for the current cell; null means no overrides apply, and getPrefix
     * drops it once it no longer belongs to the current sheet.
     */
    private LazyCellFormat cellXf = null;
    /**
     * Merged results; a null cache whose Done flag is set means the base style's value is
     * returned.
     */
    private BorderSet3 borderCache = null;
    private FontRecord4 fontCache = null;
    private ValueStyle fillCache = null;
    private NumberFormat6 numFmtCache = null;
    /**
     * Once set, the matching getter stops consulting the differential data and the sheet index
     * until getDigitPolicy clears it.
     */
    private boolean borderDone = false;
    private boolean fontDone = false;
    private boolean fillDone = false;
    private boolean numFmtDone = false;
    /**
     * True when dispose and setBaseStyle must release baseStyle; setBaseStyle clears it because a
     * style passed in later is only borrowed.
     */
    private boolean ownsBase = false;

    /* Prepare reusable resolved-format state. */
    public CellFormat2(Sheet2 sheet, int row, int column, CellFormat3 baseStyle, boolean ownsBase) {
        this.sheet = sheet;
        this.row = row;
        this.column = column;
        this.baseStyle = baseStyle;
        // With ownsBase true the passed style is released later by this object; the caches start
        // empty, so the first read of each property resolves it.
        this.ownsBase = ownsBase;
        this.cellXf = null;
        this.borderCache = null;
        this.fontCache = null;
        this.fillCache = null;
        this.numFmtCache = null;
        this.fillDone = false;
        this.fontDone = false;
        this.borderDone = false;
        this.numFmtDone = false;
    }

    @Override
    public final void dispose() {
        // Releases the differential data and all four caches, but the base style only when owned,
        // so a borrowed base stays alive for whoever passed it in.
        if (cellXf != null) {
            cellXf.release();
            cellXf = null;
        }
        if (borderCache != null) {
            borderCache.release();
            borderCache = null;
        }
        if (fontCache != null) {
            fontCache.release();
            fontCache = null;
        }
        if (fillCache != null) {
            fillCache.release();
            fillCache = null;
        }
        if (numFmtCache != null) {
            numFmtCache.release();
            numFmtCache = null;
        }
        if (ownsBase && baseStyle != null) {
            baseStyle.release();
            baseStyle = null;
        }
    }

    /* Point the reusable direct-format cache at a new cell. */
    public final void ensureCellXf(CondFormatState resolver, int xf, int row, int column) {
        // The LazyCellFormat is reused by resetting it. Values cached for the previous cell stay
        // until getDigitPolicy runs, and this.row and this.column change only through setPosition.
        if (this.cellXf == null) {
            this.cellXf = new LazyCellFormat(resolver, xf, row, column);
        } else {
            this.cellXf.reset(xf, row, column);
        }
    }

    /** Clear every resolved style cache so the next read re-merges table and cell overrides. */
    public final void getDigitPolicy() {
        // Each cache is released and its Done flag cleared, while cellXf and baseStyle are kept,
        // so only the merge is redone on the next read.
        if (borderCache != null) {
            borderCache.release();
            borderCache = null;
        }
        borderDone = false;
        if (fontCache != null) {
            fontCache.release();
            fontCache = null;
        }
        fontDone = false;
        if (fillCache != null) {
            fillCache.release();
            fillCache = null;
        }
        fillDone = false;
        if (numFmtCache != null) {
            numFmtCache.release();
            numFmtCache = null;
        }
        numFmtDone = false;
    }

    /**
     * Rebases the format on what now styles its position: the own style of cell when there is a
     * cell there, else the style its row, column or book gives it.
     */
    public final void setCell(CellValue cell) {
        // With a cell present, its getOwner() style becomes the base; with null, the sheet's style
        // for the stored row and column is used, so setPosition must already reflect the current
        // cell.
        setBaseStyle((cell != null) ? cell.getOwner() : this.sheet.getCellStyle(this.row, this.column));
    }

    /** Swap the base resolved style and invalidate the merged caches. */
    public final void setBaseStyle(CellFormat3 baseStyle) {
        // The old base is released only when owned and actually replaced. getDigitPolicy runs even
        // when the style is unchanged, so passing the same base still forces a re-merge.
        if (baseStyle != this.baseStyle) {
            if (ownsBase && this.baseStyle != null) {
                this.baseStyle.release();
                this.baseStyle = null;
            }
            this.baseStyle = baseStyle;
            this.ownsBase = false;
        }
        getDigitPolicy();
    }

    @Override
    public final BorderSet3 getBorders() {
        // Differential sides are read only on the first call after a reset; later calls leave
        // every side null and flags 0, so they go straight to the cached or base borders.
        LazyCellFormat prefix = this.getPrefix();
        BorderSide3 top = null;
        BorderSide3 bottom = null;
        BorderSide3 left = null;
        BorderSide3 right = null;
        int flags = 0;
        if (!this.borderDone) {
            flags = prefix != null ? prefix.getFlags() : 0;
            if ((flags & CondFormatFontProperty._cffpt_top_border.mask) != 0) {
                top = prefix.getTopBorder();
            }
            if ((flags & CondFormatFontProperty._cffpt_bottom_border.mask) != 0) {
                bottom = prefix.getBottomBorder();
            }
            if ((flags & CondFormatFontProperty._cffpt_left_border.mask) != 0) {
                left = prefix.getLeftBorder();
            }
            if ((flags & CondFormatFontProperty._cffpt_right_border.mask) != 0) {
                right = prefix.getRightBorder();
            }
        }
        // Copies the base borders, or starts an empty set, replaces only the flagged sides and
        // freezes the result into borderCache, then releases the temporary BorderSet2. Example:
        // with only the top mask set, the base bottom, left and right sides are kept.
        if (top != null || bottom != null || left != null || right != null) {
            BorderSet3 existingBorder = this.baseStyle.getBorders();
            BorderSet2 border = existingBorder != null ? new BorderSet2(existingBorder) : new BorderSet2();
            if (top != null) {
                border.setTop(top);
            }
            if (bottom != null) {
                border.setBottom(bottom);
            }
            if (left != null) {
                border.setLeft(left);
            }
            if (right != null) {
                border.setRight(right);
            }
            this.borderCache = new BorderSet3(border);
            border.release();
        }
        BorderSet3 result;
        if (this.borderCache != null) {
            // The sheet index may substitute a border set for this position, given the merged
            // borders and the flags that produced them; a non-null answer replaces and releases
            // the merged set.
            if (!this.borderDone) {
                BorderSet3 replacement = this.sheet.index
                        .getBorderStyle(this.row, this.column, this.borderCache, flags);
                if (replacement != null) {
                    if (this.borderCache != null) {
                        this.borderCache.release();
                        this.borderCache = null;
                    }
                    this.borderCache = replacement;
                }
            }
            result = this.borderCache;
        } else {
            // Without differential sides the index is asked with the base borders and zero flags;
            // a null answer leaves the base borders as the result.
            if (!this.borderDone) {
                this.borderCache = this.sheet.index.getBorderStyle(this.row, this.column,
                                                                   this.baseStyle.getBorders(), 0);
            }
            result = this.borderCache != null ? this.borderCache : this.baseStyle.getBorders();
        }
        // Marking done after both branches means a null index answer is not retried until
        // getDigitPolicy runs.
        if (!this.borderDone) {
            this.borderDone = true;
        }
        return result;
    }

    /**
     * Adds a mask for each font property of target that differs from reference. With no reference,
     * it adds a mask for each property set away from plain text: bold, italic or strikeout true,
     * underline not _ut_none, or color not 255. Masks are ORed into the incoming flags. target
     * must be non-null. Example: target bold and italic against a reference that is only italic
     * adds just the bold mask.
     */
    private static int mergeFontFlags(int flags, FontRecord4 target, FontRecord4 reference) {
        if (reference != null) {
            if (target.isBold() != reference.isBold()) {
                flags |= CondFormatFontProperty._cffpt_bold.mask;
            }
            if (target.isItalic() != reference.isItalic()) {
                flags |= CondFormatFontProperty._cffpt_italic.mask;
            }
            if (target.getUnderline() != reference.getUnderline()) {
                flags |= CondFormatFontProperty._cffpt_underline.mask;
            }
            if (target.isStrikeout() != reference.isStrikeout()) {
                flags |= CondFormatFontProperty._cffpt_strikethrough.mask;
            }
            if (target.getColor() != reference.getColor()) {
                flags |= CondFormatFontProperty._cffpt_text_color.mask;
            }
        } else {
            if (target.isBold()) {
                flags |= CondFormatFontProperty._cffpt_bold.mask;
            }
            if (target.isItalic()) {
                flags |= CondFormatFontProperty._cffpt_italic.mask;
            }
            if (target.getUnderline() != UnderlineType._ut_none) {
                flags |= CondFormatFontProperty._cffpt_underline.mask;
            }
            if (target.isStrikeout()) {
                flags |= CondFormatFontProperty._cffpt_strikethrough.mask;
            }
            if (target.getColor() != 255) {
                flags |= CondFormatFontProperty._cffpt_text_color.mask;
            }
        }
        return flags;
    }

    @Override
    public final FontRecord4 getFont() {
        LazyCellFormat prefix = this.getPrefix();
        boolean useDifferentialColor = false;
        int color = -256;
        boolean useDifferentialBold = false;
        boolean bold = false;
        boolean useDifferentialItalic = false;
        boolean italic = false;
        boolean useDifferentialUnderline = false;
        UnderlineType underline = UnderlineType._ut_none;
        boolean useDifferentialStrikethrough = false;
        boolean strikethrough = false;
        int flags = 0;
        if (!this.fontDone) {
            // Setting the flag before the work means the body runs at most once per reset.
            this.fontDone = true;
            flags = prefix != null ? prefix.getFlags() : 0;
            // Each flagged property is taken from the differential data and marked for overriding;
            // unflagged properties keep the base font's value.
            if ((flags & CondFormatFontProperty._cffpt_text_color.mask) != 0) {
                useDifferentialColor = true;
                color = prefix.getTextColor();
            }
            if ((flags & CondFormatFontProperty._cffpt_bold.mask) != 0) {
                useDifferentialBold = true;
                bold = prefix.isBold();
            }
            if ((flags & CondFormatFontProperty._cffpt_italic.mask) != 0) {
                useDifferentialItalic = true;
                italic = prefix.isItalic();
            }
            if ((flags & CondFormatFontProperty._cffpt_underline.mask) != 0) {
                useDifferentialUnderline = true;
                underline = prefix.getUnderline();
            }
            if ((flags & CondFormatFontProperty._cffpt_strikethrough.mask) != 0) {
                useDifferentialStrikethrough = true;
                strikethrough = prefix.isStrikethrough();
            }
            // Without a differential color, a number format may still color the text. The cell at
            // this position, looked up with column first, yields a code index through
            // getCodeIndex. Any result other than the initial -256 becomes the color and adds the
            // text color flag.
            if ((flags & CondFormatFontProperty._cffpt_text_color.mask) == 0 && this.getNumberFormat() != null) {
                CellValue cell = this.sheet.findCell(this.column, this.row);
                if (cell != null) {
                    color = this.getCodeIndex(cell);
                }
                if (color != -256) {
                    useDifferentialColor = true;
                    flags |= CondFormatFontProperty._cffpt_text_color.mask;
                }
            }
            // Copies the base font, or a default spec when there is none, applies only the chosen
            // overrides and freezes the result into fontCache.
            if (useDifferentialColor || useDifferentialBold || useDifferentialItalic || useDifferentialUnderline
                    || useDifferentialStrikethrough) {
                FontRecord4 font = this.baseStyle.getFont();
                TextRunProperties fontSpec = font != null ? new TextRunProperties(font) : new TextRunProperties();
                if (useDifferentialColor) {
                    fontSpec.setColorIndex(color);
                }
                if (useDifferentialBold) {
                    fontSpec.setBold(bold);
                }
                if (useDifferentialItalic) {
                    fontSpec.setItalic(italic);
                }
                if (useDifferentialUnderline) {
                    fontSpec.setUnderlineType(underline);
                }
                if (useDifferentialStrikethrough) {
                    fontSpec.setUnderline(strikethrough);
                }
                this.fontCache = new FontRecord4(fontSpec);
                fontSpec.release();
            }
            // The flags sent to the sheet index also mark properties in which the base font, and
            // then the font of the table style found by the base style's parent id, differ from
            // the secondary style's font, or from plain defaults when there is none. baseFont must
            // be non-null here because mergeFontFlags dereferences it.
            FontRecord4 baseFont = this.baseStyle.getFont();
            FontRecord4 alternateBaseFont = null;
            CellFormat3 alternateBaseStyle = this.sheet.workbook.resolveSecondaryFont();
            if (alternateBaseStyle != null) {
                alternateBaseFont = alternateBaseStyle.getFont();
            }
            flags = mergeFontFlags(flags, baseFont, alternateBaseFont);
            CellFormat3 tableStyle =
                    this.sheet.workbook.getKeyedAt(this.baseStyle.getParentId());
            FontRecord4 tableFont = null;
            if (tableStyle != null) {
                tableFont = tableStyle.getFont();
            }
            if (tableFont != null) {
                flags = mergeFontFlags(flags, tableFont, alternateBaseFont);
            }
            FontRecord4 effectiveBase =
                    this.fontCache != null ? this.fontCache : baseFont;
            // The index may return a replacement font for this position, given the current font
            // and flags; if so, it replaces and releases any merged font.
            FontRecord4 replacementFont = this.sheet.index
                    .getTextStyle(this.row, this.column, effectiveBase, flags);
            if (replacementFont != null) {
                if (this.fontCache != null) {
                    this.fontCache.release();
                    this.fontCache = null;
                }
                this.fontCache = replacementFont;
            }
        }
        return this.fontCache != null ? this.fontCache : this.baseStyle.getFont();
    }

    @Override
    public final NumberFormat6 getNumberFormat() {
        LazyCellFormat prefix = this.getPrefix();
        // Only the number format code flag overrides: the base format is copied, or a default spec
        // is used, and its custom code is taken from the differential data. No sheet index lookup
        // happens, so without the flag the base format is returned.
        if (!this.numFmtDone) {
            this.numFmtDone = true;
            int flags = prefix != null ? prefix.getFlags() : 0;
            if ((flags & CondFormatFontProperty._cffpt_number_format_code.mask) != 0) {
                NumberFormat6 baseNumFmt = this.baseStyle.getNumberFormat();
                NumberFormatSpec fmt = baseNumFmt != null ? new NumberFormatSpec(baseNumFmt)
                        : new NumberFormatSpec();
                fmt.setCustom(prefix.getNumberFormat());
                this.numFmtCache = new NumberFormat6(fmt);
                fmt.release();
            }
        }
        NumberFormat6 result;
        if (this.numFmtCache != null) {
            result = this.numFmtCache;
        } else {
            result = this.baseStyle.getNumberFormat();
        }
        return result;
    }

    @Override
    public final AlignmentFormat getAlignment() {
        // Alignment and protection have no overrides and are read from the base style on every
        // call.
        return this.baseStyle.getAlignment();
    }

    @Override
    public final ToggleState getProtection() {
        return this.baseStyle.getProtection();
    }

    @Override
    public final ValueStyle getFill() {
        LazyCellFormat cellXf = this.getPrefix();
        boolean bg = false;
        int bgColor = -256;
        boolean pattern = false;
        GradientFill2 patternFill = null;
        int flags = 0;
        // The background color and gradient flags each switch on an override; with only the
        // gradient flag, bgColor stays -256 and the fill carries just the pattern.
        if (!this.fillDone) {
            flags = cellXf != null ? cellXf.getFlags() : 0;
            if ((flags & CondFormatFontProperty._cffpt_background_color.mask) != 0) {
                bg = true;
                bgColor = cellXf.getBackgroundColor();
            }
            if ((flags & CondFormatFontProperty._cffpt_background_gradient.mask) != 0) {
                pattern = true;
                patternFill = cellXf.getPatternFill();
            }
            if (bg || pattern) {
                this.fillCache = new ValueStyle(bgColor, patternFill, null);
            }
        }
        ValueStyle result;
        if (this.fillCache != null) {
            result = this.fillCache;
        } else {
            // Without overrides, the code decides whether the base fill counts as the default
            // fill; in that case the sheet index may supply a fill for this position.
            result = this.baseStyle.getFill();
            boolean isWhite = false;
            CellFormat3 alternateBase = this.sheet.workbook.resolveSecondaryFont();
            CellFormat3 tableStyle =
                    this.sheet.workbook.getKeyedAt(this.baseStyle.getParentId());
            ValueStyle whiteFill = null;
            ValueStyle tableFillStyle = null;
            if (alternateBase != null) {
                whiteFill = alternateBase.getFill();
            }
            if (tableStyle != null) {
                tableFillStyle = tableStyle.getFill();
            }
            // The base fill counts as default when it is null, or when it matches the secondary
            // style's fill (equal gradients, or no gradients and equal indexes). With no secondary
            // style, it counts as default when it has index -256 and no gradient.
            if (result == null) {
                isWhite = true;
            } else {
                int resultFillIndex = result.getIndex4();
                GradientFill2 resultFillGradient = result.getFill();
                if (whiteFill != null) {
                    int altFillIndex = whiteFill.getIndex4();
                    GradientFill2 altFillGradient = whiteFill.getFill();
                    if ((resultFillGradient != null && altFillGradient != null
                            && resultFillGradient.equalsGradient(altFillGradient))
                            || (resultFillGradient == null && altFillGradient == null
                                    && resultFillIndex == altFillIndex)) {
                        isWhite = true;
                    }
                } else if (resultFillIndex == -256 && resultFillGradient == null) {
                    isWhite = true;
                }
                // A table style fill that differs from the secondary fill cancels the default
                // status, and so does one that is not index -256 without a gradient when there is
                // no secondary style. Example: the base index equals the secondary index but the
                // table fill index differs, so isWhite ends false and the base fill is returned.
                if (tableFillStyle != null) {
                    int tableFillIndex = tableFillStyle.getIndex4();
                    GradientFill2 tableFillGradient = tableFillStyle.getFill();
                    if (whiteFill != null) {
                        int altFillIndex = whiteFill.getIndex4();
                        GradientFill2 altFillGradient = whiteFill.getFill();
                        if (tableFillIndex != altFillIndex || (tableFillGradient != null
                                && !tableFillGradient.equalsGradient(altFillGradient))
                                || (tableFillGradient == null && altFillGradient != null)) {
                            isWhite = false;
                        }
                    } else if (tableFillIndex != -256 || tableFillGradient != null) {
                        isWhite = false;
                    }
                }
            }
            // The index is queried only on the first call after a reset; a later call with no
            // cache repeats the checks above but returns the base fill.
            if (isWhite) {
                if (!this.fillDone) {
                    this.fillCache = this.sheet.index.getCellFill(this.row, this.column);
                }
                if (this.fillCache != null) {
                    result = this.fillCache;
                }
            }
        }
        if (!this.fillDone) {
            this.fillDone = true;
        }
        return result;
    }

    @Override
    public final boolean isProtectedFrom(IconSetHolder iconSet, IntHolder myColor) {
        boolean isIcon = false;
        LazyCellFormat cellXf = this.getPrefix();
        // With the icon set flag, the icon set type and index are written into the caller's
        // holders and true is returned; otherwise the holders are left untouched.
        if (cellXf != null && (cellXf.getFlags() & CondFormatFontProperty._cffpt_iconset.mask) != 0) {
            iconSet.iconSet = cellXf.getIconSetType();
            myColor.value = cellXf.getIconSetIndex();
            isIcon = true;
        }
        return isIcon;
    }

    @Override
    public final SelectionSpec getLink(DoubleHolder myColor) {
        LazyCellFormat cellXf = this.getPrefix();
        SelectionSpec dataBar = null;
        // Returns the data bar only when its flag is set. The bar width goes into myColor only
        // when that holder is non-null.
        if (cellXf != null && (cellXf.getFlags() & CondFormatFontProperty._cffpt_databar.mask) != 0) {
            dataBar = cellXf.getDataBar();
            if (myColor != null) {
                myColor.value = cellXf.getDataBarWidth();
            }
        }
        return dataBar;
    }

    @Override
    public final boolean isEditable() {
        // Defaults to true with no differential data; otherwise the show-value setting decides.
        boolean result = true;
        LazyCellFormat cellXf = this.getPrefix();
        if (cellXf != null) {
            result = cellXf.isShowValue();
        }
        return result;
    }

    @Override
    public final boolean isHidden() {
        // False unless the differential data asks for icon-only display.
        boolean isHidden2 = false;
        LazyCellFormat cellXf = this.getPrefix();
        if (cellXf != null) {
            isHidden2 = cellXf.isIconOnly();
        }
        return isHidden2;
    }

    @Override
    public final boolean isVisibleCell() {
        // False with no differential data, else whether that data has a border.
        boolean result = false;
        LazyCellFormat cellXf = this.getPrefix();
        if (cellXf != null) {
            result = cellXf.hasBorder();
        }
        return result;
    }

    /* Flush direct-format data that does not belong to the current sheet. */
    private LazyCellFormat getPrefix() {
        // Differential data from another sheet is discarded together with every merged cache, so
        // the getters stop applying overrides until ensureCellXf supplies new data.
        if (this.cellXf != null && !this.cellXf.isSameSheet()) {
            this.getDigitPolicy();
            if (this.cellXf != null) {
                this.cellXf.release();
                this.cellXf = null;
            }
        }
        return this.cellXf;
    }

    /* Update the current cell location. */
    public final void setPosition(int row, int column) {
        // Only the stored position changes; caches and the base style are kept, so call setCell or
        // setBaseStyle to re-resolve for the new cell.
        this.row = row;
        this.column = column;
    }

    /* Return value as formatted text according to this style's number format. */
    public final TextBuffer3 formatNumber(TextRunState context, double value, boolean allowOverflow) {
        // Formats as a number with no date category; formatValue turns that invalid category into
        // general when no number format applies.
        return this.formatValue(context, CellType._ct_number, value, null,
                NumberFormatCategory._dt_invalid, null, allowOverflow);
    }

    @SuppressWarnings("unused")
    private TextBuffer3 formatValue(TextRunState context, CellType type, double value, TextBuffer3 strValue,
            NumberFormatCategory dateType, TextBuffer3 separators, boolean fillMoreCols) {
        NumberFormat6 numFmt;
        TextBuffer3 result;
        // The resolved number format, differential or base, does the formatting when present;
        // otherwise the static formatter runs, with the general category when none was given.
        if ((numFmt = this.getNumberFormat()) != null) {
            result = numFmt.format(context, type, value, dateType,
                    fillMoreCols);
        } else {
            if (dateType == NumberFormatCategory._dt_invalid) {
                dateType = NumberFormatCategory._dt_general;
            }
            result = NumberFormat6.formatValue(context, type,
                                                            value, null, dateType, 2, false, true, false,
                                                            CurrencyType.currency_locale_specific, null,
                                                            fillMoreCols, null, null);
        }
        return result;
    }

    /* Format a value by this style's number format; if no number format applies to it, just return a copy of value. */
    public final TextBuffer3 formatWith(TextRunState context, TextBuffer3 value) {
        TextBuffer3 result;
        NumberFormat6 numFmt;
        // With no number format, the text is copied rather than returned as is, so the caller gets
        // its own buffer; null input gives null.
        if ((numFmt = this.getNumberFormat()) != null) {
            result = numFmt.formatText(context, value);
        } else {
            result = value == null ? null : (TextBuffer3) value.copy();
        }
        return result;
    }
}
