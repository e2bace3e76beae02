/*
 * Mutable box around one double, passed to methods as an out-parameter for counts and bounds.
 */
package app.sheet;

public final class DoubleHolder
{
    public double value = 0;

    public DoubleHolder()
    {
        this.value = 0;
    } /* DoubleHolder() */

    public DoubleHolder(double value)
    {
        this.value = value;
    } /* DoubleHolder() */
} /* class DoubleHolder */
