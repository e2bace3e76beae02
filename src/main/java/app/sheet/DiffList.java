/*
 * Holds a sequence of DiffHolder2 entries. canApply reads them after a 4-byte word until the body
 * length is used up, and rejectsWith writes a zero word and then each entry in list order.
 */
package app.sheet;

final class DiffList extends DiffHolder
{
    private ObjectList diffs;

    public DiffList()
    {
        this.diffs = null;
        this.diffs = CurrencySymbols.newEmptyList();
    }

    @Override
    public final void onRelease()
    {
        CurrencySymbols.releaseAll(this.diffs);
        if (this.diffs != null) {
            this.diffs.release();
            this.diffs = null;
        }
    }

    @Override
    public final boolean canApply(ByteArrayStream stream, IdCounter collector)
    {
        boolean result = super.canApply(stream, collector);
        if (result) {
            stream.skipBytes(4);

            // The remaining byte count is the inner record length minus its header length and 8;
            // for example, a length of 100 with a 20-byte header leaves 72 bytes of entries.
            for (int rem = this.inner.props.length - this.inner.header.length - 8; rem > 0 && result;) {
                DiffHolder2 diff = new DiffHolder2();
                // Each entry joins the list before it is parsed, so onRelease still frees it if
                // parsing fails.
                CurrencySymbols.addItem(this.diffs, diff, false);

                int startPos = stream.position;
                result = (result && diff.canApply(stream, collector));
                int consumed = stream.position - startPos;
                // A step that consumes nothing would never shrink rem, so the loop ends and
                // reports failure.
                if (consumed <= 0) {
                    result = false;
                    break;
                }
                rem -= consumed;
            }
        }

        return result;
    }

    @Override
    public final boolean rejectsWith(BufferStream stream, IdCounter collector)
    {
        boolean result = super.rejectsWith(stream, collector);
        if (result) {
            result = (result && CurrencySymbols.writeInt(stream, 0));

            for (int i = 0, diffCount = CurrencySymbols.sizeOrZero(this.diffs); i < diffCount; ++i) {
                DiffHolder2 diff = (DiffHolder2) CurrencySymbols.getItem(this.diffs, i);
                result = (result && diff.rejectsWith(stream, collector));
            }
        }

        return result;
    }
}
