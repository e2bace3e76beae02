/*
 * Number-format event carrying a cell display type and optional details: decimal places, thousands
 * separator, negative style, currency, and date and time formats. It also holds static conversions
 * between CellDisplayType and NumberFormatCategory. Any field may be null, and toString includes
 * only the fields that are set.
 */
package app.sheet;

public class NumberFormat5 extends ValueHolder<EventType> {

    public CellDisplayType displayType;
    public Integer decimalPlaces;                 // optional
    public Boolean thousandsSeparator;

    public NegativeNumberStyle negativeStyle;
    public CurrencyType currency;

    public DateFormat dateFormat;
    public TimeFormat timeFormat;

    public NumberFormat5(EventType type,
                         CellDisplayType displayType,
                         Integer decimalPlaces,
                         NegativeNumberStyle negativeStyle,
                         CurrencyType currency,
                         Boolean useSeparator,
                         DateFormat date,
                         TimeFormat time) {

        super(type);

        this.displayType = displayType;
        this.decimalPlaces = decimalPlaces;
        this.negativeStyle = negativeStyle;
        this.currency = currency;
        this.thousandsSeparator = useSeparator;
        this.dateFormat = date;
        this.timeFormat = time;
    }

    /**
     * The default label shares the _dct_auto branch, so any value without its own case maps to
     * general. _dct_date_time has no category of its own and maps to _dt_date, so converting back
     * through toCellType gives _dct_date, not _dct_date_time. A null argument throws
     * NullPointerException at the switch.
     */
    public static NumberFormatCategory toDataType(CellDisplayType displayType) {
        NumberFormatCategory result;

        switch (displayType) {
            default:
            case _dct_auto:   result = NumberFormatCategory._dt_general; break;

            case _dct_text:   result = NumberFormatCategory._dt_text; break;
            case _dct_date:   result = NumberFormatCategory._dt_date; break;
            case _dct_time:   result = NumberFormatCategory._dt_time; break;
            case _dct_number: result = NumberFormatCategory._dt_number; break;
            case _dct_percentage: result = NumberFormatCategory._dt_percentage; break;
            case _dct_currency:   result = NumberFormatCategory._dt_currency; break;

            case _dct_date_time: result = NumberFormatCategory._dt_date; break;
        }

        return result;
    }

    /**
     * Inverse of toDataType. Any category without its own case falls through the shared default
     * label to _dct_auto. A null argument throws NullPointerException at the switch.
     */
    public static CellDisplayType toCellType(NumberFormatCategory dataType) {
        CellDisplayType result;

        switch (dataType) {
            default:
            case _dt_general: result = CellDisplayType._dct_auto; break;

            case _dt_text: result = CellDisplayType._dct_text; break;
            case _dt_date: result = CellDisplayType._dct_date; break;
            case _dt_time: result = CellDisplayType._dct_time; break;
            case _dt_number: result = CellDisplayType._dct_number; break;
            case _dt_percentage: result = CellDisplayType._dct_percentage; break;
            case _dt_currency:   result = CellDisplayType._dct_currency; break;
        }

    return result;
    }

    @Override
    public String toString() {
        StringBuilder res = describe();
        if (this.displayType != null) { res.append("::type=").append(this.displayType); }
        if (this.decimalPlaces != null) { res.append("::places=").append(this.decimalPlaces); }
        if (this.thousandsSeparator != null) { res.append("::thousandsSep=").append(this.thousandsSeparator); }
        if (this.negativeStyle != null) { res.append("::negative=").append(this.negativeStyle); }
        // Currency, date format and time format are written with name(), the constant's declared
        // identifier.
        if (this.currency != null) { res.append("::currency=").append(this.currency.name()); }

        if (this.dateFormat != null) { res.append("::dateFormat=").append(this.dateFormat.name()); }
        if (this.timeFormat != null) { res.append("::timeFormat=").append(this.timeFormat.name()); }
        return res.toString();
    }
}
