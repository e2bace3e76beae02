/*
 * Base comparable item whose isSameAs reports false until a subclass overrides it.
 */
package app.sheet;

public class ComparableItem extends RefCountedObject
{
    public boolean isSameAs(ComparableItem ao)
    {
        return false;
    }

    @Override
    public void dispose()
    {
    }
}
