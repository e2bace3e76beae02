/*
 * Format rule that maps its boolean to TriState._true or TriState._false and passes that as the
 * flag argument of setNumber, but only while the number view's type is _dt_number.
 */
package app.sheet;

final class BooleanNumberRule extends FormatRule
{
    public BooleanNumberRule(boolean value)
    {
        super();
        this.value = value;
    }

    @Override
    public final void apply(FormatSpecEditor spec)
    {
        NumberFormatSpec numberFormat = spec.numberFormatView();
        // Any other type leaves the spec untouched, currency included, so the result depends on
        // the data type already set when this rule runs.
        switch (numberFormat.getType())
        {
        case _dt_number:
            numberFormat.setNumber(-1, (this.value ? TriState._true : TriState._false), NegativeNumberStyle._nfns_invalid);
            break;
        }
    }
    @Override
    public final void dispose() {}
    
    private boolean value = false;
};
