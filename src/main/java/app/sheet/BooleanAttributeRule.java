/*
 * Format rule that passes its stored flag to setBold on the spec's date-format view each time it
 * is applied, and does nothing on dispose.
 */
package app.sheet;

final class BooleanAttributeRule extends FormatRule
{
    public BooleanAttributeRule(boolean value)
    {
        super();
        this.value = value;
    }
    @Override
    public final void apply(FormatSpecEditor spec) {
        spec.dateFormatView().setBold(this.value);
    }
    @Override
    public final void dispose() {}
    
    private boolean value = false;
};
