/*
 * Wraps one VbaInfoAtom. Reading and writing go through the atom's canApply and rejectsWith entry
 * points, so the atom's own header is read and written inside the container's body.
 */
package app.sheet;

final class VbaInfoContainer extends RecordBase {
    public VbaInfoAtom info;

    public VbaInfoContainer() {
        // The container passes 15 and 1 as its first two base arguments, against the atom's 2 and
        // 0.
        super((byte) 15, '\001', (char) RecordType2.RT_VbaInfo.value);
        this.info = null;
        // The atom exists from construction, so acceptsWith and isEligibleWith can use it until
        // dispose releases it and sets it to null.
        this.info = new VbaInfoAtom();
    }

    @Override
    public final void dispose() {
        if (this.info != null) {
            this.info.release();
            this.info = null;
        }
    }

    @Override
    public final boolean acceptsWith(ByteArrayStream aStream, IdCounter aCache) {
        boolean result = false;
        result = this.info.canApply(aStream, aCache);
        return result;
    }

    @Override
    public final boolean isEligibleWith(BufferStream aStream, IdCounter aCache) {
        boolean result = false;
        result = this.info.rejectsWith(aStream, aCache);
        return result;
    }
}
