/*
 * Base expression whose copy, comparison and result hooks return null or false until a subclass
 * overrides them.
 */
package app.sheet;

public class ExpressionBase extends RefCountedObject
{
    @Override
    public void dispose()
    {
    }

    public ExpressionBase copy()
    {
        return null;
    }

    public boolean isSameAs(ExpressionBase other)
    {
        return false;
    }

    public Cell getResult()
    {
        return null;
    }
}
