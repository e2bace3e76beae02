/*
 * Format rule that stores a text buffer and hands it to setDate or setTime, whichever matches the
 * number view's current type; every other type ignores it.
 */
package app.sheet;

final class DateTimeRule extends FormatRule
{
    public DateTimeRule(TextBuffer3 date)
    {
        super();
        this.date = date;
    }

    @Override
    public final void apply(FormatSpecEditor spec)
    {
        NumberFormatSpec numberFormat = spec.numberFormatView();
        {
            NumberFormatCategory type = numberFormat.getType();
            switch (type)
            {
            case _dt_date:
                numberFormat.setDate (this.date);
                break;
            case _dt_time:
                numberFormat.setTime (this.date);
                break;
            }
        }
    }

    @Override
    public final void dispose() {}

    /**
     * Stays null unless the constructor is given a buffer; it is passed on without a check.
     */
    private TextBuffer3 date = null;
};
