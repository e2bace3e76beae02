/*
 * Adds a lazily parsed ChainMatcher payload and edit handling to a FormatRecord2 whose stored
 * bytes hold the chain. getPayload parses the bytes once and caches the result. writeData
 * serializes a parsed payload back into the bytes before the inherited write, so changes made
 * through the payload reach the output. acceptEdit moves both corners of the stored range and then
 * updates the chain with the new first corner.
 */
package app.sheet;

final class LazyRangeRecord extends FormatRecord2 {
    private boolean enabled = false;
    private ChainMatcher payload = null;

    public final boolean isEnabled() { return this.enabled; }
    public final void setEnabled(boolean enabled) { this.enabled = enabled; }

    public LazyRangeRecord() {
        this.enabled = false;
        this.payload = null;
    }

    // Cleanup
    @Override
    public final void m() {
        if (this.payload != null) { this.payload.release(); this.payload = null; }
    }

    @Override
    public final boolean writeData(Cursor2 cursor, AlignedReader out) {
        boolean ok = true;
        // A payload that was never parsed leaves the stored bytes as they are.
        if (this.payload != null) {
            BufferStream buffer = new BufferStream(100);
            ok = this.payload.matchSequence(buffer);
            if (ok) {
                IntHolder lengthHolder = new IntHolder(0);
                byte[] bytes = buffer.toBytes(lengthHolder);
                setBytes(bytes, lengthHolder.value);
            }
            buffer.release();
        }
        if (ok) {
            ok = super.writeData(cursor, out);
        }
        return ok;
    }

    public final boolean inRange(char c, char c1) {
        // Both bounds are inclusive: c1 is checked against the first and second chars, and c
        // against byteC and byteD.
        return getFirstChar() <= c1 && c1 <= getSecondChar() && getByteC() <= c && c <= getByteD();
    }

    public final ChainMatcher getPayload() {
        if (this.payload == null) {
            byte[] bytes;
            bytes = getBytes();
            // The first two bytes form a little-endian char, so 0x34 then 0x12 give 0x1234;
            // parsing starts after them, with the length reduced by 2.
            this.payload = Bits.parseChain(bytes, 2, getBytesLength() - 2, (char) (((bytes[0] & 255) + ((bytes[1] & 255) << 8))));
        }
        return this.payload;
    }

    @Override
    public final boolean acceptEdit(RangeMatcher2 edit) {
        if (edit.isActive()) {
            char first = getFirstChar();
            char second = getSecondChar();
            byte byteC = getByteC();
            byte byteD = getByteD();
            int dy = edit.getDy();
            int dx = edit.getDx();

            // Each corner moves by dy and dx only when the edit covers that corner, so one corner
            // can move while the other stays.
            if (edit.intersectsPoint((char) byteC, first)) {
                setFirstChar((char) (first + dy));
                setByteC((byte) (byteC + dx));
            }

            if (edit.intersectsPoint((char) byteD, second)) {
                setSecondChar((char) (second + dy));
                setByteD((byte) (byteD + dx));
            }

            ChainMatcher chain = getPayload();
            if (chain != null) {
                // Uses the updated first corner. The method returns true whether or not the edit
                // is active.
                chain.matchAll(edit, (char) getByteC(), getFirstChar());
            }
        }
        return true;
    }
}
