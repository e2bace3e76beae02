/*
 * Format rule that passes its stored text buffer to setText on the spec's date-format view when
 * applied.
 */
package app.sheet;

final class StringRule2 extends FormatRule
{
    public StringRule2(TextBuffer3 value)
    {
        super();
        this.value = value;
    }
    @Override
    public final void apply(FormatSpecEditor spec) {
        spec.dateFormatView().setText (this.value);
    }
    @Override
    public final void dispose() {}
    
    private TextBuffer3 value = null;
};
