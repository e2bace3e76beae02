package app.sheet;

/**
 * Container RT_DiagramBuild: how a diagram is built up in a slide animation. It holds the common
 * build atom and the diagram build atom (RT_DiagramBuildAtom), whose body is kept as it was read.
 */
final class DiagramBuildRule extends RecordBase {

    private BuildAtom header = null;
    private RawTextAtom atom = null;

    @Override
    public void onRelease() {
        if (header != null) {
            header.release();
            header = null;
        }
        if (atom != null) {
            atom.release();
            atom = null;
        }
    }

    public DiagramBuildRule() {
        super((byte)0x0f, (char)0, (char)RecordType2.RT_DiagramBuild.code);
        header = new BuildAtom();
        atom = new RawTextAtom((byte)0, (char)0, (char)RecordType2.RT_DiagramBuildAtom.code);
    }

    @Override
    public boolean acceptsWith(ByteArrayStream stream, IdCounter counter) {
        boolean ok = true;
        ok = ok && header.canApply(stream, counter);
        ok = ok && atom.canApply(stream, counter);
        return ok;
    }

    @Override
    public int getMode() {
        return super.getMode() + header.getMode() + atom.getMode();
    }

    @Override
    public boolean isEligibleWith(final BufferStream stream, final IdCounter counter) {
        boolean ok = true;
        ok = ok && header.rejectsWith(stream, counter);
        ok = ok && atom.rejectsWith(stream, counter);
        return ok;
    }
}
