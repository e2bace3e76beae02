package app.sheet;

/**
 * Static helpers for record fields: the strings of BIFF records (see EscherUtil for their
 * forms), colour values converted between the engine's 0xRRGGBBAA and the 0xAARRGGBB of the
 * screens and the files, angles, and base64 data of the encryption headers.
 */
public final class Bits {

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

    /** The value clamped to the range of a short. */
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

    /** The angle brought into [0, 360) degrees, or [0, 2π) when it is in radians. */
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
}
