/*
 * Atom of type RT_FilterPrivacyFlags10Atom that stores one boolean as bit 0 of a 32-bit integer,
 * read and written through streams.
 */
package app.sheet;

final class PrivacyFlagsRecord extends RecordBase {
    
    private boolean enabled = false;

    
    public PrivacyFlagsRecord() {
        super((byte) 0, '\0', (char) RecordType2.RT_FilterPrivacyFlags10Atom.typeCode);
        enabled = false;
    }

    @Override
    public final void dispose() {
    }

    @Override
    public final boolean acceptsWith(ByteArrayStream input, IdCounter ids) {
        int flags = CurrencySymbols.readIntFromStream(input);
        // Only bit 0 is kept: flags 3 sets enabled, and the other bits are not written back.
        // Reading always reports success.
        enabled = (flags & 1) != 0;
        return true;
    }

    @Override
    public final boolean isEligibleWith(BufferStream output, IdCounter ids) {
        int flags = enabled ? 1 : 0;
        return CurrencySymbols.writeIntToStream(output, flags);
    }
}
