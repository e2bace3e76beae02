/*
 * Keeps a retained name buffer and releases it on the first dispose; clearing the field afterwards
 * makes later calls do nothing.
 */
package app.sheet;

public final class DefinedNameRef extends EscherRecordHolder
{
    private TextBuffer3 name = null;

    public DefinedNameRef(TextBuffer3 name)
    {
        this.name = (TextBuffer3) ((name == null) ? null : name.retain());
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
