/*
 * Builds, once at class load, seven tables that turn an enum constant's ordinal into a case number
 * starting at 1. Each table is sized to its enum's values().length and filled with one assignment
 * per listed constant, so any constant not listed maps to 0. Each assignment sits in its own try
 * that swallows NoSuchFieldError, so a constant missing from the enum at run time leaves its slot
 * at 0 instead of failing class initialization. The arrays are public and mutable, and all readers
 * share the same instances.
 */
package app.sheet;

// Ordinal lookup tables used by switches over the style enums.
public final class StyleSwitchMaps {
    /**
     * Indexed by UnderlineType ordinals, with entries 1 to 5.
     */
    public static final int[] $SwitchMap$app$sheet$UnderlineType;
    /**
     * Indexed by FontVerticalAlignment ordinals, with entries 1 to 3.
     */
    public static final int[] $SwitchMap$app$sheet$FontVerticalPosition;
    /**
     * Indexed by VerticalAlignment5 ordinals, with entries 1 to 5.
     */
    public static final int[] $SwitchMap$app$sheet$CellVerticalAlignment;
    /**
     * Indexed by VerticalAlignment4 ordinals, with entries 1 to 3.
     */
    public static final int[] $SwitchMap$app$sheet$CfVerticalAlignment;
    /**
     * Indexed by HorizontalAlignment3 ordinals, with entries 1 to 9.
     */
    public static final int[] $SwitchMap$app$sheet$CellHorizontalAlignment;
    /**
     * Indexed by HorizontalAlignment2 ordinals, with entries 1 to 4.
     */
    public static final int[] $SwitchMap$app$sheet$CfHorizontalAlignment;
    /**
     * The only table created in its own initializer; the others are created in the static block
     * just before they are filled.
     */
    public static final int[] $SwitchMap$app$sheet$BorderStyle2 = new int[BorderStyle2.values().length];

    static {
        // Example: if _BS_THIN has ordinal 1, slot 1 gets 2, so a switch on that constant goes to
        // the second case. The numbers follow the order of listing here, not necessarily the
        // enum's declaration order.
        try {
            $SwitchMap$app$sheet$BorderStyle2[BorderStyle2._BS_NONE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$BorderStyle2[BorderStyle2._BS_THIN.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$BorderStyle2[BorderStyle2._BS_MEDIUM.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$BorderStyle2[BorderStyle2._BS_DASHED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$BorderStyle2[BorderStyle2._BS_DOTTED.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$BorderStyle2[BorderStyle2._BS_THICK.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$BorderStyle2[BorderStyle2._BS_DOUBLE.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$BorderStyle2[BorderStyle2._BS_HAIR.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$BorderStyle2[BorderStyle2._BS_MEDIUMDASHED.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$BorderStyle2[BorderStyle2._BS_DASHDOT.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$BorderStyle2[BorderStyle2._BS_MEDIUMDASHDOT.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$BorderStyle2[BorderStyle2._BS_DASHDOTDOT.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$BorderStyle2[BorderStyle2._BS_MEDIUMDASHDOTDOT.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$BorderStyle2[BorderStyle2._BS_SLANTDASHDOT.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        // Each table must be created before its assignments. Filling one earlier would hit a null
        // array and throw NullPointerException, which the NoSuchFieldError catches do not handle.
        $SwitchMap$app$sheet$CfHorizontalAlignment = new int[HorizontalAlignment2.values().length];
        try {
            $SwitchMap$app$sheet$CfHorizontalAlignment[HorizontalAlignment2._cf_ha_general.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$CfHorizontalAlignment[HorizontalAlignment2._cf_ha_left.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$CfHorizontalAlignment[HorizontalAlignment2._cf_ha_center.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$CfHorizontalAlignment[HorizontalAlignment2._cf_ha_right.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        // Nine constants get 1 to 9; any other HorizontalAlignment3 ordinal stays 0.
        $SwitchMap$app$sheet$CellHorizontalAlignment = new int[HorizontalAlignment3.values().length];
        try {
            $SwitchMap$app$sheet$CellHorizontalAlignment[HorizontalAlignment3.ALCNIL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$CellHorizontalAlignment[HorizontalAlignment3.ALCGEN.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$CellHorizontalAlignment[HorizontalAlignment3.ALCLEFT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$CellHorizontalAlignment[HorizontalAlignment3.ALCCTR.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$CellHorizontalAlignment[HorizontalAlignment3.ALCRIGHT.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$CellHorizontalAlignment[HorizontalAlignment3.ALCFILL.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$CellHorizontalAlignment[HorizontalAlignment3.ALCJUST.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$CellHorizontalAlignment[HorizontalAlignment3.ALCCONTCTR.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$CellHorizontalAlignment[HorizontalAlignment3.ALCDIST.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        // Three constants get 1 to 3; any other VerticalAlignment4 ordinal stays 0.
        $SwitchMap$app$sheet$CfVerticalAlignment = new int[VerticalAlignment4.values().length];
        try {
            $SwitchMap$app$sheet$CfVerticalAlignment[VerticalAlignment4._cf_va_top.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$CfVerticalAlignment[VerticalAlignment4._cf_va_center.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$CfVerticalAlignment[VerticalAlignment4._cf_va_bottom.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        // Five constants get 1 to 5, in the order they are listed below.
        $SwitchMap$app$sheet$CellVerticalAlignment = new int[VerticalAlignment5.values().length];
        try {
            $SwitchMap$app$sheet$CellVerticalAlignment[VerticalAlignment5.ALCVTOP.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$CellVerticalAlignment[VerticalAlignment5.ALCVCTR.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$CellVerticalAlignment[VerticalAlignment5.ALCVBOT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$CellVerticalAlignment[VerticalAlignment5.ALCVJUST.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$CellVerticalAlignment[VerticalAlignment5.ALCVDIST.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        // Three constants get 1 to 3; any other FontVerticalAlignment ordinal stays 0.
        $SwitchMap$app$sheet$FontVerticalPosition = new int[FontVerticalAlignment.values().length];
        try {
            $SwitchMap$app$sheet$FontVerticalPosition[FontVerticalAlignment._fvt_baseline.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$FontVerticalPosition[FontVerticalAlignment._fvt_subscript.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$FontVerticalPosition[FontVerticalAlignment._fvt_superscript.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        // This is the last table the block fills; any UnderlineType ordinal not listed below stays
        // 0.
        $SwitchMap$app$sheet$UnderlineType = new int[UnderlineType.values().length];
        try {
            $SwitchMap$app$sheet$UnderlineType[UnderlineType._ut_none.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$UnderlineType[UnderlineType._ut_single.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$UnderlineType[UnderlineType._ut_double.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$UnderlineType[UnderlineType._ut_single_accounting.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$sheet$UnderlineType[UnderlineType._ut_double_accounting.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
    }
}
