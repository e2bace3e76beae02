/*
 * Owns two lists, both created empty at construction. dispose calls releaseAll on the first list
 * and then releases it, does the same for the second, and clears each field.
 */
package app.sheet;

final class PairHandleHolder extends RefCountedObject
{
    private ObjectList first = null;
    private ObjectList second = null;

    public PairHandleHolder()
    {
        this.first = CurrencySymbols.newEmptyList();
        this.second = CurrencySymbols.newEmptyList();
    }

    @Override
    public final void dispose()
    {
        CurrencySymbols.releaseAll(this.first);
        if (this.first != null) {
            this.first.release();
            this.first = null;
        }
        CurrencySymbols.releaseAll(this.second);
        if (this.second != null) {
            this.second.release();
            this.second = null;
        }
    }
}
