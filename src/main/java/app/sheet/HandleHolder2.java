/*
 * Owns one list created empty at construction. dispose calls releaseAll on it, then releases the
 * list and clears the field.
 */
package app.sheet;

final class HandleHolder2 extends RefCountedObject
{
    private ObjectList handle = null;

    public HandleHolder2()
    {
        this.handle = CurrencySymbols.newEmptyList();
    }

    @Override
    public final void dispose()
    {
        CurrencySymbols.releaseAll(this.handle);
        if (this.handle != null) {
            this.handle.release();
            this.handle = null;
        }
    }
}
