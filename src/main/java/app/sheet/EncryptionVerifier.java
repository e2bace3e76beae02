/*
 * Salt and encrypted verifier data that follow the encryption header. read fills fresh arrays in
 * this order: salt size, salt, 16-byte verifier, hash size, hash; write emits them in the same
 * order. The hash length comes from the cipherAlgorithm argument, not from verifierHashSize, so
 * both directions must receive the same algorithm id.
 */
package app.sheet;

public final class EncryptionVerifier extends RefCountedObject {
    public int saltSize;
    public byte[] salt;
    public byte[] encryptedVerifier;
    public int verifierHashSize;
    public byte[] encryptedVerifierHash;

    public EncryptionVerifier() {
        this.saltSize = 0;
        this.salt = null;
        this.encryptedVerifier = null;
        this.verifierHashSize = 0;
        this.encryptedVerifierHash = null;
        this.saltSize = 0;
        this.salt = null;
        this.encryptedVerifier = null;
        this.verifierHashSize = 0;
        this.encryptedVerifierHash = null;
    }

    @Override
    public final void dispose() {
        this.salt = null;
        this.encryptedVerifier = null;
        this.encryptedVerifierHash = null;
    }

    public final boolean read(final ByteArrayStream stream, final int cipherAlgorithm) {
        boolean ok = true;
        this.saltSize = CurrencySymbols.readShortValue(stream);
        // The array length follows the stored size; a short read clears ok, and the later reads
        // are then skipped.
        this.salt = new byte[this.saltSize];
        ok = (ok && CurrencySymbols.readBytesStrict(stream, this.salt, 0, this.saltSize, true));
        this.encryptedVerifier = new byte[16];
        ok = (ok && CurrencySymbols.readBytesStrict(stream, this.encryptedVerifier, 0, 16, true));
        // This value is only written back; it does not size the hash array.
        this.verifierHashSize = CurrencySymbols.readShortValue(stream);
        // Hash is 20 bytes for algorithm 26625, 32 otherwise
        final int hashLen = (cipherAlgorithm == 26625) ? 20 : 32;
        this.encryptedVerifierHash = new byte[hashLen];
        ok = (ok && CurrencySymbols.readBytesStrict(stream, this.encryptedVerifierHash, 0, hashLen, true));
        return ok;
    }

    public final boolean write(final BufferStream stream, final int cipherAlgorithm) {
        boolean ok = true;
        ok = (ok && CurrencySymbols.writeShortValue(stream, this.saltSize));
        // salt must hold at least saltSize bytes and the verifier at least 16, since exactly those
        // counts are written.
        ok = (ok && CurrencySymbols.writeBytes(stream, this.salt, 0, this.saltSize));
        ok = (ok && CurrencySymbols.writeBytes(stream, this.encryptedVerifier, 0, 16));
        ok = (ok && CurrencySymbols.writeShortValue(stream, this.verifierHashSize));
        final int hashLen = (cipherAlgorithm == 26625) ? 20 : 32;
        ok = (ok && CurrencySymbols.writeBytes(stream, this.encryptedVerifierHash, 0, hashLen));
        return ok;
    }
}
