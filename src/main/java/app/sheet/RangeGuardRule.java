package app.sheet;

// Rule that, on top of the base handling, skips 4 more units after a read
// and writes a trailing 0 after a write.
final class RangeGuardRule extends DiffHolder {

    /**
     * No state; all behaviour comes from the base handling plus the two overrides below.
     */
    public RangeGuardRule() {}

    @Override
    public final void dispose() {
        // No owned resources.
    }

    @Override
    public final boolean canApply(ByteArrayStream input, IdCounter context) {
        // Let the base class read first.
        boolean parsed = super.canApply(input, context);
        // Skip only after a successful base read, so a failed read leaves the position where the
        // base left it.
        if (parsed) {
            // Advance the input by 4.
            input.skipBytes(4);
        }
        return parsed;
    }

    @Override
    public final boolean rejectsWith(BufferStream output, IdCounter context) {
        // Let the base class write first.
        boolean base = super.rejectsWith(output, context);
        // A failed base write returns false at once; the trailing 0 is written only after the base
        // output.
        if (!base) {
            return base;
        }
        // Then write a 0 value.
        return base && CurrencySymbols.writeInt(output, 0);
    }
}
