/*
 * Base for the encryption descriptors: read and write handle only the shared header, and the
 * verifier getters return null or 0 until a subclass overrides them. read ignores the header's own
 * result and always reports true.
 */
package app.sheet;

public class EncryptionInfo extends RefCountedObject {
    public CharPair header;

    public EncryptionInfo() {
        this.header = null;
        this.header = new CharPair();
    }

    @Override
    public void dispose() {
        if (this.header != null) {
            this.header.release();
            this.header = null;
        }
    }

    public boolean read(final ByteArrayStream stream) {
        this.header.read(stream);
        return true;
    }

    public boolean write(final BufferStream stream) {
        return this.header.write(stream);
    }

    public byte[] getSalt(final IntHolder saltSize) {
        return null;
    }

    public byte[] getEncryptedVerifierHashInput() {
        return null;
    }

    public byte[] getEncryptedVerifierHashValue() {
        return null;
    }

    public int getSpinCount() {
        return 0;
    }

    public TextBuffer3 getHashAlgorithm() {
        return null;
    }
}
