/*
 * Content-master info round-trip record; its reading, sizing and writing are inherited from
 * RawTextAtom.
 */
package app.sheet;

final class ContentMasterInfoAtom extends RawTextAtom {
    public ContentMasterInfoAtom() {
        super((byte) 0, (char) 0, (char) RecordType2.RT_RoundTripContentMasterInfo12Atom.typeId);
    }

    @Override
    public final void releaseContents() {
    }
}
