package app.sheet;

final class ExternalOleLinkContainer extends RecordBase {
    private ExternalOleLinkAtom linkAtom = null;
    public ExternalOleObjectAtom objectAtom = null;
    private SingleCharPrototype fileName = null;
    private DefaultCStringRecord displayName = null;
    private DefaultRecordEncoding progId = null;
    private OpaqueRecord metafile = null;

    public ExternalOleLinkContainer() {
        super((byte) 15, (char) 0, (char) RecordType2.RT_ExternalOleLink.code);
        linkAtom = new ExternalOleLinkAtom();
        objectAtom = new ExternalOleObjectAtom();
        fileName = null;
        displayName = null;
        progId = null;
        metafile = null;
    }

    @Override
    public final void releaseContents() {
        if (linkAtom != null) {
            linkAtom.release();
            linkAtom = null;
        }
        if (objectAtom != null) {
            objectAtom.release();
            objectAtom = null;
        }
        if (fileName != null) {
            fileName.release();
            fileName = null;
        }
        if (displayName != null) {
            displayName.release();
            displayName = null;
        }
        if (progId != null) {
            progId.release();
            progId = null;
        }
        if (metafile != null) {
            metafile.release();
            metafile = null;
        }
    }

    @Override
    public final boolean acceptsWith(ByteArrayStream data, IdCounter base) {
        ShapeTable patriarch = (ShapeTable) base;
        boolean result = linkAtom.canApply(data, patriarch) &&
                objectAtom.canApply(data, patriarch);
        RecordHeader2 header = new RecordHeader2();
        if (result) {
            header.readFrom(data);
            result = true;
        } else {
            result = false;
        }
        if (header.recordType == RecordType2.RT_CString.code && header.instance == '\u0001') {
            fileName = new SingleCharPrototype();
            fileName.setHeader(header);
            result = result && fileName.acceptsWith(data, patriarch);
            if (result) {
                header.readFrom(data);
                result = true;
            } else {
                result = false;
            }
        }

        if (header.recordType == RecordType2.RT_CString.code && header.instance == '\u0002') {
            displayName = new DefaultCStringRecord();
            displayName.setHeader(header);
            result = result && displayName.acceptsWith(data, patriarch);
            if (result) {
                header.readFrom(data);
                result = true;
            } else {
                result = false;
            }
        }

        if (header.recordType == RecordType2.RT_CString.code && header.instance == '\u0003') {
            progId = new DefaultRecordEncoding();
            progId.setHeader(header);
            result = result && progId.acceptsWith(data, patriarch);
            if (result) {
                header.readFrom(data);
                result = true;
            } else {
                result = false;
            }
        }

        if (header.recordType == RecordType2.RT_MetaFile.code) {
            metafile = new OpaqueRecord();
            metafile.setHeader(header);
            result = result && metafile.acceptsWith(data, patriarch);
            if (result) {
                header.readFrom(data);
            }
        }

        // step back over the header that belongs to the next record
        data.alignTo(8);
        header.release();
        return result;
    }

    @Override
    public final boolean isEligibleWith(BufferStream buffer, IdCounter base) {
        boolean result = linkAtom.rejectsWith(buffer, base) && objectAtom.rejectsWith(buffer, base);
        if (fileName != null) {
            result = result && fileName.rejectsWith(buffer, base);
        }
        if (displayName != null) {
            result = result && displayName.rejectsWith(buffer, base);
        }
        if (progId != null) {
            result = result && progId.rejectsWith(buffer, base);
        }
        if (metafile != null) {
            result = result && metafile.rejectsWith(buffer, base);
        }
        return result;
    }
}
