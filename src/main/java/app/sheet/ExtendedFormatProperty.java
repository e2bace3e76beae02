package app.sheet;

// Property types of an extended format.
public enum ExtendedFormatProperty {
    /**
     * Codes are not contiguous: 0x0002, 0x0003 and 0x000c have no constant, so fromCode resolves
     * them to the default.
     */
    xfextRGBForeColor(0x0000), xfextRGBBackColor(0x0001),
    xfextForeColor(0x0004), xfextBackColor(0x0005),
    xfextGradientTint(0x0006), xfextBorderColorTop(0x0007),
    xfextBorderColorBottom(0x0008), xfextBorderColorLeft(0x0009),
    xfextBorderColorRight(0x000a), xfextBorderColorDiag(0x000b),
    xfextTextColor(0x000d), xfextFontScheme(0x000e), xfextIndent(0x000f);

    final int code; // extended-format property type code

    /** Constructs a value carrying the given code. */
    private ExtendedFormatProperty(int code) {
        this.code = code;
    }

    /** Returns the enum value whose code matches the given value, or xfextRGBForeColor if none does. */
    public static ExtendedFormatProperty fromCode(int code) {
        // Any unmatched code, including those gaps, yields xfextRGBForeColor.
        ExtendedFormatProperty result = xfextRGBForeColor;
        ExtendedFormatProperty[] properties;
        int i = (properties = values()).length;
        for (int j = 0; j < i; j++) {
            ExtendedFormatProperty prop = properties[j];
            if (prop.code == code) {
                result = prop;
                break;
            }
        }
        return result;
    }
}
