package app.sheet;

/**
 * Keeps the input array as given. readRaw passes it, with the buffer and size, to
 * CurrencySymbols.deriveKey.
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
        result = CurrencySymbols.deriveKey(buffer, data, size);
        return result;
    }

}
