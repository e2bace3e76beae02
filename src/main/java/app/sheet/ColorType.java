package app.sheet;

// How a color is specified: automatic, indexed palette, RGB, or theme color.
public enum ColorType {
    xclrAuto(0), xclrIndexed(1), xclrRGB(2), xclrThemed(3);

    final int code;

    /** Constructs a ColorType with the given constant code. */
    private ColorType(int code) {
        this.code = code;
    }

    /**
     * Resolves a color-type constant code to its enum value.
     *
     * @param code the constant code
     * @return matching enum value, or xclrAuto for any unknown code
     */
    public static ColorType fromCode(int code) {
        // Codes outside 0..3 map to xclrAuto rather than failing, so a corrupt value reads as an
        // automatic color.
        ColorType result = xclrAuto;
        for (ColorType ct : values()) {
            if (ct.code == code) {
                result = ct;
                break;
            }
        }
        return result;
    }
}
