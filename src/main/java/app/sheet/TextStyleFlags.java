/*
 * Keeps four booleans that mirror bits 1, 2, 4 and 8 of a flag value. When the inherited canApply
 * accepts a stream, the flags are read from it. rejectsWith packs them back into one value and
 * checks the buffer against it only when the inherited check passes.
 */
package app.sheet;

final class TextStyleFlags extends DiffHolder {

    private boolean flag1 = false;

    private boolean flag2 = false;

    private boolean flag4 = false;

    private boolean flag8 = false;

    public TextStyleFlags() {
        this.flag1 = false;
        this.flag2 = false;
        this.flag4 = false;
        this.flag8 = false;
    }

    @Override
    public final void dispose() {
    }

    @Override
    public final boolean canApply(ByteArrayStream byteArrayStream, IdCounter idCounter) {
        boolean canApply = super.canApply(byteArrayStream, idCounter);
        if (canApply) {
            int extractFlags = CurrencySymbols.extractFlags(byteArrayStream);
            // A value of 5 sets flag1 and flag4 and clears the other two.
            this.flag1 = (extractFlags & 1) != 0;
            this.flag2 = (extractFlags & 2) != 0;
            this.flag4 = (extractFlags & 4) != 0;
            this.flag8 = (extractFlags & 8) != 0;
        }
        return canApply;
    }

    @Override
    public final boolean rejectsWith(BufferStream bufferStream, IdCounter idCounter) {
        boolean rejectsWith = super.rejectsWith(bufferStream, idCounter);
        if (rejectsWith) {
            return rejectsWith && CurrencySymbols.matchesFlags(bufferStream, (this.flag1 ? 1 : 0) | (this.flag2 ? 2 : 0) | (this.flag4 ? 4 : 0) | (this.flag8 ? 8 : 0));
        }
        return rejectsWith;
    }
}
