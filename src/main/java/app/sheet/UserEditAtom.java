/*
 * Reads and writes a user-edit record's fields in one fixed order: an int slide id, a char
 * version, two byte version parts, four ints, a char view value and a char of padding, then an
 * optional int persist id. With Java's 4-, 2- and 1-byte sizes, the fixed part is 28 bytes.
 * acceptsWith reads the optional int only when props.length goes past what was consumed, and notes
 * its presence in hasEncryptSession. isEligibleWith writes that int only when the flag is set, so
 * a record read without it is written without it.
 */
package app.sheet;

final class UserEditAtom extends RecordBase {
    public int lastSlideId;
    public char version;
    public byte minorVersion;
    public byte majorVersion;
    public int lastEditOffset;
    public int persistDirOffset;
    public int docPersistId;
    public int maxPersistWritten;
    /**
     * Defaults to V_Slide until a record is read; on read it is set from the stored char through
     * ViewType.fromValue.
     */
    public ViewType lastView;
    public int encryptSessionPersistId;
    /**
     * Marks whether encryptSessionPersistId was read or should be written; it stays false for a
     * short record.
     */
    public boolean hasEncryptSession;

    public UserEditAtom() {
        super((byte) 0, '\000', (char) RecordType2.RT_UserEditAtom.value);
        this.lastSlideId = 0;
        this.version = 0;
        this.minorVersion = 0;
        this.majorVersion = 0;
        this.lastEditOffset = 0;
        this.persistDirOffset = 0;
        this.docPersistId = 0;
        this.maxPersistWritten = 0;
        this.lastView = ViewType.V_Slide;
        this.encryptSessionPersistId = 0;
        this.hasEncryptSession = false;
        this.lastSlideId = 0;
        this.version = 0;
        this.minorVersion = 0;
        this.majorVersion = 0;
        this.lastEditOffset = 0;
        this.persistDirOffset = 0;
        this.docPersistId = 0;
        this.maxPersistWritten = 0;
        this.lastView = ViewType.V_Slide;
        this.encryptSessionPersistId = 0;
        this.hasEncryptSession = false;
    }

    @Override
    public final void dispose() {
    }

    @Override
    public final boolean acceptsWith(ByteArrayStream aStream, IdCounter aCache) {
        // The start position lets the length check below count bytes consumed by this record only,
        // wherever the record begins in the stream.
        int start = aStream.position;

        this.lastSlideId = CurrencySymbols.readInt(aStream);
        this.version = CurrencySymbols.readChar(aStream);
        this.minorVersion = CurrencySymbols.readByte(aStream);
        this.majorVersion = CurrencySymbols.readByte(aStream);
        this.lastEditOffset = CurrencySymbols.readInt(aStream);
        this.persistDirOffset = CurrencySymbols.readInt(aStream);
        this.docPersistId = CurrencySymbols.readInt(aStream);
        this.maxPersistWritten = CurrencySymbols.readInt(aStream);
        this.lastView = ViewType.fromValue(CurrencySymbols.readChar(aStream));
        // unused padding
        CurrencySymbols.readChar(aStream);
        // With the 28-byte fixed part, a props.length of 32 leaves room and the extra int is read,
        // while a props.length of 28 skips it.
        if (aStream.position - start < this.props.length) {
            this.encryptSessionPersistId = CurrencySymbols.readInt(aStream);
            this.hasEncryptSession = true;
        }

        return true;
    }

    @Override
    public final boolean isEligibleWith(BufferStream aStream, IdCounter aCache) {
        // Each write runs only if all earlier ones succeeded, because && short-circuits; the first
        // failure makes the result false and stops the rest.
        boolean result = false;
        result = CurrencySymbols.writeInt(aStream, this.lastSlideId);
        result = result && CurrencySymbols.writeChar(aStream, this.version);
        result = result && CurrencySymbols.writeByte(aStream, this.minorVersion);
        result = result && CurrencySymbols.writeByte(aStream, this.majorVersion);
        result = result && CurrencySymbols.writeInt(aStream, this.lastEditOffset);
        result = result && CurrencySymbols.writeInt(aStream, this.persistDirOffset);
        result = result && CurrencySymbols.writeInt(aStream, this.docPersistId);
        result = result && CurrencySymbols.writeInt(aStream, this.maxPersistWritten);
        result = result && CurrencySymbols.writeChar(aStream, (char) this.lastView.value);
        // The padding is always written as zero, whatever value was read there.
        result = result && CurrencySymbols.writeChar(aStream, '\000');
        if (this.hasEncryptSession) {
            result = result && CurrencySymbols.writeInt(aStream, this.encryptSessionPersistId);
        }

        return result;
    }
}
