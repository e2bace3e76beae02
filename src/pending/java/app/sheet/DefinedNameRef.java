package app.sheet;

public final class DefinedNameRef extends EscherRecordHolder
{
    private StringValue name = null;

    public DefinedNameRef(StringValue name)
    {
        // The name is retained here and released once in dispose. A null name stays null.
        this.name = (StringValue) ((name == null) ? null : name.retain());
    }

    @Override
    public final void dispose()
    {
        if (name != null)
        {
            name.release();
            name = null;
        }
    }
}
