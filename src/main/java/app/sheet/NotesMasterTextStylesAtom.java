/*
 * Notes-master text styles round-trip record; reading, sizing and writing are inherited from
 * RawTextAtom.
 */
package app.sheet;

final class NotesMasterTextStylesAtom extends RawTextAtom {
    public NotesMasterTextStylesAtom() {
        super((byte) 0, (char) 0, (char) RecordType2.RT_RoundTripNotesMasterTextStyles12Atom.typeId);
    }

    @Override
    public final void releaseContents() {
    }
}
