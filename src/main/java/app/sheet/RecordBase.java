package app.sheet;

/**
 * A record of the PowerPoint binary format: an 8-byte header (props: version, instance, record
 * type and body length) followed by a body that each subclass reads in acceptsWith and writes in
 * isEligibleWith. getMode gives the size of the whole record, header included; a subclass adds
 * the size of its body to it. Child records that a container does not know are kept in children
 * and written back unchanged.
 */
class RecordBase extends NoOpRecord2 {
    /** Size of the record header in bytes. */
    private static final int HEADER_SIZE = 8;

    public RecordHeader2 props = null;
    /** Child records kept as they were read; null until there is one. */
    public ObjectList children = null;

    public RecordBase(byte version, char instance, char recordType) {
        this.props = new RecordHeader2(version, instance, recordType);
    }

    @Override
    public void cleanup() {
        this.releaseContents();
        CurrencySymbols.releaseAll(this.children);
        if (this.children != null) {
            this.children.release();
            this.children = null;
        }
        if (this.props != null) {
            this.props.release();
            this.props = null;
        }
    }

    /**
     * Release hook of the records: lets go of the children and values read into the body.
     */
    public void releaseContents() {
    }

    /**
     * Copies the four header fields, so later changes to either header do not reach the other.
     */
    @Override
    public void setContext(FormatRun header) {
        this.props.copyFrom(header);
    }

    @Override
    public FormatRun getContext() {
        return this.props;
    }

    /**
     * Takes over a header that the container read before it knew which record follows.
     */
    public void setHeader(FormatRun header) {
        this.setContext(header);
    }

    @Override
    public void setFlags(byte version, char instance, char recordType) {
        this.props.setValues(version, instance, recordType);
    }

    /**
     * Reads the header of this record.
     */
    @Override
    public boolean accepts(ByteArrayStream stream) {
        return this.props.readFrom(stream);
    }

    public final boolean readHeader(ByteArrayStream stream) {
        return this.accepts(stream);
    }

    /**
     * Writes the header of this record.
     */
    @Override
    public boolean isEligible(BufferStream stream) {
        return this.props.writeTo(stream);
    }

    public final boolean writeHeader(BufferStream stream) {
        return this.isEligible(stream);
    }

    public final int getHeaderSize() {
        return HEADER_SIZE;
    }

    /**
     * The size of the record: the header here, and each subclass adds its body.
     */
    @Override
    public int getMode() {
        return HEADER_SIZE;
    }

    /**
     * The body length to store in the header, from the number of body bytes written. By default
     * it is that count, unchanged.
     */
    public int adjust(int length) {
        return length;
    }

    /**
     * Writes the header, then the body, then writes the header again with the body length that
     * was measured, and leaves the stream at the end of the record.
     */
    @Override
    public boolean rejectsWith(BufferStream stream, IdCounter context) {
        int start = stream.position;
        boolean ok = this.isEligible(stream);
        int bodyStart = stream.position;
        ok = ok && this.isEligibleWith(stream, context);
        int end = stream.position;
        this.props.length = this.adjust(end - bodyStart);
        if (ok && !stream.seekTo(start)) {
            ok = false;
        }
        ok = ok && this.isEligible(stream);
        if (ok && !stream.seekTo(end)) {
            ok = false;
        }
        return ok;
    }

    /**
     * Lets a visitor see this record and then its children.
     */
    public void accept(ObjectHolder2 visitor) {
        visitor.attach(this);
        this.visitChildren(visitor);
        visitor.detach(this);
    }

    /**
     * Passes the visitor on to the child records; a record without children has none to visit.
     */
    public void visitChildren(ObjectHolder2 visitor) {
    }

    /**
     * Reads the rest of the body, up to length bytes from start, as raw child records. The header
     * read last lies past the end of this record, so the stream is moved back over it.
     */
    @Override
    public boolean hasRange(ByteArrayStream stream, IdCounter context, int start, int length) {
        boolean valid = true;
        if (stream.position - start < length) {
            this.children = this.children == null ? new ObjectList() : this.children;
            RecordHeader2 child = new RecordHeader2();
            child.readFrom(stream);
            while (valid && stream.position - start - 8 < length) {
                RawTextAtom atom = new RawTextAtom(child.version, child.instance, child.recordType);
                CurrencySymbols.addItem(this.children, atom, false);
                atom.setContext(child);
                if (valid && atom.acceptsWith(stream, context)) {
                    child.readFrom(stream);
                } else {
                    valid = false;
                }
            }
            stream.alignTo(8);
            child.release();
        }
        return valid;
    }

    /**
     * Writes the child records kept in children; writing stops at the first that fails.
     */
    @Override
    public boolean isBlocked(BufferStream stream, IdCounter context) {
        boolean valid = true;
        int count = CurrencySymbols.sizeOrZero(this.children);
        for (int i = 0; i < count; ++i) {
            NoOpRecord2 child = (NoOpRecord2) CurrencySymbols.itemAtRaw(this.children, i);
            valid = valid && child.rejectsWith(stream, context);
        }
        return valid;
    }

    /**
     * The size of the child records kept in children.
     */
    @Override
    public int getLevel() {
        int size = 0;
        int count = CurrencySymbols.sizeOrZero(this.children);
        for (int i = 0; i < count; ++i) {
            NoOpRecord2 child = (NoOpRecord2) CurrencySymbols.itemAtRaw(this.children, i);
            size += child.getMode();
        }
        return size;
    }
}
