/*
 * Treats a TableReservedRecord prefix and a BinaryDataBlobRecord body as one record. Reading runs
 * canApply, then the prefix header, then acceptsWith, then the prefix payload, then the body's own
 * canApply. Writing mirrors this through rejectsWith and isEligibleWith. Each step runs only if
 * the one before returned true, so the first failure ends the chain with false. getMode adds the
 * two parts' values, and the context is kept on the prefix.
 */
package app.sheet;

final class ChainedRecord4 extends NoOpRecord2 {
    private TableReservedRecord prefix;
    private BinaryDataBlobRecord body;

    public ChainedRecord4() {
        this.prefix = null;
        this.body = null;
        this.prefix = new TableReservedRecord();
        this.body = new BinaryDataBlobRecord();
    }

    @Override
    public final void dispose() {
        if (this.prefix != null) {
            this.prefix.release();
            this.prefix = null;
        }
        if (this.body != null) {
            this.body.release();
            this.body = null;
        }
    }

    @Override
    public final FormatRun getContext() {
        // Context lives in the prefix's props, so both get and set go through the prefix and never
        // touch the body.
        return this.prefix.props;
    }

    @Override
    public final void setContext(FormatRun aCtx) {
        this.prefix.setContext(aCtx);
    }

    @Override
    public final boolean canApply(ByteArrayStream aStream, IdCounter aCache) {
        boolean result = false;
        // canApply is the entry point that consumes the prefix header. Calling acceptsWith
        // directly assumes that header has already been read.
        if (this.prefix.readHeader(aStream)) {
            result = this.acceptsWith(aStream, aCache);
        }

        return result;
    }

    @Override
    public final boolean acceptsWith(ByteArrayStream aStream, IdCounter aCache) {
        boolean result = false;
        if (this.prefix.acceptsWith(aStream, aCache)) {
            // The body goes through its canApply entry point, not acceptsWith, unlike the prefix,
            // whose header was handled by the caller above.
            result = this.body.canApply(aStream, aCache);
        }

        return result;
    }

    @Override
    public final int getMode() {
        int size = 0;
        size += this.prefix.getMode();
        size += this.body.getMode();
        return size;
    }

    @Override
    public final boolean rejectsWith(BufferStream aStream, IdCounter aCache) {
        boolean result = false;
        if (this.prefix.writeHeader(aStream)) {
            result = this.isEligibleWith(aStream, aCache);
        }

        return result;
    }

    @Override
    public final boolean isEligibleWith(BufferStream aStream, IdCounter aCache) {
        boolean result = false;
        if (this.prefix.isEligibleWith(aStream, aCache)) {
            result = this.body.rejectsWith(aStream, aCache);
        }

        return result;
    }

    /**
     * Only the prefix's header size is counted here. The body contributes nothing, unlike getMode,
     * which adds both parts.
     */
    public final int getPrefixSize() {
        int size = 0;
        size += this.prefix.getHeaderSize();
        return size;
    }
}
