/*
 * Parses a media atom first and then an optional name record, and writes whichever of the two
 * exist in that same order. The name is read only when the atom has not used up the container's
 * declared length in props.
 */
package app.sheet;

final class ExternalMidiAudioContainer extends RecordBase {
    private ExternalMediaAtom mediaAtom = null;
    private CStringRecord4 mediaName = null;

    public ExternalMidiAudioContainer() {
        super((byte) 15, (char) 0, (char) RecordType2.RT_ExternalMidiAudio.code);
        mediaAtom = new ExternalMediaAtom();
        mediaName = null;
    }

    @Override
    public final void releaseContents() {
        if (mediaAtom != null) {
            mediaAtom.release();
            mediaAtom = null;
        }
        if (mediaName != null) {
            mediaName.release();
            mediaName = null;
        }
    }

    @Override
    public final boolean acceptsWith(ByteArrayStream data, IdCounter base) {
        // The start position is saved so that the bytes consumed by mediaAtom can be compared with
        // props.length.
        int initialPosition = data.position;
        boolean result = mediaAtom.canApply(data, base);
        // the name record is optional and only present if the container has bytes left
        if ((data.position - initialPosition) < this.props.length) {
            mediaName = new CStringRecord4();
            // For example, with props.length 40 and 16 bytes consumed by the atom, 16 < 40 and a
            // name is parsed; had the atom consumed all 40, none would be. If the atom already
            // failed, the short-circuit skips parsing, but mediaName stays allocated and is
            // written later.
            result = result && mediaName.canApply(data, base);
        }
        return result;
    }

    @Override
    public final boolean isEligibleWith(BufferStream buffer, IdCounter base) {
        boolean result = mediaAtom.rejectsWith(buffer, base);
        if (mediaName != null) {
            result = result && mediaName.rejectsWith(buffer, base);
        }
        return result;
    }
}
