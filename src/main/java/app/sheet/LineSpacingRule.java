/*
 * Maps the codes 0 to 2 to line spacing rules. fromValue returns _dhrt_auto when no constant's
 * code matches, for example for -1.
 */
package app.sheet;

public enum LineSpacingRule {
    _dhrt_atLeast(0), _dhrt_auto(1), _dhrt_exact(2);

    final int value;

    private LineSpacingRule(int v) {
        value = v;
    }

    public static LineSpacingRule fromValue(int v) {
        LineSpacingRule rule = _dhrt_auto;
        for (LineSpacingRule temp : LineSpacingRule.values())
            if (temp.value == v) {
                rule = temp;
                break;
            }
        return rule;
    }
}
