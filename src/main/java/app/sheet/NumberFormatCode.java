/*
 * Keeps a number format code with its parsed sections and picks a section to format numbers, text
 * or colours. rebuildSections splits the code, gives each section an implied operator from its
 * position, and stores one NumberFormatCondition per section. format, formatText and getColorIndex
 * then scan those sections in order. The constructor leaves the section list empty, so
 * setFormatCode or copy, which both call rebuildSections, must run before formatting finds any
 * section.
 */
package app.sheet;

public final class NumberFormatCode extends RefCountedObject
{
    /**
     * Owned reference to the code text, retained when set and released in dispose or when
     * replaced.
     */
    private TextBuffer3 formatCode;
    private ObjectList sections;
    
    public NumberFormatCode(final TextBuffer3 textBuffer3) {
        this.formatCode = null;
        this.sections = null;
        TextBuffer3 textBuffer4;
        if (textBuffer3 == null) {
            textBuffer4 = null;
        }
        else {
            textBuffer4 = (TextBuffer3)textBuffer3.retain();
        }
        this.formatCode = textBuffer4;
        // A new object has no sections, so format returns null and getColorIndex returns -256
        // until sections are built.
        this.sections = CurrencySymbols.newEmptyList();
    }
    
    @Override
    public final void dispose() {
        if (this.formatCode != null) {
            this.formatCode.release();
            this.formatCode = null;
        }
        CurrencySymbols.releaseAll(this.sections);
        if (this.sections != null) {
            this.sections.release();
            this.sections = null;
        }
    }
    
    public final NumberFormatCode copy() {
        final TextBuffer3 copyOrDefault = CurrencySymbols.copyOrDefault(this.formatCode, false, TriState._true);
        final NumberFormatCode numberFormatCode = new NumberFormatCode(copyOrDefault);
        // This local reference is dropped because the constructor has already retained the text
        // for itself.
        if (copyOrDefault != null) {
            copyOrDefault.release();
        }
        // The constructor builds no sections, so the copy parses its code again instead of sharing
        // these conditions.
        numberFormatCode.rebuildSections();
        return numberFormatCode;
    }
    
    public final void rebuildSections() {
        final ObjectList list = CurrencySymbols.newEmptyList();
        Bits.splitSections(this.formatCode, list);
        final int size = CurrencySymbols.sizeOf((NodeArray)list);
        // Operators by position: four sections get greater-than, less-than, none and text; three
        // get greater-than, less-than and none; two get greater-or-equal then none; a single
        // section gets none and so matches every number. Sections past the fourth also get none.
        for (int sizeOrZero = CurrencySymbols.sizeOrZero((NodeArray)list), i = 0; i < sizeOrZero; ++i) {
            final TextBuffer3 t = (TextBuffer3)CurrencySymbols.itemAtRaw(list, i);
            NumberFormatCondition2 operator = NumberFormatCondition2._nfo_none;
            if (i == 0 && size > 1) {
                operator = ((size > 2) ? NumberFormatCondition2._nfo_greater_than : NumberFormatCondition2._nfo_greater_than_or_equal);
            }
            else if (i == 1 && size > 2) {
                operator = NumberFormatCondition2._nfo_less_than;
            }
            else if (i == 3) {
                operator = NumberFormatCondition2._nfo_text;
            }
            CurrencySymbols.addItem(this.sections, Bits.parseSection(t, operator), false);
        }
        CurrencySymbols.releaseAll(list);
        if (list != null) {
            list.release();
        }
    }
    
    public final void setFormatCode(final TextBuffer3 formatCode) {
        CurrencySymbols.releaseAll(this.sections);
        // Checking identity first means that setting the same text again never releases its only
        // reference before it can be retained.
        if (formatCode != this.formatCode) {
            if (this.formatCode != null) {
                this.formatCode.release();
                this.formatCode = null;
            }
            TextBuffer3 retain = formatCode;
            if (formatCode != null) {
                retain = (TextBuffer3)formatCode.retain();
            }
            this.formatCode = retain;
        }
        this.rebuildSections();
    }
    
    /**
     * Uses the first section whose condition matches n. A General pattern gives scientific output;
     * any other pattern goes through formatNumberWithPattern, whose last argument is false only
     * for the second section. Returns null when no section matches and no text section is reached
     * first.
     */
    public final TextBuffer3 format(final double n, final TextRunState textRunState, final boolean b) {
        TextBuffer3 t = null;
        for (int sizeOrZero = CurrencySymbols.sizeOrZero((NodeArray)this.sections), i = 0; i < sizeOrZero; ++i) {
            final NumberFormatCondition numberFormatCondition = (NumberFormatCondition)CurrencySymbols.itemAtRaw(this.sections, i);
            if (numberFormatCondition.matches(n)) {
                if (CurrencySymbols.isSameTextAsString(numberFormatCondition.getFormat(), "General")) {
                    t = FormulaHelpers.formatScientific(n);
                    break;
                }
                t = FormulaHelpers.formatNumberWithPattern(n, numberFormatCondition.getFormat(), b, null, textRunState, i != 1);
                break;
            }
            else {
                // Text sections never match, so one is used only when the scan reaches it before
                // any matching section; in a four-section code the third section matches every
                // number, so the fourth is not reached here.
                if (numberFormatCondition.getOperator() != NumberFormatCondition2._nfo_text) {
                    continue;
                }
                if (CurrencySymbols.isSameTextAsString(numberFormatCondition.getFormat(), "General")) {
                    t = FormulaHelpers.formatScientific(n);
                    break;
                }
                final ObjectHolder4 attrHolder = new ObjectHolder4(CurrencySymbols.newEmptyBuilder());
                // Nonzero values at or beyond ±1e11, or smaller in size than 1e-9, are written in
                // exponent form. For example, 2.5e12 takes the exponent branch, while 1234.5 and 0
                // are written plainly.
                if (n != 0.0 && (n <= -1.0E11 || n >= 1.0E11 || (n > -1.0E-9 && n < 1.0E-9))) {
                    CurrencySymbols.appendExponent((MutableText)attrHolder.value, n, -5);
                }
                else {
                    CurrencySymbols.appendDouble((MutableText)attrHolder.value, n);
                }
                // The plain text is only input to the pattern, so it is released once
                // formatTextWithPattern returns.
                final TextBuffer3 t2 = (TextBuffer3)attrHolder.detach();
                t = FormulaHelpers.formatTextWithPattern(t2, numberFormatCondition.getFormat(), textRunState);
                if (t2 != null) {
                    t2.release();
                }
                break;
            }
        }
        return t;
    }
    
    /**
     * The text section is section 3 when exactly four sections exist, otherwise the first section
     * with the text operator. With no such section, or with a General pattern, the input itself is
     * returned with an extra reference that the caller must release.
     */
    public final TextBuffer3 formatText(final TextRunState textRunState, final TextBuffer3 textBuffer3) {
        NumberFormatCondition section = null;
        if (CurrencySymbols.sizeOf((NodeArray)this.sections) == 4) {
            section = this.getSection(3);
        }
        if (section == null) {
            for (int sizeOrZero = CurrencySymbols.sizeOrZero((NodeArray)this.sections), i = 0; i < sizeOrZero; ++i) {
                final NumberFormatCondition numberFormatCondition = (NumberFormatCondition)CurrencySymbols.itemAtRaw(this.sections, i);
                if (numberFormatCondition.getOperator() == NumberFormatCondition2._nfo_text) {
                    section = numberFormatCondition;
                    break;
                }
            }
        }
        if (section != null) {
            if (CurrencySymbols.isSameTextAsString(section.getFormat(), "General")) {
                TextBuffer3 retain;
                if (textBuffer3 == null) {
                    retain = null;
                }
                else {
                    retain = (TextBuffer3)textBuffer3.retain();
                }
                return retain;
            }
            return FormulaHelpers.formatTextWithPattern(textBuffer3, section.getFormat(), textRunState);
        }
        else {
            TextBuffer3 retain2;
            if (textBuffer3 == null) {
                retain2 = null;
            }
            else {
                retain2 = (TextBuffer3)textBuffer3.retain();
            }
            return retain2;
        }
    }
    
    public final int getColorIndex(final CellValue cellValue) {
        // Stays -256 when no section supplies a colour: for text in a code without exactly four
        // sections, for values that are neither text nor number, and for numbers that no section
        // matches.
        int n = -256;
        final CellType valueType = cellValue.getValueType();
        if (valueType == CellType._ct_text) {
            if (CurrencySymbols.sizeOf((NodeArray)this.sections) == 4) {
                n = this.getSection(3).getColorIndex();
            }
        }
        else if (valueType == CellType._ct_number) {
            final ErrorOperand errorOperand = new ErrorOperand();
            // Only the value is used; the error operand exists just for this call and is released
            // afterwards.
            final double double1 = cellValue.getDouble(errorOperand);
            for (int sizeOrZero = CurrencySymbols.sizeOrZero((NodeArray)this.sections), i = 0; i < sizeOrZero; ++i) {
                final NumberFormatCondition numberFormatCondition = (NumberFormatCondition)CurrencySymbols.itemAtRaw(this.sections, i);
                if (numberFormatCondition.matches(double1)) {
                    n = numberFormatCondition.getColorIndex();
                    break;
                }
            }
            errorOperand.release();
        }
        return n;
    }
    
    public final int getSectionCount() {
        return CurrencySymbols.sizeOf((NodeArray)this.sections);
    }
    
    public final NumberFormatCondition getSection(final int n) {
        return (NumberFormatCondition)CurrencySymbols.itemAtRaw(this.sections, n);
    }
    
    /**
     * Returns the stored reference without retaining it, so a caller that keeps it must retain it.
     */
    public final TextBuffer3 getFormatCode() {
        return this.formatCode;
    }
    
    public final boolean equalsFormat(final NumberFormatCode numberFormatCode) {
        return CurrencySymbols.isSameText(this.formatCode, numberFormatCode.formatCode);
    }
}
