/*
 * Holds an animation type and a short delay and moves them through a binary stream as two shorts,
 * the animation code first and the delay second, in the same order for reading and writing.
 */
package app.sheet;

final class TableAnimationRecord extends RefCountedObject {
    private AnimationType animation;
    private short delay;

    public TableAnimationRecord() {
        this.animation = AnimationType.ANM_AlphaLcPeriod;
        this.delay = 0;
        this.animation = AnimationType.ANM_AlphaLcPeriod;
        // The second pair of assignments overwrites the first, so a new record has delay 1.
        this.delay = 1;
    }

    @Override
    public final void dispose() {
    }

    public final boolean readAnimation(ByteArrayStream input) {
        this.animation = AnimationType.fromCode(CurrencySymbols.readShortFrom(input));
        this.delay = CurrencySymbols.readShortFrom(input);
        return true;
    }

    public final boolean writeAnimation(BufferStream output) {
        // Writing stops at the first failed write.
        boolean success = CurrencySymbols.validateShort(output, (short) this.animation.code);
        if (success)
            success = CurrencySymbols.validateShort(output, this.delay);
        return success;
    }
}
