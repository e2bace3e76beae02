package app.sheet;

/**
 * A container node that holds metadata for a WAV audio clip embedded within a document.
 */
final class WavAudioEmbeddedContainer extends RecordBase {
    private ExternalMediaAtom atom = null;
    private WavAudioEmbeddedAtom audioAtom = null;

    /**
     * Constructs a container with an empty metadata atom and an empty audio data atom.
     */
    public WavAudioEmbeddedContainer() {
        super((byte) 15, (char) 0, (char) RecordType2.RT_ExternalWavAudioEmbedded.typeCode);
        atom = new ExternalMediaAtom();
        audioAtom = new WavAudioEmbeddedAtom();
    }

    @Override
    public final void releaseResources() {
        if (atom != null) {
            atom.release();
            atom = null;
        }
        if (audioAtom != null) {
            audioAtom.release();
            audioAtom = null;
        }
    }

    @Override
    public final boolean acceptsWith(ByteArrayStream stream, IdCounter counter) {
        boolean result = atom.canApply(stream, counter);
        if (result) {
            result = audioAtom.canApply(stream, counter);
        }
        return result;
    }

    @Override
    public final boolean isEligibleWith(BufferStream buffer, IdCounter counter) {
        boolean result = atom.rejectsWith(buffer, counter);
        if (result) {
            result = audioAtom.rejectsWith(buffer, counter);
        }
        return result;
    }
}
