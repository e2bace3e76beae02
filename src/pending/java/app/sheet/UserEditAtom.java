package app.sheet;

/**
 * Fields are read and written in one fixed order. acceptsWith and isEligibleWith must stay in
 * step, or files will not round-trip.
 */
final class UserEditAtom extends PptRecord {
    public int lastSlideId;
    public char version;
    public byte minorVersion;
    public byte majorVersion;
    public int lastEditOffset;
    public int persistDirOffset;
    public int docPersistId;
    public int maxPersistWritten;
    public ViewType lastView;
    public int encryptSessionPersistId;
    public boolean hasEncryptSession;

    /**
     * Defaults are the slide view with no encryption session id.
     */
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
    public final boolean acceptsWith(ByteArrayStream aStream, ExternalContext aCache) {
        // Start position, used to measure how much of the record the fixed fields consumed.
        int start = aStream.position;

        this.lastSlideId = ListUtil.readInt(aStream);
        this.version = ListUtil.readChar(aStream);
        this.minorVersion = ListUtil.readByte(aStream);
        this.majorVersion = ListUtil.readByte(aStream);
        this.lastEditOffset = ListUtil.readInt(aStream);
        this.persistDirOffset = ListUtil.readInt(aStream);
        this.docPersistId = ListUtil.readInt(aStream);
        this.maxPersistWritten = ListUtil.readInt(aStream);
        // Stored as an enum and written back as its numeric value.
        this.lastView = ViewType.fromValue(ListUtil.readChar(aStream));
        // unused padding
        ListUtil.readChar(aStream);
        // The session id is read only if bytes remain. For example, if the fixed fields take 28
        // bytes and props.length is 32, the id is present.
        if (aStream.position - start < this.props.length) {
            this.encryptSessionPersistId = ListUtil.readInt(aStream);
            // Records that the id was present, so writing emits it again and keeps the same record
            // size.
            this.hasEncryptSession = true;
        }

        return true;
    }

    @Override
    public final boolean isEligibleWith(BufferStream aStream, ExternalContext aCache) {
        boolean result = false;
        result = ListUtil.writeInt(aStream, this.lastSlideId);
        result = result && ListUtil.writeChar(aStream, this.version);
        result = result && ListUtil.writeByte(aStream, this.minorVersion);
        result = result && ListUtil.writeByte(aStream, this.majorVersion);
        result = result && ListUtil.writeInt(aStream, this.lastEditOffset);
        result = result && ListUtil.writeInt(aStream, this.persistDirOffset);
        result = result && ListUtil.writeInt(aStream, this.docPersistId);
        result = result && ListUtil.writeInt(aStream, this.maxPersistWritten);
        result = result && ListUtil.writeChar(aStream, (char) this.lastView.value);
        result = result && ListUtil.writeChar(aStream, '\000');
        // Written only when it was read or set, matching the optional read above.
        if (this.hasEncryptSession) {
            result = result && ListUtil.writeInt(aStream, this.encryptSessionPersistId);
        }

        return result;
    }
}
