/*
 * Mutable box for one TimeFormat, created holding _tft_invalid_.
 */
package app.sheet;

/**
 * Time format type
 */
public final class TimeFormatHolder {
    public TimeFormat value = TimeFormat._tft_invalid_;

    public TimeFormatHolder() {
        value = TimeFormat._tft_invalid_;
    }
}
