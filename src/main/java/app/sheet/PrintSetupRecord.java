package app.sheet;

// Record of two char values, a header, a footer, an orientation byte and a reserved byte.
final class PrintSetupRecord extends RecordNode {
    public char paperSize = 0;
    public char scale = 0;
    public CharRecord3 header = null;
    public CharValueAtom footer = null;
    public RevisionCorner orientation = RevisionCorner.REVTPNNBOTRIGHT;

    public PrintSetupRecord() {
        paperSize = 0;
        scale = 0;
        header = new CharRecord3();
        footer = new CharValueAtom();
        orientation = RevisionCorner.REVTPNNBOTRIGHT;
    }

    @Override
    public final void dispose() {
        if (header != null) {
            header.release();
            header = null;
        }
        if (footer != null) {
            footer.release();
            footer = null;
        }
    }

    // Reads paper size, scale, header, footer, orientation and skips the reserved byte.
    @Override
    public final boolean readRecordData(Cursor2 cursor, BinaryReader reader, int dataLength) {
        // Layout is paperSize (2), scale (2), header, footer, orientation (1), reserved (1).
        // lengthFor and writeData must keep this order.
        paperSize = CurrencySymbols.readCharValue(reader);
        scale = CurrencySymbols.readCharValue(reader);
        header.readFrom(reader);
        footer.loadFlags(reader);
        orientation = RevisionCorner.fromCode(CurrencySymbols.readByte(reader));
        // The reserved byte is always written back as 0, so its read value is dropped.
        reader.skipBytes(1); // reserved byte
        return true;
    }

    // Returns the 6 fixed bytes plus header and footer lengths.
    @Override
    public final int lengthFor(Cursor2 cursor) {
        // Total is 6 plus the header and footer lengths. A 10-byte header and a 4-byte footer give
        // 20.
        int len = 0;
        len += 4; // paperSize, scale
        len += header.dataLength();
        len += footer.dataLength();
        len++; // orientation
        len++; // reserved
        return len;
    }

    // Writes paper size, scale, header, footer, orientation and reserved byte.
    @Override
    public final boolean writeData(Cursor2 cursor, AlignedReader writer) {
        boolean written = false;
        written = CurrencySymbols.writeCharValue(writer, paperSize);
        written = written && CurrencySymbols.writeCharValue(writer, scale);
        written = written && header.writeTo(writer);
        written = written && footer.matchFlags(writer);
        written = written && CurrencySymbols.writeByte(writer, (byte)orientation.code);
        written = written && CurrencySymbols.writeByte(writer, (byte)0); // reserved
        return written;
    }
}
