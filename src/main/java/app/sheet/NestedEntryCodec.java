/*
 * Entries are ObjectHolder records whose body, after the entry's text, is a nested record that the
 * holder's buffer reads and writes itself; that call's result goes straight back to the list
 * codec.
 */
package app.sheet;

public final class NestedEntryCodec extends EntryListCodec {
    @Override
    public final void m() {
    }

    @Override
    public final IntArgRecord createEntry(ByteArrayStream inputStream, int i) {
        return new ObjectHolder();
    }

    @Override
    public final boolean readEntryBody(ByteArrayStream inputStream, IntArgRecord intArgRecord) {
        return ((ObjectHolder) intArgRecord).buffer.readRecord(inputStream);
    }

    @Override
    public final boolean writeEntryBody(BufferStream bufferStream, IntArgRecord intArgRecord) {
        return ((ObjectHolder) intArgRecord).buffer.writeRecord(bufferStream);
    }
}
