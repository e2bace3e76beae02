/*
 * Standard binary encryption descriptor. After the base header it reads flags, a header size, the
 * EncryptionHeader and then the EncryptionVerifier, and write emits the same sequence. The getters
 * copy the verifier's arrays into fixed-size buffers and return a fixed spin count and hash name.
 * read must have run before the salt or hash getters are used.
 */
package app.sheet;

public final class StandardEncryptionInfo extends EncryptionInfo {
    private EncryptionFlags flags;
    private int headerSize;
    public EncryptionHeader encryptionHeader;
    private EncryptionVerifier verifier;

    public StandardEncryptionInfo() {
        this.flags = null;
        this.headerSize = 0;
        this.encryptionHeader = null;
        this.verifier = null;
        this.flags = new EncryptionFlags();
        this.headerSize = 0;
        this.encryptionHeader = new EncryptionHeader();
        this.verifier = new EncryptionVerifier();
    }

    @Override
    public final void dispose() {
        if (this.flags != null) {
            this.flags.release();
            this.flags = null;
        }
        if (this.encryptionHeader != null) {
            this.encryptionHeader.release();
            this.encryptionHeader = null;
        }
        if (this.verifier != null) {
            this.verifier.release();
            this.verifier = null;
        }
    }

    @Override
    public final boolean read(final ByteArrayStream stream) {
        boolean ok = true;
        // Flags are read only if the base header succeeded, but the header size is read either
        // way.
        if (ok = super.read(stream)) {
            this.flags.read(stream);
        }
        this.headerSize = CurrencySymbols.readShortValue(stream);
        // The verifier starts headerSize bytes after the header, whatever its provider name holds.
        int headerStart = stream.getPosition();
        ok = (ok && this.encryptionHeader.read(stream));
        // For example, a headerStart of 12 and a headerSize of 54 put the verifier at 66.
        stream.seek(headerStart + this.headerSize);
        ok = (ok && this.verifier.read(stream, this.encryptionHeader.cipherAlgorithm));
        return ok;
    }

    @Override
    public final boolean write(final BufferStream stream) {
        boolean ok = true;
        ok = (ok && super.write(stream));
        ok = (ok && this.flags.write(stream));
        // Writes the headerSize kept from read; it is not recomputed from encryptionHeader.
        ok = (ok && CurrencySymbols.writeShortValue(stream, this.headerSize));
        ok = (ok && this.encryptionHeader.write(stream));
        ok = (ok && this.verifier.write(stream, this.encryptionHeader.cipherAlgorithm));
        return ok;
    }

    @Override
    public final byte[] getSalt(final IntHolder saltSize) {
        // A salt shorter than 16 bytes leaves zeros at the end, and a longer one is cut to 16;
        // saltSize reports the stored size either way.
        final byte[] data = new byte[16];
        ArrayUtil.copyBytes(data, this.verifier.salt, Math.min(16, this.verifier.salt.length));
        saltSize.value = this.verifier.saltSize;
        return data;
    }

    @Override
    public final byte[] getEncryptedVerifierHashInput() {
        final byte[] data = new byte[16];
        ArrayUtil.copyBytes(data, this.verifier.encryptedVerifier, 16);
        return data;
    }

    @Override
    public final byte[] getEncryptedVerifierHashValue() {
        // With the 20-byte hash of algorithm 26625, the last 12 bytes stay zero.
        final byte[] data = new byte[32];
        ArrayUtil.copyBytes(data, this.verifier.encryptedVerifierHash, Math.min(32, this.verifier.encryptedVerifierHash.length));
        return data;
    }

    @Override
    public final int getSpinCount() {
        // Fixed value: every call returns 50000, and getHashAlgorithm returns a new SHA1 text each
        // time.
        return 50000;
    }

    @Override
    public final TextBuffer3 getHashAlgorithm() {
        final TriState invalid_bool = TriState._invalid_bool;
        return CurrencySymbols.stringOrEmpty("SHA1", false);
    }
}
