/*
 * Maps stored codes 1, 2 and 4 to HTML export versions.
 */
package app.sheet;

public enum HtmlExportVersion {
    HTML_EXPORTVersion3(1),
    HTML_EXPORTVersion4(2),
    HTML_EXPORTDual(4);
    
    final int value;
    private HtmlExportVersion(int i) {
        this.value = i;
    }
    /**
     * An unmatched code falls back to HTML_EXPORTVersion3; for example, 3 gives
     * HTML_EXPORTVersion3.
     */
    public static HtmlExportVersion fromValue(int v) {
        HtmlExportVersion result = HTML_EXPORTVersion3;
        for (HtmlExportVersion item: values()) {
            if (item.value == v) {
                result = item;
                break;
            }
        }
        return result;
    }
}
