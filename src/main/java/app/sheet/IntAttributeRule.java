/*
 * Format rule that sets the indent on the spec's text-format view to its stored int.
 */
package app.sheet;

final class IntAttributeRule extends FormatRule
{
    public IntAttributeRule(int value)
    {
        super();
        this.value = value;
    }
    @Override
    public final void apply(FormatSpecEditor spec) {
        spec.textFormatView().setIndent(this.value);
    }
    @Override
    public final void dispose() {}
    
    private int value = 0;
};
