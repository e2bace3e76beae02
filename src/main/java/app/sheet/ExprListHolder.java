/*
 * Keeps a list of expressions that is created empty and released together with its items on
 * dispose; getItems returns the live list.
 */
package app.sheet;

class ExprListHolder extends ReferenceHolder4
{
    
    private ObjectList items = CurrencySymbols.newEmptyList();

    public final ObjectList getItems()
    {
        return this.items;
    }

    @Override
    public void dispose()
    {
        CurrencySymbols.releaseAll(this.items);
        
        if (this.items != null) {
            
            this.items.release();
            this.items = null;
        }
    }

    public ExprListHolder()
    {
    }

}
