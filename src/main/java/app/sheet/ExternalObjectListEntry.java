/*
 * Picks the concrete record class for one object-list entry from the record type already read into
 * props, and stores it in child. Known external-object types map to their container classes. Any
 * other type falls back to a RawTextAtom built from the same header values, so matches always
 * returns true.
 */
package app.sheet;

final class ExternalObjectListEntry extends WrapperRecord {
    public ExternalObjectListEntry() {
    }

    @Override
    public final boolean matches(ByteArrayStream data, ShapeTable base) {
        boolean result = true;
        // Only the type code decides the choice; version and instance matter only in the fallback,
        // where they are passed through.
        switch (RecordType2.fromCode(this.props.recordType)) {
            case RT_ExternalCdAudio:
                child = new ExternalCdAudioContainer();
                break;

            case RT_ExternalWavAudioEmbedded:
                child = new WavAudioEmbeddedContainer();
                break;

            case RT_ExternalWavAudioLink:
                child = new WavAudioLinkContainer();
                break;

            case RT_ExternalOleEmbed:
                child = new ExternalOleEmbedContainer();
                break;

            case RT_ExternalOleLink:
                child = new ExternalOleLinkContainer();
                break;

            case RT_ExternalOleControl:
                child = new ExternalOleControlContainer();
                break;

            case RT_ExternalAviMovie:
                child = new ExternalAviMovieContainer();
                break;

            case RT_ExternalMciMovie:
                child = new ExternalMciMovieContainer();
                break;

            case RT_ExternalMidiAudio:
                child = new ExternalMidiAudioContainer();
                break;

            case RT_ExternalHyperlink:
                child = new ExternalHyperlinkContainer();
                break;

            default:
                // Unrecognised entries are kept rather than rejected, so a list that holds unknown
                // record types still parses; the RawTextAtom receives the original version,
                // instance and type.
                child = new RawTextAtom(this.props.version, this.props.instance, this.props.recordType);
                break;
        }
        return result;
    }
}
