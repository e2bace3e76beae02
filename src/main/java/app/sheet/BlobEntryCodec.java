/*
 * Reads and writes list entries that carry FontInfoRecord data, plugging into the EntryListCodec
 * read and write loops. On read, createEntry consumes a fixed header right after each entry's
 * length prefix and before its text. On write, writeEntryPrefix emits the same fields in the same
 * order at that same point, and entrySize counts them in the declared length.
 */
package app.sheet;

public final class BlobEntryCodec extends EntryListCodec {
    @Override
    public final void m() {
    }

    @Override
    public final IntArgRecord createEntry(ByteArrayStream inputStream, int i) {
        FontInfoRecord fontInfoRecord = new FontInfoRecord();
        byte readByte = CurrencySymbols.readByte(inputStream);
        // The first byte packs three fields: bits 0-1 go to firstChar, bit 2 to flag and bits 4-6
        // to secondChar, so 0x56 gives firstChar 2, flag true and secondChar 5.
        fontInfoRecord.firstChar = (char) (readByte & 3);
        fontInfoRecord.flag = (readByte & 4) != 0;
        fontInfoRecord.secondChar = (char) ((readByte & 112) >>> 4);
        fontInfoRecord.shortValue = CurrencySymbols.readShort(inputStream);
        fontInfoRecord.firstByte = CurrencySymbols.readByte(inputStream);
        fontInfoRecord.secondByte = CurrencySymbols.readByte(inputStream);
        fontInfoRecord.flags.read(inputStream);
        fontInfoRecord.extraBytes = new byte[24];
        CurrencySymbols.readBytesChecked(inputStream, fontInfoRecord.extraBytes, 0, 24, true);
        return fontInfoRecord;
    }

    @Override
    public final int entrySize(IntArgRecord intArgRecord, int i) {
        // Adds 39 bytes for the fixed header to the text-based size from the base class, so the
        // written length prefix covers both.
        return super.entrySize(intArgRecord, i) + 39;
    }

    @Override
    public final boolean writeEntryPrefix(BufferStream bufferStream, IntArgRecord intArgRecord) {
        FontInfoRecord fontInfoRecord = (FontInfoRecord) intArgRecord;
        // Repacks the bit layout read in createEntry; firstChar 2, flag true and secondChar 5 give
        // 2|4|80 = 86.
        char c = (char) ((((byte) (fontInfoRecord.firstChar & 3)) | (fontInfoRecord.flag ? 4 : 0)) | ((fontInfoRecord.secondChar << 4) & 112));
        boolean writeByte = CurrencySymbols.writeByte(bufferStream, (byte) c);
        if (writeByte) {
            writeByte = CurrencySymbols.writeShort(bufferStream, fontInfoRecord.shortValue);
        }
        if (writeByte) {
            writeByte = CurrencySymbols.writeByte(bufferStream, fontInfoRecord.firstByte);
        }
        if (writeByte) {
            writeByte = CurrencySymbols.writeByte(bufferStream, fontInfoRecord.secondByte);
        }
        // flags is written even after an earlier write failed, and its failure throws instead of
        // returning false; extraBytes is written only while all prior writes succeeded.
        if (fontInfoRecord.flags.write(bufferStream)) {
            return (!writeByte || CurrencySymbols.writeBytes(bufferStream, fontInfoRecord.extraBytes, 0, 24)) ? writeByte : false;
        } else {
            throw new RuntimeException("Read Error");
        }
    }
}
