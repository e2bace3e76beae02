/*
 * Adds no state or behavior to ExprListHolder; dispose does nothing.
 */
package app.sheet;

final class PlaceholderToken extends ExprListHolder
{
    public PlaceholderToken()
    {
        super();
        CondFormatTimePeriod period = CondFormatTimePeriod._cfrtpt_none;
    }
    
    @Override
    public final void dispose()
    {
    }
}
