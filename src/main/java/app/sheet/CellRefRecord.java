package app.sheet;

/**
 * This is a single-cell reference.
 */
final class CellRefRecord extends RefCountedObject {
    public char rowCode = '\0';
    public char colCode = '\0';
    public boolean flag = false;

    /* single constructor */ public CellRefRecord() {
        super();

        rowCode = '\0';
        colCode = '\0';
        flag = false;
    }

    /**
     * Called on release; this record holds nothing to free.
     */
    @Override
    public final void onRelease() {
    }

    /**
     * <summary>Reads in the representation of a cell reference</summary>
     * 
     * @param reader
     *        -- The reader to read from
     * 
     * @return Returns whether the cell reference was successfully read
     */
    public final boolean readRecord(ByteArrayStream reader) {
        rowCode = CurrencySymbols.readCharFromData(reader);

        // low 12 bits hold the column code, bit 12 the flag
        char cr = CurrencySymbols.readCharFromData(reader);
        colCode = (char) (cr & 4095);
        flag = ((cr & 4096) != 0);

        return true;
    }

    /**
     * <summary>Writes the representation of a cell reference</summary>
     * 
     * @param writer
     *        -- The writer to write to
     * 
     * @return Whether the cell reference was successfully written out
     */
    public final boolean writeRecord(BufferStream writer) {
        return (CurrencySymbols
                .writeCharToStream(writer, rowCode) && CurrencySymbols
                    .writeCharToStream(writer,
                        (char) ((colCode & 4095) | ((this.flag ? 1 : 0) << 12))));
    }

}
