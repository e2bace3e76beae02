package app.sheet;

/**
 * A container node that holds metadata and an optional file path for a linked external WAV audio file.
 */
final class WavAudioLinkContainer extends RecordBase {
    private ExternalMediaAtom atom = null;
    private CStringRecord4 container = null;

    /**
     * Constructs a container with an empty metadata atom and no file path string.
     */
    public WavAudioLinkContainer() {
        super((byte) 15, (char) 0, (char) RecordType2.RT_ExternalWavAudioLink.typeCode);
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
        // Read the metadata atom (16 bytes for ExternalMediaAtom).
        boolean result = atom.canApply(stream, counter);

        // If the total container length exceeds the atom alone, the optional file path follows.
        int remainingBytes = props.length - 16;
        if (remainingBytes > 0) {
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
