package app.sheet;

/**
 * A container node that holds metadata and optional reference string for an external video object.
 */
final class ExternalVideoContainer extends RecordBase {
    private ExternalMediaAtom atom = null;
    private CStringRecord4 container = null;

    /**
     * Constructs a container with an empty metadata atom and no reference string.
     */
    public ExternalVideoContainer() {
        super((byte) 15, (char) 0, (char) RecordType2.RT_ExternalVideo.typeCode);
        atom = new ExternalMediaAtom();
        container = null;
    }

    @Override
    public final void releaseResources() {
        if (atom != null) {
            atom.release();
            atom = null;
        }
        if (container != null) {
            container.release();
            container = null;
        }
    }

    @Override
    public final boolean acceptsWith(ByteArrayStream stream, IdCounter counter) {
        int startPosition = stream.position;

        boolean result = atom.canApply(stream, counter);

        // If there are remaining bytes, the optional reference string follows.
        if (stream.position - startPosition < props.length) {
            container = new CStringRecord4();
            result = result && container.canApply(stream, counter);
        }
        return result;
    }

    @Override
    public final boolean isEligibleWith(BufferStream buffer, IdCounter counter) {
        boolean result = atom.rejectsWith(buffer, counter);
        if (container != null) {
            result = result && container.rejectsWith(buffer, counter);
        }
        return result;
    }
}
