/*
 * Format rule that passes its int to setColorIndex on the spec's date-format view when applied.
 */
package app.sheet;

final class IntCellRule extends FormatRule
{
    public IntCellRule(int value)
    {
        super();
        this.value = value;
    }
    @Override
    public final void apply(FormatSpecEditor spec) {
        spec.dateFormatView().setColorIndex (this.value);
    }
    @Override
    public final void dispose() {}
    
    private int value = 0;
};
