package app.sheet;

/**
 * Language of a date or time field, as far as its formatting goes: unknown (the field keeps its
 * stored text), US English, or British English. The value picks the date format in
 * AnimationBuilder.formatDateTimeStyle (1 the US form, 2 the British one).
 */
final class LanguageCode {
    public static final int DEFAULT = 0;
    public static final int EN_US = 1;
    public static final int EN_GB = 2;

    private LanguageCode() {
    }
}
