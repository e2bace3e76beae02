package app.sheet;

final class TableShortRecord extends ListEntry {
    public short value = 0;

    public TableShortRecord() {
        this.value = 0;
    }

    @Override
    public final void dispose() {
    }

    @Override
    public final boolean read(ByteArrayStream input) {
        this.value = CurrencySymbols.readShortFrom(input);
        input.skipBytes(2);
        input.skipBytes(2);
        return true;
    }

    @Override
    public final boolean validate(BufferStream output) {
        return CurrencySymbols.validateShort(output, this.value) &&
                CurrencySymbols.validateChar(output, '\u0000') &&
                CurrencySymbols.validateChar(output, '\u0000');
    }
}
