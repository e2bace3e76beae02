package app.sheet;

/**
 * Sets horizontal alignment from the stored code. The default code is the invalid marker.
 */
final class EnumCodeRule extends FormatRule
{
    public EnumCodeRule(HorizontalAlignment2 code)
    {
        super();
        this.code = code;
    }
    @Override
    public final void apply(FormatSpecEditor spec) {
        spec.textFormatView().setAlignment (this.code);
    }
    @Override
    public final void dispose() {}

    private HorizontalAlignment2 code = HorizontalAlignment2._cf_ha_invalid;
};
