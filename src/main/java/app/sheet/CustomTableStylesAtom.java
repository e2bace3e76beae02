/*
 * Custom table styles round-trip record that sets its type id and inherits reading and writing
 * from RawTextAtom.
 */
package app.sheet;

final class CustomTableStylesAtom extends RawTextAtom {
    public CustomTableStylesAtom() {
        super((byte) 0, (char) 0, (char) RecordType2.RT_RoundTripCustomTableStyles12Atom.typeId);
    }

    @Override
    public final void releaseContents() {
    }
}
