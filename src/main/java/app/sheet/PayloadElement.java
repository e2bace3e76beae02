package app.sheet;

/**
 * App record
 */
public final class PayloadElement extends Element {
    /** Payload */
    public byte[] payload = null;
    /** Payload length */
    public int length = 0;
    /** Whether payload should be deleted */
    public boolean ownsPayload = false;

    /**
     * Initialize object with given stream
     * @param payload
     * @param length
     * @param stream
     */
    public PayloadElement(byte[] payload, int length, TextBuffer3 stream) {
        super(stream);
        this.payload = payload;
        this.length = length;
        // A payload passed to a constructor is not owned, so dispose leaves it referenced.
        ownsPayload = false;
    }

    /**
     * Initialize object with given stream, not closed
     * @param payload
     * @param length
     * @param stream
     * @param isClosed
     */
    public PayloadElement(byte[] payload, int length, TextBuffer3 stream, boolean isClosed) {
        super(stream, isClosed);
        this.payload = payload;
        this.length = length;
        ownsPayload = false;
    }

    /**
     * Only an owned payload is dropped. super.dispose is not called, so the stream is kept.
     */
    @Override
    public final void dispose() {
        // Delete pointers
        if (this.ownsPayload) {
            this.payload = null;
        }
    }

    /**
     * Set payload; the element always takes ownership of it
     * @param payload
     * @param length
     * @param ownsPayload unused
     */
    public final void setPayload(byte[] payload, int length, boolean ownsPayload) {
        // A previously owned payload is dropped before the new one replaces it.
        if (this.ownsPayload) {
            this.payload = null;
        }
        this.payload = payload;
        this.length = length;
        // Always true, whatever the third argument says.
        this.ownsPayload = true;
    }

    /**
     * Return current payload as byte stream
     */
    public final ByteArrayStream toBlob() {
        // length is passed on separately, so the array may be longer than the data it holds.
        return new ByteArrayStream(this.payload, this.length);
    }

    /**
     * Return current payload as byte buffer
     * @return Current payload as byte buffer
     */
    public final ByteBuffer2 toChunk() {
        // Takes the range from 0 to length of payload.
        return CurrencySymbols.copyBytes(this.payload, 0, this.length);
    }
}
