/*
 * Entries of this list are CharValue records whose body, after the entry's text, is a single char
 * read by readEntryBody and written back by writeEntryBody.
 */
package app.sheet;

public final class ByteEntryCodec extends EntryListCodec {
    @Override
    public final void m() {
    }

    @Override
    public final IntArgRecord createEntry(ByteArrayStream inputStream, int i) {
        return new CharValue();
    }

    @Override
    public final boolean readEntryBody(ByteArrayStream inputStream, IntArgRecord intArgRecord) {
        ((CharValue) intArgRecord).charValue = CurrencySymbols.readChar(inputStream);
        return true;
    }

    @Override
    public final boolean writeEntryBody(BufferStream bufferStream, IntArgRecord intArgRecord) {
        // Returning false makes writeEntries skip every later write for the list.
        if (CurrencySymbols.writeChar(bufferStream, ((CharValue) intArgRecord).charValue)) {
            return true;
        }
        return false;
    }
}
