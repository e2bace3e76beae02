/*
 * Format rule that passes its double to setSize on the spec's date-format view whenever it is
 * applied.
 */
package app.sheet;

final class DoubleRule extends FormatRule
{
    public DoubleRule(double value)
    {
        super();
        this.value = value;
    }

    @Override
    public final void apply(FormatSpecEditor spec) {
        spec.dateFormatView().setSize (this.value);
    }
    @Override
    public final void dispose() {}

    private double value = 0.0;
};
