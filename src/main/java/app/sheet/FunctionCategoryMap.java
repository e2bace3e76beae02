/*
 * Builds a lookup table once, at class initialization, and FunctionGroupPagerAdapter.getPageTitle
 * indexes it by a group's index minus one to pick a title string. Each category constant is read
 * inside its own try block, so a NoSuchFieldError for one constant is swallowed and the remaining
 * slots are still filled. For example, a group whose index is 3 reads slot 2, which holds 3, and
 * gets the statistical title. A slot holding 0 matches no case and falls to the general title.
 */
package app.sheet;

/**
 * Maps each function category to the case used when choosing its page title.
 * A category constant that is missing at runtime leaves its slot at 0.
 */
final class FunctionCategoryMap {
    /**
     * Sized by the number of FunctionCategory values; slots stay at 0 until the static block
     * assigns them.
     */
    static final int[] cases = new int[FunctionCategory.values().length];

    static {
        // The local variable only forces the field read that may throw; its value is never used.
        try {
            int general = FunctionCategory.GENERAL;
            cases[0] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            int mathematical = FunctionCategory.MATHEMATICAL;
            cases[1] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            int statistical = FunctionCategory.STATISTICAL;
            cases[2] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            int trigonometric = FunctionCategory.TRIGONOMETRIC;
            cases[3] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            int string = FunctionCategory.STRING;
            cases[4] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            int logical = FunctionCategory.LOGICAL;
            cases[5] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            int dateTime = FunctionCategory.DATE_TIME;
            cases[6] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            int financial = FunctionCategory.FINANCIAL;
            cases[7] = 8;
        } catch (NoSuchFieldError e) {
        }
        try {
            int baseConversion = FunctionCategory.BASE_CONVERSION;
            cases[8] = 9;
        } catch (NoSuchFieldError e) {
        }
        try {
            int engineering = FunctionCategory.ENGINEERING;
            cases[10] = 10;
        } catch (NoSuchFieldError e) {
        }
        try {
            int lookupAndReference = FunctionCategory.LOOKUP_AND_REFERENCE;
            cases[11] = 11;
        } catch (NoSuchFieldError e) {
        }
    }
}
