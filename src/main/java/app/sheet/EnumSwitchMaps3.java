/*
 * Translation tables from the positions of line-rule kinds and alignment kinds, and from the
 * ordinals of underline styles, to small case numbers starting at 1. An entry of 0 means that
 * value has no case. The static block fills all three tables once, when the class is initialized.
 * Each line-rule and alignment entry is written inside its own try, so a NoSuchFieldError skips
 * only that one entry. The underline entries are written directly.
 */
package app.sheet;

final class EnumSwitchMaps3 {
    /**
     * Sized by LineRuleKind.all(). Positions 2, 3, 1 and 0 get cases 1, 2, 3 and 4, in that order,
     * so position 2 maps to case 1. Any other position stays 0.
     */
    static final int[] lineRuleIndexMap = new int[LineRuleKind.all().length];
    /**
     * Final but assigned in the static block, after the line-rule entries are written. Positions 0
     * to 3 get cases 1 to 4 in order.
     */
    static final int[] alignmentIndexMap;
    /** Case numbers of the underline styles, by ordinal; the styles of no case stay 0. */
    static final int[] underlineIndexMap = new int[UnderlineStyle.values().length];

    static {
        // Indices are the kinds' positions in LineRuleKind.all(): UNSET, AUTO, EXACT, AT_LEAST.
        try {
            lineRuleIndexMap[2] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            lineRuleIndexMap[3] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            lineRuleIndexMap[1] = 3;
        } catch (NoSuchFieldError e3) {
        }
        try {
            lineRuleIndexMap[0] = 4;
        } catch (NoSuchFieldError e4) {
        }
        alignmentIndexMap = new int[AlignKind.all().length];
        try {
            alignmentIndexMap[0] = 1;
        } catch (NoSuchFieldError e5) {
        }
        try {
            alignmentIndexMap[1] = 2;
        } catch (NoSuchFieldError e6) {
        }
        try {
            alignmentIndexMap[2] = 3;
        } catch (NoSuchFieldError e7) {
        }
        try {
            alignmentIndexMap[3] = 4;
        } catch (NoSuchFieldError e8) {
        }
        // Keyed by ordinal, so the table follows the constants and not their declaration order.
        // The eighteen styles get the consecutive cases 1 to 18, in listed order.
        underlineIndexMap[UnderlineStyle._dus_none.ordinal()] = 1;
        underlineIndexMap[UnderlineStyle._dus_single.ordinal()] = 2;
        underlineIndexMap[UnderlineStyle._dus_words.ordinal()] = 3;
        underlineIndexMap[UnderlineStyle._dus_double.ordinal()] = 4;
        underlineIndexMap[UnderlineStyle._dus_dotted.ordinal()] = 5;
        underlineIndexMap[UnderlineStyle._dus_thick.ordinal()] = 6;
        underlineIndexMap[UnderlineStyle._dus_dashed.ordinal()] = 7;
        underlineIndexMap[UnderlineStyle._dus_dot_dash.ordinal()] = 8;
        underlineIndexMap[UnderlineStyle._dus_dot_dot_dash.ordinal()] = 9;
        underlineIndexMap[UnderlineStyle._dus_wave.ordinal()] = 10;
        underlineIndexMap[UnderlineStyle._dus_dottedheavy.ordinal()] = 11;
        underlineIndexMap[UnderlineStyle._dus_dashedheavy.ordinal()] = 12;
        underlineIndexMap[UnderlineStyle._dus_dashdotheavy.ordinal()] = 13;
        underlineIndexMap[UnderlineStyle._dus_dashdotdotheavy.ordinal()] = 14;
        underlineIndexMap[UnderlineStyle._dus_wavyheavy.ordinal()] = 15;
        underlineIndexMap[UnderlineStyle._dus_dashlong.ordinal()] = 16;
        underlineIndexMap[UnderlineStyle._dus_wavydouble.ordinal()] = 17;
        underlineIndexMap[UnderlineStyle._dus_dashlongheavy.ordinal()] = 18;
    }
}
