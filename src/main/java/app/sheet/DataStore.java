/*
 * Parses an element that keeps two attributes, d and sp, as TextBuffer3 fields; DataStoreHolder
 * builds one for its a:ds child. readValue claims those two names, other names go to the
 * superclass, and releaseMembers frees both fields.
 */
package app.sheet;

final class DataStore extends EffectNode
{
    private DataStore(XmlNode node)
    {
        super(node);
    }

    private TextBuffer3 data = null;
    private TextBuffer3 space = null;

    @Override
    public final void releaseMembers()
    {
        if(this.data != null)
        {
            this.data.release();
            this.data = null;
        }

        if(this.space != null)
        {
            this.space.release();
            this.space = null;
        }
    }


    public static DataStore parse(XmlNode node, ValueHolder2 ctx)
    {
        DataStore effect;
        (effect = new DataStore(node)).readSeries(ctx);
        return effect;
    }

    @Override
    public final boolean readValue(TextValue attr, ValueHolder2 ctx)
    {
        final boolean result;
        TextValue localNode = attr;

        // Names are compared exactly, so a longer name beginning with d is not taken here and
        // reaches super.readValue.
        if(localNode.equalsString("d"))
        {
            this.data = localNode.getText(true);
            result = true;
        }
        else if(localNode.equalsString("sp"))
        {
            this.space = localNode.getText(true);
            result = true;
        }
        else
        {
            result = super.readValue(attr, ctx);
        }

        return result;
    }
}
