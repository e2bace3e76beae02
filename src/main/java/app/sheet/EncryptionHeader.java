/*
 * Binary encryption header. The fields are a flags value, a skipped 4-byte gap, cipher and hash
 * algorithm ids, key size, provider type, two more skipped 4-byte gaps, and a provider name read
 * character by character up to a NUL. write emits the same fields in the same order, and
 * headerSize sizes the header as 32 fixed bytes plus the name. The flags object is created by the
 * constructor and released together with the name in dispose.
 */
package app.sheet;

public final class EncryptionHeader extends RefCountedObject {
    public EncryptionFlags flags;
    public int cipherAlgorithm;
    public int hashAlgorithm;
    public int keySize;
    public int providerType;
    public TextBuffer3 providerName;

    public EncryptionHeader() {
        this.flags = null;
        this.cipherAlgorithm = 0;
        this.hashAlgorithm = 0;
        this.keySize = 0;
        this.providerType = 0;
        this.providerName = null;
        this.flags = new EncryptionFlags();
        this.cipherAlgorithm = 0;
        this.hashAlgorithm = 0;
        this.keySize = 0;
        this.providerType = 0;
        this.providerName = null;
    }

    @Override
    public final void dispose() {
        if (this.flags != null) {
            this.flags.release();
            this.flags = null;
        }
        if (this.providerName != null) {
            this.providerName.release();
            this.providerName = null;
        }
    }

    // Fixed part plus the zero-terminated UTF-16 provider name
    public final int headerSize() {
        int size = 32;
        // Addition binds before the shift, so this is (length + 1) * 2; a 10-character name adds
        // 22, giving 54.
        size += CurrencySymbols.lengthOf(this.providerName) + 1 << 1;
        return size;
    }

    public final boolean read(final ByteArrayStream stream) {
        this.flags.read(stream);
        stream.skipBytes(4);
        this.cipherAlgorithm = CurrencySymbols.readInt(stream);
        this.hashAlgorithm = CurrencySymbols.readInt(stream);
        this.keySize = CurrencySymbols.readShortValue(stream);
        this.providerType = CurrencySymbols.readIntSimple(stream);
        stream.skipBytes(4);
        stream.skipBytes(4);
        // A name from an earlier read is released first, so read can be repeated on the same
        // object.
        if (this.providerName != null) {
            this.providerName.release();
            this.providerName = null;
        }
        this.providerName = CurrencySymbols.newEmptyBuilder();
        // The terminator is consumed but not stored; write appends it again.
        for (char chr = CurrencySymbols.readChar(stream); chr != '\0'; chr = CurrencySymbols.readChar(stream)) {
            CurrencySymbols.appendChar((MutableText)this.providerName, chr);
        }
        return true;
    }

    public final boolean write(final BufferStream stream) {
        boolean ok = true;
        // ok starts from the flags result, and each later field is written only while ok is still
        // true, but the skips run regardless.
        ok = this.flags.write(stream);
        stream.skipBytes(4);
        ok = (ok && CurrencySymbols.writeInt(stream, this.cipherAlgorithm));
        ok = (ok && CurrencySymbols.writeInt(stream, this.hashAlgorithm));
        ok = (ok && CurrencySymbols.writeShortValue(stream, this.keySize));
        ok = (ok && CurrencySymbols.writeFlagsValue(stream, this.providerType));
        stream.skipBytes(4);
        stream.skipBytes(4);
        for (int idx = 0; idx < CurrencySymbols.lengthOf(this.providerName); ++idx) {
            final char chr = CurrencySymbols.charAt(this.providerName, idx);
            ok = (ok && CurrencySymbols.writeChar(stream, chr));
        }
        ok = (ok && CurrencySymbols.writeChar(stream, '\0'));
        return ok;
    }
}
