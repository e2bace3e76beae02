package app.sheet;

/**
 * Shared helpers of the drawing and record code: VML elements and their CSS-like style texts,
 * colour words and angles of Office drawing properties, cell reference texts, XML character
 * entities and the strings of BIFF records (8-bit before BIFF8, a flag byte and 8-bit or UTF-16
 * characters from BIFF8 on). Returned strings belong to the caller unless said otherwise.
 */
public final class EscherUtil {

    private EscherUtil() {
    }

    // -- VML --

    /** The VML shape elements (the v:group container included). */
    private static final String[] VML_SHAPES = {
        "v:shape", "v:rect", "v:roundrect", "v:oval", "v:line", "v:polyline", "v:curve", "v:arc",
        "v:image", "v:group"
    };

    /** True for a w:pict element, the run child that holds VML markup. */
    public static boolean isVmlShape(XmlNode element) {
        return element != null && element.equalsString("w:pict");
    }

    /** True for a VML shape element (v:shape, v:rect, v:oval, v:group and the like). */
    public static boolean isShapeElement(XmlNode node) {
        if (node != null) {
            for (String name : VML_SHAPES) {
                if (node.equalsString(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The VML shape element of the adapter's w:pict or w:object element: its shapeIndex-th VML
     * shape child, counted in document order; the element itself when it is a VML shape. Null
     * when there is none.
     */
    public static XmlNode findVmlElement(ShapeAdapter adapter) {
        XmlNode element = adapter.element;
        if (element == null) {
            return null;
        }
        if (isShapeElement(element)) {
            return element;
        }
        int index = 0;
        int count = CurrencySymbols.sizeOrZero(element.children);
        for (int i = 0; i < count; i++) {
            XmlNode child = (XmlNode) CurrencySymbols.itemAtRaw(element.children, i);
            if (isShapeElement(child)) {
                if (index == adapter.shapeIndex) {
                    return child;
                }
                index++;
            }
        }
        return null;
    }

    /**
     * The value of one property of a CSS-like style text ("position:absolute;width:10pt"),
     * trimmed, or null when the style is null or lacks the property. Property names compare
     * without regard to case.
     */
    public static TextBuffer3 findStyleValue(TextBuffer3 name, TextBuffer3 style) {
        if (name == null || style == null) {
            return null;
        }
        String key = name.toString().trim();
        for (String entry : style.toString().split(";")) {
            int colon = entry.indexOf(':');
            if (colon != -1 && entry.substring(0, colon).trim().equalsIgnoreCase(key)) {
                return new TextBuffer3(entry.substring(colon + 1).trim());
            }
        }
        return null;
    }

    /** The same as findStyleValue. */
    public static TextBuffer3 styleValue(TextBuffer3 name, TextBuffer3 style) {
        return findStyleValue(name, style);
    }

    /** The same as findStyleValue. */
    public static TextBuffer3 styleProperty(TextBuffer3 name, TextBuffer3 style) {
        return findStyleValue(name, style);
    }

    /**
     * The arrow head of a VML startarrow or endarrow value: block, classic, diamond, oval and
     * open; anything else (none included) gives no arrow.
     */
    public static ArrowType parseArrowStyle(TextBuffer3 text) {
        if (text != null) {
            switch (text.toString().trim().toLowerCase()) {
                case "block": return ArrowType._as_triangle;
                case "classic": return ArrowType._as_stealth;
                case "diamond": return ArrowType._as_diamond;
                case "oval": return ArrowType._as_oval;
                case "open": return ArrowType._as_arrow;
                default: break;
            }
        }
        return ArrowType._as_none;
    }

    // -- Colours and angles --

    /** A colour held as 0xRRGGBBAA turned into 0xAARRGGBB. */
    public static int toStoredColor(int rgba) {
        return (rgba >>> 8) | (rgba << 24);
    }

    /** A colour given as 0xAARRGGBB turned into 0xRRGGBBAA. */
    public static int fromStoredColor(int argb) {
        return (argb << 8) | (argb >>> 24);
    }

    /** The same as toStoredColor: 0xRRGGBBAA to 0xAARRGGBB. */
    public static int decodeColor(int rgba) {
        return toStoredColor(rgba);
    }

    /** The same as fromStoredColor: 0xAARRGGBB to 0xRRGGBBAA. */
    public static int encodeColor(int argb) {
        return fromStoredColor(argb);
    }

    /** The value clamped to the range of a short. */
    public static short toShort(int value) {
        return (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, value));
    }

    /** A DrawingML percentage in thousandths of a percent as a fraction (100000 gives 1.0). */
    public static double scaleValue(double value) {
        return value / 100000.0;
    }

    /** The angle brought into [0, 360) degrees, or [0, 2π) when it is in radians. */
    public static double normalizeAngle(double angle, boolean radians) {
        double full = radians ? 2.0 * Math.PI : 360.0;
        double result = angle % full;
        if (result < 0.0) {
            result += full;
        }
        return result;
    }

    /** The sum of angle and base brought into [0, 360) degrees, or [0, 2π) in radians. */
    public static double normalizeAngle(double angle, double base, boolean radians) {
        return normalizeAngle(angle + base, radians);
    }

    // -- Cell references --

    /** The letters of a zero-based column index: 0 gives "A", 26 gives "AA". */
    public static TextBuffer3 columnName(int column) {
        StringBuilder name = new StringBuilder();
        int value = column;
        do {
            name.insert(0, (char) ('A' + value % 26));
            value = value / 26 - 1;
        } while (value >= 0);
        return new TextBuffer3(name.toString());
    }

    /** The number of a zero-based row index as written in a reference: 0 gives "1". */
    public static TextBuffer3 rowNumber(int row) {
        return new TextBuffer3(Integer.toString(row + 1));
    }

    // -- Word properties --

    /**
     * The bits of a w:cnfStyle value, a string of '0' and '1' read as a binary number (the first
     * character is the highest bit). Null or a text without digits gives 0.
     */
    public static int flagValue(TextBuffer3 text) {
        int result = 0;
        if (text != null) {
            String value = text.toString();
            for (int i = 0; i < value.length(); i++) {
                char c = value.charAt(i);
                if (c == '0' || c == '1') {
                    result = (result << 1) | (c - '0');
                }
            }
        }
        return result;
    }

    /** True when the numbering properties name a numbering (a w:numId is present). */
    public static boolean isValid(NumberingProperties numbering) {
        return numbering != null && !CurrencySymbols.isLengthZero(numbering.numIdRef);
    }

    /** True when the numbering properties number the paragraph: a w:numId other than 0. */
    public static boolean isNumberedProps(NumberingProperties numbering) {
        return isValid(numbering) && numbering.getNumId() != 0;
    }

    // -- Formula tokens --

    private static final TextBuffer3[] ERROR_TEXTS = new TextBuffer3[7];

    /**
     * The text of a BIFF error value: 0x00 #NULL!, 0x07 #DIV/0!, 0x0F #VALUE!, 0x17 #REF!, 0x1D
     * #NAME?, 0x24 #NUM!, 0x2A #N/A; null for any other code. The text is shared: a caller that
     * keeps it retains it.
     */
    public static TextBuffer3 makeFunction(int code) {
        int slot;
        String text;
        switch (code) {
            case 0x00: slot = 0; text = "#NULL!"; break;
            case 0x07: slot = 1; text = "#DIV/0!"; break;
            case 0x0F: slot = 2; text = "#VALUE!"; break;
            case 0x17: slot = 3; text = "#REF!"; break;
            case 0x1D: slot = 4; text = "#NAME?"; break;
            case 0x24: slot = 5; text = "#NUM!"; break;
            case 0x2A: slot = 6; text = "#N/A"; break;
            default: return null;
        }
        synchronized (ERROR_TEXTS) {
            if (ERROR_TEXTS[slot] == null) {
                ERROR_TEXTS[slot] = new TextBuffer3(text);
            }
            return ERROR_TEXTS[slot];
        }
    }

    // -- XML character entities --

    /**
     * The character of an entity given from its '&' up to (without) its ';': "&amp" gives '&',
     * "&#65" and "&#x41" give 'A'. An unknown entity gives '&', so that it reads literally.
     */
    public static char decodeEntity(TextBuffer3 entity) {
        if (entity == null) {
            return '&';
        }
        String name = entity.toString();
        if (name.startsWith("&")) {
            name = name.substring(1);
        }
        switch (name) {
            case "amp": return '&';
            case "lt": return '<';
            case "gt": return '>';
            case "quot": return '"';
            case "apos": return '\'';
            default: break;
        }
        if (name.startsWith("#")) {
            try {
                int code = (name.length() > 1 && (name.charAt(1) == 'x' || name.charAt(1) == 'X'))
                        ? Integer.parseInt(name.substring(2), 16) : Integer.parseInt(name.substring(1));
                if (code >= 0 && code <= 0xFFFF) {
                    return (char) code;
                }
            } catch (NumberFormatException e) {
                return '&';
            }
        }
        return '&';
    }

    /** The text with every known entity ("&amp;", "&#65;", ...) replaced by its character. */
    private static String decodeEntityText(String text) {
        if (text.indexOf('&') == -1) {
            return text;
        }
        StringBuilder result = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            int end;
            if (c == '&' && (end = text.indexOf(';', i + 1)) != -1) {
                String entity = text.substring(i, end);
                char decoded = decodeEntity(new TextBuffer3(entity));
                if (decoded != '&' || entity.equals("&amp") || entity.equals("&#38") || entity.equalsIgnoreCase("&#x26")) {
                    result.append(decoded);
                    i = end + 1;
                    continue;
                }
            }
            result.append(c);
            i++;
        }
        return result.toString();
    }

    /** Replaces the entities of the text in place and returns it; null stays null. */
    public static TextBuffer3 decodeEntities(TextBuffer3 text) {
        if (text != null) {
            text.set(decodeEntityText(text.toString()));
        }
        return text;
    }

    /** The same as decodeEntities: the text with its entities replaced, in place. */
    public static TextBuffer3 unescape(TextBuffer3 text) {
        return decodeEntities(text);
    }

    /** A new string holding the text with its entities replaced; null for null. */
    public static TextBuffer3 unescapeRaw(TextBuffer3 text) {
        return text == null ? null : new TextBuffer3(decodeEntityText(text.toString()));
    }

    // -- BIFF record strings --

    /** True when every character fits in 8 bits. */
    private static boolean fitsInBytes(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) > 0xFF) {
                return false;
            }
        }
        return true;
    }

    /** Reads count characters: 8-bit ones, or UTF-16 ones when wide. */
    private static TextBuffer3 readChars(BinaryReader in, int count, boolean wide) {
        char[] chars = new char[count];
        for (int i = 0; i < count; i++) {
            chars[i] = wide ? in.readChar() : (char) (in.readByte() & 0xFF);
        }
        return new TextBuffer3(new String(chars));
    }

    /** Writes the characters as 8-bit ones, or as UTF-16 ones when wide. */
    private static boolean writeChars(AlignedReader out, String text, boolean wide) {
        boolean ok = true;
        for (int i = 0; ok && i < text.length(); i++) {
            char c = text.charAt(i);
            ok = out.writeByte((byte) c);
            if (ok && wide) {
                ok = out.writeByte((byte) (c >>> 8));
            }
        }
        return ok;
    }

    /** True when a BIFF8 string is written with 16-bit characters. */
    private static boolean isWide(String text, boolean compress) {
        return !(compress && fitsInBytes(text));
    }

    /**
     * Reads a string whose character count is stored elsewhere: from BIFF8 on (isNewFormat) a
     * flag byte (bit 0 set for UTF-16) and the characters, before it 8-bit characters alone.
     */
    public static TextBuffer3 readFormula(boolean isNewFormat, char count, BinaryReader in) {
        boolean wide = false;
        if (isNewFormat) {
            wide = (in.readByte() & 0x01) != 0;
        }
        return readChars(in, count, wide);
    }

    /**
     * The bytes that matchFormula writes for the text. compress lets a BIFF8 string whose
     * characters all fit in 8 bits be written with 8-bit characters.
     */
    public static int formulaLength(boolean isNewFormat, TextBuffer3 text, boolean compress) {
        String value = text == null ? "" : text.toString();
        if (!isNewFormat) {
            return value.length();
        }
        return 1 + value.length() * (isWide(value, compress) ? 2 : 1);
    }

    /** Writes the text without its character count, in the form that readFormula reads. */
    public static boolean matchFormula(boolean isNewFormat, TextBuffer3 text, boolean compress, AlignedReader out) {
        String value = text == null ? "" : text.toString();
        if (!isNewFormat) {
            return writeChars(out, value, false);
        }
        boolean wide = isWide(value, compress);
        return out.writeByte((byte) (wide ? 1 : 0)) && writeChars(out, value, wide);
    }

    /**
     * Reads a string with its 16-bit character count: from BIFF8 on (unicode) the count, a flag
     * byte (bit 0 set for UTF-16) and the characters; before it the count and 8-bit characters.
     */
    public static TextBuffer3 readString(boolean unicode, BinaryReader in) {
        int count = in.readChar();
        return readFormula(unicode, (char) count, in);
    }

    /** The bytes that writeText writes for the text, its count included. */
    public static int textSize(boolean unicode, TextBuffer3 text, boolean compress) {
        return 2 + formulaLength(unicode, text, compress);
    }

    /** The same as textSize. */
    public static int stringSize(boolean unicode, TextBuffer3 text, boolean compress) {
        return textSize(unicode, text, compress);
    }

    /** Writes the text with its 16-bit character count, in the form that readString reads. */
    public static boolean writeText(boolean unicode, TextBuffer3 text, boolean compress, AlignedReader out) {
        int count = text == null ? 0 : text.length();
        return out.writeByte((byte) count) && out.writeByte((byte) (count >>> 8))
                && matchFormula(unicode, text, compress, out);
    }

    /** The same as writeText. */
    public static boolean writeString(boolean unicode, TextBuffer3 text, boolean compress, AlignedReader out) {
        return writeText(unicode, text, compress, out);
    }

    /** The w:type value of a section break: continuous, nextColumn, nextPage, evenPage, oddPage. */
    public static TextBuffer3 formatSectionType(SectionBreakType type) {
        switch (type) {
            case _sbt_continuous: return new TextBuffer3("continuous");
            case _sbt_new_column: return new TextBuffer3("nextColumn");
            case _sbt_even_page: return new TextBuffer3("evenPage");
            case _sbt_odd_page: return new TextBuffer3("oddPage");
            default: return new TextBuffer3("nextPage");
        }
    }

    /** The w:jc value of a paragraph alignment: left, center, right, both or distribute. */
    public static TextBuffer3 formatAlignment(TextAlignment2 alignment) {
        switch (alignment) {
            case _ta_center: return new TextBuffer3("center");
            case _ta_right: return new TextBuffer3("right");
            case _ta_justified: return new TextBuffer3("both");
            case _ta_distributed: return new TextBuffer3("distribute");
            default: return new TextBuffer3("left");
        }
    }
}
