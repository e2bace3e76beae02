/*
 * Composes a build header and a chart build atom into one record. Reading, checking and sizing
 * each delegate to the two children, header first and atom second.
 */
package app.sheet;

final class ChartBuildRecord extends RecordBase {

    private BuildAtom header = null;
    private ChartAtomFlags atom = null;

    @Override
    public void onRelease() {
        // Each child is released once and its field nulled, so a second onRelease does nothing.
        if (header != null) {
            header.release();
            header = null;
        }
        if (atom != null) {
            atom.release();
            atom = null;
        }
    }

    public ChartBuildRecord() {
        super((byte)0x0f, (char)0, (char)RecordType2.RT_ChartBuild.value);
        header = new BuildAtom();
        atom = new ChartAtomFlags();
    }

    @Override
    public boolean acceptsWith(ByteArrayStream stream, IdCounter counter)
    {
        boolean ok = true;
        // The && chain skips the atom when the header fails, and this order must match the one in
        // isEligibleWith.
        ok = ok && header.canApply(stream, counter);
        ok = ok && atom.canApply(stream, counter);

        return ok;
    }

    @Override
    public int getMode()  {

        int size = 0;
        size = super.getMode();

        // The size is the base size plus the sizes of both children.
        size += header.getMode();
        size += atom.getMode();

        return size;
    }

    @Override
    public boolean isEligibleWith(final BufferStream stream, final IdCounter counter) {

        boolean ok = true;

        ok = ok && header.rejectsWith(stream, counter);
        ok = ok && atom.rejectsWith(stream, counter);
        return ok;
    }
}
