package app.sheet;

/**
 * The RC4 keys of the streams of a binary Word document saved with a password: the key of each
 * block comes from the password and the document's salt. The first bytes of a stream, as many
 * as the transform's mode tells (the FIB base, the encryption header), are not encrypted.
 */
final class StreamKeys extends ByteSink {

    private byte[] salt = null;

    public StreamKeys(byte[] salt) {
        this.salt = salt;
    }

    @Override
    public final byte[] readRaw(TextBuffer3 password, int block) {
        return CurrencySymbols.deriveKey(password, this.salt, block);
    }

    @Override
    public final void copyBytes(byte[] input, int inputOffset, int inputLength, byte[] data, int dataOffset,
            byte[] output, int outputOffset, int plain) {
        if (plain < inputLength) {
            System.arraycopy(data, dataOffset + plain, output, outputOffset + plain, inputLength - plain);
        }
    }
}
