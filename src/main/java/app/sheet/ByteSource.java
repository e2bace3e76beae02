package app.sheet;

/**
 * Keeps the input array as given. readRaw passes it, with the buffer and size, to
 * CurrencySymbols.deriveKey, or to deriveCryptoKey when it holds the key size after the salt.
 */
final class ByteSource extends ByteSink {

    private byte[] data = null;

    public ByteSource(byte[] input) {
        data = input;
    }

    @Override
    public final void copyBytes(byte[] output, int outputOffset, int count, byte[] sourceData,
            int sourceOffset, byte[] extraData, int extraOffset, int reserved) {
        BiffUtil.copyRecordBlock(output, outputOffset, count,
                sourceData, sourceOffset, extraData, extraOffset);
    }

    @Override
    public final byte[] readRaw(TextBuffer3 buffer, int size) {
        byte[] result;
        // A salt with the key size after it comes from CryptoAPI encryption.
        result = data.length > 16 ? CurrencySymbols.deriveCryptoKey(buffer, data, size) : CurrencySymbols.deriveKey(buffer, data, size);
        return result;
    }

}
