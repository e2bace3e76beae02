/*
 * Format rule that sets the number view's data type and, given a cell whose content is a
 * NumberResult, adjusts that result to match. It overrides applyTo rather than apply, so the
 * inherited empty apply has no effect here.
 */
package app.sheet;

final class DataTypeRule extends FormatRule
{
    public DataTypeRule(NumberFormatCategory type)
    {
        super();
        this.type = type;
    }

    @Override
    public final void applyTo(CellValue cell, FormatSpecEditor spec)
    {
        NumberFormatSpec numberFormat = spec.numberFormatView();
        numberFormat.setDataType (this.type);
        // With a null cell only the data type changes.
        if (cell != null)
        {
            Expression op = cell.getContent (true);
            if (op instanceof NumberResult)
            {
                NumberResult num = (NumberResult) op;
                if (this.type == NumberFormatCategory._dt_percentage)
                {
                    num.setPercent (true);
                }
                else
                {
                    // Example: _dt_time gives setHidden(false, true), and _dt_general gives
                    // setHidden(false, false).
                    boolean hide1 = this.type == NumberFormatCategory._dt_date;
                    boolean hide2 = this.type == NumberFormatCategory._dt_time;
                    num.setHidden (hide1, hide2);
                }
            }
        }
    }
    @Override
    public final void dispose() {}

    private NumberFormatCategory type = NumberFormatCategory._dt_general;
};
