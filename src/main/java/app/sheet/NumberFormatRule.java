/*
 * Format rule that applies a NegativeNumberStyle to the number view, but only for the currency and
 * number types; other types skip it.
 */
package app.sheet;

final class NumberFormatRule extends FormatRule
{
    public NumberFormatRule(NegativeNumberStyle format)
    {
        super();
        this.format = format;
    }

    @Override
    public final void apply(FormatSpecEditor spec)
    {
        NumberFormatSpec numberFormat = spec.numberFormatView();
        switch (numberFormat.getType())
        {
        case _dt_currency:
            // The -1 and currency_invalid fill the arguments that NumberDecimalRule and
            // CurrencyRule set, so this call supplies only the negative style.
            numberFormat.setCurrency (-1, CurrencyType.currency_invalid, this.format);
            break;
        case _dt_number:
            numberFormat.setNumber (-1, TriState._invalid_bool, this.format);
            break;
        }
    }
    @Override
    public final void dispose() {}
    
    private NegativeNumberStyle format = NegativeNumberStyle._nfns_minus;
};
