package app.sheet;

final class ExternalHyperlinkContainer extends RecordBase {
    private ExternalHyperlinkAtom hyperlinkAtom = null;
    private DefaultDrs addressString = null;
    private TableMarkerTwo targetString = null;
    private DefaultBinaryRecord displayString = null;

    public ExternalHyperlinkContainer() {
        super((byte) 15, (char) 0, (char) RecordType2.RT_ExternalHyperlink.code);
        hyperlinkAtom = new ExternalHyperlinkAtom();
        addressString = null;
        targetString = null;
        displayString = null;
    }

    @Override
    public final void releaseContents() {
        if (hyperlinkAtom != null) {
            hyperlinkAtom.release();
            hyperlinkAtom = null;
        }
        if (addressString != null) {
            addressString.release();
            addressString = null;
        }
        if (targetString != null) {
            targetString.release();
            targetString = null;
        }
        if (displayString != null) {
            displayString.release();
            displayString = null;
        }
    }

    @Override
    public final boolean acceptsWith(ByteArrayStream data, IdCounter base) {
        ShapeTable patriarch = (ShapeTable) base;
        boolean result = hyperlinkAtom.canApply(data, patriarch);
        RecordHeader2 header = new RecordHeader2();
        if (result) {
            header.readFrom(data);
            result = true;
        } else {
            result = false;
        }
        if (header.recordType == RecordType2.RT_CString.code && header.instance == '\u0000') {
            addressString = new DefaultDrs();
            addressString.setHeader(header);
            result = result && addressString.acceptsWith(data, patriarch);
            if (result) {
                header.readFrom(data);
                result = true;
            } else {
                result = false;
            }
        }

        if (header.recordType == RecordType2.RT_CString.code && header.instance == '\u0001') {
            targetString = new TableMarkerTwo();
            targetString.setHeader(header);
            result = result && targetString.acceptsWith(data, patriarch);
            if (result) {
                header.readFrom(data);
                result = true;
            } else {
                result = false;
            }
        }

        if (header.recordType == RecordType2.RT_CString.code && header.instance == '\u0003') {
            displayString = new DefaultBinaryRecord();
            displayString.setHeader(header);
            result = result && displayString.acceptsWith(data, patriarch);
            if (result) {
                header.readFrom(data);
                result = true;
            } else {
                result = false;
            }
        }

        // step back over the header that belongs to the next record
        data.alignTo(8);
        header.release();
        return result;
    }

    @Override
    public final boolean isEligibleWith(BufferStream buffer, IdCounter base) {
        boolean result = hyperlinkAtom.rejectsWith(buffer, base);
        if (addressString != null) {
            result = result && addressString.rejectsWith(buffer, base);
        }
        if (targetString != null) {
            result = result && targetString.rejectsWith(buffer, base);
        }
        if (displayString != null) {
            result = result && displayString.rejectsWith(buffer, base);
        }
        return result;
    }
}
