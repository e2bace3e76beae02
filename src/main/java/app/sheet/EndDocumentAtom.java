/*
 * End-of-document record with no body: both hooks accept without reading or writing any bytes.
 */
package app.sheet;

final class EndDocumentAtom extends RecordBase {
    public EndDocumentAtom() {
        super((byte)0, '\0', (char)RecordType2.RT_EndDocumentAtom.value);
    }

    @Override
    public final void dispose() {
    }

    @Override
    public final boolean acceptsWith(final ByteArrayStream stream, final IdCounter tracker) {
        return true;
    }

    @Override
    public final boolean isEligibleWith(final BufferStream stream, final IdCounter tracker) {
        return true;
    }
}
