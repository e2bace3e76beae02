package app.sheet;

/**
 * An atom that holds two integer values describing an embedded WAV audio clip.
 */
final class WavAudioEmbeddedAtom extends RecordBase {
    private int firstId = 0;
    private int secondId = 0;

    /**
     * Constructs an atom with all fields zero.
     */
    public WavAudioEmbeddedAtom() {
        super((byte) 1, (char) 1, (char) RecordType2.RT_ExternalWavAudioEmbeddedAtom.typeCode);
        firstId = 0;
        secondId = 0;
    }

    @Override
    public final void releaseResources() {}

    @Override
    public final boolean acceptsWith(ByteArrayStream stream, IdCounter counter) {
        firstId = CurrencySymbols.readInt(stream);
        secondId = CurrencySymbols.readInt(stream);
        return true;
    }

    @Override
    public final boolean isEligibleWith(BufferStream buffer, IdCounter counter) {
        boolean result = CurrencySymbols.writeInt(buffer, firstId);
        if (result) {
            result = CurrencySymbols.writeInt(buffer, secondId);
        }
        return result;
    }
}
