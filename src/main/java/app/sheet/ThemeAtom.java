/*
 * Theme round-trip record; reading and writing are inherited from RawTextAtom.
 */
package app.sheet;

final class ThemeAtom extends RawTextAtom {
    public ThemeAtom() {
        super((byte) 0, (char) 0, (char) RecordType2.RT_RoundTripTheme12Atom.typeId);
    }

    @Override
    public final void releaseContents() {
    }
}
