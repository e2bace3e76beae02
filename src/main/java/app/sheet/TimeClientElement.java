/*
 * Wraps a visual container selector as one record; reading, checking and sizing all delegate to
 * that child.
 */
package app.sheet;

final class TimeClientElement extends RecordBase
{
    public VisualContainerSelector store = null;

    @Override
    public void onRelease() {
        // Releasing the child and nulling the field keeps a second release from reaching it.
        if (store != null) {
            store.release();
            store = null;
        }
    }

    public TimeClientElement()
    {
        super((byte)0x0f, (char)0, (char)RecordType2.RT_TimeClientVisualElement.value);
        store = new VisualContainerSelector();
    }

    @Override
    public boolean acceptsWith(ByteArrayStream stream, IdCounter counter)
    {
        boolean ok = true;
        ok = ok && store.canApply(stream, counter);
        return ok;
    }

    @Override
    public int getMode()  {

        int size = 0;
        size = super.getMode();

        // The record's size is the base size plus the size of the child.
        size += store.getMode();

        return size;
    }

    @Override
    public boolean isEligibleWith(final BufferStream stream, final IdCounter counter) {

        boolean ok = true;

        ok = ok && store.rejectsWith(stream, counter);

        return ok;
    }
}
