/*
 * Packs four encryption option booleans into one integer using bits 0x4, 0x8, 0x10 and 0x20. Any
 * other bits are dropped on read and written as zero, and read always returns true.
 */
package app.sheet;

final class EncryptionFlags extends RefCountedObject {
    public boolean fCryptoApi;
    public boolean fDocProps;
    private boolean fExternal;
    private boolean fAes;

    public EncryptionFlags() {
        this.fCryptoApi = false;
        this.fDocProps = false;
        this.fExternal = false;
        this.fAes = false;
    }

    @Override
    public final void dispose() {
    }

    public final boolean read(final ByteArrayStream stream) {
        int flags = 0;
        flags = CurrencySymbols.readIntSimple(stream);
        // For example, a value of 0x24 sets fCryptoApi and fAes and clears the other two.
        this.fCryptoApi = ((flags & 0x4) != 0x0);
        this.fDocProps = ((flags & 0x8) != 0x0);
        this.fExternal = ((flags & 0x10) != 0x0);
        this.fAes = ((flags & 0x20) != 0x0);
        return true;
    }

    public final boolean write(final BufferStream stream) {
        int flags = 0;
        if (this.fCryptoApi) {
            flags |= 0x4;
        }
        if (this.fDocProps) {
            flags |= 0x8;
        }
        if (this.fExternal) {
            flags |= 0x10;
        }
        if (this.fAes) {
            flags |= 0x20;
        }
        return CurrencySymbols.writeFlagsValue(stream, flags);
    }
}
