/*
 * Text styles round-trip record whose reading and writing come from RawTextAtom.
 */
package app.sheet;

final class OArtTextStylesAtom extends RawTextAtom {
    public OArtTextStylesAtom() {
        super((byte) 0, (char) 0, (char) RecordType2.RT_RoundTripOArtTextStyles12Atom.typeId);
    }

    @Override
    public final void releaseContents() {
    }
}
