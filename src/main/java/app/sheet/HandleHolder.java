package app.sheet;

final class HandleHolder extends RefCountedObject
{
    public HandleHolder()
    {
        handle = null;
        handle = CurrencySymbols.newEmptyList();
    }

    // Releases every item in the handle list, then the list itself
    @Override
    public final void dispose()
    {
        // Releases the items first, then the list. handle is set to null, so a repeated dispose
        // skips the list release.
        CurrencySymbols.releaseAll(handle);
        if(handle != null)
        {
            handle.release();
            handle = null;
        }
    }

    public ObjectList handle;
}
