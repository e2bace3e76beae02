package app.sheet;

/**
 * The extra data of an entry of a word-processing document's annotation bookmark table (an ATNBE
 * of [MS-DOC]), 10 bytes: the bookmark's type, the tag that links it to its annotation, and the
 * tag it had before the last save.
 */
final class CellData2 extends RefCountedObject {
    public char bookmarkType = 0;
    public int tag = 0;
    public int oldTag = 0;

    public CellData2() {
        this.bookmarkType = 0;
        this.tag = 0;
        this.oldTag = 0;
    }

    @Override
    public final void onRelease() {
    }

    public final boolean readFrom(ByteArrayStream stream) {
        this.bookmarkType = CurrencySymbols.readChar(stream);
        this.tag = CurrencySymbols.readIntValue(stream);
        this.oldTag = CurrencySymbols.readIntValue(stream);
        return true;
    }

    public final boolean writeTo(BufferStream stream) {
        return CurrencySymbols.writeChar(stream, this.bookmarkType)
            && CurrencySymbols.writeIntValue(stream, this.tag)
            && CurrencySymbols.writeIntValue(stream, this.oldTag);
    }
}
