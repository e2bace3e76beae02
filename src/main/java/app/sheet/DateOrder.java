package app.sheet;

/**
 * The order in which a date pattern gives day, month and year; date input is read in the same
 * order (1/2/2024 is the 1st of February under DMY and January 2nd under MDY).
 */
public enum DateOrder {
    DMY,
    YMD,
    MDY,
    YDM;

    /**
     * The 1-based place among the values of the order that pattern, a date pattern with fields in
     * braces ("{d}/{m}/{yy}"), gives its day, month and year in; the locale's short date pattern
     * is read where pattern is null or has no day and month. Weekday names ({ddd}, {dddd}) do not
     * count as the day.
     */
    public static int detect(TextBuffer3 pattern) {
        DateOrder order = (pattern == null) ? null : orderOf(pattern.toString());
        if (order == null) {
            TextBuffer3 locale = CurrencySymbols.getPositivePattern();
            order = (locale == null) ? null : orderOf(locale.toString());
        }
        return ((order == null) ? MDY : order).ordinal() + 1;
    }

    private static DateOrder orderOf(String pattern) {
        int day = -1;
        int month = -1;
        int year = -1;
        for (int start = pattern.indexOf('{'); start >= 0; start = pattern.indexOf('{', start + 1)) {
            int end = pattern.indexOf('}', start);
            if (end < 0) {
                break;
            }
            String field = pattern.substring(start + 1, end);
            if (day < 0 && (field.equals("d") || field.equals("dd"))) {
                day = start;
            } else if (month < 0 && field.length() > 0 && field.length() <= 4 && field.replace("m", "").length() == 0) {
                month = start;
            } else if (year < 0 && field.length() > 0 && field.replace("y", "").length() == 0) {
                year = start;
            }
        }
        if (day < 0 || month < 0) {
            return null;
        }
        if (year >= 0 && year < day && year < month) {
            return (month < day) ? YMD : YDM;
        }
        return (day < month) ? DMY : MDY;
    }
}
