/*
 * Holds a link id and an update mode. Reading takes an int, then a short converted through
 * OleUpdateMode.fromCode, then skips four bytes. Writing emits the id, updateMode.code and an int
 * zero in place of the skipped bytes.
 */
package app.sheet;

final class ExternalOleLinkAtom extends RecordBase {
    private int linkId = 0;
    private OleUpdateMode updateMode = OleUpdateMode.OU_Always;

    public ExternalOleLinkAtom() {
        super((byte) 0, (char) 0, (char) RecordType2.RT_ExternalOleLinkAtom.code);
        linkId = 0;
        updateMode = OleUpdateMode.OU_Always;
    }

    @Override
    public final void releaseContents() {

    }

    @Override
    public final boolean acceptsWith(ByteArrayStream data, IdCounter base) {
        linkId = CurrencySymbols.readInt(data);
        updateMode = OleUpdateMode.fromCode(CurrencySymbols.readShort(data));
        // The four skipped bytes are discarded, so whatever they held becomes zero on output.
        data.skipBytes(4);
        return true;
    }

    @Override
    public final boolean isEligibleWith(BufferStream buffer, IdCounter base) {
        return CurrencySymbols.putInt(buffer, linkId) && CurrencySymbols.putValue(buffer, updateMode.code) && CurrencySymbols.putInt(buffer, 0);
    }
}
