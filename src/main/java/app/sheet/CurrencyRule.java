/*
 * Format rule that writes a currency choice into the number view, with the call chosen by the
 * view's current type; types other than currency and accounting are left alone.
 */
package app.sheet;

final class CurrencyRule extends FormatRule
{
    public CurrencyRule(CurrencyType type)
    {
        super();
        this.type = type;
    }

    @Override
    public final void apply(FormatSpecEditor spec)
    {
        NumberFormatSpec numberFormat = spec.numberFormatView();
        switch (numberFormat.getType())
        {
        case _dt_currency:
            // Under _dt_currency, currency_none goes to setNumber with no currency argument
            // instead of being stored as a currency; any other value goes to setCurrency.
            if (this.type == CurrencyType.currency_none)
                numberFormat.setNumber (-1, TriState._invalid_bool, NegativeNumberStyle._nfns_invalid);
            else
                numberFormat.setCurrency (-1, this.type, NegativeNumberStyle._nfns_invalid);
            break;
        case _dt_accounting:
            // Accounting takes the stored type as given, currency_none included.
            numberFormat.setAccounting (-1, this.type);
            break;
        }
    }

    @Override
    public final void dispose() {}

    private CurrencyType type = CurrencyType.currency_invalid;
};
