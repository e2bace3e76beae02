package app.sheet;

/**
 * Date format type of a cell: none, one of the locale's own date styles, or a fixed pattern of
 * day (d, dd, ddd), month (m, mm, mmm, mmmm) and year (yy, yyyy) parts, read left to right; a name
 * ending in "dash" joins its parts with '-'. The companion of TimeFormat.
 */
public enum DateFormat {
    /** _dft_ invalid */
    _dft_invalid_,
    /** _dft_ locale specific short */
    _dft_locale_specific_short,
    /** _dft_ locale specific long */
    _dft_locale_specific_long,
    /** _dft_ locale specific dmy */
    _dft_locale_specific_dmy_,
    /** _dft_ locale specific dm */
    _dft_locale_specific_dm_,
    /** _dft_ mm dd yyyy */
    _dft_mm_dd_yyyy_,
    /** _dft_ mm dd yy */
    _dft_mm_dd_yy_,
    /** _dft_ m d yy */
    _dft_m_d_yy_,
    /** _dft_ d m yy */
    _dft_d_m_yy_,
    /** _dft_ yyyy mm dd */
    _dft_yyyy_mm_dd_,
    /** _dft_ yyyy dd mm, dash separated */
    _dft_yyyy_dd_mm_dash_,
    /** _dft_ yyyy mm dd, dash separated */
    _dft_yyyy_mm_dd_dash_,
    /** _dft_ dd mm yyyy */
    _dft_dd_mm_yyyy_,
    /** _dft_ dd mm yy */
    _dft_dd_mm_yy_,
    /** _dft_ dd mmmm yyyy */
    _dft_dd_mmmm_yyyy_,
    /** _dft_ d mmmm yyyy */
    _dft_d_mmmm_yyyy_,
    /** _dft_ d mmmm yy */
    _dft_d_mmmm_yy_,
    /** _dft_ dd mmmm */
    _dft_dd_mmmm_,
    /** _dft_ d mmmm */
    _dft_d_mmmm,
    /** _dft_ mmmm yyyy */
    _dft_mmmm_yyyy_,
    /** _dft_ mmmm yy */
    _dft_mmmm_yy_,
    /** _dft_ mmm yy, dash separated */
    _dft_mmm_yy_dash_,
    /** _dft_ dd mmmm, dash separated */
    _dft_dd_mmmm_dash_,
    /** _dft_ ddd (weekday name) */
    _dft_ddd_,
    /** _dft_ dd */
    _dft_dd_
}
