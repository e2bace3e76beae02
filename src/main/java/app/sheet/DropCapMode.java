/*
 * Maps the codes 0 to 2 to drop-cap modes. fromValue scans the constants in order and returns
 * _ddct_none for any code that does not match.
 */
package app.sheet;

public enum DropCapMode {
    _ddct_drop(0), _ddct_margin(1), _ddct_none(2);

    final int value;

    private DropCapMode(int v) {
        value = v;
    }

    public static DropCapMode fromValue(int v) {
        DropCapMode mode = _ddct_none;
        for (DropCapMode temp : DropCapMode.values())
            if (temp.value == v) {
                mode = temp;
                break;
            }
        return mode;
    }
}
