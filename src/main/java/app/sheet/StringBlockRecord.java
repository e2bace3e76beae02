package app.sheet;

// Compressed/wide flag variable length String (char count, flags, char bytes).
final class StringBlockRecord extends RecordNode {
    private char length = 0;                  // Character count of the string
    private boolean wide = false;             // Flag wide/compressed string
    private byte[] data = null;               // Character bytes (one or two bytes each)

    public StringBlockRecord() {
        length = 0;
        wide = false;
        data = null;
    }

    @Override
    public final void dispose() {
        data = null;
    }

    // Reads char count, flags and character bytes.
    public final boolean read(BinaryReader reader) {
        length = CurrencySymbols.readCharValue(reader);
        wide = (CurrencySymbols.readByte(reader) & 1) != 0;
        // Wide strings take two bytes per character: 5 chars need 5 bytes compressed and 10 wide.
        int bytesize = length * (wide ? 2 : 1);
        data = new byte[bytesize];
        return CurrencySymbols.readBytesChecked(reader, data, 0, bytesize, true);
    }

    @Override
    public final int dataLength() {
        // The 3 covers the 2-byte count and the flags byte. A 5-char wide string gives 3 + 10 =
        // 13.
        return 3 + length * (wide ? 2 : 1); // count + flags + chars
    }

    // Writes char count, flags and character bytes.
    public final boolean write(AlignedReader writer) {
        boolean written = false;
        written = CurrencySymbols.writeCharValue(writer, length);
        byte flags = 0;
        // Only bit 0 of the flags byte survives. Other flag bits that were read in are written
        // back as zero.
        flags = (byte)(flags | (wide ? 1 : 0));
        written = written && CurrencySymbols.writeByte(writer, flags);
        int bytesize = length * (wide ? 2 : 1);
        written = written && CurrencySymbols.writeBytesRange(writer, data, 0, bytesize);
        return written;
    }

    @Override
    public final boolean canAttach(RecordNode src) {
        boolean can = super.canAttach(src);
        StringBlockRecord other = (StringBlockRecord)src;
        can = can && length == other.length;
        int bytesize = length * (wide ? 2 : 1);
        can = can && wide == other.wide;
        if (can) {
            can = ArrayUtil.compareBytes(data, other.data, bytesize) == 0;
        }
        return can;
    }

    public final void initialize(TextBuffer3 text) {
        data = null;
        length = (char)CurrencySymbols.lengthOf(text);
        // Always marked wide, so data must hold two bytes per character for write and dataLength
        // to agree.
        wide = true;
        data = CurrencySymbols.toByteArray(text);
    }
}
