package app.sheet;

final class RecordEncoder extends RefCountedObject {
    public short codePage = 0;
    public TextBuffer3 payload = null;

    public RecordEncoder() {
        codePage = 1252;
        payload = null;
    }

    // Cleanup
    @Override
    public final void dispose() {
        if (payload != null) {
            payload.release();
            payload = null;
        }
    }

    public final byte[] serialize(IntHolder outLen) {
        PropertyStreamWriter writer = new PropertyStreamWriter();

        writer.version = 131078;
        writer.sectionCount = 1;

        writer.sections.set(0xF29F85E0, (char) 0x4FF9, (char) 0x1068, (byte)0xAB, (byte)0x91, (byte)0x08, (byte)0, (byte)0x2B, (byte)0x27, (byte)0xB3, (byte)0xD9);

        writer.putShort(1, codePage);
        writer.putString(2, payload);

        BufferStream sink = new BufferStream(1024);
        writer.write(sink);

        byte[] bytes = sink.toBytes(outLen);
        byte[] result = new byte[outLen.value];
        ArrayUtil.copyBytes(result, bytes, outLen.value);

        // release(sink) + release(writer)
        sink.release();
        writer.release();

        return result;
    }
}
