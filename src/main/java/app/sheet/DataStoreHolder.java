/*
 * Parses an element whose one kept child is a:ds, built as a DataStore with the same ctx. parse
 * calls readSeries, and releaseMembers releases that child and clears the field.
 */
package app.sheet;

final class DataStoreHolder extends EffectNode
{
    private DataStoreHolder(XmlNode node)
    {
        super(node);
    }


    private DataStore dataStore = null;

    @Override
    public final void releaseMembers()
    {
        if(this.dataStore != null)
        {
            this.dataStore.release();
            this.dataStore = null;
        }
    }

    public static DataStoreHolder parse(XmlNode node, ValueHolder2 ctx)
    {
        DataStoreHolder effect;
        (effect = new DataStoreHolder(node)).readSeries(ctx);
        return effect;
    }

    /**
     * Tags other than a:ds go to the superclass.
     */
    @Override
    public final boolean readCategory(XmlNode node, ValueHolder2 ctx)
    {
        final boolean result;
        final XmlNode localNode = node;

        // Without an a:ds child, dataStore stays null; a repeated a:ds leaves only the last
        // DataStore in the field.
        if(localNode.equalsString("a:ds"))
        {
            this.dataStore = DataStore.parse(node, ctx);
            result = true;
        }
        else
        {
            result = super.readCategory(node, ctx);
        }

        return result;
    }
}
