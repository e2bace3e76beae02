package app.sheet;

final class FieldRecord extends RecordNode {
    private RangeRecord3 header = new RangeRecord3();
    private char kind;
    private byte level;
    private int offset;
    private RecordNode extra = null;

    public final char getKind() {
        return kind;
    }
    
    
    public final RecordNode createBody() {
        return extra;
    }

    
    public FieldRecord() {
        header.code = 0x867;
        kind = 0;
        level = 1;
        offset = 0;
        extra = null;
    }

    @Override
    public final void dispose() {
        header = null;
        extra = null;
    }

    @Override
    public final boolean readRecordData(Cursor2 cursor, BinaryReader reader, int recordLength) {
        boolean result = true;
        result &= header.readFrom(reader);
        if (result) {
            kind = CurrencySymbols.readCharValue(reader);
            level = CurrencySymbols.readByte(reader);
            offset = CurrencySymbols.readIntSecond(reader);

            if (kind == '\u0002') {
                BitFlagsAtom extraParser = new BitFlagsAtom();
                extraParser.readFlags(reader);
                result = true;
                extra = extraParser;
            }
        }
        return result;
    }

    @Override
    public final int lengthFor(Cursor2 cursor) {
        int parserLen = (extra != null) ? extra.dataLength() : 0;

        return header.dataLength() + 2 + 1 + 4 + parserLen;
    }

    @Override
    public final boolean writeData(Cursor2 cursor, AlignedReader writer) {
        boolean result = true;

        result &= header.checkMatch(writer);
        result = result && CurrencySymbols.writeCharValue(writer, kind);
        result = result && CurrencySymbols.writeByte(writer, level);
        result = result && CurrencySymbols.writeIntSecond(writer, offset);

        if (kind == '\u0002') {
            BitFlagsAtom ext = (BitFlagsAtom) extra;
            result = result && ext.writeFlags(writer);
        }
        return result;
    }
}
