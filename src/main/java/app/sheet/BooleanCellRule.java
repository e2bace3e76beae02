/*
 * Format rule whose apply passes the stored flag to setWrapText on the spec's text-format view;
 * dispose does nothing.
 */
package app.sheet;

final class BooleanCellRule extends FormatRule
{
    public BooleanCellRule(boolean value)
    {
        super();
        this.value = value;
    }
    @Override
    public final void apply(FormatSpecEditor spec) {
        spec.textFormatView().setWrapText (this.value);
    }
    @Override
    public final void dispose() {}
    
    private boolean value = false;
};
