package app.sheet;

// Entry made of one character followed by nested CompactFlags data;
// both are read and written in that order.
public final class CharInput extends ListEntry {

    public char lastChar;
    public CompactFlags buffer;

    // Starts with no character and empty nested data.
    public CharInput() {
        this.lastChar = '\u0000';
        this.buffer = null;
        lastChar = '\u0000';
        buffer = new CompactFlags();
    }

    @Override
    public final void dispose() {
        if (buffer != null) {
            buffer.release();
            buffer = null;
        }
    }

    // Read: take the character, then the nested data. Always succeeds.
    @Override
    public final boolean read(ByteArrayStream input) {
        lastChar = CurrencySymbols.readChar(input);
        buffer.readFrom(input);
        return true;
    }

    // Validate: write the character and then the nested data.
    @Override
    public final boolean validate(BufferStream output) {
        // Write the character.
        boolean ok = CurrencySymbols.writeChar(output, lastChar);
        // Write the nested data only if the character was written.
        ok = ok && buffer.writeTo(output);
        return ok;
    }
}
