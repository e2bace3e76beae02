/*
 * Format rule that passes its UnderlineType to setUnderlineType on the spec's date-format view;
 * the field defaults to _ut_none.
 */
package app.sheet;

final class DataTypeFlagRule extends FormatRule
{
    public DataTypeFlagRule(UnderlineType flag)
    {
        super();
        this.flag = flag;
    }
    @Override
    public final void apply(FormatSpecEditor spec) {
        spec.dateFormatView().setUnderlineType (this.flag);
    }
    @Override
    public final void dispose() {}

    private UnderlineType flag = UnderlineType._ut_none;
};
