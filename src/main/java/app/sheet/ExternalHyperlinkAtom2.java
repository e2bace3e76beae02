/*
 * Holds one integer link id: acceptsWith fills it from the stream with readInt and isEligibleWith
 * writes the same field back with putInt; releaseContents has nothing to free.
 */
package app.sheet;

final class ExternalHyperlinkAtom2 extends RecordBase {
    private int linkId = 0;

    public ExternalHyperlinkAtom2() {
        super((byte) 0, (char) 0, (char) RecordType2.RT_ExternalHyperlinkAtom.code);
        linkId = 0;
    }

    @Override
    public final void releaseContents() {
    }

    @Override
    public final boolean acceptsWith(ByteArrayStream data, IdCounter base) {
        linkId = CurrencySymbols.readInt(data);
        return true;
    }

    @Override
    public final boolean isEligibleWith(BufferStream buffer, IdCounter base) {
        return CurrencySymbols.putInt(buffer, linkId);
    }
}
