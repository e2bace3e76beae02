package app.sheet;

/**
 * Mutable boolean that callees write results into, used as an out-parameter.
 */
public final class BooleanHolder
{
    public boolean value = false;

    public BooleanHolder()
    {
        this.value = false;
    } /* BooleanHolder() */

    public BooleanHolder(boolean value)
    {
        this.value = value;
    } /* BooleanHolder() */
} /* class BooleanHolder */
