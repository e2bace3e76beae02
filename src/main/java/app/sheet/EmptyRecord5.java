/*
 * A RecordReader with nothing of its own; releasing it does nothing.
 */
package app.sheet;

public final class EmptyRecord5 extends RecordReader
{
    public EmptyRecord5()
    {
        super();
    }

    @Override
    public final void onRelease()
    {
    }
}
