/*
 * Holds the per-call working data for CORREL: an x series, a y series and one valid flag per pair,
 * sized from the first and second arguments. addValue appends to either series in call order, and
 * afterEvaluate reads xCount as the number of pairs.
 */
package app.sheet;

public final class CorrelState
    extends DelegatingHandler
{
    public int xCount = 0;
    public double[] xValues;
    private int yCount = 0;
    public double[] yValues;
    public boolean[] valid;

    public CorrelState(SpreadsheetFunction function, NodeArray args, EvalContext ctx)
    {
        super(function, args);
        int n = CurrencySymbols.sizeOrZero(args);
        xCount = 0;
        int i;
            Expression operand;
            int count;
        yCount = 0;
        this.valid = null;
        xValues = null;
        yValues = null;
        for (i = 0; i < n; i++)
        {
            operand = (Expression)CurrencySymbols.itemAt(args, i);
            count = (operand != null) ? operand.getPrecedence(ctx) : 0;
            if (i == 0)
            {
                // Every pair starts valid; the collectors clear flags for non-number entries.
                valid = new boolean[count];
                for (int j = 0; j < count; j++)
                {
                    valid[j] = true;
                }
                xValues = new double[count];
            }
            else if (i == 1)
            {
                yValues = new double[count];
            }
        }
    } /* CorrelState() */

    @Override
    public final void onRelease()
    {
        xValues = null;
        yValues = null;
        valid = null;
    } /* onRelease() */

    public final void addValue(boolean isX, double value)
    {
        if (isX)
        {
            // Appends at the next free slot; writing past the size chosen in the constructor
            // throws ArrayIndexOutOfBoundsException.
            xValues[xCount++] = value;
        }
        else
        {
            yValues[yCount++] = value;
        }
    } /* addValue() */
} /* class CorrelState */
