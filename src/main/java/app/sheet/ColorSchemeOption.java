/*
 * Maps stored integer codes to colour scheme options.
 */
package app.sheet;

public enum ColorSchemeOption {
    MSOWOPTBrowserColors(0),
    MSOWOPTPresentationSchemeTextColor(1),
    MSOWOPTPresentationSchemeAccentColor(2),
    MSOWOPTWhiteTextOnBlack(3),
    MSOWOPTBlackTextOnWhite(4);

    final int value;
    private ColorSchemeOption(int i) {
        this.value = i;
    }
    /**
     * Any code with no match falls back to MSOWOPTBrowserColors; for example, 7 gives
     * MSOWOPTBrowserColors.
     */
    public static ColorSchemeOption valueOf(int v) {
        ColorSchemeOption result = MSOWOPTBrowserColors;
        for (ColorSchemeOption item: values()) {
            if (item.value == v) {
                result = item;
                break;
            }
        }
        return result;
    }
}
