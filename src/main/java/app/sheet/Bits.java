package app.sheet;

/**
 * Static helpers for record fields: the strings of BIFF records (see EscherUtil for their
 * forms), colour values converted between the engine's 0xRRGGBBAA and the 0xAARRGGBB of the
 * screens and the files, the colour transforms of DrawingML, A1 cell references, angles, and
 * base64 data of the encryption headers.
 */
public final class Bits extends CurrencySymbols {

    private Bits() {
    }

    // -- Strings with their 16-bit character count --

    /** Reads a string with its character count (see EscherUtil.readString). */
    public static TextBuffer3 readText(boolean unicode, BinaryReader in) {
        return EscherUtil.readString(unicode, in);
    }

    /** The same as readText. */
    public static TextBuffer3 readString(boolean unicode, BinaryReader in) {
        return EscherUtil.readString(unicode, in);
    }

    /** The same as readText. */
    public static TextBuffer3 readStringBody(boolean unicode, BinaryReader in) {
        return EscherUtil.readString(unicode, in);
    }

    /** The same as readText. */
    public static TextBuffer3 readLabel(boolean unicode, BinaryReader in) {
        return EscherUtil.readString(unicode, in);
    }

    /** The bytes that writeText writes for the text, its count included. */
    public static int textLength(boolean unicode, TextBuffer3 text, boolean compress) {
        return EscherUtil.textSize(unicode, text, compress);
    }

    /** The same as textLength. */
    public static int textSize(boolean unicode, TextBuffer3 text, boolean compress) {
        return EscherUtil.textSize(unicode, text, compress);
    }

    /** The same as textLength. */
    public static int stringLength(boolean unicode, TextBuffer3 text, boolean compress) {
        return EscherUtil.textSize(unicode, text, compress);
    }

    /** The same as textLength. */
    public static int lengthOfString(boolean unicode, TextBuffer3 text, boolean compress) {
        return EscherUtil.textSize(unicode, text, compress);
    }

    /** The same as textLength. */
    public static int measureString(boolean unicode, TextBuffer3 text, boolean compress) {
        return EscherUtil.textSize(unicode, text, compress);
    }

    /** The same as textLength. */
    public static int labelSize(boolean unicode, TextBuffer3 text, boolean compress) {
        return EscherUtil.textSize(unicode, text, compress);
    }

    /** Writes the text with its character count, in the form that readText reads. */
    public static boolean writeText(boolean unicode, TextBuffer3 text, boolean compress, AlignedReader out) {
        return EscherUtil.writeText(unicode, text, compress, out);
    }

    /** The same as writeText. */
    public static boolean writeString(boolean unicode, TextBuffer3 text, boolean compress, AlignedReader out) {
        return EscherUtil.writeText(unicode, text, compress, out);
    }

    /** The same as writeText. */
    public static boolean matchesString(boolean unicode, TextBuffer3 text, boolean compress, AlignedReader out) {
        return EscherUtil.writeText(unicode, text, compress, out);
    }

    /** The same as writeText. */
    public static boolean writeLabel(boolean unicode, TextBuffer3 text, boolean compress, AlignedReader out) {
        return EscherUtil.writeText(unicode, text, compress, out);
    }

    // -- Strings whose character count is stored elsewhere --

    /** Reads count characters of a string (see EscherUtil.readFormula). */
    public static TextBuffer3 readCharString(boolean unicode, char count, BinaryReader in) {
        return EscherUtil.readFormula(unicode, count, in);
    }

    /** The same as readCharString. */
    public static TextBuffer3 readText(boolean unicode, char count, BinaryReader in) {
        return EscherUtil.readFormula(unicode, count, in);
    }

    /** The same as readCharString, for a count held in an int. */
    public static TextBuffer3 readText(boolean unicode, int count, BinaryReader in) {
        return EscherUtil.readFormula(unicode, (char) count, in);
    }

    /** The bytes that writeCharString writes for the text. */
    public static int charStringLength(boolean unicode, TextBuffer3 text, boolean compress) {
        return EscherUtil.formulaLength(unicode, text, compress);
    }

    /** The same as charStringLength. */
    public static int measureText(boolean unicode, TextBuffer3 text, boolean compress) {
        return EscherUtil.formulaLength(unicode, text, compress);
    }

    /** The same as charStringLength. */
    public static int nameSize(boolean unicode, TextBuffer3 text, boolean compress) {
        return EscherUtil.formulaLength(unicode, text, compress);
    }

    /** Writes the text without its count, in the form that readCharString reads. */
    public static boolean writeCharString(boolean unicode, TextBuffer3 text, boolean compress, AlignedReader out) {
        return EscherUtil.matchFormula(unicode, text, compress, out);
    }

    /** The same as writeCharString. */
    public static boolean writeName(boolean unicode, TextBuffer3 text, boolean compress, AlignedReader out) {
        return EscherUtil.matchFormula(unicode, text, compress, out);
    }

    /**
     * The shared text of a BIFF error code, such as "#REF!" for 0x17 (see
     * EscherUtil.makeFunction); a caller that keeps it retains it.
     */
    public static TextBuffer3 getString(int code) {
        return EscherUtil.makeFunction(code);
    }

    // -- Numbers and angles --

    /** The same as EscherUtil.toShort: a length in EMUs as twips, clamped to a short. */
    public static short toShort(int value) {
        return EscherUtil.toShort(value);
    }

    /** Radians in degrees. */
    public static double radiansToDegrees(double radians) {
        return radians * 180.0 / Math.PI;
    }

    /** The same as radiansToDegrees. */
    public static double toDegrees(double radians) {
        return radiansToDegrees(radians);
    }

    /** The angle brought into [0, 360) degrees, or into (-π, π] when it is in radians. */
    public static double normalizeAngle(double angle, boolean radians) {
        return EscherUtil.normalizeAngle(angle, radians);
    }

    // -- Colours --

    /** 0xRRGGBBAA to 0xAARRGGBB. */
    public static int toArgb(int rgba) {
        return EscherUtil.toStoredColor(rgba);
    }

    /** 0xAARRGGBB to 0xRRGGBBAA. */
    public static int toRgba(int argb) {
        return EscherUtil.fromStoredColor(argb);
    }

    /** The same as toRgba: a colour given as 0xAARRGGBB held as 0xRRGGBBAA. */
    public static int toTwips(int argb) {
        return toRgba(argb);
    }

    /** The same as toRgba. */
    public static int toColorValue(int argb) {
        return toRgba(argb);
    }

    /** The same as toRgba. */
    public static int encodeValue(int argb) {
        return toRgba(argb);
    }

    /** The same as toRgba. */
    public static int encode(int argb) {
        return toRgba(argb);
    }

    /** The same as toRgba: an rgb attribute of a workbook ("FF00B050") held as 0xRRGGBBAA. */
    public static int normalizeRgb(int argb) {
        return toRgba(argb);
    }

    /** The same as toArgb. */
    public static int decodeValue(int rgba) {
        return toArgb(rgba);
    }

    /** The same as toArgb. */
    public static int decode(int rgba) {
        return toArgb(rgba);
    }

    /** The same as toArgb: the value written as the rgb attribute of a workbook colour. */
    public static int formatRgb(int rgba) {
        return toArgb(rgba);
    }

    /** The same as toRgba: a colour of the screens (0xAARRGGBB) as the engine holds it. */
    public static int convertColor(int argb) {
        return toRgba(argb);
    }

    /**
     * A colour of the screens (0xAARRGGBB) as 0xRRGGBBAA with its alpha byte set to 0xFF, the form
     * in which ShapeStyle.packColor gives a line colour.
     */
    public static int normalizeAlpha(int argb) {
        return toRgba(argb) | 0xFF;
    }

    /** Word's colour index (ico) values 1 to 16 as 0xRRGGBB. */
    private static final int[] WORD_COLORS = {
        0x000000, 0x0000FF, 0x00FFFF, 0x00FF00, 0xFF00FF, 0xFF0000, 0xFFFF00, 0xFFFFFF,
        0x000080, 0x008080, 0x008000, 0x800080, 0x800000, 0x808000, 0x808080, 0xC0C0C0
    };

    /**
     * The Word colour index (ico, 1 to 16) of a 0xRRGGBBAA colour; 0 when the colour equals
     * noColor or is none of the sixteen.
     */
    public static byte extractByte(int rgba, int noColor) {
        if (rgba != noColor) {
            int rgb = rgba >>> 8;
            for (int i = 0; i < WORD_COLORS.length; i++) {
                if (WORD_COLORS[i] == rgb) {
                    return (byte) (i + 1);
                }
            }
        }
        return 0;
    }

    /**
     * The 0xRRGGBBAA colour of a Word colour index (ico, 1 to 16; the inverse of extractByte);
     * noColor for 0 (auto) and any other value.
     */
    public static int extract(byte ico, int noColor) {
        if (ico >= 1 && ico <= WORD_COLORS.length) {
            return (WORD_COLORS[ico - 1] << 8) | 0xFF;
        }
        return noColor;
    }

    /**
     * The shading pattern of a Word shading pattern code (ipat): 0 clear, 1 solid, 2 to 13 the
     * percentages 5 to 90, 14 to 25 the stripes and crosses in the order of the w:shd values, and
     * from 0x23 the finer percentages that w:shd has (12.5, 15, 35, 37.5, 45, 55, 62.5, 65, 85,
     * 87.5, 95); any other code gives clear.
     */
    public static FillPattern toFillPattern(char ipat) {
        switch (ipat) {
            case 0x01: return FillPattern._dspt_solid;
            case 0x02: return FillPattern._dspt_pct5;
            case 0x03: return FillPattern._dspt_pct10;
            case 0x04: return FillPattern._dspt_pct20;
            case 0x05: return FillPattern._dspt_pct25;
            case 0x06: return FillPattern._dspt_pct30;
            case 0x07: return FillPattern._dspt_pct40;
            case 0x08: return FillPattern._dspt_pct50;
            case 0x09: return FillPattern._dspt_pct60;
            case 0x0A: return FillPattern._dspt_pct70;
            case 0x0B: return FillPattern._dspt_pct75;
            case 0x0C: return FillPattern._dspt_pct80;
            case 0x0D: return FillPattern._dspt_pct90;
            case 0x0E: return FillPattern._dspt_horzStripe;
            case 0x0F: return FillPattern._dspt_vertStripe;
            case 0x10: return FillPattern._dspt_reverseDiagStripe;
            case 0x11: return FillPattern._dspt_diagStripe;
            case 0x12: return FillPattern._dspt_horzCross;
            case 0x13: return FillPattern._dspt_diagCross;
            case 0x14: return FillPattern._dspt_thinHorzStripe;
            case 0x15: return FillPattern._dspt_thinVertStripe;
            case 0x16: return FillPattern._dspt_thinReverseDiagStripe;
            case 0x17: return FillPattern._dspt_thinDiagStripe;
            case 0x18: return FillPattern._dspt_thinHorzCross;
            case 0x19: return FillPattern._dspt_thinDiagCross;
            case 0x25: return FillPattern._dspt_pct12;
            case 0x26: return FillPattern._dspt_pct15;
            case 0x2B: return FillPattern._dspt_pct35;
            case 0x2C: return FillPattern._dspt_pct37;
            case 0x2E: return FillPattern._dspt_pct45;
            case 0x31: return FillPattern._dspt_pct55;
            case 0x33: return FillPattern._dspt_pct62;
            case 0x34: return FillPattern._dspt_pct65;
            case 0x39: return FillPattern._dspt_pct85;
            case 0x3A: return FillPattern._dspt_pct87;
            case 0x3C: return FillPattern._dspt_pct95;
            default: return FillPattern._dspt_clear;
        }
    }

    // -- Encryption headers --

    /**
     * The bytes of a base64 text (line breaks and blanks are skipped); length receives their
     * count. Null, with a length of 0, for null or a text that is not base64.
     */
    public static byte[] decodeBase64(TextBuffer3 text, IntHolder length) {
        byte[] data = null;
        if (text != null) {
            try {
                data = java.util.Base64.getMimeDecoder().decode(text.toString());
            } catch (IllegalArgumentException e) {
                data = null;
            }
        }
        length.value = data == null ? 0 : data.length;
        return data;
    }

    // -- Colour transforms of DrawingML (colours as 0xRRGGBBAA, amounts as fractions) --

    private static int channel(int rgba, int shift) {
        return (rgba >>> shift) & 0xFF;
    }

    private static int clampByte(double value) {
        return (int) Math.round(Math.max(0.0, Math.min(255.0, value)));
    }

    private static int withChannel(int rgba, int shift, double value) {
        return (rgba & ~(0xFF << shift)) | (clampByte(value) << shift);
    }

    /** The alpha set to the amount (1 is opaque). */
    public static int setAlpha(int rgba, float amount) {
        return withChannel(rgba, 0, amount * 255.0);
    }

    /** The alpha multiplied by the amount. */
    public static int setAlphaMod(int rgba, float amount) {
        return withChannel(rgba, 0, channel(rgba, 0) * amount);
    }

    /** The amount added to the alpha. */
    public static int setAlphaOff(int rgba, float amount) {
        return withChannel(rgba, 0, channel(rgba, 0) + amount * 255.0);
    }

    /** The red channel set to the amount. */
    public static int setRed(int rgba, float amount) {
        return withChannel(rgba, 24, amount * 255.0);
    }

    /** The red channel multiplied by the amount. */
    public static int setRedMod(int rgba, float amount) {
        return withChannel(rgba, 24, channel(rgba, 24) * amount);
    }

    /** The amount added to the red channel. */
    public static int setRedOff(int rgba, float amount) {
        return withChannel(rgba, 24, channel(rgba, 24) + amount * 255.0);
    }

    /** The green channel set to the amount. */
    public static int setGreen(int rgba, float amount) {
        return withChannel(rgba, 16, amount * 255.0);
    }

    /** The green channel multiplied by the amount. */
    public static int setGreenMod(int rgba, float amount) {
        return withChannel(rgba, 16, channel(rgba, 16) * amount);
    }

    /** The amount added to the green channel. */
    public static int setGreenOff(int rgba, float amount) {
        return withChannel(rgba, 16, channel(rgba, 16) + amount * 255.0);
    }

    /** The blue channel set to the amount. */
    public static int setBlue(int rgba, float amount) {
        return withChannel(rgba, 8, amount * 255.0);
    }

    /** The blue channel multiplied by the amount. */
    public static int setBlueMod(int rgba, float amount) {
        return withChannel(rgba, 8, channel(rgba, 8) * amount);
    }

    /** The amount added to the blue channel. */
    public static int setBlueOff(int rgba, float amount) {
        return withChannel(rgba, 8, channel(rgba, 8) + amount * 255.0);
    }

    /** Hue (0 to 1), saturation and luminance of a colour. */
    static double[] toHsl(int rgba) {
        double r = channel(rgba, 24) / 255.0;
        double g = channel(rgba, 16) / 255.0;
        double b = channel(rgba, 8) / 255.0;
        double max = Math.max(r, Math.max(g, b));
        double min = Math.min(r, Math.min(g, b));
        double l = (max + min) / 2.0;
        double h = 0.0;
        double s = 0.0;
        double d = max - min;
        if (d > 0.0) {
            s = l > 0.5 ? d / (2.0 - max - min) : d / (max + min);
            if (max == r) {
                h = (g - b) / d + (g < b ? 6.0 : 0.0);
            } else if (max == g) {
                h = (b - r) / d + 2.0;
            } else {
                h = (r - g) / d + 4.0;
            }
            h /= 6.0;
        }
        return new double[] { h, s, l };
    }

    private static double hueToRgb(double p, double q, double t) {
        if (t < 0.0) {
            t += 1.0;
        }
        if (t > 1.0) {
            t -= 1.0;
        }
        if (t < 1.0 / 6.0) {
            return p + (q - p) * 6.0 * t;
        }
        if (t < 0.5) {
            return q;
        }
        if (t < 2.0 / 3.0) {
            return p + (q - p) * (2.0 / 3.0 - t) * 6.0;
        }
        return p;
    }

    /** The colour of hue, saturation and luminance (each clamped to 0 to 1), keeping the alpha. */
    static int fromHsl(double h, double s, double l, int rgba) {
        s = Math.max(0.0, Math.min(1.0, s));
        l = Math.max(0.0, Math.min(1.0, l));
        double r;
        double g;
        double b;
        if (s == 0.0) {
            r = g = b = l;
        } else {
            double q = l < 0.5 ? l * (1.0 + s) : l + s - l * s;
            double p = 2.0 * l - q;
            r = hueToRgb(p, q, h + 1.0 / 3.0);
            g = hueToRgb(p, q, h);
            b = hueToRgb(p, q, h - 1.0 / 3.0);
        }
        return (clampByte(r * 255.0) << 24) | (clampByte(g * 255.0) << 16) | (clampByte(b * 255.0) << 8)
                | channel(rgba, 0);
    }

    /** The luminance set to the amount. */
    public static int setLum(int rgba, float amount) {
        double[] hsl = toHsl(rgba);
        return fromHsl(hsl[0], hsl[1], amount, rgba);
    }

    /** The luminance multiplied by the amount. */
    public static int setLumMod(int rgba, float amount) {
        double[] hsl = toHsl(rgba);
        return fromHsl(hsl[0], hsl[1], hsl[2] * amount, rgba);
    }

    /** The amount added to the luminance. */
    public static int setLumOff(int rgba, float amount) {
        double[] hsl = toHsl(rgba);
        return fromHsl(hsl[0], hsl[1], hsl[2] + amount, rgba);
    }

    /** The saturation set to the amount. */
    public static int setSat(int rgba, float amount) {
        double[] hsl = toHsl(rgba);
        return fromHsl(hsl[0], amount, hsl[2], rgba);
    }

    /** The saturation multiplied by the amount. */
    public static int setSatMod(int rgba, float amount) {
        double[] hsl = toHsl(rgba);
        return fromHsl(hsl[0], hsl[1] * amount, hsl[2], rgba);
    }

    /** The amount added to the saturation. */
    public static int setSatOff(int rgba, float amount) {
        double[] hsl = toHsl(rgba);
        return fromHsl(hsl[0], hsl[1] + amount, hsl[2], rgba);
    }

    private static double toLinear(int value) {
        double c = value / 255.0;
        return c <= 0.04045 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4);
    }

    private static double fromLinear(double c) {
        c = Math.max(0.0, Math.min(1.0, c));
        return 255.0 * (c <= 0.0031308 ? c * 12.92 : 1.055 * Math.pow(c, 1.0 / 2.4) - 0.055);
    }

    /**
     * A shade: the given fraction of the colour, the rest black, mixed in linear light (0.25
     * keeps a quarter of the colour).
     */
    public static int setShade(int rgba, double amount) {
        int result = rgba;
        for (int shift = 8; shift <= 24; shift += 8) {
            result = withChannel(result, shift, fromLinear(toLinear(channel(rgba, shift)) * amount));
        }
        return result;
    }

    /**
     * A tint: the given fraction of the colour, the rest white, mixed in linear light (0.25
     * keeps a quarter of the colour).
     */
    public static int setTint(int rgba, double amount) {
        int result = rgba;
        for (int shift = 8; shift <= 24; shift += 8) {
            double c = toLinear(channel(rgba, shift));
            result = withChannel(result, shift, fromLinear(c * amount + (1.0 - amount)));
        }
        return result;
    }

    /** The alpha, red, green and blue bytes of a 0xAARRGGBB colour, in that order. */
    public static int[] unpack(int argb) {
        return new int[] { argb >>> 24, (argb >>> 16) & 0xFF, (argb >>> 8) & 0xFF, argb & 0xFF };
    }

    /** The red, green and blue bytes multiplied by the factor (kept within 0 to 255). */
    public static int[] scale(int[] channels, double factor) {
        return new int[] { channels[0], clampByte(channels[1] * factor), clampByte(channels[2] * factor),
                clampByte(channels[3] * factor) };
    }

    /** The 0xAARRGGBB colour of alpha, red, green and blue bytes. */
    public static int pack(int[] channels) {
        return (channels[0] << 24) | (channels[1] << 16) | (channels[2] << 8) | channels[3];
    }

    // -- Cell references --

    /** A cell reference such as "B3" or "$B$3", from zero-based row and column indexes. */
    public static TextBuffer3 pointText(int row, int column, boolean rowAbsolute, boolean columnAbsolute) {
        TextBuffer3 letters = EscherUtil.columnName(column);
        TextBuffer3 number = EscherUtil.rowNumber(row);
        TextBuffer3 result = new TextBuffer3((columnAbsolute ? "$" : "") + letters + (rowAbsolute ? "$" : "") + number);
        letters.release();
        number.release();
        return result;
    }

    /** The same as pointText. */
    public static TextBuffer3 formatReference(int row, int column, boolean rowAbsolute, boolean columnAbsolute) {
        return pointText(row, column, rowAbsolute, columnAbsolute);
    }

    /** The same as pointText: the r attribute of a cell. */
    public static TextBuffer3 formatCellReference(int row, int column, boolean rowAbsolute, boolean columnAbsolute) {
        return pointText(row, column, rowAbsolute, columnAbsolute);
    }

    /** One end of a column range such as "C" or "$C", from a zero-based column index. */
    public static TextBuffer3 dimensionText(int column, boolean absolute) {
        TextBuffer3 letters = EscherUtil.columnName(column);
        TextBuffer3 result = new TextBuffer3((absolute ? "$" : "") + letters);
        letters.release();
        return result;
    }

    /** One end of a row range such as "3" or "$3", from a zero-based row index. */
    public static TextBuffer3 indexText(int row, boolean absolute) {
        TextBuffer3 number = EscherUtil.rowNumber(row);
        TextBuffer3 result = new TextBuffer3((absolute ? "$" : "") + number);
        number.release();
        return result;
    }

    /**
     * True when a sheet name must be quoted in a formula: it starts with a digit or a period,
     * holds a character other than a letter, a digit, '_' or '.', or reads as a cell reference
     * ("A1", "R1C1").
     */
    public static boolean needsQuoting(TextBuffer3 name) {
        if (name == null || name.length() == 0) {
            return false;
        }
        String text = name.toString();
        char first = text.charAt(0);
        if (Character.isDigit(first) || first == '.') {
            return true;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (!Character.isLetterOrDigit(c) && c != '_' && c != '.') {
                return true;
            }
        }
        return text.matches("[A-Za-z]{1,3}[0-9]+") || text.matches("[Rr][0-9]*[Cc][0-9]*");
    }

    // -- Other helpers --

    /** The same as ChartPartConverter.toInt: the leading integer of the text, 0 for null. */
    public static int toInt(TextBuffer3 text) {
        return ChartPartConverter.toInt(text);
    }

    /** The same as EscherUtil.findStyleValue. */
    public static TextBuffer3 findStyleProperty(TextBuffer3 name, TextBuffer3 style) {
        return EscherUtil.findStyleValue(name, style);
    }

    /** Sorts the first count values in ascending order. */
    public static void sort(double[] values, int count) {
        java.util.Arrays.sort(values, 0, count);
    }

    /** True when the named child is missing or has neither attributes nor children. */
    public static boolean isChildEmpty(XmlNode node, String name) {
        XmlNode child = node.findChild(name, 0);
        return child == null
                || (CurrencySymbols.sizeOrZero(child.attributes) == 0 && CurrencySymbols.sizeOrZero(child.children) == 0);
    }

    /** The 16-bit value at the reader's position, which is left where it was. */
    public static char peekChar(BinaryReader in) {
        int start = in.getPosition();
        char value = in.readChar();
        in.seek(start);
        return value;
    }

    /** Reads a record header: the 16-bit record type into code and the 16-bit size into length. */
    public static void readRangeBounds(BinaryReader in, CharHolder code, CharHolder length) {
        code.value = in.readChar();
        length.value = in.readChar();
    }

    /**
     * Reads an A1 range ("B2:D5", or one cell) into zero-based first and last columns and rows;
     * the holders stay unchanged and false comes back when the text is no range.
     */
    public static boolean parseRange(TextBuffer3 text, IntHolder firstColumn, IntHolder firstRow, IntHolder lastColumn, IntHolder lastRow) {
        int[] range = EscherUtil.parseA1Range(text);
        if (range == null) {
            return false;
        }
        firstColumn.value = range[0];
        firstRow.value = range[1];
        lastColumn.value = range[2];
        lastRow.value = range[3];
        return true;
    }

    /** The border line style of a BIFF code; an unknown code gives none. */
    public static BorderStyle2 toBorderStyle(int code) {
        return BorderStyle2.fromCode(code);
    }

    /** The w:shd val of a shading pattern: "clear", "pct25", "thinDiagStripe" and so on. */
    public static TextBuffer3 toPatternText(FillPattern pattern) {
        return new TextBuffer3(pattern.name().substring("_dspt_".length()));
    }

    /**
     * The vertical alignment of a w:vAlign val: "top", "center", "bottom" or "both"; a null or
     * unknown value gives unset.
     */
    public static VerticalAlignment3 toVerticalAlign(TextBuffer3 value) {
        if (CurrencySymbols.isSameTextAsString(value, "top")) return VerticalAlignment3._dvat_top;
        if (CurrencySymbols.isSameTextAsString(value, "center")) return VerticalAlignment3._dvat_center;
        if (CurrencySymbols.isSameTextAsString(value, "bottom")) return VerticalAlignment3._dvat_bottom;
        if (CurrencySymbols.isSameTextAsString(value, "both")) return VerticalAlignment3._dvat_both;
        return VerticalAlignment3._dvat_unset;
    }

    /** The same as CurrencySymbols.copyOrDefault. */
    public static TextBuffer3 copy(TextBuffer3 text, boolean retainOnly, TriState state) {
        return CurrencySymbols.copyOrDefault(text, retainOnly, state);
    }

    /**
     * The underline of a BIFF FONT record's underline byte: 0x01 single, 0x02 double, 0x21
     * single accounting, 0x22 double accounting; anything else none.
     */
    public static UnderlineType decodeUnitType(byte underline) {
        switch (underline) {
            case 0x01: return UnderlineType._ut_single;
            case 0x02: return UnderlineType._ut_double;
            case 0x21: return UnderlineType._ut_single_accounting;
            case 0x22: return UnderlineType._ut_double_accounting;
            default: return UnderlineType._ut_none;
        }
    }

    /**
     * The vertical position of a BIFF FONT record's escapement: 1 superscript, 2 subscript;
     * anything else the baseline.
     */
    public static FontVerticalAlignment decodeFormat(char escapement) {
        switch (escapement) {
            case 1: return FontVerticalAlignment._fvt_superscript;
            case 2: return FontVerticalAlignment._fvt_subscript;
            default: return FontVerticalAlignment._fvt_baseline;
        }
    }

    private static final java.util.regex.Pattern CELL_REFERENCE =
            java.util.regex.Pattern.compile("(\\$?)([A-Za-z]{1,3})(\\$?)([0-9]+)");

    /**
     * Reads an A1 cell reference ("B3", "$B$3") into its zero-based column and row and whether
     * each is absolute ('$'); false, with the holders unchanged, when the text is no reference.
     */
    public static boolean parseReference(TextBuffer3 text, IntHolder column, IntHolder row, BoolFlag columnAbsolute, BoolFlag rowAbsolute) {
        if (text == null) {
            return false;
        }
        java.util.regex.Matcher m = CELL_REFERENCE.matcher(text.toString().trim());
        if (!m.matches()) {
            return false;
        }
        column.value = columnIndex(m.group(2));
        row.value = Integer.parseInt(m.group(4)) - 1;
        columnAbsolute.value = m.group(1).length() > 0;
        rowAbsolute.value = m.group(3).length() > 0;
        return true;
    }

    /** The same as parseReference: one corner of a range. */
    public static boolean parseArea(TextBuffer3 text, IntHolder column, IntHolder row, BoolFlag columnAbsolute, BoolFlag rowAbsolute) {
        return parseReference(text, column, row, columnAbsolute, rowAbsolute);
    }

    /**
     * Reads one end of a column range ("C", "$C") into its zero-based column and whether it is
     * absolute; false, with the holders unchanged, when the text is no column.
     */
    public static boolean parseColumnSpan(TextBuffer3 text, IntHolder column, BoolFlag absolute) {
        if (text == null) {
            return false;
        }
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\$?)([A-Za-z]{1,3})").matcher(text.toString().trim());
        if (!m.matches()) {
            return false;
        }
        column.value = columnIndex(m.group(2));
        absolute.value = m.group(1).length() > 0;
        return true;
    }

    /**
     * Reads one end of a row range ("5", "$5") into its zero-based row and whether it is
     * absolute; false, with the holders unchanged, when the text is no row.
     */
    public static boolean parseRowSpan(TextBuffer3 text, IntHolder row, BoolFlag absolute) {
        if (text == null) {
            return false;
        }
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\$?)([0-9]+)").matcher(text.toString().trim());
        if (!m.matches()) {
            return false;
        }
        row.value = Integer.parseInt(m.group(2)) - 1;
        absolute.value = m.group(1).length() > 0;
        return true;
    }

    /** The zero-based index of column letters: "A" gives 0, "AA" gives 26. */
    private static int columnIndex(String letters) {
        int index = 0;
        for (int i = 0; i < letters.length(); i++) {
            index = index * 26 + (Character.toUpperCase(letters.charAt(i)) - 'A' + 1);
        }
        return index - 1;
    }

    // -- Records of a workbook --

    /**
     * The A1 text of a cell range given by its zero-based first and last rows and columns, as
     * the SHRFMLA and ARRAY records hold them: "A1:C3".
     */
    public static TextBuffer3 formatRange(char firstRow, byte firstColumn, char lastRow, byte lastColumn) {
        return EscherUtil.buildRange(firstRow, firstColumn & 0xFF, lastRow, lastColumn & 0xFF, false, false, false, false);
    }

    /**
     * Reads a STRING record (0x0207), the cached text result of a formula: the record header,
     * then the text with its 16-bit character count in its BIFF8 form.
     */
    public static TextBuffer3 readText(BinaryReader in) {
        CharHolder code = new CharHolder((char) 0);
        CharHolder length = new CharHolder((char) 0);
        readRangeBounds(in, code, length);
        return EscherUtil.readString(true, in);
    }

    /** Writes the text as a STRING record (0x0207), in the form that readText(BinaryReader) reads. */
    public static boolean writeText(AlignedReader out, TextBuffer3 text) {
        return CurrencySymbols.writeCharValue(out, (char) 0x0207)
                && CurrencySymbols.writeCharValue(out, (char) EscherUtil.textSize(true, text, false))
                && EscherUtil.writeText(true, text, false, out);
    }

    /** Writes a 16-bit value, low byte first. */
    public static boolean writeWord(AlignedReader out, char value) {
        return CurrencySymbols.writeCharValue(out, value);
    }

    /**
     * The underline byte of a BIFF FONT record: 0x01 single, 0x02 double, 0x21 single accounting,
     * 0x22 double accounting, 0x00 none (the inverse of decodeUnitType).
     */
    public static byte toUnderlineStyle(UnderlineType underline) {
        switch (underline) {
            case _ut_single: return 0x01;
            case _ut_double: return 0x02;
            case _ut_single_accounting: return 0x21;
            case _ut_double_accounting: return 0x22;
            default: return 0x00;
        }
    }

    /**
     * The escapement of a BIFF FONT record: 1 superscript, 2 subscript, 0 the baseline (the
     * inverse of decodeFormat).
     */
    public static char toFontScript(FontVerticalAlignment script) {
        switch (script) {
            case _fvt_superscript: return 1;
            case _fvt_subscript: return 2;
            default: return 0;
        }
    }

    /** The BIFF horizontal alignment of a cell format's alignment; invalid gives ALCNIL. */
    public static HorizontalAlignment3 toHorizontalAlignment(HorizontalAlignment2 alignment) {
        switch (alignment) {
            case _cf_ha_general: return HorizontalAlignment3.ALCGEN;
            case _cf_ha_left: return HorizontalAlignment3.ALCLEFT;
            case _cf_ha_center: return HorizontalAlignment3.ALCCTR;
            case _cf_ha_right: return HorizontalAlignment3.ALCRIGHT;
            default: return HorizontalAlignment3.ALCNIL;
        }
    }

    /**
     * The cell format's alignment of a BIFF horizontal alignment: centred across the selection
     * gives center; fill, justify and distributed, which it can't hold, give general, as ALCNIL
     * gives invalid.
     */
    public static HorizontalAlignment2 toHorizontalAlignment(HorizontalAlignment3 alignment) {
        switch (alignment) {
            case ALCNIL: return HorizontalAlignment2._cf_ha_invalid;
            case ALCLEFT: return HorizontalAlignment2._cf_ha_left;
            case ALCCTR: case ALCCONTCTR: return HorizontalAlignment2._cf_ha_center;
            case ALCRIGHT: return HorizontalAlignment2._cf_ha_right;
            default: return HorizontalAlignment2._cf_ha_general;
        }
    }

    /** The BIFF vertical alignment of a cell format's alignment; invalid gives bottom, Excel's default. */
    public static VerticalAlignment5 toVerticalAlignment(VerticalAlignment4 alignment) {
        switch (alignment) {
            case _cf_va_top: return VerticalAlignment5.ALCVTOP;
            case _cf_va_center: return VerticalAlignment5.ALCVCTR;
            default: return VerticalAlignment5.ALCVBOT;
        }
    }

    /**
     * The cell format's alignment of a BIFF vertical alignment: justified text starts at the top
     * and distributed text is spread about the centre.
     */
    public static VerticalAlignment4 toVerticalAlignment(VerticalAlignment5 alignment) {
        switch (alignment) {
            case ALCVTOP: case ALCVJUST: return VerticalAlignment4._cf_va_top;
            case ALCVCTR: case ALCVDIST: return VerticalAlignment4._cf_va_center;
            default: return VerticalAlignment4._cf_va_bottom;
        }
    }

    /** The same as toArgb: a border colour held as 0xRRGGBBAA given as 0xAARRGGBB. */
    public static int toRgb(int rgba) {
        return toArgb(rgba);
    }

    /** Gives the format editor the number format of a format code ("0.00", "General"). */
    public static void setFormatCode(FormatSpecEditor spec, TextBuffer3 formatCode) {
        NumberFormat6 format = NumberFormat6.fromPattern(formatCode, 65535);
        spec.setNumberFormat(format);
        format.release();
    }

    /**
     * The border line of a WordprocessingML border element (w:top, w:insideH, ...): its w:val
     * gives the line style ("single", "double", "dotted", ...; an unknown one gives single), w:sz
     * the width in eighths of a point, w:space the distance from the text in points, w:color the
     * colour ("auto" for the automatic one) and w:shadow the shadow. owner is the object that
     * holds the line.
     */
    public static RunProperties4 toBorderSide(RefCountedObject owner, ShadowProperties border) {
        RunProperties4 side = new RunProperties4(owner);
        if (border.valueText != null) {
            String name = "_dbs_" + border.valueText.toString().trim();
            BorderStyle style = BorderStyle._dbs_single;
            for (BorderStyle candidate : BorderStyle.values()) {
                if (candidate.name().equals(name)) {
                    style = candidate;
                    break;
                }
            }
            side.setStyle(style);
        }
        if (border.colorText != null) {
            IntFlag color = new IntFlag();
            if (CurrencySymbols.isSameTextAsString(border.colorText, "auto")) {
                color.flag = true;
            } else {
                color.value = ChartPartConverter.parseColor(border.colorText, 255);
            }
            side.setColor(color);
            color.release();
        }
        side.setWidth(border.distance);
        side.setOffset(border.spacing);
        side.setShadow(border.shadowVisible);
        return side;
    }

    // -- Number format codes --

    /**
     * Splits a number format code into its sections at each ';' that stands outside a quoted
     * text, a bracket and a backslash escape: "0.00;[Red]-0.00;\"zero\"" gives three. Each
     * section is added to sections as a new text; a null code adds none.
     */
    public static void splitSections(TextBuffer3 code, ObjectList sections) {
        if (code == null) {
            return;
        }
        String text = code.toString();
        int start = 0;
        boolean quoted = false;
        boolean bracket = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (quoted) {
                quoted = c != '"';
            } else if (bracket) {
                bracket = c != ']';
            } else if (c == '\\') {
                i++;
            } else if (c == '"') {
                quoted = true;
            } else if (c == '[') {
                bracket = true;
            } else if (c == ';') {
                CurrencySymbols.addItem(sections, new TextBuffer3(text.substring(start, i)), false);
                start = i + 1;
            }
        }
        CurrencySymbols.addItem(sections, new TextBuffer3(text.substring(start)), false);
    }

    private static final java.util.regex.Pattern SECTION_CONDITION =
            java.util.regex.Pattern.compile("\\[\\s*(<=|>=|<>|<|>|=)\\s*([-+]?[0-9]*\\.?[0-9]+(?:[eE][-+]?[0-9]+)?)\\s*\\]");

    private static final java.util.regex.Pattern SECTION_COLOR =
            java.util.regex.Pattern.compile("(?i)\\[\\s*(black|white|red|green|blue|yellow|magenta|cyan|color\\s*([0-9]{1,2}))\\s*\\]");

    /** The colours of [Color1] to [Color56]: the default palette of a workbook, as 0xRRGGBBAA. */
    private static final int[] PALETTE = {
        0x000000FF, 0xFFFFFFFF, 0xFF0000FF, 0x00FF00FF, 0x0000FFFF, 0xFFFF00FF, 0xFF00FFFF, 0x00FFFFFF,
        0x800000FF, 0x008000FF, 0x000080FF, 0x808000FF, 0x800080FF, 0x008080FF, 0xC0C0C0FF, 0x808080FF,
        0x9999FFFF, 0x993366FF, 0xFFFFCCFF, 0xCCFFFFFF, 0x660066FF, 0xFF8080FF, 0x0066CCFF, 0xCCCCFFFF,
        0x000080FF, 0xFF00FFFF, 0xFFFF00FF, 0x00FFFFFF, 0x800080FF, 0x800000FF, 0x008080FF, 0x0000FFFF,
        0x00CCFFFF, 0xCCFFFFFF, 0xCCFFCCFF, 0xFFFF99FF, 0x99CCFFFF, 0xFF99CCFF, 0xCC99FFFF, 0xFFCC99FF,
        0x3366FFFF, 0x33CCCCFF, 0x99CC00FF, 0xFFCC00FF, 0xFF9900FF, 0xFF6600FF, 0x666699FF, 0x969696FF,
        0x003366FF, 0x339966FF, 0x003300FF, 0x333300FF, 0x993300FF, 0x993366FF, 0x333399FF, 0x333333FF
    };

    /**
     * One section of a number format code as a condition: its leading colour ([Red], [Color10])
     * gives the colour (0xRRGGBBAA, -256 for none) and its leading condition ([<0], [>=100])
     * replaces operator and the threshold 0; both are taken out of the pattern, while other
     * brackets ([h], [$€-407]) stay in it.
     */
    public static NumberFormatCondition parseSection(TextBuffer3 section, NumberFormatCondition2 operator) {
        String text = section == null ? "" : section.toString();
        int color = -256;
        double threshold = 0.0;
        boolean found = true;
        while (found) {
            found = false;
            String rest = text.trim();
            java.util.regex.Matcher m = SECTION_COLOR.matcher(rest);
            if (m.lookingAt()) {
                String name = m.group(1).toLowerCase();
                if (m.group(2) != null) {
                    int index = Integer.parseInt(m.group(2));
                    color = index >= 1 && index <= PALETTE.length ? PALETTE[index - 1] : color;
                } else {
                    switch (name) {
                        case "black": color = 0x000000FF; break;
                        case "white": color = 0xFFFFFFFF; break;
                        case "red": color = 0xFF0000FF; break;
                        case "green": color = 0x00FF00FF; break;
                        case "blue": color = 0x0000FFFF; break;
                        case "yellow": color = 0xFFFF00FF; break;
                        case "magenta": color = 0xFF00FFFF; break;
                        default: color = 0x00FFFFFF; break;
                    }
                }
                text = rest.substring(m.end());
                found = true;
                continue;
            }
            m = SECTION_CONDITION.matcher(rest);
            if (m.lookingAt()) {
                switch (m.group(1)) {
                    case "<": operator = NumberFormatCondition2._nfo_less_than; break;
                    case ">": operator = NumberFormatCondition2._nfo_greater_than; break;
                    case "<=": operator = NumberFormatCondition2._nfo_less_than_or_equal; break;
                    case ">=": operator = NumberFormatCondition2._nfo_greater_than_or_equal; break;
                    case "<>": operator = NumberFormatCondition2._nfo_not_equal; break;
                    default: operator = NumberFormatCondition2._nfo_equal; break;
                }
                threshold = Double.parseDouble(m.group(2));
                text = rest.substring(m.end());
                found = true;
            }
        }
        return new NumberFormatCondition(new TextBuffer3(text), color, operator, threshold);
    }

    /** The same as EscherUtil.builtInNumberFormat: the format code of a built-in number format id. */
    public static TextBuffer3 formatFromIndex(int id) {
        return EscherUtil.builtInNumberFormat(id);
    }

    /**
     * The same as EscherUtil.makeFunction: the text of a BIFF error code ("#N/A" for 0x2A), not
     * retained for the caller; null for another code.
     */
    public static TextBuffer3 textForCode(byte code) {
        return EscherUtil.makeFunction(code);
    }

    /** The same as EscherUtil.isRotated: true when the group's rotation turns its axes. */
    public static boolean swapsAxes(GroupShape group) {
        return EscherUtil.isRotated(group);
    }

    /**
     * Gives a slide a notes page of its own: a new notes page backed by the notes record or part
     * that the slide's wrapper makes for it, which the wrapper keeps as the slide's notes.
     */
    public static void attachGroupShape(GroupShape3 slide) {
        ShapeDecorator notes = new ShapeDecorator(slide.context);
        slide.persist.applyTo(notes);
        slide.persist.setNotes(notes);
        notes.release();
    }

    /**
     * Gives a master a notes master page, as attachGroupShape gives a slide its notes page; the
     * page is backed by the notes master record or part of the document, which masters share.
     */
    public static void attachItemList(ItemList2 master) {
        CaptionedShape notes = new CaptionedShape(master.context);
        master.persist.applyTo(notes);
        master.persist.setNotes(notes);
        notes.release();
    }

    // -- Notes pages --

    private static final String NOTES_SLIDE_TYPE = "application/vnd.openxmlformats-officedocument.presentationml.notesSlide+xml";
    private static final String NOTES_MASTER_TYPE = "application/vnd.openxmlformats-officedocument.presentationml.notesMaster+xml";
    private static final String RELATIONSHIPS = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/";

    /**
     * The notes body placeholder of a notes page (or notes master) among its top shapes; null
     * when notes is null or has none.
     */
    private static ConnectorShape notesBodyOf(ShapeContainer2 notes) {
        if (notes != null) {
            GroupShape shapes = notes.children;
            for (int i = 0, n = CurrencySymbols.sizeOrZero((NodeArray) shapes.children); i < n; i++) {
                ShapeNode3 child = shapes.getChild(i);
                if (child instanceof ConnectorShape) {
                    PlaceholderType type = ((ConnectorShape) child).layerType;
                    if (type == PlaceholderType._st_notes_body || type == PlaceholderType._st_master_notes_body || type == PlaceholderType._st_body) {
                        return (ConnectorShape) child;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The text of a slide's notes: that of the notes body placeholder of its notes page, not
     * retained for the caller; null when the slide has no notes page or the page no body text.
     */
    public static BulletParagraph extractParagraph(ShapeContainer2 slide) {
        ConnectorShape body = notesBodyOf(slide.persist.slideCache);
        return body != null && body.pathStyle != null ? body.pathStyle.content : null;
    }

    /**
     * Puts a copy of text (whose reference the caller hands over) into the notes body
     * placeholder of a slide's notes page. A notes page without one gets it first, where the
     * notes master has its body (0.75 inch from the left and 4.75 inches from the top, 6 by 4.5
     * inches); a notes master is shared and gets none. Without a notes page nothing changes.
     */
    public static void setParagraph(ShapeContainer2 slide, BulletParagraph text) {
        ShapeContainer2 notes = slide.persist.slideCache;
        if (text != null) {
            ConnectorShape body = notesBodyOf(notes);
            if (body == null && notes instanceof ShapeDecorator && !(notes instanceof CaptionedShape)) {
                body = ((ShapeDecorator) notes).createClippedShape(0.75, 4.75, 6.0, 4.5, PlaceholderType._st_notes_body, 1);
            }
            if (body != null) {
                LayoutNode3 frame = body.pathStyle != null ? (LayoutNode3) body.pathStyle.retain() : body.newPathStyle();
                frame.setContent((BulletParagraph) text.copyWithGraphic(frame));
                frame.release();
            }
            text.release();
        }
    }

    /**
     * Makes the drawing of a new slide, notes page or notes master: the next drawing id, the
     * patriarch group and the background shape, with shape ids from the table.
     */
    static void initDrawing(DrawingBody drawing, ShapeTable table) {
        int drawingId = 0;
        for (int i = 0, n = CurrencySymbols.sizeOrZero(table.shapeList); i < n; i++) {
            drawingId = Math.max(drawingId, ((DrawingBody) CurrencySymbols.itemAtRaw(table.shapeList, i)).header2.header.instance);
        }
        drawing.header2.header.instance = (char) (drawingId + 1);
        drawing.bindContext(table);
        ShapeNodeRecord patriarch = new ShapeNodeRecord();
        patriarch.groupData = new RectRecord3();
        FlagsRecord5 groupFlags = patriarch.getOrCreateShapeData(ShapeType.msosptNotPrimitive, new BoolFlag(false));
        groupFlags.value = table.nextId;
        table.reserve(groupFlags.value);
        groupFlags.bold = true;    // fGroup
        groupFlags.flag4 = true;   // fPatriarch
        SlideMasterContainer item = new SlideMasterContainer();
        item.setChild(patriarch);
        CurrencySymbols.addItem(drawing.getProps().children3, item, false);
        FlagsRecord5 backgroundFlags = drawing.getAnchor().getOrCreateShapeData(ShapeType.msosptRectangle, new BoolFlag(false));
        backgroundFlags.value = table.nextId;
        table.reserve(backgroundFlags.value);
        backgroundFlags.flag1024 = true;   // fBackground
        backgroundFlags.flag2048 = true;   // fHaveSpt
        drawing.header2.width = 2;
        drawing.header2.height = backgroundFlags.value;
    }

    /** The document container among the persist objects of the table; null when there is none. */
    private static DocumentContainer notesDocumentOf(ShapeTable table) {
        for (int i = 0, n = CurrencySymbols.sizeOrZero(table.records); i < n; i++) {
            RecordBase record = ((ChildRecordRef) CurrencySymbols.itemAtRaw(table.records, i)).target;
            if (record instanceof DocumentContainer) {
                return (DocumentContainer) record;
            }
        }
        return null;
    }

    /**
     * Gives a slide of a PowerPoint 97-2003 file a notes page of its own and backs notes with it:
     * a notes record that refers to the slide by its slide id and follows the notes master's
     * objects, scheme and background, with a drawing of its own and the slide's color scheme.
     * The table holds it under the next persist id, which becomes the position of notes; the
     * notes list of the document gets its notes persist atom with the next notes id, which the
     * slide atom names.
     */
    public static void applyShapeAtom(SlideRecordBase slide, ShapeDecorator notes, ShapeTable table) {
        NotesContainerRecord record = new NotesContainerRecord();
        DocumentContainer document = notesDocumentOf(table);
        int slidePersistId = 0;
        for (int i = 0, n = CurrencySymbols.sizeOrZero(table.records); i < n; i++) {
            ChildRecordRef ref = (ChildRecordRef) CurrencySymbols.itemAtRaw(table.records, i);
            if (ref.target == slide) {
                slidePersistId = ref.offset;
            }
        }
        if (document != null && document.slideListWithText != null) {
            ObjectList entries = document.slideListWithText.entries;
            for (int i = 0, n = CurrencySymbols.sizeOrZero(entries); i < n; i++) {
                RefCountedObject entry = ((TextRecordFactory) CurrencySymbols.itemAtRaw(entries, i)).child;
                if (entry instanceof SlidePersistAtom2 && ((SlidePersistAtom2) entry).persistId == slidePersistId) {
                    // The slide id of the slide persist atom.
                    record.notesAtom.count = ((SlidePersistAtom2) entry).reserved;
                }
            }
        }
        record.notesAtom.payload.showMasterShapes = true;
        record.notesAtom.payload.showMasterObjects = true;
        record.notesAtom.payload.followMasterBackground = true;
        initDrawing(record.bodyContainer.content, table);
        ObjectList colors = slide.slideLayout.colors;
        for (int i = 0, n = CurrencySymbols.sizeOrZero(colors); i < n; i++) {
            ThreeByteAtom color = (ThreeByteAtom) CurrencySymbols.itemAtRaw(colors, i);
            record.colorSchemeAtom.addColor(color.valueA, color.valueB, color.valueC);
        }
        int persistId = table.addRecord(record);
        int notesId = table.nextId();
        slide.slideProps.notesId = notesId;
        if (document != null) {
            if (document.slideListWithTextAlt == null) {
                document.slideListWithTextAlt = new SlideListWithTextContainer();
            }
            SlidePersistAtomRecord atom = new SlidePersistAtomRecord();
            atom.persistId = persistId;
            atom.cueCount = notesId;
            CurrencySymbols.addItem(document.slideListWithTextAlt.slideList, atom, false);
        }
        notes.shapeInfo = record;
        notes.position = persistId;
    }

    /**
     * Backs the notes master of a master of a PowerPoint 97-2003 file with the notes master of the
     * document, which all masters share: the record that the document atom names by its
     * notesMasterPersistIdRef (its slideWidth field). A document without one gets it: a notes
     * record with a drawing of its own and the master's color scheme, held by the table under
     * the next persist id, which the document atom then names. That persist id becomes the
     * position of notes.
     */
    public static void applyCaption(SlideRecordBase master, CaptionedShape notes, ShapeTable table) {
        DocumentContainer document = notesDocumentOf(table);
        NotesContainerRecord record = null;
        int persistId = 0;
        if (document != null && document.environment != null) {
            for (int i = 0, n = CurrencySymbols.sizeOrZero(table.records); i < n; i++) {
                ChildRecordRef ref = (ChildRecordRef) CurrencySymbols.itemAtRaw(table.records, i);
                if (ref.offset == document.environment.slideWidth && ref.target instanceof NotesContainerRecord) {
                    record = (NotesContainerRecord) ref.target;
                    persistId = ref.offset;
                }
            }
        }
        if (record == null) {
            record = new NotesContainerRecord();
            initDrawing(record.bodyContainer.content, table);
            ObjectList colors = master.slideLayout.colors;
            for (int i = 0, n = CurrencySymbols.sizeOrZero(colors); i < n; i++) {
                ThreeByteAtom color = (ThreeByteAtom) CurrencySymbols.itemAtRaw(colors, i);
                record.colorSchemeAtom.addColor(color.valueA, color.valueB, color.valueC);
            }
            persistId = table.addRecord(record);
            if (document != null && document.environment != null) {
                document.environment.slideWidth = persistId;
            }
        }
        notes.shapeInfo = record;
        notes.position = persistId;
    }

    /**
     * Adds a relationship of the type (the last part of its URI) from a part to the part named
     * target ("/ppt/folder/name.xml", which the relationship names from the part's own folder as
     * "../folder/name.xml").
     */
    private static void addNotesRelationship(RelationshipsPart relations, String type, TextBuffer3 target) {
        TextBuffer3 relative = new TextBuffer3(".." + target.toString().substring("/ppt".length()));
        TextBuffer3 id = relations.addRelationship(new TextBuffer3(RELATIONSHIPS + type), relative, 1);
        relative.release();
        if (id != null) {
            id.release();
        }
    }

    /** Lists a new part under its name with its content type among the overrides of the package. */
    private static void addNotesOverride(PresentationPackage presentation, TextBuffer3 partName, String type, ObjectList list) {
        ContentOverride override = new ContentOverride();
        override.partName = CurrencySymbols.copyOrDefault(partName, false, TriState._invalid_bool);
        override.contentType = CurrencySymbols.copyOrDefault(new TextBuffer3(type), false, TriState._invalid_bool);
        presentation.contentTypes.writeOverride(override);
        CurrencySymbols.addItem(list, override, false);
    }

    /**
     * The notes master of a .pptx package (the first one), which is made when there is none: a
     * part /ppt/notesMasters/notesMasterN.xml with the placeholders and notes style of
     * PresentationBuilder.createNotesMasterDoc and a theme of its own, its content type override,
     * a relationship from the presentation part and a p:notesMasterId in p:notesMasterIdLst
     * (after p:sldMasterIdLst). The presentation holds it; the caller gets no reference.
     */
    private static NotesMasterPart notesMasterOf(PresentationPackage presentation) {
        PresentationData data = presentation.presentation;
        if (CurrencySymbols.sizeOrZero(data.notesMasterParts) > 0) {
            return (NotesMasterPart) CurrencySymbols.itemAtRaw(data.notesMasterParts, 0);
        }
        TextBuffer3 target = presentation.presentationRels.getNotesMasters();
        TextBuffer3 relationId = presentation.presentationRels.addRelationship(new TextBuffer3(RELATIONSHIPS + "notesMaster"), target, 1);
        NotesMasterPart master = new NotesMasterPart(presentation);
        master.partName = new TextBuffer3("/ppt/" + target.toString());
        target.release();
        addNotesOverride(presentation, master.partName, NOTES_MASTER_TYPE, ((PresentationParts) presentation.contentTypes).notesMasters);
        XmlNode root = data.document.standaloneAttr;
        XmlNode list = root.findChild("p:notesMasterIdLst", 0);
        if (list == null) {
            XmlNode masters = root.findChild("p:sldMasterIdLst", 0);
            list = root.createChild("p:notesMasterIdLst", false, masters != null ? root.indexOfChild(masters) + 1 : 0);
        }
        list.createChild("p:notesMasterId", false).setAttribute("r:id", relationId);
        if (relationId != null) {
            relationId.release();
        }
        master.cachedPart = PresentationBuilder.createNotesMasterDoc();
        master.relations = new SlideRelationships();
        master.relations.getPart();
        PresentationBuilder.attachThemeRelation(master, presentation);
        CurrencySymbols.addItem(data.notesMasterParts, master, false);
        return master;
    }

    /**
     * Gives a slide of a .pptx package a notes page of its own: a part
     * /ppt/notesSlides/notesSlideN.xml (the first free N) holding an empty p:notes, its content
     * type override, relationships from it to the notes master (made when the package has none)
     * and to the slide, and one from the slide to it. The slide holds the part, which it returns
     * without a reference of the caller's own.
     */
    public static BasePart extractSlidePart(SlidePart slide) {
        PresentationPackage presentation = slide.document;
        TextBuffer3 partName = presentation.nextNotesSlideName();
        addNotesOverride(presentation, partName, NOTES_SLIDE_TYPE, ((PresentationParts) presentation.contentTypes).notesSlides);
        NotesPart notes = new NotesPart(presentation);
        notes.partName = partName;
        notes.slide = slide;
        notes.cachedPart = PresentationData.newSlideDocument("p:notes");
        notes.relations = new SlideRelationships();
        notes.relations.getPart();
        addNotesRelationship(notes.relations, "notesMaster", notesMasterOf(presentation).partName);
        TextBuffer3 slideName = slide.getPartPath();
        addNotesRelationship(notes.relations, "slide", slideName);
        slideName.release();
        if (slide.getRelations() == null) {
            slide.relations = new SlideRelationships();
            slide.relations.getPart();
        } else {
            slide.relations.release();
        }
        addNotesRelationship(slide.relations, "notesSlide", partName);
        slide.setNotes(notes);
        notes.release();
        return notes;
    }

    /**
     * The notes master part for a master of a .pptx package: the one that the package's notes
     * masters or the master's relationships give, or a new one when there is none. The
     * presentation holds it; the caller gets no reference of its own.
     */
    public static BasePart extractTimeline(TimelineHolder master) {
        NotesMasterPart notesMaster = master.loadRelations();
        if (notesMaster == null) {
            return notesMasterOf(master.document);
        }
        notesMaster.release();
        return notesMaster;
    }

    /**
     * The shapes a slide (or layout, or master) shows, in drawing order, each wrapped in a new
     * ShapeCopier that tells whether it is visible and whether it is editable: first, unless the
     * container ignores what it inherits, those its layout and master show, without their
     * placeholders (which only shape the slide's own) and not editable; then its own shapes,
     * editable. The caller owns the list and its items.
     */
    public static ObjectList getPlaceholders(ShapeContainer2 container) {
        ObjectList shapes = CurrencySymbols.newEmptyList();
        addShownShapes(container, shapes, true);
        return shapes;
    }

    /**
     * The number of shapes that getPlaceholders gives for container, or with inherited clear the
     * number of its own shapes only.
     */
    public static int countShapes(ShapeContainer2 container, boolean inherited) {
        int count;
        if (inherited) {
            ObjectList shapes = getPlaceholders(container);
            count = CurrencySymbols.sizeOrZero(shapes);
            CurrencySymbols.releaseAll(shapes);
            shapes.release();
        } else {
            count = CurrencySymbols.sizeOrZero((NodeArray) container.children.children);
        }
        return count;
    }

    private static void addShownShapes(ShapeContainer2 container, ObjectList shapes, boolean own) {
        if (!container.ignoreInherited && container.parent != null) {
            addShownShapes(container.parent, shapes, false);
        }
        addShownShapes(container.children, shapes, own);
    }

    /**
     * The shapes of group for addShownShapes. The shapes of a drawing's patriarch group (autoSize,
     * as a binary drawing holds them) are taken one by one, so that each is a frame of its own
     * and, in an inherited group, its placeholders are left out as well.
     */
    private static void addShownShapes(GroupShape group, ObjectList shapes, boolean own) {
        int count = CurrencySymbols.sizeOrZero((NodeArray) group.children);
        for (int i = 0; i < count; i++) {
            ShapeNode3 shape = (ShapeNode3) CurrencySymbols.itemAtRaw(group.children, i);
            if (shape instanceof GroupShape && ((GroupShape) shape).autoSize) {
                addShownShapes((GroupShape) shape, shapes, own);
            } else if (own || !shape.hasPlaceholderIndex()) {
                CurrencySymbols.addItem(shapes, new ShapeCopier(shape, !shape.hidden, own), false);
            }
        }
    }

    // -- Shapes inside groups: a child's offset (near corner) and geometry (far corner) are in its
    // group's child coordinates, which startPoint to endPoint of the group span --

    /**
     * Where node lies: (ax, ay) is the corner of its group on the page and (bx, by) node's near
     * corner from the start of that group's child coordinates, with group.renderer set to the
     * group; outside a group (ax, ay) is node's own corner, (bx, by) is 0 and group.renderer null.
     * mapSize turns (bx, by) into page units.
     */
    public static void computeBounds(ShapeNode3 node, DoubleHolder ax, DoubleHolder ay, DoubleHolder bx, DoubleHolder by,
            Slot2 group) {
        double x = node.offset != null ? node.offset.offsetX : 0.0;
        double y = node.offset != null ? node.offset.offsetY : 0.0;
        if (node.parent instanceof GroupShape) {
            GroupShape parent = (GroupShape) node.parent;
            Offset corner = parent.getTransformedBounds();
            ax.value = corner.offsetX;
            ay.value = corner.offsetY;
            corner.release();
            bx.value = x - parent.startPoint.offsetX;
            by.value = y - parent.startPoint.offsetY;
            group.renderer = parent;
        } else {
            ax.value = x;
            ay.value = y;
            bx.value = 0.0;
            by.value = 0.0;
            group.renderer = null;
        }
    }

    /**
     * A distance (x, y) in the child coordinates of group in page units: scaled by the group and
     * every group around it; anything other than a group leaves it as it is.
     */
    public static void mapSize(RefCountedObject group, double x, double y, DoubleHolder width, DoubleHolder height) {
        double w = x;
        double h = y;
        for (RefCountedObject node = group; node instanceof GroupShape; node = ((GroupShape) node).parent) {
            w *= ((GroupShape) node).getScaleX();
            h *= ((GroupShape) node).getScaleY();
        }
        width.value = w;
        height.value = h;
    }

    /**
     * Places a shape that sits in a group at the page bounds (x1, y1) to (x2, y2), turned into the
     * group's child coordinates; false, with nothing changed, for a shape outside a group.
     */
    public static boolean trySetBounds(ShapeNode3 node, double x1, double y1, double x2, double y2) {
        if (!(node.parent instanceof GroupShape)) {
            return false;
        }
        GroupShape parent = (GroupShape) node.parent;
        Offset corner = parent.getTransformedBounds();
        double left = corner.offsetX;
        double top = corner.offsetY;
        corner.release();
        DoubleHolder scaleX = new DoubleHolder(0.0);
        DoubleHolder scaleY = new DoubleHolder(0.0);
        mapSize(parent, 1.0, 1.0, scaleX, scaleY);
        double sx = scaleX.value != 0.0 ? scaleX.value : 1.0;
        double sy = scaleY.value != 0.0 ? scaleY.value : 1.0;
        setBoundsDirect(node, parent.startPoint.offsetX + (x1 - left) / sx, parent.startPoint.offsetY + (y1 - top) / sy,
                parent.startPoint.offsetX + (x2 - left) / sx, parent.startPoint.offsetY + (y2 - top) / sy);
        return true;
    }

    /** Stores (x1, y1) as node's offset and (x2, y2) as its far corner, and tells its owners. */
    public static void setBoundsDirect(ShapeNode3 node, double x1, double y1, double x2, double y2) {
        node.setOffset(x1, y1);
        node.setSize(x2, y2);
    }

    /**
     * Adds the rectangle at shape's offset, width by height, to the span minX..maxX by
     * minY..maxY; the first rectangle (first set) starts the span and clears first.
     */
    public static void accumulateBounds(BoolFlag first, double width, double height, ShapeNode3 shape, DoubleHolder minX,
            DoubleHolder minY, DoubleHolder maxX, DoubleHolder maxY) {
        double x = shape.offset != null ? shape.offset.offsetX : 0.0;
        double y = shape.offset != null ? shape.offset.offsetY : 0.0;
        if (first.value) {
            minX.value = x;
            minY.value = y;
            maxX.value = x + width;
            maxY.value = y + height;
            first.value = false;
        } else {
            minX.value = Math.min(minX.value, x);
            minY.value = Math.min(minY.value, y);
            maxX.value = Math.max(maxX.value, x + width);
            maxY.value = Math.max(maxY.value, y + height);
        }
    }

    /**
     * The name of a new slide layout of the type: the name that readLayoutTypeByName reads back
     * as that type (Blank, Title Slide, Title and Content and Two Content in the device's
     * language); null for a type that no name stands for.
     */
    public static TextBuffer3 layoutName(SlideLayoutType type) {
        switch (type) {
            case SL_LayoutBlank: return ArrayUtil.mapText(new TextBuffer3("Layout_Blank"));
            case SL_LayoutFourObjects: return new TextBuffer3("Dual column_2x2");
            case SL_LayoutTitleAndObject: return ArrayUtil.mapText(new TextBuffer3("Layout_TitleAndContent"));
            case SL_LayoutTitleObjectAndCaption: return new TextBuffer3("Content with Caption");
            case SL_LayoutPictureAndCaption: return new TextBuffer3("Picture with Caption");
            case SL_LayoutSectionHeader: return new TextBuffer3("Section Header");
            case SL_LayoutTitle: return ArrayUtil.mapText(new TextBuffer3("Layout_TitleSlide"));
            case SL_LayoutTitleOnly: return new TextBuffer3("Title Only");
            case SL_LayoutTwoObjects: return ArrayUtil.mapText(new TextBuffer3("Layout_TwoContent"));
            case SL_LayoutTwoTextAndTwoObjects: return new TextBuffer3("Comparison");
            case SL_LayoutTextOverObject: return new TextBuffer3("Text, subtitle and content");
            case SL_LayoutVerticalTitleAndText:
            case SL_LayoutVerticalTitleAndTextOverChart: return new TextBuffer3("Vertical Title and Text");
            case SL_LayoutVerticalText: return new TextBuffer3("Title and Vertical Text");
            default: return null;
        }
    }

    /** The same as EscherUtil.saveCurrentNode: the adapter's current element. */
    public static XmlNode elementOf(ShapeAdapter adapter) {
        return adapter.element;
    }

    /** The same as EscherUtil.findVmlElement: the VML shape element, which holds the style. */
    public static XmlNode styleElementOf(ShapeAdapter adapter) {
        return EscherUtil.findVmlElement(adapter);
    }

    /** The same as EscherUtil.adjustForRotation: the anchor box that Office stores for the rotation. */
    public static void rotateBounds(double rotation, DoubleHolder left, DoubleHolder top, DoubleHolder width, DoubleHolder height) {
        EscherUtil.adjustForRotation(rotation, left, top, width, height);
    }

    // -- Office drawing records --

    /**
     * The wr field of a Word shape anchor (FSPA) for the wrapping: 1 top and bottom, 2 square,
     * 3 none (in front of or behind the text), 4 tight, 5 through.
     */
    public static byte toWrapCode(WrapType2 wrap) {
        switch (wrap) {
            case _wt_wrap_square: return 2;
            case _wt_wrap_tight: return 4;
            case _wt_wrap_through: return 5;
            case _wt_above_below: return 1;
            default: return 3;
        }
    }

    /** Sets the shape's property id (an OfficeArtFOPT entry) to value. */
    public static void setFillProperty(ShapeContainer shape, char id, int value) {
        GroupRecord3 props = shape.getOrCreateProperties(new BoolFlag(false));
        PropertyEntry entry = props.addSimple(id, 0);
        entry.size = value;
    }

    /**
     * Sets or clears one flag of a boolean property group (lineStyleBooleanProperties and the
     * like): the flag at bit and its fUse bit 16 above it, which says that the flag is set.
     */
    static void setBooleanProperty(ShapeContainer shape, char id, int bit, boolean value) {
        GroupRecord3 props = shape.getOrCreateProperties(new BoolFlag(false));
        PropertyEntry entry = props.addSimple(id, 0);
        entry.size |= 1 << (bit + 16);
        if (value) {
            entry.size |= 1 << bit;
        } else {
            entry.size &= ~(1 << bit);
        }
    }

    /**
     * Locks a new placeholder of a slide, layout or master against grouping, as the spLocks
     * noGrp of a .pptx placeholder does: fLockAgainstGrouping (bit 0) of its protection booleans
     * (0x007F).
     */
    public static void lockAgainstGrouping(ShapeContainer shape) {
        setBooleanProperty(shape, (char) 0x007F, 0, true);
    }

    /**
     * Clears the flip flags of a new custom shape before its shape record is made, so that the
     * shape agrees with the record, whose OfficeArtFSP sets no fFlipH or fFlipV.
     */
    public static void clearFlags(PathShape path) {
        path.flipHorizontal = false;
        path.flipVertical = false;
    }

    /** A colour held as 0xRRGGBBAA as an OfficeArtCOLORREF: red in the low byte, then green and blue. */
    private static int toColorRef(int rgba) {
        return (rgba >>> 24) | (rgba >>> 16 & 0xFF) << 8 | (rgba >>> 8 & 0xFF) << 16;
    }

    /** A fraction (1.0 is all) as the 16.16 fixed point of the drawing properties. */
    private static int toFixed(double value) {
        return (int) (value * 65536.0);
    }

    /** The line end (MSOLINEEND) of an arrow head: VML's block, classic, diamond, oval and open. */
    private static int toLineEnd(ArrowType type) {
        switch (type) {
            case _as_triangle: return 1;
            case _as_stealth: return 2;
            case _as_diamond: return 3;
            case _as_oval: return 4;
            case _as_arrow:
            case _as_line: return 5;
            default: return 0;
        }
    }

    /**
     * The shape's rotation (property 0x0004, degrees clockwise in 16.16 fixed point) from the
     * rotation of the shape model, in radians.
     */
    public static void setRotation(ShapeContainer shape, double rotation) {
        setFillProperty(shape, (char) 0x0004, toFixed(radiansToDegrees(rotation)));
    }

    /**
     * Moves the shape's child anchor, when it has one, so that it starts offsetX, offsetY inches
     * from its group's origin (in EMUs), keeping its size.
     */
    public static void setOffset(ShapeContainer shape, double offsetX, double offsetY) {
        InsetRecord anchor = shape.childAnchor;
        if (anchor != null) {
            int left = (int) Math.round(offsetX * 914400.0);
            int top = (int) Math.round(offsetY * 914400.0);
            anchor.right = left + (anchor.right - anchor.left);
            anchor.bottom = top + (anchor.bottom - anchor.top);
            anchor.left = left;
            anchor.top = top;
        }
    }

    /** Sizes the shape's child anchor, when it has one, to extentX by extentY inches (in EMUs). */
    public static void setExtent(ShapeContainer shape, double extentX, double extentY) {
        InsetRecord anchor = shape.childAnchor;
        if (anchor != null) {
            anchor.right = anchor.left + (int) Math.round(extentX * 914400.0);
            anchor.bottom = anchor.top + (int) Math.round(extentY * 914400.0);
        }
    }

    /** The fill colour (fillColor, 0x0181), given as 0xRRGGBBAA. */
    public static void setFillColor(ShapeContainer shape, int rgba) {
        setFillProperty(shape, (char) 0x0181, toColorRef(rgba));
    }

    /** The fill opacity (fillOpacity, 0x0182), 1.0 for opaque. */
    public static void setFillAlpha(ShapeContainer shape, double alpha) {
        setFillProperty(shape, (char) 0x0182, toFixed(alpha));
    }

    /** The line colour (lineColor, 0x01C0), given as 0xRRGGBBAA. */
    public static void setLineColor(ShapeContainer shape, int rgba) {
        setFillProperty(shape, (char) 0x01C0, toColorRef(rgba));
    }

    /** The line opacity (lineOpacity, 0x01C1), 1.0 for opaque. */
    public static void setLineOpacity(ShapeContainer shape, double opacity) {
        setFillProperty(shape, (char) 0x01C1, toFixed(opacity));
    }

    /** The line width (lineWidth, 0x01CB) in points, stored as EMUs (12700 a point). */
    public static void setLineWidth(ShapeContainer shape, double width) {
        double emu = width * 12700.0;
        setFillProperty(shape, (char) 0x01CB, (int) (emu < 0.0 ? emu - 0.5 : emu + 0.5));
    }

    /**
     * The dash style (lineDashing, 0x01CE): the MSOLINEDASHING values of DrawingML's dot, dash,
     * lgDash and sysDot that PresentationBuilder.setLineStyle writes for the same styles.
     */
    public static void setLineStyle(ShapeContainer shape, LineStyle3 style) {
        int dashing;
        switch (style) {
            case _ls_dotted: dashing = 5; break;
            case _ls_dashed: dashing = 6; break;
            case _ls_dashed_long: dashing = 7; break;
            case _ls_dotted_round: dashing = 2; break;
            default: dashing = 0; break;
        }
        setFillProperty(shape, (char) 0x01CE, dashing);
    }

    /** Whether the shape has a line: fLine (bit 3) of lineStyleBooleanProperties (0x01FF). */
    public static void setLineVisible(ShapeContainer shape, boolean visible) {
        setBooleanProperty(shape, (char) 0x01FF, 3, visible);
    }

    /**
     * Whether the shape is flipped horizontally: fFlipH of its OfficeArtFSP record, which a new
     * record gets with the next id of the allocator.
     */
    public static void setFlipHorizontal(ShapeContainer shape, boolean flip, ShapeIdAllocator allocator) {
        getOrCreateFlags(shape, allocator, new BoolFlag(false)).flag64 = flip;
    }

    /** Whether the shape is flipped vertically: fFlipV of its OfficeArtFSP record. */
    public static void setFlipVertical(ShapeContainer shape, boolean flip, ShapeIdAllocator allocator) {
        getOrCreateFlags(shape, allocator, new BoolFlag(false)).flag128 = flip;
    }

    /** The arrow head at the line's start (lineStartArrowhead, 0x01D0). */
    public static void setStartArrow(ShapeContainer shape, ArrowType type) {
        setFillProperty(shape, (char) 0x01D0, toLineEnd(type));
    }

    /** The arrow head at the line's end (lineEndArrowhead, 0x01D1). */
    public static void setEndArrow(ShapeContainer shape, ArrowType type) {
        setFillProperty(shape, (char) 0x01D1, toLineEnd(type));
    }

    /** The same as EscherUtil.setHeadWidth: lineStartArrowWidth (0x01D2). */
    public static void setStartArrowWidth(ShapeContainer shape, double width) {
        EscherUtil.setHeadWidth(shape, width);
    }

    /** The same as EscherUtil.setHeadLength: lineStartArrowLength (0x01D3). */
    public static void setStartArrowLength(ShapeContainer shape, double length) {
        EscherUtil.setHeadLength(shape, length);
    }

    /** The same as EscherUtil.setTailWidth: lineEndArrowWidth (0x01D4). */
    public static void setEndArrowWidth(ShapeContainer shape, double width) {
        EscherUtil.setTailWidth(shape, width);
    }

    /** The same as EscherUtil.setTailLength: lineEndArrowLength (0x01D5). */
    public static void setEndArrowLength(ShapeContainer shape, double length) {
        EscherUtil.setTailLength(shape, length);
    }

    /** The same as EscherUtil.setEffectOffset: the apex of a triangle as its adjust value. */
    public static void setApex(ShapeContainer shape, double apex) {
        EscherUtil.setEffectOffset(shape, apex);
    }

    /** The same as EscherUtil.setEffectEnabled: a rectangle with or without rounded corners. */
    public static void setRounded(ShapeContainer shape, boolean rounded) {
        EscherUtil.setEffectEnabled(shape, rounded);
    }

    /** The same as EscherUtil.setEffectSize: the corner of a rounded rectangle as its adjust value. */
    public static void setRoundness(ShapeContainer shape, double size) {
        EscherUtil.setEffectSize(shape, size);
    }

    /** The same as EscherUtil.setTextAnchor: anchorText (0x0087). */
    public static void setAnchor(ShapeContainer shape, Fill anchor) {
        EscherUtil.setTextAnchor(shape, anchor);
    }

    /**
     * Gives a shape read from an Office drawing the defaults of the drawing format, which its
     * properties (OfficeArtFOPT) state only where they differ: a solid white fill (fillColor
     * 0xFFFFFF) and a solid black line of 0.75 pt (lineWidth 9525 EMUs), both shown.
     */
    public static void prepareShape(ConnectorShape shape) {
        shape.setStrokeColor(0xFFFFFFFF);
        shape.setLineProps2(0x000000FF, 0.75, LineStyle3._ls_solid);
        shape.setLineVisibleRaw(true);
    }

    /**
     * The shape's OfficeArtFSP record; a new one gets the next shape id of the allocator and the
     * fHaveAnchor and fHaveSpt flags. created tells whether the record was made here.
     */
    public static FlagsRecord5 getOrCreateFlags(ShapeContainer shape, ShapeIdAllocator allocator, BoolFlag created) {
        FlagsRecord5 flags = shape.getOrCreateShapeData(ShapeType.msosptNotPrimitive, created);
        if (created.value) {
            flags.value = allocator.allocateId();
            flags.flag512 = true;
            flags.flag2048 = true;
        }
        return flags;
    }

    /**
     * Inflates the raw deflate data at offset (the data of a compressed metafile blip, after its
     * zlib header) into size bytes; null when the data is no deflate stream or gives fewer bytes.
     */
    public static byte[] inflate(int size, byte[] data, int offset, int length) {
        java.util.zip.Inflater inflater = new java.util.zip.Inflater(true);
        inflater.setInput(data, offset, length);
        byte[] result = new byte[size];
        int count = 0;
        try {
            while (count < size && !inflater.finished()) {
                int read = inflater.inflate(result, count, size - count);
                if (read == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                count += read;
            }
        } catch (java.util.zip.DataFormatException e) {
            count = -1;
        } finally {
            inflater.end();
        }
        return count == size ? result : null;
    }

    // -- Date and time grammars of cell input --

    /**
     * The grammar of a date typed alone: day, month and year joined by the date separator
     * (DATE_DMY_1_CONST, DATE_YDM_1_CONST, the day and month of DATE_DM_1_CONST) or by the dash
     * separator (the _2_ forms), or one number (a day of the current month up to 31, a year above).
     * Its handler, DateFunction2, orders the numbers as the locale does and needs a StreamContext.
     * isLocal takes the locale's separators; otherwise '/' and '-'.
     */
    public static GroupMatcher buildSimpleRuleA(boolean isLocal) {
        char separator = isLocal ? CurrencySymbols.dateSeparator : '/';
        char dash = isLocal ? CurrencySymbols.dashSeparator : '-';
        GroupMatcher date = new GroupMatcher(new TextBuffer3("DATE_CONSTANT"), LineFlags.FIRST, true);
        GroupMatcher day = digitsRule("DAY");
        GroupMatcher month = digitsRule("MONTH");
        GroupMatcher year = new GroupMatcher(new TextBuffer3("YEAR"), LineFlags.FIRST, false);
        GroupMatcher year4 = new GroupMatcher(new TextBuffer3("YEAR_4"), LineFlags.SECOND, false);
        GroupMatcher year2 = new GroupMatcher(new TextBuffer3("YEAR_2"), LineFlags.SECOND, false);
        GroupMatcher year1 = new GroupMatcher(new TextBuffer3("YEAR_1"), LineFlags.SECOND, false);
        year.addChild(year4, RuleFlags.REQUIRED, true, true);
        year.addChild(year2, RuleFlags.REQUIRED, true, true);
        year.addChild(year1, RuleFlags.REQUIRED, true, true);
        year4.addCharRange('0', '9', true);
        year4.addCharRange('0', '9', false);
        year4.addCharRange('0', '9', false);
        year4.addCharRange('0', '9', false);
        year2.addCharRange('0', '9', true);
        year2.addCharRange('0', '9', false);
        year1.addCharRange('0', '9', true);
        addDateForms(date, "_1_CONST", separator, day, month, year);
        if (dash != '\0' && dash != separator) {
            addDateForms(date, "_2_CONST", dash, day, month, year);
        }
        date.addChild(year, RuleFlags.REQUIRED, true, true);
        date.handler = new DateFunction2();
        day.release();
        month.release();
        year.release();
        year4.release();
        year2.release();
        year1.release();
        date.finish();
        return date;
    }

    /**
     * The grammar of a time typed alone: hours, minutes and seconds joined by ':', each form with
     * or without an AM/PM marker (TIME_HMSAMPM_CONST, TIME_HMS_CONST, TIME_HMAMPM_CONST,
     * TIME_HM_CONST, TIME_HAMPM_CONST, TIME_H_CONST). Its handler, TimeMatchFactory, needs a
     * CellResult. The time forms are the same in every locale, so isLocal changes nothing.
     */
    public static GroupMatcher buildSimpleRuleB(boolean isLocal) {
        GroupMatcher time = new GroupMatcher(new TextBuffer3("TIME_CONSTANT"), LineFlags.FIRST, true);
        GroupMatcher hour = digitsRule("HOUR");
        GroupMatcher minute = digitsRule("MINUTE");
        GroupMatcher second = digitsRule("SECOND");
        GroupMatcher amPm = new GroupMatcher(new TextBuffer3("AM_PM"), LineFlags.FIRST, false);
        amPm.addLiteral(new TextBuffer3("AM"));
        amPm.addLiteral(new TextBuffer3("PM"));
        GroupMatcher hmsAmPm = new GroupMatcher(new TextBuffer3("TIME_HMSAMPM_CONST"), LineFlags.SECOND, false);
        GroupMatcher hms = new GroupMatcher(new TextBuffer3("TIME_HMS_CONST"), LineFlags.SECOND, false);
        GroupMatcher hmAmPm = new GroupMatcher(new TextBuffer3("TIME_HMAMPM_CONST"), LineFlags.SECOND, false);
        GroupMatcher hm = new GroupMatcher(new TextBuffer3("TIME_HM_CONST"), LineFlags.SECOND, false);
        GroupMatcher hAmPm = new GroupMatcher(new TextBuffer3("TIME_HAMPM_CONST"), LineFlags.SECOND, false);
        GroupMatcher h = new GroupMatcher(new TextBuffer3("TIME_H_CONST"), LineFlags.SECOND, false);
        GroupMatcher[] forms = { hmsAmPm, hms, hmAmPm, hm, hAmPm, h };
        for (GroupMatcher form : forms) {
            form.addChild(hour, RuleFlags.REQUIRED, true, true);
            if (form != hAmPm && form != h) {
                form.addChar(':', true);
                form.addChild(minute, RuleFlags.REQUIRED, true, true);
                if (form == hmsAmPm || form == hms) {
                    form.addChar(':', true);
                    form.addChild(second, RuleFlags.REQUIRED, true, true);
                }
            }
            if (form == hmsAmPm || form == hmAmPm || form == hAmPm) {
                form.addChild(amPm, RuleFlags.REQUIRED, true, true);
            }
            time.addChild(form, RuleFlags.REQUIRED, true, true);
            form.release();
        }
        time.handler = new TimeMatchFactory();
        hour.release();
        minute.release();
        second.release();
        amPm.release();
        time.finish();
        return time;
    }

    /** A rule of one or two digits (a day, a month, an hour, a minute or a second). */
    private static GroupMatcher digitsRule(String name) {
        GroupMatcher rule = new GroupMatcher(new TextBuffer3(name), LineFlags.SECOND, false);
        GroupMatcher secondDigit = new GroupMatcher(new TextBuffer3(name + "_1"), LineFlags.THIRD, false);
        rule.addCharRange('0', '9', true);
        rule.addChild(secondDigit, RuleFlags.OPTIONAL, false, false);
        secondDigit.addCharRange('0', '9', false);
        secondDigit.release();
        return rule;
    }

    /** Adds the three date forms DATE_DMY, DATE_YDM and DATE_DM (names ending in suffix) with their separator. */
    private static void addDateForms(GroupMatcher date, String suffix, char separator, GroupMatcher day, GroupMatcher month, GroupMatcher year) {
        GroupMatcher dmy = new GroupMatcher(new TextBuffer3("DATE_DMY" + suffix), LineFlags.SECOND, false);
        GroupMatcher ydm = new GroupMatcher(new TextBuffer3("DATE_YDM" + suffix), LineFlags.SECOND, false);
        GroupMatcher dm = new GroupMatcher(new TextBuffer3("DATE_DM" + suffix), LineFlags.SECOND, false);
        dmy.addChild(day, RuleFlags.REQUIRED, true, true);
        dmy.addChar(separator, true);
        dmy.addChild(month, RuleFlags.REQUIRED, true, true);
        dmy.addChar(separator, true);
        dmy.addChild(year, RuleFlags.REQUIRED, true, true);
        ydm.addChild(year, RuleFlags.REQUIRED, true, true);
        ydm.addChar(separator, true);
        ydm.addChild(month, RuleFlags.REQUIRED, true, true);
        ydm.addChar(separator, true);
        ydm.addChild(day, RuleFlags.REQUIRED, true, true);
        dm.addChild(day, RuleFlags.REQUIRED, true, true);
        dm.addChar(separator, true);
        dm.addChild(month, RuleFlags.REQUIRED, true, true);
        date.addChild(dmy, RuleFlags.REQUIRED, true, true);
        date.addChild(ydm, RuleFlags.REQUIRED, true, true);
        date.addChild(dm, RuleFlags.REQUIRED, true, true);
        dmy.release();
        ydm.release();
        dm.release();
    }

    // -- Formulas in their binary (BIFF8 parsed expression) form --

    /**
     * Reads a formula in its binary form: the tokens fill the first tokenLength of the length
     * bytes at offset, and the data that some tokens keep behind the expression (the values of an
     * array constant, the ranges of the ptgElf tokens) follows them, read in the tokens' order.
     * Null when the formula holds a token that no token class reads.
     */
    public static ChainMatcher createChainMatcher(byte[] data, int offset, int length, char tokenLength) {
        ByteArrayStream in = new ByteArrayStream(data, offset, length);
        ObjectList steps = CurrencySymbols.newEmptyList();
        boolean ok = true;
        while (ok && in.getPosition() < tokenLength) {
            int id = CurrencySymbols.readByte(in) & 0xFF;
            if (id == 0x18 || id == 0x19) {
                id = (id << 8) | (CurrencySymbols.readByte(in) & 0xFF);
            }
            ExprNode token = newToken(id);
            if (token == null) {
                ok = false;
            } else {
                CurrencySymbols.addItem(steps, token, false);
                ok = token.read(in);
            }
        }
        if (ok) {
            in.seek(tokenLength);
            for (int i = 0, n = CurrencySymbols.sizeOrZero((NodeArray) steps); ok && i < n; i++) {
                ok = ((ExprNode) CurrencySymbols.getItem(steps, i)).readAlt(in);
            }
        }
        in.release();
        if (!ok) {
            CurrencySymbols.releaseAll(steps);
            steps.release();
            return null;
        }
        return new ChainMatcher(steps);
    }

    /** The same as createChainMatcher. */
    public static ChainMatcher parseChain(byte[] data, int offset, int length, char tokenLength) {
        return createChainMatcher(data, offset, length, tokenLength);
    }

    /**
     * The token of a token id: a one-byte ptg (the operand classes 0x20, 0x40 and 0x60 of one ptg
     * share a class) or, for ptgElf (0x18) and ptgAttr (0x19), the ptg in the high byte and its
     * sub-type in the low one; ptgMemFunc and the other ptgMem tokens, whose expression follows
     * them, show no text of their own. Null for the ids that no token class reads: ptgSxName, which
     * only a pivot table's calculated field holds.
     */
    private static ExprNode newToken(int id) {
        switch (id) {
            case 0x01: case 0x02: return new CharRangeMatcher2(id);
            case 0x03: return new PlusMarker(id);
            case 0x04: return new MinusNode(id);
            case 0x05: return new MultiplyOp(id);
            case 0x06: return new DivideOperator(id);
            case 0x07: return new PowerNode(id);
            case 0x08: return new ConcatOperator(id);
            case 0x09: return new LessThanOp(id);
            case 0x0A: return new LessEqualOp(id);
            case 0x0B: return new EqualsMatcher(id);
            case 0x0C: return new GreaterEqualOp(id);
            case 0x0D: return new GreaterThanOp(id);
            case 0x0E: return new NotEqualOp(id);
            case 0x0F: return new IntersectOperator(id);
            case 0x10: return new CommaNode(id);
            case 0x11: return new RangeOperator(id);
            case 0x12: return new UnaryPlusNode(id);
            case 0x13: return new UnaryMinusNode(id);
            case 0x14: return new PercentNode(id);
            case 0x15: return new ParenGroupNode(id);
            case 0x16: return new MissingArgNode(id);
            case 0x17: return new StringNode(id);
            case 0x1C: return new ByteMatcher(id);
            case 0x1D: return new BooleanLiteral(id);
            case 0x1E: case 0x1F: return new NumberNode(id);
            case 0x1801: return new CharPairMatcher(id);
            case 0x1802: return new OffsetRangeMatcher(id);
            case 0x1803: return new WideRangeMatcher(id);
            case 0x1806: return new OffsetRangeMatcherB(id);
            case 0x1807: return new WideRangeMatcherB(id);
            case 0x180A: return new EndMatcher(id);
            case 0x180B: return new EndListMatcher(id);
            case 0x180D: return new RangeListMatcher(id);
            case 0x180F: return new RangeListMatcherB(id);
            case 0x1810: return new CharPairMatcherB(id);
            case 0x1901: return new CharLiteralA(id);
            case 0x1902: return new CharLiteralB(id);
            case 0x1904: return new CharRangeMatcher(id);
            case 0x1908: return new CharLiteralC(id);
            case 0x1910: return new SumFunction(id);
            case 0x1920: case 0x1921: return new CharLiteralD(id);
            case 0x1940: return new MatcherWrapperA(id);
            case 0x1941: return new MatcherWrapperB(id);
            default: break;
        }
        if (id < 0x20 || id > 0x7F) {
            return null;
        }
        switch (0x20 | (id & 0x1F)) {
            case 0x20: return new ObjectRecord2(id);
            case 0x21: return new SingleCharMatcher(id);
            case 0x22: return new FunctionVarNode(id);
            case 0x23: return new NameNode(id);
            case 0x24: return new CellRefNode(id);
            case 0x25: return new RangeNode(id);
            case 0x26: case 0x27: case 0x28: return new MemTokenNode(id);
            case 0x29: return new CharLiteralA(id);
            case 0x2A: return new CharPairMatcher(id);
            case 0x2B: return new RangeBorder(id);
            case 0x2C: return new RelativeCellRefNode(id);
            case 0x2D: return new GradientFill3(id);
            case 0x39: return new ExternalNameNode(id);
            case 0x3A: return new CharMatchNode(id);
            case 0x3B: return new ConditionalText(id);
            case 0x3C: return new DeletedSheetRefNode(id);
            case 0x3D: return new ExtendedBorder(id);
            default: return null;
        }
    }

    // -- XML parts --

    /**
     * Parses the XML text of a package part into a document whose nodes refer into its own copy
     * of the text: element names, attribute values (with their quotes) and the text of elements
     * without child elements are ranges of it, decoded when read. The XML declaration becomes the
     * document's declaration node; comments, other processing instructions and the document type
     * are skipped. lenient is given to every element (XmlNode's flag for writing an element
     * without attributes with an end tag). Null when the text holds no root element or a tag is
     * not closed.
     */
    public static XmlDeclaration parsePart(TextBuffer3 text, boolean lenient) {
        if (text == null) {
            return null;
        }
        XmlDeclaration document = new XmlDeclaration(text);
        char[] c = document.chars;
        int n = document.length;
        java.util.ArrayList<XmlNode> open = new java.util.ArrayList<>();
        java.util.ArrayList<Integer> contentStart = new java.util.ArrayList<>();
        XmlNode root = null;
        boolean ok = true;
        int pos = 0;
        while (ok && pos < n) {
            if (c[pos] != '<') {
                pos++;
                continue;
            }
            if (startsWith(c, n, pos, "<!--")) {
                int end = indexOf(c, n, pos + 4, "-->");
                ok = end >= 0;
                pos = end + 3;
            } else if (startsWith(c, n, pos, "<![CDATA[")) {
                int end = indexOf(c, n, pos + 9, "]]>");
                ok = end >= 0;
                pos = end + 3;
            } else if (startsWith(c, n, pos, "<!")) {
                int end = indexOf(c, n, pos + 2, ">");
                ok = end >= 0;
                pos = end + 1;
            } else if (startsWith(c, n, pos, "<?")) {
                int end = indexOf(c, n, pos + 2, "?>");
                ok = end >= 0;
                if (ok) {
                    int nameStart = pos + 2;
                    int nameEnd = nameEnd(c, end, nameStart);
                    if (nameEnd - nameStart == 3 && c[nameStart] == 'x' && c[nameStart + 1] == 'm' && c[nameStart + 2] == 'l') {
                        XmlNode declaration = new XmlNode(c, nameStart, 3, false, true);
                        ok = readAttributes(declaration, c, nameEnd, end);
                        if (document.encodingAttr != null) {
                            document.encodingAttr.release();
                        }
                        document.encodingAttr = declaration;
                    }
                    pos = end + 2;
                }
            } else if (startsWith(c, n, pos, "</")) {
                int end = indexOf(c, n, pos + 2, ">");
                ok = end >= 0 && !open.isEmpty();
                if (ok) {
                    XmlNode node = open.remove(open.size() - 1);
                    int start = contentStart.remove(contentStart.size() - 1);
                    // Only an element without child elements keeps its text.
                    if (CurrencySymbols.isNullOrEmpty(node.children) && pos > start) {
                        node.setText(c, start, pos - start);
                    }
                    pos = end + 1;
                }
            } else {
                int end = tagEnd(c, n, pos + 1);
                ok = end >= 0;
                if (ok) {
                    boolean empty = c[end - 1] == '/';
                    int nameStart = pos + 1;
                    int nameEnd = nameEnd(c, empty ? end - 1 : end, nameStart);
                    XmlNode node = new XmlNode(c, nameStart, nameEnd - nameStart, lenient, false);
                    ok = readAttributes(node, c, nameEnd, empty ? end - 1 : end);
                    if (!open.isEmpty()) {
                        open.get(open.size() - 1).addChild(node, true);
                    } else if (root == null) {
                        root = node;
                    } else {
                        node.release();
                        ok = false;
                    }
                    if (!empty) {
                        open.add(node);
                        contentStart.add(end + 1);
                    }
                    pos = end + 1;
                }
            }
        }
        if (!ok || root == null || !open.isEmpty()) {
            if (root != null) {
                root.release();
            }
            document.release();
            return null;
        }
        if (document.standaloneAttr != null) {
            document.standaloneAttr.release();
        }
        document.standaloneAttr = root;
        return document;
    }

    /** The same as parsePart: an XML text (such as an encryption descriptor) as a document. */
    public static XmlDeclaration parseDocument(TextBuffer3 text, boolean lenient) {
        return parsePart(text, lenient);
    }

    private static boolean startsWith(char[] c, int n, int pos, String prefix) {
        if (pos + prefix.length() > n) {
            return false;
        }
        for (int i = 0; i < prefix.length(); i++) {
            if (c[pos + i] != prefix.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    // The index of the first occurrence of s at or after pos, or -1.
    private static int indexOf(char[] c, int n, int pos, String s) {
        for (int i = pos; i + s.length() <= n; i++) {
            if (startsWith(c, n, i, s)) {
                return i;
            }
        }
        return -1;
    }

    // The index of the '>' that closes the tag starting at pos, skipping quoted values; -1 if none.
    private static int tagEnd(char[] c, int n, int pos) {
        char quote = 0;
        for (int i = pos; i < n; i++) {
            char ch = c[i];
            if (quote != 0) {
                if (ch == quote) {
                    quote = 0;
                }
            } else if (ch == '"' || ch == '\'') {
                quote = ch;
            } else if (ch == '>') {
                return i;
            }
        }
        return -1;
    }

    // The end of the name starting at pos: the first white space, '=', '/', '>' or '?' before end.
    private static int nameEnd(char[] c, int end, int pos) {
        int i = pos;
        while (i < end && !Character.isWhitespace(c[i]) && c[i] != '=' && c[i] != '/' && c[i] != '>' && c[i] != '?') {
            i++;
        }
        return i;
    }

    // Adds the name="value" pairs between pos and end to node, each value with its quotes.
    private static boolean readAttributes(XmlNode node, char[] c, int pos, int end) {
        int i = pos;
        while (true) {
            while (i < end && Character.isWhitespace(c[i])) {
                i++;
            }
            if (i >= end) {
                return true;
            }
            int nameStart = i;
            int nameStop = nameEnd(c, end, i);
            if (nameStop == nameStart) {
                return false;
            }
            i = nameStop;
            while (i < end && Character.isWhitespace(c[i])) {
                i++;
            }
            if (i >= end || c[i] != '=') {
                return false;
            }
            i++;
            while (i < end && Character.isWhitespace(c[i])) {
                i++;
            }
            if (i >= end || (c[i] != '"' && c[i] != '\'')) {
                return false;
            }
            char quote = c[i];
            int valueStart = i;
            i++;
            while (i < end && c[i] != quote) {
                i++;
            }
            if (i >= end) {
                return false;
            }
            i++;
            node.addAttribute(c, nameStart, nameStop - nameStart, valueStart, i - valueStart);
        }
    }

    // -- Number format codes: classifying a code and building one from a category --

    /**
     * Splits a number format code into its sections at the semicolons that stand outside quotes,
     * brackets and escapes.
     */
    private static java.util.List<String> formatSections(String code) {
        java.util.List<String> sections = new java.util.ArrayList<String>();
        int start = 0;
        boolean quoted = false;
        boolean bracket = false;
        for (int i = 0; i < code.length(); i++) {
            char c = code.charAt(i);
            if (quoted) {
                if (c == '"') {
                    quoted = false;
                }
            } else if (bracket) {
                if (c == ']') {
                    bracket = false;
                }
            } else if (c == '"') {
                quoted = true;
            } else if (c == '[') {
                bracket = true;
            } else if (c == '\\' || c == '_' || c == '*') {
                i++;
            } else if (c == ';') {
                sections.add(code.substring(start, i));
                start = i + 1;
            }
        }
        sections.add(code.substring(start));
        return sections;
    }

    /**
     * What one section of a format code shows: its digit placeholders, decimals, grouping, the
     * percent, exponent, fraction and text marks, its colour, currency symbol and literal text.
     */
    private static final class FormatSection {
        int digits;
        int decimals;
        boolean thousands;
        boolean percent;
        boolean exponent;
        boolean fraction;
        String denominator = "";
        boolean text;
        boolean fill;
        boolean red;
        boolean colored;
        boolean condition;
        boolean elapsed;
        boolean parentheses;
        boolean minus;
        boolean trailingSpace;
        String symbol;
        boolean symbolBefore;
        StringBuilder literal = new StringBuilder();

        FormatSection(String s) {
            boolean afterPoint = false;
            boolean afterSlash = false;
            boolean pendingComma = false;
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                switch (c) {
                case '"': {
                    int end = s.indexOf('"', i + 1);
                    if (end < 0) {
                        end = s.length();
                    }
                    literalText(s.substring(i + 1, end));
                    i = end;
                    break;
                }
                case '\\':
                    if (i + 1 < s.length()) {
                        literalText(String.valueOf(s.charAt(++i)));
                    }
                    break;
                case '_':
                    i++;
                    if (i == s.length() - 1) {
                        trailingSpace = true;
                    }
                    break;
                case '*':
                    i++;
                    fill = true;
                    break;
                case '[': {
                    int end = s.indexOf(']', i + 1);
                    if (end < 0) {
                        end = s.length();
                    }
                    bracketPart(s.substring(i + 1, end));
                    i = end;
                    break;
                }
                case '0':
                case '#':
                case '?':
                    if (pendingComma && digits > 0) {
                        thousands = true;
                    }
                    pendingComma = false;
                    if (afterSlash) {
                        denominator += c;
                    } else {
                        digits++;
                        if (afterPoint && !exponent) {
                            decimals++;
                        }
                    }
                    break;
                case '1': case '2': case '3': case '4': case '5':
                case '6': case '7': case '8': case '9':
                    if (afterSlash) {
                        denominator += c;
                    } else {
                        literal.append(c);
                    }
                    break;
                case '.':
                    afterPoint = true;
                    break;
                case ',':
                    pendingComma = true;
                    break;
                case '%':
                    percent = true;
                    break;
                case 'E':
                case 'e':
                    if (i + 1 < s.length() && (s.charAt(i + 1) == '+' || s.charAt(i + 1) == '-')) {
                        exponent = true;
                        i++;
                    } else {
                        literal.append(c);
                    }
                    break;
                case '/':
                    if (digits > 0) {
                        fraction = true;
                        afterSlash = true;
                    } else {
                        literal.append(c);
                    }
                    break;
                case '@':
                    text = true;
                    break;
                case '(':
                case ')':
                    parentheses = true;
                    break;
                case '-':
                    if (digits == 0) {
                        minus = true;
                    } else {
                        literal.append(c);
                    }
                    break;
                case ' ':
                    if (i == s.length() - 1) {
                        trailingSpace = true;
                    }
                    break;
                case '$': case '\u00a3': case '\u00a5': case '\u20ac':
                    symbolText(String.valueOf(c));
                    break;
                default:
                    literal.append(c);
                    break;
                }
            }
        }

        private void literalText(String t) {
            if (t.equals("-") && digits == 0) {
                minus = true;
            } else if (t.equals("(") || t.equals(")")) {
                parentheses = true;
            } else if (t.trim().isEmpty()) {
                if (digits > 0) {
                    trailingSpace = true;
                }
            } else if (symbol == null && !t.trim().isEmpty() && currencyForText(t.trim(), true) != CurrencyType.currency_invalid) {
                symbolText(t.trim());
            } else {
                literal.append(t);
            }
        }

        private void symbolText(String t) {
            if (symbol == null) {
                symbol = t;
                symbolBefore = digits == 0;
            }
        }

        private void bracketPart(String b) {
            if (b.startsWith("$")) {
                int dash = b.indexOf('-');
                String sym = dash < 0 ? b.substring(1) : b.substring(1, dash);
                if (sym.length() > 0) {
                    if (symbol == null) {
                        symbol = sym;
                        symbolBefore = digits == 0;
                        // The euro codes -2 and -1 tell the euro before and after the number.
                        if (sym.equals("\u20ac") && dash >= 0) {
                            String tag = b.substring(dash + 1);
                            if (tag.equals("1")) {
                                symbolBefore = false;
                            } else if (tag.equals("2")) {
                                symbolBefore = true;
                            }
                        }
                    }
                }
            } else if (b.equalsIgnoreCase("red")) {
                red = true;
            } else if (b.length() > 0 && (b.charAt(0) == '<' || b.charAt(0) == '>' || b.charAt(0) == '=')) {
                condition = true;
            } else if (b.length() > 0 && (Character.toLowerCase(b.charAt(0)) == 'h' || Character.toLowerCase(b.charAt(0)) == 'm' || Character.toLowerCase(b.charAt(0)) == 's')
                    && b.replaceAll("(?i)[hms]", "").isEmpty()) {
                elapsed = true;
            } else {
                colored = true;
            }
        }

        /** True when the section shows a number and nothing but the marks of its category. */
        boolean plain() {
            return !colored && !condition && !text && literal.toString().trim().isEmpty();
        }
    }

    /** The currency a symbol text stands for: an ISO code, a one-character symbol or a group's symbol. */
    private static CurrencyType currencyForText(String symbol, boolean before) {
        if (symbol.length() == 3 && symbol.equals(symbol.toUpperCase(java.util.Locale.ROOT)) && Character.isLetter(symbol.charAt(0))) {
            try {
                return CurrencyType.valueOf("currency_" + symbol);
            } catch (IllegalArgumentException e) {
                // Not one of the ISO codes listed; the symbol table may still know it.
            }
        }
        if (symbol.length() == 1) {
            return CurrencySymbols.currencyForSymbol(symbol.charAt(0), before);
        }
        for (CurrencyType type : CurrencyType.values()) {
            if (type == CurrencyType.currency_locale_specific) {
                break;
            }
            TextBuffer3 text = CurrencySymbols.currencySymbol(type, null, null);
            boolean same = text != null && text.toString().equals(symbol);
            if (text != null) {
                text.release();
            }
            if (same) {
                return type;
            }
        }
        return CurrencyType.currency_invalid;
    }

    /** The currency that a format code names, or currency_invalid when it names none. */
    public static CurrencyType currencyTypeOf(TextBuffer3 code) {
        if (code == null) {
            return CurrencyType.currency_invalid;
        }
        FormatSection first = new FormatSection(formatSections(code.toString()).get(0));
        if (first.symbol == null) {
            return CurrencyType.currency_invalid;
        }
        return currencyForText(first.symbol, first.symbolBefore);
    }

    /** The fraction type that a denominator of a fraction section stands for. */
    private static FractionType fractionTypeOf(String denominator) {
        if (denominator.equals("?") || denominator.equals("#") || denominator.equals("0")) {
            return FractionType._ft_up_to_one_digit;
        } else if (denominator.equals("??") || denominator.equals("##") || denominator.equals("00")) {
            return FractionType._ft_up_to_two_digit;
        } else if (denominator.equals("???") || denominator.equals("###") || denominator.equals("000")) {
            return FractionType._ft_up_to_three_digit;
        } else if (denominator.equals("2")) {
            return FractionType._ft_as_halves;
        } else if (denominator.equals("4")) {
            return FractionType._ft_as_quarters;
        } else if (denominator.equals("8")) {
            return FractionType._ft_as_eighths;
        } else if (denominator.equals("16")) {
            return FractionType._ft_as_sixteenths;
        } else if (denominator.equals("10")) {
            return FractionType._ft_as_tenths;
        } else if (denominator.equals("100")) {
            return FractionType._ft_as_hundredths;
        }
        return FractionType._ft_invalid;
    }

    /** The negative style that the first two sections of a code show, or _nfns_invalid. */
    private static NegativeNumberStyle negativeStyleOf(FormatSection positive, FormatSection negative) {
        if (negative == null) {
            return NegativeNumberStyle._nfns_minus;
        }
        if (!negative.plain() || negative.digits == 0 || negative.decimals != positive.decimals) {
            return NegativeNumberStyle._nfns_invalid;
        }
        if (negative.parentheses) {
            return negative.red ? NegativeNumberStyle._nfns_red_brackets : NegativeNumberStyle._nfns_brackets;
        }
        if (negative.minus && negative.trailingSpace) {
            return negative.red ? NegativeNumberStyle._nfns_red_minus_space_suffixed : NegativeNumberStyle._nfns_minus_space_suffixed;
        }
        if (negative.red) {
            return NegativeNumberStyle._nfns_red;
        }
        if (negative.minus) {
            return NegativeNumberStyle._nfns_minus;
        }
        return NegativeNumberStyle._nfns_invalid;
    }

    /**
     * Classifies a number format code: the category, and in the holders the parsed code, the
     * decimals, grouping, negative style, currency and fraction type it shows, and for a date or
     * time the code itself as the pattern. A built-in format id (0 to 49) whose code is the
     * built-in one is classified by its id, so its "$" stands for the device's currency.
     */
    public static NumberFormatCategory parseFormatCode(TextBuffer3 code, int formatId, ObjectHolder4 parsed, IntHolder decimals,
            BoolFlag thousands, NegativeStyleHolder negativeStyle, CurrencyHolder currency, FractionTypeHolder fractionType,
            ObjectHolder4 pattern) {
        if (code != null) {
            NumberFormatCode formatCode = new NumberFormatCode(code);
            formatCode.rebuildSections();
            parsed.replace(formatCode);
        }
        String s = code == null ? "" : code.toString();
        if (s.isEmpty() || s.equalsIgnoreCase("General")) {
            return NumberFormatCategory._dt_general;
        }
        if (CurrencySymbols.containsDatePattern(code) || CurrencySymbols.containsTimeTokens(code)) {
            pattern.assign(code);
            return CurrencySymbols.containsDatePattern(code) ? NumberFormatCategory._dt_date : NumberFormatCategory._dt_time;
        }
        java.util.List<String> parts = formatSections(s);
        FormatSection first = new FormatSection(parts.get(0));
        FormatSection second = parts.size() > 1 ? new FormatSection(parts.get(1)) : null;
        if (first.elapsed) {
            pattern.assign(code);
            return NumberFormatCategory._dt_time;
        }
        if (first.text && first.digits == 0) {
            return parts.size() == 1 && first.literal.toString().trim().isEmpty() && !first.colored && !first.red && !first.condition
                    ? NumberFormatCategory._dt_text : NumberFormatCategory._dt_custom;
        }
        if (first.digits == 0 || !first.plain() || parts.size() > 4) {
            return NumberFormatCategory._dt_custom;
        }
        decimals.value = first.decimals;
        thousands.value = first.thousands;
        if (first.exponent) {
            return NumberFormatCategory._dt_scientific;
        }
        if (first.fraction) {
            FractionType type = fractionTypeOf(first.denominator);
            if (type == FractionType._ft_invalid) {
                return NumberFormatCategory._dt_custom;
            }
            fractionType.fractionType = type;
            return NumberFormatCategory._dt_fraction;
        }
        if (first.percent) {
            return NumberFormatCategory._dt_percentage;
        }
        boolean builtInCurrency = (formatId >= 5 && formatId <= 8 || formatId == 42 || formatId == 44)
                && CurrencySymbols.isSameTextAsString(code, EscherUtil.builtInNumberFormat(formatId).toString());
        CurrencyType type = CurrencyType.currency_invalid;
        if (builtInCurrency) {
            type = CurrencyType.currency_locale_specific;
        } else if (first.symbol != null) {
            type = currencyForText(first.symbol, first.symbolBefore);
        }
        // Accounting codes fill the gap between symbol and digits ("* ").
        if (first.fill) {
            if (first.symbol != null && type == CurrencyType.currency_invalid) {
                return NumberFormatCategory._dt_custom;
            }
            currency.value = first.symbol == null ? CurrencyType.currency_none : type;
            return NumberFormatCategory._dt_accounting;
        }
        NegativeNumberStyle style = negativeStyleOf(first, second);
        if (style == NegativeNumberStyle._nfns_invalid) {
            return NumberFormatCategory._dt_custom;
        }
        negativeStyle.negativeStyle = style;
        if (first.symbol != null) {
            if (type == CurrencyType.currency_invalid) {
                return NumberFormatCategory._dt_custom;
            }
            currency.value = type;
            return NumberFormatCategory._dt_currency;
        }
        return NumberFormatCategory._dt_number;
    }

    /** The built-in format id whose code is code, or -1. */
    private static int builtInIndexOf(String code) {
        for (int id = 0; id <= 49; id++) {
            TextBuffer3 builtIn = EscherUtil.builtInNumberFormat(id);
            if (builtIn != null) {
                boolean same = builtIn.toString().equals(code);
                builtIn.release();
                if (same) {
                    return id;
                }
            }
        }
        return -1;
    }

    /** The built-in id of code, or -1 with a new text of code placed in h. */
    private static int indexOrText(String code, ObjectHolder4 h) {
        int id = builtInIndexOf(code);
        if (id == -1) {
            h.replace(new TextBuffer3(code));
        }
        return id;
    }

    /** The digits part of a code: "0" or "#,##0", then the point and decimals zeros. */
    private static String digitsCode(int decimals, boolean thousands) {
        StringBuilder sb = new StringBuilder(thousands ? "#,##0" : "0");
        if (decimals > 0) {
            sb.append('.');
            for (int i = 0; i < decimals; i++) {
                sb.append('0');
            }
        }
        return sb.toString();
    }

    /** A positive section and the negative section that the style asks for, joined. */
    private static String withNegative(String positive, NegativeNumberStyle style) {
        switch (style) {
        case _nfns_red:
            return positive + ";[Red]" + positive;
        case _nfns_brackets:
            return positive + "_);(" + positive + ")";
        case _nfns_red_brackets:
            return positive + "_);[Red](" + positive + ")";
        case _nfns_minus_space_suffixed:
            return positive + "_ ;\\-" + positive + "\\ ";
        case _nfns_red_minus_space_suffixed:
            return positive + "_ ;[Red]\\-" + positive + "\\ ";
        default:
            return positive;
        }
    }

    /** The built-in id or (with -1) the code of a number format. */
    public static int numberFormatIndex(int decimals, boolean thousands, NegativeNumberStyle negStyle, ObjectHolder4 h) {
        return indexOrText(withNegative(digitsCode(decimals, thousands), negStyle), h);
    }

    /** The symbol of a currency as it stands in a code, with its placement. */
    private static String currencyPart(CurrencyType currencyType, BoolFlag before, BoolFlag space) {
        TextBuffer3 symbol = CurrencySymbols.currencySymbol(currencyType, before, space);
        String sym = symbol == null ? "" : symbol.toString();
        if (symbol != null) {
            symbol.release();
        }
        if (sym.isEmpty()) {
            return "";
        }
        if (currencyType == CurrencyType.currency_euro_prefix) {
            return "[$\u20ac-2]";
        }
        if (currencyType == CurrencyType.currency_euro_suffix) {
            return "[$\u20ac-1]";
        }
        if (currencyType == CurrencyType.currency_locale_specific) {
            return "\"" + sym + "\"";
        }
        return "[$" + sym + "]";
    }

    /** The built-in id or (with -1) the code of a currency format. */
    public static int currencyFormatIndex(int decimals, boolean thousands, NegativeNumberStyle negStyle, CurrencyType currencyType, ObjectHolder4 h) {
        if (currencyType == CurrencyType.currency_locale_specific && thousands && (decimals == 0 || decimals == 2)) {
            if (negStyle == NegativeNumberStyle._nfns_brackets) {
                return decimals == 0 ? 5 : 7;
            } else if (negStyle == NegativeNumberStyle._nfns_red_brackets) {
                return decimals == 0 ? 6 : 8;
            }
        }
        BoolFlag before = new BoolFlag(true);
        BoolFlag space = new BoolFlag(false);
        String sym = currencyPart(currencyType, before, space);
        String digits = digitsCode(decimals, thousands);
        String gap = space.value ? " " : "";
        String positive = sym.isEmpty() ? digits : before.value ? sym + gap + digits : digits + gap + sym;
        return indexOrText(withNegative(positive, negStyle), h);
    }

    /** The built-in id or (with -1) the code of an accounting format. */
    public static int accountingFormatIndex(int decimals, CurrencyType currencyType, ObjectHolder4 h) {
        if (decimals == 0 || decimals == 2) {
            if (currencyType == CurrencyType.currency_none) {
                return decimals == 0 ? 41 : 43;
            } else if (currencyType == CurrencyType.currency_locale_specific) {
                return decimals == 0 ? 42 : 44;
            }
        }
        BoolFlag before = new BoolFlag(true);
        BoolFlag space = new BoolFlag(false);
        String sym = currencyType == CurrencyType.currency_none ? "" : currencyPart(currencyType, before, space);
        String digits = digitsCode(decimals, true);
        StringBuilder zero = new StringBuilder("\"-\"");
        for (int i = 0; i < decimals; i++) {
            zero.append('?');
        }
        String lead = before.value ? sym : "";
        String tail = before.value || sym.isEmpty() ? "" : " " + sym;
        String code = "_(" + lead + "* " + digits + tail + "_);_(" + lead + "* \\(" + digits + "\\)" + tail + ";_(" + lead + "* "
                + zero + tail + "_);_(@_)";
        return indexOrText(code, h);
    }

    /** The built-in id or (with -1) the code of a percent format. */
    public static int percentFormatIndex(int decimals, ObjectHolder4 h) {
        return indexOrText(digitsCode(decimals, false) + "%", h);
    }

    /** The built-in id or (with -1) the code of a fraction format. */
    public static int fractionFormatIndex(FractionType fractionType, ObjectHolder4 h) {
        String denominator;
        switch (fractionType) {
        case _ft_up_to_one_digit: denominator = "?"; break;
        case _ft_up_to_three_digit: denominator = "???"; break;
        case _ft_as_halves: denominator = "2"; break;
        case _ft_as_quarters: denominator = "4"; break;
        case _ft_as_eighths: denominator = "8"; break;
        case _ft_as_sixteenths: denominator = "16"; break;
        case _ft_as_tenths: denominator = "10"; break;
        case _ft_as_hundredths: denominator = "100"; break;
        default: denominator = "??"; break;
        }
        // A fixed denominator takes as many numerator places as its largest numerator has.
        StringBuilder numerator = new StringBuilder();
        int length = Character.isDigit(denominator.charAt(0))
                ? String.valueOf(Integer.parseInt(denominator) - 1).length() : denominator.length();
        for (int i = 0; i < length; i++) {
            numerator.append('?');
        }
        return indexOrText("# " + numerator + "/" + denominator, h);
    }

    /** The built-in id or (with -1) the code of a scientific format. */
    public static int scientificFormatIndex(int decimals, ObjectHolder4 h) {
        return indexOrText(digitsCode(decimals, false) + "E+00", h);
    }

    /** The built-in id of a date pattern (14 for none), or -1 with the pattern placed in h. */
    public static int dateFormatIndex(TextBuffer3 pattern, ObjectHolder4 h) {
        return pattern == null ? 14 : indexOrText(codeOfPattern(pattern.toString()), h);
    }

    /** The built-in id of a time pattern (21 for none), or -1 with the pattern placed in h. */
    public static int timeFormatIndex(TextBuffer3 pattern, ObjectHolder4 h) {
        return pattern == null ? 21 : indexOrText(codeOfPattern(pattern.toString()), h);
    }

    /**
     * The format code of a date or time pattern with its fields in braces (CurrencySymbols.formatDate):
     * "{m}/{d}/{yy}" gives "m/d/yy" and "{h}:{MM} {tt}" gives "h:mm AM/PM". Letters outside the
     * braces are escaped, so they stay text.
     */
    private static String codeOfPattern(String pattern) {
        StringBuilder code = new StringBuilder();
        int i = 0;
        while (i < pattern.length()) {
            char ch = pattern.charAt(i);
            int close = (ch == '{') ? pattern.indexOf('}', i) : -1;
            if (close == -1) {
                if (Character.isLetter(ch)) {
                    code.append('\\');
                }
                code.append(ch);
                i++;
                continue;
            }
            String field = pattern.substring(i + 1, close);
            i = close + 1;
            if (field.equals("tt")) {
                code.append("AM/PM");
            } else if (field.equals("t")) {
                code.append("A/P");
            } else if (field.equals("hhhh")) {
                code.append("[h]");
            } else if (field.startsWith("H") || field.startsWith("M")) {
                code.append(field.toLowerCase());
            } else {
                code.append(field);
            }
        }
        return code.toString();
    }

    /** The built-in id of a custom code (0, General, for none), or -1 with the code placed in h. */
    public static int customFormatIndex(TextBuffer3 code, ObjectHolder4 h) {
        return code == null ? 0 : indexOrText(code.toString(), h);
    }

    /**
     * The RC4 key of one block under CryptoAPI encryption: SHA-1 of the salt and the UTF-16LE
     * password, then SHA-1 of that hash and the block number (4 bytes, low first), cut to
     * keyLength bytes. hashLength receives the size of the SHA-1 hash.
     */
    public static byte[] computeHash(TextBuffer3 password, byte[] salt, int keyLength, int block, IntHolder hashLength) {
        try {
            java.security.MessageDigest sha1 = java.security.MessageDigest.getInstance("SHA-1");
            String text = (password == null) ? "" : password.toString();
            sha1.update(salt);
            byte[] hash = sha1.digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_16LE));
            sha1.update(hash);
            hash = sha1.digest(new byte[] {(byte) block, (byte) (block >> 8), (byte) (block >> 16), (byte) (block >> 24)});
            hashLength.value = hash.length;
            return java.util.Arrays.copyOf(hash, keyLength);
        } catch (java.security.NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * Counts the text of doc, or of range when one is given: words (runs of characters between
     * white space, objects and paragraph marks), characters without and with white space
     * (paragraph marks and objects not counted) and paragraphs that hold text. Each count goes to
     * its holder when the holder is not null.
     */
    public static void countWords(Slide doc, IntHolder words, IntHolder chars, IntHolder charsWithSpaces, IntHolder paragraphs, TextRange range) {
        int start = range != null ? range.start.getAbsoluteOffset() : 0;
        int end = range != null ? range.end.getAbsoluteOffset() : doc.document.length();
        int wordCount = 0;
        int charCount = 0;
        int spaceCount = 0;
        int paragraphCount = 0;
        boolean inWord = false;
        boolean paragraphHasText = false;
        for (int i = start; i < end; i++) {
            char c = doc.getCharAt(i);
            if (c == '\r') {
                if (paragraphHasText) {
                    paragraphCount++;
                }
                paragraphHasText = false;
                inWord = false;
            } else if (Character.isWhitespace(c)) {
                spaceCount++;
                inWord = false;
            } else if (c == '\0') {
                // An object's place (a page break, a note mark, a picture) is no character.
                inWord = false;
            } else {
                charCount++;
                paragraphHasText = true;
                if (!inWord) {
                    wordCount++;
                    inWord = true;
                }
            }
        }
        if (paragraphHasText) {
            paragraphCount++;
        }
        if (words != null) {
            words.value = wordCount;
        }
        if (chars != null) {
            chars.value = charCount;
        }
        if (charsWithSpaces != null) {
            charsWithSpaces.value = charCount + spaceCount;
        }
        if (paragraphs != null) {
            paragraphs.value = paragraphCount;
        }
    }

    /**
     * The entry of table (entries in order, each spanning startRow to endRow) that starts at
     * offset, or null when no entry spans offset. An entry that spans offset without starting
     * there is split in two: it keeps the part before offset, and a new entry of its kind, inserted
     * right after it, takes the part from offset on, with a copy of its properties when
     * copyProperties is set. With stride > 0 the bytes of the entries (stride bytes each, in
     * bytes.data, length.value of them in use) get a copy of the split entry's bytes for the new
     * one; bytes.data and length then hold the new array and its length.
     */
    public static ExpressionList findMatchAt(ObjectList table, ByteData bytes, IntHolder length, int stride, int offset, boolean copyProperties) {
        int count = CurrencySymbols.sizeOrZero(table);
        for (int i = 0; i < count; i++) {
            ExpressionList entry = (ExpressionList) CurrencySymbols.itemAtRaw(table, i);
            if (entry.startRow == offset) {
                return entry;
            }
            if (entry.startRow < offset && offset < entry.endRow) {
                ExpressionList tail = entry.copyEmpty();
                tail.startRow = offset;
                tail.endRow = entry.endRow;
                if (copyProperties) {
                    entry.copyTo(tail);
                }
                entry.endRow = offset;
                CurrencySymbols.insertItemAt(table, tail, i + 1, false);
                if (stride > 0) {
                    byte[] grown = new byte[length.value + stride];
                    int split = (i + 1) * stride;
                    System.arraycopy(bytes.data, 0, grown, 0, split);
                    System.arraycopy(bytes.data, i * stride, grown, split, stride);
                    System.arraycopy(bytes.data, split, grown, split + stride, length.value - split);
                    bytes.data = grown;
                    length.value = grown.length;
                }
                return tail;
            }
        }
        return null;
    }

    /**
     * The picture of an inline image of a Word document as its data stream keeps it (PICF and
     * OfficeArt data): a picture descriptor of the shape kind (MM_SHAPE) with the image's size in
     * twips and its scale in per mille, then the shape container of a picture frame whose shape id
     * is shapeId and whose pib names blipId, and one blip store entry that holds the image.
     */
    public static ParagraphGroup createGroup(Cell image, int shapeId, int blipId) {
        ParagraphGroup group = new ParagraphGroup();
        group.paragraph.shading.marker = (char) 0x64;
        group.paragraph.border.topLine = (char) image.width;
        group.paragraph.border.leftLine = (char) image.height;
        group.paragraph.border.bottomLine = image.xScale;
        group.paragraph.border.rightLine = image.yScale;

        group.props.prepare();
        ShapeContainer shape = group.props.header;
        FlagsRecord5 flags = shape.getOrCreateShapeData(ShapeType.msosptPictureFrame, new BoolFlag(false));
        flags.value = shapeId;
        flags.flag512 = true;   // fHaveAnchor
        flags.flag2048 = true;  // fHaveSpt
        shape.getOrCreateProperties(new BoolFlag(false)).getOrAdd('\u0104', true, false, blipId);

        CurrencySymbols.addItem(group.props.children, newBlipEntry(image), false);
        return group;
    }

    /**
     * A blip store entry that holds the image itself, referred to once: PNG, JPEG, DIB, TIFF and
     * PICT bytes as they are, EMF and WMF compressed (deflate) behind a metafile header. The uid is
     * the MD5 digest of the image bytes.
     */
    private static BlipStoreEntryRecord newBlipEntry(Cell image) {
        BlipStoreEntryRecord entry = new BlipStoreEntryRecord();
        setBlipData(entry, image.payload.getData(), CurrencySymbols.byteLength(image.payload), image.type);
        entry.uid = 1;
        return entry;
    }

    /**
     * Gives a blip store entry the image of length bytes of data, as newBlipEntry stores it: its
     * blip, its kind and the MD5 digest of the bytes. The count of references stays.
     */
    static void setBlipData(BlipStoreEntryRecord entry, byte[] data, int length, ImageType imageType) {
        byte[] uid;
        try {
            java.security.MessageDigest md5 = java.security.MessageDigest.getInstance("MD5");
            md5.update(data, 0, length);
            uid = md5.digest();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }

        ShapeRecord5 blip;
        boolean metafile = false;
        switch (imageType) {
            case _it_emf: blip = new ShapeVariantB(); metafile = true; break;
            case _it_wmf: blip = new ShapeVariantG(); metafile = true; break;
            case _it_pict: blip = new ShapeVariantD(); break;
            case _it_png: blip = new ShapeVariantE(); break;
            case _it_dib: blip = new ShapeVariantA(); break;
            case _it_tiff: blip = new ShapeVariantF(); break;
            default: blip = new ShapeVariantC(); break;
        }
        ArrayUtil.copyBytes(blip.properties.key, uid, 16);
        if (metafile) {
            java.util.zip.Deflater deflater = new java.util.zip.Deflater();
            deflater.setInput(data, 0, length);
            deflater.finish();
            byte[] buffer = new byte[length + 64];
            int packed = 0;
            while (!deflater.finished()) {
                if (packed == buffer.length) {
                    buffer = java.util.Arrays.copyOf(buffer, buffer.length * 2);
                }
                packed += deflater.deflate(buffer, packed, buffer.length - packed);
            }
            deflater.end();
            blip.extraData = new ExtendedRecord3();
            blip.extraData.count = length;
            blip.extraData.tail = packed;
            blip.extraData.mode = 0;
            blip.childData = new ByteBlock2().assignCopy(buffer, packed);
        } else {
            blip.shapeId = (byte) 0xFF;
            blip.childData = new ByteBlock2().assignCopy(data, length);
        }

        BlipType type = ShapeUtil.toBlipType(imageType);
        entry.setHeaderFields((byte) 2, (char) type.value, '\uf007');
        entry.blipType = type;
        entry.secondaryType = metafile ? BlipType.msoblipPICT : type;
        ArrayUtil.copyBytes(entry.properties.key, uid, 16);
        entry.options = (char) 0xFF;
        if (entry.blip != null) {
            entry.blip.release();
        }
        entry.blip = blip;
        blip.blip = entry;
    }

    // -- Metafile pictures (read and played by MetafilePlayer) --

    /**
     * The header and records of an EMF picture of size bytes; a file that is not an EMF picture
     * gives no records, and status tells why.
     */
    public static DisposableHolder parseEmf(byte[] data, int size, StringCache3 status) {
        return MetafilePlayer.parseEmf(data, size, status);
    }

    /** Plays an EMF picture read by parseEmf onto gfx, its bounds stretched over dest. */
    public static void drawEmf(DisposableHolder emf, AndroidCanvas gfx, FloatSize dest) {
        MetafilePlayer.drawEmf(emf, gfx, dest);
    }

    /**
     * The header and records of a WMF picture of size bytes; a file that is not a WMF picture
     * gives no records, and status tells why.
     */
    public static ResourceHolder2 parseWmf(byte[] data, int size, StringCache3 status) {
        return MetafilePlayer.parseWmf(data, size, status);
    }

    /** Plays a WMF picture read by parseWmf onto gfx, its window (or bounds) stretched over dest. */
    public static void drawWmf(ResourceHolder2 wmf, AndroidCanvas gfx, FloatSize dest) {
        MetafilePlayer.drawWmf(wmf, gfx, dest);
    }

    // -- Preset geometries --

    private static XmlDeclaration presetShapes;

    /**
     * The DrawingML preset geometry definitions (the class path resource presetShapeDefinitions.xml):
     * a root holding one element per preset, named after it. Read and parsed on first use, lenient
     * given to the parser, and kept; null if the resource can't be read or parsed.
     */
    static XmlDeclaration presetShapeDefinitions(boolean lenient) {
        if (presetShapes == null) {
            try (java.io.InputStream in = Bits.class.getResourceAsStream("/org/apache/poi/sl/draw/geom/presetShapeDefinitions.xml")) {
                if (in != null) {
                    java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((count = in.read(buffer)) > 0) {
                        out.write(buffer, 0, count);
                    }
                    byte[] data = out.toByteArray();
                    TextBuffer3 text = CurrencySymbols.fromUtf8Bytes(data, data.length);
                    presetShapes = parsePart(text, lenient);
                    if (text != null) {
                        text.release();
                    }
                }
            } catch (java.io.IOException e) {
                presetShapes = null;
            }
        }
        return presetShapes;
    }

    /**
     * A document whose root element is the definition of the preset geometry called name (its
     * avLst, gdLst, ahLst, cxnLst, rect and pathLst), shared with the kept definitions and retained
     * for the document, so releasing the document gives it back. Null if no preset has that name.
     */
    public static XmlDeclaration getPart(TextBuffer3 name, boolean lenient) {
        XmlDeclaration result = null;
        XmlDeclaration definitions = presetShapeDefinitions(lenient);
        XmlNode preset = definitions == null ? null : definitions.standaloneAttr.findChild(name, 0);
        if (preset != null) {
            result = new XmlDeclaration();
            result.standaloneAttr.release();
            result.standaloneAttr = (XmlNode) preset.retain();
        }
        return result;
    }
}
