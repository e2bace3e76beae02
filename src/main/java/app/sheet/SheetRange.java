/*
 * Holds one A1-style reference: an optional sheet name plus zero-based left, top, right and bottom
 * indices, each with a '$' flag. parse and the two factories fill it through parseRange, which
 * splits off the sheet name, reads tokens with parseToken and converts them with parseColumn and
 * parseRow; format writes the text back. Limits come from the constructor's format, and the shift,
 * insert, delete and adjust steps move the corners against them. valid gates most operations, and
 * once an edit pushes the range off the sheet it turns false, so format can show #REF!. The sheet
 * name and the parsed text are held buffers that reset, setText and dispose release.
 */
package app.sheet;

public final class SheetRange extends RefCountedObject
{
    /**
     * Largest zero-based column index for the chosen format; parsed columns above it are clamped,
     * and a range whose right edge sits here is treated as open to the right by the insert and
     * delete steps.
     */
    private int maxCol = 0;

    /**
     * Largest zero-based row index for the chosen format, used the same way as maxCol for rows.
     */
    private int maxRow = 0;

    /**
     * Corner indices are zero-based and -1 means unset, as after reset; parsed values are stored
     * as read, so text such as C1:A1 leaves left greater than right.
     */
    public int left = -1;

    /**
     * Set when the edge was written with a leading '$'; shiftRows and shiftColumns leave such an
     * edge where it is.
     */
    public boolean absLeft = false;

    public int top = -1;

    public boolean absTop = false;

    public int right = -1;

    public boolean absRight = false;

    public int bottom = -1;

    public boolean absBottom = false;

    /**
     * Sheet name without the surrounding quotes and with doubled quotes already undone, or null
     * when the reference has no sheet prefix.
     */
    public MutableText sheetName = null;

    /**
     * Set when the sheet name was quoted on input, so format quotes it again even if needsQuoting
     * would not ask for it.
     */
    private boolean quoted = false;

    /**
     * Input buffer retained by parseRange or setText; reset, setText and dispose release it.
     */
    private TextBuffer3 text = null;

    /**
     * Start and length of the parsed span inside text, as passed to parseRange; reset leaves both
     * as they are.
     */
    public int offset = 0;

    public int length = 0;

    /**
     * Stays false until a parse, assign or setSingleCell succeeds; most queries and edits return
     * false or change nothing while it is false.
     */
    public boolean valid = false;

    /**
     * True only for a reference read as one cell, such as A1, or stored through setSingleCell;
     * A1:A1 parses as a range.
     */
    public boolean singleCell = false;

    /**
     * Format 0 selects limits of 16383 columns and 1048575 rows, that is 16384 by 1048576 cells;
     * any other value selects 255 and 65535. Both factories pass 0, and copy overwrites the limits
     * afterwards.
     */
    public SheetRange(int format)
    {
        if (format == 0)
        {
            maxCol = 16383;
            maxRow = 1048575;
        }
        else
        {
            maxCol = 255;
            maxRow = 65535;
        }
        left = -1;
        top = -1;
        right = -1;
        bottom = -1;
        absLeft = false;
        absTop = false;
        absRight = false;
        absBottom = false;
        sheetName = null;
        quoted = false;
        text = null;
        offset = 0;
        length = 0;
        valid = false;
        singleCell = false;
    }

    /**
     * Releases the held sheet name and text; nulling each field keeps a second dispose from
     * releasing again.
     */
    @Override
    public final void dispose()
    {
        if (sheetName != null)
        {
            sheetName.release();
            sheetName = null;
        }
        if (text != null)
        {
            text.release();
            text = null;
        }
    }

    /**
     * Lets go of the currently held text before retaining the new buffer; a null input only clears
     * it.
     */
    public final void setText(TextBuffer3 input)
    {
        if (text != null)
        {
            text.release();
            text = null;
        }
        text = (TextBuffer3) ((input == null) ? null : input.retain());
    }

    /**
     * Returns the range to its unparsed state and releases both held buffers; the limits, offset
     * and length are kept.
     */
    private void reset()
    {
        left = -1;
        top = -1;
        right = -1;
        bottom = -1;
        absLeft = false;
        absTop = false;
        absRight = false;
        absBottom = false;
        if (sheetName != null)
        {
            sheetName.release();
            sheetName = null;
        }
        quoted = false;
        if (text != null)
        {
            text.release();
            text = null;
        }
        valid = false;
        singleCell = false;
    }

    /**
     * Replaces the corners and '$' flags wholesale and marks the range valid without checking them
     * against the limits, unlike setSingleCell. The sheet name becomes a fresh builder from
     * CurrencySymbols.newBuilder, and the text stays released by reset.
     */
    public final void assign(int left, int top, int right, int bottom, boolean absLeft,
                             boolean absTop, boolean absRight, boolean absBottom, boolean unusedFlag,
                             TextBuffer3 input, boolean unusedFlag2)
    {
        reset();
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.absLeft = absLeft;
        this.absTop = absTop;
        this.absRight = absRight;
        this.absBottom = absBottom;
        singleCell = false;
        sheetName = CurrencySymbols.newBuilder((TextBuffer3) null, false);
        quoted = false;
        valid = true;
    }

    /**
     * Valid only if no corner exceeds its limit; negative corners are not checked. With format 0,
     * a left of 16384 fails while 16383 passes.
     */
    private boolean validate()
    {
        valid = true;
        valid = (valid && (left <= maxCol));
        valid = (valid && (top <= maxRow));
        valid = (valid && (right <= maxCol));
        valid = (valid && (bottom <= maxRow));
        return valid;
    }

    /**
     * Stores one cell as a range whose corners coincide and returns validate's answer, so a cell
     * beyond the limits is still stored but marked invalid.
     */
    public final boolean setSingleCell(int left, int top)
    {
        reset();
        this.left = left;
        this.top = top;
        right = left;
        bottom = top;
        singleCell = true;
        return validate();
    }

    /**
     * Parses the span into a new range with the format 0 limits. On failure the new object is
     * released and null is returned, so a non-null result has always parsed successfully and is
     * the caller's to release.
     */
    public static SheetRange createRange(int unusedFormat, TextBuffer3 input, int offset, int length)
    {
        SheetRange result = new SheetRange(0);
        if (!result.parseRange(input, offset, length))
        {
            SheetRange discard = result;
            discard.release();
            discard = null;
            result = null;
        }
        return result;
    }

    /**
     * Same as createRange, but over the whole buffer, as parse measures it.
     */
    public static SheetRange createFromText(int unusedFormat, TextBuffer3 input)
    {
        SheetRange result = new SheetRange(0);
        if (!result.parse(input))
        {
            SheetRange discard = result;
            discard.release();
            discard = null;
            result = null;
        }
        return result;
    }

    public final boolean parse(TextBuffer3 input)
    {
        // A buffer of length 0 makes parseRange fail at once.
        return parseRange(input, 0, CurrencySymbols.lengthOrZero(input));
    }

    /**
     * Parses input from offset up to offset+length as an optional sheet prefix followed by a cell,
     * cell range, column range or row range. The first stage moves start past the prefix; the
     * second reads tokens from start and must consume exactly up to end. Corners are written only
     * once the whole pattern has matched, and valid ends equal to the returned flag.
     */
    private boolean parseRange(TextBuffer3 input, int offset, int length)
    {
        reset();
        // Input is retained before any check, so even a failed parse holds it until the next
        // reset, setText or dispose.
        text = (TextBuffer3) ((input == null) ? null : input.retain());
        this.offset = offset;
        this.length = length;
        int start = offset;
        int end = offset + length;
        boolean ok = true;
        if (length == 0)
        {
            ok = false;
        }
        if (ok)
        {
            // Quoted name: the scan starts two characters in, so the name has at least one
            // character, and stops before the last character so a '!' can still follow the closing
            // quote. With no closing quote and '!', start stays on the opening quote, parseToken
            // finds no token there and the parse fails.
            if (CurrencySymbols.charAt(input, offset) == '\'')
            {
                for (int i = offset + 2; i < end - 1; i++)
                {
                    // A quote followed by another quote is an escaped quote; the extra i++ plus
                    // the loop step skip both. Any other character after a quote closes the name
                    // and must be '!'. For 'My Sheet'!A1 the closing quote is at 9 and '!' at 10,
                    // so start becomes 11 and the name is the 8 characters from index 1.
                    if (CurrencySymbols.charAt(input, i) == '\'')
                    {
                        i++;
                        if (CurrencySymbols.charAtOrNul(input, i) != '\'')
                        {
                            if (CurrencySymbols.charAt(input, i) == '!')
                            {
                                start = i + 1;
                                sheetName = CurrencySymbols.substringMutable(input, offset + 1,
                                                                    i - 1 - (offset + 1));
                                TextBuffer3 doubledQuote = new TextBuffer3("''");
                                TextBuffer3 singleQuote = new TextBuffer3("'");
                                // Undoes the doubling inside the name, so It''s is kept as It's.
                                CurrencySymbols.replaceText(sheetName, doubledQuote, singleQuote, false);
                                quoted = true;
                                break;
                            }
                            ok = false;
                            break;
                        }
                    }
                }
            }
            else
            {
                // Unquoted prefix: everything before the first '!' is the sheet name.
                int i = offset;
                while ((i < end) && (CurrencySymbols.charAt(input, i) != '!'))
                {
                    i++;
                }
                // No '!' at all: the whole span is the cell part.
                if (i == end)
                {
                    start = offset;
                }
                else if ((i == offset) || (i == end - 1))
                {
                    // A '!' as the first or the last character of the span rejects the
                    // reference.
                    ok = false;
                }
                else
                {
                    sheetName = CurrencySymbols.substringMutable(input, offset, i - offset);
                    start = i + 1;
                }
            }
        }
        if (ok)
        {
            // pos and flag are out-values shared by every parseToken call; each letter or digit
            // token overwrites them, so positions and flags are copied into locals or fields
            // before the next call.
            IntHolder pos = new IntHolder();
            BoolFlag flag = new BoolFlag();
            int kind = 0;
            // Letters open a cell, cell range or column range; digits open a row range; anything
            // else fails. colStart still points at any '$', which parseColumn skips.
            if ((kind = parseToken(input, start, end, pos, flag)) == 1)
            {
                int colStart = start;
                int colEnd = pos.value;
                absLeft = flag.value;
                int next;
                // Letters alone, as in A, fail: a column must be followed by a colon or a row.
                if ((next = pos.value) < end)
                {
                    int kind2 = 0;
                    if ((kind2 = parseToken(input, next, end, pos, flag)) == 3)
                    {
                        // column range such as A:C
                        int colStart2;
                        // A colon at the very end, as in A:, fails.
                        if ((colStart2 = pos.value) < end)
                        {
                            if (parseToken(input, colStart2, end, pos, flag) == 1)
                            {
                                int colEnd2 = pos.value;
                                absRight = flag.value;
                                if (pos.value == end)
                                {
                                    // A:C spans every row, so top is 0 and bottom is maxRow.
                                    left = parseColumn(input, colStart, colEnd);
                                    top = 0;
                                    right = parseColumn(input, colStart2, colEnd2);
                                    bottom = maxRow;
                                    if ((left == -1) || (right == -1))
                                    {
                                        ok = false;
                                    }
                                }
                                else
                                {
                                    ok = false;
                                }
                            }
                            else
                            {
                                ok = false;
                            }
                        }
                        else
                        {
                            ok = false;
                        }
                    }
                    else if (kind2 == 2)
                    {
                        // Column then row: either the whole cell part, or the first corner of a
                        // cell range.
                        int rowStart = next;
                        int rowEnd = pos.value;
                        absTop = flag.value;
                        int afterCell;
                        if ((afterCell = pos.value) == end)
                        {
                            // single cell such as A1
                            left = parseColumn(input, colStart, colEnd);
                            top = parseRow(input, rowStart, rowEnd);
                            right = left;
                            bottom = top;
                            // The end flags copy the start flags, so the shift methods move both
                            // corners of a single cell or neither.
                            absRight = absLeft;
                            absBottom = absTop;
                            singleCell = true;
                            if ((left == -1) || (top == -1))
                            {
                                ok = false;
                            }
                        }
                        else
                        {
                            // cell range such as A1:C3
                            if (parseToken(input, afterCell, end, pos, flag) == 3)
                            {
                                int colStart2;
                                if ((colStart2 = pos.value) < end)
                                {
                                    if (parseToken(input, colStart2, end, pos, flag) == 1)
                                    {
                                        int colEnd2 = pos.value;
                                        absRight = flag.value;
                                        int rowStart2;
                                        if ((rowStart2 = pos.value) < end)
                                        {
                                            if (parseToken(input, rowStart2, end, pos, flag) == 2)
                                            {
                                                int rowEnd2 = pos.value;
                                                absBottom = flag.value;
                                                if (pos.value == end)
                                                {
                                                    // For A1:$C$3 the corners become 0, 0, 2, 2 with
                                                    // absRight and absBottom set.
                                                    left = parseColumn(input, colStart, colEnd);
                                                    top = parseRow(input, rowStart, rowEnd);
                                                    right = parseColumn(input, colStart2, colEnd2);
                                                    bottom = parseRow(input, rowStart2, rowEnd2);
                                                    if ((left == -1) || (top == -1) || (right == -1) ||
                                                                    (bottom == -1))
                                                    {
                                                        ok = false;
                                                    }
                                                }
                                                else
                                                {
                                                    ok = false;
                                                }
                                            }
                                            else
                                            {
                                                ok = false;
                                            }
                                        }
                                        else
                                        {
                                            ok = false;
                                        }
                                    }
                                    else
                                    {
                                        ok = false;
                                    }
                                }
                                else
                                {
                                    ok = false;
                                }
                            }
                            else
                            {
                                ok = false;
                            }
                        }
                    }
                    else
                    {
                        ok = false;
                    }
                }
                else
                {
                    ok = false;
                }
            }
            else if (kind == 2)
            {
                // row range such as 1:3
                int rowStart = start;
                int rowEnd = pos.value;
                absTop = flag.value;
                int next;
                if ((next = pos.value) < end)
                {
                    if (parseToken(input, next, end, pos, flag) == 3)
                    {
                        int rowStart2;
                        if ((rowStart2 = pos.value) < end)
                        {
                            if (parseToken(input, rowStart2, end, pos, flag) == 2)
                            {
                                int rowEnd2 = pos.value;
                                absBottom = flag.value;
                                if (pos.value == end)
                                {
                                    // 1:3 spans every column, so left is 0, right is maxCol, and
                                    // the rows become 0 and 2.
                                    left = 0;
                                    top = parseRow(input, rowStart, rowEnd);
                                    right = maxCol;
                                    bottom = parseRow(input, rowStart2, rowEnd2);
                                    if ((top == -1) || (bottom == -1))
                                    {
                                        ok = false;
                                    }
                                }
                                else
                                {
                                    ok = false;
                                }
                            }
                            else
                            {
                                ok = false;
                            }
                        }
                        else
                        {
                            ok = false;
                        }
                    }
                    else
                    {
                        ok = false;
                    }
                }
                else
                {
                    ok = false;
                }
            }
            else
            {
                ok = false;
            }
        }
        // Fields set before a failure, such as the sheet name or a -1 corner, stay until the next
        // reset.
        valid = ok;
        return ok;
    }

    /**
     * Reads the letters as a base-26 number with A=1 through Z=26, ignoring case, then subtracts
     * one: AB gives 1*26+2=28, stored as 27, and XFD gives 16384, stored as 16383. Past 16383 the
     * result is -1, which parseRange rejects; under the 255 limit a larger index is clamped, so
     * IV1 and IZ1 both read as column 255.
     */
    private int parseColumn(TextBuffer3 input, int start, int end)
    {
        int col = 0;
        int i = start;
        if (CurrencySymbols.charAt(input, i) == '$')
        {
            i++;
        }
        for (; i < end; i++)
        {
            col = col * 26 + (Character.toUpperCase(CurrencySymbols.charAt(input, i)) - 65 + 1);
        }
        if (--col > 16383)
        {
            col = -1;
        }
        else if (col > maxCol)
        {
            col = maxCol;
        }
        return col;
    }

    /**
     * Reads decimal digits and subtracts one, so row 10 becomes index 9. Above 1048575 the result
     * is -1; under the 65535 limit a larger index is clamped, so row 70000 reads as 65535.
     */
    private int parseRow(TextBuffer3 input, int start, int end)
    {
        int row = 0;
        int i = start;
        if (CurrencySymbols.charAt(input, i) == '$')
        {
            i++;
        }
        for (; i < end; i++)
        {
            // parseToken has already checked that these are digits with a nonzero first digit, so
            // the decremented row is at least 0.
            row = row * 10 + (CurrencySymbols.charAt(input, i) - 48);
        }
        if (--row > 1048575)
        {
            row = -1;
        }
        else if (row > maxRow)
        {
            row = maxRow;
        }
        return row;
    }

    // Reads one token starting at start: 1 = column letters, 2 = row digits, 3 = colon, 0 = none.
    // The position after the token goes to pos, a leading '$' sets flag.
    private static int parseToken(TextBuffer3 input, int start, int end, IntHolder pos,
                                  BoolFlag flag)
    {
        int i = start;
        boolean matching = true;
        int result = 0;
        char ch = CurrencySymbols.charAt(input, i);
        // A colon is a whole token: clearing matching skips the letter and digit branches and
        // leaves flag as the previous token set it.
        if (ch == ':')
        {
            matching = false;
            result = 3;
            i++;
        }
        if (matching)
        {
            // A '$' must be followed by at least one character; a trailing '$' yields 0.
            if (ch == '$')
            {
                flag.value = true;
                if (++i < end)
                {
                    ch = CurrencySymbols.charAt(input, i);
                }
                else
                {
                    matching = false;
                }
            }
            else
            {
                flag.value = false;
            }
        }
        // The letter run stops at the first non-letter and clears matching, so for A1 the call
        // ends with pos on the 1, left for the next call. If the letters reach end, ch is still a
        // letter and the digit branch is skipped.
        if ((matching) && (((ch >= 'a') && (ch <= 'z')) || ((ch >= 'A') && (ch <= 'Z'))))
        {
            result = 1;
            for (i++; i < end; i++)
            {
                if ((((ch = CurrencySymbols.charAt(input, i)) < 'a') || (ch > 'z')) &&
                                ((ch < 'A') || (ch > 'Z')))
                {
                    matching = false;
                    break;
                }
            }
        }
        // The first digit must be 1 to 9, so 0 or 01 is not a row token; the run stops at the
        // first non-digit.
        if ((matching) && ((ch >= '1') && (ch <= '9')))
        {
            result = 2;
            for (i++; (i < end) && (((ch = CurrencySymbols.charAt(input, i)) >= '0') && (ch <= '9'));
                            i++);
        }
        pos.value = i;
        return result;
    }

    /**
     * Builds A1 text for the current range. A sheet name comes first, followed by '!'. The layout
     * is picked in this order: single cell, then a full column span written in row form, then a
     * full row span written in column form, else two cells joined by ':'. A range over the whole
     * sheet therefore comes out in row form. An invalid range gives #REF! when showRefError is set
     * and empty text otherwise.
     */
    public final TextBuffer3 format(boolean showRefError)
    {
        MutableText result = new MutableText();
        TextBuffer3 quote = new TextBuffer3("'");
        TextBuffer3 doubleQuote = new TextBuffer3("''");
        TextBuffer3 bang = new TextBuffer3("!");
        TextBuffer3 dollar = new TextBuffer3("$");
        TextBuffer3 colon = new TextBuffer3(":");
        TextBuffer3 partB;
        TextBuffer3 partB2;
        TextBuffer3 partA;
        TextBuffer3 partB3;
        TextBuffer3 partA2;
        TextBuffer3 partB4;
        TextBuffer3 partA3;
        TextBuffer3 partA4;
        if (valid)
        {
            if (sheetName != null)
            {
                // The name is quoted when it was quoted on input or when Bits.needsQuoting asks
                // for it; otherwise it is written as stored.
                if (quoted || Bits.needsQuoting(sheetName))
                {
                    // The quotes are doubled in a copy of the sheet name, so only the name's
                    // quotes are doubled.
                    MutableText escaped = CurrencySymbols.toMutable(sheetName, false);
                    CurrencySymbols.replaceText(escaped, quote, doubleQuote, false);
                    CurrencySymbols.appendCharNonNull(result, '\'');
                    CurrencySymbols.appendNonNull(result, escaped);
                    CurrencySymbols.appendChar(result, '\'');
                    escaped.release();
                }
                else
                {
                    CurrencySymbols.appendNonNull(result, sheetName);
                }
                result.append(bang);
            }
            if (singleCell)
            {
                if (absLeft)
                {
                    result.append(dollar);
                }
                // Each buffer from columnName or rowNumber is released once it has been appended.
                partA = EscherUtil.columnName(left);
                result.append(partA);
                if (partA != null)
                {
                    partA.release();
                }
                if (absTop)
                {
                    result.append(dollar);
                }
                partB = EscherUtil.rowNumber(top);
                result.append(partB);
                if (partB != null)
                {
                    partB.release();
                }
            }
            else if ((left == 0) && (right == maxCol))
            {
                // Left 0 and right maxCol: only the row parts are written, as for a parsed 1:3.
                if (absTop)
                {
                    result.append(dollar);
                }
                partA2 = EscherUtil.rowNumber(top);
                result.append(partA2);
                if (partA2 != null)
                {
                    partA2.release();
                }
                result.append(colon);
                if (absBottom)
                {
                    result.append(dollar);
                }
                partB2 = EscherUtil.rowNumber(bottom);
                result.append(partB2);
                if (partB2 != null)
                {
                    partB2.release();
                }
            }
            else if ((top == 0) && (bottom == maxRow))
            {
                // Top 0 and bottom maxRow: only the column parts are written, as for a parsed A:C.
                if (absLeft)
                {
                    result.append(dollar);
                }
                partA3 = EscherUtil.columnName(left);
                result.append(partA3);
                if (partA3 != null)
                {
                    partA3.release();
                }
                result.append(colon);
                if (absRight)
                {
                    result.append(dollar);
                }
                partB3 = EscherUtil.columnName(right);
                result.append(partB3);
                if (partB3 != null)
                {
                    partB3.release();
                }
            }
            else
            {
                // General case: both corners, each with its own '$' flags.
                if (absLeft)
                {
                    result.append(dollar);
                }
                partA4 = EscherUtil.columnName(left);
                result.append(partA4);
                if (partA4 != null)
                {
                    partA4.release();
                }
                if (absTop)
                {
                    result.append(dollar);
                }
                partB4 = EscherUtil.rowNumber(top);
                result.append(partB4);
                if (partB4 != null)
                {
                    partB4.release();
                }
                result.append(colon);
                if (absRight)
                {
                    result.append(dollar);
                }
                partA = EscherUtil.columnName(right);
                result.append(partA);
                if (partA != null)
                {
                    partA.release();
                }
                if (absBottom)
                {
                    result.append(dollar);
                }
                partB = EscherUtil.rowNumber(bottom);
                result.append(partB);
                if (partB != null)
                {
                    partB.release();
                }
            }
        }
        else if (showRefError)
        {
            // Written when parsing failed or an edit moved the range off the sheet.
            TextBuffer3 refError = new TextBuffer3("#REF!");
            CurrencySymbols.appendNonNull(result, refError);
        }
        return result;
    }

    public final boolean isRange()
    {
        // True for any range not read or set as one cell, including A1:A1.
        return !singleCell;
    }

    public final boolean isFullRow()
    {
        // True when every column is covered, as in row ranges such as 1:3.
        return (left == 0) && (right == maxCol);
    }

    public final boolean isFullColumn()
    {
        // True when every row is covered, as in column ranges such as A:C.
        return (top == 0) && (bottom == maxRow);
    }

    /**
     * True when the range is valid and the rectangles overlap, with touching edges counting. With
     * this range at columns 2 to 4, a query starting at column 4 overlaps and one starting at 5
     * does not.
     */
    public final boolean intersects(int left, int top, int right, int bottom)
    {
        boolean result = false;
        result = valid;
        if ((result) && ((left > this.right) || (right < this.left) || (top > this.bottom) ||
                        (bottom < this.top)))
        {
            result = false;
        }
        return result;
    }

    /**
     * True when the range is valid and the given rectangle encloses it, edges included: for this
     * range at columns 2 to 4, a rectangle over 1 to 4 qualifies and one over 3 to 5 does not.
     */
    public final boolean contains(int left, int top, int right, int bottom)
    {
        boolean result = false;
        if (valid)
        {
            result = false;
            if ((left <= this.left) && (right >= this.right) && (top <= this.top) &&
                            (bottom >= this.bottom))
            {
                result = true;
            }
        }
        return result;
    }

    /**
     * Adjusts for count columns inserted before index. right moves when index is at most right,
     * unless the range already ends at maxCol (single cells still move); it is clamped to maxCol.
     * For columns 1 to 3, inserting 2 at index 0 gives 3 to 5, and inserting at index 2 gives 1 to
     * 5.
     */
    private boolean insertColumns(int index, int count)
    {
        boolean result = false;
        if ((valid) && (count > 0))
        {
            if (((singleCell) || (right < maxCol)) && (index <= right))
            {
                result = true;
                right += count;
                if (right > maxCol)
                {
                    right = maxCol;
                }
            }
            // Reads right as just updated, so a full-width range (left 0, right maxCol) keeps both
            // edges. A single cell in the last column is pushed past maxCol and becomes invalid.
            if ((index <= left) && ((left > 0) || (right < maxCol)))
            {
                result = true;
                left += count;
                if (left > maxCol)
                {
                    valid = false;
                }
            }
        }
        return result;
    }

    /**
     * Same as insertColumns for top and bottom against maxRow.
     */
    private boolean insertRows(int index, int count)
    {
        boolean result = false;
        if ((valid) && (count > 0))
        {
            if (((singleCell) || (bottom < maxRow)) && (index <= bottom))
            {
                result = true;
                bottom += count;
                if (bottom > maxRow)
                {
                    bottom = maxRow;
                }
            }
            if ((index <= top) && ((top > 0) || (bottom < maxRow)))
            {
                result = true;
                top += count;
                if (top > maxRow)
                {
                    valid = false;
                }
            }
        }
        return result;
    }

    /**
     * Moves each row edge without '$' by count and reports whether any edge was relative. bottom
     * below 0 invalidates and above maxRow clamps; top below 0 clamps to 0 and above maxRow
     * invalidates.
     */
    public final boolean shiftRows(int count)
    {
        boolean result = false;
        if ((valid) && (count != 0))
        {
            if (!absBottom)
            {
                result = true;
                if (bottom + count < 0)
                {
                    valid = false;
                }
                else if (bottom + count > maxRow)
                {
                    bottom = maxRow;
                }
                else
                {
                    bottom += count;
                }
            }
            if (!absTop)
            {
                result = true;
                if (top + count < 0)
                {
                    top = 0;
                }
                else if (top + count > maxRow)
                {
                    valid = false;
                }
                else
                {
                    top += count;
                }
            }
            // With one edge fixed the two can cross, and they are swapped back into order: top 2
            // fixed and bottom 5 relative, shifted by -5, gives bottom 0 and then rows 0 to 2.
            if ((result) && (valid) && (top > bottom))
            {
                int swap = top;
                top = bottom;
                bottom = swap;
            }
        }
        return result;
    }

    /**
     * Same as shiftRows for left and right against maxCol.
     */
    public final boolean shiftColumns(int count)
    {
        boolean result = false;
        if ((valid) && (count != 0))
        {
            if (!absRight)
            {
                result = true;
                if (right + count < 0)
                {
                    valid = false;
                }
                else if (right + count > maxCol)
                {
                    right = maxCol;
                }
                else
                {
                    right += count;
                }
            }
            if (!absLeft)
            {
                result = true;
                if (left + count < 0)
                {
                    left = 0;
                }
                else if (left + count > maxCol)
                {
                    valid = false;
                }
                else
                {
                    left += count;
                }
            }
            if ((result) && (valid) && (left > right))
            {
                int swap = left;
                left = right;
                right = swap;
            }
        }
        return result;
    }

    /**
     * Adjusts for count columns removed starting at first.
     */
    private boolean deleteColumns(int first, int count)
    {
        boolean result = false;
        if ((valid) && (count > 0))
        {
            // A cut covering left through right leaves nothing, so the range becomes invalid.
            if ((first <= left) && (first + count > right))
            {
                result = true;
                valid = false;
            }
            else
            {
                // A range ending at maxCol, unless it is a single cell, keeps right. Otherwise
                // right pulls back to first-1 if the cut reaches past it, or by count if the cut
                // ends inside the range.
                if (((singleCell) || (right < maxCol)) && (first <= right))
                {
                    result = true;
                    if (first + count > right)
                    {
                        right = (first - 1);
                    }
                    else
                    {
                        right -= count;
                    }
                }
                // left moves to first if the cut reaches into it, or back by count if the cut lies
                // wholly before it. For columns 5 to 10, cutting 4 columns from 3 (3 to 6) gives 3
                // to 6: columns 7 to 10 remain and slide left by 4.
                if (first < left)
                {
                    result = true;
                    if (first + count > left)
                    {
                        left = first;
                    }
                    else
                    {
                        left -= count;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Same as deleteColumns for top and bottom against maxRow.
     */
    private boolean deleteRows(int first, int count)
    {
        boolean result = false;
        if ((valid) && (count > 0))
        {
            if ((first <= top) && (first + count > bottom))
            {
                result = true;
                valid = false;
            }
            else
            {
                if (((singleCell) || (bottom < maxRow)) && (first <= bottom))
                {
                    result = true;
                    if (first + count > bottom)
                    {
                        bottom = (first - 1);
                    }
                    else
                    {
                        bottom -= count;
                    }
                }
                if (first < top)
                {
                    result = true;
                    if (first + count > top)
                    {
                        top = first;
                    }
                    else
                    {
                        top -= count;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Updates the range after the cells of a source rectangle move by colMove columns and rowMove
     * rows. A source spanning every row that moves left counts as deleting the -colMove columns
     * just before it; moving right counts as inserting colMove columns at sourceLeft. Rows work
     * the same way for a source spanning every column. A smaller source goes through the block
     * cases below. Each case that applies assigns result, so the return value comes from the last
     * one that ran.
     */
    public final boolean adjust(int sourceLeft, int sourceTop, int sourceRight, int sourceBottom,
                                int colMove, int rowMove)
    {
        boolean result = false;
        if (valid)
        {
            boolean resizeColumns = (colMove < 0) && (sourceTop == 0) &&
                                            (sourceBottom >= maxRow);
            boolean resizeRows = (rowMove < 0) && (sourceLeft == 0) && (sourceRight >= maxCol);
            boolean moveColumns = (colMove > 0) && (sourceTop == 0) && (sourceBottom >= maxRow);
            boolean moveRows = (rowMove > 0) && (sourceLeft == 0) && (sourceRight >= maxCol);
            // True when either move is nonzero and the source does not span the full height for
            // columns, or the full width for rows.
            boolean shiftBlock = ((colMove != 0) && ((sourceTop != 0) || (sourceBottom < maxRow))) ||
                                            ((rowMove != 0) &&
                                                            ((sourceLeft != 0) || (sourceRight < maxCol)));
            if (resizeColumns)
            {
                // A source at column 10 moved 3 left gives deleteColumns(7, 3), removing columns 7
                // to 9.
                result = deleteColumns(sourceLeft + colMove, -colMove);
            }
            if (resizeRows)
            {
                result = deleteRows(sourceTop + rowMove, -rowMove);
            }
            if (moveColumns)
            {
                // A source at column 4 moved 2 right gives insertColumns(4, 2).
                result = insertColumns(sourceLeft, colMove);
            }
            if (moveRows)
            {
                result = insertRows(sourceTop, rowMove);
            }
            if (shiftBlock)
            {
                // A range wholly inside the source moves with it by both offsets.
                if ((sourceLeft <= left) && (right <= sourceRight) && (sourceTop <= top) &&
                                (bottom <= sourceBottom))
                {
                    left += colMove;
                    top += rowMove;
                    right += colMove;
                    bottom += rowMove;
                    result = true;
                }
                else if ((colMove == 0) && (rowMove < 0) && (sourceLeft <= left) &&
                                (right <= sourceRight) && (sourceTop <= top) &&
                                (top <= sourceBottom))
                {
                    // Only rows move up, the range's columns lie inside the source and its top row
                    // is within the source rows: top follows while bottom stays, so the range
                    // grows upward.
                    top += rowMove;
                    result = true;
                }
                else if ((colMove == 0) && (rowMove > 0) && (sourceLeft <= left) &&
                                (right <= sourceRight) && (sourceTop <= bottom) &&
                                (bottom <= sourceBottom))
                {
                    // Only rows move down with the bottom row inside the source: bottom follows,
                    // so the range grows downward.
                    bottom += rowMove;
                    result = true;
                }
                else if ((rowMove == 0) && (colMove < 0) && (sourceTop <= top) &&
                                (bottom <= sourceBottom) && (sourceLeft <= left) &&
                                (left <= sourceRight))
                {
                    // Only columns move left with the left edge inside the source: left follows,
                    // so the range grows to the left.
                    left += colMove;
                    result = true;
                }
                else if ((rowMove == 0) && (colMove > 0) && (sourceTop <= top) &&
                                (bottom <= sourceBottom) && (sourceLeft <= right) &&
                                (right <= sourceRight))
                {
                    // Only columns move right with the right edge inside the source: right
                    // follows, so the range grows to the right.
                    right += colMove;
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Builds a separate range with the same corners, flags, state and limits. The constructor's
     * format 0 limits are overwritten, so a copy of a 255/65535 range keeps those. text and
     * sheetName come from CurrencySymbols.copyOrDefault and toMutable rather than direct
     * assignment.
     */
    public final SheetRange copy()
    {
        SheetRange copy = new SheetRange(0);
        copy.maxCol = maxCol;
        copy.maxRow = maxRow;
        copy.left = left;
        copy.top = top;
        copy.right = right;
        copy.bottom = bottom;
        copy.absLeft = absLeft;
        copy.absTop = absTop;
        copy.absRight = absRight;
        copy.absBottom = absBottom;
        copy.valid = valid;
        copy.singleCell = singleCell;
        copy.quoted = quoted;
        copy.text = CurrencySymbols.copyOrDefault(text, false, TriState._invalid_bool);
        copy.offset = offset;
        copy.length = length;
        copy.sheetName = CurrencySymbols.toMutable(sheetName, false);
        return copy;
    }
}
