/*
 * Format rule that applies its stored flag through setItalic on the spec's date-format view;
 * dispose is empty.
 */
package app.sheet;

final class BooleanDataRule extends FormatRule
{
    public BooleanDataRule(boolean value)
    {
        super();
        this.value = value;
    }
    @Override
    public final void apply(FormatSpecEditor spec) {
        spec.dateFormatView().setItalic (this.value);
    }
    @Override
    public final void dispose() {}

    private boolean value = false;
};
