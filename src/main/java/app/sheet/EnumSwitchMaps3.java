package app.sheet;

/**
 * Switch lookup tables indexed by each kind's position in all(). Slots that are never assigned
 * stay 0, meaning no case.
 */
final class EnumSwitchMaps3 {
    static final int[] lineRuleIndexMap = new int[LineRuleKind.all().length];
    static final int[] alignmentIndexMap;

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
        // Sized from AlignKind.all(), so the table has exactly one slot for each alignment kind.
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
    }
}
