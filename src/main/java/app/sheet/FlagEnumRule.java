/*
 * Format rule that sets vertical alignment on the spec's text-format view from its stored code,
 * which defaults to _cf_va_invalid.
 */
package app.sheet;

final class FlagEnumRule extends FormatRule
{
    public FlagEnumRule(VerticalAlignment4 code)
    {
        super();
        this.code = code;
    }
    @Override
    public final void apply(FormatSpecEditor spec) {
        spec.textFormatView().setVerticalAlignment (this.code);
    }
    @Override
    public final void dispose() {}

    private VerticalAlignment4 code = VerticalAlignment4._cf_va_invalid;
};
