/*
 * Holds two static lookup tables, filled once at class initialization and read by index. typeMap
 * has one slot per FormatKind constant. fieldTypeMap maps each PlaceholderFieldType ordinal to a
 * case number from 1 to 14; for example, the ordinal of _pft_datetime5 maps to 6. Any slot not
 * assigned keeps 0.
 */
package app.sheet;

final class DateTimeSwitchMap {
    static final int[] fieldTypeMap;
    /**
     * Sized by FormatKind.values(), but written at the fixed indexes 2 and 1 rather than through
     * ordinals.
     */
    static final int[] typeMap = new int[FormatKind.values().length];

    static {
        // Each assignment sits in its own try, so a NoSuchFieldError on one constant skips only
        // that slot and the rest of the table is still filled.
        try {
            int kind = FormatKind.THIRD;
            // Slot 2 holds 1, and below slot 1 holds 2; the local kind is not read again.
            typeMap[2] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            int kind = FormatKind.SECOND;
            typeMap[1] = 2;
        } catch (NoSuchFieldError e2) {
        }
        // Sized from PlaceholderFieldType.values(), so every ordinal has a slot; ordinals not assigned below
        // stay 0.
        fieldTypeMap = new int[PlaceholderFieldType.values().length];
        try {
            // Values run from 1 to 14 in the order of the _pft_datetime constants: _pft_datetime
            // maps to 1 and _pft_datetime13 to 14.
            fieldTypeMap[PlaceholderFieldType._pft_datetime.ordinal()] = 1;
        } catch (NoSuchFieldError e3) {
        }
        try {
            fieldTypeMap[PlaceholderFieldType._pft_datetime1.ordinal()] = 2;
        } catch (NoSuchFieldError e4) {
        }
        try {
            fieldTypeMap[PlaceholderFieldType._pft_datetime2.ordinal()] = 3;
        } catch (NoSuchFieldError e5) {
        }
        try {
            fieldTypeMap[PlaceholderFieldType._pft_datetime3.ordinal()] = 4;
        } catch (NoSuchFieldError e6) {
        }
        try {
            fieldTypeMap[PlaceholderFieldType._pft_datetime4.ordinal()] = 5;
        } catch (NoSuchFieldError e7) {
        }
        try {
            fieldTypeMap[PlaceholderFieldType._pft_datetime5.ordinal()] = 6;
        } catch (NoSuchFieldError e8) {
        }
        try {
            fieldTypeMap[PlaceholderFieldType._pft_datetime6.ordinal()] = 7;
        } catch (NoSuchFieldError e9) {
        }
        try {
            fieldTypeMap[PlaceholderFieldType._pft_datetime7.ordinal()] = 8;
        } catch (NoSuchFieldError e10) {
        }
        try {
            fieldTypeMap[PlaceholderFieldType._pft_datetime8.ordinal()] = 9;
        } catch (NoSuchFieldError e11) {
        }
        try {
            fieldTypeMap[PlaceholderFieldType._pft_datetime9.ordinal()] = 10;
        } catch (NoSuchFieldError e12) {
        }
        try {
            fieldTypeMap[PlaceholderFieldType._pft_datetime10.ordinal()] = 11;
        } catch (NoSuchFieldError e13) {
        }
        try {
            fieldTypeMap[PlaceholderFieldType._pft_datetime11.ordinal()] = 12;
        } catch (NoSuchFieldError e14) {
        }
        try {
            fieldTypeMap[PlaceholderFieldType._pft_datetime12.ordinal()] = 13;
        } catch (NoSuchFieldError e15) {
        }
        try {
            fieldTypeMap[PlaceholderFieldType._pft_datetime13.ordinal()] = 14;
        } catch (NoSuchFieldError e16) {
        }
    }
}
