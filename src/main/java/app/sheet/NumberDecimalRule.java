/*
 * Format rule that routes its int to the setter matching the number view's current type: currency,
 * number, accounting, scientific or percentage. Any other type is left unchanged, so the data type
 * must already be set for the count to land.
 */
package app.sheet;

final class NumberDecimalRule extends FormatRule
{
    public NumberDecimalRule(int value)
    {
        super();
        this.value = value;
    }
    @Override
    public final void apply(FormatSpecEditor spec)
    {
        NumberFormatSpec numberFormat = spec.numberFormatView();
        switch (numberFormat.getType())
        {
        case _dt_currency:
            // Only the int carries this rule's setting; the other arguments get the same invalid
            // markers that sibling rules pass for settings they do not own.
            numberFormat.setCurrency (this.value, CurrencyType.currency_invalid, NegativeNumberStyle._nfns_invalid);
            break;
        case _dt_number:
            numberFormat.setNumber (this.value, TriState._invalid_bool, NegativeNumberStyle._nfns_invalid);
            break;
        case _dt_accounting:
            numberFormat.setAccounting (this.value, CurrencyType.currency_invalid);
            break;
        case _dt_scientific:
            // Scientific and percentage setters take the count alone.
            numberFormat.setScientific (this.value);
            break;
        case _dt_percentage:
            numberFormat.setPercentage (this.value);
            break;
        }
    }
    @Override
    public final void dispose() {}
    
    private int value = 0;
};
