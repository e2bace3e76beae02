/*
 * Maps list numbering styles and bullet types to label text, and builds the two default nine-level
 * list tables used for slides. formatNumber and parenthesizedNumber pick a private formatter for
 * each enum value (alphabetic, roman, circled, zero-padded, symbol cycles, hex). Any style without
 * a formatter falls back to the same decimal text as the plain decimal style. The bullet and
 * number tables are built on the first call, cached in static fields and handed out with an extra
 * reference taken each time, so the caller owns and must release what it gets back.
 * applyDefaultLists uses both getters and releases its references after passing them to the slide.
 */
package app.sheet;

/**
 * Holds only static members; the class is never instantiated here, and its state is the two cached
 * list tables.
 */
public final class ListDefaults extends RefCountedObject
{
    /**
     * Cached bullet list table, null until the first defaultBulletList call; the field holds one
     * reference of its own, which is never released here.
     */
    private static ReferenceHolder2 bulletTemplate = null;
    /**
     * Cached numbered list table, filled on the first defaultNumberList call and then shared by
     * every later caller.
     */
    private static ReferenceHolder2 numberTemplate = null;

    /**
     * Returns a fresh text token naming the section break kind. Any break type not listed,
     * including ones added to the enum later, maps to the continuous token.
     */
    public static TextBuffer3 sectionBreakNumbering(final SectionBreakType sectionBreak) {
        return switch (sectionBreak) {
            case _sbt_new_page -> new TextBuffer3("nextPage");
            case _sbt_even_page -> new TextBuffer3("evenPage");
            case _sbt_odd_page -> new TextBuffer3("oddPage");
            case _sbt_new_column -> new TextBuffer3("nextColumn");
            default -> new TextBuffer3("continuous");
        };
    }

    /**
     * Produces the label text for one list item number in the given style, such as 4 giving iv in
     * lower roman or d in lower letter. Bullet and none styles give the empty text from
     * CurrencySymbols, since their marker comes from the level format rather than the number.
     */
    public static TextBuffer3 formatNumber(final NumberingStyle2 style, final int number) {
        TextBuffer3 result = null;
        switch (style) {
            case _dlt_bullet: {
                result = CurrencySymbols.getEmptyString();
                break;
            }
            case _dlt_none: {
                result = CurrencySymbols.getEmptyString();
                break;
            }
            case _dlt_decimal: {
                final int value = number;
                result = CurrencySymbols.formatIntPair(number, 0);
                break;
            }
            case _dlt_lowerRoman: {
                result = lowerRoman(number);
                break;
            }
            case _dlt_upperRoman: {
                result = upperRoman(number);
                break;
            }
            case _dlt_lowerLetter: {
                result = lowerAlpha(number);
                break;
            }
            case _dlt_upperLetter: {
                result = upperAlpha(number);
                break;
            }
            // Each style that sets result to null here, like any enum value caught by the default
            // branch, is rendered by the decimal fallback after the switch.
            case _dlt_ordinal: {
                result = null;
                break;
            }
            case _dlt_ordinalText: {
                result = null;
                break;
            }
            case _dlt_cardinalText: {
                result = null;
                break;
            }
            case _dlt_hebrew1: {
                result = null;
                break;
            }
            case _dlt_arabicAlpha: {
                result = null;
                break;
            }
            case _dlt_hebrew2: {
                result = null;
                break;
            }
            case _dlt_arabicAbjad: {
                result = null;
                break;
            }
            case _dlt_hindiVowels: {
                result = null;
                break;
            }
            case _dlt_hindiConsonants: {
                result = null;
                break;
            }
            case _dlt_hindiNumbers: {
                result = null;
                break;
            }
            case _dlt_hindiCounting: {
                result = null;
                break;
            }
            case _dlt_thaiLetters: {
                result = null;
                break;
            }
            case _dlt_thaiNumbers: {
                result = null;
                break;
            }
            case _dlt_thaiCounting: {
                result = null;
                break;
            }
            case _dlt_vietnameseCounting: {
                result = null;
                break;
            }
            case _dlt_numberInDash: {
                result = numberInDash(number);
                break;
            }
            case _dlt_japaneseCounting: {
                result = null;
                break;
            }
            case _dlt_japaneseLegal: {
                result = null;
                break;
            }
            case _dlt_chineseCounting: {
                result = null;
                break;
            }
            case _dlt_chineseCountingThousand: {
                result = null;
                break;
            }
            case _dlt_koreanLegal: {
                result = null;
                break;
            }
            case _dlt_koreanCounting: {
                result = null;
                break;
            }
            case _dlt_taiwaneseCounting: {
                result = null;
                break;
            }
            case _dlt_chineseLegalSimplified: {
                result = null;
                break;
            }
            case _dlt_taiwaneseCountingThousand: {
                result = null;
                break;
            }
            case _dlt_taiwaneseDigital: {
                result = null;
                break;
            }
            case _dlt_iroha: {
                result = null;
                break;
            }
            case _dlt_irohaFullWidth: {
                result = null;
                break;
            }
            case _dlt_aiueo: {
                result = null;
                break;
            }
            case _dlt_aiueoFullWidth: {
                result = null;
                break;
            }
            // digitsFromBase offsets each digit from the given zero character, so the half-width
            // and full-width decimal styles differ only in that base character.
            case _dlt_decimalHalfWidth: {
                final int value = number;
                result = digitsFromBase(number, '0');
                break;
            }
            case _dlt_decimalEnclosedCircle: {
                final int value = number;
                result = circledNumber(number, '\u2460');
                break;
            }
            case _dlt_decimalFullWidth: {
                final int value = number;
                result = digitsFromBase(number, '\uff10');
                break;
            }
            // Uses the same circled base as the plain enclosed-circle style, so both styles give
            // identical output for 1 to 20.
            case _dlt_decimalEnclosedCircleChinese: {
                final int value = number;
                result = circledNumber(number, '\u2460');
                break;
            }
            case _dlt_ideographEnclosedCircle: {
                result = null;
                break;
            }
            case _dlt_ideographTraditional: {
                result = null;
                break;
            }
            case _dlt_ideographLegalTraditional: {
                result = null;
                break;
            }
            case _dlt_ideographZodiac: {
                result = null;
                break;
            }
            case _dlt_ideographZodiacTraditional: {
                result = null;
                break;
            }
            case _dlt_koreanDigital: {
                result = null;
                break;
            }
            case _dlt_koreanDigital2: {
                result = null;
                break;
            }
            // For numbers up to 20 the circled helper adds the number to the base glyph minus one,
            // so these styles share the code but start from different base characters.
            case _dlt_decimalEnclosedFullstop: {
                final int value = number;
                result = circledNumber(number, '\u2488');
                break;
            }
            case _dlt_decimalEnclosedParen: {
                final int value = number;
                result = circledNumber(number, '\u2474');
                break;
            }
            case _dlt_russianLower: {
                result = null;
                break;
            }
            case _dlt_russianUpper: {
                result = null;
                break;
            }
            case _dlt_hex: {
                result = hexadecimal(number);
                break;
            }
            case _dlt_dollarText: {
                result = null;
                break;
            }
            case _dlt_custom: {
                result = null;
                break;
            }
            // Cycles through four footnote-style symbols; past the fourth, the symbol repeats, so
            // 5 gives two asterisks and 6 gives two daggers.
            case _dlt_chicago: {
                result = symbolSequence(number);
                break;
            }
            case _dlt_chosung: {
                result = null;
                break;
            }
            case _dlt_ganada: {
                result = null;
                break;
            }
            case _dlt_bahtText: {
                result = null;
                break;
            }
            // Width 1 pads to at least two digits: 5 becomes 05 while 10 stays 10, because
            // zeroPadded keeps prepending while the length is at most the width.
            case _dlt_decimalZero: {
                final int value = number;
                result = zeroPadded(number, 1);
                break;
            }
            case _dlt_ideographDigital: {
                result = null;
                break;
            }
            case _dlt_japaneseDigitalTenThousand: {
                result = null;
                break;
            }
            case _dlt_decimalFullWidth2: {
                final int value = number;
                result = digitsFromBase(number, '\uff10');
                break;
            }
            // Widths 2, 3 and 4 give minimum lengths of three, four and five digits, so 7 becomes
            // 007, 0007 and 00007 in these three cases.
            case _dlt_custom_001: {
                result = zeroPadded(number, 2);
                break;
            }
            case _dlt_custom_0001: {
                result = zeroPadded(number, 3);
                break;
            }
            case _dlt_custom_00001: {
                result = zeroPadded(number, 4);
                break;
            }
            default:
                break;
        }
        // Decimal fallback for every style that produced no text, so callers always get a non-null
        // label from this method.
        if (result == null) {
            final int value = number;
            result = CurrencySymbols.formatIntPair(number, 0);
        }
        return result;
    }

    /**
     * Builds a list label for a bullet type, wrapping the number text in an optional leading
     * character and an optional trailing character. leftParen and rightParen hold char codes, 40
     * for an opening parenthesis, 41 for a closing one and 46 for a period, and zero means no
     * character on that side.
     */
    public static TextBuffer3 parenthesizedNumber(final BulletType type, final int number) {
        TextBuffer3 inner = null;
        int leftParen = 0;
        int rightParen = 0;
        switch (type) {
            case _plt_alphaLcParenBoth: {
                leftParen = 40;
                inner = lowerAlpha(number);
                rightParen = 41;
                break;
            }
            case _plt_alphaUcParenBoth: {
                leftParen = 40;
                inner = upperAlpha(number);
                rightParen = 41;
                break;
            }
            case _plt_alphaLcParenR: {
                inner = lowerAlpha(number);
                rightParen = 41;
                break;
            }
            case _plt_alphaUcParenR: {
                inner = upperAlpha(number);
                rightParen = 41;
                break;
            }
            case _plt_alphaLcPeriod: {
                inner = lowerAlpha(number);
                rightParen = 46;
                break;
            }
            case _plt_alphaUcPeriod: {
                inner = upperAlpha(number);
                rightParen = 46;
                break;
            }
            case _plt_arabicParenBoth: {
                leftParen = 40;
                final int value = number;
                inner = CurrencySymbols.formatIntPair(number, 0);
                rightParen = 41;
                break;
            }
            case _plt_arabicParenR: {
                final int value = number;
                inner = CurrencySymbols.formatIntPair(number, 0);
                rightParen = 41;
                break;
            }
            case _plt_arabicPeriod: {
                final int value = number;
                inner = CurrencySymbols.formatIntPair(number, 0);
                rightParen = 46;
                break;
            }
            case _plt_arabicPlain: {
                final int value = number;
                inner = CurrencySymbols.formatIntPair(number, 0);
                break;
            }
            case _plt_romanLcParenBoth: {
                leftParen = 40;
                inner = lowerRoman(number);
                rightParen = 41;
                break;
            }
            case _plt_romanUcParenBoth: {
                leftParen = 40;
                inner = upperRoman(number);
                rightParen = 41;
                break;
            }
            case _plt_romanLcParenR: {
                inner = lowerRoman(number);
                rightParen = 41;
                break;
            }
            case _plt_romanUcParenR: {
                inner = upperRoman(number);
                rightParen = 41;
                break;
            }
            case _plt_romanLcPeriod: {
                inner = lowerRoman(number);
                rightParen = 46;
                break;
            }
            case _plt_romanUcPeriod: {
                inner = upperRoman(number);
                rightParen = 46;
                break;
            }
            // Same circled-number rule as in formatNumber: one glyph for 1 to 20, decimal text
            // above that.
            case _plt_circleNumDbPlain: {
                final int value = number;
                inner = circledNumber(number, '\u2460');
                break;
            }
            // Takes the single char found by adding a fixed offset to the number. These two cases
            // never fall back to decimal, whatever the number.
            case _plt_circleNumWdBlackPlain: {
                inner = CurrencySymbols.charToString((char)(number + 139));
                break;
            }
            case _plt_circleNumWdWhitePlain: {
                inner = CurrencySymbols.charToString((char)(number + 128));
                break;
            }
            case _plt_arabicDbPeriod: {
                final int value = number;
                inner = CurrencySymbols.formatIntPair(number, 0);
                rightParen = 46;
                break;
            }
            case _plt_arabicDbPlain: {
                final int value = number;
                inner = CurrencySymbols.formatIntPair(number, 0);
                break;
            }
            case _plt_arabic1Minus: {
                final int value = number;
                inner = CurrencySymbols.formatIntPair(number, 0);
                rightParen = 41;
                break;
            }
            case _plt_arabic2Minus: {
                final int value = number;
                inner = CurrencySymbols.formatIntPair(number, 0);
                break;
            }
            default:
                break;
        }
        // A wrapper is built only when at least one surrounding character was chosen; otherwise
        // inner is returned as produced, saving a copy.
        if (leftParen != 0 || rightParen != 0) {
            final TextBuilder buffer = new TextBuilder();
            if (leftParen != 0) {
                buffer.appendChar((char)leftParen);
            }
            // The inner text is copied into the builder and then released, because the wrapped
            // result replaces it as the returned value.
            buffer.appendText(inner);
            if (inner != null) {
                inner.release();
            }
            if (rightParen != 0) {
                buffer.appendChar((char)rightParen);
            }
            // toText yields the finished label, and the builder is released after it, so only the
            // returned text survives.
            inner = buffer.toText();
            buffer.release();
        }
        // Covers bullet types that reach the default branch with neither a char nor an inner text
        // set, giving them plain decimal text.
        if (inner == null) {
            final int value = number;
            inner = CurrencySymbols.formatIntPair(number, 0);
        }
        return inner;
    }

    private static TextBuffer3 circledNumber(final int number, final char base) {
        if (number <= 20) {
            return CurrencySymbols.charToString((char)(base + number - 1));
        }
        final int value = number;
        return CurrencySymbols.formatIntPair(number, 0);
    }

    private static TextBuffer3 digitsFromBase(int number, final char zero) {
        final MutableText buffer = CurrencySymbols.newEmptyBuilder();
        while (number > 0) {
            CurrencySymbols.appendCharNonNull(buffer, (char)(zero + number % 10));
            number /= 10;
        }
        return buffer;
    }

    /**
     * Builds a fresh 26-letter table on every call and hands it to alphabetSequence, so 1 gives a,
     * 26 gives z and 27 gives aa.
     */
    private static TextBuffer3 lowerAlpha(final int number) {
        final char[] alphabet = new char[26];
        fillAlphabet('a', 26, alphabet, 0);
        return alphabetSequence(alphabet, 26, number);
    }

    private static TextBuffer3 upperAlpha(final int number) {
        final char[] alphabet = new char[26];
        fillAlphabet('A', 26, alphabet, 0);
        return alphabetSequence(alphabet, 26, number);
    }

    /**
     * Letters run from largest to smallest value in pairs of one-unit and five-unit letters per
     * decimal place. romanNumerals depends on that order when it passes the offsets 0, 2 and 4.
     */
    private static TextBuffer3 lowerRoman(final int number) {
        final char[] letters = { 'm', 'd', 'c', 'l', 'x', 'v', 'i' };
        return romanNumerals(number, letters);
    }

    private static TextBuffer3 upperRoman(final int number) {
        final char[] letters = { 'M', 'D', 'C', 'L', 'X', 'V', 'I' };
        return romanNumerals(number, letters);
    }

    /**
     * Emits one thousands letter per full thousand, then each lower decimal place through
     * appendRomanDigit. Each call returns the remainder below its unit. Trace of 1994: m, then 994
     * gives cm and leaves 94, 94 gives xc and leaves 4, and 4 gives iv, for mcmxciv.
     */
    private static TextBuffer3 romanNumerals(int number, final char[] letters) {
        final MutableText result = CurrencySymbols.newEmptyBuilder();
        while (number >= 1000) {
            CurrencySymbols.appendChar(result, letters[0]);
            number -= 1000;
        }
        // With offset 0, letters[offset] is the thousands letter, letters[offset + 1] the
        // five-hundreds letter and letters[offset + 2] the hundreds letter. Each later call shifts
        // that window down by two places.
        number = appendRomanDigit(number, 100, letters, 0, result);
        number = appendRomanDigit(number, 10, letters, 2, result);
        number = appendRomanDigit(number, 1, letters, 4, result);
        return result;
    }

    /**
     * Writes one decimal place of a roman numeral and returns what is left below unit. The 9 and 4
     * cases use the subtractive pairs, such as cm or iv. At most one of the 9, 5 and 4 branches
     * can fire, because after subtracting 9 or 5 units the remainder is below 4 units. The loop
     * then adds up to three single-unit letters.
     */
    private static int appendRomanDigit(int number, final int unit, final char[] letters, final int offset, MutableText buffer) {
        if (number >= unit * 9) {
            buffer = (buffer == null) ? new MutableText() : buffer;
            CurrencySymbols.appendChar(buffer, letters[offset + 2]);
            buffer = (buffer == null) ? new MutableText() : buffer;
            CurrencySymbols.appendChar(buffer, letters[offset]);
            number -= unit * 9;
        }
        if (number >= 5 * unit) {
            buffer = (buffer == null) ? new MutableText() : buffer;
            CurrencySymbols.appendChar(buffer, letters[offset + 1]);
            number -= 5 * unit;
        }
        if (number >= 4 * unit) {
            buffer = (buffer == null) ? new MutableText() : buffer;
            CurrencySymbols.appendChar(buffer, letters[offset + 2]);
            buffer = (buffer == null) ? new MutableText() : buffer;
            CurrencySymbols.appendChar(buffer, letters[offset + 1]);
            number -= 4 * unit;
        }
        while (number >= 1 * unit) {
            buffer = (buffer == null) ? new MutableText() : buffer;
            CurrencySymbols.appendChar(buffer, letters[offset + 2]);
            number -= 1 * unit;
        }
        return number;
    }

    private static void fillAlphabet(final char first, final int count, final char[] output, final int offset) {
        for (int i = 0; i < 26; ++i) {
            output[offset + i] = (char)(first + i);
        }
    }

    /**
     * Turns a one-based number into a repeated glyph. Each full pass over the cycle adds one more
     * copy of the same glyph. For 28 with 26 letters, one subtraction leaves 2 and cycle becomes
     * 2, giving bb. number must be at least 1, because it indexes alphabet[number - 1].
     */
    private static TextBuffer3 alphabetSequence(final char[] alphabet, final int cycleLength, int number) {
        final MutableText result = CurrencySymbols.newEmptyBuilder();
        int cycle = 1;
        while (number > cycleLength) {
            number -= cycleLength;
            ++cycle;
        }
        // The loop body is empty. The update clause appends the chosen glyph once for each count
        // of cycle, and the glyph is read only once before the loop.
        for (char glyph = alphabet[number - 1]; cycle-- > 0; CurrencySymbols.appendChar(result, glyph)) {}
        return result;
    }

    private static TextBuffer3 symbolSequence(final int number) {
        final char[] symbols = { '*', '\u2020', '\u2021', '\u00a7' };
        return alphabetSequence(symbols, 4, number);
    }

    /**
     * Pads the decimal text with leading zeros until it is longer than width, so the minimum
     * length is width + 1. For example, 42 with width 2 becomes 042.
     */
    private static TextBuffer3 zeroPadded(final int number, final int width) {
        final TextBuilder buffer = new TextBuilder();
        final int value = number;
        final TextBuffer3 text = CurrencySymbols.formatIntPair(number, 0);
        buffer.appendText(text);
        if (text != null) {
            text.release();
        }
        int length = buffer.getLength();
        if (length <= width) {
            while (length <= width) {
                buffer.prependChar('0');
                ++length;
            }
        }
        final TextBuffer3 result = buffer.toText();
        buffer.release();
        return result;
    }

    /**
     * Formats with an uppercase hex pattern, so 255 would read FF under printf rules.
     */
    private static TextBuffer3 hexadecimal(final int number) {
        return CurrencySymbols.formatInt(new TextBuffer3("%X"), number);
    }

    private static TextBuffer3 numberInDash(final int number) {
        final int value = number;
        final TextBuffer3 text = CurrencySymbols.formatIntPair(number, 0);
        final MutableText builder = CurrencySymbols.newBuilder(text, false);
        if (text != null) {
            text.release();
        }
        MutableText result = (builder == null) ? new MutableText() : builder;
        CurrencySymbols.appendCharNonNull(result, '-');
        result = (result == null) ? new MutableText() : result;
        CurrencySymbols.appendChar(result, '-');
        return result;
    }

    /**
     * Builds the nine-level bullet template on the first call and returns it with an extra
     * reference, which the caller must release. Levels indent by half a unit each, from 0.5 at
     * level 0 to 4.5 at level 8, with a hanging first line of -0.25. Fonts and bullet characters
     * rotate every three levels, so levels 0, 3 and 6 share one font and glyph, and so do 1, 4, 7
     * and 2, 5, 8.
     */
    public static ReferenceHolder2 defaultBulletList() {
        if (ListDefaults.bulletTemplate == null) {
            final ListLevelTable list = new ListLevelTable(false, true);
            final TextBuffer3 symbolFont = new TextBuffer3("Symbol");
            final TextBuffer3 courierFont = new TextBuffer3("Courier New");
            final TextBuffer3 wingdingsFont = new TextBuffer3("Wingdings");
            final TextBuffer3 bulletChar1 = new TextBuffer3("\uf0b7");
            final TextBuffer3 bulletChar2 = new TextBuffer3("o");
            final TextBuffer3 bulletChar3 = new TextBuffer3("\uf0a7");
            for (int i = 0; i < 9; ++i) {
                final ListLevel level = new ListLevel();
                level.listType = NumberingStyle2._dlt_bullet;
                level.setLeftIndent((i + 1) * 0.5);
                level.setAlignment(ParagraphAlignment._na_left);
                level.setFirstIndent(-0.25);
                // Only levels after the first get a start value in the bullet template. The
                // number template sets it on every level.
                if (i > 0) {
                    level.setStartAt(1);
                }
                // The character style carries the font for this level's bullet glyph. It is
                // released right after being given to the level, so this method keeps no reference
                // to it.
                final CharacterStyle style = new CharacterStyle(level);
                switch (i % 3) {
                    case 0: {
                        style.setFontRef(symbolFont);
                        level.setLevelFormat(bulletChar1);
                        break;
                    }
                    case 1: {
                        style.setFontRef(courierFont);
                        level.setLevelFormat(bulletChar2);
                        break;
                    }
                    case 2: {
                        style.setFontRef(wingdingsFont);
                        level.setLevelFormat(bulletChar3);
                        break;
                    }
                }
                level.setNumberingInfo(style);
                style.release();
                // The level is released once it is stored in the table, leaving only whatever
                // reference the table keeps.
                list.setLevel(i, level);
                level.release();
            }
            // The cache takes over the table's creation reference, and the retain below gives the
            // caller a separate one.
            ListDefaults.bulletTemplate = list;
        }
        return (ListLevelTable)((ListDefaults.bulletTemplate == null) ? null : ListDefaults.bulletTemplate.retain());
    }

    /**
     * Builds the nine-level numbered template on the first call and returns it retained for the
     * caller. Every level starts at 1, and the number style cycles decimal, lower letter and lower
     * roman. So levels 0, 3 and 6 are decimal, and levels 2, 5 and 8 are roman.
     */
    public static ReferenceHolder2 defaultNumberList() {
        if (ListDefaults.numberTemplate == null) {
            final ListLevelTable list = new ListLevelTable(false, true);
            for (int i = 0; i < 9; ++i) {
                final ListLevel level = new ListLevel();
                level.setLeftIndent((i + 1) * 0.5);
                level.setStartAt(1);
                // The pattern escapes a percent sign and inserts the one-based level number, which
                // under printf rules gives %1. at level 0 and %9. at level 8. The level format
                // thus refers to its own level number.
                final TextBuffer3 format = CurrencySymbols.formatInt(new TextBuffer3("%%%d."), i + 1);
                level.setLevelFormat(format);
                if (format != null) {
                    format.release();
                }
                switch (i % 3) {
                    case 0: {
                        level.listType = NumberingStyle2._dlt_decimal;
                        level.setAlignment(ParagraphAlignment._na_left);
                        level.setFirstIndent(-0.25);
                        break;
                    }
                    case 1: {
                        level.listType = NumberingStyle2._dlt_lowerLetter;
                        level.setAlignment(ParagraphAlignment._na_left);
                        level.setFirstIndent(-0.25);
                        break;
                    }
                    // Roman levels are right-aligned with a smaller hanging indent of -0.125, so
                    // numerals of different widths line up on their right edge.
                    case 2: {
                        level.listType = NumberingStyle2._dlt_lowerRoman;
                        level.setAlignment(ParagraphAlignment._na_right);
                        level.setFirstIndent(-0.125);
                        break;
                    }
                }
                list.setLevel(i, level);
                level.release();
            }
            ListDefaults.numberTemplate = list;
        }
        return (ListLevelTable)((ListDefaults.numberTemplate == null) ? null : ListDefaults.numberTemplate.retain());
    }

    /**
     * Sets both cached default tables on the slide. Each reference taken by a getter is released
     * right after its setter call, which balances the retain inside the getter. All slides passed
     * here receive the same two table instances.
     */
    public static void applyDefaultLists(final app.sheet.Slide slide) {
        final ReferenceHolder2 bulletList = defaultBulletList();
        slide.setMasterFill(bulletList);
        if (bulletList != null) {
            bulletList.release();
        }
        final ReferenceHolder2 numberList = defaultNumberList();
        slide.setNotesPage(numberList);
        if (numberList != null) {
            numberList.release();
        }
    }
}
