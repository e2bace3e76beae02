/*
 * How a cell shows its value: number, date or time kinds, or text.
 */
package app.sheet;

public enum CellDisplayType {
    _dct_auto,
    _dct_number,
    _dct_currency,
    _dct_percentage,

    _dct_date,
    _dct_time,
    _dct_date_time,

    _dct_text
}
