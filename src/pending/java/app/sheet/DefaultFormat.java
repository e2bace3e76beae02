package app.sheet;

/**
 * Holds no fields, so m() has nothing to clear.
 */
public final class DefaultFormat extends RefCountedObject
{

    @Override
    public final void m()
    {

    }
    
    public DefaultFormat()
    {
        TextAlignment alignment = TextAlignment._dtat_unset;
    }
}
