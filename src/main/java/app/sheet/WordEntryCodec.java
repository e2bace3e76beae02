/*
 * Entries are ShortRecord4 records whose body, after the entry's text, is one short; readEntryBody
 * always reports success, while writeEntryBody reports whether the short was written.
 */
package app.sheet;

public final class WordEntryCodec extends EntryListCodec {
    @Override
    public final void m() {
    }

    @Override
    public final IntArgRecord createEntry(ByteArrayStream inputStream, int i) {
        return new ShortRecord4();
    }

    @Override
    public final boolean readEntryBody(ByteArrayStream inputStream, IntArgRecord intArgRecord) {
        ((ShortRecord4) intArgRecord).value = CurrencySymbols.readShort(inputStream);
        return true;
    }

    @Override
    public final boolean writeEntryBody(BufferStream bufferStream, IntArgRecord intArgRecord) {
        if (CurrencySymbols.writeShort(bufferStream, ((ShortRecord4) intArgRecord).value)) {
            return true;
        }
        return false;
    }
}
