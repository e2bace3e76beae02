package app.sheet;

/**
 * Base of the diff records of the PowerPoint binary format (slide, master, shape and list diffs).
 * A diff starts with its header (inner: container header, diff atom header and diff type); a
 * subclass reads and writes the rest of the diff after calling canApply or rejectsWith here.
 * The header is read from the stream unless the container that read it ahead has handed it over
 * with setHeader (all of it) or setContext (the container header only, the diff atom follows in
 * the stream); acceptsWith then reads the rest of the diff.
 */
class DiffHolder extends NoOpRecord2 {
    /** The header of this diff; null until it is read or handed over. */
    public DiffDocRule inner = null;
    /** Set when only the container header was handed over, so the diff atom is still to read. */
    private boolean atomPending = false;
    /** Set while a wrapper record, which writes the container header itself, writes this diff. */
    private boolean bodyOnly = false;

    public DiffHolder() {
        this.inner = null;
        this.atomPending = false;
        this.bodyOnly = false;
    }

    @Override
    public void cleanup() {
        if (this.inner != null) {
            this.inner.release();
            this.inner = null;
        }
    }

    /**
     * Takes a copy of a diff header that the container has already read.
     */
    public final void setHeader(DiffDocRule header) {
        if (this.inner == null) {
            this.inner = new DiffDocRule();
        }
        this.inner.copyFrom(header);
        this.atomPending = false;
    }

    /**
     * Takes a copy of the container header that a wrapper record has already read.
     */
    @Override
    public final void setContext(FormatRun header) {
        if (this.inner == null) {
            this.inner = new DiffDocRule();
        }
        this.inner.setHeader(header);
        this.atomPending = true;
    }

    /**
     * Reads what has not been handed over of the header of the diff.
     */
    @Override
    public boolean canApply(ByteArrayStream stream, IdCounter context) {
        if (this.inner == null) {
            this.inner = new DiffDocRule();
            return this.inner.canApply(stream, context);
        }
        if (this.atomPending) {
            this.atomPending = false;
            return this.inner.acceptsWith(stream, context);
        }
        return true;
    }

    /**
     * Reads the diff whose header was handed over with setHeader.
     */
    @Override
    public final boolean acceptsWith(ByteArrayStream stream, IdCounter context) {
        return this.canApply(stream, context);
    }

    /**
     * Writes the header of the diff as it was read; the container header is left out while a
     * wrapper record writes this diff.
     */
    @Override
    public boolean rejectsWith(BufferStream stream, IdCounter context) {
        boolean ok = this.bodyOnly || this.inner.isEligible(stream);
        return ok && this.inner.isEligibleWith(stream, context);
    }

    /**
     * Writes the diff without its container header, for a wrapper record that writes that header.
     */
    @Override
    public final boolean isEligibleWith(BufferStream stream, IdCounter context) {
        this.bodyOnly = true;
        boolean ok = this.rejectsWith(stream, context);
        this.bodyOnly = false;
        return ok;
    }

    @Override
    public FormatRun getContext() {
        return this.inner != null ? this.inner.props : null;
    }
}
