/*
 * Mutable box for one DateFormat, always created holding _dft_invalid_.
 */
package app.sheet;

/**
 * Date format type
 */
public final class DateFormatHolder {
    public DateFormat value = DateFormat._dft_invalid_;

    public DateFormatHolder() {
        value = DateFormat._dft_invalid_;
    }
}
