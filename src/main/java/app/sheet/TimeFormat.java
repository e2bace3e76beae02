package app.sheet;

/**
 * Time format type
 */
public enum TimeFormat {
    /** _tft_ invalid */
    _tft_invalid_(-1),
    /** _tft_ locale specific short */
    _tft_locale_specific_short(1000),
    /** _tft_ locale specific long */
    _tft_locale_specific_long(1001),
    /** _tft_ locale specific hm */
    _tft_locale_specific_hm(1002),
    /** _tft_ locale specific hms */
    _tft_locale_specific_hms(1003),
    /** _tft_ hh mm am pm */
    _tft_hh_mm_am_pm_(1),
    /** _tft_ hh mm ss am pm */
    _tft_hh_mm_ss_am_pm_(2),
    /** _tft_ hh mm */
    _tft_hh_mm_(3),
    /** _tft_ hh mm ss */
    _tft_hh_mm_ss_(4),
    /** _tft_ h mm am pm */
    _tft_h_mm_am_pm_(5),
    /** _tft_ h mm ss am pm */
    _tft_h_mm_ss_am_pm_(6),
    /** _tft_ h mm */
    _tft_h_mm_(7),
    /** _tft_ h mm ss */
    _tft_h_mm_ss_(8),
    /** _tft_ hhhh mm */
    _tft_hhhh_mm_(9),
    /** _tft_ hhhh mm ss */
    _tft_hhhh_mm_ss_(10),
    /** _tft_ hh */
    _tft_hh(11),
    /** _tft_ hhhh */
    _tft_hhhh(12);

    /**
     * The code is not stored. ordinal() does not match the listed codes: _tft_invalid_ is ordinal
     * 0 but code -1, and the locale-specific entries come before codes 1 to 12.
     */
    private TimeFormat(int code) {}
}
